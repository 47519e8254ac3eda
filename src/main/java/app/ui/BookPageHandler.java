package app.ui;

import com.dalladex.bookphotoeditor.Book;

/**
 * Acts for one page sticker on the book's currentSticker and stickerViews, so a removed sticker
 * leaves the count and does not come back when methodbook re-adds stickerViews.
 */
public class BookPageHandler implements BookPage.BookPageListener {
    public final Book book;
    public final BookPage item;
    public BookPageHandler(Book book, BookPage item) {
        this.book = book;
        this.item = item;
    }

    @Override
    public void selectItem(CoverItem item) {
        book.currentSticker.setInEdit(false);
        book.currentSticker = (BookPage) item;
        // The page touch listeners take App.bookItem out of edit mode.
        App.bookItem = book.currentSticker;
        book.currentSticker.setInEdit(true);
    }

    @Override
    public void bringToFront(CoverItem item) {
        int currentIndex = book.stickerViews.indexOf(item);
        if (currentIndex == book.stickerViews.size() - 1) {
            return;
        }
        book.stickerViews.add(book.stickerViews.remove(currentIndex));
    }

    @Override
    public void removeItem() {
        App.editorLayout.removeView(item);
        book.stickerViews.remove(item);
        App.itemCount--;
    }
}
