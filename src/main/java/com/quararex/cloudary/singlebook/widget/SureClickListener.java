/*
 * Confirm button: dismisses the color popup, and that dismiss saves any pending colors.
 */
package com.quararex.cloudary.singlebook.widget;

import android.view.View;

final class SureClickListener implements View.OnClickListener
{
	final ColorPopupWindow popup;

	SureClickListener(ColorPopupWindow popup)
	{
		this.popup = popup;
	}

	@Override
	public void onClick(View v)
	{
		popup.dismiss();
	}
}
