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
		this.owner.activity.readerView.chapterPanel.reset();
		this.owner.activity.readerView.chapterPanel.hide();
		this.owner.activity.adPanel.hide();
		this.owner.activity.readerView.setGestureState(0);
		this.owner.activity.setTitleVisible(false);
    }
}
