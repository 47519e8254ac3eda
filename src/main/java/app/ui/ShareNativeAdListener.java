/*
 * Installs each native ad delivered to the share screen: while the loader is still busy the card
 * is hidden, otherwise the previous ad is destroyed, the new one is kept on the activity and a
 * freshly inflated view replaces the frame's contents.
 */
package app.ui;

import android.view.View;
import android.widget.FrameLayout;

import app.ads.banner.NativeAdBinder;

import com.dalladex.bookphotoeditor.R;
import com.dalladex.bookphotoeditor.ShareActivity;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdView;

public class ShareNativeAdListener implements NativeAd.OnNativeAdLoadedListener {

    public final ShareActivity activity;

    public ShareNativeAdListener(ShareActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onNativeAdLoaded(final NativeAd nativeAd) {

        if (activity.adLoader.isLoading()) {

            // GONE drops the card from layout entirely, unlike the INVISIBLE used by
            // ShareAdListener on failure.
            activity.cardView.setVisibility(View.GONE);

        } else {

            // The old ad is destroyed before it is replaced.
            if (activity.nativeAd != null) {
                activity.nativeAd.destroy();
            }
            activity.nativeAd = nativeAd;

            FrameLayout frameLayout = activity.findViewById(R.id.fl_adplaceholder);
            NativeAdView adView = (NativeAdView) activity.getLayoutInflater().inflate(R.layout.ad_unified_layout, null);

            if (activity.nativeAd != null) {

                activity.cardView.setVisibility(View.VISIBLE);
                new NativeAdBinder(nativeAd, adView);
                frameLayout.removeAllViews();
                // Old children are removed just before, so the frame holds only this ad view.
                frameLayout.addView(adView);

            }

        }

    }
}
