/*
 * Moves the splash screen on when it is ready and no ad has taken over navigation;
 * SplashAdLoadCallback sets isNavigated once it schedules an ad.
 */
package app.ui;

import com.dalladex.bookphotoeditor.Splashscreen;

public class SplashTimeoutTask implements Runnable {
    public final Splashscreen splashscreen;

    public SplashTimeoutTask(Splashscreen splashscreen) {
        this.splashscreen = splashscreen;
    }

    @Override
    public void run() {
        if (splashscreen.isReadyToProceed && !splashscreen.isNavigated) {
            splashscreen.goToNextScreen();
            System.out.println("^^^^^^@@@@@   onCreate after calling handler " + splashscreen.isReadyToProceed);
        }
    }
}
