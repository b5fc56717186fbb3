package com.quararex.cloudary.singlebook;

import android.os.Message;
import android.view.View;

// 菜单事件
final class FontSizeClickListener implements View.OnClickListener {
    final ReaderMenuView owner;
    final int size;

    FontSizeClickListener(ReaderMenuView menuView, int fontSize) {
        this.owner = menuView;
        this.size = fontSize;
    }
    
    @Override
    public final void onClick(View v) {
	Message msgMode = new Message();
	msgMode.what = 1027;
	if (size == 3) {
	        msgMode.arg1 = 2;
	} else if (size == 2) {
	        msgMode.arg1 = 888;
	} else {
	        msgMode.arg1 = size;
	}
	owner.setPageMode(msgMode.arg1);
	BookReaderActivity.handler.sendMessage(msgMode);
    }
}
