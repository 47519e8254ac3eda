/*
 * Opens CropActivity on a 60 by 40 photo meant for the right page, presses its buttons, and
 * decodes the temp_100.png it writes to check size and orientation. result() also checks what
 * every caller relies on: result code 21, and the "value" extra echoed back unchanged.
 */
package com.dalladex.bookphotoeditor;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class CropActivityTest {

    private CropActivity open() throws Exception {
        Intent intent = new Intent()
                .putExtra("ImageForCrop", Photos.write("crop", 60, 40).toString())
                .putExtra("From", "uri")
                .putExtra("value", "right");
        return Robolectric.buildActivity(CropActivity.class, intent).setup().get();
    }

    private static Bitmap result(CropActivity crop) {
        assertEquals(21, shadowOf(crop).getResultCode());
        Intent result = shadowOf(crop).getResultIntent();
        assertEquals("right", result.getStringExtra("value"));
        // The result names a folder, not a file, and the image is temp_100.png inside it.
        return BitmapFactory.decodeFile(new File(result.getStringExtra("crop_image_Uri"), "temp_100.png").getPath());
    }

    @Test
    public void squareCropIsTheCentredSquareOfThePhoto() throws Exception {
        CropActivity crop = open();
        crop.squareButton.performClick();
        crop.doneButton.performClick();
        // Done saves in the background, and half a second of looper time lets it finish and set
        // the result.
        Gestures.wait(500);

        Bitmap square = result(crop);
        // The square's side equals the photo's height. Colours sampled two pixels in from each
        // side still match the photo's left and right.
        assertEquals(crop.bitmap.getHeight(), square.getHeight());
        assertEquals(square.getHeight(), square.getWidth());
        assertEquals(Photos.LEFT, square.getPixel(2, 2));
        assertEquals(Photos.RIGHT, square.getPixel(square.getWidth() - 3, 2));
    }

    @Test
    public void rotateTurnsThePhotoAQuarterClockwise() throws Exception {
        CropActivity crop = open();
        // The turn gets a short looper wait of its own before Done is pressed.
        crop.rotateButton.performClick();
        Gestures.wait(100);
        crop.doneButton.performClick();
        Gestures.wait(500);

        Bitmap turned = result(crop);
        // A clockwise quarter turn swaps width and height. It carries the photo's left side to the
        // top and its right side to the bottom, so the same colours are now sampled near the top
        // and bottom.
        assertEquals(crop.bitmap.getWidth(), turned.getHeight());
        assertEquals(crop.bitmap.getHeight(), turned.getWidth());
        assertEquals(Photos.LEFT, turned.getPixel(2, 2));
        assertEquals(Photos.RIGHT, turned.getPixel(2, turned.getHeight() - 3));
    }
}
