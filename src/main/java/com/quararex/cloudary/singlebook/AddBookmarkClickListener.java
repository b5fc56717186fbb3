/*
 * Handles a click on the menu's chapter button, which ReaderMenuView binds to this class: it opens
 * the chapter page's chapter tab, then either calls showChapters when the list is empty or moves
 * the list to the current chapter, hides the bottom ad, snaps the view group to screen 0 and
 * closes the menu.
 */
package com.quararex.cloudary.singlebook;

import android.view.View;

final class AddBookmarkClickListener implements View.OnClickListener {
    final ReaderMenuView menuView;

    AddBookmarkClickListener(ReaderMenuView view) {
        this.menuView = view;
    }

    @Override
    public final void onClick(View view) {
        this.menuView.activity.viewGroup.chapterPage.showChapterTab();
        if (this.menuView.activity.viewGroup.chapterPage.chapters.size() <= 0) {
            this.menuView.activity.viewGroup.chapterPage.showChapters();
        } else if (this.menuView.activity.getReadState().chapterIndex >= 0) {
            this.menuView.activity.viewGroup.chapterPage.onChapterChanged(this.menuView.activity.getReadState().chapters.get(this.menuView.activity.getReadState().chapterIndex).position);
        }
        this.menuView.activity.bottomBar.hideAd();
        this.menuView.activity.viewGroup.snapToScreen(0);
        this.menuView.activity.toggleMenu(false);
    }
}
