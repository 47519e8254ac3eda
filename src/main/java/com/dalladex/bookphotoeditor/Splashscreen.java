/*
 * Opens the app behind an interstitial ad. onCreate starts the load with a SplashAdLoadCallback.
 * The public fields hold the state shared by that callback, SplashTimeoutTask and the lifecycle
 * methods. isReadyToProceed follows onResume and onPause, and onResume picks up whichever path was
 * left while the screen was behind. goToNextScreen is the only exit to MainActivity in this class.
 */
package com.dalladex.bookphotoeditor;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import androidx.appcompat.app.AppCompatActivity;

import app.ui.SplashAdLoadCallback;
import app.ui.SplashTimeoutTask;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.interstitial.InterstitialAd;

import java.util.List;

/**
 * The launcher. It loads an interstitial ad and shows it once it arrives, then opens the home
 * screen when the ad is closed. A failed load, or no ad within the timeout, opens the home screen
 * without it.
 */
public class Splashscreen extends AppCompatActivity {

    public InterstitialAd interstitialAd;
    public boolean isAdShown;
    /**
     * True while this screen is in front, so that no callback leaves it from the background.
     */
    public boolean isReadyToProceed;
    /**
     * Set once the ad takes over the navigation, so SplashTimeoutTask does not navigate as well.
     */
    public boolean isNavigated;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splashscreen);

        AdRequest adRequest = new AdRequest.Builder().build();
        InterstitialAd.load(this, "ca-app-pub-0000000000000000/0000000000", adRequest, new SplashAdLoadCallback(this));
    }

    /**
     * Goes on from what happened while this screen was not in front: a shown ad leads home, a kept
     * one is shown now, and otherwise the timeout starts again.
     */
    @Override
    public void onResume() {
        super.onResume();
        isReadyToProceed = true;
        if (isAdShown) {
            goToNextScreen();
        } else if (interstitialAd != null) {
            // A new callback is used only to reach onAdLoaded with the ad already held, so the ad
            // is shown now that this screen is in front.
            new SplashAdLoadCallback(this).onAdLoaded(interstitialAd);
        } else {
            // Each resume without an ad posts its own 4000 ms timeout, so several can be pending.
            // goToNextScreen's isFinishing check stops the later ones.
            new Handler().postDelayed(new SplashTimeoutTask(this), 4000);
        }
    }

    @Override
    public void onPause() {
        // Cleared before super.onPause, so any callback that checks it sees the screen as gone
        // from this point on.
        isReadyToProceed = false;
        super.onPause();
    }

    public void goToNextScreen() {
        // Several paths lead here. Once finish() has run, later calls return without starting
        // MainActivity again.
        if (isFinishing()) {
            return;
        }
        startActivity(new Intent(Splashscreen.this, MainActivity.class));
        finish();
    }

    // True when the top running task belongs to another package
    public boolean isAppInBackground(Context context) {
        try {
            // Any failure, including a missing top activity, counts as being in the foreground.
            List<ActivityManager.RunningTaskInfo> runningTasks = ((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).getRunningTasks(1);
            // This is the same check as ShareActivity.isOtherAppForeground, under a name for this
            // app being in the background.
            if (!runningTasks.isEmpty() && !runningTasks.get(0).topActivity.getPackageName().equals(context.getPackageName())) {
                return true;
            }
        } catch (Exception e) {
        }
        return false;
    }
}
