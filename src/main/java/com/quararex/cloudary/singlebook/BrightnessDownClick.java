/*
 * Lowers manual brightness by one step of 10 when the menu's minus button is clicked, moves the
 * seek bar to match and sends the new level to BookReaderActivity.handler with code 1001.
 */
package com.quararex.cloudary.singlebook;

import android.os.Build;
import android.os.Message;
import android.view.View;

final class BrightnessDownClick implements View.OnClickListener 
{
	final ReaderMenuView menu;
	BrightnessDownClick(ReaderMenuView menu)
	{
		this.menu = menu;
	}

	@Override
	public final void onClick(View v)
	{
		// Nothing happens while auto brightness is on.
		if (!ThemeManager.isAutoBrightness())
		{
			int target = menu.brightSeekBar.getProgress();
			target -= 10;
			// The floor is 0: progress 5 becomes -5, is clamped to 0, and 30 is sent (50 on the
			// matched models).
			if (target < 0)
			{
				target = 0;
			}
			menu.brightSeekBar.setProgress(target);
			Message message = new Message();
			message.what = 1001;
			// 一体机的亮度值需要根据SeekBar的进度重新计算
			message.arg1 = 30 + target;
			// bambook
			if (Build.MODEL.contains("Bambook") || Build.MODEL.contains("bambook"))
			{
				// 设置最低亮度
				if ((30 + target) < 50)
				{
					message.arg1 = 50;
				}
			}
			BookReaderActivity.handler.sendMessage(message);
		}
	}
}
