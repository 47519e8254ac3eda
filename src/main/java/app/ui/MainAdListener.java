/*
 * Handles a native ad load failure on the main screen by hiding the ad container and showing the
 * placeholder image instead.
 */
package app.ui;

import android.view.View;

import com.dalladex.bookphotoeditor.MainActivity;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.LoadAdError;

public class MainAdListener extends AdListener {
    public final MainActivity activity;

    public MainAdListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAdFailedToLoad(LoadAdError loadAdError) {
        // INVISIBLE keeps the container's layout space, so surrounding views do not shift.
        activity.adContainer.setVisibility(View.INVISIBLE);
        activity.adPlaceholderImage.setVisibility(View.VISIBLE);
    }
}
