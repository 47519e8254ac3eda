package app.ui;

import android.util.Log;

import app.util.Utils;

public class FullScreenCallback extends d.d.b.a.a.j {
    public final SplashAdLoadCallback splashListener;

    public FullScreenCallback(SplashAdLoadCallback splashListener) {
        this.splashListener = splashListener;
    }

    @Override
    public void a() {
        System.out.println(Utils.newBuilderFrom("^^^^^^@@@@@   onAdClosed is adopened false ").append(splashListener.splashscreen.isReadyToProceed).toString());
        if (splashListener.splashscreen.isReadyToProceed) {
            splashListener.splashscreen.goToNextScreen();
        }
    }

    @Override
    public void b(d.d.b.a.a.a adError) {
        Log.d("TAG", "The ad failed to show.");
        System.out.println("^^^^^^@@@@@   errorCode onAdFailedToShowFullScreenContent  " + adError);
        if (splashListener.splashscreen.isReadyToProceed) {
            splashListener.splashscreen.goToNextScreen();
        }
    }

    @Override
    public void c() {
        splashListener.splashscreen.isAdShown = true;
        Log.d("TAG", "The ad was shown.");
    }
}
