/*
 * Closes the reader menu when clicked, first saving a bookmark if the activity was paused, shows
 * screen 1 and has a current chapter.
 */
package com.quararex.cloudary.singlebook;

import android.view.View;

/**
 * 弹出信息关闭时单击事件处理类
 * 和MENU关联的信息关闭时处理
 */
final class PopupDismissClick implements View.OnClickListener {
	final ReaderMenuView menu;
	PopupDismissClick(ReaderMenuView menu)
	{
		this.menu = menu;
	}
	@Override
	public final void onClick(View v)
	{
		if(menu.activity.wasPaused&&menu.activity.viewGroup.getCurrentScreen()== 1&&menu.activity.getReadState().chapterIndex >= 0)
		{
			menu.activity.getReadState().addBookmark(menu.activity.bookId);
		}
		// 隐藏Menu层
			menu.hideMenu();

		// The bookmark view is hidden before the menu is dismissed so it is not left showing.
		if (menu.bookmarkView.isShown())
			menu.bookmarkView.setVisibility(View.GONE);
		menu.dismiss();
	}

}
