// Stand-in for Google Mobile Ads' ad error (the app calls it under the obfuscated name d.d.b.a.a.a).
package d.d.b.a.a;

public class a {

    public final int code;
    public final String message;

    public a(int code, String message) {
        this.code = code;
        this.message = message;
    }

    @Override
    public String toString() {
        return "AdError{code=" + code + ", message=" + message + "}";
    }
}
