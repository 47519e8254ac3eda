// Stand-in for Google Mobile Ads' InterstitialAd. Nothing is fetched: a load answers later on the
// main looper with a test interstitial, or with "No fill." while AdRequest.failLoads is set.
package com.google.android.gms.ads.interstitial;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;

public abstract class InterstitialAd {

    /** Loads an interstitial and reports to the callback on the main looper. */
    public static void load(Context context, String adUnitId, AdRequest request, final InterstitialAdLoadCallback callback) {
        final boolean fail = AdRequest.failLoads;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (callback == null) {
                    return;
                }
                if (fail || AdRequest.failLoads) {
                    callback.onAdFailedToLoad(new LoadAdError(3, "No fill."));
                } else {
                    callback.onAdLoaded(new TestInterstitial());
                }
            }
        });
    }

    public abstract void setFullScreenContentCallback(FullScreenContentCallback callback);

    public abstract void show(Activity activity);

    private static class TestInterstitial extends InterstitialAd {

        private FullScreenContentCallback callback;

        @Override
        public void setFullScreenContentCallback(FullScreenContentCallback callback) {
            this.callback = callback;
        }

        @Override
        public void show(Activity activity) {
            // Nothing is drawn and no activity starts, so the caller is not paused. The real ad
            // opens a full-screen activity and reports dismissal only when the user closes it.
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    // Read the callback now: callers set it right after calling show().
                    FullScreenContentCallback current = callback;
                    if (current != null) {
                        current.onAdShowedFullScreenContent();
                        current.onAdDismissedFullScreenContent();
                    }
                }
            });
        }
    }
}
