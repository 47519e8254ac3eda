/*
 * Receives the splash interstitial load result; a loaded ad is stored and, if the app is in front
 * and the splash is ready, shown shortly after through DelayedShowTask with FullScreenCallback
 * attached, while a failed load moves on when ready.
 */
package app.ui;

import android.os.Handler;

import com.dalladex.bookphotoeditor.Splashscreen;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

public class SplashAdLoadCallback extends InterstitialAdLoadCallback {
    public final Splashscreen splashscreen;

    public SplashAdLoadCallback(Splashscreen splashscreen) {
        this.splashscreen = splashscreen;
    }

    @Override
    public void onAdLoaded(InterstitialAd loadedAd) {
        splashscreen.interstitialAd = loadedAd;
        // The ad is stored before these early returns, so it is kept even when not shown.
        if (splashscreen.isAppInBackground(splashscreen)) return;
        if (!splashscreen.isReadyToProceed) {
            System.out.println("^^^^^^@@@@@   onAdLoaded is adopened true " + splashscreen.isReadyToProceed);
            return;
        }
        if (splashscreen.interstitialAd != null) {
            System.out.println("^^^^^^@@@@@   onAdLoaded add is showing " + splashscreen.isReadyToProceed);
            // Handler() uses the calling thread's looper, so the task runs after this method
            // returns and the callback set below is already attached at show time.
            new Handler().postDelayed(new DelayedShowTask(this), 100);
            // isNavigated keeps SplashTimeoutTask from navigating away while the ad is on screen.
            splashscreen.isNavigated = true;
            splashscreen.isReadyToProceed = true;
            splashscreen.interstitialAd.setFullScreenContentCallback(new FullScreenCallback(this));
        }
    }

    @Override
    public void onAdFailedToLoad(LoadAdError loadAdError) {
        System.out.println("^^^^^^@@@@@   errorCode loadAdError  " + loadAdError);
        if (splashscreen.isReadyToProceed) {
            splashscreen.goToNextScreen();
        }
    }
}
