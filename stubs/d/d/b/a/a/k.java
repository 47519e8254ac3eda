// Stand-in for Google Mobile Ads' load ad error (the app calls it under the obfuscated name d.d.b.a.a.k).
package d.d.b.a.a;

public class k extends a {

    public k(int code, String message) {
        super(code, message);
    }
}
