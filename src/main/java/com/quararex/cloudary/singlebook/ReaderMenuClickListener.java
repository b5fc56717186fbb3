/*
 * Click handler that calls ReaderMenuView.togglePanel with the owning menu and panel 1.
 */
package com.quararex.cloudary.singlebook;

import android.view.View;

// 菜单事件
final class ReaderMenuClickListener implements View.OnClickListener {
    final ReaderMenuView owner;
    
    ReaderMenuClickListener(ReaderMenuView menuView) {
        this.owner = menuView;
    }
    
    @Override
    public final void onClick(View view) {
        ReaderMenuView.togglePanel(this.owner, 1);
    }
}
