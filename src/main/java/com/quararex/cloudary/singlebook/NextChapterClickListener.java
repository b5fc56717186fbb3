package com.quararex.cloudary.singlebook;

import android.view.View;

final class NextChapterClickListener implements View.OnClickListener {
    final PageBookReadChapter owner;
    
    NextChapterClickListener(PageBookReadChapter chapter) {
        this.owner = chapter;
    }
    
    @Override
    public final void onClick(View view) {
          if (this.owner.listMode != 1) {
            this.owner.loadChapterList();
          }
    }
}
