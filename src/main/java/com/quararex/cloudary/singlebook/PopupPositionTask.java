/*
 * Runnable that adds the menu's first-letter view as a floating window that takes no focus or
 * touches, placed 100 dp above the top of threeLayout. The view is added as invisible and waits to
 * be shown.
 */
package com.quararex.cloudary.singlebook;

import android.graphics.PixelFormat;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

final class PopupPositionTask implements Runnable {
    final ReaderMenuView owner;
    
    PopupPositionTask(ReaderMenuView menuView) {
        this.owner = menuView;
    }
    
    @Override
    public final void run() {
	final WindowManager.LayoutParams p = new WindowManager.LayoutParams(
			ViewGroup.LayoutParams.WRAP_CONTENT,
			ViewGroup.LayoutParams.WRAP_CONTENT,
			WindowManager.LayoutParams.TYPE_APPLICATION,
			WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
			PixelFormat.TRANSLUCENT);
	p.gravity = Gravity.TOP;
	final int[] parentLocation = new int[2];
	// Reads threeLayout's position on screen, so this only gives a correct offset once the layout
	// has been placed.
	this.owner.threeLayout.getLocationOnScreen(parentLocation);
	// Converts 100 dp to pixels, rounded to the nearest pixel. At density 1.5 this is (int) 150.5,
	// which is 150, so with top gravity the view sits 150 pixels above the layout's top edge.
	int xOffset = (int) (this.owner.activity.getResources().getDisplayMetrics().density * 100.0f + 0.5f);
	p.y = parentLocation[1] - xOffset;
	this.owner.windowManager.addView(this.owner.firstLetterView, p);
	this.owner.firstLetterView.setVisibility(View.INVISIBLE);
    }
}
