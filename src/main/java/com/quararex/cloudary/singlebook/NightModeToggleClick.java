/*
 * Switches the reader menu between day and night themes. Both branches do the same cleanup,
 * closing the progress settings panel, the three-option layout with its floating size preview, and
 * the progress popup. Each then swaps the toggle icon and label, flips menu.nightMode and restyles
 * the progress title. The new theme goes to setNightMode and to BookReaderActivity.handler as code
 * 1011, with arg1 0 for day or 1 for night.
 */
package com.quararex.cloudary.singlebook;

import android.os.Message;
import android.view.View;

import com.quararex.cloudary.singlebook.book_30278_6381843.R;

import unnamed.AppLogger;

/**
 * 夜间模式切换单击事件处理类
 */
final class NightModeToggleClick implements View.OnClickListener 
{
	final ReaderMenuView menu;
	NightModeToggleClick(ReaderMenuView menu)
	{
		this.menu = menu;
	}

	@Override
	public final void onClick(View v)
	{
		// menu.nightMode holds the current theme; the branch taken switches to the opposite one.
		if (menu.nightMode)
		{
			menu.setNightMode(0);
			if (menu.progressSettingView.isShown())
			{
				menu.progressSettingView.setVisibility(View.GONE);
			}
			if (menu.threeLayout.isShown())
			{
				menu.threeLayout.setVisibility(View.GONE);
				// firstLetterView is held by the window manager, not this layout, and removeView
				// throws when it is not attached, so that case is only logged.
				try
				{
					menu.windowManager.removeView(menu.firstLetterView);
				}
				catch (Exception e)
				{
					AppLogger.getInstance().log("BookReaderMenuView", "view not attached");
				}
			}

			if (menu.progressPopup.isShowing())
			{
				menu.progressPopup.dismiss();
			}
			menu.nightChangeIcon.setBackgroundResource(R.drawable.menu_night_theme);
			menu.nightText.setText(menu.activity.getString(R.string.menu_night));
			menu.nightMode = false;
			menu.progressText.setBackgroundDrawable(menu.activity.getResources().getDrawable(R.drawable.menu_progress_day_title));
			Message message = new Message();
			message.what = 1011;
			message.arg1 = 0;
			BookReaderActivity.handler.sendMessage(message);
		}
		else
		{

			menu.setNightMode(1);

			if (menu.progressSettingView.isShown())
			{
				menu.progressSettingView.setVisibility(View.GONE);
			}

			if (menu.threeLayout.isShown())
			{
				menu.threeLayout.setVisibility(View.GONE);
				try
				{
					menu.windowManager.removeView(menu.firstLetterView);
				}
				catch (Exception e)
				{
					AppLogger.getInstance().log("BookReaderMenuView", "view not attached");
				}
			}

			if (menu.progressPopup.isShowing())
				menu.progressPopup.dismiss();
			menu.nightChangeIcon.setBackgroundResource(R.drawable.menu_day_theme);
			// The label shows the normal-mode text because the next tap returns to day.
			menu.nightText.setText(menu.activity.getString(R.string.read_setting_normal_mode));
			menu.nightMode = true;
			menu.progressText.setBackgroundDrawable(menu.activity.getResources().getDrawable(R.drawable.menu_progress_title));
			// Alpha 125 out of 255 makes the night progress title background about half
			// transparent.
			menu.progressText.getBackground().setAlpha(125);
			Message message = new Message();
			message.what = 1011;
			message.arg1 = 1;
			BookReaderActivity.handler.sendMessage(message);

		}

		// Both backgrounds are hidden after either switch.
		menu.progressBg.setVisibility(View.INVISIBLE);
		menu.settingBg.setVisibility(View.INVISIBLE);
	}
}
