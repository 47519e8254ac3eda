/*
 * Holds process-wide static references to editor views and flags so activities and sticker
 * handlers can reach them without passing them around; the sticker handlers remove their views
 * from editorLayout and decrement itemCount when a sticker is deleted.
 */
package app.ui;

import android.app.Application;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class App extends Application {

    public static LinearLayout leftPanel;
    public static LinearLayout rightPanel;
    public static RelativeLayout editorLayout;

    public static HorizontalScrollView menuScroll;
    public static HorizontalScrollView bottomScroll;
    public static HorizontalScrollView toolbarScroll;
    public static TextView infoView;
    public static TextView titleView;
    public static TextView subtitleView;
    public static BookPage bookItem;

    public static boolean isBookLoaded;
    public static boolean isInEdit;
    public static boolean isShareMode;
    public static int itemCount;

}
