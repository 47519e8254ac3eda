package app.ui;

import com.dalladex.bookphotoeditor.BookCovers;

public class BookCoversHandler implements CoverItem.CoverItemListener{
    public final BookCovers background;
    public final CoverItem view;
    public BookCoversHandler(BookCovers background, CoverItem view) {
        this.background = background;
        this.view = view;
    }

    @Override
    public void selectItem(CoverItem item) {
        background.currentSticker.setInEdit(false);
        background.currentSticker = item;
        background.currentSticker.setInEdit(true);
    }

    @Override
    public void bringToFront(CoverItem item) {
        int currentIndex = background.stickers.indexOf(item);
        if (currentIndex == background.stickers.size() - 1) {
            return;
        }
        CoverItem frontSticker = (CoverItem) background.stickers.remove(currentIndex);
        // Adding at index size appends.
        background.stickers.add(background.stickers.size(), frontSticker);
    }

    @Override
    public void removeItem() {
        App.editorLayout.removeView(view);
        background.stickers.remove(view);
        App.itemCount--;
    }
}
