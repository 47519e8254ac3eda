/*
 * Carries out select, reorder and delete actions for one magazine sticker, keeping activeSticker
 * and stickerViews in step with the editor layout and the shared item count.
 */
package app.ui;

import com.dalladex.bookphotoeditor.Magazine;

public class MagazineHandler implements CoverItem.CoverItemListener {
    public final Magazine magazine;
    public final CoverItem view;

    public MagazineHandler(Magazine magazine, CoverItem view) {
        this.magazine = magazine;
        this.view = view;
    }

    @Override
    public void selectItem(CoverItem item) {
        // activeSticker must be non-null here, since it leaves edit mode before being replaced.
        magazine.activeSticker.setInEdit(false);
        magazine.activeSticker = item;
        magazine.activeSticker.setInEdit(true);
    }

    @Override
    public void bringToFront(CoverItem item) {
        int currentIndex = magazine.stickerViews.indexOf(item);
        if (currentIndex == magazine.stickerViews.size() - 1) return;

        // Appends the item after the others, e.g. [A,B,C] with B becomes [A,C,B].
        CoverItem frontSticker = (CoverItem) magazine.stickerViews.remove(currentIndex);
        magazine.stickerViews.add(magazine.stickerViews.size(), frontSticker);
    }

    @Override
    public void removeItem() {
        App.editorLayout.removeView(view);
        magazine.stickerViews.remove(view);
        App.itemCount--;
    }
}
