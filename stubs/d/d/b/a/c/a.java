// Stand-in for the Play services binder wrapper (obfuscated name d.d.b.a.c.a).
package d.d.b.a.c;

import android.os.IBinder;

public class a {

    public final IBinder binder;

    public a(IBinder binder) {
        this.binder = binder;
    }

    /** Wraps binders. */
    public static class a_2 {

        /** Returns null for a null binder, else a wrapper holding it. */
        public static a N1(IBinder binder) {
            return binder == null ? null : new a(binder);
        }
    }
}
