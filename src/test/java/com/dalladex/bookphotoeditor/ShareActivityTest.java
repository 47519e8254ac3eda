/*
 * Opens ShareActivity on a freshly written 60x40 photo and checks, through Robolectric shadows,
 * what its buttons start and how its native ad card ends up. Each test builds its own activity
 * with open(). The ad stubs answer in posted main-looper tasks, so the ad test waits before it
 * looks. The static AdRequest.failLoads switch is reset after every test so that a failing load
 * cannot leak into the next one.
 */
package com.dalladex.bookphotoeditor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import com.google.android.gms.ads.AdRequest;

@RunWith(RobolectricTestRunner.class)
public class ShareActivityTest {

    @After
    public void loadAdsAgain() {
        AdRequest.failLoads = false;
    }

    private ShareActivity open() throws Exception {
        // The photo URI goes in as a string extra under imageToShare-uri. Every call rewrites the
        // same saved.png in the cache dir.
        Intent intent = new Intent().putExtra("imageToShare-uri", Photos.write("saved", 60, 40).toString());
        return Robolectric.buildActivity(ShareActivity.class, intent).setup().get();
    }

    @Test
    public void showsTheSavedImageAndSharesIt() throws Exception {
        ShareActivity share = open();
        assertNotNull(((ImageView) share.findViewById(R.id.shareimage)).getDrawable());

        share.findViewById(R.id.sharebutton).performClick();
        // getNextStartedActivity removes the intent it returns, so each started intent can be read
        // only once.
        Intent chooser = shadowOf(share).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/png", send.getType());
        assertEquals(share.imageUri, send.<Uri>getParcelableExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void nativeAdFillsTheCardOrTheCardHides() throws Exception {
        ShareActivity share = open();
        // The stub loader answers in a posted task, so the placeholder is read only after waiting.
        Gestures.wait(100);
        FrameLayout frame = share.findViewById(R.id.fl_adplaceholder);
        assertEquals("Test ad", ((TextView) frame.getChildAt(0).findViewById(R.id.ad_headline)).getText().toString());
        assertEquals(View.VISIBLE, share.cardView.getVisibility());

        // This second activity loads with failLoads set. Its answer is No fill, and the card must
        // then be INVISIBLE, not GONE.
        AdRequest.failLoads = true;
        share = open();
        Gestures.wait(100);
        assertEquals(View.INVISIBLE, share.cardView.getVisibility());
    }

    @Test
    public void feedbackDialogSendsTheMailOrCloses() throws Exception {
        ShareActivity share = open();

        share.findViewById(R.id.feedbackbutton).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.feedback_send).performClick();
        Intent chooser = shadowOf(share).getNextStartedActivity();
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertEquals("feedback@studio.example", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
        assertFalse(dialog.isShowing());

        share.findViewById(R.id.feedbackbutton).performClick();
        dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.feedback_cancel).performClick();
        assertFalse(dialog.isShowing());
        // Cancel must start nothing. The queue is empty here because the send's chooser was
        // already taken above.
        assertNull(shadowOf(share).getNextStartedActivity());
    }
}
