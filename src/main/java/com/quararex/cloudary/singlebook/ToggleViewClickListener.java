/*
 * Click handler that shows or hides the bookmark view, taking it out of layout when hidden, and
 * then sends message 1015 to the activity's shared handler.
 */
package com.quararex.cloudary.singlebook;

import android.os.Message;
import android.view.View;

// 菜单事件
final class ToggleViewClickListener implements View.OnClickListener {
    final ReaderMenuView owner;
    
    ToggleViewClickListener(ReaderMenuView menuView) {
        this.owner = menuView;
    }
    
    @Override
    public final void onClick(View view) {
	if (this.owner.bookmarkView.isShown()) {
		this.owner.bookmarkView.setVisibility(View.GONE);
	} else {
		this.owner.bookmarkView.setVisibility(View.VISIBLE);
	}
	Message msg = new Message();
	msg.what = 1015;
	BookReaderActivity.handler.sendMessage(msg);
    }
}
