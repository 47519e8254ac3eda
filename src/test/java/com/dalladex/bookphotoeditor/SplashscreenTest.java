/*
 * Drives Splashscreen through its lifecycle with the ad stubs and checks that it opens
 * MainActivity exactly once. This holds whether the interstitial loads or fails, and whether the
 * answer comes while the screen is paused or not yet in front. Timing comes from the main looper:
 * the stubs post their answers, and the tests let time pass with Gestures.wait before reading the
 * next started intent. failLoads is static, so loadAdsAgain clears it after each test.
 */
package com.dalladex.bookphotoeditor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import com.google.android.gms.ads.AdRequest;

@RunWith(RobolectricTestRunner.class)
public class SplashscreenTest {

    @After
    public void loadAdsAgain() {
        AdRequest.failLoads = false;
    }

    @Test
    public void failedAdLoadStillReachesTheHomeScreen() {
        // The switch is set before the activity is built, so its interstitial load fails.
        AdRequest.failLoads = true;
        Splashscreen splash = Robolectric.buildActivity(Splashscreen.class).setup().get();
        Gestures.wait(100);

        assertEquals(MainActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        assertFalse(splash.isAdShown);
    }

    @Test
    public void adClosedWhilePausedGoesOnWhenTheScreenIsBack() {
        ActivityController<Splashscreen> controller = Robolectric.buildActivity(Splashscreen.class).setup();
        Splashscreen splash = controller.get();
        // DelayedShowTask shows the ad, which pauses the screen until it is closed.
        shadowOf(Looper.getMainLooper()).runOneTask();
        // Pausing right after show means the dismissal runs while the screen is not in front. No
        // home screen may start until resume.
        controller.pause();
        Gestures.wait(100);
        assertNull(shadowOf(splash).getNextStartedActivity());

        controller.resume();
        // After resume the held-back step must start MainActivity. The null check below proves it
        // starts only once.
        Gestures.wait(5000);
        assertEquals(MainActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        assertNull(shadowOf(splash).getNextStartedActivity());
    }

    @Test
    public void answerWhileNotInFrontGoesOnWhenTheScreenIsBack() {
        // The load answers right after onCreate, before the screen is in front.
        ActivityController<Splashscreen> controller = Robolectric.buildActivity(Splashscreen.class).create();
        Gestures.wait(5000);
        assertNull(shadowOf(controller.get()).getNextStartedActivity());

        controller.start().resume();
        Gestures.wait(5000);
        assertTrue(controller.get().isAdShown);
        assertEquals(MainActivity.class.getName(), shadowOf(controller.get()).getNextStartedActivity().getComponent().getClassName());
        assertNull(shadowOf(controller.get()).getNextStartedActivity());

        // The same path with a failed load: the answer again arrives before start and must still
        // lead to MainActivity at resume, with no ad shown.
        AdRequest.failLoads = true;
        controller = Robolectric.buildActivity(Splashscreen.class).create();
        Gestures.wait(5000);
        assertNull(shadowOf(controller.get()).getNextStartedActivity());

        controller.start().resume();
        Gestures.wait(4000);
        assertFalse(controller.get().isAdShown);
        assertEquals(MainActivity.class.getName(), shadowOf(controller.get()).getNextStartedActivity().getComponent().getClassName());
    }
}
