package com.quararex.cloudary.singlebook;

import android.view.View;

final class BookmarkTabClickListener implements View.OnClickListener {
    final PageBookReadChapter owner;
    
    BookmarkTabClickListener(PageBookReadChapter owner) {
        this.owner = owner;
    }
    
    @Override
    public final void onClick(View view) {
          if (this.owner.listMode != 1) {
            this.owner.loadBookmarkList();
          }
    }
}
