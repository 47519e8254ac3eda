/*
 * Lets the user preview one of twenty photo filters on an image and save the result for the screen
 * that opened it. onCreate reads temp_100.png from the directory named by the "ImageForEffects"
 * extra, scales it to fit the screen minus a 120 dp strip, and shows it. Each filter tap goes
 * through applyFilter, which first calls captureSourceBitmap to copy the unfiltered scaled image,
 * so filters replace one another rather than stack. Saving draws the root layout into a bitmap and
 * writes it to private storage. After three seconds it returns the directory path through the same
 * extra and closes.
 */
package com.dalladex.bookphotoeditor;

import android.app.ActivityManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.zomato.photofilters.geometry.Point;
import com.zomato.photofilters.imageprocessors.Filter;
import com.zomato.photofilters.imageprocessors.subfilters.BrightnessSubFilter;
import com.zomato.photofilters.imageprocessors.subfilters.ColorOverlaySubFilter;
import com.zomato.photofilters.imageprocessors.subfilters.ContrastSubFilter;
import com.zomato.photofilters.imageprocessors.subfilters.SaturationSubfilter;
import com.zomato.photofilters.imageprocessors.subfilters.ToneCurveSubFilter;
import com.zomato.photofilters.imageprocessors.subfilters.VignetteSubfilter;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

public class EffectsActivity extends AppCompatActivity {

    /**
     * Rebuilt on every filter tap, so it only ever holds the single sub-filter of the latest
     * choice.
     */
    public Filter filterProcessor;
    public RelativeLayout rootLayout;
    public ImageView imageView;

    public int screenWidth;
    public int screenHeight;
    /**
     * Full-size decode of the input file, used only to produce scaledBitmap in onCreate.
     */
    public Bitmap originalBitmap;
    /**
     * Fresh ARGB_8888 copy of the scaled image, made by captureSourceBitmap before every filter,
     * so scaledBitmap itself is never handed to the filter.
     */
    public Bitmap sourceBitmap;
    /**
     * Unfiltered base image fitted to the screen. Its size also sets the size of rootLayout and
     * imageView, and therefore of the saved image.
     */
    public Bitmap scaledBitmap;
    public Bitmap filteredBitmap;

    /**
     * Button that carries the highlight background. Each filter case first clears it with colour 0
     * and then reassigns it, so the highlight moves instead of spreading.
     */
    public ImageButton selectedFilterButton;

    public ImageButton backButton;
    public TextView backText;
    /**
     * Exit confirmation panel. The back button shows it, and its yes and no buttons hide it.
     */
    public RelativeLayout shareDialogLayout;


    /**
     * Holds the input directory from the intent. After a save it is replaced by the output
     * directory that is returned to the caller.
     */
    public String savedDirPath;

    public ImageView saveImage;
    public TextView doneTextView;
    /**
     * Capture of the root layout's drawing cache. Only its width and height are used afterwards,
     * to size renderedBitmap.
     */
    public Bitmap screenshot;
    public Bitmap renderedBitmap;

    public ProgressDialog progressDialog;
    static {
        // Runs when the class loads, before any Filter is processed. If the native library cannot
        // be found, loading fails with UnsatisfiedLinkError.
        System.loadLibrary("NativeImageProcessor");
    }

    /**
     * The system back key is ignored. Leaving goes through the on-screen back button and its
     * confirmation panel instead.
     */
    @Override
    public void onBackPressed() {}

    /**
     * Called with the tapped filter button as v, whose id picks one sub-filter setup. Every filter
     * case uses the same order: restore and copy the unfiltered image, build a new Filter, add one
     * sub-filter, process the copy, show the result, then move the highlight to the tapped button.
     */
    public void applyFilter(View v){
        int id =v.getId();
        switch (id){
            case R.id.Filter1:{
                // Filter1 applies nothing. captureSourceBitmap has already put the unfiltered
                // scaledBitmap back into imageView, so this case serves as the no-effect choice.
                captureSourceBitmap();
                selectedFilterButton.setBackgroundColor(0);
                selectedFilterButton = findViewById(R.id.Filter1);
                selectedFilterButton.setBackgroundResource(R.drawable.background_color);
                break;
            }case R.id.Filter2:{
                captureSourceBitmap();
                filterProcessor = new Filter();
                // The four values go straight to the library's colour overlay. The other overlay
                // cases differ only in these arguments.
                ColorOverlaySubFilter PFL_1 = new ColorOverlaySubFilter(100,0.7f,0,1);
                filterProcessor.addSubFilter(PFL_1);
                // The new result replaces filteredBitmap. The previous result is not reused by any
                // later step.
                filteredBitmap = filterProcessor.processFilter(sourceBitmap);
                imageView.setImageBitmap(filteredBitmap);
                selectedFilterButton.setBackgroundColor(0);
                selectedFilterButton = findViewById(R.id.Filter2);
                selectedFilterButton.setBackgroundResource(R.drawable.background_color);
                break;
            }
            case R.id.Filter3:{
                captureSourceBitmap();
                filterProcessor = new Filter();
                ColorOverlaySubFilter PFL_1 = new ColorOverlaySubFilter(100,0.2f,0.2f,0);
                filterProcessor.addSubFilter(PFL_1);
                filteredBitmap = filterProcessor.processFilter(sourceBitmap);
                imageView.setImageBitmap(filteredBitmap);
                selectedFilterButton.setBackgroundColor(0);
                selectedFilterButton = findViewById(R.id.Filter3);
                selectedFilterButton.setBackgroundResource(R.drawable.background_color);
                break;
            }case R.id.Filter4:{
                captureSourceBitmap();
                filterProcessor = new Filter();
                ContrastSubFilter PFL_1 = new ContrastSubFilter(1.2f);
                filterProcessor.addSubFilter(PFL_1);
                filteredBitmap = filterProcessor.processFilter(sourceBitmap);
                imageView.setImageBitmap(filteredBitmap);
                selectedFilterButton.setBackgroundColor(0);
                selectedFilterButton = findViewById(R.id.Filter4);
                selectedFilterButton.setBackgroundResource(R.drawable.background_color);
                break;
            }case R.id.Filter5:{
                captureSourceBitmap();
                filterProcessor = new Filter();
                BrightnessSubFilter PFL_1 = new BrightnessSubFilter(30);
                filterProcessor.addSubFilter(PFL_1);
                filteredBitmap = filterProcessor.processFilter(sourceBitmap);
                imageView.setImageBitmap(filteredBitmap);
                selectedFilterButton.setBackgroundColor(0);
                selectedFilterButton = findViewById(R.id.Filter5);
                selectedFilterButton.setBackgroundResource(R.drawable.background_color);
                break;
            }case R.id.Filter6:{
                captureSourceBitmap();
                filterProcessor = new Filter();
                ColorOverlaySubFilter PFL_1 = new ColorOverlaySubFilter(100,0,0.4f,1);
                filterProcessor.addSubFilter(PFL_1);
                filteredBitmap = filterProcessor.processFilter(sourceBitmap);
                imageView.setImageBitmap(filteredBitmap);
                selectedFilterButton.setBackgroundColor(0);
                selectedFilterButton = findViewById(R.id.Filter6);
                selectedFilterButton.setBackgroundResource(R.drawable.background_color);
                break;
            }
            case R.id.Filter7:{
                captureSourceBitmap();
                filterProcessor = new Filter();
                ColorOverlaySubFilter PFL_1 = new ColorOverlaySubFilter(100,0.5f,0.5f,0.5f);
                filterProcessor.addSubFilter(PFL_1);
                filteredBitmap = filterProcessor.processFilter(sourceBitmap);
                imageView.setImageBitmap(filteredBitmap);
                selectedFilterButton.setBackgroundColor(0);
                selectedFilterButton = findViewById(R.id.Filter7);
                selectedFilterButton.setBackgroundResource(R.drawable.background_color);
                break;
            }
            case R.id.Filter8:{
                captureSourceBitmap();
                filterProcessor = new Filter();
                ColorOverlaySubFilter PFL_1 = new ColorOverlaySubFilter(100,0.1f,1,0.8f);
                filterProcessor.addSubFilter(PFL_1);
                filteredBitmap = filterProcessor.processFilter(sourceBitmap);
                imageView.setImageBitmap(filteredBitmap);
                selectedFilterButton.setBackgroundColor(0);
                selectedFilterButton = findViewById(R.id.Filter8);
                selectedFilterButton.setBackgroundResource(R.drawable.background_color);
                break;
            }case R.id.Filter9:{
                captureSourceBitmap();
                filterProcessor = new Filter();
                ColorOverlaySubFilter PFL_1 = new ColorOverlaySubFilter(100,0.3f,0.5f,0);
                filterProcessor.addSubFilter(PFL_1);
                filteredBitmap = filterProcessor.processFilter(sourceBitmap);
                imageView.setImageBitmap(filteredBitmap);
                selectedFilterButton.setBackgroundColor(0);
                selectedFilterButton = findViewById(R.id.Filter9);
                selectedFilterButton.setBackgroundResource(R.drawable.background_color);
                break;
            }case R.id.Filter10:{
                captureSourceBitmap();
                filterProcessor = new Filter();
                ColorOverlaySubFilter PFL_1 = new ColorOverlaySubFilter(100,0.8f,0,0.5f);
                filterProcessor.addSubFilter(PFL_1);
                filteredBitmap = filterProcessor.processFilter(sourceBitmap);
                imageView.setImageBitmap(filteredBitmap);
                selectedFilterButton.setBackgroundColor(0);
                selectedFilterButton = findViewById(R.id.Filter10);
                selectedFilterButton.setBackgroundResource(R.drawable.background_color);
                break;
            }case R.id.Filter11:{
                captureSourceBitmap();
                filterProcessor = new Filter();
                ColorOverlaySubFilter PFL_1 = new ColorOverlaySubFilter(100,1,0.5f,0);
                filterProcessor.addSubFilter(PFL_1);
                filteredBitmap = filterProcessor.processFilter(sourceBitmap);
                imageView.setImageBitmap(filteredBitmap);
                selectedFilterButton.setBackgroundColor(0);
                selectedFilterButton = findViewById(R.id.Filter11);
                selectedFilterButton.setBackgroundResource(R.drawable.background_color);
                break;
            }case R.id.Filter12:{
                captureSourceBitmap();
                filterProcessor = new Filter();
                ColorOverlaySubFilter PFL_1 = new ColorOverlaySubFilter(100,0,0,1);
                filterProcessor.addSubFilter(PFL_1);
                filteredBitmap = filterProcessor.processFilter(sourceBitmap);
                imageView.setImageBitmap(filteredBitmap);
                selectedFilterButton.setBackgroundColor(0);
                selectedFilterButton = findViewById(R.id.Filter12);
                selectedFilterButton.setBackgroundResource(R.drawable.background_color);
                break;
            }case R.id.Filter13:{
                captureSourceBitmap();
                filterProcessor = new Filter();
                ColorOverlaySubFilter PFL_1 = new ColorOverlaySubFilter(100,1,0.5f,0);
                filterProcessor.addSubFilter(PFL_1);
                filteredBitmap = filterProcessor.processFilter(sourceBitmap);
                imageView.setImageBitmap(filteredBitmap);
                selectedFilterButton.setBackgroundColor(0);
                selectedFilterButton = findViewById(R.id.Filter13);
                selectedFilterButton.setBackgroundResource(R.drawable.background_color);
                break;
            }
            case R.id.Filter14:{
                captureSourceBitmap();
                filterProcessor = new Filter();
                ColorOverlaySubFilter PFL_1 = new ColorOverlaySubFilter(100,0.3f,0,0.8f);
                filterProcessor.addSubFilter(PFL_1);
                filteredBitmap = filterProcessor.processFilter(sourceBitmap);
                imageView.setImageBitmap(filteredBitmap);
                selectedFilterButton.setBackgroundColor(0);
                selectedFilterButton = findViewById(R.id.Filter14);
                selectedFilterButton.setBackgroundResource(R.drawable.background_color);
                break;
            }
            case R.id.Filter15:{
                captureSourceBitmap();
                filterProcessor = new Filter();
                // The vignette is the only sub-filter here that needs a Context, and it is given
                // the application context.
                VignetteSubfilter PFL_1 = new VignetteSubfilter(getApplicationContext(),200);
                filterProcessor.addSubFilter(PFL_1);
                filteredBitmap = filterProcessor.processFilter(sourceBitmap);
                imageView.setImageBitmap(filteredBitmap);
                selectedFilterButton.setBackgroundColor(0);
                selectedFilterButton = findViewById(R.id.Filter15);
                selectedFilterButton.setBackgroundResource(R.drawable.background_color);
                break;
            }case R.id.Filter16:{
                captureSourceBitmap();
                filterProcessor = new Filter();
                // The curve passes through (0,0) and (255,255), so black and white stay fixed
                // while input 100 is raised to 159. The points fill the first of the four curve
                // arguments, and the other three are null.
                Point[] red_Points = { new Point(0, 0),new Point(100, 159),new Point(255, 255) };
                ToneCurveSubFilter PFL_1 = new ToneCurveSubFilter(red_Points,null,null,null);
                filterProcessor.addSubFilter(PFL_1);
                filteredBitmap = filterProcessor.processFilter(sourceBitmap);
                imageView.setImageBitmap(filteredBitmap);
                selectedFilterButton.setBackgroundColor(0);
                selectedFilterButton = findViewById(R.id.Filter16);
                selectedFilterButton.setBackgroundResource(R.drawable.background_color);
                break;
            }case R.id.Filter17:{
                captureSourceBitmap();
                filterProcessor = new Filter();
                ColorOverlaySubFilter PFL_1 = new ColorOverlaySubFilter(100,0.8f,0,0);
                filterProcessor.addSubFilter(PFL_1);
                filteredBitmap = filterProcessor.processFilter(sourceBitmap);
                imageView.setImageBitmap(filteredBitmap);
                selectedFilterButton.setBackgroundColor(0);
                selectedFilterButton = findViewById(R.id.Filter17);
                selectedFilterButton.setBackgroundResource(R.drawable.background_color);
                break;
            }
            case R.id.Filter18:{
                captureSourceBitmap();
                filterProcessor = new Filter();
                ColorOverlaySubFilter PFL_1 = new ColorOverlaySubFilter(100,0,0.6f,0);
                filterProcessor.addSubFilter(PFL_1);
                filteredBitmap = filterProcessor.processFilter(sourceBitmap);
                imageView.setImageBitmap(filteredBitmap);
                selectedFilterButton.setBackgroundColor(0);
                selectedFilterButton = findViewById(R.id.Filter18);
                selectedFilterButton.setBackgroundResource(R.drawable.background_color);
                break;
            }
            case R.id.Filter19:{
                captureSourceBitmap();
                filterProcessor = new Filter();
                // Same curve shape as Filter16, but input 100 is lifted to 200, which brightens
                // the mid-tones more strongly. Again only the first curve argument is set.
                Point[] blue_Points = { new Point(0, 0),new Point(100, 200),new Point(255, 255) };
                ToneCurveSubFilter PFL_1 = new ToneCurveSubFilter(blue_Points,null,null,null);
                filterProcessor.addSubFilter(PFL_1);
                filteredBitmap = filterProcessor.processFilter(sourceBitmap);
                imageView.setImageBitmap(filteredBitmap);
                selectedFilterButton.setBackgroundColor(0);
                selectedFilterButton = findViewById(R.id.Filter19);
                selectedFilterButton.setBackgroundResource(R.drawable.background_color);
                break;
            }
            case R.id.Filter20:{
                captureSourceBitmap();
                filterProcessor = new Filter();
                SaturationSubfilter PFL_1 = new SaturationSubfilter(4.3f);
                filterProcessor.addSubFilter(PFL_1);
                filteredBitmap = filterProcessor.processFilter(sourceBitmap);
                imageView.setImageBitmap(filteredBitmap);
                selectedFilterButton.setBackgroundColor(0);
                selectedFilterButton = findViewById(R.id.Filter20);
                selectedFilterButton.setBackgroundResource(R.drawable.background_color);
                break;
            }


            // Reached only for a view id not listed above. It re-applies the highlight to the
            // current button and leaves the image unchanged.
            default:{
                selectedFilterButton.setBackgroundResource(R.drawable.background_color);
                break;
            }
        }

    }
    /**
     * Puts scaledBitmap back into imageView, then draws its drawable into a new ARGB_8888 bitmap
     * of the drawable's intrinsic size, stored as sourceBitmap. Because it always starts from
     * scaledBitmap, a filter picked after another works on the unfiltered image, not on the
     * previous result.
     */
    public void captureSourceBitmap() {
        // This must come first. Otherwise getDrawable below would return the last filtered image
        // and the filters would compound.
        imageView.setImageBitmap(scaledBitmap);
        Drawable details = imageView.getDrawable();
        sourceBitmap = Bitmap.createBitmap(details.getIntrinsicWidth(), details.getIntrinsicHeight(),
                Bitmap.Config.ARGB_8888);
        Canvas bitmapCanvas = new Canvas(sourceBitmap);
        details.draw(bitmapCanvas);
    }
    @Override
    public void onCreate(android.os.Bundle bundle) {
        super.onCreate(bundle);

        setContentView(R.layout.activity_effects);
        saveImage=findViewById(R.id.save);
        rootLayout = findViewById(R.id.root);
        imageView = findViewById(R.id.image);
        // Filter1 starts highlighted, which matches the unfiltered image shown at start.
        selectedFilterButton = findViewById(R.id.Filter1);
        selectedFilterButton.setBackgroundResource(R.drawable.background_color);
        doneTextView=findViewById(R.id.doneText);

        shareDialogLayout=findViewById(R.id.exit_activity_share);
        backText=findViewById(R.id.back_text);

        findViewById(R.id.yes).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {


                // Yes closes without calling setResult, so the caller gets RESULT_CANCELED, just
                // as when leaving without saving.
                shareDialogLayout.setVisibility(View.INVISIBLE);
                finish();
            }
        });


        findViewById(R.id.no).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {

                // No only hides the panel, so the chosen filter and the displayed image stay as
                // they were.
                shareDialogLayout.setVisibility(View.INVISIBLE);




            }
        });





        backButton = findViewById(R.id.back);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Tints the button and its label for 200 ms as tap feedback. The exit panel
                // appears at once, without waiting for the tint to revert.
                backButton.setColorFilter(getResources().getColor(R.color.buttonselectedcolor));
                backText.setTextColor(getResources().getColor(R.color.buttonselectedcolor));
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        backButton.setColorFilter(getResources().getColor(R.color.buttonunselectedcolor2));
                        backText.setTextColor(getResources().getColor(R.color.buttonunselectedcolor2));

                    }
                }, 200);


                shareDialogLayout.setVisibility(View.VISIBLE);



            }
        });







        screenWidth = getResources().getDisplayMetrics().widthPixels;
        screenHeight = getResources().getDisplayMetrics().heightPixels;
        // Example: a 1920 px tall screen at density 2.0 gives 1920 − 120 × 2.0 = 1680 px for the
        // image; the width stays the full screen width.
        screenHeight = (int) (screenHeight - (120 * getResources().getDisplayMetrics().density));

        Intent intent = getIntent();
        // The extra holds a directory path, not a file, and the image is always read as
        // temp_100.png inside it. If the extra is missing the value is null, and new File(null,
        // name) resolves the name on its own.
        savedDirPath = intent.getStringExtra("ImageForEffects");

        File f = new File(savedDirPath, "temp_100.png");
        try (FileInputStream in = new FileInputStream(f)) {
            // If the file is missing, the stack trace is printed and originalBitmap stays null.
            // decodeStream also returns null for data it cannot decode.
            originalBitmap = BitmapFactory.decodeStream(in);
        } catch (IOException e) {
            e.printStackTrace();
        }
        // With no image to filter the screen closes, and the caller receives RESULT_CANCELED.
        if (originalBitmap == null) {
            finish();
            return;
        }


        // Must run after the null check above. The root and image view are then sized to the
        // scaled bitmap, so the capture on save has the scaled image's dimensions rather than the
        // original's.
        scaledBitmap=resize(originalBitmap,screenWidth,screenHeight);
        rootLayout.getLayoutParams().width = scaledBitmap.getWidth();
        rootLayout.getLayoutParams().height = scaledBitmap.getHeight();
        imageView.getLayoutParams().width = scaledBitmap.getWidth();
        imageView.getLayoutParams().height = scaledBitmap.getHeight();
        imageView.setImageBitmap(scaledBitmap);
        saveImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {


                // The button stays unclickable until the delayed task runs, which blocks a second
                // save during the three-second wait.
                saveImage.setClickable(false);
                saveImage.setColorFilter(getResources().getColor(R.color.buttonselectedcolor));
                doneTextView.setTextColor(getResources().getColor(R.color.buttonselectedcolor));
                // The dialog is dismissed only inside the delayed task, so it covers the whole
                // wait.
                progressDialog=ProgressDialog.show(EffectsActivity.this,"Please Wait", "Appling effect please wait");



                View v = findViewById(R.id.root);
                v.setDrawingCacheEnabled(true);
                // Whatever is shown in the layout at this moment, including the current filter, is
                // what ends up saved.
                screenshot = Bitmap.createBitmap(v.getDrawingCache());
                v.setDrawingCacheEnabled(false);

                renderedBitmap = Bitmap.createBitmap(screenshot.getWidth(), screenshot.getHeight(), Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(renderedBitmap);
                // The root view is drawn a second time into renderedBitmap through a new Canvas.
                // renderedBitmap, not screenshot, is the bitmap written to storage.
                v.draw(canvas);
                // Writing happens synchronously on the UI thread before the delay starts. From
                // here on, savedDirPath names the output directory.
                savedDirPath=saveToInternalStorage(renderedBitmap);


                // After 3000 ms the result is delivered only if this app is still in front.
                // Otherwise the controls are reset and the activity stays open, so the user can
                // save again.
                final Handler handler = new Handler(); handler.postDelayed(new Runnable() { @Override public void run() {




                if (!isApplicationBroughtToBackground(EffectsActivity.this))
                {
                    Intent resultIntent = new Intent();
                    resultIntent.putExtra("ImageForEffects",savedDirPath);
                    resultIntent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                    // Result code 8 and the output directory under "ImageForEffects" are what the
                    // opening screen receives. The file name temp_100.png is not sent and must be
                    // known by the receiver.
                    setResult(8, resultIntent);

                    saveImage.setClickable(true);
                    progressDialog.dismiss();
                    saveImage.setColorFilter(getResources().getColor(R.color.buttonunselectedcolor2));
                    doneTextView.setTextColor(getResources().getColor(R.color.buttonunselectedcolor2));
                    finish();
                }
                else
                {
                    // Background case: no result is set and the activity is not finished, only the
                    // save button and its colours are restored.
                    saveImage.setClickable(true);
                    progressDialog.dismiss();
                    saveImage.setColorFilter(getResources().getColor(R.color.buttonunselectedcolor2));
                    doneTextView.setTextColor(getResources().getColor(R.color.buttonunselectedcolor2));
                }
                progressDialog.dismiss();

                saveImage.setColorFilter(getResources().getColor(R.color.buttonunselectedcolor2));
                doneTextView.setTextColor(getResources().getColor(R.color.buttonunselectedcolor2));

                }}, 3000);

            }
        });
    }

    // Scales the image to fit inside maxWidth x maxHeight, keeping its aspect ratio.
    private Bitmap resize(Bitmap image, int maxWidth, int maxHeight) {
        int width = image.getWidth();
        int height = image.getHeight();
        float finalWidth = maxWidth;
        float finalHeight = maxHeight;
        // Example: a 1000 x 500 image with limits 1080 x 1680 gives ratios 1.08 and 3.36. The
        // smaller one, 1.08, scales both sides, giving 1080 x 540. If the image already equals the
        // limits, this block is skipped and the bitmap is scaled to its own size.
        if (height != maxHeight || width != maxWidth) {
            float ratioWidth = finalWidth / width;
            float ratioHeight = finalHeight / height;
            // Keeping the smaller ratio makes the limiting side fit exactly and the other side
            // fall inside. When both ratios are equal the height ratio is taken, which is the same
            // value. Ratios above 1 are used too, so small images are enlarged.
            if (!(ratioWidth < ratioHeight)) {
                ratioWidth = ratioHeight;
            }
            finalHeight = height * ratioWidth;
            finalWidth = width * ratioWidth;
        }
        // The int casts truncate, so a side of 333.9 becomes 333 and the result can be a pixel
        // short of the limit.
        return Bitmap.createScaledBitmap(image, (int) finalWidth, (int) finalHeight, true);
    }

    // Writes the bitmap as temp_100.png into the app's private "BookPhotoEditor" directory and returns that directory's path.
    private String saveToInternalStorage(Bitmap bitmapImage) {
        ContextWrapper cw = new ContextWrapper(getApplicationContext());
        // getDir creates the directory if it does not exist. The fixed file name means every save
        // overwrites the last one.
        File directory = cw.getDir("BookPhotoEditor", Context.MODE_PRIVATE);
        File path = new File(directory, "temp_100.png");
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(path);
            // PNG is lossless, so the quality value 100 does not change the output.
            bitmapImage.compress(Bitmap.CompressFormat.PNG, 100, fos);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                fos.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        // The directory path is returned even when writing failed, because exceptions here are
        // only printed.
        return directory.getAbsolutePath();
    }

    // True when the top task belongs to another package, i.e. this app was sent to the background.
    private static boolean isApplicationBroughtToBackground(Context context) {
        // Any exception inside, such as a failed service lookup, is swallowed and gives false. An
        // empty task list also gives false, so in both cases the save result is delivered as if
        // the app were in front.
        try {
            ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            // Asks only for the top task and compares the package of its top activity with this
            // app's package.
            List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(1);
            if (!tasks.isEmpty() && !tasks.get(0).topActivity.getPackageName().equals(context.getPackageName())) {
                return true;
            }
        } catch (Exception e) {
        }
        return false;
    }
}
