/*
 * UI-thread handler that finishes showing the chapter list, whatever message it gets. It marks the
 * last-read chapter from the read state and picks chapterAdapter or listAdapter by listMode. Then
 * it scrolls to the current chapter and swaps the loading view for the list.
 */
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
	// The index is checked against the chapter list size before get, so -1 or an index past the
	// end leaves the last-read mark unchanged.
	if (this.owner.activity.getReadState().chapterIndex >= 0 
		&& this.owner.activity.getReadState().chapters.size() > this.owner.activity.getReadState().chapterIndex ) {
		this.owner.chapterAdapter.setLastReadChapter(this.owner.activity.getReadState().chapters.get(this.owner.activity.getReadState().chapterIndex).position);
	}
	// Update times are shown only when bookType is 1.
	this.owner.chapterAdapter.setShowUpdateTime(this.owner.activity.bookType == 1);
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
