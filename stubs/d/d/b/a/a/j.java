// Stand-in for Google Mobile Ads' full-screen content callback (obfuscated name d.d.b.a.a.j).
package d.d.b.a.a;

public class j {

    /** The ad was closed. */
    public void a() {
    }

    /** The ad failed to show. */
    public void b(a adError) {
    }

    /** The ad was shown. */
    public void c() {
    }
}
