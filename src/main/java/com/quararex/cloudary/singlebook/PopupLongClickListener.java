/*
 * Long-click handler that opens a colour popup at the bottom of the reader view group, with the
 * menu's width, half its height and its brightness listener. It then locks touch on the page
 * decorator for the current page mode, toggles panel 2 and dismisses the menu.
 */
package com.quararex.cloudary.singlebook;

import android.view.Gravity;
import android.view.View;

import com.quararex.cloudary.singlebook.widget.ColorPopupWindow;

final class PopupLongClickListener implements View.OnLongClickListener {
    final ReaderMenuView owner;
    
    PopupLongClickListener(ReaderMenuView menuView) {
        this.owner = menuView;
    }
    
    @Override
    public final boolean onLongClick(View view) {
        this.owner.sharedPopup = new ColorPopupWindow(this.owner.activity, 
        	this.owner.width, 
        	this.owner.height / 2, 
        	this.owner.brightnessListener);
        this.owner.sharedPopup.showAtLocation(this.owner.activity.viewGroup, Gravity.BOTTOM, 0, 0);
        this.owner.activity.viewGroup.getDecorator(this.owner.activity.viewGroup.pageMode).touchLocked = true;
        ReaderMenuView.togglePanel(this.owner, 2);
        this.owner.dismiss();
        // Returning true consumes the long press, so no ordinary click follows it.
        return true;
    }
}
