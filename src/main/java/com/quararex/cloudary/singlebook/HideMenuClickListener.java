/*
 * Click handler that hides the bookmark view and shows the chapter page with its chapter and
 * bookmark lists refreshed. It also hides the bottom ad, snaps the reader view group to screen 0
 * and closes the menu.
 */
package com.quararex.cloudary.singlebook;

import android.view.View;

// 菜单事件
final class HideMenuClickListener implements View.OnClickListener {
    final ReaderMenuView owner;
    
    HideMenuClickListener(ReaderMenuView menuView) {
        this.owner = menuView;
    }
    
    @Override
    public final void onClick(View view) {

		// 书签隐藏
		this.owner.bookmarkView.setVisibility(View.GONE);
		this.owner.activity.viewGroup.chapterPage.showChapters();
		this.owner.activity.viewGroup.chapterPage.loadBookmarkList();
		this.owner.activity.bottomBar.hideAd();
		this.owner.activity.viewGroup.snapToScreen(0);
		this.owner.activity.toggleMenu(false);
    }
}
