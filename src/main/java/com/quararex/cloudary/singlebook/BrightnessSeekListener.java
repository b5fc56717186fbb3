/*
 * Turns every seek bar progress change into a code 1001 brightness message for
 * BookReaderActivity.handler, using the same progress-plus-30 level as the up and down buttons.
 */
package com.quararex.cloudary.singlebook;

import android.os.Build;
import android.os.Message;

import com.quararex.cloudary.singlebook.widget.MySeekBar;
import com.quararex.cloudary.singlebook.widget.OnSeekChangeListener;

/**
 * 滚动动作监听器，实现滚动条拖动时亮度的实时调整
 */
final class BrightnessSeekListener implements OnSeekChangeListener {
	final ReaderMenuView menu;
	BrightnessSeekListener(ReaderMenuView menu)
	{
		this.menu = menu;
	}

	@Override
	public final void onProgressChanged(int progress)
	{
		// Changes are ignored while the bar is disabled or auto brightness is on.
		if (menu.brightSeekBar.isEnabled())
		{
			if (!ThemeManager.isAutoBrightness())
			{
				Message message = new Message();
				// Progress 0 sends 30, or 50 on the models the Build.MODEL check matches, where 50
				// is the floor.
				message.what = 1001;
				// 一体机的亮度值需要根据SeekBar的进度重新计算
				message.arg1 = progress + 30;
				// bambook
				if (Build.MODEL.contains("Bambook") || Build.MODEL.contains("bambook"))
				{
					// 设置最低亮度
					if (progress + 30 < 50)
					{
						message.arg1 = 50;
					}
				}
				BookReaderActivity.handler.sendMessage(message);
			}
		}
	}

	/**
	 * Required by OnSeekChangeListener; this listener keeps no reference to the bar.
	 */
	@Override
	public final void setSeekBar(MySeekBar seekBar)
	{
		// 在此不需要此方法，设置为空实现
	}

}
