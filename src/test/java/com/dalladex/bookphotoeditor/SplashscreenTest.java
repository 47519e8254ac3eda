package com.dalladex.bookphotoeditor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import d.d.b.a.a.e_2;

@RunWith(RobolectricTestRunner.class)
public class SplashscreenTest {

    @After
    public void loadAdsAgain() {
        e_2.failLoads = false;
    }

    @Test
    public void failedAdLoadStillReachesTheHomeScreen() {
        e_2.failLoads = true;
        Splashscreen splash = Robolectric.buildActivity(Splashscreen.class).setup().get();
        Gestures.wait(100);

        assertEquals(MainActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        assertFalse(splash.isAdShown);
    }

    @Test
    public void adArrivingBeforeTheScreenIsInFrontIsNotShownAndTheTimeoutGoesOn() {
        ActivityController<Splashscreen> controller = Robolectric.buildActivity(Splashscreen.class).create();
        Splashscreen splash = controller.get();
        Gestures.wait(100);

        assertFalse(splash.isAdShown);
        assertNull(shadowOf(splash).getNextStartedActivity());

        controller.start().resume();
        Gestures.wait(4000);
        assertFalse(splash.isAdShown);
        assertEquals(MainActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void failureWhileNotInFrontLeavesTheScreenWhereItIs() {
        e_2.failLoads = true;
        Splashscreen splash = Robolectric.buildActivity(Splashscreen.class).create().get();
        Gestures.wait(5000);

        assertNull(shadowOf(splash).getNextStartedActivity());
    }
}
