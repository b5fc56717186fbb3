/*
 * Click handler that switches settingBg between visible and invisible, keeping its layout space
 * either way, then toggles panel 2 of the reader menu.
 */
package com.quararex.cloudary.singlebook;

import android.view.View;

// 菜单事件
final class ToggleTopBarClickListener implements View.OnClickListener {
    final ReaderMenuView owner;
    
    ToggleTopBarClickListener(ReaderMenuView menuView) {
        this.owner = menuView;
    }
    
    @Override
    public final void onClick(View view) {
	if (this.owner.settingBg.isShown()) {
            this.owner.settingBg.setVisibility(View.INVISIBLE);
	} else {
            this.owner.settingBg.setVisibility(View.VISIBLE);
	}
	ReaderMenuView.togglePanel(this.owner, 2);
    }
}
