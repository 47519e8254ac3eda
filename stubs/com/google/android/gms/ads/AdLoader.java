// Stand-in for Google Mobile Ads' native AdLoader. Nothing is fetched: each load answers later on
// the main looper with a test ad, or with "No fill." while AdRequest.failLoads is set.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.nativead.NativeAd;

public class AdLoader {

    private final NativeAd.OnNativeAdLoadedListener nativeAdListener;
    private final AdListener adListener;
    private boolean loading;

    private AdLoader(Builder builder) {
        this.nativeAdListener = builder.nativeAdListener;
        this.adListener = builder.adListener;
    }

    /** Starts a load. */
    public void loadAd(AdRequest request) {
        loading = true;
        final boolean fail = AdRequest.failLoads;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                loading = false;
                if (fail || AdRequest.failLoads) {
                    if (adListener != null) {
                        adListener.onAdFailedToLoad(new LoadAdError(3, "No fill."));
                    }
                } else if (nativeAdListener != null) {
                    nativeAdListener.onNativeAdLoaded(new TestNativeAd());
                }
            }
        });
    }

    /** Whether a load is still running. */
    public boolean isLoading() {
        return loading;
    }

    public static class Builder {

        private NativeAd.OnNativeAdLoadedListener nativeAdListener;
        private AdListener adListener;

        /**
         * The context and ad unit id are dropped; the real builder needs both to request ads.
         */
        public Builder(Context context, String adUnitId) {
        }

        public Builder forNativeAd(NativeAd.OnNativeAdLoadedListener listener) {
            nativeAdListener = listener;
            return this;
        }

        public Builder withAdListener(AdListener listener) {
            adListener = listener;
            return this;
        }

        public AdLoader build() {
            return new AdLoader(this);
        }
    }

    /** The test ad: a headline, a body and a call to action, no other assets. */
    private static class TestNativeAd extends NativeAd {

        @Override
        public String getHeadline() {
            return "Test ad";
        }

        @Override
        public String getBody() {
            return "This is a test ad.";
        }

        @Override
        public String getCallToAction() {
            return "Open";
        }

        @Override
        public Image getIcon() {
            return null;
        }

        @Override
        public String getPrice() {
            return null;
        }

        @Override
        public String getStore() {
            return null;
        }

        @Override
        public Double getStarRating() {
            return null;
        }

        @Override
        public String getAdvertiser() {
            return null;
        }

        @Override
        public void destroy() {
        }
    }
}
