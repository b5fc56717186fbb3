/*
 * Stores a picked color on the activity, as the pending background color in night mode or the
 * pending text color otherwise, then sends code 1010 with arg1 999 to BookReaderActivity.handler.
 */
package com.quararex.cloudary.singlebook;

import android.os.Message;

import com.quararex.cloudary.singlebook.widget.OnColorSelectedListener;

final class BrightnessValueListener implements OnColorSelectedListener 
{
	final ReaderMenuView menu;
	BrightnessValueListener(ReaderMenuView menu)
	{
		this.menu = menu;
	}

	@Override
	public final void onColorPicked(int selectedColor, boolean nightMode)
	{
		if (nightMode)
		{
			menu.activity.pendingBackgroundColor = selectedColor;
		}
		else
		{
			menu.activity.pendingTextColor = selectedColor;
		}
		// The color is stored before sending, so it is already set when the message is handled.
		Message message = new Message();
		message.what = 1010;
		message.arg1 = 999;
		BookReaderActivity.handler.sendMessage(message);

	}
}
