// Stand-in for Google Mobile Ads' interstitial ad (obfuscated name d.d.b.a.a.x.a). Nothing is
// fetched: a load answers later on the main looper with a test interstitial, or with "No fill."
// while e_2.failLoads is set.
package d.d.b.a.a.x;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import d.d.b.a.a.e_2;
import d.d.b.a.a.j;
import d.d.b.a.a.k;

public abstract class a {

    /** Loads an interstitial and reports to the callback on the main looper. */
    public static void a(Context context, String adUnitId, e_2 request, final b_2 callback) {
        final boolean fail = e_2.failLoads;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (callback == null) {
                    return;
                }
                if (fail || e_2.failLoads) {
                    callback.a(new k(3, "No fill."));
                } else {
                    callback.b(new TestInterstitial());
                }
            }
        });
    }

    /** Sets the full-screen content callback. */
    public abstract void b(j callback);

    /** Shows the ad. */
    public abstract void d(Activity activity);

    private static class TestInterstitial extends a {

        private j callback;

        @Override
        public void b(j callback) {
            this.callback = callback;
        }

        @Override
        public void d(Activity activity) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    // Read the callback now: callers set it right after calling d().
                    j current = callback;
                    if (current != null) {
                        current.c();
                        current.a();
                    }
                }
            });
        }
    }
}
