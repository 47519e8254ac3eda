// Stand-in for Google Mobile Ads' banner AdView. Nothing is fetched: a load answers later on the
// main looper with "loaded", or with "No fill." while d.d.b.a.a.e_2.failLoads is set.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import d.d.b.a.a.c_2;
import d.d.b.a.a.e_2;
import d.d.b.a.a.k;

public class AdView extends FrameLayout {

    private c_2 listener;
    private boolean destroyed;

    public AdView(Context context) {
        super(context);
    }

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAdListener(c_2 listener) {
        this.listener = listener;
    }

    /** Loads an ad. */
    public void b(e_2 request) {
        if (destroyed) {
            return;
        }
        final boolean fail = e_2.failLoads;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                c_2 current = listener;
                if (destroyed || current == null) {
                    return;
                }
                if (fail || e_2.failLoads) {
                    current.c(new k(3, "No fill."));
                } else {
                    current.e();
                }
            }
        });
    }

    /** Destroys the view: the listener is dropped and nothing answers afterwards. */
    public void a() {
        destroyed = true;
        listener = null;
    }
}
