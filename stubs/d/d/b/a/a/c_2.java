// Stand-in for Google Mobile Ads' ad listener (obfuscated name d.d.b.a.a.c_2).
package d.d.b.a.a;

public abstract class c_2 {

    public void b() {
    }

    /** The ad failed to load. */
    public void c(k error) {
    }

    /** The ad was loaded. */
    public void e() {
    }

    public void g() {
    }
}
