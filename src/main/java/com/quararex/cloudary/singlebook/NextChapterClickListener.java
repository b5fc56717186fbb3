/*
 * Click handler that sends message 1021 with arg1 -1000 to the activity handler, but only while
 * the read state is marked saved. It then clears that flag, so repeat taps send nothing until the
 * flag is set again.
 */
package com.quararex.cloudary.singlebook;

import android.os.Message;
import android.view.View;

/**
 * 单击事件处理类
 */
final class NextChapterClickListener implements View.OnClickListener {
	final ReaderMenuView menu;
	NextChapterClickListener(ReaderMenuView menu)
	{
		this.menu = menu;
	}

	@Override
	public final void onClick(View v)
	{
		if (menu.activity.getReadState().isSaved)
		{
			Message message = new Message();
			message.what = 1021;
			message.arg1 = -1000;
			BookReaderActivity.handler.sendMessage(message);
			menu.activity.getReadState().isSaved = false;
		}
	}
}
