/*
 * On a native ad load failure the share screen hides the card holding the ad, using INVISIBLE so
 * the card keeps its space.
 */
package app.ui;

import android.view.View;

import com.dalladex.bookphotoeditor.ShareActivity;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.LoadAdError;

public class ShareAdListener extends AdListener {
    public final ShareActivity activity;

    public ShareAdListener(ShareActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAdFailedToLoad(LoadAdError loadAdError) {
        activity.cardView.setVisibility(View.INVISIBLE);

    }
}
