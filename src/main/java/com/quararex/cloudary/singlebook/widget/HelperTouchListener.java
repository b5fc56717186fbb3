/*
 * Hides the helper tip on any touch, clears its shown flag, and consumes the event.
 */
package com.quararex.cloudary.singlebook.widget;

import android.view.MotionEvent;
import android.view.View;

final class HelperTouchListener implements View.OnTouchListener {
	final HelperPopup helper;

	HelperTouchListener(HelperPopup helper) {
		this.helper = helper;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		helper.hideTip();
		helper.shown = false;
		return true;
	}
}
