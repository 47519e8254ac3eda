/*
 * Tests Magazine, the editor opened with a cropped photo URI. The tests cover filters, replacing
 * the photo with a new crop, camera decode failure, saving, stickers and touch gestures on the
 * photo. Each test opens a fresh editor on a 60 by 40 photo. App.itemCount is static, so the
 * teardown zeroes it.
 */
package com.dalladex.bookphotoeditor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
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
public class MagazineTest {

    private Magazine magazine;

    @Before
    public void openMagazine() throws Exception {
        Intent intent = new Intent().putExtra("crop_image_Uri", Photos.write("magazine", 60, 40).toString());
        magazine = Robolectric.buildActivity(Magazine.class, intent).setup().get();
    }

    @After
    public void clearStickers() {
        App.itemCount = 0;
    }

    @Test
    public void firstFilterPickedChangesThePhoto() {
        // Applying filter5 as the very first action must already change currentBitmap.
        magazine.applyEffects(magazine.findViewById(R.id.filter5));

        assertEquals(Color.rgb(70, 110, 150), magazine.currentBitmap.getPixel(5, 5));
    }

    @Test
    public void filterAfterACropWorksOnTheCroppedPhoto() throws Exception {
        // Picking no filter first and then delivering a 50 by 50 crop of rgb(10, 20, 30) under
        // request 20 and result 21 makes that crop the photo later filters start from.
        magazine.applyEffects(magazine.findViewById(R.id.nofilter));
        Bitmap cropped = Bitmap.createBitmap(50, 50, Bitmap.Config.ARGB_8888);
        cropped.eraseColor(Color.rgb(10, 20, 30));
        String dir = Photos.writeCropResult(magazine.getCacheDir(), cropped);
        magazine.onActivityResult(20, 21, new Intent().putExtra("crop_image_Uri", dir));

        magazine.applyEffects(magazine.findViewById(R.id.filter5));
        // The filtered bitmap keeps originalBitmap's size, and rgb(10, 20, 30) plus 30 per channel
        // gives rgb(40, 50, 60), so the filter read the crop and not the first photo.
        assertEquals(magazine.originalBitmap.getWidth(), magazine.currentBitmap.getWidth());
        assertEquals(magazine.originalBitmap.getHeight(), magazine.currentBitmap.getHeight());
        assertEquals(Color.rgb(40, 50, 60), magazine.currentBitmap.getPixel(5, 5));
    }

    @Test
    public void croppedPhotoOfAnotherShapeTurnsAboutItsOwnCentre() throws Exception {
        String dir = Photos.writeCropResult(magazine.getCacheDir(), Bitmap.createBitmap(50, 50, Bitmap.Config.ARGB_8888));
        // The square crop replaces the 60 by 40 photo, so any turn must be centred on the new
        // bitmap's size.
        magazine.onActivityResult(20, 21, new Intent().putExtra("crop_image_Uri", dir));

        // After a touch down, the new bitmap's centre mapped through imageMatrix must land on
        // imageTranslateY within half a pixel.
        Gestures.touch(magazine.userImageView, MotionEvent.ACTION_DOWN, 100, 100);
        float[] centre = {magazine.currentBitmap.getWidth() / 2f, magazine.currentBitmap.getHeight() / 2f};
        magazine.imageMatrix.mapPoints(centre);
        assertEquals(magazine.imageTranslateY, centre[1], 0.5f);
    }

    @Test
    public void cameraPhotoThatFailsToDecodeIsRefused() throws Exception {
        // The camera left its file empty. A null result intent is accepted, the toast appears, and
        // the crop layout stays hidden.
        magazine.cameraImageUri = Photos.empty("camera.jpg");
        magazine.onActivityResult(1888, Activity.RESULT_OK, null);

        assertEquals("Incompatible image", ShadowToast.getTextOfLatestToast());
        assertEquals(View.INVISIBLE, magazine.cropLayout.getVisibility());
    }

    @Test
    public void saveThatCannotWriteOpensNoShareScreen() {
        Robolectric.setupContentProvider(MediaStoreProvider.class, MediaStore.AUTHORITY);
        // A folder named media-1.png, where MediaStoreProvider opens the first saved image, makes
        // the write fail.
        new File(magazine.getCacheDir(), "media-1.png").mkdirs();

        magazine.saveButton.performClick();
        Gestures.wait(3000);

        // After the failed save no share screen starts and the progress dialog is closed.
        assertNull(shadowOf(magazine).getNextStartedActivity());
        assertFalse(magazine.progressDialog.isShowing());
    }

    @Test
    public void stickerRemovedByItsHandleLeavesTheEditor() {
        // Adding sticker3 makes it the active sticker and the only one counted.
        magazine.methodstickers(magazine.findViewById(R.id.sticker3));
        CoverItem sticker = magazine.activeSticker;
        assertEquals(1, App.itemCount);

        // Touching its remove handle must clear all three records of it: the count, the
        // stickerViews list and the editor layout.
        Gestures.tapRemoveHandle(sticker);
        assertEquals(0, App.itemCount);
        assertTrue(magazine.stickerViews.isEmpty());
        assertEquals(-1, App.editorLayout.indexOfChild(sticker));
    }

    @Test
    public void photoFollowsADragAndATwoFingerTurn() {
        float startX = magazine.imageTranslateX;
        // Dragging from x 100 to x 80 moves the photo 20 to the left.
        Gestures.touch(magazine.userImageView, MotionEvent.ACTION_DOWN, 100, 100);
        Gestures.touch(magazine.userImageView, MotionEvent.ACTION_MOVE, 80, 100);
        assertEquals(startX - 20, magazine.imageTranslateX, 0.01f);

        // The second finger goes down at (180, 100) and an unchanged move keeps the angle at 0.
        // Moving it to (130, 13.4) puts it 50 across and 86.6 up from the first finger:
        // atan2(-86.6, 50) is -60 degrees with y pointing down.
        Gestures.touch(magazine.userImageView, Gestures.SECOND_DOWN, 80, 100, 180, 100);
        Gestures.touch(magazine.userImageView, MotionEvent.ACTION_MOVE, 80, 100, 180, 100);
        Gestures.touch(magazine.userImageView, MotionEvent.ACTION_MOVE, 80, 100, 130, 13.4f);
        // Turned 60 degrees counter-clockwise.
        assertEquals(-60.0f, magazine.imageRotation, 0.1f);
    }
}
