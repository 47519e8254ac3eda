/*
 * Lets the user crop an image that arrives either as a content URI or as the file temp_100.png in
 * a given directory, and hands the chosen region back to the calling activity. onCreate reads the
 * intent extras and decodes the bitmap. It scales the bitmap to fit the screen minus a 50 dp
 * bottom strip, then wires buttons for free or fixed aspect, 90-degree rotation and Done. Done
 * crops and saves through savebitmap, then after 500 ms uses isAppIsInBackground to choose between
 * returning result code 21 and finishing without a result. The bitmap field is shared by onCreate
 * and onDestroy, which recycles it.
 */
package com.dalladex.bookphotoeditor;

import android.app.ActivityManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.theartofdev.edmodo.cropper.CropImageView;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;

public class CropActivity extends AppCompatActivity {

    /**
     * Holds the decoded image and then its screen-scaled copy; onDestroy recycles whatever it
     * refers to last.
     */
    public Bitmap bitmap;
    public RelativeLayout cropLayout;
    public RelativeLayout touchLayout;
    public CropImageView cropImageView;
    public Button freeSizeButton, squareButton, rotateButton, doneButton;
    /**
     * Reused: in the file branch it first holds the input directory, and after Done it holds
     * savebitmap's output directory, or null if the write failed.
     */
    public String imageDirPath;
    public ProgressDialog progressDialog;
    public Uri imageUri;
    /**
     * Copied unchanged from the incoming "value" extra into the result intent.
     */
    public String extraValue;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_crop);

        cropLayout = findViewById(R.id.Crop_Activity2);
        cropImageView = findViewById(R.id.CropImageView2);
        freeSizeButton = findViewById(R.id.free_size2);
        squareButton = findViewById(R.id.square2);
        touchLayout = findViewById(R.id.ontouchlayout);
        rotateButton = findViewById(R.id.rotate2);
        doneButton = findViewById(R.id.done2);
        // Consumes all touches so they do not reach the views underneath
        touchLayout.setOnTouchListener(new View.OnTouchListener()
        {
            @Override
            public boolean onTouch(View v, MotionEvent event)
            {
                return true;
            }
        });

        extraValue = getIntent().getStringExtra("value");
        System.out.println("WWWWWEEEEEEEEEEEE" + extraValue);
        // A "From" extra of exactly "uri" reads through the content resolver; any other value
        // treats "ImageForCrop" as a directory path.
        if (getIntent().getStringExtra("From").equals("uri")) {
            imageUri = Uri.parse(getIntent().getStringExtra("ImageForCrop"));
            // If the stream could not be opened, the bitmap stays null, and the null bitmap ends the
            // activity in setScaledBitmap.
            try (InputStream isc = getContentResolver().openInputStream(imageUri)) {
                bitmap = (BitmapFactory.decodeStream(isc));
            } catch (IOException e) {
                e.printStackTrace();
            }
        } else {
            imageDirPath = getIntent().getStringExtra("ImageForCrop");
            // Same file name that savebitmap writes, so the caller can pass an earlier output
            // directory straight back in.
            File f = new File(imageDirPath, "temp_100.png");
            try (FileInputStream fileInputStream = new FileInputStream(f)) {
                bitmap = BitmapFactory.decodeStream(fileInputStream);


            } catch (IOException e) {
                e.printStackTrace();
            }
        }


        DisplayMetrics metrics = getResources().getDisplayMetrics();
        int width = metrics.widthPixels;
        int height = metrics.heightPixels;
        // 50 dp in pixels; at density 2.0 this is 100 px, so a 1080x1920 screen gives a 1080x1820
        // fitting box.
        int bottomHeight = (int) (50.0f * (getResources().getDisplayMetrics().density));
        height = height - bottomHeight;
        System.out.println("################### Entered");
        bitmap = setScaledBitmap(bitmap, width, height);
        if (bitmap != null) {
            // Only images larger than 10 px on both sides resize the view, so the view's bounds
            // match the scaled image exactly.
            if (bitmap.getWidth() > 10 && bitmap.getHeight() > 10) {
                cropImageView.getLayoutParams().width = bitmap.getWidth();
                cropImageView.getLayoutParams().height = bitmap.getHeight();
                System.out.println("###################" + bitmap.getWidth() + " ### " + bitmap.getHeight());
                cropImageView.setImageBitmap(bitmap);
            }
        }

        cropImageView.setImageBitmap(bitmap);

        // text_select marks the active option and text_select2 the others; free size starts
        // highlighted.
        freeSizeButton.setTextColor(getResources().getColor(R.color.text_select));
        squareButton.setTextColor(getResources().getColor(R.color.text_select2));
        rotateButton.setTextColor(getResources().getColor(R.color.text_select2));
        doneButton.setTextColor(getResources().getColor(R.color.text_select2));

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
                // Turns on the fixed ratio without setting one here; the 5:5 ratio in this file is
                // applied only when Done runs.
                cropImageView.setFixedAspectRatio(true);
                squareButton.setTextColor(getResources().getColor(R.color.text_select));
                freeSizeButton.setTextColor(getResources().getColor(R.color.text_select2));
            }
        });

        rotateButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                rotateButton.setTextColor(getResources().getColor(R.color.text_select));
                // The rotate button stays highlighted for 100 ms; the rotation and the colour
                // reset both run after that delay on the main thread.
                new Handler().postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        cropImageView.rotateImage(90);
                        rotateButton.setTextColor(getResources().getColor(R.color.text_select2));
                    }
                }, 100);

            }
        });

        doneButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Both branches of the delayed runnable dismiss this dialog.
                progressDialog = ProgressDialog.show(CropActivity.this, "Please Wait", "Image is processing");
                doneButton.setTextColor(getResources().getColor(R.color.text_select));
                Bitmap croppedImage = cropImageView.getCroppedImage();
                // Returns the directory, not the file path; the receiver must append temp_100.png
                // itself.
                imageDirPath = savebitmap(croppedImage);
                new Handler().postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        boolean inbackground =false;
                        inbackground = isAppIsInBackground(CropActivity.this);

                        // When another package is on top, or the save failed, the activity
                        // finishes without calling setResult, so the caller gets the default result
                        // and no path.
                        if(inbackground || imageDirPath == null)
                        {
                            cropLayout.setVisibility(View.INVISIBLE);
                            // Both branches reset the crop view to 5:5 with the fixed ratio off
                            // before finishing.
                            cropImageView.setAspectRatio(5, 5);
                            cropImageView.setFixedAspectRatio(false);
                            progressDialog.dismiss();
                            finish();
                        }
                        else
                        {
                            // This intent only carries extras for the caller's onActivityResult;
                            // it is never started, so the Book target and the flag play no part in
                            // delivery.
                            Intent intent = new Intent(CropActivity.this, Book.class);
                            intent.putExtra("crop_image_Uri", imageDirPath);
                            intent.putExtra("value", extraValue);
                            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                            setResult(21, intent);
                            cropImageView.setAspectRatio(5, 5);
                            cropImageView.setFixedAspectRatio(false);
                            finish();
                            // Runs after finish() because finish only schedules the activity's
                            // end.
                            doneButton.setTextColor(getResources().getColor(R.color.text_select2));
                            progressDialog.dismiss();
                        }

                    }
                }, 500);

            }
        });
    }

    // Scales the bitmap to fit inside width x height, keeping its aspect ratio
    private Bitmap setScaledBitmap(Bitmap bitmap, int width, int height) {
        Bitmap scaledBitmap = bitmap;
        // On null this calls finish() and returns null, but onCreate still runs to its end; the
        // activity closes only after onCreate returns.
        if (scaledBitmap == null) {
            finish();
            return null;
        }
        int h = scaledBitmap.getHeight();
        int w = scaledBitmap.getWidth();
        float scaledH = height;
        float scaledW = width;
        // Chooses the smaller of the two ratios so both sides fit. Example: a 2000x1000 image in a
        // 1080x1820 box gives 0.54 and 1.82, so 0.54 is used, giving 1080x540. Images smaller than
        // the box are scaled up the same way.
        if (h != height || w != width) {
            float scaleByW = (width / (float) w);
            float scaleByH = (height / (float) h);
            float scaleBy = (scaleByW < scaleByH) ? scaleByW : scaleByH;
            scaledH = h * scaleBy;
            scaledW = w * scaleBy;
        }
        // The casts truncate, so 539.9 becomes 539; an image already matching the box is still
        // copied at the same size.
        scaledBitmap = Bitmap.createScaledBitmap(scaledBitmap, (int) scaledW, (int) scaledH, true);
        return scaledBitmap;
    }

    /**
     * Writes the bitmap as lossless PNG; quality 100 has no effect on PNG. A failed write is
     * logged and returns null.
     */
    private String savebitmap(Bitmap bitmap)  {
        ContextWrapper cw = new ContextWrapper(getApplicationContext());
        // getDir creates the private directory if it does not exist yet.
        File directory = cw.getDir("BookPhotoEditor", Context.MODE_PRIVATE);
        // Each save overwrites the previous temp_100.png in that directory.
        File mypath = new File(directory, "temp_100.png");
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(mypath);
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
        } catch (Exception e) {
            e.printStackTrace();
            // The finally block still runs after this return, so the stream is closed on failure
            // as well.
            return null;
        } finally {
            try {
                if (fos != null) {
                    fos.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return directory.getAbsolutePath();
    }

    @Override
    public void onDestroy() {
        // Setting the field to null keeps a second recycle from running if onDestroy is reached
        // again.
        if (bitmap != null) {
            bitmap.recycle();
            bitmap = null;
        }
        super.onDestroy();
    }




    // True only when the top task belongs to another package
    private boolean isAppIsInBackground(Context context)
    {
        boolean isInBackground = false;

        try{
            ActivityManager activityManager = (ActivityManager) context.getSystemService(ACTIVITY_SERVICE);

            // Asks only for the single most recent task.
            List<ActivityManager.RunningTaskInfo> runningTasks = activityManager.getRunningTasks(1);

            // An empty list leaves the result false, which counts as foreground.
            if (!runningTasks.isEmpty()) {

                ActivityManager.RunningTaskInfo topActivity = runningTasks.get(0);

                String currentPackageName = topActivity.topActivity.getPackageName();

                if (!currentPackageName.equals(context.getPackageName())) {

                    isInBackground = true;

                } else {

                    isInBackground = false;

                }

            }

        }catch (Exception e){


            // Any exception, such as a null service or a failed lookup, is treated as foreground,
            // so Done goes on to return its result.
            isInBackground = false;

        }

        return isInBackground;
    }



}
