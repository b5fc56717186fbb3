/*
 * Grows the reading font by the menu's zoomLevel step toward maxFontSize, updates the icons, shows
 * the size in firstLetterView, applies it through setFontSize and the page view, then reschedules
 * menuTouchListener.
 */
package com.quararex.cloudary.singlebook;

import android.view.View;

import com.quararex.cloudary.singlebook.book_30278_6381843.R;

/**
 * 字号增大单击事件处理类
 */
final class FontSizeUpClick implements View.OnClickListener 
{
	final ReaderMenuView menu;
	FontSizeUpClick(ReaderMenuView menu)
	{
		this.menu = menu;
	}

	@Override
	public final void onClick(View v)
	{
		int current = menu.activity.getFontSize();

		// Clicks at or above the maximum do nothing.
		if (current < menu.maxFontSize)
		{

			int target = current + menu.zoomLevel;

			// With size 22, step 2 and maximum 24, target 24 reaches the limit and the plus icon
			// takes its pressed look; below the limit both icons return to normal.
			if (target >= menu.maxFontSize)
			{
				menu.fontLarger.setImageResource(R.drawable.ic_font_more_press);
			}
			else
			{
				menu.fontSmaller.setImageResource(R.drawable.ic_font_less);
				menu.fontLarger.setImageResource(R.drawable.ic_font_more);
			}
			menu.firstLetterView.setVisibility(View.VISIBLE);
			menu.firstLetterView.setText(String.valueOf(target));
			menu.setFontSize(target);
			menu.activity.viewGroup.setTextSize(target);
			// Cancel then repost so only one delayed run is ever pending.
			menu.handler.removeCallbacks(menu.menuTouchListener);
			menu.handler.postDelayed(menu.menuTouchListener, 2500L);
		}

	}
}
