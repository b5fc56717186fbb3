package com.quararex.cloudary.singlebook;

import android.view.View;

final class PrevChapterClickListener implements View.OnClickListener {
    final PageBookReadChapter owner;
    
    PrevChapterClickListener(PageBookReadChapter activity) {
        this.owner = activity;
    }
    
    @Override
    public final void onClick(View view) {
        if (this.owner.listMode != 0) {
   	   	 	this.owner.showBookmarkTab();
        }
   }
}
