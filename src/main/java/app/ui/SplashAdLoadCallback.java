package app.ui;

import android.os.Handler;

import com.dalladex.bookphotoeditor.Splashscreen;

import app.util.Utils;

public class SplashAdLoadCallback extends d.d.b.a.a.x.b_2 {
    public final Splashscreen splashscreen;

    public SplashAdLoadCallback(Splashscreen splashscreen) {
        this.splashscreen = splashscreen;
    }

    @Override
    public void b(Object loadedAd) {
        // Stored before the background check, so the ad is kept even when it is not shown now.
        splashscreen.interstitialAd = (d.d.b.a.a.x.a) loadedAd;
        if (splashscreen.isAppInBackground(splashscreen)) return;
        // Not ready yet: the ad stays stored and is not shown.
        if (!splashscreen.isReadyToProceed) {
            System.out.println(Utils.newBuilderFrom("^^^^^^@@@@@   onAdLoaded is adopened true ").append(splashscreen.isReadyToProceed).toString());
            return;
        }
        if (splashscreen.interstitialAd != null) {
            System.out.println(Utils.newBuilderFrom("^^^^^^@@@@@   onAdLoaded add is showing ").append(splashscreen.isReadyToProceed).toString());
            // The 100 ms delay runs the show later, so the callback set below is already attached
            // when it runs.
            new Handler().postDelayed(new DelayedShowTask(this), 100);
            // Marks navigation as taken, so SplashTimeoutTask does not navigate as well.
            splashscreen.isNavigated = true;
            splashscreen.isReadyToProceed = true;
            splashscreen.interstitialAd.b(new FullScreenCallback(this));
        }
    }

    @Override
    public void a(d.d.b.a.a.k loadAdError) {
        System.out.println("^^^^^^@@@@@   errorCode loadAdError  " + loadAdError);
        if (splashscreen.isReadyToProceed) {
            splashscreen.goToNextScreen();
        }
    }
}
