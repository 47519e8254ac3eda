// Stand-in for Google Mobile Ads' ad request and its builder (obfuscated name d.d.b.a.a.e_2).
package d.d.b.a.a;

import android.content.Context;

public class e_2 {

    /** Test switch: while true every load (interstitial, native, banner) fails with "No fill.". */
    public static boolean failLoads;

    public final a a;

    public e_2(a builder) {
        this.a = builder;
    }

    /** The request builder. */
    public static class a {

        public a() {
        }

        /** Whether this is a test device; the stand-in says no. */
        public boolean a(Context context) {
            return false;
        }
    }
}
