package app.ui;

import android.util.Log;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;

import app.util.Utils;

public class FullScreenCallback extends FullScreenContentCallback {
    public final SplashAdLoadCallback splashListener;

    public FullScreenCallback(SplashAdLoadCallback splashListener) {
        this.splashListener = splashListener;
    }

    @Override
    public void onAdDismissedFullScreenContent() {
        System.out.println(Utils.newBuilderFrom("^^^^^^@@@@@   onAdClosed is adopened false ").append(splashListener.splashscreen.isReadyToProceed).toString());
        if (splashListener.splashscreen.isReadyToProceed) {
            splashListener.splashscreen.goToNextScreen();
        }
    }

    @Override
    public void onAdFailedToShowFullScreenContent(AdError adError) {
        Log.d("TAG", "The ad failed to show.");
        System.out.println("^^^^^^@@@@@   errorCode onAdFailedToShowFullScreenContent  " + adError);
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
