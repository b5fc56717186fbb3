package com.quararex.cloudary.singlebook;

import android.os.Handler;
import android.os.Message;
import android.view.View;

final class ChapterHandler extends Handler {
    final PageBookReadChapter owner;
    
    ChapterHandler(PageBookReadChapter chapter) {
        this.owner = chapter;
    }
    
    @Override
    public final void handleMessage(Message msg) {
	if (this.owner.activity.getPageFactory().chapterIndex >= 0 
		&& this.owner.activity.getPageFactory().chapters.size() > this.owner.activity.getPageFactory().chapterIndex ) {
		this.owner.chapterAdapter.setCurrentPosition(((ChapterItem) this.owner.activity.getPageFactory().chapters.get(this.owner.activity.getPageFactory().chapterIndex)).position);
	}
	this.owner.chapterAdapter.setReadMode(this.owner.activity.readMode == 1);
	if (this.owner.listMode == 0) {
		this.owner.listView.setAdapter(this.owner.chapterAdapter);
	} else {
		this.owner.listView.setAdapter(this.owner.listAdapter);
	}
	this.owner.scrollToCurrentChapter();
	this.owner.loadingLayout.setVisibility(View.GONE);
	this.owner.listView.setVisibility(View.VISIBLE);
    }
}
