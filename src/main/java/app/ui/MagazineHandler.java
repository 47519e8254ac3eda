package app.ui;

import com.dalladex.bookphotoeditor.Magazine;

public class MagazineHandler implements CoverItem.CoverItemListener {
    public final Magazine background;
    public final CoverItem view;

    public MagazineHandler(Magazine background, CoverItem view) {
        this.background = background;
        this.view = view;
    }

    @Override
    public void selectItem(CoverItem item) {
        background.activeSticker.setInEdit(false);
        background.activeSticker = item;
        background.activeSticker.setInEdit(true);
    }

    @Override
    public void bringToFront(CoverItem item) {
        int currentIndex = background.stickerViews.indexOf(item);
        if (currentIndex == background.stickerViews.size() - 1) return;

        CoverItem frontSticker = (CoverItem) background.stickerViews.remove(currentIndex);
        background.stickerViews.add(background.stickerViews.size(), frontSticker);
    }

    @Override
    public void removeItem() {
        App.editorLayout.removeView(view);
        background.stickerViews.remove(view);
        App.itemCount--;
    }
}
