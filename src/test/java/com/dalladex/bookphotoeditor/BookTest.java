/*
 * Drives the page-book editor, Book, through Robolectric: each test builds the activity, fills its
 * left or right page the way a returning crop screen would, then clicks buttons or sends touches
 * and checks the page bitmaps, views and started intents. The crop and effects screens are built
 * as separate activities from the intents Book starts. Their results go back through
 * onActivityResult or the shadow's receiveResult. Sticker counts live in the static App.itemCount,
 * which the teardown zeroes so one test's stickers never carry into the next. Saves go through
 * MediaStoreProvider, registered by the tests that need it.
 */
package com.dalladex.bookphotoeditor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;

import app.ui.App;
import app.ui.BookPage;

@RunWith(RobolectricTestRunner.class)
public class BookTest {

    private Book book;

    @Before
    public void openBook() {
        // Storage permissions are granted before the activity is built, so they are already held
        // when setup runs.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // setup() runs create, start and resume, so the views and fields the tests read exist on
        // return.
        book = Robolectric.buildActivity(Book.class).setup().get();
    }

    @After
    public void clearStickers() {
        // App.itemCount is static and outlives the activity, so without this reset a sticker test
        // would start from the previous test's count.
        App.itemCount = 0;
    }

    /**
     * Fills a page as the crop screen's result does: temp_100.png in the directory it names.
     */
    private void fillPage(String side, Bitmap photo) throws Exception {
        // Each side gets its own cache subfolder, so filling left and then right never overwrites
        // the other page's temp_100.png. 20 and 21 are the request and result codes the crop
        // screen's answer arrives with; the crop tests assert the 21.
        String dir = Photos.writeCropResult(new File(book.getCacheDir(), side), photo);
        book.onActivityResult(20, 21, new Intent().putExtra("crop_image_Uri", dir).putExtra("value", side));
    }

    private static Bitmap solid(int color) {
        // The picture is 80 by 60 pixels, and the flip test relies on this width, whose last
        // column is 79.
        Bitmap bitmap = Bitmap.createBitmap(80, 60, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        return bitmap;
    }

    @Test
    public void galleryPhotoGoesThroughTheCropScreenOntoThePage() throws Exception {
        // Choosing the left slot first decides which page the picked photo lands on.
        book.findViewById(R.id.add_left).performClick();
        book.findViewById(R.id.gallery).performClick();
        ShadowActivity shadowBook = shadowOf(book);
        // The gallery pick must use request code 20, and receiving the picked URI makes Book start
        // the crop screen next.
        ShadowActivity.IntentForResult pick = shadowBook.getNextStartedActivityForResult();
        assertEquals(20, pick.requestCode);
        shadowBook.receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Photos.write("pick", 60, 40)));

        ShadowActivity.IntentForResult cropRequest = shadowBook.getNextStartedActivityForResult();
        assertEquals(CropActivity.class.getName(), cropRequest.intent.getComponent().getClassName());
        // The crop screen is built from Book's own intent, so it reads exactly the extras Book
        // sent.
        CropActivity crop = Robolectric.buildActivity(CropActivity.class, cropRequest.intent).setup().get();
        crop.findViewById(R.id.done2).performClick();
        // Done saves the crop and finishes in work the main looper runs later, and half a second
        // of looper time lets that complete before the result is read.
        Gestures.wait(500);
        assertTrue(crop.isFinishing());
        // Feeding the crop screen's real result code and intent back checks that the two screens
        // agree on the result, not just on codes chosen here.
        shadowBook.receiveResult(cropRequest.intent, shadowOf(crop).getResultCode(), shadowOf(crop).getResultIntent());

        // Once the left page is filled its add button hides, and colours sampled two pixels in
        // from each edge show the whole cropped photo reached the page.
        assertEquals(View.INVISIBLE, book.addLeftButton.getVisibility());
        assertEquals(Photos.LEFT, book.leftCurrent.getPixel(2, 2));
        assertEquals(Photos.RIGHT, book.leftCurrent.getPixel(book.leftCurrent.getWidth() - 3, 2));
        assertEquals(book.leftCurrent, book.leftImages.get(0));
    }

    @Test
    public void cameraWritesToAFileProviderUriThatGoesToTheCropScreen() {
        Intent capture = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        ResolveInfo camera = new ResolveInfo();
        camera.activityInfo = new ActivityInfo();
        camera.activityInfo.packageName = "com.example.camera";
        camera.activityInfo.name = "com.example.camera.Capture";
        // Registering a camera activity lets the capture intent resolve inside the test.
        shadowOf(book.getPackageManager()).addResolveInfoForIntent(capture, camera);

        book.findViewById(R.id.camera).performClick();
        ShadowActivity.IntentForResult request = shadowOf(book).getNextStartedActivityForResult();
        assertEquals(1888, request.requestCode);
        // The camera is told to write to a content URI from the app's file provider, so the
        // authority must match that provider's.
        Uri output = request.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        assertEquals("com.dalladex.bookphotoeditor.fileprovider", output.getAuthority());

        // The camera returns no data of its own, so Book must take the photo from the output URI
        // it chose and pass that URI, as a string, to the crop screen.
        shadowOf(book).receiveResult(request.intent, Activity.RESULT_OK, new Intent());
        Intent crop = shadowOf(book).getNextStartedActivityForResult().intent;
        assertEquals(CropActivity.class.getName(), crop.getComponent().getClassName());
        assertEquals(output.toString(), crop.getStringExtra("ImageForCrop"));
    }

    @Test
    public void effectsScreenReturnsTheFilteredPage() throws Exception {
        // Channels of 40, 80 and 120 leave room below 255 for the brightness the filter adds.
        fillPage("left", solid(Color.rgb(40, 80, 120)));

        book.filtersButton.performClick();
        ShadowActivity.IntentForResult request = shadowOf(book).getNextStartedActivityForResult();
        assertEquals(7, request.requestCode);
        EffectsActivity effects = Robolectric.buildActivity(EffectsActivity.class, request.intent).setup().get();
        effects.applyFilter(effects.findViewById(R.id.Filter5));
        effects.saveImage.performClick();
        // The effects screen saves in the background, and three seconds of looper time let it set
        // result code 8 and finish.
        Gestures.wait(3000);
        assertEquals(8, shadowOf(effects).getResultCode());
        // Book reads the filtered page from the returned intent under request 7 and result 8. Each
        // channel of rgb(40, 80, 120) gains 30, which gives the asserted rgb(70, 110, 150).
        book.onActivityResult(7, 8, shadowOf(effects).getResultIntent());

        // Filter5 is a brightness of 30.
        assertEquals(Color.rgb(70, 110, 150), book.leftCurrent.getPixel(10, 10));
    }

    @Test
    public void effectsScreenClosesWhenItsImageIsMissing() throws Exception {
        fillPage("left", solid(Color.RED));
        book.filtersButton.performClick();
        Intent request = shadowOf(book).getNextStartedActivity();
        // Deleting temp_100.png from the folder Book hands over leaves the effects screen nothing
        // to load, and the asserted true also confirms the file was there.
        assertTrue(new File(request.getStringExtra("ImageForEffects"), "temp_100.png").delete());

        // The effects screen must finish during setup instead of showing an empty editor.
        assertTrue(Robolectric.buildActivity(EffectsActivity.class, request).setup().get().isFinishing());
    }

    @Test
    public void flipMirrorsTheOnlyPageAndSwapExchangesTwo() throws Exception {
        Bitmap photo = solid(Color.RED);
        // A blue first column on red shows which side is which after a mirror.
        for (int y = 0; y < 60; y++) {
            photo.setPixel(0, y, Color.BLUE);
        }
        fillPage("left", photo);

        // With only the left page filled, flip mirrors it: column 0 moves to column 79 of the
        // 80-pixel width, and a second flip moves it back.
        book.findViewById(R.id.flip).performClick();
        assertEquals(Color.BLUE, book.leftCurrent.getPixel(79, 5));
        book.findViewById(R.id.flip).performClick();
        assertEquals(Color.BLUE, book.leftCurrent.getPixel(0, 5));

        fillPage("right", solid(Color.GREEN));
        // With both pages filled, swap exchanges them, so green moves to the left and red to the
        // right.
        book.findViewById(R.id.swap).performClick();
        assertEquals(Color.GREEN, book.leftCurrent.getPixel(5, 5));
        assertEquals(Color.RED, book.rightCurrent.getPixel(5, 5));
    }

    @Test
    public void stickerDeletedByItsHandleStaysGoneAfterAFrameChange() {
        // Each sticker click adds one sticker, makes it currentSticker and raises App.itemCount,
        // hence the count of 2.
        book.methodstickers(book.findViewById(R.id.sticker1));
        BookPage kept = book.currentSticker;
        book.methodstickers(book.findViewById(R.id.sticker2));
        BookPage deleted = book.currentSticker;
        assertEquals(2, App.itemCount);

        // The remove handle sits at the sticker bitmap's top-left corner as mapped by its matrix.
        // Touching it removes that sticker and lowers the count.
        Gestures.tapRemoveHandle(deleted);
        assertEquals(1, App.itemCount);

        // Changing the frame rebuilds the editor layout, which must hold the kept sticker at index
        // 1 and must not hold the deleted one.
        book.methodbook(book.findViewById(R.id.book02));
        assertEquals(2, App.editorLayout.getChildCount());
        assertEquals(kept, App.editorLayout.getChildAt(1));
        assertEquals(-1, App.editorLayout.indexOfChild(deleted));
    }

    @Test
    public void pageImageIsDraggedAndTransparentPixelsPassTheTouchOn() throws Exception {
        fillPage("left", solid(Color.RED));
        // The right page is transparent except for columns 40 to 79, which are green.
        Bitmap cutOut = solid(Color.GREEN);
        cutOut.eraseColor(Color.TRANSPARENT);
        for (int x = 40; x < 80; x++) {
            for (int y = 0; y < 60; y++) {
                cutOut.setPixel(x, y, Color.GREEN);
            }
        }
        fillPage("right", cutOut);

        // A drag from (10, 10) to (30, 25) moves the page by (20, 15), read back as its
        // translation.
        assertTrue(Gestures.touch(book.leftImageView, MotionEvent.ACTION_DOWN, 10, 10));
        Gestures.touch(book.leftImageView, MotionEvent.ACTION_MOVE, 30, 25);
        Gestures.touch(book.leftImageView, MotionEvent.ACTION_UP, 30, 25);
        assertEquals(20.0f, book.leftImageView.getTranslationX(), 0.01f);
        assertEquals(15.0f, book.leftImageView.getTranslationY(), 0.01f);

        // A touch over transparent pixels (x 10) or past the 80-pixel width (x 80) returns false,
        // so the event passes to what lies beneath. At x 50 the pixel is green, so the touch is
        // taken.
        assertFalse(Gestures.touch(book.rightImageView, MotionEvent.ACTION_DOWN, 10, 10));
        assertFalse(Gestures.touch(book.rightImageView, MotionEvent.ACTION_DOWN, 80, 10));
        assertTrue(Gestures.touch(book.rightImageView, MotionEvent.ACTION_DOWN, 50, 10));
    }

    @Test
    public void pinchOnAPageScalesItWithinItsLimits() throws Exception {
        fillPage("left", solid(Color.RED));

        // The fingers start 40 apart and move to 80 apart, so the scale follows the ratio 80 / 40
        // = 2. There is no rotation because both fingers stay on one horizontal line.
        Gestures.touch(book.leftImageView, MotionEvent.ACTION_DOWN, 10, 10);
        Gestures.touch(book.leftImageView, Gestures.SECOND_DOWN, 10, 10, 50, 10);
        Gestures.touch(book.leftImageView, MotionEvent.ACTION_MOVE, 10, 10, 90, 10);
        assertEquals(2.0f, book.leftImageView.getScaleX(), 0.01f);
        assertEquals(0.0f, book.leftImageView.getRotation(), 0.01f);

        // Fingers 1 apart would give 1 / 40 = 0.025, but the scale stops at its lower limit of
        // 0.5.
        Gestures.touch(book.leftImageView, MotionEvent.ACTION_MOVE, 10, 10, 11, 10);
        assertEquals(0.5f, book.leftImageView.getScaleX(), 0.01f);
    }

    @Test
    public void saveOpensTheShareScreenWithTheSavedImage() {
        // Registering the provider under MediaStore.AUTHORITY sends the editor's media-store
        // insert and write to MediaStoreProvider. The first insert gets id 1, whose file is
        // media-1.png in the cache folder.
        Robolectric.setupContentProvider(MediaStoreProvider.class, MediaStore.AUTHORITY);

        book.saveButton.performClick();
        // Three seconds of looper time let the background save finish and start the share screen.
        Gestures.wait(3000);

        Intent share = shadowOf(book).getNextStartedActivity();
        assertEquals(ShareActivity.class.getName(), share.getComponent().getClassName());
        // The share screen gets the saved image's URI as a string, and the file's nonzero length
        // shows the bitmap was really written.
        assertEquals(book.savedImageUri.toString(), share.getStringExtra("imageToShare-uri"));
        assertNotNull(book.savedBitmap);
        assertNotEquals(0, new File(book.getCacheDir(), "media-1.png").length());
    }

    @Test
    public void failedSaveOpensNoShareScreenAndFreesTheEditor() {
        Robolectric.setupContentProvider(MediaStoreProvider.class, MediaStore.AUTHORITY);
        // A folder where the media store keeps the image's file makes the write fail.
        assertTrue(new File(book.getCacheDir(), "media-1.png").mkdirs());

        book.saveButton.performClick();
        Gestures.wait(3000);

        // After a failed write no share screen may start, the progress dialog must be closed, and
        // the save button must be clickable again.
        assertNull(shadowOf(book).getNextStartedActivity());
        assertFalse(book.progressDialog.isShowing());
        assertTrue(book.saveButton.isClickable());
    }
}
