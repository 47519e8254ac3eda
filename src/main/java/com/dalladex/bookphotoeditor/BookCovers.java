/*
 * Runs a book cover photo editor. A photo passed in by URI is scaled to fit the screen and shown
 * under a chosen cover frame, where the user can drag, pinch-zoom and rotate it, apply color
 * filters, mirror it, add up to eight stickers, replace it from the camera or gallery through an
 * in-screen crop panel, and save the composed view as a PNG. Touches on the photo feed four
 * gesture detectors whose listeners only update the scale, rotation, translate and alpha fields;
 * the touch listener then rebuilds the image matrix from those fields. Filters store their output
 * in currentBitmap, which the flip button mirrors only in the view, and three static App flags
 * record which toolbar panel is open so that a lifted finger reopens it.
 */
package com.dalladex.bookphotoeditor;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.StrictMode;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import app.ui.App;
import app.ui.BookCoversHandler;
import app.ui.CoverItem;
import app.ads.banner.BannerAdView;
import app.editor.ui.gesture.MoveGestureDetector;
import app.editor.ui.gesture.RotateGestureDetector;
import app.editor.ui.gesture.ShoveGestureDetector;
import app.util.Utils;

import androidx.appcompat.app.AppCompatActivity;

import com.theartofdev.edmodo.cropper.CropImageView;
import com.zomato.photofilters.geometry.Point;
import com.zomato.photofilters.imageprocessors.Filter;
import com.zomato.photofilters.imageprocessors.subfilters.BrightnessSubFilter;
import com.zomato.photofilters.imageprocessors.subfilters.ColorOverlaySubFilter;
import com.zomato.photofilters.imageprocessors.subfilters.ContrastSubFilter;
import com.zomato.photofilters.imageprocessors.subfilters.SaturationSubfilter;
import com.zomato.photofilters.imageprocessors.subfilters.ToneCurveSubFilter;
import com.zomato.photofilters.imageprocessors.subfilters.VignetteSubfilter;

import com.google.android.gms.ads.FullScreenContentCallback;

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
import java.util.Random;

public class BookCovers extends AppCompatActivity {


    /**
     * Views looked up in onCreate. selectedBookButton and selectedStickerButton always point at
     * the cover or sticker thumbnail that carries the highlight background, so methodbook and
     * methodstickers can clear that highlight before moving it.
     */
    public ImageButton addImagesButton,backButton,stickerButton, flipButton,selectedBookButton,selectedStickerButton,saveButton,filtersButton,cameraButton,galleryButton,framesButton,hiderButton;
    public TextView backText,addImagesText,saveText,flipText;
    /**
     * touchLayout swallows touches so the toolbar area between buttons does nothing;
     * chooseOptionLayout holds the camera and gallery choice, cropLayout the in-screen crop panel
     * and exitLayout the leave confirmation.
     */
    public RelativeLayout touchLayout, selectedFilterLayout,chooseOptionLayout, cropLayout,exitLayout;
    /**
     * originalBitmap is the fitted photo that "no filter" returns to; currentBitmap is the photo
     * as last filtered but never mirrored; snapshotBitmap is the input every filter reads;
     * coverBitmap is the frame, whose size also sets the editor bounds and the drag limits in
     * MoveListener.
     */
    public Bitmap originalBitmap, filteredBitmap, scaledStickerBitmap, snapshotBitmap, stickerBitmap, pickedBitmap,coverBitmap,currentBitmap,savedBitmap;
    public ImageView userImageView,frameImageView;
    /**
     * scaleDetector, rotateDetector, moveDetector and alphaDetector are all fed from
     * imageTouchListener, so they only see touches that land on the photo view.
     */
    public ScaleGestureDetector scaleDetector;
    public RotateGestureDetector rotateDetector;
    public MoveGestureDetector moveDetector;
    public ShoveGestureDetector alphaDetector;
    public ProgressDialog progressDialog;
    /**
     * True while the photo view shows currentBitmap as is, false while it shows a horizontally
     * mirrored copy. currentBitmap itself stays unmirrored, so applyEffects and the flip button
     * can mirror again from it.
     */
    public Boolean isNormalOrientation = true;
    public CropImageView cropImageView;
    /**
     * Fed from the activity's onTouchEvent, not from the photo, and drives ScaleListener rather
     * than ZoomListener.
     */
    public ScaleGestureDetector zoomDetector;
    public Button freeSizeButton,rotateButton,doneButton,squareButton;
    /**
     * cameraUri first holds the photo passed in by the launching intent, then the output target
     * set by openCamera; it is kept across recreation by onSaveInstanceState. savedImageUri is the
     * last saved PNG, handed to ShareActivity.
     */
    public Uri cropUri,cameraUri,savedImageUri;


    /**
     * Created in onCreate and set by ScaleListener on each activity-level pinch.
     */
    public Matrix scaleMatrix;
    /**
     * Rebuilt from scratch on every photo touch from scale, rotation and translate, so these
     * fields, not the matrix, are the real transform state.
     */
    public Matrix imageMatrix = new Matrix();
    public ArrayList<View> stickers;
    public CoverItem currentSticker;
    /**
     * scale is clamped to 0.1..10 by ZoomListener; rotation is in degrees with no bound;
     * translateX and translateY are the view coordinates where the photo's centre is placed.
     */
    public float scale = 1.0f, rotation = 0.0f,translateX = 0.0f, translateY = 0.0f;
    /**
     * Photo view opacity from 0 to 255, pushed to the view with setAlpha on every touch.
     */
    public int alpha = 255;
    /**
     * imageWidth and imageHeight come from the current photo and set the pivot of every
     * transform.
     */
    public int screenWidth,screenHeight,imageWidth,imageHeight;
    /**
     * Read once when the activity is constructed and used to choose between the camera paths in
     * the camera button and onActivityResult.
     */
    public int sdkVersion = Build.VERSION.SDK_INT;
    /**
     * Display density used to turn the fixed dp offsets below into pixels when fitting bitmaps.
     */
    public float  density;
    public Filter currentFilter;
    /**
     * Becomes true on the first filter tap and stays true; while false, the crop and gallery paths
     * look up the "no filter" layout themselves before clearing its highlight.
     */
    public boolean filterChosen = false;


    static{
        // Loads the native library once, when the class is first loaded, so it is present before
        // any Filter.processFilter call in applyEffects.
        System.loadLibrary("NativeImageProcessor");
    }



    /**
     * Returns true when writing to external storage is already allowed. When it is not, the
     * runtime permission request is started and false is returned at once, so the caller skips its
     * action for this tap.
     */
    public static boolean checkWritePermission(BookCovers context, int requestCode) {
        boolean writePermissionEnabled = true;
        int sdkVersion = Build.VERSION.SDK_INT;
        // Below Android M permissions are granted at install, so the check and request only happen
        // from M on.
        if(sdkVersion >= Build.VERSION_CODES.M
                && context.checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)!= PackageManager.PERMISSION_GRANTED) {
            context.requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},requestCode);
            writePermissionEnabled = false;
        }
        return writePermissionEnabled;
    }



    /**
     * Same pattern as checkWritePermission for the read permission, with its own request code.
     */
    public static boolean checkReadPermission(BookCovers context, int requestCode) {
        boolean readPermissionEnabled = true;
        int sdkVersion = Build.VERSION.SDK_INT;
        if(sdkVersion >= Build.VERSION_CODES.M
                && context.checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE)!= PackageManager.PERMISSION_GRANTED) {
            context.requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},requestCode);
            readPermissionEnabled =false;
        }
        return readPermissionEnabled;
    }



    /**
     * onClick target for the sticker thumbnails. It moves the highlight to the tapped thumbnail,
     * decodes the matching drawable, wraps it in a new CoverItem and adds that on top of the
     * editor, while App.itemCount caps the stickers on screen at eight.
     */
    public void methodstickers(View v) {

        // At eight stickers the tap only clears the highlight and shows a toast; App.itemCount
        // drops again only through code outside this method, and the exit button resets it to
        // zero.
        if(App.itemCount >= 8)
        {
            Toast.makeText(getApplicationContext(),"Please remove some stickers to add new ones!",Toast.LENGTH_SHORT).show();
            selectedStickerButton.setBackgroundResource(0);
            return;
        }

        // Each case clears the old highlight, highlights the tapped thumbnail and decodes its
        // sticker. An id with no case leaves stickerBitmap as it was from the previous tap.
        switch (v.getId()) {

            case R.id.sticker1:
                selectedStickerButton.setBackgroundResource(0);
                selectedStickerButton = (ImageButton) findViewById(R.id.sticker1);
                selectedStickerButton.setBackgroundResource(R.drawable.selectedbuttongradient);
                stickerBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.sticker_1);

                break;
            case R.id.sticker2:
                selectedStickerButton.setBackgroundResource(0);
                selectedStickerButton = (ImageButton) findViewById(R.id.sticker2);
                selectedStickerButton.setBackgroundResource(R.drawable.selectedbuttongradient);
                stickerBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.sticker_2);

                break;
            case R.id.sticker3:
                selectedStickerButton.setBackgroundResource(0);
                selectedStickerButton = (ImageButton) findViewById(R.id.sticker3);
                selectedStickerButton.setBackgroundResource(R.drawable.selectedbuttongradient);
                stickerBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.sticker_3);

                break;
            case R.id.sticker4:
                selectedStickerButton.setBackgroundResource(0);
                selectedStickerButton = (ImageButton) findViewById(R.id.sticker4);
                selectedStickerButton.setBackgroundResource(R.drawable.selectedbuttongradient);
                stickerBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.sticker_4);

                break;
            case R.id.sticker5:
                selectedStickerButton.setBackgroundResource(0);
                selectedStickerButton = (ImageButton) findViewById(R.id.sticker5);
                selectedStickerButton.setBackgroundResource(R.drawable.selectedbuttongradient);
                stickerBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.sticker_5);

                break;
            case R.id.sticker6:
                selectedStickerButton.setBackgroundResource(0);
                selectedStickerButton = (ImageButton) findViewById(R.id.sticker6);
                selectedStickerButton.setBackgroundResource(R.drawable.selectedbuttongradient);
                stickerBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.sticker_6);

                break;
            case R.id.sticker7:
                selectedStickerButton.setBackgroundResource(0);
                selectedStickerButton = (ImageButton) findViewById(R.id.sticker7);
                selectedStickerButton.setBackgroundResource(R.drawable.selectedbuttongradient);
                stickerBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.sticker_7);

                break;
            case R.id.sticker8:
                selectedStickerButton.setBackgroundResource(0);
                selectedStickerButton = (ImageButton) findViewById(R.id.sticker8);
                selectedStickerButton.setBackgroundResource(R.drawable.selectedbuttongradient);
                stickerBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.sticker_8);

                break;
            case R.id.sticker9:
                selectedStickerButton.setBackgroundResource(0);
                selectedStickerButton = (ImageButton) findViewById(R.id.sticker9);
                selectedStickerButton.setBackgroundResource(R.drawable.selectedbuttongradient);
                stickerBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.sticker_9);

                break;
            case R.id.sticker10:
                selectedStickerButton.setBackgroundResource(0);
                selectedStickerButton = (ImageButton) findViewById(R.id.sticker10);
                selectedStickerButton.setBackgroundResource(R.drawable.selectedbuttongradient);
                stickerBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.sticker_10);

                break;
            case R.id.sticker11:
                selectedStickerButton.setBackgroundResource(0);
                selectedStickerButton = (ImageButton) findViewById(R.id.sticker11);
                selectedStickerButton.setBackgroundResource(R.drawable.selectedbuttongradient);
                stickerBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.sticker_11);

                break;
            case R.id.sticker12:
                selectedStickerButton.setBackgroundResource(0);
                selectedStickerButton = (ImageButton) findViewById(R.id.sticker12);
                selectedStickerButton.setBackgroundResource(R.drawable.selectedbuttongradient);
                stickerBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.sticker_12);

                break;
            case R.id.sticker13:
                selectedStickerButton.setBackgroundResource(0);
                selectedStickerButton = (ImageButton) findViewById(R.id.sticker13);
                selectedStickerButton.setBackgroundResource(R.drawable.selectedbuttongradient);
                stickerBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.sticker_13);

                break;
            case R.id.sticker14:
                selectedStickerButton.setBackgroundResource(0);
                selectedStickerButton = (ImageButton) findViewById(R.id.sticker14);
                selectedStickerButton.setBackgroundResource(R.drawable.selectedbuttongradient);
                stickerBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.sticker_14);

                break;
            case R.id.sticker15:
                selectedStickerButton.setBackgroundResource(0);
                selectedStickerButton = (ImageButton) findViewById(R.id.sticker15);
                selectedStickerButton.setBackgroundResource(R.drawable.selectedbuttongradient);
                stickerBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.sticker_15);

                break;
            case R.id.sticker16:
                selectedStickerButton.setBackgroundResource(0);
                selectedStickerButton = (ImageButton) findViewById(R.id.sticker16);
                selectedStickerButton.setBackgroundResource(R.drawable.selectedbuttongradient);
                stickerBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.sticker_16);

                break;

            case R.id.sticker17:
                selectedStickerButton.setBackgroundResource(0);
                selectedStickerButton = (ImageButton) findViewById(R.id.sticker17);
                selectedStickerButton.setBackgroundResource(R.drawable.selectedbuttongradient);
                stickerBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.sticker_17);

                break;

            case R.id.sticker18:
                selectedStickerButton.setBackgroundResource(0);
                selectedStickerButton = (ImageButton) findViewById(R.id.sticker18);
                selectedStickerButton.setBackgroundResource(R.drawable.selectedbuttongradient);
                stickerBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.sticker_18);

                break;
        }

        // Before the new sticker exists, the one currently in edit is switched out of edit mode so
        // only one sticker shows edit handles.
        Bitmap mBitmap = stickerBitmap;
        if(currentSticker != null)
            currentSticker.setInEdit(false);

        CoverItem layout = new CoverItem(getApplicationContext());
        currentSticker = layout;
        // The sticker is fitted to the screen size by fitBitmap and given the editor layout's
        // current size as its area; the fitted copy is kept in scaledStickerBitmap.
        layout.setBitmap((scaledStickerBitmap =  fitBitmap(mBitmap,screenWidth,screenHeight)),App.editorLayout.getWidth(),App.editorLayout.getHeight());
        // BookCoversHandler gets both the activity and this sticker, so operations on the sticker
        // can reach back into the editor.
        layout.setOperationListener(new BookCoversHandler(this,layout));

        RelativeLayout.LayoutParams params2 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,RelativeLayout.LayoutParams.MATCH_PARENT);
        params2.addRule(RelativeLayout.CENTER_IN_PARENT,RelativeLayout.TRUE);

        // Repeats the count check made on entry; the add below only runs while fewer than eight
        // stickers are counted.
        if(App.itemCount >= 8)
        {
            Toast.makeText(getApplicationContext(),"Please remove some stickers to add new ones!",Toast.LENGTH_SHORT).show();
        }
        else
        {
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,RelativeLayout.LayoutParams.MATCH_PARENT);
            // Added after the photo and frame children of the editor layout, so it draws above
            // both and fills the whole editor.
            App.editorLayout.addView(layout, params);
            App.editorLayout.setGravity(RelativeLayout.CENTER_IN_PARENT);
            // Each added sticker is recorded in stickers and counted in App.itemCount, which
            // methodstickers reads on its next call and the exit button resets.
            stickers.add(layout);
            App.itemCount++;
            // Makes the new sticker the only one in edit mode, so its handles show straight after
            // it is added.
            if(currentSticker != null)
                currentSticker.setInEdit(false);
            currentSticker = layout;
            layout.setInEdit(true);
        }
    }



    /**
     * Builds the editor. It binds the views, loads the photo named by the "crop_image_Uri" extra,
     * fits it and the first cover to the screen, sets the photo's starting matrix and wires every
     * button, the crop panel and the gesture detectors.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The no-title feature has to be requested before setContentView, which otherwise throws;
        // the fullscreen flag hides the status bar.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_book_covers);

        // Installs a VM policy built with no detections or penalties, replacing whatever VM policy
        // was in place before.
        StrictMode.VmPolicy.Builder builder = new    StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());

        // Clears the three shared panel flags first; they are set again below once the toolbars
        // are bound.
        App.isInEdit = false;
        App.isBookLoaded = false;
        App.isShareMode = false;

        addImagesButton = (ImageButton) findViewById(R.id.add_images);
        addImagesText = (TextView) findViewById(R.id.add_imagestext);
        chooseOptionLayout = (RelativeLayout) findViewById(R.id.choose_option);
        hiderButton = (ImageButton) findViewById(R.id.C_G_hider);
        exitLayout = (RelativeLayout) findViewById(R.id.exit_activity_share);
        exitLayout.setVisibility(View.INVISIBLE);
        backButton = (ImageButton) findViewById(R.id.back);
        saveButton = (ImageButton) findViewById(R.id.save);
        framesButton = (ImageButton) findViewById(R.id.framesbutton);
        touchLayout = (RelativeLayout) findViewById(R.id.ontouchlayout);
        // App.titleView, App.infoView and App.subtitleView are static, so other classes that use
        // App see this activity's labels.
        App.titleView = (TextView) findViewById(R.id.framesbutton_text);
        stickerButton = (ImageButton) findViewById(R.id.stickerbutton);
        backText = (TextView) findViewById(R.id.back_text);
        App.infoView = (TextView) findViewById(R.id.stickerstext);
        flipButton = (ImageButton) findViewById(R.id.flip);
        flipText = (TextView) findViewById(R.id.fliptext);
        saveText = (TextView) findViewById(R.id.save_text);
        filtersButton = (ImageButton) findViewById(R.id.filtersbutton);
        App.subtitleView = (TextView) findViewById(R.id.filtersbutton_text);

        //****************** Load Horizontal Scrolls
        App.toolbarScroll =  (HorizontalScrollView) findViewById(R.id.frameLayout);
        // bottomScroll holds the filter thumbnails, menuScroll the sticker thumbnails and
        // toolbarScroll the cover thumbnails, matching the buttons that toggle each one below.
        App.bottomScroll =  (HorizontalScrollView) findViewById(R.id.effectsscrollview);
        App.menuScroll =   (HorizontalScrollView) findViewById(R.id.stickerlayout);
        //****************** Load LAyouts
        App.editorLayout =  (RelativeLayout) findViewById(R.id.root);
        //****************** Load IMageViews
        userImageView = (ImageView) findViewById(R.id.userimage);
        frameImageView = (ImageView) findViewById(R.id.frameimage);
        System.out.println("WWWWWWWWWWWWWWWWWWW  WWW WWW selecteednull");


        // Fresh per activity, unlike App.itemCount, which is static and outlives it.
        stickers = new ArrayList<View>();


        //****************** Load selectedBookButton on start
        selectedBookButton = (ImageButton)findViewById(R.id.bookcovernew1);

        //**************** DISABLE TOUCHING TOOLBARS OUT SIDE IMAGEBUTTONS

        touchLayout.setOnTouchListener(new  View.OnTouchListener() {public boolean onTouch(View v, MotionEvent m) {return true; }});



        // The screen opens with the cover panel showing, so isBookLoaded is true and the touch-up
        // handler will reopen that panel after a drag.
        App.isInEdit = false;
        App.isShareMode = false;
        App.isBookLoaded = true;
        //**************** SET PRESS FRAME ON LAUNCH

        framesButton.setColorFilter(getResources().getColor(R.color.buttonselectedcolor));
        // Highlights the frames button label and shows only the cover strip, with the first cover
        // thumbnail highlighted to match the cover decoded below.
        App.titleView.setTextColor(getResources().getColor(R.color.buttonselectedcolor));
        App.bottomScroll.setVisibility(View.INVISIBLE);
        App.menuScroll.setVisibility(View.INVISIBLE);
        App.toolbarScroll.setVisibility(View.VISIBLE);
        selectedBookButton.setBackgroundResource(R.drawable.selectedbutton1);

        // sticker1 starts as the selection without a highlight, so the first
        // setBackgroundResource(0) in methodstickers or a touch handler has a button to clear.
        selectedStickerButton = (ImageButton) findViewById(R.id.sticker1);
        selectedStickerButton.setBackgroundResource(0);




        // All the setup from here to the end of onCreate, including loading the photo and wiring
        // the listeners, runs only when isAppInBackground reports false.
        if (!isAppInBackground(getApplicationContext())) {
            System.out.println("########### fourground share ----------- ");



            // Shows a loaded full-screen ad or creates a BannerAdView. Any exception in this
            // block, including one from a null loadedAd on the next line, is swallowed, so the
            // editor setup after it still runs.
            try {

                if(BannerAdView.loadedAd != null)
                    BannerAdView.loadedAd.show(this);
                else
                    new BannerAdView(BookCovers.this);

                // Once the shown ad is dismissed, a new BannerAdView is created.
                BannerAdView.loadedAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                    @Override
                    public void onAdDismissedFullScreenContent() {
                        new BannerAdView(BookCovers.this);
                    }
                });




            }
            catch (Exception e){}
            // Screen size in pixels and density; screenWidth and screenHeight also set the photo's
            // starting centre and the drag limits.
            screenWidth = this.getResources().getDisplayMetrics().widthPixels;
            screenHeight = this.getResources().getDisplayMetrics().heightPixels;
            density =  this.getResources().getDisplayMetrics().density;
            //************* GET IMAGEURI
            cameraUri = Uri.parse(getIntent().getStringExtra("crop_image_Uri"));

            //************* CONVERT URI TO BITMAP
            try (InputStream imageStream = getContentResolver().openInputStream(cameraUri)) {
                //************* PRE SCALE IMAGE
                originalBitmap = BitmapFactory.decodeStream(imageStream);
            } catch (IOException e) {
                // A failed open or decode leaves originalBitmap null, which the next check turns
                // into closing the screen.
                e.printStackTrace();
            }
            // Nothing below can work without a photo, so the activity finishes before any size or
            // matrix is read from it.
            if (originalBitmap == null) {
                super.finish();
                return;
            }
            // Fits the photo into the screen width and the height minus 125 dp. With a 1080×2160
            // screen at density 2.625 the height becomes 2160 − 328 = 1832, so a 3000×4000 photo
            // scales by 1832/4000 = 0.458 to 1374×1832.
            originalBitmap = fitBitmap(originalBitmap,screenWidth,(int) (screenHeight - density * 125));
            currentBitmap = originalBitmap;

            userImageView.setImageBitmap(originalBitmap);
            // The photo's fitted size is the pivot source for every matrix built from here on.
            imageWidth = originalBitmap.getWidth();
            imageHeight = originalBitmap.getHeight();
            scaleMatrix = new Matrix();




            //************* PRE SCALE BOOKCOVER
            coverBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.bookcovernew_1);
            // The cover is fitted into the same bounds as the photo, so both share one scale
            // limit.
            coverBitmap = fitBitmap(coverBitmap,screenWidth,(int) (screenHeight - density * 125));
            frameImageView.setImageBitmap(coverBitmap);

            //************* SET LAYOUT TO COVER SIZE
            App.editorLayout.getLayoutParams().height = coverBitmap.getHeight();
            // The editor layout and the photo view are both resized to the fitted cover, so the
            // saved capture in saveImage has the cover's size.
            App.editorLayout.getLayoutParams().width = coverBitmap.getWidth();
            userImageView.getLayoutParams().height = coverBitmap.getHeight();
            userImageView.getLayoutParams().width = coverBitmap.getWidth();

            // The photo's centre starts at the screen centre; the matrix below puts it there.
            translateX = screenWidth / 2.0f;
            translateY = screenHeight / 2.0f;
            userImageView.setOnTouchListener(imageTouchListener);

            // With scale 1 and an 800×600 photo the pivot is (400, 300), so the translate moves
            // the photo's top-left corner to (540 − 400, 1080 − 300) on a 1080×2160 screen. No
            // rotate step is needed yet because rotation starts at 0.
            float pivotPointX = (imageWidth * scale) / (float) 2;
            float pivotPointY = (imageHeight * scale) / (float) 2;
            imageMatrix.postScale(scale, scale);

            imageMatrix.postTranslate(translateX - pivotPointX, translateY - pivotPointY);
            userImageView.setImageMatrix(imageMatrix);

            //*************  LOAD LISTENERS
            scaleDetector = new ScaleGestureDetector(getApplicationContext(), new ZoomListener());
            // Each detector reports to one listener that only updates a field; imageTouchListener
            // applies the fields afterwards.
            rotateDetector = new RotateGestureDetector(getApplicationContext(), new RotateListener());
            moveDetector = new MoveGestureDetector(getApplicationContext(), new MoveListener());
            alphaDetector = new ShoveGestureDetector(getApplicationContext(), new AlphaListener());

            // Built with the activity context, unlike the others, and only fed from onTouchEvent.
            zoomDetector = new ScaleGestureDetector(this, new ScaleListener());

            // The hider closes the camera and gallery choice and clears every toolbar highlight.
            hiderButton.setOnClickListener(new View.OnClickListener() {

                public void onClick(View v) {
                    resetToolbarColors();
                    chooseOptionLayout.setVisibility(View.INVISIBLE);
                }
            });


            cameraButton = (ImageButton)findViewById(R.id.camera);
            galleryButton = (ImageButton)findViewById(R.id.gallery);

            // The crop panel sits hidden in this layout and is only shown by onActivityResult
            // after a camera photo arrives.
            cropLayout = (RelativeLayout) findViewById(R.id.Crop_Activity2);
            cropLayout.setVisibility(View.INVISIBLE);
            cropImageView = (CropImageView) findViewById(R.id.CropImageView2);
            freeSizeButton = (Button) findViewById(R.id.free_size2);
            squareButton = (Button) findViewById(R.id.square2);
            rotateButton = (Button) findViewById(R.id.rotate2);
            doneButton = (Button) findViewById(R.id.done2);
            // Free size starts highlighted, matching the crop view being left at a free aspect
            // ratio.
            freeSizeButton.setTextColor(getResources().getColor(R.color.text_select));
            squareButton.setTextColor(getResources().getColor(R.color.text_select2));
            rotateButton.setTextColor(getResources().getColor(R.color.text_select2));
            doneButton.setTextColor(getResources().getColor(R.color.text_select2));

            // Free size and square only switch the crop view's fixed-ratio flag and swap which of
            // the two buttons is highlighted.
            freeSizeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    cropImageView.setFixedAspectRatio(false);
                    squareButton.setTextColor(getResources().getColor(R.color.text_select2));
                    freeSizeButton.setTextColor(getResources().getColor(R.color.text_select));
                }
            });

            squareButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    cropImageView.setFixedAspectRatio(true);
                    squareButton.setTextColor(getResources().getColor(R.color.text_select));
                    freeSizeButton.setTextColor(getResources().getColor(R.color.text_select2));
                }
            });

            // The highlight is set first and the 90 degree turn waits 100 ms, so the highlight can
            // be seen before the rotation and the color reset run.
            rotateButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    rotateButton.setTextColor(getResources().getColor(R.color.text_select));
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            cropImageView.rotateImage(90);
                            rotateButton.setTextColor(getResources().getColor(R.color.text_select2));
                        }
                    }, 100);

                }
            });


            // Finishes a crop: the cropped image becomes the new photo after 500 ms, with a
            // progress dialog shown in the meantime.
            doneButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    progressDialog = ProgressDialog.show(BookCovers.this, "Please Wait","Image is processing");
                    doneButton.setTextColor(getResources().getColor(R.color.text_select));

                    // Taken before the delay, so the crop that is used is the one on screen at the
                    // tap.
                    final Bitmap imageFromCropView = cropImageView.getCroppedImage();
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {

                            // If another app is on top when the delay ends, the panel closes and
                            // its ratio resets, but the cropped image is not used.
                            if (isAppInBackground(BookCovers.this)) {
                                cropLayout.setVisibility(View.INVISIBLE);

                                // The ratio goes back to 5:5, which is square once fixed, and is
                                // left unfixed so the next crop starts at free size.
                                cropImageView.setAspectRatio(5, 5);
                                cropImageView.setFixedAspectRatio(false);
                            }else{

                                cropLayout.setVisibility(View.INVISIBLE);

                                cropImageView.setAspectRatio(5, 5);
                                cropImageView.setFixedAspectRatio(false);
                                // Fitted into the same bounds as the first photo, then used as the
                                // base for filtering, flipping and the matrix pivot.
                                pickedBitmap = fitBitmap(imageFromCropView, screenWidth, (int) (screenHeight - density * 125));
                                userImageView.setImageBitmap(pickedBitmap);
                                currentBitmap = pickedBitmap;
                                // Replacing originalBitmap makes "no filter" and takeSnapshot
                                // return to this photo instead of the previous one.
                                originalBitmap = pickedBitmap;
                                imageWidth = pickedBitmap.getWidth();
                                imageHeight = pickedBitmap.getHeight();
                                // The new image is shown unmirrored, so the flag and the flip icon
                                // go back to normal.
                                isNormalOrientation = true;
                                flipButton.setImageResource(R.drawable.flip1);
                                System.out.println("@@@@@@@@@@@@@@@@@@@@ @   @ @  @ @ @  VAL " + isNormalOrientation);
                                // Until a filter has been tapped, selectedFilterLayout has no
                                // value, so it is looked up as the "no filter" layout before its
                                // highlight is cleared.
                                if (!filterChosen) {
                                    selectedFilterLayout = (RelativeLayout) findViewById(R.id.layoutnofilter);
                                }
                                selectedFilterLayout.setBackgroundResource(0);

                                doneButton.setTextColor(getResources().getColor(R.color.text_select2));
                            }
                            // Runs on both branches, so the dialog shown on the tap always closes.
                            progressDialog.dismiss();
                        }
                    }, 500);
                }
            });

            // Hides the choice panel, then opens a camera once both storage permissions are held.
            // Any exception from the permission or camera code is swallowed.
            cameraButton.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    chooseOptionLayout.setVisibility(View.INVISIBLE);
                    try {
                        // Because of &&, a missing write permission stops here and the read
                        // permission is not checked or requested on that tap.
                        if (checkWritePermission(BookCovers.this, 51) && checkReadPermission(BookCovers.this, 1)) {
                            // KitKat and below use the thumbnail-returning Camera path after
                            // emptying the Temp folder; newer versions use openCamera, which
                            // writes the photo to a file.
                            if(sdkVersion<=Build.VERSION_CODES.KITKAT)
                            {
                                System.out.println("AAAAAAAAAAAAAAAAAAAA  entered 1" );
                                clearTempFolder();
                                Camera(v);
                            }
                            else
                            {
                                openCamera(v);
                            }

                        }
                    }catch(Exception exce){}
                }
            });


            // Same permission gate as the camera button, then the image picker, whose result comes
            // back under request code 20.
            galleryButton.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    chooseOptionLayout.setVisibility(View.INVISIBLE);
                    try {
                        if (checkWritePermission(BookCovers.this, 51) && checkReadPermission(BookCovers.this, 1)) {
                            openGallery(v);
                        }
                    }catch(Exception exce){}

                }
            });

            // A tap on empty editor space takes the current sticker out of edit mode.
            App.editorLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(currentSticker != null)
                    {
                        currentSticker.setInEdit(false);
                    }
                }
            });

            // Confirming exit resets the shared sticker count to zero before finishing, so the
            // next editor starts with room for eight.
            findViewById(R.id.yes).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    exitLayout.setVisibility(View.INVISIBLE) ;
                    App.itemCount = 0 ;
                    finish();
                }
            });


            findViewById(R.id.no).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    exitLayout.setVisibility(View.INVISIBLE);
                }
            });


            // The back button only shows the exit confirmation; leaving happens through the yes
            // button.
            backButton = (ImageButton)findViewById(R.id.back);
            backButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    exitLayout.setVisibility(View.VISIBLE);
                }
            });


            // Takes the current sticker out of edit mode first so its handles are not in the saved
            // capture, then saves and hides all three panels.
            saveButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(currentSticker != null)
                    {
                        currentSticker.setInEdit(false);
                    }
                    resetToolbarColors();
                    saveImage(v);
                    App.bottomScroll.setVisibility(View.INVISIBLE);
                    App.toolbarScroll.setVisibility(View.INVISIBLE);
                    App.menuScroll.setVisibility(View.INVISIBLE);
                }
            });

            // Toggles the camera and gallery choice. All three panel flags are cleared, so a later
            // touch-up on the photo reopens no panel.
            addImagesButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(currentSticker != null)
                    {
                        currentSticker.setInEdit(false);
                        selectedStickerButton.setBackgroundResource(0);
                    }
                    App.isBookLoaded = false;
                    App.isInEdit = false;
                    App.isShareMode = false;
                    resetToolbarColors();
                    addImagesButton.setColorFilter(getResources().getColor(R.color.text_select));
                    addImagesText.setTextColor(getResources().getColor(R.color.text_select));
                    App.bottomScroll.setVisibility(View.INVISIBLE);
                    App.menuScroll.setVisibility(View.INVISIBLE);
                    App.toolbarScroll.setVisibility(View.INVISIBLE);
                    if (chooseOptionLayout.getVisibility() == View.VISIBLE){
                        chooseOptionLayout.setVisibility(View.INVISIBLE);

                    }
                    else
                    {
                        chooseOptionLayout.setVisibility(View.VISIBLE);

                    }
                }
            });


            // Toggles the cover strip. isBookLoaded follows its visibility, which is what
            // imageTouchListener checks to reopen it after a drag.
            framesButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    App.isInEdit = false;
                    App.isShareMode = false;
                    resetToolbarColors();
                    framesButton.setColorFilter(getResources().getColor(R.color.buttonselectedcolor));
                    App.titleView.setTextColor(getResources().getColor(R.color.buttonselectedcolor));
                    App.bottomScroll.setVisibility(View.INVISIBLE);
                    App.menuScroll.setVisibility(View.INVISIBLE);
                    // A second tap while the strip shows closes it and clears the highlight just
                    // set.
                    if  (App.toolbarScroll.getVisibility() == View.VISIBLE) {
                        App.toolbarScroll.setVisibility(View.INVISIBLE);
                        App.isBookLoaded = false;
                        resetToolbarColors();
                    } else{
                        App.toolbarScroll.setVisibility(View.VISIBLE);
                        App.isBookLoaded = true;
                    }

                }
            });


            // Toggles the filter strip the same way; isInEdit follows its visibility.
            filtersButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(currentSticker != null)
                    {
                        currentSticker.setInEdit(false);
                        selectedStickerButton.setBackgroundResource(0);
                    }
                    App.isBookLoaded = false;
                    App.isShareMode = false;
                    resetToolbarColors();
                    filtersButton.setColorFilter(getResources().getColor(R.color.buttonselectedcolor));
                    App.subtitleView.setTextColor(getResources().getColor(R.color.buttonselectedcolor));
                    App.toolbarScroll.setVisibility(View.INVISIBLE);
                    App.menuScroll.setVisibility(View.INVISIBLE);
                    if  (App.bottomScroll.getVisibility() == View.VISIBLE) {
                        App.bottomScroll.setVisibility(View.INVISIBLE);
                        App.isInEdit = false;
                        resetToolbarColors();
                    } else{
                        App.bottomScroll.setVisibility(View.VISIBLE);
                        App.isInEdit = true;
                    }

                }
            });


            // Toggles the sticker strip; isShareMode follows its visibility.
            stickerButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    App.isInEdit = false;
                    App.isBookLoaded = false;
                    resetToolbarColors();
                    stickerButton.setColorFilter(getResources().getColor(R.color.buttonselectedcolor));
                    App.infoView.setTextColor(getResources().getColor(R.color.buttonselectedcolor));
                    App.bottomScroll.setVisibility(View.INVISIBLE);
                    App.toolbarScroll.setVisibility(View.INVISIBLE);
                    if  (App.menuScroll.getVisibility() == View.VISIBLE) {
                        App.menuScroll.setVisibility(View.INVISIBLE);
                        App.isShareMode = false;
                        resetToolbarColors();
                    }else{
                        App.menuScroll.setVisibility(View.VISIBLE);
                        App.isShareMode = true;
                    }

                }
            });

            // Mirrors the photo horizontally on one tap and shows the unmirrored currentBitmap on
            // the next.
            flipButton.setOnClickListener(new View.OnClickListener() {

                public void onClick(View v) {
                    flipButton.setColorFilter(getResources().getColor(R.color.buttonselectedcolor));
                    flipText.setTextColor(getResources().getColor(R.color.buttonselectedcolor));
                    // The highlight set above is cleared after 500 ms, whatever the flip below
                    // does.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {

                            flipButton.setColorFilter(getResources().getColor(R.color.text_select2));
                            flipText.setTextColor(getResources().getColor(R.color.text_select2));
                        }
                    }, 500);

                    // Nothing to mirror while the photo view has no drawable.
                    if (userImageView.getDrawable() == null) return;
                    System.out.println("WWWWWWWWWWWWWWWWWWW  WWW WWW Original" + originalBitmap);
                    System.out.println("WWWWWWWWWWWWWWWWWWW  WWW WWW mylogo" + currentBitmap);
                    // The mirrored copy is made fresh from currentBitmap each time and only shown,
                    // so currentBitmap keeps the unmirrored pixels for the next tap and for
                    // applyEffects.
                    if (isNormalOrientation) {
                        isNormalOrientation = false;
                        System.out.println("AAAAAAAA gggg" + currentBitmap);
                        userImageView.setImageBitmap(flipBitmap(currentBitmap, 2));
                        flipButton.setImageResource(R.drawable.flip2);
                    } else {
                        isNormalOrientation = true;
                        userImageView.setImageBitmap(currentBitmap);
                        flipButton.setImageResource(R.drawable.flip1);
                    }

                }
            });
        }

    }



    /**
     * Captures the editor layout with photo, frame and stickers into a bitmap, writes it as a PNG
     * to the shared Pictures area, and after three seconds opens ShareActivity with its URI.
     */
    public void saveImage(View v) {

        // The save button stays unclickable until the write fails or the delayed runnable below
        // runs, so a second tap can't start a second save in the meantime.
        saveButton.setClickable(false);
        saveButton.setColorFilter(getResources().getColor(R.color.buttonselectedcolor));
        saveText.setTextColor(getResources().getColor(R.color.buttonselectedcolor));
        progressDialog = ProgressDialog.show(BookCovers.this, "Please Wait", "Image is saving" );

        // R.id.root is the same layout held in App.editorLayout, sized to the cover in onCreate
        // and methodbook.
        View v2 = findViewById(R.id.root);
        v2.setDrawingCacheEnabled(true);
        // The drawing cache only supplies the size; the copy is taken before the cache is turned
        // off.
        savedBitmap = Bitmap.createBitmap(v2.getDrawingCache());
        v2.setDrawingCacheEnabled(false);
        // A new ARGB_8888 bitmap of that size is drawn into directly by the view, and this one
        // becomes savedBitmap and is the one written.
        Bitmap mbitmap = Bitmap.createBitmap(savedBitmap.getWidth(), savedBitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(mbitmap);
        v2.draw(canvas);

        savedBitmap = mbitmap;

        // From Android Q the image goes in through MediaStore with a relative path; earlier
        // versions write a file themselves and register it afterwards.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q)
        {
            ContentResolver resolver = getContentResolver();
            ContentValues contentValues = new ContentValues();
            contentValues.put(MediaStore.MediaColumns.DISPLAY_NAME, "book" + new Random().nextInt(10000) + ".png");
            contentValues.put(MediaStore.MediaColumns.MIME_TYPE, "image/png");
            // Stored under Pictures/Book Photo Editor; the name is "book" plus a random number
            // from 0 to 9999 and ".png".
            contentValues.put(MediaStore.MediaColumns.RELATIVE_PATH, Environment.DIRECTORY_PICTURES + File.separator + "Book Photo Editor");
            // The inserted row's URI is both the write target and the URI later handed to
            // ShareActivity.
            Uri insertUri =  resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues);
            savedImageUri = insertUri ;
            // The stream from openOutputStream is cast to FileOutputStream so it can be closed by
            // try-with-resources of that type; a stream of another class would throw
            // ClassCastException here.
            try (FileOutputStream outputStream = (FileOutputStream) resolver.openOutputStream(insertUri)) {
                mbitmap.compress(Bitmap.CompressFormat.PNG, 100, outputStream);
                outputStream.getClass();
            } catch (IOException e) {
                e.printStackTrace();
                // No share screen for an image that was not written.
                saveButton.setClickable(true);
                progressDialog.dismiss();
                resetToolbarColors();
                return;
            }
        } else {
            // Writes under the root of external storage, creating the folder on first use.
            String folderPath = Environment.getExternalStorageDirectory() + "/Book Photo Editor";
            File folder = new File(folderPath);
            if (!folder.exists()) { // if directory doesn't exist, create it
                folder.mkdirs();
            }
            // Same 0 to 9999 range as the other branch. A number whose name is taken is drawn
            // again, so an earlier image is not replaced.
            int n = new Random().nextInt(10000);
            String fname = String.format("%s_%d.png", "book", n);
            File file = new File(folder, fname);
            // Draws new numbers until the name is free; with up to 10000 names taken, this loop
            // would not end.
            while (file.exists()) {
                file = new File(folder, String.format("%s_%d.png", "book", new Random().nextInt(10000)));
            }
            try (FileOutputStream outStream = new FileOutputStream(file)) {
                mbitmap.compress(Bitmap.CompressFormat.PNG, 100, outStream);
            } catch (Exception e) {
                e.printStackTrace();
                saveButton.setClickable(true);
                progressDialog.dismiss();
                resetToolbarColors();
                return;
            }
            // Registers the written file with the media store under its absolute path, so it
            // appears in galleries.
            ContentValues values = new ContentValues(3);
            values.put(MediaStore.Images.Media.TITLE, "book");
            values.put(MediaStore.Images.Media.MIME_TYPE, "image/*");
            values.put(MediaStore.Images.ImageColumns.DATA, file.getAbsolutePath());

            savedImageUri = Uri.fromFile(file.getAbsoluteFile());
            getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            System.out.println("#### savedImageUri <Q " +savedImageUri) ;
        }

        // The share screen opens after 3000 ms and only if this app is still on top; the button,
        // dialog and highlights are restored either way.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!isAppInBackground(BookCovers.this))
                {
                    Intent openShare = new Intent(BookCovers.this, ShareActivity.class);
                    openShare.putExtra("imageToShare-uri", savedImageUri.toString());
                    openShare.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                    // Request code 2 has no case in onActivityResult, so returning from the share
                    // screen only resets the add-images colors there.
                    startActivityForResult(openShare,2);
                }
                saveButton.setClickable(true);
                progressDialog.dismiss();
                resetToolbarColors();
                progressDialog.dismiss();
                resetToolbarColors();
            }
        }, 3000);

    }


    /**
     * Returns a mirrored copy of src: type 1 flips top to bottom, type 2 left to right, and any
     * other type returns null. The source bitmap is not changed.
     */
    public static Bitmap flipBitmap(Bitmap src, int type) {
        Matrix matrix = new Matrix();
        if(type == 1){
            matrix.preScale(1.0f, -1.0f);
        }else if(type == 2){
            matrix.preScale(-1.0f, 1.0f);
        }else{
            return null;
        }
        return Bitmap.createBitmap(src, 0, 0, src.getWidth(), src.getHeight(), matrix, true);
    }



    /**
     * Scales img to fit inside maxWidth×maxHeight while keeping its aspect ratio; it enlarges
     * small images as well as shrinking large ones.
     */
    public Bitmap fitBitmap(Bitmap img, int maxWidth, int maxHeight) {
        int width = img.getWidth();
        int height = img.getHeight();
        float newWidth = maxWidth;
        float newHeight = maxHeight;

        // When the size already matches exactly, the target stays max×max and a same-sized copy is
        // still created.
        if (height != maxHeight || width != maxWidth) {
            float ratioBitmap = (float) width / (float) height;
            float ratioMax = (float) newWidth / (float) newHeight;

            float scaleFactor = 1;

            // A box wider in ratio than the image means height is the limit. 500×1000 into
            // 1080×1670: 0.6467 > 0.5, so the factor is 1670/1000 = 1.67 and the result is
            // 835×1670. 1000×500 into the same box takes the width branch, with factor 1.08 giving
            // 1080×540.
            if (ratioMax > ratioBitmap) {
                scaleFactor = (float) newHeight / (float) height;
            } else {
                scaleFactor = (float) newWidth / (float) width;
            }

            newHeight = height * scaleFactor;
            newWidth = width * scaleFactor;

        }
        // The float sizes are truncated to ints, so 834.9 becomes 834; filtering smooths the
        // scaled pixels.
        return Bitmap.createScaledBitmap(img, (int) newWidth, (int) newHeight, true);
    }


    /**
     * Starts the camera without an output file, so the photo comes back as the small bitmap in the
     * result's "data" extra, which onActivityResult reads on KitKat and below.
     */
    public void Camera(View v) {
        if (!isAppInBackground(BookCovers.this)) {
            Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            startActivityForResult(cameraIntent, 1888);
        }
    }



    /**
     * onClick target for the cover thumbnails: moves the highlight, decodes the chosen cover, fits
     * it and resizes the editor and photo views to it.
     */
    public void methodbook(View v) {
        switch (v.getId()) {



            case R.id.bookcovernew1:
                selectedBookButton.setBackgroundResource(0);
                selectedBookButton = (ImageButton)findViewById(R.id.bookcovernew1);
                selectedBookButton.setBackgroundResource(R.drawable.selectedbutton1);
                coverBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.bookcovernew_1);


                break;
            case R.id.bookcovernew2:
                selectedBookButton.setBackgroundResource(0);
                selectedBookButton = (ImageButton)findViewById(R.id.bookcovernew2);
                selectedBookButton.setBackgroundResource(R.drawable.selectedbutton1);
                coverBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.bookcovernew_2);


                break;
            case R.id.bookcovernew3:
                selectedBookButton.setBackgroundResource(0);
                selectedBookButton = (ImageButton)findViewById(R.id.bookcovernew3);
                selectedBookButton.setBackgroundResource(R.drawable.selectedbutton1);
                coverBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.bookcovernew_3);


                break;
            case R.id.bookcovernew4:
                selectedBookButton.setBackgroundResource(0);
                selectedBookButton = (ImageButton)findViewById(R.id.bookcovernew4);
                selectedBookButton.setBackgroundResource(R.drawable.selectedbutton1);
                coverBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.bookcovernew_4);


                break;
            case R.id.bookcovernew5:
                selectedBookButton.setBackgroundResource(0);
                selectedBookButton = (ImageButton)findViewById(R.id.bookcovernew5);
                selectedBookButton.setBackgroundResource(R.drawable.selectedbutton1);
                coverBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.bookcovernew_5);


                break;
            case R.id.bookcovernew6:
                selectedBookButton.setBackgroundResource(0);
                selectedBookButton = (ImageButton)findViewById(R.id.bookcovernew6);
                selectedBookButton.setBackgroundResource(R.drawable.selectedbutton1);
                coverBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.bookcovernew_6);


                break;
            case R.id.bookcovernew7:
                selectedBookButton.setBackgroundResource(0);
                selectedBookButton = (ImageButton)findViewById(R.id.bookcovernew7);
                selectedBookButton.setBackgroundResource(R.drawable.selectedbutton1);
                coverBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.bookcovernew_7);


                break;

            case R.id.book01:
                selectedBookButton.setBackgroundResource(0);
                selectedBookButton = (ImageButton)findViewById(R.id.book01);
                selectedBookButton.setBackgroundResource(R.drawable.selectedbutton1);
                coverBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.bookcover_01);


                break;
            case R.id.book2:
                selectedBookButton.setBackgroundResource(0);
                selectedBookButton = (ImageButton)findViewById(R.id.book2);
                selectedBookButton.setBackgroundResource(R.drawable.selectedbutton1);
                coverBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.bookcover_2);

                break;
            case R.id.book3:
                selectedBookButton.setBackgroundResource(0);
                selectedBookButton = (ImageButton)findViewById(R.id.book3);
                selectedBookButton.setBackgroundResource(R.drawable.selectedbutton1);
                coverBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.bookcover_3);

                break;
            case R.id.book5:
                selectedBookButton.setBackgroundResource(0);
                selectedBookButton = (ImageButton)findViewById(R.id.book5);
                selectedBookButton.setBackgroundResource(R.drawable.selectedbutton1);
                coverBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.bookcover_5);

                break;
            case R.id.book7:
                selectedBookButton.setBackgroundResource(0);
                selectedBookButton = (ImageButton)findViewById(R.id.book7);
                selectedBookButton.setBackgroundResource(R.drawable.selectedbutton1);
                coverBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.bookcover_7);

                break;
            case R.id.book8:
                selectedBookButton.setBackgroundResource(0);
                selectedBookButton = (ImageButton)findViewById(R.id.book8);
                selectedBookButton.setBackgroundResource(R.drawable.selectedbutton1);
                coverBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.bookcover_8);

                break;
            case R.id.book9:
                selectedBookButton.setBackgroundResource(0);
                selectedBookButton = (ImageButton)findViewById(R.id.book9);
                selectedBookButton.setBackgroundResource(R.drawable.selectedbutton1);
                coverBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.bookcover_9);

                break;
            case R.id.book12:
                selectedBookButton.setBackgroundResource(0);
                selectedBookButton = (ImageButton)findViewById(R.id.book12);
                selectedBookButton.setBackgroundResource(R.drawable.selectedbutton1);
                coverBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.bookcover_12);


                break;
            case R.id.book16:
                selectedBookButton.setBackgroundResource(0);
                selectedBookButton = (ImageButton)findViewById(R.id.book16);
                selectedBookButton.setBackgroundResource(R.drawable.selectedbutton1);
                coverBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.bookcover_16);


                break;

            case R.id.book03:
                selectedBookButton.setBackgroundResource(0);
                selectedBookButton = (ImageButton)findViewById(R.id.book03);
                selectedBookButton.setBackgroundResource(R.drawable.selectedbutton1);
                coverBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.bookcover_03);


                break;

            case R.id.book04:
                selectedBookButton.setBackgroundResource(0);
                selectedBookButton = (ImageButton)findViewById(R.id.book04);
                selectedBookButton.setBackgroundResource(R.drawable.selectedbutton1);
                coverBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.bookcover_04);


                break;


            case R.id.book02:
                selectedBookButton.setBackgroundResource(0);
                selectedBookButton = (ImageButton)findViewById(R.id.book02);
                selectedBookButton.setBackgroundResource(R.drawable.selectedbutton1);
                coverBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.bookcover_02);


                break;

            case R.id.book05:
                selectedBookButton.setBackgroundResource(0);
                selectedBookButton = (ImageButton)findViewById(R.id.book05);
                selectedBookButton.setBackgroundResource(R.drawable.selectedbutton1);
                coverBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.bookcover_05);


                break;

            case R.id.book06:
                selectedBookButton.setBackgroundResource(0);
                selectedBookButton = (ImageButton)findViewById(R.id.book06);
                selectedBookButton.setBackgroundResource(R.drawable.selectedbutton1);
                coverBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.bookcover_06);


                break;

            case R.id.book07:
                selectedBookButton.setBackgroundResource(0);
                selectedBookButton = (ImageButton)findViewById(R.id.book07);
                selectedBookButton.setBackgroundResource(R.drawable.selectedbutton1);
                coverBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.bookcover_07);


                break;

            case R.id.book09:
                selectedBookButton.setBackgroundResource(0);
                selectedBookButton = (ImageButton)findViewById(R.id.book09);
                selectedBookButton.setBackgroundResource(R.drawable.selectedbutton1);
                coverBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.bookcover_09);


                break;

        }
        // The same 125 dp bounds as onCreate, so switching covers keeps the editor size rule; the
        // photo's own matrix and bitmap are left unchanged.
        coverBitmap = fitBitmap(coverBitmap,screenWidth,(int) (screenHeight - density * 125));
        frameImageView.setImageBitmap(coverBitmap);
        App.editorLayout.getLayoutParams().height = coverBitmap.getHeight();
        App.editorLayout.getLayoutParams().width = coverBitmap.getWidth();
        userImageView.getLayoutParams().height = coverBitmap.getHeight();
        userImageView.getLayoutParams().width = coverBitmap.getWidth();
    }


    /**
     * Handles three flows: request 1888 for camera photos, which open the crop panel; request 20
     * with RESULT_OK for a gallery pick, which starts CropActivity; and request 20 with result 21
     * for that activity's output, which becomes the new photo.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);
        int width = this.getResources().getDisplayMetrics().widthPixels;

        // Resets the add-images highlight and the free-size label on every result, including
        // cancelled ones.
        addImagesButton.setColorFilter(getResources().getColor(R.color.buttonunselectedcolor2));
        freeSizeButton.setTextColor(getResources().getColor(R.color.text_select));
        addImagesText.setTextColor(getResources().getColor(R.color.buttonunselectedcolor2));


        // Camera results only; a cancelled capture skips this.
        if (requestCode == 1888 && resultCode == RESULT_OK) {
            if (sdkVersion<=Build.VERSION_CODES.KITKAT) {
                try {
                    // Some camera apps return a content URI, others only the thumbnail bitmap in
                    // the extras, so both are tried.
                    Uri imageUri = data.getData();
                    if (imageUri != null) {

                        try (InputStream imageStream = getContentResolver().openInputStream(imageUri)) {
                            pickedBitmap = BitmapFactory.decodeStream(imageStream);
                        } catch (IOException e) {
                            e.printStackTrace();
                            pickedBitmap = null;
                        }
                    } else {
                        // The thumbnail in the "data" extra is used when no URI came back.
                        pickedBitmap = (Bitmap) data.getExtras().get("data");

                        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                        pickedBitmap.compress(Bitmap.CompressFormat.JPEG, 100, bytes);
                    }

                    System.out.println("WWWWWWWWWWWWWWWWWWWWWWWWW  ppph" + imageUri);
                    DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
                    int screenWidth = displayMetrics.widthPixels;
                    int screenHeight = displayMetrics.heightPixels;
                    // This path reserves 50 dp of height, not 125. At density 3 that is 150 px, so
                    // a 2160 px tall screen gives a 2010 px box.
                    int pixel = (int) ((50) * getResources().getDisplayMetrics().density);
                    screenHeight = screenHeight - pixel;

                    pickedBitmap = fitBitmap(pickedBitmap, screenWidth, screenHeight);
                    // Images 10 px or smaller on either side are ignored and the crop panel stays
                    // closed.
                    if (pickedBitmap != null && pickedBitmap.getWidth() > 10 && pickedBitmap.getHeight() > 10) {

                        cropLayout.setVisibility(View.VISIBLE);
                        cropImageView.getLayoutParams().width = pickedBitmap.getWidth();
                        cropImageView.getLayoutParams().height = pickedBitmap.getHeight();

                        System.out.println("###################" +pickedBitmap.getWidth() + " ### " +pickedBitmap.getHeight());
                        cropImageView.setImageBitmap(pickedBitmap);
                        // 5:5 is a square ratio that only applies once fixed; the crop starts
                        // free.
                        cropImageView.setAspectRatio(5, 5);
                        cropImageView.setFixedAspectRatio(false);
                    }


                } catch (Exception e) {
                    Toast.makeText(this, "Incompatible image", Toast.LENGTH_SHORT).show();
                    System.out.println("!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!! !! ee" + e.getMessage());
                }
            } else if(sdkVersion >=Build.VERSION_CODES.KITKAT_WATCH) {
                if (requestCode == 1888 && resultCode == Activity.RESULT_OK) {
                    // Newer versions read the full-size file the camera wrote to cameraUri, the
                    // output target openCamera set; onSaveInstanceState keeps that URI if the
                    // activity is recreated while the camera is open.
                    try (InputStream imageStream = getContentResolver().openInputStream(cameraUri)) {
                        pickedBitmap = BitmapFactory.decodeStream(imageStream);
                    } catch (IOException e) {
                        e.printStackTrace();
                        pickedBitmap = null;
                    }
                    // An undecodable file ends the handling with a toast and the crop panel stays
                    // closed.
                    if (pickedBitmap == null) {
                        Toast.makeText(this, "Incompatible image", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
                    int screenWidth = displayMetrics.widthPixels;
                    int screenHeight = displayMetrics.heightPixels;
                    int pixel = (int) ((50) * getResources().getDisplayMetrics().density);

                    screenHeight = screenHeight - pixel;

                    pickedBitmap = fitBitmap(pickedBitmap, screenWidth, screenHeight);
                    if (pickedBitmap != null && pickedBitmap.getWidth() > 10 && pickedBitmap.getHeight() > 10) {

                        cropLayout.setVisibility(View.VISIBLE);
                        cropImageView.getLayoutParams().width = pickedBitmap.getWidth();
                        cropImageView.getLayoutParams().height = pickedBitmap.getHeight();

                        System.out.println("###################" +pickedBitmap.getWidth() + " ### " +pickedBitmap.getHeight());
                        cropImageView.setImageBitmap(pickedBitmap);
                        cropImageView.setAspectRatio(5, 5);
                        cropImageView.setFixedAspectRatio(false);
                    }

                }
            }
        }

        // A picked image is not used directly; it is sent to CropActivity under the same request
        // code 20, and its answer is told apart by result code 21.
        if (requestCode == 20 && resultCode == RESULT_OK) {

            cropUri = data.getData();

            Intent sendIntentToCrop = new Intent(BookCovers.this, CropActivity.class);
            sendIntentToCrop.putExtra("ImageForCrop", cropUri.toString());
            sendIntentToCrop.putExtra("From","uri");
            startActivityForResult(sendIntentToCrop, 20);

        }
        // CropActivity answers with a directory path in "crop_image_Uri"; the cropped image is
        // read from temp_100.png inside that directory.
        if (requestCode == 20 && resultCode == 21) {
            String imageUriCrop = data.getStringExtra("crop_image_Uri");
            try (FileInputStream fis = new FileInputStream(new File(imageUriCrop, "temp_100.png"))) {
                pickedBitmap = BitmapFactory.decodeStream(fis);
            } catch (IOException e) {
                e.printStackTrace();
            }
            // From here it is handled like the in-screen crop: fitted, made the new original and
            // shown unmirrored with the filter highlight cleared.
            pickedBitmap = fitBitmap(pickedBitmap,screenWidth,(int) (screenHeight - density * 125));
            userImageView.setImageBitmap(pickedBitmap);
            currentBitmap = pickedBitmap;
            originalBitmap = pickedBitmap;
            imageWidth = pickedBitmap.getWidth();
            imageHeight = pickedBitmap.getHeight();
            isNormalOrientation = true;
            flipButton.setImageResource(R.drawable.flip1);
            if (!filterChosen) {
                selectedFilterLayout = (RelativeLayout) findViewById(R.id.layoutnofilter);
            }
            selectedFilterLayout.setBackgroundResource(0);
        }


    }


    /**
     * Back closes the crop panel or the camera and gallery choice when either is showing, and
     * otherwise asks to leave through the exit confirmation rather than finishing.
     */
    @Override
    public void onBackPressed()
    {
        if (chooseOptionLayout.getVisibility() != View.VISIBLE && cropLayout.getVisibility() != View.VISIBLE)
        {exitLayout.setVisibility(View.VISIBLE);}
        else {
            // Closing the crop panel this way discards its image and restores the free-size
            // highlight.
            if (cropLayout.getVisibility() == View.VISIBLE) {
                freeSizeButton.setTextColor(getResources().getColor(R.color.text_select));
                cropLayout.setVisibility(View.INVISIBLE); }
            chooseOptionLayout.setVisibility(View.INVISIBLE);
            resetToolbarColors();
        }
    }


    /**
     * onClick target for the filter thumbnails. It moves the highlight to the tapped thumbnail's
     * parent layout, runs the matching filter on snapshotBitmap, stores the result as
     * currentBitmap and shows it, mirrored again if the photo is currently flipped.
     */
    public void applyEffects(View v) {

        filterChosen = true;
        if (selectedFilterLayout != null ) {
            selectedFilterLayout.setBackgroundResource(0);
        }
        // The thumbnail's parent layout carries the highlight, so the view passed in must sit
        // directly inside a RelativeLayout or the cast throws.
        selectedFilterLayout = (RelativeLayout) v.getParent();
        selectedFilterLayout.setBackgroundResource(R.drawable.selectedbuttongradient);
        // Every filter reads snapshotBitmap, not currentBitmap, so filters do not stack: tapping
        // one after another replaces the previous effect.
        switch (v.getId()) {
            // This case only refreshes snapshotBitmap from originalBitmap. The other cases take a
            // fresh snapshot through Utils.createFilter before they filter it.
            case R.id.nofilter:
                // Sets currentBitmap back to the unfiltered photo; takeSnapshot then shows
                // originalBitmap and redraws snapshotBitmap from it.
                currentBitmap = originalBitmap;
                takeSnapshot();
                break;

            // Each case builds a new Filter from Utils.createFilter, adds one subfilter with fixed
            // settings, processes snapshotBitmap into a new bitmap and shows it.
            case R.id.filter1:
                currentFilter = Utils.createFilter(BookCovers.this);
                currentFilter.addSubFilter(new SaturationSubfilter(2.3f));
                filteredBitmap = currentFilter.processFilter(snapshotBitmap);
                currentBitmap = filteredBitmap;
                userImageView.setImageBitmap(filteredBitmap);
                break;
            case R.id.filter2:
                currentFilter = Utils.createFilter(BookCovers.this);
                currentFilter.addSubFilter(new ColorOverlaySubFilter(100, 0.7f, 0f, 1f));
                filteredBitmap = currentFilter.processFilter(snapshotBitmap);
                currentBitmap = filteredBitmap;
                userImageView.setImageBitmap(filteredBitmap);
                break;
            case R.id.filter3:
                currentFilter = Utils.createFilter(BookCovers.this);
                currentFilter.addSubFilter(new ColorOverlaySubFilter(100, 0.2f, 0.2f, 0f));
                filteredBitmap = currentFilter.processFilter(snapshotBitmap);
                currentBitmap = filteredBitmap;
                userImageView.setImageBitmap(filteredBitmap);
                break;
            case R.id.filter4:
                currentFilter = Utils.createFilter(BookCovers.this);
                currentFilter.addSubFilter(new ContrastSubFilter(1.2f));
                filteredBitmap = currentFilter.processFilter(snapshotBitmap);
                currentBitmap = filteredBitmap;
                userImageView.setImageBitmap(filteredBitmap);
                break;
            case R.id.filter5:
                currentFilter = Utils.createFilter(BookCovers.this);
                currentFilter.addSubFilter(new BrightnessSubFilter(30));
                filteredBitmap = currentFilter.processFilter(snapshotBitmap);
                currentBitmap = filteredBitmap;
                userImageView.setImageBitmap(filteredBitmap);
                break;
            case R.id.filter6:
                currentFilter = Utils.createFilter(BookCovers.this);
                currentFilter.addSubFilter(new ColorOverlaySubFilter(100, 0f, 0.4f, 1f));
                filteredBitmap = currentFilter.processFilter(snapshotBitmap);
                currentBitmap = filteredBitmap;
                userImageView.setImageBitmap(filteredBitmap);
                break;
            case R.id.filter7:
                currentFilter = Utils.createFilter(BookCovers.this);
                currentFilter.addSubFilter(new ColorOverlaySubFilter(100, 0.5f, 0.5f, 0.5f));
                filteredBitmap = currentFilter.processFilter(snapshotBitmap);
                currentBitmap = filteredBitmap;
                userImageView.setImageBitmap(filteredBitmap);
                break;
            case R.id.filter8:
                currentFilter = Utils.createFilter(BookCovers.this);
                currentFilter.addSubFilter(new ColorOverlaySubFilter(100, 0.1f, 1f, 0.8f));
                filteredBitmap = currentFilter.processFilter(snapshotBitmap);
                currentBitmap = filteredBitmap;
                userImageView.setImageBitmap(filteredBitmap);
                break;
            case R.id.filter9:
                currentFilter = Utils.createFilter(BookCovers.this);
                currentFilter.addSubFilter(new ColorOverlaySubFilter(100, 0.3f, 0.5f, 0f));
                filteredBitmap = currentFilter.processFilter(snapshotBitmap);
                currentBitmap = filteredBitmap;
                userImageView.setImageBitmap(filteredBitmap);
                break;
            case R.id.filter10:
                currentFilter = Utils.createFilter(BookCovers.this);
                currentFilter.addSubFilter(new ColorOverlaySubFilter(100, 0.8f, 0f, 0.5f));
                filteredBitmap = currentFilter.processFilter(snapshotBitmap);
                currentBitmap = filteredBitmap;
                userImageView.setImageBitmap(filteredBitmap);
                break;
            case R.id.filter11:
                currentFilter = Utils.createFilter(BookCovers.this);
                currentFilter.addSubFilter(new ColorOverlaySubFilter(100, 1f, 0.5f, 0f));
                filteredBitmap = currentFilter.processFilter(snapshotBitmap);
                currentBitmap = filteredBitmap;
                userImageView.setImageBitmap(filteredBitmap);
                break;
            case R.id.filter12:
                currentFilter = Utils.createFilter(BookCovers.this);
                currentFilter.addSubFilter(new ColorOverlaySubFilter(100, 0f, 0f, 1f));
                filteredBitmap = currentFilter.processFilter(snapshotBitmap);
                currentBitmap = filteredBitmap;
                userImageView.setImageBitmap(filteredBitmap);
                break;
            case R.id.filter13:
                currentFilter = Utils.createFilter(BookCovers.this);
                currentFilter.addSubFilter(new ColorOverlaySubFilter(100, 1f, 0.5f, 0f));
                filteredBitmap = currentFilter.processFilter(snapshotBitmap);
                currentBitmap = filteredBitmap;
                userImageView.setImageBitmap(filteredBitmap);
                break;
            case R.id.filter14:
                currentFilter = Utils.createFilter(BookCovers.this);
                currentFilter.addSubFilter(new ColorOverlaySubFilter(100, 0.3f, 0f, 0.8f));
                filteredBitmap = currentFilter.processFilter(snapshotBitmap);
                currentBitmap = filteredBitmap;
                userImageView.setImageBitmap(filteredBitmap);
                break;
            case R.id.filter15:
                currentFilter = Utils.createFilter(BookCovers.this);
                currentFilter.addSubFilter(new VignetteSubfilter(this, 200));
                filteredBitmap = currentFilter.processFilter(snapshotBitmap);
                currentBitmap = filteredBitmap;
                userImageView.setImageBitmap(filteredBitmap);
                break;
            case R.id.filter16:
                currentFilter = Utils.createFilter(BookCovers.this);
                Point[] rgbKnots = new Point[3];
                // A tone curve through (0,0), (100,159) and (255,255) on the combined RGB curve,
                // with no curves for the single channels: input 100 maps to 159 and the ends stay
                // fixed.
                rgbKnots[0] = new Point(0, 0);
                rgbKnots[1] = new Point(100, 159);
                rgbKnots[2] = new Point(255, 255);
                currentFilter.addSubFilter(new ToneCurveSubFilter(rgbKnots, null, null, null));
                filteredBitmap = currentFilter.processFilter(snapshotBitmap);
                currentBitmap = filteredBitmap;
                userImageView.setImageBitmap(filteredBitmap);
                break;
            case R.id.filter17:
                currentFilter = Utils.createFilter(BookCovers.this);
                currentFilter.addSubFilter(new ColorOverlaySubFilter(100, 0.8f, 0f, 0f));
                filteredBitmap = currentFilter.processFilter(snapshotBitmap);
                currentBitmap = filteredBitmap;
                userImageView.setImageBitmap(filteredBitmap);
                break;
            case R.id.filter18:
                currentFilter = Utils.createFilter(BookCovers.this);
                currentFilter.addSubFilter(new ColorOverlaySubFilter(100, 0f, 0.6f, 0f));
                filteredBitmap = currentFilter.processFilter(snapshotBitmap);
                currentBitmap = filteredBitmap;
                userImageView.setImageBitmap(filteredBitmap);
                break;
            case R.id.filter19:
                currentFilter = Utils.createFilter(BookCovers.this);
                rgbKnots = new Point[3];
                rgbKnots[0] = new Point(0, 0);
                rgbKnots[1] = new Point(100, 200);
                rgbKnots[2] = new Point(255, 255);
                currentFilter.addSubFilter(new ToneCurveSubFilter(rgbKnots, null, null, null));
                filteredBitmap = currentFilter.processFilter(snapshotBitmap);
                currentBitmap = filteredBitmap;
                userImageView.setImageBitmap(filteredBitmap);
                break;
            case R.id.filter20:
                currentFilter = Utils.createFilter(BookCovers.this);
                currentFilter.addSubFilter(new SaturationSubfilter(4.3f));
                filteredBitmap = currentFilter.processFilter(snapshotBitmap);
                currentBitmap = filteredBitmap;
                userImageView.setImageBitmap(filteredBitmap);
                break;


        }
        System.out.println("@@@@@@@@@@@@  @  @ VAL " + isNormalOrientation);

        // A filtered result replaces the view's bitmap unmirrored, so when the photo was flipped,
        // the new result is mirrored again and the flip icon kept in its flipped state.
        if (!isNormalOrientation) {
            isNormalOrientation = false;
            userImageView.setImageBitmap(flipBitmap(currentBitmap, 2));
            flipButton.setImageResource(R.drawable.flip2);
        }
    }


    /**
     * Frees the native pixel memory of the photo bitmaps held in fields before the activity goes
     * away; each field is cleared after its recycle.
     */
    @Override
    public void onDestroy() {
        if (originalBitmap != null) {
            originalBitmap.recycle();

            originalBitmap = null;
        }
        if (filteredBitmap != null) {
            filteredBitmap.recycle();

            filteredBitmap = null;
        }
        if (snapshotBitmap != null) {
            snapshotBitmap.recycle();

            snapshotBitmap = null;
        }
        if (pickedBitmap != null) {
            pickedBitmap.recycle();
            pickedBitmap = null;
        }
        if (currentBitmap != null) {
            currentBitmap.recycle();
            currentBitmap = null;
        }

        super.onDestroy();


    }


    /**
     * Restores the camera output URI saved in onSaveInstanceState, so a camera result that arrives
     * after recreation can still find its file.
     */
    @Override
    public void onRestoreInstanceState(Bundle bundle) {
        super.onRestoreInstanceState(bundle);
        cameraUri = bundle.getParcelable("picUri");
    }



    /**
     * Saves cameraUri under "picUri" for onRestoreInstanceState.
     */
    @Override
    public void onSaveInstanceState(Bundle bundle) {
        super.onSaveInstanceState(bundle);
        bundle.putParcelable("picUri", cameraUri);
    }



    /**
     * Touches no child view consumed reach here and go to zoomDetector; returning true marks every
     * such event handled.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        zoomDetector.onTouchEvent(event);
        return true;
    }



    /**
     * Set on the photo view. Each event goes to all four detectors, whose listeners update the
     * transform fields, then the matrix and alpha are rebuilt from those fields; a press hides the
     * panels and dims the cover, a release reopens the panel the App flags name.
     */
    public View.OnTouchListener imageTouchListener = new View.OnTouchListener() {
        @Override
        @SuppressLint("LongLogTag")
        public boolean onTouch(View v, MotionEvent event) {
            scaleDetector.onTouchEvent(event);
            rotateDetector.onTouchEvent(event);
            moveDetector.onTouchEvent(event);
            alphaDetector.onTouchEvent(event);

            // The pivot is the centre of the scaled photo. An 800×600 photo at scale 2 with
            // translate (540, 1080) gives pivot (800, 600), so the translate moves the top-left
            // corner to (−260, 480) and the centre lands on (540, 1080).
            float pivotPointX = (imageWidth * scale) / (float) 2;
            float pivotPointY = (imageHeight * scale) / (float) 2;
            imageMatrix.reset();
            imageMatrix.postScale(scale, scale);
            // Order matters: scaling comes first so the pivot in scaled units is the photo's
            // centre, rotation turns about that centre, and the translation then moves that centre
            // to translateX and translateY.
            imageMatrix.postRotate(rotation, pivotPointX, pivotPointY);

            imageMatrix.postTranslate(translateX - pivotPointX, translateY - pivotPointY);
            ImageView imageView = (ImageView) v;

            imageView.setImageMatrix(imageMatrix);
            imageView.setAlpha(alpha);

            // getAction is compared without masking, so extra-finger down and up events carry
            // pointer bits and match neither case.
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    if(currentSticker != null)
                    {
                        currentSticker.setInEdit(false);
                        selectedStickerButton.setBackgroundResource(0);
                    }
                    App.bottomScroll.setVisibility(View.INVISIBLE);
                    App.toolbarScroll.setVisibility(View.INVISIBLE);
                    App.menuScroll.setVisibility(View.INVISIBLE);
                    resetToolbarColors();
                    System.out.println("touch down");
                    // The cover is dimmed to 120 of 255 while a finger is down so the photo under
                    // it shows through during the gesture; touch-up sets it back to 255.
                    frameImageView.setImageAlpha(120);
                    break;

                // Reopens the panel whose flag is set. When more than one flag is true, the later
                // checks win, since each one sets all three panels' visibility.
                case MotionEvent.ACTION_UP:
                    if (App.isShareMode) {
                        stickerButton.setColorFilter(getResources().getColor(R.color.text_select));
                        App.infoView.setTextColor(getResources().getColor(R.color.text_select));
                        App.bottomScroll.setVisibility(View.INVISIBLE);
                        App.toolbarScroll.setVisibility(View.INVISIBLE);
                        App.menuScroll.setVisibility(View.VISIBLE);
                    }
                    if (App.isInEdit) {
                        filtersButton.setColorFilter(getResources().getColor(R.color.text_select));
                        App.subtitleView.setTextColor(getResources().getColor(R.color.text_select));
                        App.bottomScroll.setVisibility(View.VISIBLE);
                        App.toolbarScroll.setVisibility(View.INVISIBLE);
                        App.menuScroll.setVisibility(View.INVISIBLE);
                    }
                    if (App.isBookLoaded) {
                        framesButton.setColorFilter(getResources().getColor(R.color.text_select));
                        App.titleView.setTextColor(getResources().getColor(R.color.text_select));
                        App.bottomScroll.setVisibility(View.INVISIBLE);
                        App.toolbarScroll.setVisibility(View.VISIBLE);
                        App.menuScroll.setVisibility(View.INVISIBLE);
                    }
                    frameImageView.setImageAlpha(255);
                    System.out.println("touch UP");
                    break;
            }
            return true;
        }
    };

    /**
     * Clamps the detector's per-event factor to 0.1..0.5 and sets scaleMatrix to that scale,
     * replacing its last value instead of multiplying it; a factor of 1.05 becomes 0.5.
     */
    public class ScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {
        @Override
        public boolean onScale(ScaleGestureDetector detector) {
            float mScaleFactor = detector.getScaleFactor();
            mScaleFactor = Math.max(0.1f, Math.min(mScaleFactor, 0.5f));

            scaleMatrix.setScale(mScaleFactor, mScaleFactor);
            return true;
        }
    }

    /**
     * Multiplies the running scale by the per-event factor and clamps it to 0.1..10. At scale 9 a
     * factor of 1.2 gives 10.8, which is clamped to 10.
     */
    public class ZoomListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {
        @Override
        public boolean onScale(ScaleGestureDetector detector) {
            scale *= detector.getScaleFactor();
            scale = Math.max(0.1f, Math.min(scale, 10.0f));

            return true;
        }
    }

    /**
     * Keeps a running rotation in degrees with no wrap to 0..360; imageTouchListener applies it
     * about the photo centre.
     */
    public class RotateListener extends RotateGestureDetector.SimpleOnRotateGestureListener {
        @Override
        public boolean onRotate(RotateGestureDetector detector) {
            // The detector's delta is subtracted, so rotation turns opposite to the sign of
            // getRotationDegreesDelta().
            rotation -= detector.getRotationDegreesDelta();
            return true;
        }
    }


    /**
     * Adds the finger's movement to the photo centre, then keeps that centre within limits set by
     * the screen width and the cover size.
     */
    public class MoveListener extends MoveGestureDetector.SimpleOnMoveGestureListener {
        @Override
        public boolean onMove(MoveGestureDetector detector) {
            PointF d = detector.focusDelta;
            translateX += d.x;
            translateY += d.y;

            // The divisions are integer ones before the conversion to float, so a 1081 px wide
            // screen gives −540, not −540.5.
            float minX = -screenWidth / 2;
            float minY = -screenWidth / 2;

            if (translateX <= minX)
                translateX = minX;
            if (translateY <= minY)
                translateY = minY;

            // The centre may go at most 300 px past the cover's right or bottom edge; with a 900
            // px wide cover, translateX stops at 1200.
            if (translateX > coverBitmap.getWidth() + 300)
                translateX = coverBitmap.getWidth() + 300;

            if (translateY > coverBitmap.getHeight() + 300)
                translateY = coverBitmap.getHeight() + 300;

            return true;
        }
    }

    /**
     * Driven by alphaDetector from photo touches; imageTouchListener passes the resulting alpha to
     * the view through setAlpha.
     */
    public class AlphaListener extends ShoveGestureDetector.SimpleOnShoveGestureListener {
        @Override
        public boolean onShove(ShoveGestureDetector detector) {
            alpha = alpha + (int) detector.getShovePixelsDelta();

            if (alpha > 255)
                alpha = 255;
            else if (alpha < 0)
                alpha = 0;
            alpha = 255;
            return true;
        }
    }


    /**
     * Starts a camera app that writes a full-size photo to a new file in the app's external
     * Pictures folder, reached through a FileProvider content URI. Nothing starts when no camera
     * app resolves the intent or the file can't be created.
     */
    public void openCamera(View view) {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        if (intent.resolveActivity(getPackageManager()) != null) {
            File photoFile = null;
            try {
                photoFile = createImageFile();
                System.out.println("#### photoFile " + photoFile);

            } catch (IOException ex) {
                // Error occurred while creating the File

            }
            // Continue only if the File was successfully created
            if (photoFile != null) {

                // The authority string has to match a FileProvider the app declares, otherwise
                // getUriForFile throws. The URI is kept in cameraUri because onActivityResult
                // reads the photo from it.
                cameraUri = FileProvider.getUriForFile(this, "com.dalladex.bookphotoeditor.fileprovider", photoFile);
                intent.putExtra(MediaStore.EXTRA_OUTPUT,cameraUri);
                startActivityForResult(intent, 1888);
            }
        }
    }



    /**
     * Opens a chooser for any app that returns an image, with the public Pictures path given as
     * the intent data; the result arrives under request code 20.
     */
    public void openGallery(View v){
        if (!isAppInBackground(BookCovers.this)) {
            Intent pickPhoto = new Intent(Intent.ACTION_GET_CONTENT);
            pickPhoto.setDataAndType(Uri.parse(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).getPath()), "image/*");
            startActivityForResult(Intent.createChooser(pickPhoto, "Select Picture"), 20);


        }
    }



    /**
     * Deletes the direct children of the Temp folder at the external storage root and then the
     * folder. File.delete does not recurse, so a non-empty subfolder stays, and then so does the
     * folder.
     */
    public void clearTempFolder(){
        String baseDir = Environment.getExternalStorageDirectory() + "/Temp";
        File dir = new File(baseDir);
        if (dir.isDirectory())
        {
            String[] children = dir.list();
            for (int i = 0; i < children.length; i++)
            {
                new File(dir, children[i]).delete();
            }
        }
        dir.delete();
    }



    /**
     * Shows originalBitmap in the photo view and redraws its drawable into a new ARGB_8888 bitmap
     * sized by the drawable's minimum width and height, which becomes the input for every later
     * filter.
     */
    public void takeSnapshot() {
        userImageView.setImageBitmap(originalBitmap);
        Drawable drawable = userImageView.getDrawable();
        snapshotBitmap = Bitmap.createBitmap(drawable.getMinimumWidth(), drawable.getMinimumHeight(),
                Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(snapshotBitmap);
        drawable.draw(canvas);
    }

    /**
     * Puts all six toolbar buttons and their labels into the unselected color; callers then
     * highlight the one they activate.
     */
    public void resetToolbarColors(){
        framesButton.setColorFilter(getResources().getColor(R.color.buttonunselectedcolor2));
        App.titleView.setTextColor(getResources().getColor(R.color.buttonunselectedcolor2));
        addImagesButton.setColorFilter(getResources().getColor(R.color.buttonunselectedcolor2));
        addImagesText.setTextColor(getResources().getColor(R.color.buttonunselectedcolor2));
        filtersButton.setColorFilter(getResources().getColor(R.color.buttonunselectedcolor2));
        App.subtitleView.setTextColor(getResources().getColor(R.color.buttonunselectedcolor2));
        stickerButton.setColorFilter(getResources().getColor(R.color.buttonunselectedcolor2));
        App.infoView.setTextColor(getResources().getColor(R.color.buttonunselectedcolor2));
        saveButton.setColorFilter(getResources().getColor(R.color.buttonunselectedcolor2));
        saveText.setTextColor(getResources().getColor(R.color.buttonunselectedcolor2));
        backButton.setColorFilter(getResources().getColor(R.color.buttonunselectedcolor2));
        backText.setTextColor(getResources().getColor(R.color.buttonunselectedcolor2));
    }

    /**
     * Creates an empty .jpg whose name starts with "JPEG_" plus the current time; createTempFile
     * adds random digits, so two calls in the same second still get different files. When the
     * app's external Pictures folder is null, the system temp folder is used instead.
     */
    public final File createImageFile() throws IOException {
        // Create an image file name
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        String imageFileName = "JPEG_" + timeStamp + "_";
        File image = File.createTempFile(
                imageFileName,  /* prefix */
                ".jpg",      /* suffix */
                getExternalFilesDir(Environment.DIRECTORY_PICTURES)       /* directory */
        );

        String currentPhotoPath = image.getAbsolutePath();
        System.out.println("@@@@@@@@@@ camerafile" + currentPhotoPath);

        return image;
    }


    /**
     * Reports true only when the top activity of the first task returned by getRunningTasks
     * belongs to another package. An empty list or any exception, including a null service or top
     * activity, gives false, meaning the app is treated as in front.
     */
    public boolean isAppInBackground(Context context) {
        boolean isInBackground = false;
        try{
            ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            List<ActivityManager.RunningTaskInfo> runningProcesses = am.getRunningTasks(1);
            if (!runningProcesses.isEmpty()) {
                ComponentName topActivity = runningProcesses.get(0).topActivity;
                if (!topActivity.getPackageName().equals(context.getPackageName())) {
                    isInBackground = true;
                }
            }
        }
        catch (Exception e){}
        return isInBackground;
    }


}
