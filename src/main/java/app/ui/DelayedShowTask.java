/*
 * Runs after the short delay posted by SplashAdLoadCallback and shows the loaded interstitial over
 * the splash screen, but only while the app is still in the foreground.
 */
package app.ui;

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
            System.out.println("^^^^^^@@@@@   onAdLoaded add is showen " + splash.splashscreen.isAdShown);
        }
    }
}
