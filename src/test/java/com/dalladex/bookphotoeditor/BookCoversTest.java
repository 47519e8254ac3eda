/*
 * Robolectric tests of the BookCovers editor. Each test uses a fresh activity started with a
 * "crop_image_Uri" extra holding the Uri string from Photos.write("cover", 60, 40). The tests
 * drive the editor through its public fields and methods and the Gestures touch helpers. They
 * cover adding and removing a sticker, the sticker handles, dragging and turning the photo, a
 * filter and its undo, the crop overlay, and both outcomes of a save.
 */
package com.dalladex.bookphotoeditor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import app.ui.App;
import app.ui.CoverItem;

@RunWith(RobolectricTestRunner.class)
public class BookCoversTest {

    private BookCovers covers;

    @Before
    public void openCovers() throws Exception {
        Intent intent = new Intent().putExtra("crop_image_Uri", Photos.write("cover", 60, 40).toString());
        covers = Robolectric.buildActivity(BookCovers.class, intent).setup().get();
    }

    @After
    public void clearStickers() {
        // App.itemCount is static and outlives the activity, so it is reset before the next test
        // counts stickers.
        App.itemCount = 0;
    }

    @Test
    public void stickerRemovedByItsHandleLeavesTheEditor() {
        covers.methodstickers(covers.findViewById(R.id.sticker1));
        CoverItem sticker = covers.currentSticker;
        assertEquals(1, App.itemCount);
        assertSame(sticker, covers.stickers.get(0));

        // The sticker fills the editor, but a touch beside it is left to the photo.
        assertFalse(Gestures.touch(sticker, MotionEvent.ACTION_DOWN, 300, 300));

        // After the handle tap is taken, the sticker must be gone from the count, from the
        // stickers list and from the editor layout.
        assertTrue(Gestures.tapRemoveHandle(sticker));
        assertEquals(0, App.itemCount);
        assertTrue(covers.stickers.isEmpty());
        assertEquals(-1, App.editorLayout.indexOfChild(sticker));
    }

    @Test
    public void stickerHandlesTurnItAndZoomItWithinItsLimits() {
        covers.methodstickers(covers.findViewById(R.id.sticker2));
        CoverItem sticker = covers.currentSticker;
        // Three bitmap points mapped to the view: the centre, the top right corner where the
        // rotate handle sits, and the bottom right corner.
        float[] handles = {sticker.bitmap.getWidth() / 2f, sticker.bitmap.getHeight() / 2f, sticker.bitmap.getWidth(), 0,
                sticker.bitmap.getWidth(), sticker.bitmap.getHeight()};
        sticker.matrix.mapPoints(handles);

        // The rotate handle (top right) taken a quarter turn clockwise about the centre.
        Gestures.touch(sticker, MotionEvent.ACTION_DOWN, handles[2], handles[3]);
        // The move point is the centre plus the handle's offset (dx, dy) turned to (-dy, dx), a
        // quarter turn clockwise with y pointing down. One move from the down point makes the
        // whole turn.
        Gestures.touch(sticker, MotionEvent.ACTION_MOVE, handles[0] - (handles[3] - handles[1]), handles[1] + (handles[2] - handles[0]));
        Gestures.touch(sticker, MotionEvent.ACTION_UP, 0, 0);
        // Maps the bitmap's x direction into the view. After the turn it must point straight down,
        // an angle of 90 degrees.
        float[] axis = {1, 0};
        sticker.matrix.mapVectors(axis);
        assertEquals(90.0, Math.toDegrees(Math.atan2(axis[1], axis[0])), 0.5);

        // The zoom handle, now at the bottom left, dragged far out: the scale stops at maxScale.
        float[] zoom = {sticker.bitmap.getWidth(), sticker.bitmap.getHeight()};
        sticker.matrix.mapPoints(zoom);
        Gestures.touch(sticker, MotionEvent.ACTION_DOWN, zoom[0], zoom[1]);
        Gestures.touch(sticker, MotionEvent.ACTION_MOVE, zoom[0] - 2000, zoom[1] + 2000);
        // mapRadius(1) gives the uniform scale of the matrix whatever its rotation, so it can be
        // compared with the limits.
        assertEquals(sticker.maxScale, sticker.matrix.mapRadius(1.0f), 0.001f);
        // One pixel from the centre, which neither the turn nor the zoom has moved, asks for scale
        // 1 / halfDiagonal. That is below minScale here, so the scale clamps to minScale.
        Gestures.touch(sticker, MotionEvent.ACTION_MOVE, handles[0], handles[1] + 1);
        assertEquals(sticker.minScale, sticker.matrix.mapRadius(1.0f), 0.001f);
    }

    @Test
    public void photoFollowsADragAndATwoFingerTurn() {
        // A one-finger drag of (30, 20) must move the photo's translation by exactly that amount.
        float startX = covers.translateX;
        float startY = covers.translateY;
        Gestures.touch(covers.userImageView, MotionEvent.ACTION_DOWN, 100, 100);
        Gestures.touch(covers.userImageView, MotionEvent.ACTION_MOVE, 130, 120);
        Gestures.touch(covers.userImageView, MotionEvent.ACTION_UP, 130, 120);
        assertEquals(startX + 30, covers.translateX, 0.01f);
        assertEquals(startY + 20, covers.translateY, 0.01f);

        Gestures.touch(covers.userImageView, MotionEvent.ACTION_DOWN, 100, 100);
        Gestures.touch(covers.userImageView, Gestures.SECOND_DOWN, 100, 100, 200, 100);
        Gestures.touch(covers.userImageView, MotionEvent.ACTION_MOVE, 100, 100, 200, 100);
        // The second pointer's offset from the first goes from (100, 0) to (50, 86.6). The length
        // stays 100, with cosine 0.5 and sine 0.866.
        Gestures.touch(covers.userImageView, MotionEvent.ACTION_MOVE, 100, 100, 150, 186.6f);
        // The second finger turned 60 degrees clockwise about the first, and so did the photo.
        assertEquals(60.0f, covers.rotation, 0.1f);
    }

    @Test
    public void filterBrightensThePhotoAndNoFilterBringsItBack() {
        covers.applyEffects(covers.findViewById(R.id.filter5));
        // One exact pixel is checked at (5, 5).
        assertEquals(Color.rgb(70, 110, 150), covers.currentBitmap.getPixel(5, 5));

        covers.applyEffects(covers.findViewById(R.id.nofilter));
        // No filter must give back the very originalBitmap object, not a copy.
        assertSame(covers.originalBitmap, covers.currentBitmap);
    }

    @Test
    public void cameraPhotoIsCroppedToASquareInTheOverlay() {
        // Request 1888 with RESULT_OK and no data must open the crop overlay.
        covers.onActivityResult(1888, Activity.RESULT_OK, null);
        assertEquals(View.VISIBLE, covers.cropLayout.getVisibility());

        covers.squareButton.performClick();
        covers.doneButton.performClick();
        Gestures.wait(500);

        // After done, the overlay must be hidden and the photo square. Photos.LEFT and
        // Photos.RIGHT must sit two pixels in from its two top corners.
        assertEquals(View.INVISIBLE, covers.cropLayout.getVisibility());
        assertEquals(covers.currentBitmap.getWidth(), covers.currentBitmap.getHeight());
        assertEquals(Photos.LEFT, covers.currentBitmap.getPixel(2, 2));
        assertEquals(Photos.RIGHT, covers.currentBitmap.getPixel(covers.currentBitmap.getWidth() - 3, 2));

        // The square photo, unlike the first one, is turned about its own centre.
        Gestures.touch(covers.userImageView, MotionEvent.ACTION_DOWN, 100, 100);
        float[] centre = {covers.currentBitmap.getWidth() / 2f, covers.currentBitmap.getHeight() / 2f};
        covers.imageMatrix.mapPoints(centre);
        assertEquals(covers.translateY, centre[1], 0.5f);
    }

    @Test
    public void cameraPhotoThatFailsToDecodeIsRefused() throws Exception {
        // A cameraUri pointing at the file from Photos.empty makes the same request fail. The
        // toast text is checked and the overlay must stay hidden.
        covers.cameraUri = Photos.empty("camera.jpg");
        covers.onActivityResult(1888, Activity.RESULT_OK, null);

        assertEquals("Incompatible image", ShadowToast.getTextOfLatestToast());
        assertEquals(View.INVISIBLE, covers.cropLayout.getVisibility());
    }

    @Test
    public void saveOpensTheShareScreenWithTheSavedImage() throws Exception {
        // Registers MediaStoreProvider for the media store authority. The test expects the first
        // saved image in media-1.png in the cache directory.
        Robolectric.setupContentProvider(MediaStoreProvider.class, MediaStore.AUTHORITY);

        covers.saveButton.performClick();
        Gestures.wait(3000);

        // The share screen must receive the saved Uri as the string extra that ShareActivity
        // parses.
        Intent share = shadowOf(covers).getNextStartedActivity();
        assertEquals(ShareActivity.class.getName(), share.getComponent().getClassName());
        assertEquals(covers.savedImageUri.toString(), share.getStringExtra("imageToShare-uri"));
        File saved = new File(covers.getCacheDir(), "media-1.png");
        assertNotEquals(0, saved.length());
        // The saved file is closed.
        for (File fd : new File("/proc/self/fd").listFiles()) {
            // Each entry in /proc/self/fd resolves to the file an open descriptor points at. None
            // may be the saved file, so the save must have closed its stream.
            assertNotEquals(saved.getCanonicalPath(), fd.getCanonicalPath());
        }
    }

    @Test
    public void saveThatCannotWriteOpensNoShareScreen() {
        Robolectric.setupContentProvider(MediaStoreProvider.class, MediaStore.AUTHORITY);
        // A directory at the file's path makes the write fail.
        new File(covers.getCacheDir(), "media-1.png").mkdirs();

        covers.saveButton.performClick();
        Gestures.wait(3000);

        // After that failure no screen starts, and the progress dialog must be dismissed.
        assertNull(shadowOf(covers).getNextStartedActivity());
        assertFalse(covers.progressDialog.isShowing());
    }
}
