/*
 * Turns a tap on a page-mode menu child into a mode code, applies that code to the menu, then
 * posts it as message 1027 through the reader activity's static handler.
 */
package com.quararex.cloudary.singlebook;

import android.os.Message;
import android.view.View;

// 菜单事件
final class PageModeClickListener implements View.OnClickListener {
    final ReaderMenuView owner;
    final int childIndex;

    PageModeClickListener(ReaderMenuView menuView, int childIndex) {
        this.owner = menuView;
        this.childIndex = childIndex;
    }
    
    @Override
    public final void onClick(View v) {
	Message msgMode = new Message();
	msgMode.what = 1027;
	// Index 3 sends code 2, index 2 sends 888, and any other index is sent unchanged, so index 1
	// sends 1.
	if (childIndex == 3) {
	        msgMode.arg1 = 2;
	} else if (childIndex == 2) {
	        msgMode.arg1 = 888;
	} else {
	        msgMode.arg1 = childIndex;
	}
	owner.setPageMode(msgMode.arg1);
	BookReaderActivity.handler.sendMessage(msgMode);
    }
}
