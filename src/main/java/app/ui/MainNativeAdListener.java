/*
 * Installs each native ad delivered to the main screen: while the loader is still busy the
 * placeholder shows, otherwise the previous ad is destroyed, the new one is kept on the activity
 * and a freshly inflated view replaces the frame's contents.
 */
package app.ui;

import android.view.View;
import android.widget.FrameLayout;

import app.ads.banner.NativeAdBinder;

import com.dalladex.bookphotoeditor.MainActivity;
import com.dalladex.bookphotoeditor.R;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdView;

public class MainNativeAdListener implements NativeAd.OnNativeAdLoadedListener {

    public final MainActivity activity;

    public MainNativeAdListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onNativeAdLoaded(final NativeAd nativeAd) {

        if (activity.adLoader.isLoading()) {

            activity.adContainer.setVisibility(View.GONE);
            activity.adPlaceholderImage.setVisibility(View.VISIBLE);

        } else {

            // The previous ad is destroyed before it is replaced.
            if (activity.nativeAd != null) {
                activity.nativeAd.destroy();
            }
            activity.nativeAd = nativeAd;

            FrameLayout frameLayout = activity.findViewById(R.id.fl_adplaceholder);
            NativeAdView adView = (NativeAdView) activity.getLayoutInflater().inflate(R.layout.ad_unified_layout, null);

            if (activity.nativeAd != null) {

                activity.adContainer.setVisibility(View.VISIBLE);
                // Only the placeholder's bitmap is cleared; its visibility is left as it was.
                activity.adPlaceholderImage.setImageBitmap(null);
                // NativeAdBinder is given the ad and the view; the instance itself is not kept.
                new NativeAdBinder(nativeAd,adView);
                // Removing old children first leaves only the new ad view in the frame.
                frameLayout.removeAllViews();
                frameLayout.addView(adView);

            }

        }

    }
}
