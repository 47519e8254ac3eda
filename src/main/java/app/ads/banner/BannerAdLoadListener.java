/*
 * Receives the result of an interstitial ad load and stores the loaded ad in the static
 * BannerAdView.loadedAd, or sets it to null on failure.
 */
package app.ads.banner;

import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

public class BannerAdLoadListener extends InterstitialAdLoadCallback {

    public BannerAdLoadListener(BannerAdView view) {
    }

    @Override
    public void onAdLoaded(InterstitialAd ad) {
        BannerAdView.loadedAd = ad;
    }

    @Override
    public void onAdFailedToLoad(LoadAdError error) {
        BannerAdView.loadedAd = null;
    }

}
