/*
 * Runs a photo editor screen that sets a photo behind a decorative frame. The user moves, scales
 * and rotates the photo with gestures, applies one colour filter at a time, mirrors it, adds
 * stickers and saves the composed layout as a PNG. The starting photo comes as a URI string in the
 * launching intent. Replacement photos come back through onActivityResult from the camera or from
 * the gallery and CropActivity, and then become originalBitmap. Gesture listeners update shared
 * scale, rotation and translation fields, and the image view's touch listener rebuilds imageMatrix
 * from them on every event. The sticker count sits in the shared App.itemCount, which the exit
 * dialog resets to zero.
 */
package com.dalladex.bookphotoeditor;

import android.Manifest;
import android.annotation.SuppressLint;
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

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;

import app.ui.App;
import app.ui.CoverItem;
import app.ui.MagazineHandler;
import app.ads.banner.BannerAdView;
import app.editor.ui.gesture.MoveGestureDetector;
import app.editor.ui.gesture.RotateGestureDetector;
import app.editor.ui.gesture.ShoveGestureDetector;
import app.util.Utils;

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

/**
 * Nearly all screen state lives in instance fields. The listeners built in onCreate, the gesture
 * listener classes near the end and onActivityResult all read and write them.
 * Utils.captureMagazine and MagazineHandler are handed this activity itself.
 */
public class Magazine extends AppCompatActivity {

    static {
        // The photofilters library does its pixel work in this native library, so it is loaded
        // when the class loads, before any processFilter call in applyEffects.
        System.loadLibrary("NativeImageProcessor");
    }

    /**
     * cameraImageUri is the file openCamera asks the camera to write into, and it is kept across
     * recreation under "picUri". savedImageUri is set by saveImage and handed to ShareActivity.
     * cropImageUri is parsed from the launching intent in onCreate.
     */
    public Uri cameraImageUri = null, savedImageUri, cropImageUri;

    /**
     * scaleMatrix is filled by MatrixScaleListener. The photo view itself is drawn with
     * imageMatrix, which the touch listener resets and rebuilds from the transform fields on each
     * touch.
     */
    public Matrix scaleMatrix;
    public Matrix imageMatrix = new Matrix();

    /**
     * scaleDetector handles touches on the photo view. touchScaleDetector gets the touches that
     * reach the activity through onTouchEvent.
     */
    public ScaleGestureDetector scaleDetector, touchScaleDetector;
    public RotateGestureDetector rotateDetector;
    public MoveGestureDetector panDetector;
    public ShoveGestureDetector alphaDetector;
    /**
     * imageScale starts at 1 and ImageScaleListener keeps it between 0.1 and 10. imageRotation is
     * in degrees and keeps accumulating without wrapping. imageTranslateX and imageTranslateY mark
     * where the photo's centre is placed inside the view.
     */
    public float imageRotation, imageScale = 1.0f;
    /**
     * Passed to ImageView.setAlpha on every touch, so it is meant to stay in the 0..255 range.
     */
    public int imageAlpha = 255;
    public float imageTranslateX, imageTranslateY;

    /**
     * Used to turn the 125 and 50 density-independent allowances for the toolbar and crop tray
     * into pixels.
     */
    public float screenDensity;

    public ImageButton hiderButton;

    public ImageView userImageView;

    /**
     * originalBitmap is the unfiltered base photo. currentBitmap is what the view shows before any
     * mirroring, either the original or the last filter result. filterResultBitmap holds that
     * result, and snapshotBitmap is the copy that filters read from.
     */
    public Bitmap originalBitmap, filterResultBitmap, snapshotBitmap, currentBitmap;
    public Bitmap scaledStickerBitmap;
    public Bitmap savedBitmap, pickedBitmap;
    /**
     * False while the view shows a horizontally mirrored copy of currentBitmap. currentBitmap
     * itself is never mirrored, so filters keep working on the unflipped pixels.
     */
    public boolean isNormalOrientation = true;

    public Button freeSizeButton, squareButton, rotateButton, doneButton;

    /**
     * Replaced on every filter tap, so at most one filter's sub-filter is in effect.
     */
    public Filter activeFilter;

    public RelativeLayout chooseOptionLayout, touchBlockLayout;

    public ProgressDialog progressDialog;

    /**
     * Read by the camera paths to choose between the thumbnail intent (KitKat and below) and the
     * FileProvider intent.
     */
    public int sdkVersion = Build.VERSION.SDK_INT;

    /**
     * Applies gesture results to the photo view and switches the tool panels: hidden while a
     * finger is down, restored when it lifts.
     */
    public View.OnTouchListener imageTouchListener = new View.OnTouchListener() {
        @Override
        @SuppressLint("LongLogTag")
        public boolean onTouch(View v, MotionEvent ev) {

            // The detectors run first so that the matrix below is built from the values this very
            // event produced.
            scaleDetector.onTouchEvent(ev);
            rotateDetector.onTouchEvent(ev);
            panDetector.onTouchEvent(ev);
            alphaDetector.onTouchEvent(ev);

            // Half the scaled size is the photo's centre in scaled coordinates, used as the
            // rotation pivot and to shift the centre onto the translate point.
            float px = imageWidth * imageScale / 2.0f;
            float py = imageHeight * imageScale / 2.0f;

            // The order is scale, then rotate about the scaled centre, then translate so that
            // centre lands on (imageTranslateX, imageTranslateY). For example, an 800x600 photo at
            // scale 1.5 gives a pivot of (600, 450). With the centre at (540, 960) the last step
            // is postTranslate(-60, 510), and the photo's centre ends at (540, 960).
            imageMatrix.reset();
            imageMatrix.postScale(imageScale, imageScale);
            imageMatrix.postRotate(imageRotation, px, py);
            imageMatrix.postTranslate(imageTranslateX - px, imageTranslateY - py);
            ((ImageView) v).setImageMatrix(imageMatrix);
            ((ImageView) v).setAlpha(imageAlpha);

            // getAction is compared without masking, so the two pointer cases below match only
            // when the pointer index bits are zero.
            switch (ev.getAction()) {
                // Touching the photo takes the active sticker out of edit mode, hides all three
                // panels and resets toolbar tints, so the whole photo is free to drag.
                case MotionEvent.ACTION_DOWN: {
                    if (activeSticker != null) {
                        activeSticker.setInEdit(false);
                        selectedStickerButton.setBackgroundResource(0);
                    }
                    effectsScrollView.setVisibility(View.INVISIBLE);
                    framesScrollView.setVisibility(View.INVISIBLE);
                    stickersScrollView.setVisibility(View.INVISIBLE);
                    resetToolbarColors();
                    System.out.println("touch down");
                    // The frame is dimmed to 120 of 255 while the finger is down so the photo
                    // under the frame stays visible during positioning.
                    frameImageView.setImageAlpha(120);
                    break;
                }
                // The panel flags record which panel was open before the touch, so lifting the
                // finger brings back just that panel with its highlight.
                case MotionEvent.ACTION_UP: {

                    if (stickersPanelOpen == true) {
                        stickersButton.setColorFilter(getResources().getColor(R.color.text_select));
                        stickersLabel.setTextColor(getResources().getColor(R.color.text_select));
                        effectsScrollView.setVisibility(View.INVISIBLE);
                        framesScrollView.setVisibility(View.INVISIBLE);
                        stickersScrollView.setVisibility(View.VISIBLE);
                    }

                    if (filtersPanelOpen == true) {
                        filtersButton.setColorFilter(getResources().getColor(R.color.text_select));
                        filtersLabel.setTextColor(getResources().getColor(R.color.text_select));
                        effectsScrollView.setVisibility(View.VISIBLE);
                        framesScrollView.setVisibility(View.INVISIBLE);
                        stickersScrollView.setVisibility(View.INVISIBLE);
                    }

                    if (framesPanelOpen == true) {
                        framesButton.setColorFilter(getResources().getColor(R.color.text_select));
                        framesLabel.setTextColor(getResources().getColor(R.color.text_select));
                        effectsScrollView.setVisibility(View.INVISIBLE);
                        framesScrollView.setVisibility(View.VISIBLE);
                        stickersScrollView.setVisibility(View.INVISIBLE);
                    }

                    // The frame returns to full opacity once the gesture ends.
                    frameImageView.setImageAlpha(255);
                    System.out.println("touch UP");
                    break;
                }
                case MotionEvent.ACTION_POINTER_DOWN:
                case MotionEvent.ACTION_POINTER_UP: {
                    break;
                }
            }
            // Returning true consumes the down event, which is what lets the later move and up
            // events reach this listener.
            return true;
        }
    };

    /**
     * Starts the camera without EXTRA_OUTPUT. The result carries either a data URI or a thumbnail
     * under the "data" extra, and the KitKat branch of onActivityResult reads both. Request code
     * 1888 is shared with openCamera.
     */
    public void Camera(View view) {

        // No camera is launched while another package's activity is on top of the task list.
        if (isOtherAppInForeground(this) == true) {
            return;
        }

        Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        startActivityForResult(cameraIntent, 1888);
    }

    /**
     * Returns true only when the write permission is already held or the device is below Android
     * 6, where permissions are granted at install. Otherwise it shows the system request and
     * returns false, so the caller does nothing until the user taps again.
     */
    public static boolean requestWriteStoragePermission(Magazine magazineActivity, int requestCode) {
        // getClass() throws NullPointerException on a null activity before any permission work
        // starts.
        magazineActivity.getClass();

        int permissionCheck = PackageManager.PERMISSION_DENIED;
        boolean storagePermissionGranted = false;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            permissionCheck = magazineActivity.checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            if (permissionCheck != PackageManager.PERMISSION_GRANTED) {
                magazineActivity.requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, requestCode);
            } else {
                storagePermissionGranted = true;
            }
        } else {
            storagePermissionGranted = true;
        }
        return storagePermissionGranted;
    }

    /**
     * Same flow as the write check, but for READ_EXTERNAL_STORAGE, with the caller's request code
     * passed to the system dialog.
     */
    public static boolean requestReadStoragePermission(Magazine magazineActivity, int requestCode) {
        magazineActivity.getClass();

        int permissionCheck = PackageManager.PERMISSION_DENIED;
        boolean storagePermissionGranted = false;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            permissionCheck = magazineActivity.checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE);
            if (permissionCheck != PackageManager.PERMISSION_GRANTED) {
                magazineActivity.requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, requestCode);
            } else {
                storagePermissionGranted = true;
            }
        } else {
            storagePermissionGranted = true;
        }
        return storagePermissionGranted;
    }

    /**
     * Launches the camera with a private output file, so onActivityResult can decode the full-size
     * photo from cameraImageUri instead of a thumbnail.
     */
    public void openCamera(View view) {
        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // With no activity able to take a picture, nothing happens and no error is shown.
        if (takePictureIntent.resolveActivity(getPackageManager()) != null) {
            File photoFile = null;
            try {
                // A failed file creation leaves photoFile null, so the camera is not started.
                photoFile = createImageFile();
                System.out.println("#### photoFile " + photoFile);
            } catch (IOException ex) {
            }
            if (photoFile != null) {
                // The authority string has to match the FileProvider declared for this package, or
                // getUriForFile throws. The URI is kept in a field because the result intent does
                // not carry it.
                cameraImageUri = FileProvider.getUriForFile(this, "com.dalladex.bookphotoeditor.fileprovider", photoFile);
                takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, cameraImageUri);
                startActivityForResult(takePictureIntent, 1888);
            }
        }
    }

    /**
     * Opens a chooser for any image. The picked URI returns under CROP_IMAGE_REQ_CODE, is
     * forwarded to CropActivity, and the cropped file comes back under the same request code with
     * result code 21.
     */
    public void openGallery(View view) {

        if (isOtherAppInForeground(this) == true) {
            return;
        }

        Intent photoPickerIntent = new Intent(Intent.ACTION_GET_CONTENT);
        photoPickerIntent.setDataAndType(Uri.parse(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).getPath()), "image/*");
        // onActivityResult routes the picked image by CROP_IMAGE_REQ_CODE.
        startActivityForResult(Intent.createChooser(photoPickerIntent, "Select Picture"), CROP_IMAGE_REQ_CODE);

    }

    /**
     * Called from each filter tile. It moves the selection highlight, builds one filter on a fresh
     * snapshot and shows the result, reapplying the mirror if the view was flipped.
     */
    public void applyEffects(View view) {

        // filterSelected tells the crop-done handler and the CropActivity result whether
        // selectedFilterLayout already points at a tile.
        filterSelected = true;
        if (selectedFilterLayout != null)
            selectedFilterLayout.setBackgroundResource(0);

        // The tapped button's parent layout carries the highlight, so the previous parent is
        // cleared first.
        selectedFilterLayout = (RelativeLayout) view.getParent();
        selectedFilterLayout.setBackgroundResource(R.drawable.selectedbuttongradient);

        switch (view.getId()) {
            case R.id.nofilter:

                // "No filter" shows the original again and takes a fresh snapshot of it, as each
                // filter below does through Utils.captureMagazine before it filters.
                currentBitmap = originalBitmap;
                captureImageDrawable();
                break;
            case R.id.filter1:
                activeFilter = Utils.captureMagazine(Magazine.this);
                // Saturation factor 2.3. filter20 uses the stronger 4.3.
                activeFilter.addSubFilter(new SaturationSubfilter(2.3f));
                // Every filter is applied to snapshotBitmap, which Utils.captureMagazine fills
                // from originalBitmap. Picking a second filter therefore replaces the first
                // instead of stacking on it.
                filterResultBitmap = activeFilter.processFilter(snapshotBitmap);
                currentBitmap = filterResultBitmap;
                userImageView.setImageBitmap(filterResultBitmap);
                break;
            case R.id.filter2:
                activeFilter = Utils.captureMagazine(Magazine.this);
                // ColorOverlaySubFilter takes an overlay depth and red, green and blue levels from
                // 0 to 1. Every overlay tile here uses depth 100 and differs only in the colour.
                activeFilter.addSubFilter(new ColorOverlaySubFilter(100, 0.7f, 0.0f, 1.0f));
                filterResultBitmap = activeFilter.processFilter(snapshotBitmap);
                currentBitmap = filterResultBitmap;
                userImageView.setImageBitmap(filterResultBitmap);
                break;
            case R.id.filter3:
                activeFilter = Utils.captureMagazine(Magazine.this);
                activeFilter.addSubFilter(new ColorOverlaySubFilter(100, 0.2f, 0.2f, 0.0f));
                filterResultBitmap = activeFilter.processFilter(snapshotBitmap);
                currentBitmap = filterResultBitmap;
                userImageView.setImageBitmap(filterResultBitmap);
                break;
            case R.id.filter4:
                activeFilter = Utils.captureMagazine(Magazine.this);
                activeFilter.addSubFilter(new ContrastSubFilter(1.2f));
                filterResultBitmap = activeFilter.processFilter(snapshotBitmap);
                currentBitmap = filterResultBitmap;
                userImageView.setImageBitmap(filterResultBitmap);
                break;
            case R.id.filter5:
                activeFilter = Utils.captureMagazine(Magazine.this);
                activeFilter.addSubFilter(new BrightnessSubFilter(30));
                filterResultBitmap = activeFilter.processFilter(snapshotBitmap);
                currentBitmap = filterResultBitmap;
                userImageView.setImageBitmap(filterResultBitmap);
                break;
            case R.id.filter6:
                activeFilter = Utils.captureMagazine(Magazine.this);
                activeFilter.addSubFilter(new ColorOverlaySubFilter(100, 0.0f, 0.4f, 1.0f));
                filterResultBitmap = activeFilter.processFilter(snapshotBitmap);
                currentBitmap = filterResultBitmap;
                userImageView.setImageBitmap(filterResultBitmap);
                break;
            case R.id.filter7:
                activeFilter = Utils.captureMagazine(Magazine.this);
                activeFilter.addSubFilter(new ColorOverlaySubFilter(100, 0.5f, 0.5f, 0.5f));
                filterResultBitmap = activeFilter.processFilter(snapshotBitmap);
                currentBitmap = filterResultBitmap;
                userImageView.setImageBitmap(filterResultBitmap);
                break;
            case R.id.filter8:
                activeFilter = Utils.captureMagazine(Magazine.this);
                activeFilter.addSubFilter(new ColorOverlaySubFilter(100, 0.1f, 1.0f, 0.8f));
                filterResultBitmap = activeFilter.processFilter(snapshotBitmap);
                currentBitmap = filterResultBitmap;
                userImageView.setImageBitmap(filterResultBitmap);
                break;
            case R.id.filter9:
                activeFilter = Utils.captureMagazine(Magazine.this);
                activeFilter.addSubFilter(new ColorOverlaySubFilter(100, 0.3f, 0.5f, 0.0f));
                filterResultBitmap = activeFilter.processFilter(snapshotBitmap);
                currentBitmap = filterResultBitmap;
                userImageView.setImageBitmap(filterResultBitmap);
                break;
            case R.id.filter10:
                activeFilter = Utils.captureMagazine(Magazine.this);
                activeFilter.addSubFilter(new ColorOverlaySubFilter(100, 0.8f, 0.0f, 0.5f));
                filterResultBitmap = activeFilter.processFilter(snapshotBitmap);
                currentBitmap = filterResultBitmap;
                userImageView.setImageBitmap(filterResultBitmap);
                break;
            case R.id.filter11:
                activeFilter = Utils.captureMagazine(Magazine.this);
                activeFilter.addSubFilter(new ColorOverlaySubFilter(100, 1.0f, 0.5f, 0.0f));
                filterResultBitmap = activeFilter.processFilter(snapshotBitmap);
                currentBitmap = filterResultBitmap;
                userImageView.setImageBitmap(filterResultBitmap);
                break;
            case R.id.filter12:
                activeFilter = Utils.captureMagazine(Magazine.this);
                activeFilter.addSubFilter(new ColorOverlaySubFilter(100, 0.0f, 0.0f, 1.0f));
                filterResultBitmap = activeFilter.processFilter(snapshotBitmap);
                currentBitmap = filterResultBitmap;
                userImageView.setImageBitmap(filterResultBitmap);
                break;
            case R.id.filter13:
                activeFilter = Utils.captureMagazine(Magazine.this);
                activeFilter.addSubFilter(new ColorOverlaySubFilter(100, 1.0f, 0.5f, 0.0f));
                filterResultBitmap = activeFilter.processFilter(snapshotBitmap);
                currentBitmap = filterResultBitmap;
                userImageView.setImageBitmap(filterResultBitmap);
                break;
            case R.id.filter14:
                activeFilter = Utils.captureMagazine(Magazine.this);
                activeFilter.addSubFilter(new ColorOverlaySubFilter(100, 0.3f, 0.0f, 0.8f));
                filterResultBitmap = activeFilter.processFilter(snapshotBitmap);
                currentBitmap = filterResultBitmap;
                userImageView.setImageBitmap(filterResultBitmap);
                break;
            case R.id.filter15:
                activeFilter = Utils.captureMagazine(Magazine.this);
                // The vignette gets this activity as its context and an alpha of 200 on the 0..255
                // scale.
                activeFilter.addSubFilter(new VignetteSubfilter(Magazine.this, 200));
                filterResultBitmap = activeFilter.processFilter(snapshotBitmap);
                currentBitmap = filterResultBitmap;
                userImageView.setImageBitmap(filterResultBitmap);
                break;
            case R.id.filter16:
                activeFilter = Utils.captureMagazine(Magazine.this);
                // One RGB tone curve through three control points maps input 100 to output 159,
                // lifting the mid-tones while black and white stay fixed. The red, green and blue
                // curves are null, so the channels are not curved one by one.
                Point[] point3 = {
                        new Point(0, 0),
                        new Point(100, 159),
                        new Point(255, 255)
                };
                activeFilter.addSubFilter(new ToneCurveSubFilter(point3, null, null, null));
                filterResultBitmap = activeFilter.processFilter(snapshotBitmap);
                currentBitmap = filterResultBitmap;
                userImageView.setImageBitmap(filterResultBitmap);
                break;
            case R.id.filter17:
                activeFilter = Utils.captureMagazine(Magazine.this);
                activeFilter.addSubFilter(new ColorOverlaySubFilter(100, 0.8f, 0.0f, 0.0f));
                filterResultBitmap = activeFilter.processFilter(snapshotBitmap);
                currentBitmap = filterResultBitmap;
                userImageView.setImageBitmap(filterResultBitmap);
                break;
            case R.id.filter18:
                activeFilter = Utils.captureMagazine(Magazine.this);
                activeFilter.addSubFilter(new ColorOverlaySubFilter(100, 0.0f, 0.6f, 0.0f));
                filterResultBitmap = activeFilter.processFilter(snapshotBitmap);
                currentBitmap = filterResultBitmap;
                userImageView.setImageBitmap(filterResultBitmap);
                break;
            case R.id.filter19:
                activeFilter = Utils.captureMagazine(Magazine.this);
                // Same curve shape as filter16 with a steeper lift: input 100 maps to 200.
                Point[] point = {
                        new Point(0, 0),
                        new Point(100, 200),
                        new Point(255, 255)
                };
                activeFilter.addSubFilter(new ToneCurveSubFilter(point, null, null, null));
                filterResultBitmap = activeFilter.processFilter(snapshotBitmap);
                currentBitmap = filterResultBitmap;
                userImageView.setImageBitmap(filterResultBitmap);
                break;
            case R.id.filter20:
                activeFilter = Utils.captureMagazine(Magazine.this);
                activeFilter.addSubFilter(new SaturationSubfilter(4.3f));
                filterResultBitmap = activeFilter.processFilter(snapshotBitmap);
                currentBitmap = filterResultBitmap;
                userImageView.setImageBitmap(filterResultBitmap);
                break;
        }

        // A mirrored view stays mirrored after a new filter. The fresh currentBitmap is flipped
        // horizontally with type 2 and the flip icon stays in its flipped state.
        if (isNormalOrientation == false) {
            isNormalOrientation = false;
            userImageView.setImageBitmap(flipBitmap(currentBitmap, 2));
            flipButton.setImageResource(R.drawable.flip2);
        }
    }

    /**
     * Type 1 mirrors top to bottom, type 2 left to right, and any other value returns null. The
     * result is a new bitmap of the same size, and src is left as it was.
     */
    public static Bitmap flipBitmap(Bitmap src, int type) {
        Matrix matrix = new Matrix();

        if (type == 1) {
            matrix.preScale(1.0F, -1.0F);
        } else if (type == 2) {
            matrix.preScale(-1.0F, 1.0F);
        } else {
            return null;
        }

        return Bitmap.createBitmap(src, 0, 0, src.getWidth(), src.getHeight(), matrix, true);
    }

    public Bitmap frameBitmap;
    public ImageButton frameImageButton;
    public int screenWidth, screenHeight;

    /**
     * Called from each frame tile. It moves the highlight to the tapped tile, decodes that frame,
     * fits it to the editor area and resizes the editor and photo views to the frame's size.
     */
    public void methodbook(View view) {

        switch (view.getId()) {
            case R.id.magazine1:
                // frameImageButton must already point at a button, which onCreate arranges by
                // selecting magazine1, so the old highlight can be cleared.
                frameImageButton.setBackgroundResource(0);
                frameImageButton = (ImageButton) findViewById(R.id.magazine1);
                frameImageButton.setBackgroundResource(R.drawable.selectedbutton1);
                frameBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.magazine_1);
                break;
            case R.id.magazine2:
                frameImageButton.setBackgroundResource(0);
                frameImageButton = (ImageButton) findViewById(R.id.magazine2);
                frameImageButton.setBackgroundResource(R.drawable.selectedbutton1);
                frameBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.magazine_2);
                break;
            case R.id.magazine3:
                frameImageButton.setBackgroundResource(0);
                frameImageButton = (ImageButton) findViewById(R.id.magazine3);
                frameImageButton.setBackgroundResource(R.drawable.selectedbutton1);
                frameBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.magazine_3);
                break;
            case R.id.magazine4:
                frameImageButton.setBackgroundResource(0);
                frameImageButton = (ImageButton) findViewById(R.id.magazine4);
                frameImageButton.setBackgroundResource(R.drawable.selectedbutton1);
                frameBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.magazine_4);
                break;
            case R.id.magazine5:
                frameImageButton.setBackgroundResource(0);
                frameImageButton = (ImageButton) findViewById(R.id.magazine5);
                frameImageButton.setBackgroundResource(R.drawable.selectedbutton1);
                frameBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.magazine_5);
                break;
            case R.id.magazine6:
                frameImageButton.setBackgroundResource(0);
                frameImageButton = (ImageButton) findViewById(R.id.magazine6);
                frameImageButton.setBackgroundResource(R.drawable.selectedbutton1);
                frameBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.magazine_6);
                break;
            case R.id.magazine7:
                frameImageButton.setBackgroundResource(0);
                frameImageButton = (ImageButton) findViewById(R.id.magazine7);
                frameImageButton.setBackgroundResource(R.drawable.selectedbutton1);
                frameBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.magazine_7);
                break;
            case R.id.magazine8:
                frameImageButton.setBackgroundResource(0);
                frameImageButton = (ImageButton) findViewById(R.id.magazine8);
                frameImageButton.setBackgroundResource(R.drawable.selectedbutton1);
                frameBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.magazine_8);
                break;
            case R.id.magazine9:
                frameImageButton.setBackgroundResource(0);
                frameImageButton = (ImageButton) findViewById(R.id.magazine9);
                frameImageButton.setBackgroundResource(R.drawable.selectedbutton1);
                frameBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.magazine_9);
                break;
            case R.id.magazine10:
                frameImageButton.setBackgroundResource(0);
                frameImageButton = (ImageButton) findViewById(R.id.magazine10);
                frameImageButton.setBackgroundResource(R.drawable.selectedbutton1);
                frameBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.magazine_10);
                break;
            case R.id.magazine11:
                frameImageButton.setBackgroundResource(0);
                frameImageButton = (ImageButton) findViewById(R.id.magazine11);
                frameImageButton.setBackgroundResource(R.drawable.selectedbutton1);
                frameBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.magazine_11);
                break;
            case R.id.magazine12:
                frameImageButton.setBackgroundResource(0);
                frameImageButton = (ImageButton) findViewById(R.id.magazine12);
                frameImageButton.setBackgroundResource(R.drawable.selectedbutton1);
                frameBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.magazine_12);
                break;
            case R.id.magazine13:
                frameImageButton.setBackgroundResource(0);
                frameImageButton = (ImageButton) findViewById(R.id.magazine13);
                frameImageButton.setBackgroundResource(R.drawable.selectedbutton1);
                frameBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.magazine_13);
                break;
            case R.id.magazine14:
                frameImageButton.setBackgroundResource(0);
                frameImageButton = (ImageButton) findViewById(R.id.magazine14);
                frameImageButton.setBackgroundResource(R.drawable.selectedbutton1);
                frameBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.magazine_14);
                break;
            case R.id.magazine15:
                frameImageButton.setBackgroundResource(0);
                frameImageButton = (ImageButton) findViewById(R.id.magazine15);
                frameImageButton.setBackgroundResource(R.drawable.selectedbutton1);
                frameBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.magazine_15);
                break;
            case R.id.magazine16:
                frameImageButton.setBackgroundResource(0);
                frameImageButton = (ImageButton) findViewById(R.id.magazine16);
                frameImageButton.setBackgroundResource(R.drawable.selectedbutton1);
                frameBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.magazine_16);
                break;
            case R.id.magazine17:
                frameImageButton.setBackgroundResource(0);
                frameImageButton = (ImageButton) findViewById(R.id.magazine17);
                frameImageButton.setBackgroundResource(R.drawable.selectedbutton1);
                frameBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.magazine_17);
                break;
            case R.id.magazine18:
                frameImageButton.setBackgroundResource(0);
                frameImageButton = (ImageButton) findViewById(R.id.magazine18);
                frameImageButton.setBackgroundResource(R.drawable.selectedbutton1);
                frameBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.magazine_18);
                break;
        }
        // The frame fits inside the screen width and the height left after 125 dp of toolbar. On a
        // 1080x1920 screen at density 3 that is 1080x1545. An id matching no case rescales the
        // frame already shown.
        frameBitmap = scaleBitmapToFit(frameBitmap, screenWidth, (int) (screenHeight - 125 * screenDensity));
        frameImageView.setImageBitmap(frameBitmap);
        // The editor root and the photo view take the frame's exact pixel size, so the frame sets
        // the bounds of everything saveImage captures.
        App.editorLayout.getLayoutParams().height = frameBitmap.getHeight();
        App.editorLayout.getLayoutParams().width = frameBitmap.getWidth();
        userImageView.getLayoutParams().height = frameBitmap.getHeight();
        userImageView.getLayoutParams().width = frameBitmap.getWidth();

    }

    /**
     * Scales by the smaller of the two ratios, keeping the aspect ratio, and upscales as well as
     * downscales. A 2000x1000 bitmap into 1080x1800 gives sx 0.54 and sy 1.8, so s is 0.54 and the
     * result is 1080x540. A bitmap already at the exact size is passed to createScaledBitmap
     * unchanged.
     */
    public Bitmap scaleBitmapToFit(Bitmap bitmap, int newWidth, int newHeight) {

        int bitmapWidth = bitmap.getWidth();
        int bitmapHeight = bitmap.getHeight();

        if ((bitmapHeight != newHeight) || (bitmapWidth != newWidth)) {
            float sx = newWidth / ((float) bitmapWidth);
            float sy = newHeight / ((float) bitmapHeight);
            float s = (sx < sy) ? sx : sy;

            newHeight = (int) (s * bitmapHeight);
            newWidth = (int) (s * bitmapWidth);
        }
        return Bitmap.createScaledBitmap(bitmap, newWidth, newHeight, true);
    }

    public RelativeLayout exitDialogLayout;
    /**
     * Used twice: for the gallery pick, with RESULT_OK, and for the CropActivity that follows,
     * which returns result code 21.
     */
    private static final int CROP_IMAGE_REQ_CODE = 20;
    /**
     * The request code used when opening ShareActivity after a save.
     */
    private static final int SHARE_IMAGE_CODE = 2;

    public ImageButton backButton, saveButton, addImagesButton, framesButton, stickersButton, galleryButton, cameraButton, flipButton;
    public ImageButton filtersButton;

    public HorizontalScrollView effectsScrollView, framesScrollView, stickersScrollView;

    public TextView flipLabel, saveLabel, backLabel;
    public TextView addImagesLabel, framesLabel, stickersLabel, filtersLabel;

    public RelativeLayout selectedFilterLayout;
    public ImageView frameImageView;
    public ImageButton selectedStickerButton;
    /**
     * The three panel flags record which tool panel is open. The touch listener's up case uses
     * them to bring that panel back.
     */
    public boolean filterSelected = false, framesPanelOpen = false, stickersPanelOpen = false, filtersPanelOpen = false;

    public RelativeLayout cropLayout;
    public CropImageView cropImageView;
    /**
     * Width and height of the current base photo, used for the rotation pivot and the centring
     * offset in imageMatrix.
     */
    public int imageWidth, imageHeight;

    /**
     * Every sticker view added to the editor layout, in the order added.
     */
    public ArrayList<View> stickerViews;
    public CoverItem activeSticker;
    public Bitmap stickerBitmap;

    /**
     * Called from each sticker tile. It decodes the sticker, wraps it in a CoverItem sized to the
     * editor, adds it on top of the editor layout and makes it the one being edited.
     */
    public void methodstickers(View view) {

        // App.itemCount counts stickers on screen. Eight or more stops a new one, and the tile
        // highlight is cleared.
        if (App.itemCount >= 8) {
            Toast.makeText(getApplicationContext(), "Please remove some stickers to add new ones!", Toast.LENGTH_SHORT).show();
            selectedStickerButton.setBackgroundResource(0);
            return;
        }

        switch (view.getId()) {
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

        // The sticker is fitted to the full screen size, with no toolbar allowance, before
        // CoverItem receives it along with the editor's current size.
        Bitmap stickerBitmapToShow = stickerBitmap;

        // The previous sticker leaves edit mode before the new one takes over, so just one shows
        // its edit handles.
        if (activeSticker != null) {
            activeSticker.setInEdit(false);
        }
        CoverItem stickerView = new CoverItem(getApplicationContext());
        scaledStickerBitmap = scaleBitmapToFit(stickerBitmapToShow, screenWidth, screenHeight);

        activeSticker = stickerView;
        stickerView.setBitmap(scaledStickerBitmap, App.editorLayout.getWidth(), App.editorLayout.getHeight());

        // MagazineHandler gets both this activity and the sticker, so the sticker's operations can
        // reach the screen state.
        stickerView.setOperationListener(new MagazineHandler(Magazine.this, stickerView));

        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);

        // These params are replaced at the next assignment before use.
        params.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);

        if (App.itemCount >= 8) {
            Toast.makeText(getApplicationContext(), "Please remove some stickers to add new ones!", Toast.LENGTH_SHORT).show();
            return;
        }

        params = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        // Each sticker fills the whole editor layout and is drawn above the photo and frame views,
        // in the order added.
        App.editorLayout.addView(stickerView, params);
        App.editorLayout.setGravity(13);
        stickerViews.add(stickerView);

        // Counted after the view is added, which is what the cap check at the top compares
        // against.
        App.itemCount++;

        if (activeSticker != null) {
            activeSticker.setInEdit(false);
        }
        activeSticker = stickerView;
        stickerView.setInEdit(true);
    }

    @Override
    @SuppressLint("WrongConstant")
    public void onCreate(Bundle savedInstanceState) {
        // Builds the whole screen: finds the views, decodes the starting photo and default frame,
        // sizes the editor, creates the gesture detectors and wires every button.
        super.onCreate(savedInstanceState);
        // Must run before setContentView. The platform rejects window features once content is
        // set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        // FLAG_FULLSCREEN is given as both the flags and the mask.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_magazine);
        // An empty builder produces a VM policy with no checks enabled, replacing any VM policy
        // set earlier in the process.
        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());

        exitDialogLayout = (RelativeLayout) findViewById(R.id.exit_activity_share);
        exitDialogLayout.setVisibility(View.INVISIBLE);

        backButton = (ImageButton) findViewById(R.id.back);
        saveButton = (ImageButton) findViewById(R.id.save);

        addImagesButton = (ImageButton) findViewById(R.id.add_images);
        addImagesLabel = (TextView) findViewById(R.id.add_imagestext);
        framesButton = (ImageButton) findViewById(R.id.framesbutton);
        framesLabel = (TextView) findViewById(R.id.framesbutton_text);
        stickersButton = (ImageButton) findViewById(R.id.stickerbutton);
        backLabel = (TextView) findViewById(R.id.back_text);
        stickersLabel = (TextView) findViewById(R.id.stickerstext);
        chooseOptionLayout = (RelativeLayout) findViewById(R.id.choose_option);

        touchBlockLayout = (RelativeLayout) findViewById(R.id.ontouchlayout);
        // Returning true swallows every touch on this layout, so touches there never reach the
        // views beneath it.
        touchBlockLayout.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View arg0, MotionEvent arg1) {

                return true;
            }
        });
        hiderButton = (ImageButton) findViewById(R.id.C_G_hider);
        flipButton = (ImageButton) findViewById(R.id.flip);
        flipLabel = (TextView) findViewById(R.id.fliptext);
        saveLabel = (TextView) findViewById(R.id.save_text);
        filtersButton = (ImageButton) findViewById(R.id.filtersbutton);
        filtersLabel = (TextView) findViewById(R.id.filtersbutton_text);

        framesScrollView = (HorizontalScrollView) findViewById(R.id.frameLayout);
        cameraButton = (ImageButton) findViewById(R.id.camera);
        galleryButton = (ImageButton) findViewById(R.id.gallery);

        effectsScrollView = (HorizontalScrollView) findViewById(R.id.effectsscrollview);
        stickersScrollView = (HorizontalScrollView) findViewById(R.id.stickerlayout);

        App.editorLayout = (RelativeLayout) findViewById(R.id.root);

        userImageView = (ImageView) findViewById(R.id.userimage);

        frameImageView = (ImageView) findViewById(R.id.frameimage);

        getIntent().getStringExtra("crop_image_Uri");

        // Everything from here to the end of onCreate runs only when the top task's activity
        // belongs to this package.
        if (isOtherAppInForeground(getApplicationContext()) == false) {

            System.out.println("########### fourground share ----------- ");

            try {

                // A full-screen ad loaded earlier is shown at once. Otherwise a new BannerAdView
                // is constructed with this activity.
                if (BannerAdView.loadedAd != null) {
                    BannerAdView.loadedAd.show(Magazine.this);
                } else {
                    new BannerAdView(Magazine.this);
                }

                // After the shown ad is dismissed, another BannerAdView is constructed. Any
                // exception in this block, including a null loadedAd here, is swallowed, so the
                // rest of the setup still runs.
                BannerAdView.loadedAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                    @Override
                    public void onAdDismissedFullScreenContent() {
                        new BannerAdView(Magazine.this);
                    }
                });
            } catch (Exception e) {

            }

            // Must exist before the first sticker is added, since methodstickers appends to it.
            stickerViews = new ArrayList<>();
            frameImageButton = (ImageButton) findViewById(R.id.magazine1);
            frameImageButton.setBackgroundResource(R.drawable.selectedbutton1);

            // The screen opens with the frames panel shown and its button tinted as selected.
            filtersPanelOpen = false;
            stickersPanelOpen = false;
            framesPanelOpen = true;
            framesButton.setColorFilter(getResources().getColor(R.color.buttonselectedcolor));
            framesLabel.setTextColor(getResources().getColor(R.color.buttonselectedcolor));
            effectsScrollView.setVisibility(View.INVISIBLE);
            framesScrollView.setVisibility(View.VISIBLE);
            stickersScrollView.setVisibility(View.INVISIBLE);

            // Pointing selectedStickerButton at a real button up front lets the touch listener and
            // methodstickers clear its background before any sticker has been chosen.
            selectedStickerButton = (ImageButton) findViewById(R.id.sticker1);
            selectedStickerButton.setBackgroundResource(0);

            findViewById(R.id.yes).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    exitDialogLayout.setVisibility(View.INVISIBLE);
                    // The sticker count is shared outside this activity, so it is reset before
                    // finishing, or the next editor would start with the old count.
                    App.itemCount = 0;
                    Magazine.this.finish();
                }
            });
            findViewById(R.id.no).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    exitDialogLayout.setVisibility(View.INVISIBLE);
                }
            });

            backButton = (ImageButton) findViewById(R.id.back);
            backButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    exitDialogLayout.setVisibility(View.VISIBLE);
                }
            });

            // Screen size and density are read once here. Later fitting calls use these fields,
            // except onActivityResult's camera branches, which read their own copies.
            screenWidth = this.getResources().getDisplayMetrics().widthPixels;
            screenHeight = this.getResources().getDisplayMetrics().heightPixels;
            screenDensity = this.getResources().getDisplayMetrics().density;

            // The launching intent must carry a string URI under "crop_image_Uri" for the photo to
            // load.
            cropImageUri = Uri.parse(getIntent().getStringExtra("crop_image_Uri"));

            // If the stream could not be opened, originalBitmap stays null. An undecodable image
            // also gives null. Both cases close the screen.
            try (InputStream iStream = getContentResolver().openInputStream(cropImageUri)) {
                originalBitmap = BitmapFactory.decodeStream(iStream);
            } catch (IOException e) {
                e.printStackTrace();
            }
            if (originalBitmap == null) {
                Magazine.super.finish();
                return;
            }
            // The photo is fitted to the same area as the frame, screen width by screen height
            // minus 125 dp. The fitted copy becomes both the original and the current bitmap.
            originalBitmap = currentBitmap = scaleBitmapToFit(originalBitmap, screenWidth, (int) (screenHeight - (125 * screenDensity)));
            userImageView.setImageBitmap(originalBitmap);

            imageWidth = originalBitmap.getWidth();
            imageHeight = originalBitmap.getHeight();
            scaleMatrix = new Matrix();

            // magazine_1 matches the button highlighted above, so the default frame and the
            // highlighted tile agree.
            frameBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.magazine_1);
            frameBitmap = scaleBitmapToFit(frameBitmap, screenWidth, (int) (screenHeight - (125 * screenDensity)));
            frameImageView.setImageBitmap(frameBitmap);

            App.editorLayout.getLayoutParams().height = frameBitmap.getHeight();
            App.editorLayout.getLayoutParams().width = frameBitmap.getWidth();
            userImageView.getLayoutParams().height = frameBitmap.getHeight();
            userImageView.getLayoutParams().width = frameBitmap.getWidth();
            // The photo's centre starts at the centre of the screen, not of the frame view, and
            // the first matrix below places it there with no rotation.
            imageTranslateX = screenWidth / 2.0f;
            imageTranslateY = screenHeight / 2.0f;

            userImageView.setOnTouchListener(imageTouchListener);

            float px, py;
            px = imageWidth * imageScale / 2.0f;
            py = imageHeight * imageScale / 2.0f;

            imageMatrix.postScale(imageScale, imageScale);
            imageMatrix.postTranslate(imageTranslateX - px, imageTranslateY - py);
            userImageView.setImageMatrix(imageMatrix);

            // Each detector writes one field through its listener: scale, rotation, translation
            // and opacity. The touch listener then reads them back.
            scaleDetector = new ScaleGestureDetector(
                    getApplicationContext(), new ImageScaleListener());
            rotateDetector = new RotateGestureDetector(
                    getApplicationContext(), new RotateListener());
            panDetector = new MoveGestureDetector(
                    getApplicationContext(), new PanListener());
            alphaDetector = new ShoveGestureDetector(
                    getApplicationContext(), new AlphaListener());
            // This detector is fed from the activity's onTouchEvent, not from the photo view's
            // listener.
            touchScaleDetector = new ScaleGestureDetector(this, new MatrixScaleListener());

            saveButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    // Saving first closes sticker editing so edit handles are not part of the
                    // captured layout, then hides the panels after saveImage has started.
                    if (activeSticker != null) {
                        activeSticker.setInEdit(false);
                        selectedStickerButton.setBackgroundResource(0);
                    }

                    resetToolbarColors();

                    saveImage(v);
                    effectsScrollView.setVisibility(View.INVISIBLE);
                    framesScrollView.setVisibility(View.INVISIBLE);
                    stickersScrollView.setVisibility(View.INVISIBLE);
                }
            });

            cropLayout = (RelativeLayout) findViewById(R.id.Crop_Activity2);
            cropLayout.setVisibility(View.INVISIBLE);
            cropImageView = (CropImageView) findViewById(R.id.CropImageView2);
            freeSizeButton = (Button) findViewById(R.id.free_size2);
            squareButton = (Button) findViewById(R.id.square2);
            rotateButton = (Button) findViewById(R.id.rotate2);
            doneButton = (Button) findViewById(R.id.done2);

            // The crop buttons start with free size highlighted, matching the cropper's non-fixed
            // aspect ratio.
            freeSizeButton.setTextColor(getResources().getColor(R.color.text_select));
            squareButton.setTextColor(getResources().getColor(R.color.text_select2));
            rotateButton.setTextColor(getResources().getColor(R.color.text_select2));
            doneButton.setTextColor(getResources().getColor(R.color.text_select2));

            freeSizeButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Free size releases the fixed ratio. Square fixes it, using the 5:5 ratio the
                    // cropper is given whenever it is shown.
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
            rotateButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    rotateButton.setTextColor(getResources().getColor(R.color.text_select));
                    // The button turns to the selected colour first, and the 90-degree turn runs
                    // 100 ms later, which leaves time for the highlight to be drawn.
                    Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            Rotation(90);
                            rotateButton.setTextColor(getResources().getColor(R.color.text_select2));
                        }
                    }, 100);
                }

            });
            doneButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // The button stays unclickable while the crop is processed. onResume and the
                    // foreground-check branch below make it clickable again.
                    doneButton.setClickable(false);
                    progressDialog = ProgressDialog.show(
                            Magazine.this, "Please Wait", "Image is processing");

                    doneButton.setTextColor(getResources().getColor(R.color.text_select));
                    freeSizeButton.setTextColor(getResources().getColor(R.color.text_select2));
                    rotateButton.setTextColor(getResources().getColor(R.color.text_select2));
                    squareButton.setTextColor(getResources().getColor(R.color.text_select2));

                    // The crop is taken before the 500 ms delay, so the Runnable works on the
                    // region the user had at the moment of the tap.
                    final Bitmap cropImage = cropImageView.getCroppedImage();
                    Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {

                        @Override
                        public void run() {

                            // If another package's activity is on top when the delay ends, the
                            // cropper is closed and reset, and the crop is dropped.
                            if (isOtherAppInForeground(Magazine.this) == true) {

                                cropLayout.setVisibility(View.INVISIBLE);
                                cropImageView.setAspectRatio(5, 5);
                                cropImageView.setFixedAspectRatio(false);
                                progressDialog.dismiss();

                                doneButton.setTextColor(getResources().getColor(R.color.text_select2));
                                doneButton.setClickable(true);
                                progressDialog.dismiss();
                                return;

                            }
                            cropLayout.setVisibility(View.INVISIBLE);
                            cropImageView.setAspectRatio(5, 5);
                            cropImageView.setFixedAspectRatio(false);
                            // The crop is fitted to the editor area and replaces both the original
                            // and the current bitmap, so filters from now on start from the crop.
                            pickedBitmap = scaleBitmapToFit(cropImage, screenWidth, (int) (screenHeight - (125 * screenDensity)));

                            userImageView.setImageBitmap(pickedBitmap);
                            originalBitmap = pickedBitmap;
                            currentBitmap = pickedBitmap;
                            imageWidth = pickedBitmap.getWidth();
                            imageHeight = pickedBitmap.getHeight();
                            // A new photo starts unmirrored and the flip icon matches.
                            isNormalOrientation = true;
                            flipButton.setImageResource(R.drawable.flip1);

                            // The filter highlight is cleared because the new photo is shown
                            // unfiltered. With no filter chosen yet, selectedFilterLayout may
                            // still be null, so the no-filter tile is looked up first.
                            if (filterSelected == true) {
                                selectedFilterLayout.setBackgroundResource(0);
                            } else {
                                selectedFilterLayout = (RelativeLayout) findViewById(R.id.layoutnofilter);
                                selectedFilterLayout.setBackgroundResource(0);
                            }

                            doneButton.setTextColor(getResources().getColor(R.color.text_select2));

                            progressDialog.dismiss();
                        }
                    }, 500);
                }
            });

            // Closes the camera/gallery chooser and resets the toolbar tints.
            hiderButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    resetToolbarColors();
                    chooseOptionLayout.setVisibility(View.INVISIBLE);
                }
            });

            // Toggles the frames panel. The other two panels and their flags are cleared first,
            // and closing the frames panel also resets the tints.
            framesButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    filtersPanelOpen = false;
                    stickersPanelOpen = false;

                    resetToolbarColors();

                    framesButton.setColorFilter(getResources().getColor(R.color.buttonselectedcolor));
                    framesLabel.setTextColor(getResources().getColor(R.color.buttonselectedcolor));

                    effectsScrollView.setVisibility(View.INVISIBLE);
                    stickersScrollView.setVisibility(View.INVISIBLE);
                    if (framesScrollView.getVisibility() == View.VISIBLE) {
                        framesScrollView.setVisibility(View.INVISIBLE);
                        framesPanelOpen = false;
                        resetToolbarColors();
                    } else {
                        framesScrollView.setVisibility(View.VISIBLE);
                        framesPanelOpen = true;
                    }
                }
            });

            cameraButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    chooseOptionLayout.setVisibility(View.INVISIBLE);

                    try {
                        // The && means the read permission is asked for only once write is already
                        // granted. Request codes 51 and 1 go to the system dialogs. Any exception
                        // from the permission or camera calls is swallowed.
                        if ((requestWriteStoragePermission(Magazine.this, 51)) && (requestReadStoragePermission(Magazine.this, 1))) {
                            // On KitKat and below the temp folder is cleared and the
                            // thumbnail-style camera intent is used. Later versions go through
                            // openCamera and its FileProvider file.
                            if (Magazine.this.sdkVersion <= Build.VERSION_CODES.KITKAT) {
                                System.out.println("AAAAAAAAAAAAAAAAAAAA  entered 1");
                                clearTempFolder();
                                Camera(v);
                            } else {
                                openCamera(v);
                            }
                        }
                    } catch (Exception e) {

                    }

                }
            });

            galleryButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    chooseOptionLayout.setVisibility(View.INVISIBLE);

                    try {
                        // Both storage permissions must already be held before the gallery chooser
                        // opens.
                        if ((requestWriteStoragePermission(Magazine.this, 51)) && (requestReadStoragePermission(Magazine.this, 1))) {
                            openGallery(v);
                        }
                    } catch (Exception e) {

                    }

                }
            });

            // Toggles the filters panel the same way as the frames panel, and also takes any
            // sticker out of edit mode first.
            filtersButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    if (activeSticker != null) {
                        activeSticker.setInEdit(false);
                        selectedStickerButton.setBackgroundResource(0);
                    }

                    framesPanelOpen = false;
                    stickersPanelOpen = false;

                    resetToolbarColors();

                    filtersButton.setColorFilter(getResources().getColor(R.color.buttonselectedcolor));
                    filtersLabel.setTextColor(getResources().getColor(R.color.buttonselectedcolor));

                    framesScrollView.setVisibility(View.INVISIBLE);
                    stickersScrollView.setVisibility(View.INVISIBLE);
                    if (effectsScrollView.getVisibility() == View.VISIBLE) {
                        effectsScrollView.setVisibility(View.INVISIBLE);
                        filtersPanelOpen = false;
                        resetToolbarColors();
                    } else {
                        effectsScrollView.setVisibility(View.VISIBLE);
                        filtersPanelOpen = true;
                    }

                }
            });

            // Toggles the stickers panel the same way as the frames panel.
            stickersButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    framesPanelOpen = false;
                    filtersPanelOpen = false;

                    resetToolbarColors();

                    stickersButton.setColorFilter(getResources().getColor(R.color.buttonselectedcolor));
                    stickersLabel.setTextColor(getResources().getColor(R.color.buttonselectedcolor));

                    effectsScrollView.setVisibility(View.INVISIBLE);
                    framesScrollView.setVisibility(View.INVISIBLE);
                    if (stickersScrollView.getVisibility() == View.VISIBLE) {
                        stickersScrollView.setVisibility(View.INVISIBLE);
                        stickersPanelOpen = false;
                        resetToolbarColors();
                    } else {
                        stickersScrollView.setVisibility(View.VISIBLE);
                        stickersPanelOpen = true;
                    }

                }
            });

            // The flip button turns to the selected colour for 500 ms as feedback, then goes back
            // to the unselected colour whether or not a flip happened.
            flipButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    flipButton.setColorFilter(getResources().getColor(R.color.buttonselectedcolor));
                    flipLabel.setTextColor(getResources().getColor(R.color.buttonselectedcolor));

                    Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {

                        @Override
                        public void run() {
                            flipButton.setColorFilter(getResources().getColor(R.color.text_select2));
                            flipLabel.setTextColor(getResources().getColor(R.color.text_select2));
                        }
                    }, 500);

                    // Without a drawable in the photo view there is nothing to mirror.
                    if (userImageView.getDrawable() == null)
                        return;

                    // The view alternates between a left-right mirrored copy and currentBitmap
                    // itself, so repeated taps do not stack flips or lose quality.
                    if (isNormalOrientation) {
                        isNormalOrientation = false;
                        userImageView.setImageBitmap(flipBitmap(currentBitmap, 2));
                        flipButton.setImageResource(R.drawable.flip2);
                    } else {
                        isNormalOrientation = true;
                        userImageView.setImageBitmap(currentBitmap);
                        flipButton.setImageResource(R.drawable.flip1);
                    }
                }
            });

            // Toggles the camera/gallery chooser after closing sticker editing and hiding all
            // panels.
            addImagesButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    if (activeSticker != null) {
                        activeSticker.setInEdit(false);
                        selectedStickerButton.setBackgroundResource(0);
                    }

                    framesPanelOpen = false;
                    filtersPanelOpen = false;
                    stickersPanelOpen = false;

                    resetToolbarColors();

                    addImagesButton.setColorFilter(getResources().getColor(R.color.text_select));
                    addImagesLabel.setTextColor(getResources().getColor(R.color.text_select));

                    effectsScrollView.setVisibility(View.INVISIBLE);
                    framesScrollView.setVisibility(View.INVISIBLE);
                    stickersScrollView.setVisibility(View.INVISIBLE);
                    if (chooseOptionLayout.getVisibility() == View.VISIBLE) {
                        chooseOptionLayout.setVisibility(View.INVISIBLE);
                    } else {
                        chooseOptionLayout.setVisibility(View.VISIBLE);
                    }
                }
            });
        }
    }

    /**
     * Shows originalBitmap again and copies the view's drawable into a new ARGB_8888 bitmap at the
     * drawable's minimum size. That copy becomes snapshotBitmap.
     */
    public void captureImageDrawable() {
        userImageView.setImageBitmap(originalBitmap);
        Drawable drawable = userImageView.getDrawable();
        snapshotBitmap = Bitmap.createBitmap(drawable.getMinimumWidth(), drawable.getMinimumHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(snapshotBitmap);
        drawable.draw(canvas);
    }

    /**
     * Captures the editor root as one bitmap (photo, frame and stickers), writes it as a PNG to
     * shared storage, then opens ShareActivity with its URI after 3 seconds. The save button stays
     * unclickable until then.
     */
    public void saveImage(final View v) {
        Bitmap bitmap;

        saveButton.setClickable(false);
        saveButton.setColorFilter(getResources().getColor(R.color.buttonselectedcolor));
        saveLabel.setTextColor(getResources().getColor(R.color.buttonselectedcolor));

        progressDialog = ProgressDialog.show(Magazine.this, "Please Wait", "Image is saving");

        View layout = findViewById(R.id.root);
        // The drawing cache copy is used to get the capture's width and height. The layout is then
        // drawn again into a fresh ARGB_8888 bitmap of that size, which is what gets saved.
        layout.setDrawingCacheEnabled(true);
        savedBitmap = Bitmap.createBitmap(layout.getDrawingCache());
        layout.setDrawingCacheEnabled(false);

        bitmap = Bitmap.createBitmap(savedBitmap.getWidth(), savedBitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        layout.draw(canvas);

        savedBitmap = bitmap;

        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {

            ContentResolver resolver = getContentResolver();
            ContentValues contentValues = new ContentValues();
            // On Android 10 and later the file goes through MediaStore under a name with a random
            // number from 0 to 9999, without checking for an existing name.
            contentValues.put(MediaStore.MediaColumns.DISPLAY_NAME, "book" + new Random().nextInt(10000) + ".png");
            contentValues.put(MediaStore.MediaColumns.MIME_TYPE, "image/png");
            // RELATIVE_PATH puts the file in a "Book Photo Editor" folder under the shared
            // Pictures collection.
            contentValues.put(MediaStore.MediaColumns.RELATIVE_PATH, Environment.DIRECTORY_PICTURES + File.separator + "Book Photo Editor");

            Uri imageUri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues);
            savedImageUri = imageUri;
            try {

                imageUri.getClass();
                // PNG is lossless, so the quality value of 100 does not change the output.
                try (FileOutputStream fos = (FileOutputStream) resolver.openOutputStream(imageUri)) {
                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
                    fos.getClass();
                }

            } catch (IOException e) {
                e.printStackTrace();
                // No share screen for an image that was not written.
                saveButton.setClickable(true);
                progressDialog.dismiss();
                resetToolbarColors();
                return;
            }

        } else {

            // Before Android 10 the file is written directly to a folder at the root of external
            // storage, created if it does not exist yet.
            File pictureFile = new File(Environment.getExternalStorageDirectory() + File.separator + "Book Photo Editor");
            if (!pictureFile.exists()) {
                pictureFile.mkdirs();
            }

            // The number is random in 0..9999, so names can repeat. A number whose name is taken is
            // drawn again, so an earlier image is not replaced.
            int number = new Random().nextInt(10000);

            String fileName = String.format("%s_%d.png", "book", number);

            File file = new File(pictureFile, fileName);
            while (file.exists()) {
                file = new File(pictureFile, String.format("%s_%d.png", "book", new Random().nextInt(10000)));
            }
            try (FileOutputStream fOutputStream = new FileOutputStream(file)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, fOutputStream);
            } catch (Exception e) {
                e.printStackTrace();
                saveButton.setClickable(true);
                progressDialog.dismiss();
                resetToolbarColors();
                return;
            }

            // Adding a row with the file's absolute path makes the already written file show up in
            // the media collection. savedImageUri is a file URI in this branch.
            ContentValues values = new ContentValues(3);
            values.put(MediaStore.Images.Media.TITLE, "book");
            values.put(MediaStore.Images.Media.MIME_TYPE, "image/*");
            values.put(MediaStore.Images.ImageColumns.DATA, file.getAbsolutePath());
            savedImageUri = Uri.fromFile(file.getAbsoluteFile());
            getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            System.out.println("#### savedImageUri <Q " + savedImageUri);

        }
        Handler handler = new Handler();
        // ShareActivity opens 3 seconds after the write. The button and tints are restored in both
        // outcomes.
        handler.postDelayed(new Runnable() {

            @Override
            public void run() {

                // If another package's activity is on top when the delay ends, the share screen is
                // not opened. The saved file stays in place.
                if (isOtherAppInForeground(Magazine.this) == true) {
                    saveButton.setClickable(true);
                    progressDialog.dismiss();
                    resetToolbarColors();
                    progressDialog.dismiss();
                    resetToolbarColors();
                    return;
                }
                // The URI travels as a string under "imageToShare-uri", and REORDER_TO_FRONT
                // brings an existing ShareActivity forward instead of stacking a new one.
                Intent intent = new Intent(Magazine.this, ShareActivity.class);
                intent.putExtra("imageToShare-uri", savedImageUri.toString());
                intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                startActivityForResult(intent, SHARE_IMAGE_CODE);

                saveButton.setClickable(true);
                progressDialog.dismiss();
                resetToolbarColors();
                progressDialog.dismiss();
                resetToolbarColors();
            }
        }, 3000);

    }

    /**
     * Handles three results. 1888 is the camera, whose photo goes into the in-screen cropper.
     * CROP_IMAGE_REQ_CODE with RESULT_OK is a gallery pick, which is sent to CropActivity.
     * CROP_IMAGE_REQ_CODE with result code 21 is CropActivity's cropped file, which replaces the
     * photo.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        System.out.println("%%%%%%%%%%%%%%%%%%%  %%%  1 ");
        DisplayMetrics displaymetrics = getResources().getDisplayMetrics();
        int width = displaymetrics.widthPixels;

        // Every result clears the add-images highlight and re-highlights the free-size crop
        // button.
        addImagesButton.setColorFilter(getResources().getColor(R.color.buttonunselectedcolor2));
        addImagesLabel.setTextColor(getResources().getColor(R.color.buttonunselectedcolor2));
        freeSizeButton.setTextColor(getResources().getColor(R.color.text_select));

        if (requestCode == 1888 && resultCode == RESULT_OK) {

            if (Magazine.this.sdkVersion <= Build.VERSION_CODES.KITKAT) {
                try {
                    // A data URI is decoded from its stream. Without one, the camera's small
                    // thumbnail under the "data" extra is used.
                    Uri selectedImageUri = data.getData();
                    if (null != selectedImageUri) {
                        try (InputStream iStream = getContentResolver().openInputStream(selectedImageUri)) {
                            pickedBitmap = BitmapFactory.decodeStream(iStream);
                        } catch (IOException e) {
                            e.printStackTrace();
                            pickedBitmap = null;
                        }
                    } else {
                        pickedBitmap = (Bitmap) data.getExtras().get("data");

                        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                        pickedBitmap.compress(Bitmap.CompressFormat.JPEG, 100, bytes);
                    }
                    DisplayMetrics displayMetrics = this.getResources().getDisplayMetrics();
                    final int screenWidth = displayMetrics.widthPixels;
                    final int screenHeight = displayMetrics.heightPixels;
                    final float screenDensity = this.getResources().getDisplayMetrics().density;
                    // The photo is fitted above a 50 dp crop tray. On a 1080x1920 screen at
                    // density 3 the tray is 150 px, so the target is 1080x1770.
                    final int cropTrayHeight = (int) (50 * screenDensity);
                    pickedBitmap = scaleBitmapToFit(pickedBitmap, screenWidth, screenHeight - cropTrayHeight);
                    if (pickedBitmap != null) {

                        // The cropper opens only for a fitted image larger than 10 px on both
                        // sides, sized to the bitmap, with the ratio reset to 5:5 and unfixed.
                        if (pickedBitmap.getWidth() > 10 && pickedBitmap.getHeight() > 10) {
                            cropLayout.setVisibility(View.VISIBLE);
                            cropImageView.getLayoutParams().width = pickedBitmap.getWidth();
                            cropImageView.getLayoutParams().height = pickedBitmap.getHeight();
                            System.out.println("###################" + pickedBitmap.getWidth() + " ### " + pickedBitmap.getHeight());
                            cropImageView.setImageBitmap(pickedBitmap);
                            cropImageView.setAspectRatio(5, 5);
                            cropImageView.setFixedAspectRatio(false);
                        }
                    }
                } catch (Exception e) {
                    // Any failure in this branch, including a null data intent, ends here with a
                    // short toast.
                    Toast.makeText(Magazine.this, "Incompatible image", Toast.LENGTH_SHORT).show();
                    System.out.println("!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!! !! ee" + e.getMessage());
                }
            }
            else if (Magazine.this.sdkVersion >= Build.VERSION_CODES.KITKAT_WATCH) {
                if (requestCode == 1888 && resultCode == RESULT_OK) {
                    // The camera wrote the full photo to the file behind cameraImageUri, since the
                    // result intent does not carry it.
                    try (InputStream iStream = getContentResolver().openInputStream(cameraImageUri)) {
                        pickedBitmap = BitmapFactory.decodeStream(iStream);
                    } catch (IOException e) {
                        e.printStackTrace();
                        pickedBitmap = null;
                    }
                    if (pickedBitmap == null) {
                        Toast.makeText(Magazine.this, "Incompatible image", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    DisplayMetrics displayMetrics = this.getResources().getDisplayMetrics();
                    final int screenWidth = displayMetrics.widthPixels;
                    final int screenHeight = displayMetrics.heightPixels;
                    final float screenDensity = this.getResources().getDisplayMetrics().density;
                    final int cropTrayHeight = (int) (50 * screenDensity);
                    pickedBitmap = scaleBitmapToFit(pickedBitmap, screenWidth, screenHeight - cropTrayHeight);
                    if (pickedBitmap != null) {
                        if (pickedBitmap.getWidth() > 10 && pickedBitmap.getHeight() > 10) {
                            cropLayout.setVisibility(View.VISIBLE);
                            cropImageView.getLayoutParams().width = pickedBitmap.getWidth();
                            cropImageView.getLayoutParams().height = pickedBitmap.getHeight();
                            System.out.println("###################" + pickedBitmap.getWidth() + " ### " + pickedBitmap.getHeight());
                            cropImageView.setImageBitmap(pickedBitmap);
                            cropImageView.setAspectRatio(5, 5);
                            cropImageView.setFixedAspectRatio(false);

                        }
                    }
                }
            }
        }


        System.out.println("%%%%%%%%%%%%%%%%%%%  %%%  2 ");

        // A gallery pick is forwarded to CropActivity under the same request code, so its result
        // comes back to this method as the result-code-21 case.
        if (requestCode == CROP_IMAGE_REQ_CODE && resultCode == RESULT_OK) {

            Uri selectedImage = data.getData();
            if (selectedImage != null) {
                try {
                    Intent intent = new Intent(Magazine.this, CropActivity.class);
                    intent.putExtra("ImageForCrop", selectedImage.toString());
                    intent.putExtra("From", "uri");
                    startActivityForResult(intent, CROP_IMAGE_REQ_CODE);
                } catch (Exception e) {
                    Toast.makeText(Magazine.this, "Incompatible image", Toast.LENGTH_SHORT).show();
                }
            }
        }

        if (requestCode == CROP_IMAGE_REQ_CODE && resultCode == 21) {

            String stringuri = data.getStringExtra("crop_image_Uri");

            // CropActivity returns a directory path, and the cropped image is the file
            // "temp_100.png" inside it.
            try (FileInputStream in = new FileInputStream(new File(stringuri, "temp_100.png"))) {
                pickedBitmap = BitmapFactory.decodeStream(in);
            } catch (IOException e) {
                e.printStackTrace();
            }

            // The cropped photo replaces the base, resets the mirror state and clears the filter
            // highlight, the same as the in-screen crop's done handler.
            pickedBitmap = scaleBitmapToFit(pickedBitmap, screenWidth, (int) (screenHeight - (125 * screenDensity)));
            userImageView.setImageBitmap(pickedBitmap);
            originalBitmap = pickedBitmap;
            currentBitmap = pickedBitmap;
            imageWidth = pickedBitmap.getWidth();
            imageHeight = pickedBitmap.getHeight();
            isNormalOrientation = true;
            flipButton.setImageResource(R.drawable.flip1);

            if (filterSelected == true)
                selectedFilterLayout.setBackgroundResource(0);
            else {
                selectedFilterLayout = (RelativeLayout) findViewById(R.id.layoutnofilter);
                selectedFilterLayout.setBackgroundResource(0);
            }
        }
    }

    /**
     * Creates an empty JPEG file in the app's own external Pictures folder for the camera to fill.
     * The prefix carries the current date and time.
     */
    public final File createImageFile() throws IOException {

        @SuppressLint("SimpleDateFormat") String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        String imageFileName = "JPEG_" + timeStamp + "_";
        File storageDir = Magazine.this.getExternalFilesDir(Environment.DIRECTORY_PICTURES);

        // createTempFile puts random characters between the prefix and the suffix and creates the
        // file, so each call returns a new, empty file.
        File file = File.createTempFile(
                imageFileName,  /* prefix */
                ".jpg",         /* suffix */
                storageDir      /* directory */
        );

        String cameraFilePath = file.getAbsolutePath();

        System.out.println("@@@@@@@@@@ camerafile" + cameraFilePath);
        return file;
    }

    /**
     * Multiplies the photo scale by each step's pinch factor.
     */
    public class ImageScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {

        @Override
        public boolean onScale(ScaleGestureDetector detector) {
            imageScale *= detector.getScaleFactor();
            // Clamped to 0.1..10. For example 8.0 times a factor of 1.5 gives 12, which is cut to
            // 10.
            imageScale = Math.max(0.1f, Math.min(imageScale, 10.0f));
            return true;
        }
    }

    /**
     * Subtracts each step's rotation delta from imageRotation, so the total angle builds up across
     * gestures.
     */
    public class RotateListener extends RotateGestureDetector.SimpleOnRotateGestureListener {

        @Override
        public boolean onRotate(RotateGestureDetector detector) {
            imageRotation -= detector.getRotationDegreesDelta();
            return true;
        }
    }

    /**
     * Moves the photo's centre by the finger's focus movement and keeps it within limits on both
     * axes.
     */
    public class PanListener extends MoveGestureDetector.SimpleOnMoveGestureListener {

        @Override
        public boolean onMove(MoveGestureDetector detector) {
            PointF d = detector.focusDelta;

            // both axes are clamped against half the screen width
            float toLeft = screenWidth / 2;

            imageTranslateX = imageTranslateX + d.x;
            imageTranslateY = imageTranslateY + d.y;

            if (imageTranslateX <= -toLeft)
                imageTranslateX = -toLeft;

            if (imageTranslateY <= -toLeft)
                imageTranslateY = -toLeft;

            // The upper limit is the frame size plus 300 px. A 1080x1545 frame lets the centre
            // reach 1380 on x and 1845 on y.
            if (imageTranslateX > frameBitmap.getWidth() + 300)
                imageTranslateX = frameBitmap.getWidth() + 300;

            if (imageTranslateY > frameBitmap.getHeight() + 300)
                imageTranslateY = frameBitmap.getHeight() + 300;

            return true;
        }
    }

    public class AlphaListener extends ShoveGestureDetector.SimpleOnShoveGestureListener {

        @Override
        public boolean onShove(ShoveGestureDetector detector) {
            imageAlpha += detector.getShovePixelsDelta();

            if (imageAlpha > 255)
                imageAlpha = 255;
            else if (imageAlpha < 0)
                imageAlpha = 0;

            imageAlpha = 255;

            return true;
        }
    }

    /**
     * Clamps each step's pinch factor to 0.1..0.5 and sets scaleMatrix to it. setScale replaces
     * the matrix, so factors do not build up. For example, a factor of 1.2 becomes 0.5.
     */
    public class MatrixScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {

        @Override
        public boolean onScale(ScaleGestureDetector detector) {
            float scale = detector.getScaleFactor();
            scale = Math.max(0.1f, Math.min(scale, 0.5f));
            scaleMatrix.setScale(scale, scale);
            return true;
        }
    }

    /**
     * Returns true when the top activity of the first running task belongs to another package. An
     * empty task list, or any exception from the lookup, gives false.
     */
    public boolean isOtherAppInForeground(Context context) {
        try {
            ActivityManager am = (ActivityManager) context
                    .getSystemService(ACTIVITY_SERVICE);
            List<ActivityManager.RunningTaskInfo> taskInfo = am.getRunningTasks(1);
            if (!taskInfo.isEmpty()) {
                ComponentName topActivity = taskInfo.get(0).topActivity;
                if (!topActivity.getPackageName().equals(context.getPackageName())) {
                    return true;
                }
            }
        } catch (Exception e) {

        }
        return false;
    }

    /**
     * Turns the image in the in-screen cropper by the given number of degrees.
     */
    private void Rotation(int rotation)
    {
        cropImageView.rotateImage(rotation);

    }

    /**
     * Deletes each entry directly inside a "Temp" folder at the root of external storage, then the
     * folder itself. A subfolder that still has files is not emptied, so its delete and the final
     * folder delete do not succeed.
     */
    public void clearTempFolder() {
        File dir = new File(Environment.getExternalStorageDirectory() + "/Temp");
        if (dir.isDirectory()) {
            String[] children = dir.list();
            for (int i = 0; i < children.length; i++) {
                new File(dir, children[i]).delete();
            }
        }
        dir.delete();
    }

    @Override
    public void onResume() {
        // Makes the crop done button clickable again, since the done handler turns it off while it
        // works.
        doneButton.setClickable(true);
        super.onResume();
    }

    @Override
    public void onDestroy() {

        // Releases the pixel memory of the held bitmaps. Several fields can point at the same
        // bitmap, such as originalBitmap, currentBitmap and pickedBitmap after a crop, and recycle
        // on an already recycled bitmap returns at once.
        if (originalBitmap != null) {
            originalBitmap.recycle();
            originalBitmap = null;
        }

        if (filterResultBitmap != null) {
            filterResultBitmap.recycle();
            filterResultBitmap = null;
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
     * Sets six toolbar buttons and their labels to the unselected colour. The flip button is not
     * touched here, since it resets itself after 500 ms.
     */
    public void resetToolbarColors() {
        framesButton.setColorFilter(getResources().getColor(R.color.buttonunselectedcolor2));
        framesLabel.setTextColor(getResources().getColor(R.color.buttonunselectedcolor2));
        addImagesButton.setColorFilter(getResources().getColor(R.color.buttonunselectedcolor2));
        addImagesLabel.setTextColor(getResources().getColor(R.color.buttonunselectedcolor2));
        filtersButton.setColorFilter(getResources().getColor(R.color.buttonunselectedcolor2));
        filtersLabel.setTextColor(getResources().getColor(R.color.buttonunselectedcolor2));
        stickersButton.setColorFilter(getResources().getColor(R.color.buttonunselectedcolor2));
        stickersLabel.setTextColor(getResources().getColor(R.color.buttonunselectedcolor2));
        saveButton.setColorFilter(getResources().getColor(R.color.buttonunselectedcolor2));
        saveLabel.setTextColor(getResources().getColor(R.color.buttonunselectedcolor2));
        backButton.setColorFilter(getResources().getColor(R.color.buttonunselectedcolor2));
        backLabel.setTextColor(getResources().getColor(R.color.buttonunselectedcolor2));
    }

    @Override
    public void onBackPressed() {
        // Back first closes the chooser or the cropper, and only then shows the
        // exit dialog instead of finishing at once.
        if (Magazine.this.chooseOptionLayout.getVisibility() == View.VISIBLE || cropLayout.getVisibility() == View.VISIBLE) {
            // Both overlays are hidden and the free-size crop label is re-highlighted, so a later
            // camera crop starts in its default look.
            cropLayout.setVisibility(View.INVISIBLE);
            freeSizeButton.setTextColor(getResources().getColor(R.color.text_select));
            chooseOptionLayout.setVisibility(View.INVISIBLE);
            resetToolbarColors();
            return;
        }

        exitDialogLayout.setVisibility(View.VISIBLE);

    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Touches that no view consumed go to the matrix scale detector, and all of them are
        // reported as handled.
        touchScaleDetector.onTouchEvent(ev);
        return true;
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // Restores the camera output URI, so a photo taken after the activity was recreated can
        // still be read in onActivityResult.
        cameraImageUri = savedInstanceState.getParcelable("picUri");
    }

    @Override
    public void onSaveInstanceState(Bundle toSave) {
        super.onSaveInstanceState(toSave);
        // The camera output URI is saved under "picUri" because the result intent does not carry
        // it back.
        toSave.putParcelable("picUri", cameraImageUri);
    }
}
