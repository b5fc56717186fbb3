package com.quararex.cloudary.singlebook;

import android.view.View;

final class ChapterTabClickListener implements View.OnClickListener {
    final PageBookReadChapter owner;
    
    ChapterTabClickListener(PageBookReadChapter owner) {
        this.owner = owner;
    }
    
    @Override
    public final void onClick(View view) {
        if (this.owner.listMode != 0) {
   	   	 	this.owner.showChapterTab();
        }
   }
}
