/*
 * Puts the color picker into background-color mode and moves the highlight drawable to the
 * text-color tab, so the highlight marks the tab that is not selected.
 */
package com.quararex.cloudary.singlebook.widget;

import android.graphics.drawable.Drawable;
import android.view.View;

import com.quararex.cloudary.singlebook.book_30278_6381843.R;

final class BackColorClickListener implements View.OnClickListener
{
	final ColorPopupWindow popup;

	BackColorClickListener(ColorPopupWindow popup)
	{
		this.popup = popup;
	}

	@Override
	public void onClick(View v)
	{
		popup.colorPicker.setBackgroundMode(true);
		Drawable highlight = popup.activity.getResources().getDrawable(R.drawable.theme_custom_title_bg);
		popup.textColorButton.setBackgroundDrawable(highlight);
		popup.backColorButton.setBackgroundDrawable(null);
	}
}
