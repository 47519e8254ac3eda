// Stand-in for Google Mobile Ads' native ad loader (obfuscated name d.d.b.a.a.d_2). Nothing is
// fetched: each load answers later on the main looper with a test ad, or with "No fill." while
// e_2.failLoads is set.
package d.d.b.a.a;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.RemoteException;

import d.d.b.a.e.a.j40;

public class d_2 {

    public final LoaderState c = new LoaderState();

    private final Context context;
    private final String adUnitId;
    private final d.d.b.a.a.z.b_2.c_2 nativeAdListener;
    private final c_2 adListener;

    public d_2(Context context, String adUnitId, d.d.b.a.a.z.b_2.c_2 nativeAdListener, c_2 adListener) {
        this.context = context;
        this.adUnitId = adUnitId;
        this.nativeAdListener = nativeAdListener;
        this.adListener = adListener;
    }

    /** Starts a load. */
    public void a(e_2 request) {
        c.loading = true;
        final boolean fail = e_2.failLoads;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                c.loading = false;
                if (fail || e_2.failLoads) {
                    if (adListener != null) {
                        adListener.c(new k(3, "No fill."));
                    }
                } else if (nativeAdListener != null) {
                    nativeAdListener.a(new j40("Test ad", "This is a test ad.", "Open",
                            null, null, null, null, null));
                }
            }
        });
    }

    /** The loader's state. */
    public static class LoaderState {

        private boolean loading;

        /** Whether a load is still running. */
        public boolean e() throws RemoteException {
            return loading;
        }
    }
}
