/*
 * Adds nothing to CoverItem except its own name for the listener interface, which declares no
 * methods of its own.
 */
package app.ui;

import android.content.Context;

/**
 * The sticker of the Book editor. Book.methodstickers sets up its bitmap, scale limits and
 * handle icons by hand.
 */
public class BookPage extends CoverItem {

    public interface BookPageListener extends CoverItem.CoverItemListener {
    }

    public BookPage(Context context) {
        super(context);
    }
}
