// Stand-in for Google Mobile Ads' interstitial load callback (obfuscated name d.d.b.a.a.x.b_2).
package d.d.b.a.a.x;

import d.d.b.a.a.k;

public abstract class b_2 {

    /** The ad was loaded; ad is a d.d.b.a.a.x.a. */
    public void b(Object ad) {
    }

    /** The ad failed to load. */
    public void a(k error) {
    }
}
