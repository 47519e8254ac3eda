package app.ui;

import com.dalladex.bookphotoeditor.Book;

/**
 * Only keeps the book and page it was created with.
 */
public class BookPageHandler implements BookPage.BookPageListener {
    public final Book book;
    public final BookPage item;
    public BookPageHandler(Book book, BookPage item) {
        this.book = book;
        this.item = item;
    }
}
