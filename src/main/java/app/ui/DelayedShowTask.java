package app.ui;

import app.util.Utils;

public class DelayedShowTask implements Runnable {
    public final SplashAdLoadCallback splash;

    public DelayedShowTask(SplashAdLoadCallback splash) {
        this.splash = splash;
    }

    @Override
    public void run() {
        if (!splash.splashscreen.isAppInBackground(splash.splashscreen)) {
            splash.splashscreen.interstitialAd.show(splash.splashscreen);
            // Also set by FullScreenCallback.onAdShowedFullScreenContent.
            splash.splashscreen.isAdShown = true;
            System.out.println(Utils.newBuilderFrom("^^^^^^@@@@@   onAdLoaded add is showen ").append(splash.splashscreen.isAdShown).toString());
        }
    }
}
