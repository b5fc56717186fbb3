/*
 * Touch listener that passes events to the menu's gesture detector only while neither threeLayout
 * nor the progress setting view is shown. Otherwise it returns false and does not consume the
 * event.
 */
package com.quararex.cloudary.singlebook;

import android.view.MotionEvent;
import android.view.View;

// 菜单事件
final class ReaderTouchListener implements View.OnTouchListener {
    final ReaderMenuView owner;
    
    ReaderTouchListener(ReaderMenuView menuView) {
        this.owner = menuView;
    }
    
    @Override
    public final boolean onTouch(View view, MotionEvent event) {
	if (this.owner.threeLayout.isShown() || this.owner.progressSettingView.isShown()) {
		return false;
	}
	return this.owner.gestureDetector.onTouchEvent(event);
    }
}
