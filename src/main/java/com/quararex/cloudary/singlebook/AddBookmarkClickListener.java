package com.quararex.cloudary.singlebook;

import android.view.View;

/**
 * Opens the chapter panel on the current chapter, then closes the menu.
 */
final class AddBookmarkClickListener implements View.OnClickListener {
    final ReaderMenuView menuView;

    AddBookmarkClickListener(ReaderMenuView view) {
        this.menuView = view;
    }

    @Override
    public final void onClick(View view) {
        this.menuView.activity.readerView.chapterPanel.refresh();
        // If the panel has no items yet, they are loaded instead of selected. A negative
        // chapterIndex skips the selection.
        if (this.menuView.activity.readerView.chapterPanel.items.size() <= 0) {
            this.menuView.activity.readerView.chapterPanel.loadItems();
        } else if (this.menuView.activity.getChapterState().chapterIndex >= 0) {
            this.menuView.activity.readerView.chapterPanel.selectPosition(((ChapterInfo) this.menuView.activity.getChapterState().chapters.get(this.menuView.activity.getChapterState().chapterIndex)).position);
        }
        this.menuView.activity.menuController.close();
        this.menuView.activity.readerView.showPanel(0);
        this.menuView.activity.setMenuShown(false);
    }
}
