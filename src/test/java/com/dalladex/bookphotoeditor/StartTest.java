/*
 * Looks up the launcher activity from the manifest instead of naming it. If the launcher entry
 * stops pointing at Splashscreen, the cast to Splashscreen throws ClassCastException and the test
 * fails. Screenshots draw the decor view into a bitmap, which holds real pixels only under the
 * package's native graphics mode.
 */
package com.dalladex.bookphotoeditor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

/**
 * The start: the launcher's intent opens the splash screen, whose interstitial is shown and closed,
 * and the home screen follows. Each screen reached is written to target/screens.
 */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    @SuppressWarnings("unchecked")
    public void launcherReachesTheHomeScreenThroughTheAd() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // getLaunchIntentForPackage returns null when no activity has the launcher category, and
        // the next line would then throw NullPointerException.
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Class<? extends Activity> launcher = (Class<? extends Activity>) Class.forName(launch.getComponent().getClassName());
        Splashscreen splash = (Splashscreen) Robolectric.buildActivity(launcher, launch).setup().get();
        screenshot(splash, "splashscreen");

        // Half a second of main-looper time is taken as enough for the splash to load, show and
        // close the interstitial and start the home screen.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));

        assertTrue(splash.isAdShown);
        Intent home = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
        // The splash must be finishing, not only have started the next screen.
        assertTrue(splash.isFinishing());
        // The home screen is built from the very intent the splash sent, so that intent's extras
        // reach it.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, home).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        screenshot(main, "home");
    }

    static void screenshot(Activity activity, String name) throws Exception {
        View decor = activity.getWindow().getDecorView();
        // The sizes come from the layout done during setup. A zero width or height would make
        // createBitmap throw IllegalArgumentException.
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        // This is a relative path, so files land under the test process's working directory and
        // are overwritten on each run.
        File dir = new File("target/screens");
        dir.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(dir, name + ".png"))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
