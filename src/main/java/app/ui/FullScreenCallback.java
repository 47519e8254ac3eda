/*
 * Reacts to the splash interstitial's full-screen lifecycle: when the ad is dismissed or fails to
 * show, the splash screen moves on only if isReadyToProceed is set, and showing the ad records
 * isAdShown.
 */
package app.ui;

import android.util.Log;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;

public class FullScreenCallback extends FullScreenContentCallback {
    public final SplashAdLoadCallback splashListener;

    public FullScreenCallback(SplashAdLoadCallback splashListener) {
        this.splashListener = splashListener;
    }

    @Override
    public void onAdDismissedFullScreenContent() {
        System.out.println("^^^^^^@@@@@   onAdClosed is adopened false " + splashListener.splashscreen.isReadyToProceed);
        if (splashListener.splashscreen.isReadyToProceed) {
            splashListener.splashscreen.goToNextScreen();
        }
    }

    @Override
    public void onAdFailedToShowFullScreenContent(AdError adError) {
        Log.d("TAG", "The ad failed to show.");
        System.out.println("^^^^^^@@@@@   errorCode onAdFailedToShowFullScreenContent  " + adError);
        // Failure to show is handled like a dismissal, so the splash screen is not left waiting
        // for an ad that never appears.
        if (splashListener.splashscreen.isReadyToProceed) {
            splashListener.splashscreen.goToNextScreen();
        }
    }

    @Override
    public void onAdShowedFullScreenContent() {
        splashListener.splashscreen.isAdShown = true;
        Log.d("TAG", "The ad was shown.");
    }
}
