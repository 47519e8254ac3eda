/*
 * Runs the editing screen for a two-page book collage. A frame bitmap fitted to the screen sits in
 * the shared App.editorLayout, each page gets a picture from the camera or gallery, and the pages
 * can then be flipped, swapped, sent to effects, decorated with stickers and saved. Picking a
 * picture runs through onActivityResult with request codes 1888 (camera), 20 (gallery and crop
 * screen) and 7 (effects screen), and the static selectedSide field tells each result which page
 * to fill. Each page keeps an Original bitmap for flipping, a Current bitmap for refilling a new
 * frame, and a one-item list that swap reads, and every load path resets all three together.
 * Changing the frame in methodbook rebuilds the frame view from the Current bitmaps and re-adds
 * the sticker views kept in stickerViews, while static fields here and on App carry menu state and
 * the editor layout to other classes.
 */
package com.dalladex.bookphotoeditor;

import android.app.ActivityManager;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.StrictMode;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import app.ui.App;
import app.ui.BookPage;
import app.ui.BookPageHandler;
import app.touch.LeftTouchListener;
import app.touch.RightTouchListener;

import androidx.appcompat.app.AppCompatActivity;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Objects;
import java.util.Random;

/**
 * Page state comes in parallel sets per side: Original for flipping, Current for the shown bitmap,
 * Bitmap for the last pick, and a one-item Images list for swapping. The Bitmap fields without a
 * side are scratch values for the latest pick, frame, sticker and saved capture.
 */
public class Book extends AppCompatActivity
{
    /**
     * Static panels are bound in onCreate; each new instance rebinds them, so they point at the
     * views of the most recently created Book.
     */
    public static LinearLayout effectsScroll;
    public static LinearLayout framesScroll;
    public static LinearLayout mainButtonLayout;
    public static LinearLayout stickersScroll;
    /**
     * Sticker button currently highlighted. onCreate seeds it with sticker1, so methodstickers and
     * the editor tap handler always have a button whose highlight they can clear.
     */
    public static ImageButton selectedSticker;
    /**
     * Either "left" or "right". Set by every path that picks a page; read when a crop or effects
     * result comes back, and sent to the crop screen as the "value" extra.
     */
    public static String selectedSide;
    /**
     * Menu flags written by the toolbar handlers. The static block gives their start values, and
     * onCreate then sets mainMenuOpen to false because the frames panel is shown first.
     */
    public static boolean framesOpen;
    public static boolean stickersOpen;
    public static boolean mainMenuOpen;
    public TextView flipText;
    public TextView swapText;
    public RelativeLayout chooseOptionLayout;
    public RelativeLayout addImageSelection;
    public ImageButton addLeftButton;
    /**
     * Unmirrored bitmap of the left page. Flips always mirror this bitmap, so toggling twice
     * returns the page to its loaded picture instead of stacking transforms.
     */
    public Bitmap leftOriginal;
    public ImageButton addRightButton;
    public Bitmap rightOriginal;
    public ImageButton cameraButton;
    public ImageButton galleryButton;
    public ImageButton framesButton;
    public ImageButton filtersButton;
    public ImageButton saveButton;
    public ImageButton stickerButton;
    public ImageButton backFilterButton;
    public ImageButton backFramesButton;
    public ImageButton effectsSelectionHider;
    public ImageButton cameraGalleryHider;
    public ImageButton backStickersButton;
    public ImageButton selectedBook;
    public ImageButton addImageButton;
    public ImageButton flipButton;
    public ImageButton flipHider;
    public ImageButton swapButton;
    public String imagePath;
    public Uri selectedUri;
    public Bitmap pickedBitmap;
    public Bitmap frameBitmap;
    /**
     * Latest picked bitmap per side, kept so onDestroy can recycle it.
     */
    public Bitmap leftBitmap;
    public Bitmap rightBitmap;
    /**
     * Bitmap the page currently shows, mirrored or not. methodbook uses it to refill a freshly
     * inflated frame, and it is handed to every new touch listener for that page.
     */
    public Bitmap leftCurrent;
    public Bitmap rightCurrent;
    /**
     * Decoded sticker drawable before fitting; stickerBitmap holds the copy scaled to the screen
     * box.
     */
    public Bitmap stickerSource;
    public Bitmap stickerBitmap;
    /**
     * Most recent capture from saveImage, recycled in onDestroy.
     */
    public Bitmap savedBitmap;
    /**
     * Display size in pixels, read once in onCreate. Frames and stickers are fitted inside this
     * box by scaleBitmap.
     */
    public int screenWidth;
    public int screenHeight;
    public RelativeLayout imageSelection;
    public Button effectsLeftButton;
    public Button effectsRightButton;
    public Button addLeftOption;
    public View frameView;
    public Button addRightOption;
    public RelativeLayout resizeLayout;
    public Button cancelAddButton;
    public RelativeLayout flipSelection;
    public Button flipLeftButton;
    public ImageView leftImageView;
    public Button flipRightButton;
    public ImageView rightImageView;
    public Button cancelFlipButton;
    public ImageView frameImageView;
    public BookPage currentSticker;
    public TextView framesText;
    /**
     * Every sticker view added in methodstickers. removeAllViews in methodbook drops them from the
     * editor, and this list is how they are put back on top of the new frame.
     */
    public ArrayList<View> stickerViews;
    public TextView stickerText;
    public ProgressDialog progressDialog;
    public TextView filtersText;
    /**
     * Uri of the last saved image, sent to the share screen as a string: a MediaStore content Uri
     * on Q and later, a file Uri before Q.
     */
    public Uri savedImageUri;
    public TextView saveText;
    public RelativeLayout exitLayout;
    public TextView addImageText;
    /**
     * Chooses the camera flow: KitKat and below use Camera and read the returned bitmap or data
     * Uri, later versions use openCamera and read cameraUri.
     */
    public int sdkVersion = Build.VERSION.SDK_INT;
    /**
     * FileProvider Uri the camera writes the full photo to. It is saved and restored under
     * "picUri", so the result can still find the file if the activity is recreated while the
     * camera app is open.
     */
    public Uri cameraUri = null;
    // TRUE while the page shows its image unmirrored / unswapped
    public Boolean leftUnflipped;
    public Boolean rightUnflipped;
    public Boolean unswapped;
    /**
     * One-item lists holding each side's latest loaded picture. Every load clears then adds, and
     * swap reads only index 0, so neither a flip nor a swap changes what these hold.
     */
    public ArrayList<Bitmap> leftImages;
    public ArrayList<Bitmap> rightImages;
    /**
     * Passed to every touch listener built for the pages. Starts at 1 to match the default frame;
     * methodbook sets values from 1 to 11 for some frames and leaves the previous value for the
     * others.
     */
    public int frameType;
    /**
     * Built once in the constructor and attached to the add buttons of every frame view, because
     * each inflated frame brings its own new buttons.
     */
    public View.OnClickListener addLeftListener;
    public View.OnClickListener addRightListener;

    static {
        // Runs once when the class is first initialised, before any instance exists;
        // System.loadLibrary throws UnsatisfiedLinkError if the native library is not packaged
        // with the app.
        System.loadLibrary("NativeImageProcessor");
        Book.framesOpen = true;
        Book.stickersOpen = false;
        Book.mainMenuOpen = true;
    }

    /**
     * The two add-button listeners need Book.this, so they are created here with the other initial
     * values: both pages unflipped, unswapped, with empty image lists and frameType 1.
     */
    public Book() {
        final Boolean initial = Boolean.TRUE;
        this.leftUnflipped = initial;
        this.rightUnflipped = initial;
        this.unswapped = initial;
        this.leftImages = new ArrayList<Bitmap>();
        this.rightImages = new ArrayList<Bitmap>();
        this.frameType = 1;
        this.addLeftListener = new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                // A sticker left in edit mode is taken out of it before the camera/gallery chooser
                // covers the editor.
                if (Book.this.currentSticker != null) {
                    Book.this.currentSticker.setInEdit(false);
                }
                System.out.println("!!!!!!!!!!!!!!!!!!!!  @@@");
                // Shows the camera/gallery chooser directly, skipping the left/right chooser, and
                // records the side so the picture that comes back through onActivityResult lands
                // on the left page.
                Book.this.chooseOptionLayout.setVisibility(View.VISIBLE);
                Book.selectedSide = "left";
                final int itemCount = App.itemCount;
            }
        };
        // Right-page counterpart of addLeftListener, recording "right" as the side.
        this.addRightListener = new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                if (Book.this.currentSticker != null) {
                    Book.this.currentSticker.setInEdit(false);
                }
                System.out.println("!!!!!!!!!!!!!!!!!!!!  @@@");
                Book.this.chooseOptionLayout.setVisibility(View.VISIBLE);
                Book.selectedSide = "right";
                final int itemCount = App.itemCount;
            }
        };
    }

    /**
     * Returns a mirrored copy and leaves the source bitmap unchanged. Direction 1 mirrors top to
     * bottom (y scaled by -1), direction 2 mirrors left to right (x scaled by -1), and any other
     * value returns null. A 200x100 bitmap with direction 2 gives a 200x100 copy whose leftmost
     * column is the source's rightmost. Every caller in this class passes 2.
     */
    public static Bitmap flipImage(final Bitmap bitmap, final int direction) {
        final Matrix matrix = new Matrix();
        if (direction == 1) {
            matrix.preScale(1.0f, -1.0f);
        }
        else {
            if (direction != 2) {
                return null;
            }
            matrix.preScale(-1.0f, 1.0f);
        }
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    /**
     * Camera flow for KitKat and below. No output Uri is passed, so the photo comes back inside
     * the result intent and is handled by the first branch of onActivityResult under request 1888.
     * Nothing starts when another app's task is on top.
     */
    public void Camera(final View view) {
        if (!this.isInBackground(this)) {
            this.startActivityForResult(new Intent("android.media.action.IMAGE_CAPTURE"), 1888);
        }
    }

    /**
     * Click handler for the frame buttons, matched by view id. It clears the editor, inflates the
     * chosen frame layout and decodes its drawable, then fits the frame to the screen, rebinds the
     * page views and add buttons from the new layout, and puts the current pages and stickers
     * back. Several cases skip rebinding App.leftPanel, App.rightPanel and frameType, so those
     * keep the values from the previous frame. An id with no case reuses the current frameView and
     * frameBitmap.
     */
    public void methodbook(final View view) {
        // Removes the frame and every sticker; the stickers return at the end of this method from
        // stickerViews.
        App.editorLayout.removeAllViews();
        switch (view.getId()) {
            case R.id.book011: {
                // The previous frame button loses its highlight before selectedBook moves to the
                // new one, so only one frame button is marked.
                this.selectedBook.setBackgroundResource(0);
                this.selectedBook = (ImageButton)this.findViewById(R.id.book011);
                this.selectedBook.setBackgroundResource(R.drawable.selectedbutton);
                this.frameView = this.getLayoutInflater().inflate(R.layout.frame011, null);
                this.frameBitmap = BitmapFactory.decodeResource(this.getResources(), R.drawable.book_011);
                App.leftPanel = (LinearLayout)this.frameView.findViewById(R.id.layoutLeft);
                App.rightPanel = (LinearLayout)this.frameView.findViewById(R.id.layoutRight);
                // frameType for the frames that set it: book1 is 1, book02 is 2, book03 is 3,
                // book07 is 4, book08 is 5, book011 to book015 are 6 to 10, and book22 is 11.
                this.frameType = 6;
                break;
            }
            case R.id.book012: {
                this.selectedBook.setBackgroundResource(0);
                this.selectedBook = (ImageButton)this.findViewById(R.id.book012);
                this.selectedBook.setBackgroundResource(R.drawable.selectedbutton);
                this.frameView = this.getLayoutInflater().inflate(R.layout.frame012, null);
                this.frameBitmap = BitmapFactory.decodeResource(this.getResources(), R.drawable.book_012);
                App.leftPanel = (LinearLayout)this.frameView.findViewById(R.id.layoutLeft);
                App.rightPanel = (LinearLayout)this.frameView.findViewById(R.id.layoutRight);
                this.frameType = 7;
                break;
            }
            case R.id.book013: {
                this.selectedBook.setBackgroundResource(0);
                this.selectedBook = (ImageButton)this.findViewById(R.id.book013);
                this.selectedBook.setBackgroundResource(R.drawable.selectedbutton);
                this.frameView = this.getLayoutInflater().inflate(R.layout.frame013, null);
                this.frameBitmap = BitmapFactory.decodeResource(this.getResources(), R.drawable.book_013);
                App.leftPanel = (LinearLayout)this.frameView.findViewById(R.id.layoutLeft);
                App.rightPanel = (LinearLayout)this.frameView.findViewById(R.id.layoutRight);
                this.frameType = 8;
                break;
            }
            case R.id.book014: {
                this.selectedBook.setBackgroundResource(0);
                this.selectedBook = (ImageButton)this.findViewById(R.id.book014);
                this.selectedBook.setBackgroundResource(R.drawable.selectedbutton);
                this.frameView = this.getLayoutInflater().inflate(R.layout.frame014, null);
                this.frameBitmap = BitmapFactory.decodeResource(this.getResources(), R.drawable.book_014);
                App.leftPanel = (LinearLayout)this.frameView.findViewById(R.id.layoutLeft);
                App.rightPanel = (LinearLayout)this.frameView.findViewById(R.id.layoutRight);
                this.frameType = 9;
                break;
            }
            case R.id.book015: {
                this.selectedBook.setBackgroundResource(0);
                this.selectedBook = (ImageButton)this.findViewById(R.id.book015);
                this.selectedBook.setBackgroundResource(R.drawable.selectedbutton);
                this.frameView = this.getLayoutInflater().inflate(R.layout.frame015, null);
                this.frameBitmap = BitmapFactory.decodeResource(this.getResources(), R.drawable.book_015);
                App.leftPanel = (LinearLayout)this.frameView.findViewById(R.id.layoutLeft);
                App.rightPanel = (LinearLayout)this.frameView.findViewById(R.id.layoutRight);
                this.frameType = 10;
                break;
            }
            case R.id.book016: {
                this.selectedBook.setBackgroundResource(0);
                this.selectedBook = (ImageButton)this.findViewById(R.id.book016);
                this.selectedBook.setBackgroundResource(R.drawable.selectedbutton);
                this.frameView = this.getLayoutInflater().inflate(R.layout.frame016, null);
                this.frameBitmap = BitmapFactory.decodeResource(this.getResources(), R.drawable.book_016);
                break;
            }
            case R.id.book02: {
                this.selectedBook.setBackgroundResource(0);
                this.selectedBook = (ImageButton)this.findViewById(R.id.book02);
                this.selectedBook.setBackgroundResource(R.drawable.selectedbutton);
                this.frameView = this.getLayoutInflater().inflate(R.layout.frame02, null);
                this.frameBitmap = BitmapFactory.decodeResource(this.getResources(), R.drawable.book_02);
                App.leftPanel = (LinearLayout)this.frameView.findViewById(R.id.layoutLeft);
                App.rightPanel = (LinearLayout)this.frameView.findViewById(R.id.layoutRight);
                this.frameType = 2;
                break;
            }
            case R.id.book03: {
                this.selectedBook.setBackgroundResource(0);
                this.selectedBook = (ImageButton)this.findViewById(R.id.book03);
                this.selectedBook.setBackgroundResource(R.drawable.selectedbutton);
                this.frameView = this.getLayoutInflater().inflate(R.layout.frame03, null);
                this.frameBitmap = BitmapFactory.decodeResource(this.getResources(), R.drawable.book_01);
                App.leftPanel = (LinearLayout)this.frameView.findViewById(R.id.layoutLeft);
                App.rightPanel = (LinearLayout)this.frameView.findViewById(R.id.layoutRight);
                this.frameType = 3;
                break;
            }
            case R.id.book04: {
                this.selectedBook.setBackgroundResource(0);
                this.selectedBook = (ImageButton)this.findViewById(R.id.book04);
                this.selectedBook.setBackgroundResource(R.drawable.selectedbutton);
                this.frameView = this.getLayoutInflater().inflate(R.layout.frame04, null);
                this.frameBitmap = BitmapFactory.decodeResource(this.getResources(), R.drawable.book_04);
                break;
            }
            case R.id.book06: {
                this.selectedBook.setBackgroundResource(0);
                this.selectedBook = (ImageButton)this.findViewById(R.id.book06);
                this.selectedBook.setBackgroundResource(R.drawable.selectedbutton);
                this.frameView = this.getLayoutInflater().inflate(R.layout.frame06, null);
                this.frameBitmap = BitmapFactory.decodeResource(this.getResources(), R.drawable.book_06);
                break;
            }
            case R.id.book07: {
                this.selectedBook.setBackgroundResource(0);
                this.selectedBook = (ImageButton)this.findViewById(R.id.book07);
                this.selectedBook.setBackgroundResource(R.drawable.selectedbutton);
                this.frameView = this.getLayoutInflater().inflate(R.layout.frame07, null);
                this.frameBitmap = BitmapFactory.decodeResource(this.getResources(), R.drawable.book_07);
                App.leftPanel = (LinearLayout)this.frameView.findViewById(R.id.layoutLeft);
                App.rightPanel = (LinearLayout)this.frameView.findViewById(R.id.layoutRight);
                this.frameType = 4;
                break;
            }
            case R.id.book08: {
                this.selectedBook.setBackgroundResource(0);
                this.selectedBook = (ImageButton)this.findViewById(R.id.book08);
                this.selectedBook.setBackgroundResource(R.drawable.selectedbutton);
                this.frameView = this.getLayoutInflater().inflate(R.layout.frame08, null);
                this.frameBitmap = BitmapFactory.decodeResource(this.getResources(), R.drawable.book_08);
                App.leftPanel = (LinearLayout)this.frameView.findViewById(R.id.layoutLeft);
                App.rightPanel = (LinearLayout)this.frameView.findViewById(R.id.layoutRight);
                this.frameType = 5;
                break;
            }
            case R.id.book1: {
                this.selectedBook.setBackgroundResource(0);
                this.selectedBook = (ImageButton)this.findViewById(R.id.book1);
                this.selectedBook.setBackgroundResource(R.drawable.selectedbutton);
                this.frameView = this.getLayoutInflater().inflate(R.layout.frame01, null);
                this.frameBitmap = BitmapFactory.decodeResource(this.getResources(), R.drawable.book);
                App.leftPanel = (LinearLayout)this.frameView.findViewById(R.id.layoutLeft);
                App.rightPanel = (LinearLayout)this.frameView.findViewById(R.id.layoutRight);
                this.frameType = 1;
                break;
            }
            case R.id.book11: {
                this.selectedBook.setBackgroundResource(0);
                this.selectedBook = (ImageButton)this.findViewById(R.id.book11);
                this.selectedBook.setBackgroundResource(R.drawable.selectedbutton);
                this.frameView = this.getLayoutInflater().inflate(R.layout.frame11, null);
                this.frameBitmap = BitmapFactory.decodeResource(this.getResources(), R.drawable.book_11);
                break;
            }
            case R.id.book17: {
                this.selectedBook.setBackgroundResource(0);
                this.selectedBook = (ImageButton)this.findViewById(R.id.book17);
                this.selectedBook.setBackgroundResource(R.drawable.selectedbutton);
                this.frameView = this.getLayoutInflater().inflate(R.layout.frame17, null);
                this.frameBitmap = BitmapFactory.decodeResource(this.getResources(), R.drawable.book_17);
                break;
            }
            case R.id.book19: {
                this.selectedBook.setBackgroundResource(0);
                this.selectedBook = (ImageButton)this.findViewById(R.id.book19);
                this.selectedBook.setBackgroundResource(R.drawable.selectedbutton);
                this.frameView = this.getLayoutInflater().inflate(R.layout.frame19, null);
                this.frameBitmap = BitmapFactory.decodeResource(this.getResources(), R.drawable.book_1);
                break;
            }
            case R.id.book2: {
                this.selectedBook.setBackgroundResource(0);
                this.selectedBook = (ImageButton)this.findViewById(R.id.book2);
                this.selectedBook.setBackgroundResource(R.drawable.selectedbutton);
                this.frameView = this.getLayoutInflater().inflate(R.layout.frame2, null);
                this.frameBitmap = BitmapFactory.decodeResource(this.getResources(), R.drawable.book_2);
                break;
            }
            case R.id.book22: {
                this.selectedBook.setBackgroundResource(0);
                this.selectedBook = (ImageButton)this.findViewById(R.id.book22);
                this.selectedBook.setBackgroundResource(R.drawable.selectedbutton);
                this.frameView = this.getLayoutInflater().inflate(R.layout.frame22, null);
                this.frameBitmap = BitmapFactory.decodeResource(this.getResources(), R.drawable.book_22);
                App.leftPanel = (LinearLayout)this.frameView.findViewById(R.id.layoutLeft);
                App.rightPanel = (LinearLayout)this.frameView.findViewById(R.id.layoutRight);
                this.frameType = 11;
                break;
            }
            case R.id.book5: {
                this.selectedBook.setBackgroundResource(0);
                this.selectedBook = (ImageButton)this.findViewById(R.id.book5);
                this.selectedBook.setBackgroundResource(R.drawable.selectedbutton);
                this.frameView = this.getLayoutInflater().inflate(R.layout.frame5, null);
                this.frameBitmap = BitmapFactory.decodeResource(this.getResources(), R.drawable.book_5);
                break;
            }
            case R.id.book6: {
                this.selectedBook.setBackgroundResource(0);
                this.selectedBook = (ImageButton)this.findViewById(R.id.book6);
                this.selectedBook.setBackgroundResource(R.drawable.selectedbutton);
                this.frameView = this.getLayoutInflater().inflate(R.layout.frame6, null);
                this.frameBitmap = BitmapFactory.decodeResource(this.getResources(), R.drawable.book_6);
                break;
            }
            case R.id.book9: {
                this.selectedBook.setBackgroundResource(0);
                this.selectedBook = (ImageButton)this.findViewById(R.id.book9);
                this.selectedBook.setBackgroundResource(R.drawable.selectedbutton);
                this.frameView = this.getLayoutInflater().inflate(R.layout.frame9, null);
                this.frameBitmap = BitmapFactory.decodeResource(this.getResources(), R.drawable.book_9);
                break;
            }
            default: {
                break;
            }
        }
        // Fits the frame inside the screen; resize_layout is then sized to the fitted frame so the
        // page views line up with the frame artwork.
        this.frameBitmap = this.scaleBitmap(this.frameBitmap, this.screenWidth, this.screenHeight);
        // All view references are taken again from the new layout, because the old ones belonged
        // to the view just removed.
        this.leftImageView = (ImageView)this.frameView.findViewById(R.id.left_image);
        this.rightImageView = (ImageView)this.frameView.findViewById(R.id.right_image);
        (this.frameImageView = (ImageView)this.frameView.findViewById(R.id.frame_image_frame1)).setImageBitmap(this.frameBitmap);
        (this.resizeLayout = (RelativeLayout)this.frameView.findViewById(R.id.resize_layout)).getLayoutParams().width = this.frameBitmap.getWidth();
        this.resizeLayout.getLayoutParams().height = this.frameBitmap.getHeight();
        this.addLeftButton = (ImageButton)this.frameView.findViewById(R.id.add_left);
        this.addRightButton = (ImageButton)this.frameView.findViewById(R.id.add_right);
        // Refills the pages from leftCurrent and rightCurrent. Only left set: left is shown and
        // becomes the selected side. Both set: both are shown and both add buttons hidden. Only
        // right set: right is shown and selected. Neither set: the middle branch is entered but
        // its inner test fails, so the new frame keeps both add buttons.
        if (this.rightCurrent == null && this.leftCurrent != null) {
            this.leftImageView.setImageBitmap(this.leftCurrent);
            this.addLeftButton.setVisibility(View.INVISIBLE);
            Book.selectedSide = "left";
            final int itemCount = App.itemCount;
        }
        else if (this.rightCurrent == null || this.leftCurrent != null) {
            if (this.leftCurrent != null && this.rightCurrent != null) {
                this.leftImageView.setImageBitmap(this.leftCurrent);
                this.rightImageView.setImageBitmap(this.rightCurrent);
                this.addLeftButton.setVisibility(View.INVISIBLE);
                this.addRightButton.setVisibility(View.INVISIBLE);
            }
        }
        else {
            this.rightImageView.setImageBitmap(this.rightCurrent);
            this.addRightButton.setVisibility(View.INVISIBLE);
            Book.selectedSide = "right";
            final int itemCount = App.itemCount;
        }
        // New touch listeners are needed because the image views are new; each gets the bitmap its
        // page now shows, which is null for an empty page.
        this.leftImageView.setOnTouchListener(new LeftTouchListener("left", this.leftCurrent, this.frameType));
        this.rightImageView.setOnTouchListener(new RightTouchListener("right", this.rightCurrent, this.frameType));
        this.addLeftButton.setOnClickListener(this.addLeftListener);
        this.addRightButton.setOnClickListener(this.addRightListener);
        App.editorLayout.addView(this.frameView);
        // Stickers are added after the frame, so as later children of the editor they draw above
        // it.
        if (this.stickerViews.size() > 0) {
            for (int i = 0; i < this.stickerViews.size(); ++i) {
                App.editorLayout.addView(this.stickerViews.get(i));
            }
        }
    }

    /**
     * Acts on four request/result pairs. 1888 with RESULT_OK: the camera photo goes to the crop
     * screen. 20 with RESULT_OK: the returned Uri goes to the crop screen. 20 with 21: the crop
     * screen finished and its file fills the selected page. 7 with 8: the effects screen finished
     * and its file replaces the selected page. Any other pair only dims the add-image button.
     */
    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // The add-image button was highlighted when the pick started, so it is dimmed whatever the
        // result.
        this.addImageButton.setColorFilter(this.getResources().getColor(R.color.buttonunselectedcolor2));
        this.addImageText.setTextColor(this.getResources().getColor(R.color.buttonunselectedcolor2));
        System.out.println("WWWWWWWWWWWWWWWWWWWWWWWWW  wwwwwdwddw2d " + resultCode);
        if (requestCode == 1888 && resultCode == RESULT_OK) {
            // On KitKat and below the camera returns either a data Uri or, without one, a small
            // bitmap in the "data" extra. That bitmap is written to the app's private temp file
            // and the crop screen gets the directory path with "From" set to "FromPath".
            if (this.sdkVersion <= Build.VERSION_CODES.KITKAT) {
                final Uri data = intent.getData();
                if (data != null) {
                    // try-with-resources closes the stream; a failed open prints the error and
                    // leaves pickedBitmap with its previous value.
                    try (InputStream openInputStream = this.getContentResolver().openInputStream(data)) {
                        this.pickedBitmap = BitmapFactory.decodeStream(openInputStream);
                    }
                    catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                else {
                    this.pickedBitmap = (Bitmap)intent.getExtras().get("data");
                    final ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                    this.pickedBitmap.compress(Bitmap.CompressFormat.JPEG, 100, bytes);
                }
                // saveToInternalStorage returns the directory, not the file; the fixed name
                // temp_100.png inside it is implied for the receiver.
                this.imagePath = this.saveToInternalStorage(this.pickedBitmap);
                System.out.println("!!!!!!!!!!!!!!!!!  !! Path bla bla bla  " + this.imagePath);
                // The crop screen is started under request 20, so its result comes back to the
                // request-20 blocks below.
                final Intent cropIntent = new Intent(this, CropActivity.class);
                cropIntent.putExtra("ImageForCrop", this.imagePath);
                cropIntent.putExtra("From", "FromPath");
                cropIntent.putExtra("value", Book.selectedSide);
                this.startActivityForResult(cropIntent, 20);
            }
            else if (this.sdkVersion >= Build.VERSION_CODES.KITKAT_WATCH && requestCode == 1888 && resultCode == RESULT_OK) {
                this.selectedUri = this.cameraUri;
                final Intent cropIntent = new Intent(this, CropActivity.class);
                cropIntent.putExtra("ImageForCrop", this.selectedUri.toString());
                cropIntent.putExtra("From", "uri");
                cropIntent.putExtra("value", Book.selectedSide);
                this.startActivityForResult(cropIntent, 20);
            }
        }
        // A Uri returned under request 20 is sent to the crop screen, which is started again under
        // the same request code.
        if (requestCode == 20 && resultCode == RESULT_OK) {
            this.selectedUri = intent.getData();
            final Intent cropIntent = new Intent(this, CropActivity.class);
            cropIntent.putExtra("ImageForCrop", this.selectedUri.toString());
            cropIntent.putExtra("From", "uri");
            cropIntent.putExtra("value", Book.selectedSide);
            this.startActivityForResult(cropIntent, 20);
        }
        // Result 21 is the crop screen's success. Its "crop_image_Uri" extra is a directory, and
        // temp_100.png inside it is decoded. If the file cannot be opened, the IOException is
        // printed and pickedBitmap keeps its previous value.
        if (requestCode == 20 && resultCode == 21) {
            this.imagePath = intent.getStringExtra("crop_image_Uri");
            try (InputStream in = new FileInputStream(new File(this.imagePath, "temp_100.png"))) {
                this.pickedBitmap = BitmapFactory.decodeStream(in);
            }
            catch (IOException e) {
                e.printStackTrace();
            }
            // The side went out as the "value" extra and comes back here; this returned value
            // decides which page is filled.
            Book.selectedSide = intent.getStringExtra("value");
            System.out.println("@@@@@@@@@@@@@@@@@@@@@  BBBB" + Book.selectedSide);
            if (Book.selectedSide.equals("left")) {
                final int itemCount = App.itemCount;
                // Loading a page hides its add button, shows the picture, and resets Original,
                // Current and the swap list together, with the flip flag back to unflipped, so
                // flip and swap start from the new picture.
                this.addLeftButton.setVisibility(View.INVISIBLE);
                this.leftImageView.setImageBitmap(this.pickedBitmap);
                this.leftBitmap = this.pickedBitmap;
                // Reading the bitmap back from the view gives the bitmap just set, so Original and
                // Current both point at the picked image.
                this.leftOriginal = this.leftCurrent = ((BitmapDrawable)this.leftImageView.getDrawable()).getBitmap();
                this.leftImages.clear();
                this.leftImages.add(this.pickedBitmap);
                this.leftUnflipped = Boolean.TRUE;
                // The old listener holds the previous bitmap, so a new one is attached with the
                // new picture.
                this.leftImageView.setOnTouchListener(new LeftTouchListener("left", this.leftCurrent, this.frameType));
            }
            else {
                final int itemCount = App.itemCount;
                this.addRightButton.setVisibility(View.INVISIBLE);
                this.rightImageView.setImageBitmap(this.pickedBitmap);
                this.rightBitmap = this.pickedBitmap;
                this.rightOriginal = this.rightCurrent = ((BitmapDrawable)this.rightImageView.getDrawable()).getBitmap();
                this.rightImages.clear();
                this.rightImages.add(this.pickedBitmap);
                this.rightUnflipped = Boolean.TRUE;
                this.rightImageView.setOnTouchListener(new RightTouchListener("right", this.rightCurrent, this.frameType));
            }
        }
        // Result 8 from the effects screen: its "ImageForEffects" extra is the directory of the
        // processed temp_100.png. The page is chosen by selectedSide as it was set when effects
        // were opened, and is reloaded the same way as after cropping.
        if (requestCode == 7 && resultCode == 8) {
            this.imagePath = intent.getStringExtra("ImageForEffects");
            try (InputStream in = new FileInputStream(new File(this.imagePath, "temp_100.png"))) {
                this.pickedBitmap = BitmapFactory.decodeStream(in);
            }
            catch (IOException e) {
                e.printStackTrace();
            }
            if (Book.selectedSide.equals("left")) {
                this.leftImageView.setImageBitmap(this.pickedBitmap);
                this.leftBitmap = this.pickedBitmap;
                this.leftOriginal = this.leftCurrent = ((BitmapDrawable)this.leftImageView.getDrawable()).getBitmap();
                this.leftImages.clear();
                this.leftImages.add(this.pickedBitmap);
                this.leftUnflipped = Boolean.TRUE;
                this.leftImageView.setOnTouchListener(new LeftTouchListener("left", this.leftCurrent, this.frameType));
            }
            else {
                this.rightImageView.setImageBitmap(this.pickedBitmap);
                this.rightBitmap = this.pickedBitmap;
                this.rightOriginal = this.rightCurrent = ((BitmapDrawable)this.rightImageView.getDrawable()).getBitmap();
                this.rightImages.clear();
                this.rightImages.add(this.pickedBitmap);
                this.rightUnflipped = Boolean.TRUE;
                this.rightImageView.setOnTouchListener(new RightTouchListener("right", this.rightCurrent, this.frameType));
            }
            // Dims the toolbar highlight and marks the main menu as open again.
            this.resetButtonColors();
            Book.mainMenuOpen = true;
        }
    }

    /**
     * Back first closes an open image picker. Only when no picker
     * is open does it show the exit confirmation, and it never finishes directly.
     */
    @Override
    public void onBackPressed() {
        if (this.imageSelection.getVisibility() == View.VISIBLE || this.addImageSelection.getVisibility() == View.VISIBLE) {
            this.imageSelection.setVisibility(View.INVISIBLE);
            this.addImageSelection.setVisibility(View.INVISIBLE);
            this.resetButtonColors();
        }
        else {
            this.exitLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Builds the full-screen editor: binds every view, shows the default frame with the frames
     * panel open, and attaches the click handlers. Storage permissions are requested here without
     * waiting for an answer; the camera and gallery buttons check them again before use.
     */
    @Override
    public void onCreate(final Bundle bundle) {
        super.onCreate(bundle);
        // FEATURE_NO_TITLE has to be requested before setContentView.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        this.setContentView(R.layout.activity_book);
        StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().build());
        // Both requests are fired at once, and their answers are not awaited here.
        this.requestWriteStoragePermission(51);
        this.requestReadStoragePermission(1);
        App.editorLayout = (RelativeLayout)this.findViewById(R.id.rootLayout_secondActivity);
        final RelativeLayout rootLayout = (RelativeLayout)this.findViewById(R.id.rootLayout_secondActivity1);
        (this.exitLayout = (RelativeLayout)this.findViewById(R.id.exit_activity_share)).setVisibility(View.INVISIBLE);
        this.addImageButton = (ImageButton)this.findViewById(R.id.Addimage);
        this.addImageText = (TextView)this.findViewById(R.id.Addimage_text);
        this.flipSelection = (RelativeLayout)this.findViewById(R.id.FlipImageSelection);
        this.flipHider = (ImageButton)this.findViewById(R.id.FlipHider);
        this.flipText = (TextView)this.findViewById(R.id.flip_text);
        this.flipLeftButton = (Button)this.findViewById(R.id.imageflip1);
        this.flipRightButton = (Button)this.findViewById(R.id.imageflip2);
        // Confirming exit resets the shared sticker count, so a new editor starts from zero toward
        // the limit of 8, then closes the activity.
        this.findViewById(R.id.yes).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                Book.this.exitLayout.setVisibility(View.INVISIBLE);
                App.itemCount = 0;
                Book.this.finish();
            }
        });
        // Declining only hides the confirmation.
        this.findViewById(R.id.no).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                Book.this.exitLayout.setVisibility(View.INVISIBLE);
            }
        });
        this.cameraButton = (ImageButton)this.findViewById(R.id.camera);
        this.galleryButton = (ImageButton)this.findViewById(R.id.gallery);
        this.chooseOptionLayout = (RelativeLayout)this.findViewById(R.id.choose_option);
        this.framesButton = (ImageButton)this.findViewById(R.id.framesbutton);
        this.saveButton = (ImageButton)this.findViewById(R.id.savebutton);
        this.framesText = (TextView)this.findViewById(R.id.framesbutton_text);
        this.stickerText = (TextView)this.findViewById(R.id.sticker_text);
        this.saveText = (TextView)this.findViewById(R.id.savebutton_text);
        this.filtersText = (TextView)this.findViewById(R.id.filtersbutton_text);
        this.addImageSelection = (RelativeLayout)this.findViewById(R.id.AddImageSelection);
        this.addLeftOption = (Button)this.findViewById(R.id.image01);
        this.addRightOption = (Button)this.findViewById(R.id.image02);
        this.cancelAddButton = (Button)this.findViewById(R.id.cancel01);
        // Created before any frame change can happen, since methodbook reads this list.
        this.stickerViews = new ArrayList<View>();
        this.filtersButton = (ImageButton)this.findViewById(R.id.filtersbutton);
        this.stickerButton = (ImageButton)this.findViewById(R.id.stickerbutton);
        // Static panels are rebound to this instance's views.
        Book.effectsScroll = (LinearLayout)this.findViewById(R.id.effectsscrollview);
        Book.framesScroll = (LinearLayout)this.findViewById(R.id.frames_scroll);
        Book.mainButtonLayout = (LinearLayout)this.findViewById(R.id.mainbuttonlayout);
        this.effectsLeftButton = (Button)this.findViewById(R.id.image1);
        this.effectsRightButton = (Button)this.findViewById(R.id.image2);
        this.imageSelection = (RelativeLayout)this.findViewById(R.id.ImageSelection);
        this.backFilterButton = (ImageButton)this.findViewById(R.id.back_filter);
        this.backFramesButton = (ImageButton)this.findViewById(R.id.back_frames);
        this.backStickersButton = (ImageButton)this.findViewById(R.id.back_stickers);
        this.cameraGalleryHider = (ImageButton)this.findViewById(R.id.C_G_hider);
        this.effectsSelectionHider = (ImageButton)this.findViewById(R.id.effects_selection);
        // Full display size in pixels, used as the fit box for frames and stickers.
        final DisplayMetrics displayMetrics = this.getResources().getDisplayMetrics();
        this.screenWidth = displayMetrics.widthPixels;
        this.screenHeight = displayMetrics.heightPixels;
        System.out.println("!!!!!!!!!!!!!!!!!!!!!! width" + this.screenWidth);
        System.out.println("!!!!!!!!!!!!!!!!!!!!!! height" + this.screenHeight);
        Book.stickersScroll = (LinearLayout)this.findViewById(R.id.stickers_scroll);
        this.flipButton = (ImageButton)this.findViewById(R.id.flip);
        this.cancelFlipButton = (Button)this.findViewById(R.id.cancelflip);
        // Default frame: the book drawable with layout frame01, matching the book1 button
        // highlighted below and the initial frameType of 1.
        this.frameBitmap = BitmapFactory.decodeResource(this.getResources(), R.drawable.book);
        this.frameBitmap = this.scaleBitmap(this.frameBitmap, this.screenWidth, this.screenHeight);
        this.frameView = this.getLayoutInflater().inflate(R.layout.frame01, null);
        this.leftImageView = (ImageView)this.frameView.findViewById(R.id.left_image);
        this.rightImageView = (ImageView)this.frameView.findViewById(R.id.right_image);
        App.leftPanel = (LinearLayout)this.frameView.findViewById(R.id.layoutLeft);
        App.rightPanel = (LinearLayout)this.frameView.findViewById(R.id.layoutRight);
        (this.frameImageView = (ImageView)this.frameView.findViewById(R.id.frame_image_frame1)).setImageBitmap(this.frameBitmap);
        (this.resizeLayout = (RelativeLayout)this.frameView.findViewById(R.id.resize_layout)).getLayoutParams().width = this.frameBitmap.getWidth();
        this.resizeLayout.getLayoutParams().height = this.frameBitmap.getHeight();
        this.addLeftButton = (ImageButton)this.frameView.findViewById(R.id.add_left);
        this.addRightButton = (ImageButton)this.frameView.findViewById(R.id.add_right);
        // No page is loaded yet, so both listeners get a null bitmap.
        this.leftImageView.setOnTouchListener(new LeftTouchListener("left", null, this.frameType));
        this.rightImageView.setOnTouchListener(new RightTouchListener("right", null, this.frameType));
        this.selectedBook = (ImageButton)this.findViewById(R.id.book1);
        this.selectedBook.setBackgroundResource(R.drawable.selectedbutton);
        // Start state: frames panel visible, main buttons, effects and stickers hidden, and the
        // frames button highlighted.
        Book.stickersOpen = false;
        Book.framesOpen = true;
        Book.mainMenuOpen = false;
        this.framesButton.setColorFilter(this.getResources().getColor(R.color.text_select));
        this.framesText.setTextColor(this.getResources().getColor(R.color.text_select));
        Book.mainButtonLayout.setVisibility(View.INVISIBLE);
        Book.effectsScroll.setVisibility(View.INVISIBLE);
        Book.stickersScroll.setVisibility(View.INVISIBLE);
        this.swapButton = (ImageButton)this.findViewById(R.id.swap);
        this.swapText = (TextView)this.findViewById(R.id.swap_text);
        Book.framesScroll.setVisibility(View.VISIBLE);
        (Book.selectedSticker = (ImageButton)this.findViewById(R.id.sticker1)).setBackgroundResource(0);
        App.editorLayout.addView(this.frameView);
        this.addRightButton.setOnClickListener(this.addRightListener);
        this.addLeftButton.setOnClickListener(this.addLeftListener);
        // Tapping the area behind the camera/gallery chooser closes it and clears highlights.
        this.cameraGalleryHider.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                Book.this.chooseOptionLayout.setVisibility(View.INVISIBLE);
                Book.this.resetButtonColors();
            }
        });
        // Tapping behind the effects page chooser closes it and clears highlights.
        this.effectsSelectionHider.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                Book.this.imageSelection.setVisibility(View.INVISIBLE);
                Book.this.resetButtonColors();
            }
        });
        // Flip highlights its button for 500 ms, then shows it in text_select2. With no page it
        // shows a toast; with both pages it opens the left/right chooser; with one page it toggles
        // that page at once.
        this.flipButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                Book.framesOpen = false;
                final LinearLayout effects = Book.effectsScroll;
                Book.stickersOpen = false;
                Book.mainMenuOpen = true;
                Book.framesScroll.setVisibility(View.INVISIBLE);
                Book.stickersScroll.setVisibility(View.INVISIBLE);
                Book.mainButtonLayout.setVisibility(View.VISIBLE);
                Book.this.resetButtonColors();
                Book.this.flipButton.setColorFilter(Book.this.getResources().getColor(R.color.text_select));
                Book.this.flipText.setTextColor(Book.this.getResources().getColor(R.color.text_select));
                // The delayed runnable only changes colours; the flip itself happens immediately
                // below.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Book.this.flipButton.setColorFilter(Book.this.getResources().getColor(R.color.text_select2));
                        Book.this.flipText.setTextColor(Book.this.getResources().getColor(R.color.text_select2));
                    }
                }, 500L);
                if (Book.this.rightImageView.getDrawable() == null && Book.this.leftImageView.getDrawable() == null) {
                    Toast.makeText(Book.this, "Add images to flip.", Toast.LENGTH_SHORT).show();
                    Book.this.resetButtonColors();
                }
                else if (Book.this.rightImageView.getDrawable() != null && Book.this.leftImageView.getDrawable() != null) {
                    // The chooser's left and right buttons, further down, perform the flip.
                    Book.this.flipSelection.setVisibility(View.VISIBLE);
                }
                else if (Book.this.rightImageView.getDrawable() != null && Book.this.leftImageView.getDrawable() == null) {
                    Book.selectedSide = "right";
                    final int itemCount = App.itemCount;
                    // Toggles between a mirror of rightOriginal and rightOriginal itself, and
                    // switches the button icon between flip2 and flip1 to match.
                    if (Book.this.rightUnflipped) {
                        Book.this.rightUnflipped = Boolean.FALSE;
                        Book.this.rightImageView.setImageBitmap(Book.flipImage(Book.this.rightOriginal, 2));
                        Book.this.flipButton.setImageResource(R.drawable.flip2);
                    }
                    else {
                        Book.this.rightUnflipped = Boolean.TRUE;
                        Book.this.rightImageView.setImageBitmap(Book.this.rightOriginal);
                        Book.this.flipButton.setImageResource(R.drawable.flip1);
                    }
                    // Current follows what is shown, so a later frame change keeps the mirrored
                    // state.
                    Book.this.rightCurrent = ((BitmapDrawable)Book.this.rightImageView.getDrawable()).getBitmap();
                }
                else {
                    Book.selectedSide = "left";
                    final int itemCount = App.itemCount;
                    if (Book.this.leftUnflipped) {
                        Book.this.leftUnflipped = Boolean.FALSE;
                        Book.this.leftImageView.setImageBitmap(Book.flipImage(Book.this.leftOriginal, 2));
                        Book.this.flipButton.setImageResource(R.drawable.flip2);
                    }
                    else {
                        Book.this.leftUnflipped = Boolean.TRUE;
                        Book.this.leftImageView.setImageBitmap(Book.this.leftOriginal);
                        Book.this.flipButton.setImageResource(R.drawable.flip1);
                    }
                    Book.this.leftCurrent = ((BitmapDrawable)Book.this.leftImageView.getDrawable()).getBitmap();
                }
            }
        });
        // Closing the flip chooser without a choice leaves both pages as they are.
        this.flipHider.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                Book.this.flipSelection.setVisibility(View.INVISIBLE);
                Book.this.resetButtonColors();
            }
        });
        // Chooser choice for the left page: closes the chooser and toggles the left page as in the
        // one-page case above.
        this.flipLeftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                Book.this.flipSelection.setVisibility(View.INVISIBLE);
                Book.selectedSide = "left";
                final int itemCount = App.itemCount;
                if (Book.this.leftUnflipped) {
                    Book.this.leftUnflipped = Boolean.FALSE;
                    Book.this.leftImageView.setImageBitmap(Book.flipImage(Book.this.leftOriginal, 2));
                    Book.this.flipButton.setImageResource(R.drawable.flip2);
                }
                else {
                    Book.this.leftUnflipped = Boolean.TRUE;
                    Book.this.leftImageView.setImageBitmap(Book.this.leftOriginal);
                    Book.this.flipButton.setImageResource(R.drawable.flip1);
                }
                Book.this.leftCurrent = ((BitmapDrawable)Book.this.leftImageView.getDrawable()).getBitmap();
            }
        });
        // Right-page counterpart of the left flip choice.
        this.flipRightButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                Book.this.flipSelection.setVisibility(View.INVISIBLE);
                Book.selectedSide = "right";
                final int itemCount = App.itemCount;
                if (Book.this.rightUnflipped) {
                    Book.this.rightUnflipped = Boolean.FALSE;
                    Book.this.rightImageView.setImageBitmap(flipImage(Book.this.rightOriginal, 2));
                    Book.this.flipButton.setImageResource(R.drawable.flip2);
                }
                else {
                    Book.this.rightUnflipped = Boolean.TRUE;
                    Book.this.rightImageView.setImageBitmap(Book.this.rightOriginal);
                    Book.this.flipButton.setImageResource(R.drawable.flip1);
                }
                Book.this.rightCurrent = ((BitmapDrawable)Book.this.rightImageView.getDrawable()).getBitmap();
            }
        });
        // Cancel closes the flip chooser and clears highlights without flipping.
        this.cancelFlipButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                Book.this.flipSelection.setVisibility(View.INVISIBLE);
                Book.this.resetButtonColors();
            }
        });
        // Swap acts only with both pages shown. The first press shows each side's loaded picture
        // on the opposite page and points Original and Current at it; the next press restores
        // them. Because it reads the loaded pictures from the lists, a page that was mirrored is
        // shown unmirrored after a swap, and the flip flags keep their values.
        this.swapButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                Book.this.swapButton.setColorFilter(Book.this.getResources().getColor(R.color.text_select));
                Book.this.swapText.setTextColor(Book.this.getResources().getColor(R.color.text_select));
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Book.this.swapButton.setColorFilter(Book.this.getResources().getColor(R.color.text_select2));
                        Book.this.swapText.setTextColor(Book.this.getResources().getColor(R.color.text_select2));
                    }
                }, 500L);
                if (Book.this.rightImageView.getDrawable() == null && Book.this.leftImageView.getDrawable() == null) {
                    Toast.makeText(Book.this, "Add images to swap.", Toast.LENGTH_SHORT).show();
                }
                else if (Book.this.rightImageView.getDrawable() != null && Book.this.leftImageView.getDrawable() != null) {
                    // Example: left loaded A, right loaded B. Press 1: left shows B, right shows
                    // A, unswapped becomes false. Press 2: left shows A, right shows B, unswapped
                    // is true again.
                    if (Book.this.unswapped) {
                        Book.this.rightImageView.setImageBitmap(Book.this.leftImages.get(0));
                        Book.this.leftImageView.setImageBitmap(Book.this.rightImages.get(0));
                        Book.this.unswapped = Boolean.FALSE;
                        Book.this.rightOriginal = Book.this.leftImages.get(0);
                        Book.this.leftOriginal = Book.this.rightImages.get(0);
                        Book.this.rightCurrent = Book.this.leftImages.get(0);
                        Book.this.leftCurrent = Book.this.rightImages.get(0);
                    }
                    else {
                        Book.this.rightImageView.setImageBitmap(Book.this.rightImages.get(0));
                        Book.this.leftImageView.setImageBitmap(Book.this.leftImages.get(0));
                        Book.this.unswapped = Boolean.TRUE;
                        Book.this.leftOriginal = Book.this.leftImages.get(0);
                        Book.this.rightOriginal = Book.this.rightImages.get(0);
                        Book.this.leftCurrent = Book.this.leftImages.get(0);
                        Book.this.rightCurrent = Book.this.rightImages.get(0);
                    }
                }
                else if (Book.this.rightImageView.getDrawable() != null) {
                    Book.this.leftImageView.getDrawable();
                }
            }
        });
        // Shows the main buttons in place of the frames and sticker panels and toggles the
        // left/right chooser for adding a picture.
        this.addImageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                Book.framesOpen = false;
                final LinearLayout effects = Book.effectsScroll;
                Book.stickersOpen = false;
                Book.mainMenuOpen = true;
                Book.this.resetButtonColors();
                Book.this.addImageButton.setColorFilter(Book.this.getResources().getColor(R.color.text_select));
                Book.this.addImageText.setTextColor(Book.this.getResources().getColor(R.color.text_select));
                Book.mainButtonLayout.setVisibility(View.VISIBLE);
                Book.framesScroll.setVisibility(View.INVISIBLE);
                Book.stickersScroll.setVisibility(View.INVISIBLE);
                if (Book.this.addImageSelection.getVisibility() == View.VISIBLE) {
                    Book.this.addImageSelection.setVisibility(View.INVISIBLE);
                }
                else {
                    Book.this.addImageSelection.setVisibility(View.VISIBLE);
                }
            }
        });
        // Toggles the sticker panel; stickersOpen ends up matching whether the panel is now
        // visible.
        this.stickerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                boolean shown = false;
                Book.framesOpen = false;
                final LinearLayout effects = Book.effectsScroll;
                Book.mainMenuOpen = false;
                Book.this.resetButtonColors();
                Book.this.stickerButton.setColorFilter(Book.this.getResources().getColor(R.color.text_select));
                Book.this.stickerText.setTextColor(Book.this.getResources().getColor(R.color.text_select));
                Book.mainButtonLayout.setVisibility(View.INVISIBLE);
                Book.framesScroll.setVisibility(View.INVISIBLE);
                if (Book.stickersScroll.getVisibility() == View.VISIBLE) {
                    Book.stickersScroll.setVisibility(View.INVISIBLE);
                }
                else {
                    Book.stickersScroll.setVisibility(View.VISIBLE);
                    shown = true;
                }
                Book.stickersOpen = shown;
            }
        });
        // Moves from the side chooser to the source chooser: remembers the left page, then shows
        // the camera/gallery options.
        this.addLeftOption.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                Book.this.addImageSelection.setVisibility(View.INVISIBLE);
                Book.this.chooseOptionLayout.setVisibility(View.VISIBLE);
                Book.selectedSide = "left";
                final int itemCount = App.itemCount;
            }
        });
        this.addRightOption.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                Book.this.addImageSelection.setVisibility(View.INVISIBLE);
                Book.this.chooseOptionLayout.setVisibility(View.VISIBLE);
                Book.selectedSide = "right";
                final int itemCount = App.itemCount;
            }
        });
        // Cancels the side chooser and clears highlights.
        this.cancelAddButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                Book.this.addImageSelection.setVisibility(View.INVISIBLE);
                Book.this.resetButtonColors();
            }
        });
        // Effects for the left page, chosen from the two-page chooser: the shown bitmap is written
        // to temp_100.png and the effects screen gets its directory under request 7. The view must
        // hold a BitmapDrawable; this chooser is only shown when both pages have drawables.
        this.effectsLeftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                Book.stickersOpen = false;
                Book.framesOpen = false;
                final LinearLayout effects = Book.effectsScroll;
                Book.mainMenuOpen = true;
                Book.this.imageSelection.setVisibility(View.INVISIBLE);
                Book.selectedSide = "left";
                final Bitmap bitmap = ((BitmapDrawable)Book.this.leftImageView.getDrawable()).getBitmap();
                Book.this.imagePath = Book.this.saveToInternalStorage(bitmap);
                final Intent intent = new Intent(Book.this, EffectsActivity.class);
                intent.putExtra("ImageForEffects", Book.this.imagePath);
                Book.this.startActivityForResult(intent, 7);
            }
        });
        // Right-page counterpart: the right page's shown bitmap goes to the effects screen.
        this.effectsRightButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                Book.stickersOpen = false;
                Book.framesOpen = false;
                Book.mainMenuOpen = true;
                final LinearLayout effects = Book.effectsScroll;
                Book.this.imageSelection.setVisibility(View.INVISIBLE);
                Book.selectedSide = "right";
                final Bitmap bitmap = ((BitmapDrawable)Book.this.rightImageView.getDrawable()).getBitmap();
                Book.this.imagePath = Book.this.saveToInternalStorage(bitmap);
                final Intent intent = new Intent(Book.this, EffectsActivity.class);
                intent.putExtra("ImageForEffects", Book.this.imagePath);
                Book.this.startActivityForResult(intent, 7);
            }
        });
        // A tap on the editor background takes the current sticker out of edit mode and clears the
        // sticker button highlight.
        App.editorLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                if (Book.this.currentSticker != null) {
                    Book.this.currentSticker.setInEdit(false);
                    Book.selectedSticker.setBackgroundResource(0);
                }
            }
        });
        // Back buttons on the panels return to the main buttons and clear highlights.
        this.backFilterButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                Book.mainButtonLayout.setVisibility(View.VISIBLE);
                Book.mainMenuOpen = true;
                final LinearLayout effects = Book.effectsScroll;
                Book.this.resetButtonColors();
            }
        });
        // Closing frames from its back button also clears framesOpen.
        this.backFramesButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                Book.this.resetButtonColors();
                Book.mainButtonLayout.setVisibility(View.VISIBLE);
                Book.mainMenuOpen = true;
                Book.framesScroll.setVisibility(View.INVISIBLE);
                Book.framesOpen = false;
            }
        });
        // Closing stickers from its back button also clears stickersOpen.
        this.backStickersButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                Book.this.resetButtonColors();
                Book.mainButtonLayout.setVisibility(View.VISIBLE);
                Book.mainMenuOpen = true;
                Book.stickersScroll.setVisibility(View.INVISIBLE);
                Book.stickersOpen = false;
            }
        });
        // Any sticker in edit mode is taken out of it before the editor is captured.
        this.saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                if (Book.this.currentSticker != null) {
                    Book.this.currentSticker.setInEdit(false);
                }
                Book.this.resetButtonColors();
                // saveImage captures and writes the editor during this call; the panels are hidden
                // only after it returns.
                Book.this.saveImage(view);
                Book.framesScroll.setVisibility(View.INVISIBLE);
                Book.stickersScroll.setVisibility(View.INVISIBLE);
            }
        });
        // Filters: no page shows a toast and dims the button again; one page goes straight to
        // effects for that page; two pages open the left/right chooser.
        this.filtersButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                Book.this.resetButtonColors();
                Book.this.filtersButton.setColorFilter(Book.this.getResources().getColor(R.color.text_select));
                Book.this.filtersText.setTextColor(Book.this.getResources().getColor(R.color.text_select));
                Book.stickersOpen = false;
                Book.framesOpen = false;
                if (Book.this.rightImageView.getDrawable() == null && Book.this.leftImageView.getDrawable() == null) {
                    Toast.makeText(Book.this, "Add images to apply effects.", Toast.LENGTH_SHORT).show();
                    Book.this.filtersButton.setColorFilter(Book.this.getResources().getColor(R.color.buttonunselectedcolor2));
                    Book.this.filtersText.setTextColor(Book.this.getResources().getColor(R.color.buttonunselectedcolor2));
                }
                else {
                    // Exactly one page is filled here, since the both-empty case was handled
                    // above.
                    if (Book.this.rightImageView.getDrawable() == null || Book.this.leftImageView.getDrawable() == null) {
                        final Intent intent;
                        if (Book.this.rightImageView.getDrawable() != null && Book.this.leftImageView.getDrawable() == null) {
                            Book.selectedSide = "right";
                            final int itemCount = App.itemCount;
                            Book.mainMenuOpen = true;
                            Book.framesScroll.setVisibility(View.INVISIBLE);
                            Book.stickersScroll.setVisibility(View.INVISIBLE);
                            final LinearLayout effects = Book.effectsScroll;
                            final Bitmap bitmap = ((BitmapDrawable)Book.this.rightImageView.getDrawable()).getBitmap();
                            Book.this.imagePath = Book.this.saveToInternalStorage(bitmap);
                            intent = new Intent(Book.this, EffectsActivity.class);
                        }
                        else {
                            Book.selectedSide = "left";
                            final int itemCount = App.itemCount;
                            Book.mainMenuOpen = true;
                            Book.framesScroll.setVisibility(View.INVISIBLE);
                            Book.stickersScroll.setVisibility(View.INVISIBLE);
                            final LinearLayout effects = Book.effectsScroll;
                            final Bitmap bitmap = ((BitmapDrawable)Book.this.leftImageView.getDrawable()).getBitmap();
                            Book.this.imagePath = Book.this.saveToInternalStorage(bitmap);
                            intent = new Intent(Book.this, EffectsActivity.class);
                        }
                        intent.putExtra("ImageForEffects", Book.this.imagePath);
                        Book.this.startActivityForResult(intent, 7);
                        Book.this.resetButtonColors();
                        return;
                    }
                    // Both pages filled: the left/right chooser decides which page goes to
                    // effects.
                    Book.this.imageSelection.setVisibility(View.VISIBLE);
                    Book.framesScroll.setVisibility(View.INVISIBLE);
                    Book.stickersScroll.setVisibility(View.INVISIBLE);
                }
                final LinearLayout effects = Book.effectsScroll;
            }
        });
        // Toggles the frames panel; framesOpen ends up matching its visibility.
        this.framesButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                boolean shown = false;
                Book.stickersOpen = false;
                final LinearLayout effects = Book.effectsScroll;
                Book.mainMenuOpen = false;
                Book.this.resetButtonColors();
                Book.this.framesButton.setColorFilter(Book.this.getResources().getColor(R.color.text_select));
                Book.this.framesText.setTextColor(Book.this.getResources().getColor(R.color.text_select));
                Book.mainButtonLayout.setVisibility(View.INVISIBLE);
                Book.stickersScroll.setVisibility(View.INVISIBLE);
                if (Book.framesScroll.getVisibility() == View.VISIBLE) {
                    Book.framesScroll.setVisibility(View.INVISIBLE);
                }
                else {
                    Book.framesScroll.setVisibility(View.VISIBLE);
                    shown = true;
                }
                Book.framesOpen = shown;
            }
        });
        // The camera needs both storage permissions already granted. The && short-circuits: if
        // write access is missing only the write request is made, and this tap launches nothing,
        // so the user taps again after granting. Any exception is swallowed.
        this.cameraButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                Book.this.chooseOptionLayout.setVisibility(View.INVISIBLE);
                try {
                    if (Book.this.requestWriteStoragePermission(51) && Book.this.requestReadStoragePermission(1)) {
                        if (Book.this.sdkVersion <= Build.VERSION_CODES.KITKAT) {
                            System.out.println("AAAAAAAAAAAAAAAAAAAA  entered 1");
                            Book.this.Camera(view);
                        }
                        else {
                            Book.this.openCamera(view);
                        }
                    }
                }
                catch (Exception ex) {}
            }
        });
        // Same permission rule as the camera button, then opens the gallery picker.
        this.galleryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                Book.this.chooseOptionLayout.setVisibility(View.INVISIBLE);
                try {
                    if (Book.this.requestWriteStoragePermission(51) && Book.this.requestReadStoragePermission(1)) {
                        Book.this.openGallery(view);
                    }
                }
                catch (Exception ex) {}
            }
        });
    }

    /**
     * Releases the bitmaps this activity created; each null check skips a bitmap that was never
     * set. leftCurrent can be the same object as leftBitmap, and recycling a bitmap a second time
     * has no effect.
     */
    @Override
    public void onDestroy() {
        if (this.rightBitmap != null) {
            this.rightBitmap.recycle();
            this.rightBitmap = null;
        }
        if (this.leftBitmap != null) {
            this.leftBitmap.recycle();
            this.leftBitmap = null;
        }
        if (this.frameBitmap != null) {
            this.frameBitmap.recycle();
            this.frameBitmap = null;
        }
        if (this.leftCurrent != null) {
            this.leftCurrent.recycle();
            this.leftCurrent = null;
        }
        if (this.rightCurrent != null) {
            this.rightCurrent.recycle();
            this.rightCurrent = null;
        }
        if (this.stickerSource != null) {
            this.stickerSource.recycle();
            this.stickerSource = null;
        }
        if (this.stickerBitmap != null) {
            this.stickerBitmap.recycle();
            this.stickerBitmap = null;
        }
        if (this.savedBitmap != null) {
            this.savedBitmap.recycle();
            this.savedBitmap = null;
        }
        super.onDestroy();
    }

    @Override
    public void onRestoreInstanceState(final Bundle bundle) {
        super.onRestoreInstanceState(bundle);
        // Restores the camera output Uri, so a photo taken while the activity was being recreated
        // is still found under request 1888.
        this.cameraUri = (Uri)bundle.getParcelable("picUri");
        System.out.println("~~~~~~~~~~~~~~~~~~~~~~~~~ ~ ~~~ ~ onRestoreInstance selecteduri" + this.cameraUri);
    }

    @Override
    public void onSaveInstanceState(final Bundle bundle) {
        super.onSaveInstanceState(bundle);
        // Saved even when null; restore then reads back null.
        bundle.putParcelable("picUri", this.cameraUri);
    }

    /**
     * Newer camera flow. Nothing happens when no app handles the capture intent or the temp file
     * cannot be created. Otherwise cameraUri becomes a FileProvider Uri for the new file, whose
     * authority must match the provider declared for the app, and the camera is asked to write the
     * full photo there through the "output" extra.
     */
    public void openCamera(final View view) {
        final Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
        if (intent.resolveActivity(this.getPackageManager()) != null) {
            File photoFile = null;
            try {
                photoFile = this.createImageFile();
                System.out.println("#### photoFile " + photoFile);
            }
            catch (IOException ex) {}
            if (photoFile != null) {
                this.cameraUri = FileProvider.getUriForFile(this, "com.dalladex.bookphotoeditor.fileprovider", photoFile);
                intent.putExtra("output", this.cameraUri);
                this.startActivityForResult(intent, 1888);
            }
        }
    }

    public void openGallery(final View view) {
        if (!this.isInBackground(this)) {
            final Intent intent = new Intent("android.intent.action.GET_CONTENT");
            intent.setDataAndType(Uri.parse(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).getPath()), "image/*");
            // The chooser's result arrives under request 20, the same code the crop screen uses.
            this.startActivityForResult(Intent.createChooser(intent, "Select Picture"), 20);
        }
    }

    /**
     * Writes the bitmap as PNG to temp_100.png in the app's private "BookPhotoEditor" directory
     * and returns the directory path. Every call overwrites the same file, so each hand-off to the
     * crop or effects screen replaces the previous one.
     */
    public String saveToInternalStorage(final Bitmap bitmap) {
        final File dir = new ContextWrapper(this.getApplicationContext()).getDir("BookPhotoEditor", Context.MODE_PRIVATE);
        final File file = new File(dir, "temp_100.png");
        FileOutputStream fileOutputStream = null;
        try {
            fileOutputStream = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, fileOutputStream);
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
        finally {
            try {
                fileOutputStream.close();
            }
            catch (IOException ex) {
                ex.printStackTrace();
            }
        }
        return dir.getAbsolutePath();
    }

    /**
     * Returns true only when the permission is already held, or on versions below M where
     * permissions are granted at install; otherwise it starts a request and returns false at once,
     * without waiting for the user's answer.
     */
    public final boolean requestReadStoragePermission(final int requestCode) {
        boolean granted = false;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && this.checkSelfPermission("android.permission.READ_EXTERNAL_STORAGE") != PackageManager.PERMISSION_GRANTED) {
            this.requestPermissions(new String[] { "android.permission.READ_EXTERNAL_STORAGE" }, requestCode);
        }
        else {
            granted = true;
        }
        return granted;
    }

    /**
     * Same rule as the read check, for write access.
     */
    public final boolean requestWriteStoragePermission(final int requestCode) {
        boolean granted = false;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && this.checkSelfPermission("android.permission.WRITE_EXTERNAL_STORAGE") != PackageManager.PERMISSION_GRANTED) {
            this.requestPermissions(new String[] { "android.permission.WRITE_EXTERNAL_STORAGE" }, requestCode);
        }
        else {
            granted = true;
        }
        return granted;
    }

    /**
     * Dims all seven toolbar buttons and their labels. Handlers call it before highlighting their
     * own button.
     */
    public void resetButtonColors() {
        this.framesButton.setColorFilter(this.getResources().getColor(R.color.buttonunselectedcolor2));
        this.framesText.setTextColor(this.getResources().getColor(R.color.buttonunselectedcolor2));
        this.filtersButton.setColorFilter(this.getResources().getColor(R.color.buttonunselectedcolor2));
        this.filtersText.setTextColor(this.getResources().getColor(R.color.buttonunselectedcolor2));
        this.stickerButton.setColorFilter(this.getResources().getColor(R.color.buttonunselectedcolor2));
        this.stickerText.setTextColor(this.getResources().getColor(R.color.buttonunselectedcolor2));
        this.saveButton.setColorFilter(this.getResources().getColor(R.color.buttonunselectedcolor2));
        this.saveText.setTextColor(this.getResources().getColor(R.color.buttonunselectedcolor2));
        this.addImageButton.setColorFilter(this.getResources().getColor(R.color.buttonunselectedcolor2));
        this.addImageText.setTextColor(this.getResources().getColor(R.color.buttonunselectedcolor2));
        this.flipButton.setColorFilter(this.getResources().getColor(R.color.buttonunselectedcolor2));
        this.flipText.setTextColor(this.getResources().getColor(R.color.buttonunselectedcolor2));
        this.swapButton.setColorFilter(this.getResources().getColor(R.color.buttonunselectedcolor2));
        this.swapText.setTextColor(this.getResources().getColor(R.color.buttonunselectedcolor2));
    }

    /**
     * Creates an empty, uniquely named .jpg in the app's external Pictures directory. The prefix
     * holds the current time as yyyyMMdd_HHmmss and createTempFile adds random digits before the
     * suffix, so two photos taken in the same second still get different names.
     */
    public final File createImageFile() throws IOException {
        final File file = File.createTempFile("JPEG_" + new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date()) + "_", ".jpg", this.getExternalFilesDir(Environment.DIRECTORY_PICTURES));
        final String absolutePath = file.getAbsolutePath();
        System.out.println("@@@@@@@@@@ camerafile" + absolutePath);
        return file;
    }

    // True when the top running task belongs to another package
    public boolean isInBackground(final Context context) {
        try {
            // Only the top task is requested. An empty list or any exception counts as being in
            // front.
            final List<ActivityManager.RunningTaskInfo> runningTasks = ((ActivityManager)context.getSystemService(Context.ACTIVITY_SERVICE)).getRunningTasks(1);
            if (!runningTasks.isEmpty() && !runningTasks.get(0).topActivity.getPackageName().equals(context.getPackageName())) {
                return true;
            }
        }
        catch (Exception ex) {}
        return false;
    }

    /**
     * Click handler for the sticker buttons. With 8 stickers already placed it shows a toast and
     * adds nothing. Otherwise it highlights the pressed button, decodes its drawable, fits it to
     * the screen, builds a BookPage with scale limits, icons and a start position, and adds it to
     * the editor in edit mode. An id with no case reuses the previous stickerSource.
     */
    public void methodstickers(final View view) {
        if (App.itemCount >= 8) {
            Toast.makeText(this.getApplicationContext(), "Please remove some stickers to add new ones!", Toast.LENGTH_SHORT).show();
            Book.selectedSticker.setBackgroundResource(0);
            return;
        }
        switch (view.getId()) {
            case R.id.sticker1: {
                // Each case clears the previous highlight, highlights the pressed button and
                // decodes its own drawable.
                Book.selectedSticker.setBackgroundResource(0);
                (Book.selectedSticker = (ImageButton)this.findViewById(R.id.sticker1)).setBackgroundResource(R.drawable.selectedbuttongradient);
                this.stickerSource = BitmapFactory.decodeResource(this.getResources(), R.drawable.sticker_1);
                break;
            }
            case R.id.sticker10: {
                Book.selectedSticker.setBackgroundResource(0);
                (Book.selectedSticker = (ImageButton)this.findViewById(R.id.sticker10)).setBackgroundResource(R.drawable.selectedbuttongradient);
                this.stickerSource = BitmapFactory.decodeResource(this.getResources(), R.drawable.sticker_10);
                break;
            }
            case R.id.sticker11: {
                Book.selectedSticker.setBackgroundResource(0);
                (Book.selectedSticker = (ImageButton)this.findViewById(R.id.sticker11)).setBackgroundResource(R.drawable.selectedbuttongradient);
                this.stickerSource = BitmapFactory.decodeResource(this.getResources(), R.drawable.sticker_11);
                break;
            }
            case R.id.sticker12: {
                Book.selectedSticker.setBackgroundResource(0);
                (Book.selectedSticker = (ImageButton)this.findViewById(R.id.sticker12)).setBackgroundResource(R.drawable.selectedbuttongradient);
                this.stickerSource = BitmapFactory.decodeResource(this.getResources(), R.drawable.sticker_12);
                break;
            }
            case R.id.sticker13: {
                Book.selectedSticker.setBackgroundResource(0);
                (Book.selectedSticker = (ImageButton)this.findViewById(R.id.sticker13)).setBackgroundResource(R.drawable.selectedbuttongradient);
                this.stickerSource = BitmapFactory.decodeResource(this.getResources(), R.drawable.sticker_13);
                break;
            }
            case R.id.sticker14: {
                Book.selectedSticker.setBackgroundResource(0);
                (Book.selectedSticker = (ImageButton)this.findViewById(R.id.sticker14)).setBackgroundResource(R.drawable.selectedbuttongradient);
                this.stickerSource = BitmapFactory.decodeResource(this.getResources(), R.drawable.sticker_14);
                break;
            }
            case R.id.sticker15: {
                Book.selectedSticker.setBackgroundResource(0);
                (Book.selectedSticker = (ImageButton)this.findViewById(R.id.sticker15)).setBackgroundResource(R.drawable.selectedbuttongradient);
                this.stickerSource = BitmapFactory.decodeResource(this.getResources(), R.drawable.sticker_15);
                break;
            }
            case R.id.sticker16: {
                Book.selectedSticker.setBackgroundResource(0);
                (Book.selectedSticker = (ImageButton)this.findViewById(R.id.sticker16)).setBackgroundResource(R.drawable.selectedbuttongradient);
                this.stickerSource = BitmapFactory.decodeResource(this.getResources(), R.drawable.sticker_16);
                break;
            }
            case R.id.sticker17: {
                Book.selectedSticker.setBackgroundResource(0);
                (Book.selectedSticker = (ImageButton)this.findViewById(R.id.sticker17)).setBackgroundResource(R.drawable.selectedbuttongradient);
                this.stickerSource = BitmapFactory.decodeResource(this.getResources(), R.drawable.sticker_17);
                break;
            }
            case R.id.sticker18: {
                Book.selectedSticker.setBackgroundResource(0);
                (Book.selectedSticker = (ImageButton)this.findViewById(R.id.sticker18)).setBackgroundResource(R.drawable.selectedbuttongradient);
                this.stickerSource = BitmapFactory.decodeResource(this.getResources(), R.drawable.sticker_18);
                break;
            }
            case R.id.sticker2: {
                Book.selectedSticker.setBackgroundResource(0);
                (Book.selectedSticker = (ImageButton)this.findViewById(R.id.sticker2)).setBackgroundResource(R.drawable.selectedbuttongradient);
                this.stickerSource = BitmapFactory.decodeResource(this.getResources(), R.drawable.sticker_2);
                break;
            }
            case R.id.sticker3: {
                Book.selectedSticker.setBackgroundResource(0);
                (Book.selectedSticker = (ImageButton)this.findViewById(R.id.sticker3)).setBackgroundResource(R.drawable.selectedbuttongradient);
                this.stickerSource = BitmapFactory.decodeResource(this.getResources(), R.drawable.sticker_3);
                break;
            }
            case R.id.sticker4: {
                Book.selectedSticker.setBackgroundResource(0);
                (Book.selectedSticker = (ImageButton)this.findViewById(R.id.sticker4)).setBackgroundResource(R.drawable.selectedbuttongradient);
                this.stickerSource = BitmapFactory.decodeResource(this.getResources(), R.drawable.sticker_4);
                break;
            }
            case R.id.sticker5: {
                Book.selectedSticker.setBackgroundResource(0);
                (Book.selectedSticker = (ImageButton)this.findViewById(R.id.sticker5)).setBackgroundResource(R.drawable.selectedbuttongradient);
                this.stickerSource = BitmapFactory.decodeResource(this.getResources(), R.drawable.sticker_5);
                break;
            }
            case R.id.sticker6: {
                Book.selectedSticker.setBackgroundResource(0);
                (Book.selectedSticker = (ImageButton)this.findViewById(R.id.sticker6)).setBackgroundResource(R.drawable.selectedbuttongradient);
                this.stickerSource = BitmapFactory.decodeResource(this.getResources(), R.drawable.sticker_6);
                break;
            }
            case R.id.sticker7: {
                Book.selectedSticker.setBackgroundResource(0);
                (Book.selectedSticker = (ImageButton)this.findViewById(R.id.sticker7)).setBackgroundResource(R.drawable.selectedbuttongradient);
                this.stickerSource = BitmapFactory.decodeResource(this.getResources(), R.drawable.sticker_7);
                break;
            }
            case R.id.sticker8: {
                Book.selectedSticker.setBackgroundResource(0);
                (Book.selectedSticker = (ImageButton)this.findViewById(R.id.sticker8)).setBackgroundResource(R.drawable.selectedbuttongradient);
                this.stickerSource = BitmapFactory.decodeResource(this.getResources(), R.drawable.sticker_8);
                break;
            }
            case R.id.sticker9: {
                Book.selectedSticker.setBackgroundResource(0);
                (Book.selectedSticker = (ImageButton)this.findViewById(R.id.sticker9)).setBackgroundResource(R.drawable.selectedbuttongradient);
                this.stickerSource = BitmapFactory.decodeResource(this.getResources(), R.drawable.sticker_9);
                break;
            }
            default: {
                break;
            }
        }
        final Bitmap source = this.stickerSource;
        // The previous sticker leaves edit mode before the new one is created.
        if (this.currentSticker != null) {
            this.currentSticker.setInEdit(false);
        }
        final BookPage sticker = new BookPage(this.getApplicationContext());
        // The sticker is fitted to the screen first, so the scale limits below are computed on the
        // fitted size.
        final Bitmap bitmap = this.scaleBitmap(source, this.screenWidth, this.screenHeight);
        this.stickerBitmap = bitmap;
        this.currentSticker = sticker;
        // App.bookItem mirrors currentSticker for other classes.
        App.bookItem = sticker;
        App.editorLayout.getWidth();
        App.editorLayout.getHeight();
        sticker.matrix.reset();
        sticker.bitmap = bitmap;
        // Half of the sticker's diagonal, computed from its width and height.
        sticker.halfDiagonal = Math.hypot(bitmap.getWidth(), sticker.bitmap.getHeight()) / 2.0;
        // The longer side of the sticker sets both scale limits. The minimum is measured against
        // one eighth of the BookPage screen width, the maximum against the whole width.
        if (sticker.bitmap.getWidth() >= sticker.bitmap.getHeight()) {
            // Example with both screen widths 1080 and a 1080x1080 sticker: limit is 135, the
            // width is not below it, so minScale = 135 * 0.5 / 1080 = 0.0625; the width is within
            // 1080, so maxScale = 1080 / 1080 = 1.0. A sticker narrower than limit gets minScale
            // 0.5, and one wider than the screen gets maxScale 1.0.
            final float limit = sticker.screenWidth / 8;
            if (sticker.bitmap.getWidth() < limit) {
                sticker.minScale = 0.5f;
            }
            else {
                sticker.minScale = limit * 0.5f / sticker.bitmap.getWidth();
            }
            if (sticker.bitmap.getWidth() <= sticker.screenWidth) {
                sticker.maxScale = sticker.screenWidth * 1.0f / sticker.bitmap.getWidth();
            }
            else {
                sticker.maxScale = 1.0f;
            }
        }
        else {
            // Same limits, measured on the height when the height is the longer side.
            final float limit = sticker.screenWidth / 8;
            if (sticker.bitmap.getHeight() < limit) {
                sticker.minScale = 0.5f;
            }
            else {
                sticker.minScale = limit * 0.5f / sticker.bitmap.getHeight();
            }
            if (sticker.bitmap.getHeight() <= sticker.screenWidth) {
                sticker.maxScale = sticker.screenWidth * 1.0f / sticker.bitmap.getHeight();
            }
            else {
                sticker.maxScale = 1.0f;
            }
        }
        // The four handle icons are decoded for each sticker, and their stored sizes are 20% of
        // the decoded sizes.
        sticker.rotateIcon = BitmapFactory.decodeResource(sticker.getResources(), R.drawable.rotate);
        sticker.deleteIcon = BitmapFactory.decodeResource(sticker.getResources(), R.drawable.remove);
        sticker.flipIcon = BitmapFactory.decodeResource(sticker.getResources(), R.drawable.flip);
        sticker.zoomIcon = BitmapFactory.decodeResource(sticker.getResources(), R.drawable.zoom);
        sticker.deleteIconWidth = (int)(sticker.deleteIcon.getWidth() * 0.2f);
        sticker.deleteIconHeight = (int)(sticker.deleteIcon.getHeight() * 0.2f);
        sticker.zoomIconWidth = (int)(sticker.zoomIcon.getWidth() * 0.2f);
        sticker.zoomIconHeight = (int)(sticker.zoomIcon.getHeight() * 0.2f);
        sticker.flipIconWidth = (int)(sticker.flipIcon.getWidth() * 0.2f);
        sticker.flipIconHeight = (int)(sticker.flipIcon.getHeight() * 0.2f);
        sticker.rotateIconWidth = (int)(sticker.rotateIcon.getWidth() * 0.2f);
        sticker.rotateIconHeight = (int)(sticker.rotateIcon.getHeight() * 0.2f);
        final int width = sticker.bitmap.getWidth();
        final int height = sticker.bitmap.getHeight();
        sticker.originalWidth = width;
        // The start scale is a quarter of minScale + maxScale: 0.265625 in the example above.
        final float scale = (sticker.minScale + sticker.maxScale) / 4.0f;
        final int halfWidth = width / 2;
        final int halfHeight = height / 2;
        // Scaling about the bitmap centre keeps that centre at (halfWidth, halfHeight); the
        // translate then moves it to (offset, offset). With screen width 1080 and a 1080x1080
        // sticker, the centre (540, 540) moves by (-270, -270) to (270, 270).
        sticker.matrix.postScale(scale, scale, halfWidth, halfHeight);
        final int offset = sticker.screenWidth / 4;
        sticker.matrix.postTranslate(offset - halfWidth, offset - halfHeight);
        sticker.invalidate();
        sticker.setOperationListener(new BookPageHandler(this, sticker));
        if (App.itemCount >= 8) {
            Toast.makeText(this.getApplicationContext(), "Please remove some stickers to add new ones!", Toast.LENGTH_SHORT).show();
            (this.selectedBook = (ImageButton)this.findViewById(R.id.sticker1)).setBackgroundResource(0);
        }
        else {
            System.out.println("QQQQQQQQQQQQ aa" + this.frameBitmap);
            // The sticker view is given the size of the fitted frame bitmap.
            App.editorLayout.addView(sticker, new RelativeLayout.LayoutParams(this.frameBitmap.getWidth(), this.frameBitmap.getHeight()));
            App.editorLayout.setGravity(13);
            // Tracked for re-adding after a frame change and counted toward the limit of 8;
            // App.itemCount returns to zero when the exit dialog is confirmed.
            this.stickerViews.add(sticker);
            ++App.itemCount;
            if (this.currentSticker != null) {
                this.currentSticker.setInEdit(false);
            }
            // The new sticker becomes current and App.bookItem, and it alone is put into edit
            // mode.
            this.currentSticker = sticker;
            App.bookItem = sticker;
            sticker.setInEdit(true);
        }
    }

    /**
     * Captures the editor layout with the frame, the pages and the stickers, stores it as a PNG,
     * and opens the share screen after 3 seconds. The save button stays unclickable until then,
     * which blocks a second save in the meantime. A failed write ends the save with no share
     * screen.
     */
    public void saveImage(final View view) {
        // Marks the save button and blocks taps until the delayed runnable at the end re-enables
        // it or a write fails.
        this.saveButton.setColorFilter(this.getResources().getColor(R.color.buttonselectedcolor));
        this.saveButton.setClickable(false);
        this.saveText.setTextColor(this.getResources().getColor(R.color.buttonselectedcolor));
        this.progressDialog = ProgressDialog.show(this, "Please Wait", "Image is saving");
        final View rootLayout = this.findViewById(R.id.rootLayout_secondActivity);
        // The drawing-cache copy is used only for its size; the saved pixels come from drawing the
        // layout onto a new ARGB_8888 bitmap.
        rootLayout.setDrawingCacheEnabled(true);
        this.savedBitmap = Bitmap.createBitmap(rootLayout.getDrawingCache());
        rootLayout.setDrawingCacheEnabled(false);
        final Bitmap bitmap = Bitmap.createBitmap(this.savedBitmap.getWidth(), this.savedBitmap.getHeight(), Bitmap.Config.ARGB_8888);
        rootLayout.draw(new Canvas(bitmap));
        this.savedBitmap = bitmap;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            // Q and later: a MediaStore entry under Pictures/Book Photo Editor, named book plus a
            // number from 0 to 9999 (for example book4821.png), is created first and the PNG is
            // written through its output stream. requireNonNull throws if the insert returned no
            // Uri.
            final ContentResolver contentResolver = this.getContentResolver();
            final ContentValues contentValues = new ContentValues();
            contentValues.put("_display_name", "book" + new Random().nextInt(10000) + ".png");
            contentValues.put("mime_type", "image/png");
            contentValues.put("relative_path", Environment.DIRECTORY_PICTURES + File.separator + "Book Photo Editor");
            final Uri uri = contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues);
            this.savedImageUri = uri;
            try (final FileOutputStream fileOutputStream = (FileOutputStream)contentResolver.openOutputStream(Objects.requireNonNull(uri))) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, fileOutputStream);
                Objects.requireNonNull(fileOutputStream);
            }
            catch (IOException ex) {
                ex.printStackTrace();
                this.saveButton.setClickable(true);
                this.progressDialog.dismiss();
                this.resetButtonColors();
                return;
            }
        }
        else {
            // Below Q: the file goes to a Book Photo Editor folder at the root of external
            // storage, named book_<n>.png (for example book_4821.png), and is then registered with
            // MediaStore by its absolute path in _data; savedImageUri is the file Uri.
            final File file = new File(Environment.getExternalStorageDirectory() + "/Book Photo Editor");
            if (!file.exists()) {
                file.mkdirs();
            }
            final int nextInt = new Random().nextInt(10000);
            File imageFile = new File(file, String.format("%s_%d.png", "book", nextInt));
            // A number whose name is taken is drawn again, so an earlier image is not replaced.
            while (imageFile.exists()) {
                imageFile = new File(file, String.format("%s_%d.png", "book", new Random().nextInt(10000)));
            }
            try (final FileOutputStream fileOutputStream = new FileOutputStream(imageFile)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, fileOutputStream);
            }
            catch (Exception ex) {
                ex.printStackTrace();
                this.saveButton.setClickable(true);
                this.progressDialog.dismiss();
                this.resetButtonColors();
                return;
            }
            final ContentValues contentValues = new ContentValues(3);
            contentValues.put("title", "book");
            contentValues.put("mime_type", "image/*");
            contentValues.put("_data", imageFile.getAbsolutePath());
            this.savedImageUri = Uri.fromFile(imageFile.getAbsoluteFile());
            this.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues);
            System.out.println("#### savedImageUri <Q " + this.savedImageUri);
        }
        // The share screen opens only if the app is still in front.
        // FLAG_ACTIVITY_REORDER_TO_FRONT brings an existing share screen forward instead of
        // stacking a new one.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!Book.this.isInBackground(Book.this)) {
                    final Intent intent = new Intent(Book.this, ShareActivity.class);
                    // The share screen gets the Uri as a string under request code 2, which
                    // onActivityResult does not act on.
                    intent.putExtra("imageToShare-uri", Book.this.savedImageUri.toString());
                    intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                    Book.this.startActivityForResult(intent, 2);
                }
                // Runs whether or not the share screen opened: the button becomes clickable again,
                // the dialog closes and highlights reset.
                Book.this.saveButton.setClickable(true);
                Book.this.progressDialog.dismiss();
                Book.this.resetButtonColors();
                Book.this.progressDialog.dismiss();
                Book.this.resetButtonColors();
            }
        }, 3000L);
    }

    /**
     * Scales to the largest size that fits inside maxWidth x maxHeight with the aspect ratio kept,
     * so smaller bitmaps are scaled up. Example: 1200x800 into 1080x1920 gives widthRatio 0.9 and
     * heightRatio 2.4; the smaller ratio 0.9 wins, giving 1080x720. A bitmap already at exactly
     * the box size keeps that size. Sizes are truncated to whole pixels, so 333 * 0.9 = 299.7
     * becomes 299.
     */
    public Bitmap scaleBitmap(final Bitmap bitmap, final int maxWidth, final int maxHeight) {
        if (bitmap == null) {
            super.finish();
        }
        final int width = bitmap.getWidth();
        final int height = bitmap.getHeight();
        float targetWidth = (float)maxWidth;
        float targetHeight = (float)maxHeight;
        if (height != maxHeight || width != maxWidth) {
            final float widthRatio = maxWidth / (float) width;
            final float heightRatio = maxHeight / (float) height;
            float ratio;
            // The smaller ratio is the one that keeps both sides inside the box.
            if (widthRatio < heightRatio) {
                ratio = widthRatio;
            }
            else {
                ratio = heightRatio;
            }
            targetWidth = width * ratio;
            targetHeight = height * ratio;
        }
        return Bitmap.createScaledBitmap(bitmap, (int)targetWidth, (int)targetHeight, true);
    }
}
