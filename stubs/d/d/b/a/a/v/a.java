// Stand-in for Google Mobile Ads' SDK logger (obfuscated name d.d.b.a.a.v.a).
package d.d.b.a.a.v;

import android.util.Log;

public class a {

    private static final String TAG = "Ads";

    /** Logs a warning. */
    public static void N2(String msg, Throwable t) {
        Log.w(TAG, msg, t);
    }

    /** Logs an error. */
    public static void b3(String msg, Throwable t) {
        Log.e(TAG, msg, t);
    }
}
