/*
 * A View that, when constructed, starts loading an interstitial ad with a default request and
 * leaves the result in the shared static loadedAd through BannerAdLoadListener.
 */
package app.ads.banner;

import android.content.Context;
import android.view.View;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.interstitial.InterstitialAd;

public class BannerAdView extends View {

    public static InterstitialAd loadedAd;

    public BannerAdView(Context context) {
        super(context);

        AdRequest adRequest = new AdRequest.Builder().build();
        InterstitialAd.load(getContext(), "ca-app-pub-0000000000000000/0000000000", adRequest, new BannerAdLoadListener(this));
    }

}
