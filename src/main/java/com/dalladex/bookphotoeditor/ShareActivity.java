/*
 * Runs the screen reached after a save. onCreate reads the image Uri from the "imageToShare-uri"
 * extra and shows it. It wires a share button, which sends that Uri through the system chooser,
 * and a feedback button, which opens a dialog. It also plays a two-second Lottie progress
 * animation and requests a native ad whose results go to ShareNativeAdListener and
 * ShareAdListener. isOtherAppForeground is a separate check on the running task.
 */
package com.dalladex.bookphotoeditor;

import android.animation.ValueAnimator;
import android.app.ActivityManager;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;

import app.ui.DialogCancelListener;
import app.ui.FeedbackClickListener;
import app.ui.LottieProgressListener;
import app.ui.ShareAdListener;
import app.ui.ShareNativeAdListener;

import com.airbnb.lottie.LottieAnimationView;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.nativead.NativeAd;

import java.util.List;

/**
 * The screen after a save: shows the saved image named by "imageToShare-uri", shares it, takes
 * feedback by mail and shows a native ad in a card.
 */
public class ShareActivity extends AppCompatActivity {

    public CardView cardView;
    public AdLoader adLoader;
    public NativeAd nativeAd;
    /**
     * Kept in a field because the share button sends it when tapped, after onCreate has returned.
     */
    public Uri imageUri;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share);

        imageUri = Uri.parse(getIntent().getStringExtra("imageToShare-uri"));
        ((ImageView) findViewById(R.id.shareimage)).setImageURI(imageUri);

        findViewById(R.id.sharebutton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_SEND);
                // EXTRA_STREAM carries the image as a Uri, and the chooser lets the user pick the
                // receiving app each time.
                intent.setType("image/png");
                intent.putExtra(Intent.EXTRA_STREAM, imageUri);
                startActivity(Intent.createChooser(intent, "Share Image"));
            }
        });

        findViewById(R.id.feedbackbutton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new dialog is built on each tap, and both of its buttons receive the activity
                // and that dialog.
                Dialog dialog = new Dialog(ShareActivity.this);
                dialog.setContentView(R.layout.dialog_feedback);
                dialog.findViewById(R.id.feedback_send).setOnClickListener(new FeedbackClickListener(ShareActivity.this, dialog));
                dialog.findViewById(R.id.feedback_cancel).setOnClickListener(new DialogCancelListener(ShareActivity.this, dialog));
                dialog.show();
            }
        });

        LottieAnimationView animationView = (LottieAnimationView) findViewById(R.id.animation_view);
        // Drives the animation's progress from 0 to 1 over 2000 ms, passing every frame to
        // LottieProgressListener.
        ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f).setDuration(2000);
        animator.addUpdateListener(new LottieProgressListener(this, animationView));
        animator.start();

        cardView = (CardView) findViewById(R.id.cardView);
        adLoader = new AdLoader.Builder(this, "ca-app-pub-0000000000000000/0000000000").forNativeAd(new ShareNativeAdListener(this)).withAdListener(new ShareAdListener(this)).build();
        adLoader.loadAd(new AdRequest.Builder().build());
    }

    // True when the top running task belongs to another package
    public boolean isOtherAppForeground(Context context) {
        try {
            // Any failure, including a missing top activity, counts as being in the foreground.
            List<ActivityManager.RunningTaskInfo> runningTasks = ((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).getRunningTasks(1);
            // getRunningTasks(1) asks only for the most recent task, and the package of its top
            // activity is compared with this app's.
            if (!runningTasks.isEmpty() && !runningTasks.get(0).topActivity.getPackageName().equals(context.getPackageName())) {
                return true;
            }
        } catch (Exception e) {
        }
        return false;
    }
}
