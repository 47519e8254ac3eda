package app.ui;

import com.dalladex.bookphotoeditor.Splashscreen;

import app.util.Utils;

public class SplashTimeoutTask implements Runnable {
    public final Splashscreen splashscreen;

    public SplashTimeoutTask(Splashscreen splashscreen) {
        this.splashscreen = splashscreen;
    }

    @Override
    public void run() {
        if (splashscreen.isReadyToProceed && !splashscreen.isNavigated) {
            splashscreen.goToNextScreen();
            System.out.println(Utils.newBuilderFrom("^^^^^^@@@@@   onCreate after calling handler ").append(splashscreen.isReadyToProceed).toString());
        }
    }
}
