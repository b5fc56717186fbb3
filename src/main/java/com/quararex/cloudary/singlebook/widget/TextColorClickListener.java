/*
 * Puts the picker into text-color mode and moves the highlight drawable to the background-color
 * tab, the reverse of BackColorClickListener.
 */
package com.quararex.cloudary.singlebook.widget;

import android.graphics.drawable.Drawable;
import android.view.View;

import com.quararex.cloudary.singlebook.book_30278_6381843.R;

final class TextColorClickListener implements View.OnClickListener
{
	final ColorPopupWindow popup;

	TextColorClickListener(ColorPopupWindow popup)
	{
		this.popup = popup;
	}

	@Override
	public void onClick(View v)
	{
		popup.colorPicker.setBackgroundMode(false);
		Drawable highlight = popup.activity.getResources().getDrawable(R.drawable.theme_custom_title_bg);
		popup.backColorButton.setBackgroundDrawable(highlight);
		popup.textColorButton.setBackgroundDrawable(null);
	}

}
