/*
 * Builds image files for activity tests to open, in places a Robolectric app can write, and
 * returns a file URI or path for each. Pixels are stored as lossless PNG, so a test that reads a
 * file back sees exactly the LEFT and RIGHT colours set here.
 */
package com.dalladex.bookphotoeditor;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;

import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Test photos: solid-coloured PNG files with a darker left half, so a crop or a move shows.
 */
final class Photos {

    static final int LEFT = Color.rgb(40, 80, 120);
    static final int RIGHT = Color.rgb(160, 120, 80);

    static Uri write(String name, int width, int height) throws IOException {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        for (int x = 0; x < width; x++) {
            for (int y = 0; y < height; y++) {
                // A column gets LEFT when x is below width / 2. Width 60 colours x 0 to 29; width
                // 61 also gives 30 columns to LEFT and 31 to RIGHT.
                bitmap.setPixel(x, y, x < width / 2 ? LEFT : RIGHT);
            }
        }
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return Uri.fromFile(file);
    }

    /**
     * An empty file, as a camera leaves the file it was given: no image decodes from it.
     */
    static Uri empty(String name) throws IOException {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        // The boolean result is ignored, so an existing file of that name is kept as it is.
        file.createNewFile();
        return Uri.fromFile(file);
    }

    /**
     * Writes the bitmap as the crop screen's result, temp_100.png in dir, and returns dir's path.
     */
    static String writeCropResult(File dir, Bitmap bitmap) throws IOException {
        dir.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(dir, "temp_100.png"))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return dir.getPath();
    }

    private Photos() {
    }
}
