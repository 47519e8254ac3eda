/*
 * Carries out select, reorder and delete actions for one cover sticker against the shared
 * BookCovers state, keeping currentSticker and the stickers list in step with the editor layout.
 */
package app.ui;

import com.dalladex.bookphotoeditor.BookCovers;

public class BookCoversHandler implements CoverItem.CoverItemListener{
    public final BookCovers bookCovers;
    public final CoverItem view;
    public BookCoversHandler(BookCovers bookCovers, CoverItem view) {
        this.bookCovers = bookCovers;
        this.view = view;
    }

    @Override
    public void selectItem(CoverItem item) {
        bookCovers.currentSticker.setInEdit(false);
        bookCovers.currentSticker = item;
        bookCovers.currentSticker.setInEdit(true);
    }

    @Override
    public void bringToFront(CoverItem item) {
        // Moves item to the end of the list, e.g. [A,B,C] with A gives [B,C,A]; an item already
        // last is left alone.
        int currentIndex = bookCovers.stickers.indexOf(item);
        if (currentIndex == bookCovers.stickers.size() - 1) {
            return;
        }
        CoverItem frontSticker = (CoverItem) bookCovers.stickers.remove(currentIndex);
        bookCovers.stickers.add(bookCovers.stickers.size(), frontSticker);
    }

    @Override
    public void removeItem() {
        App.editorLayout.removeView(view);
        bookCovers.stickers.remove(view);
        App.itemCount--;
    }
}
