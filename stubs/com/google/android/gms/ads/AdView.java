// Stand-in for Google Mobile Ads' banner AdView. Nothing is fetched: a load answers later on the
// main looper with "loaded", or with "No fill." while AdRequest.failLoads is set.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class AdView extends FrameLayout {

    private AdListener listener;
    private boolean destroyed;

    public AdView(Context context) {
        super(context);
    }

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    /** Loads an ad. */
    public void loadAd(AdRequest request) {
        // No ad size or ad unit id is needed here, unlike the real AdView, whose loadAd throws
        // IllegalStateException when they are unset.
        if (destroyed) {
            return;
        }
        final boolean fail = AdRequest.failLoads;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                AdListener current = listener;
                if (destroyed || current == null) {
                    return;
                }
                if (fail || AdRequest.failLoads) {
                    current.onAdFailedToLoad(new LoadAdError(3, "No fill."));
                } else {
                    current.onAdLoaded();
                }
            }
        });
    }

    /** Destroys the view: the listener is dropped and nothing answers afterwards. */
    public void destroy() {
        destroyed = true;
        listener = null;
    }
}
