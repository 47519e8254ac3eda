/*
 * Drives a Lottie animation's progress from a ValueAnimator, so the animator's duration and
 * interpolation control playback.
 */
package app.ui;

import android.animation.ValueAnimator;

import com.airbnb.lottie.LottieAnimationView;
import com.dalladex.bookphotoeditor.ShareActivity;

public class LottieProgressListener implements ValueAnimator.AnimatorUpdateListener {
    public final LottieAnimationView animationView;

    public LottieProgressListener(ShareActivity activity, LottieAnimationView animationView) {
        this.animationView = animationView;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator valueAnimator) {
        // The animator must produce Float values, which Lottie reads as progress from 0 to 1; any
        // other type fails this cast.
        animationView.setProgress((Float) valueAnimator.getAnimatedValue());
    }
}
