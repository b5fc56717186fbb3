/*
 * Discards the picked colors: resets the picker, sets both pending colors to the -111 marker so
 * dismiss saves nothing, and sends message 1010 with arg1 999 to the reader's handler.
 */
package com.quararex.cloudary.singlebook.widget;

import android.os.Message;
import android.view.View;

import com.quararex.cloudary.singlebook.BookReaderActivity;

final class CancelClickListener implements View.OnClickListener
{
	final ColorPopupWindow popup;

	CancelClickListener(ColorPopupWindow popup)
	{
		this.popup = popup;
	}

	@Override
	public void onClick(View v)
	{
		popup.colorPicker.resetColors();
		popup.activity.pendingBackgroundColor = -111;
		popup.activity.pendingTextColor = -111;

		Message msg = new Message();
		msg.what = 1010;
		msg.arg1 = 999;
		BookReaderActivity.handler.sendMessage(msg);
	}
}
