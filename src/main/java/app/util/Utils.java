/*
 * Small static helpers for arithmetic, string building, view inflation, parcel reading and filter
 * setup; most return a value built from their arguments, while some also change a passed builder
 * or call a method on the passed screen object first.
 */
package app.util;

import android.os.Parcel;
import android.os.RemoteException;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import androidx.recyclerview.widget.RecyclerView;

import com.dalladex.bookphotoeditor.Book;
import com.dalladex.bookphotoeditor.BookCovers;
import com.dalladex.bookphotoeditor.Magazine;
import com.google.android.gms.dynamic.IObjectWrapper;
import com.zomato.photofilters.imageprocessors.Filter;

import org.xmlpull.v1.XmlPullParser;

public class Utils {
    /**
     * Divides the sum of the first three by d, e.g. (1+2+3)/2 gives 3.0; a d of zero gives
     * infinity or NaN under double rules.
     */
    public static double sumThenDivide(double a, double b, double c, double d) { return (a + b + c) / d; }
    /**
     * Scales the gap between start and end by t and adds base, e.g. (10-4)*0.5+1 gives 4.
     */
    public static float scaleOffset(float start, float end, float t, float base) { return (start - end) * t + base; }
    /**
     * cap only sets the builder's initial capacity; a longer result still grows it.
     */
    public static String buildStringWithLong(int cap, String prefix, long value, String suffix) { return new StringBuilder(cap).append(prefix).append(value).append(suffix).toString(); }
    public static String appendRecyclerText(RecyclerView rv, StringBuilder sb) { sb.append(rv); return sb.toString(); }

    // String Builders
    public static String concatTwo(String a, String b) { return a + b; }
    public static String concatThree(String a, String b, String c) { return a + b + c; }
    /**
     * These append to the caller's builder, so it keeps the new text, and the returned string
     * includes whatever it held before.
     */
    public static String appendTwo(StringBuilder sb, String a, String b) { sb.append(a); sb.append(b); return sb.toString(); }
    public static String appendThree(StringBuilder sb, String a, String b, String c) { sb.append(a); sb.append(b); sb.append(c); return sb.toString(); }
    public static String appendFourAndReturn(StringBuilder sb, String a, String b, String c, String d) { sb.append(a); sb.append(b); sb.append(c); sb.append(d); return sb.toString(); }

    public static String appendParserPosition(XmlPullParser p, StringBuilder sb, String suffix) { sb.append(p.getPositionDescription()); sb.append(suffix); return sb.toString(); }
    /**
     * Returns the builder rather than a string, so the caller can keep appending.
     */
    public static StringBuilder newBuilderWithInts(int cap, String a, int b, String c, int d) { return new StringBuilder(cap).append(a).append(b).append(c).append(d); }
    public static StringBuilder newBuilderFrom(String s) { return new StringBuilder().append(s); }

    public static int sumFour(int a, int b, int c, int d) { return a + b + c + d; }
    public static void appendWithLong(StringBuilder sb, String a, long b, String c) { sb.append(a); sb.append(b); sb.append(c); }
    public static void appendFour(StringBuilder sb, String a, String b, String c, String d) { sb.append(a); sb.append(b); sb.append(c); sb.append(d); }

    /**
     * Logs msg and t as the ads SDK does, then returns a new RemoteException without that message or
     * cause. The caller must throw it.
     */
    public static RemoteException toRemoteException(String msg, Throwable t) { Log.w("Ads", msg, t); return new RemoteException(); }
    /**
     * E.g. ("page", 3) gives "page3".
     */
    public static String buildPair(int cap, String first, int second) { return new StringBuilder(cap).append(first).append(second).toString(); }
    /**
     * Because a non-null parent is passed, the inflated layout is attached to parent, and parent
     * itself is returned rather than the new view.
     */
    public static View setupButtonAndInflate(ImageButton btn, int res, Book book, int res2, ViewGroup parent) { btn.setBackgroundResource(res); return book.getLayoutInflater().inflate(res2, parent); }

    /**
     * The parcel is recycled here, so the caller must not read it afterwards.
     */
    public static IObjectWrapper readBinder(Parcel in) { IObjectWrapper w = IObjectWrapper.Stub.asInterface(in.readStrongBinder()); in.recycle(); return w; }
    public static String buildWithInts(int cap, String a, int b, String c, int d) { return new StringBuilder(cap).append(a).append(b).append(c).append(d).toString(); }

    /**
     * The snapshot call runs first for its side effect; the returned Filter is newly built with no
     * arguments.
     */
    public static Filter createFilter(BookCovers covers) { covers.takeSnapshot(); return new Filter(); }
    public static Filter captureMagazine(Magazine magazine) { magazine.captureImageDrawable(); return new Filter(); }

}
