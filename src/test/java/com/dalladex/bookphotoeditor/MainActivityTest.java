/*
 * Checks the start screen. Each button must start its screen with the right "categories" extra,
 * and the native ad slot must show either the loaded ad or, when loading fails, the placeholder
 * image. AdRequest.failLoads is a static switch that the failure test sets.
 */
package com.dalladex.bookphotoeditor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import com.google.android.gms.ads.AdRequest;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @After
    public void loadAdsAgain() {
        // Because failLoads is static, leaving it true would make every later test in the run see
        // failed ads.
        AdRequest.failLoads = false;
    }

    @Test
    public void eachButtonStartsItsScreen() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();

        main.findViewById(R.id.bookbutton).performClick();
        Intent book = shadowOf(main).getNextStartedActivity();
        assertEquals(Book.class.getName(), book.getComponent().getClassName());
        // The book screen gets no category. The cover and magazine buttons both start ChooseOption
        // and differ only in this extra.
        assertNull(book.getStringExtra("categories"));

        main.findViewById(R.id.bookcoversbutton).performClick();
        Intent covers = shadowOf(main).getNextStartedActivity();
        assertEquals(ChooseOption.class.getName(), covers.getComponent().getClassName());
        assertEquals("bookcovers", covers.getStringExtra("categories"));

        main.findViewById(R.id.magazinebutton).performClick();
        Intent magazine = shadowOf(main).getNextStartedActivity();
        assertEquals(ChooseOption.class.getName(), magazine.getComponent().getClassName());
        assertEquals("magazine", magazine.getStringExtra("categories"));
    }

    @Test
    public void nativeAdFillsTheAdFrame() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The ad result arrives only after the main looper runs, so a short idle comes before the
        // frame is read.
        Gestures.wait(100);

        FrameLayout frame = main.findViewById(R.id.fl_adplaceholder);
        // A loaded ad adds one view to the frame, with the ad's headline text, and makes the
        // container visible.
        assertEquals(1, frame.getChildCount());
        assertEquals("Test ad", ((TextView) frame.getChildAt(0).findViewById(R.id.ad_headline)).getText().toString());
        assertEquals(View.VISIBLE, main.adContainer.getVisibility());
    }

    @Test
    public void failedAdShowsThePlaceholderImage() {
        AdRequest.failLoads = true;
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Gestures.wait(100);

        // On failure the container hides, the placeholder image shows instead, and nothing is
        // added to the frame.
        assertEquals(View.INVISIBLE, main.adContainer.getVisibility());
        assertEquals(View.VISIBLE, main.adPlaceholderImage.getVisibility());
        assertEquals(0, ((FrameLayout) main.findViewById(R.id.fl_adplaceholder)).getChildCount());
    }
}
