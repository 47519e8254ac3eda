// Stand-in for Google Mobile Ads' native ad (obfuscated name d.d.b.a.a.z.b_2).
package d.d.b.a.a.z;

public abstract class b_2 {

    /** The star rating, or null. */
    public abstract Double a();

    /** Listener told when a native ad has loaded. */
    public interface c_2 {
        void a(b_2 ad);
    }
}
