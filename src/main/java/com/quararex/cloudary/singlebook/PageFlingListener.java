package com.quararex.cloudary.singlebook;

import android.view.GestureDetector;
import android.view.MotionEvent;

final class PageFlingListener extends GestureDetector.SimpleOnGestureListener {
    final ReaderMenuView owner;
    
    private PageFlingListener(ReaderMenuView menuView) {
        this.owner = menuView;
    }

    PageFlingListener(ReaderMenuView menuView, byte unused) {
        this(menuView);
    }
    
    @Override
    public final boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
	boolean handled = false;
		if(this.owner.activity.getClass().getSimpleName().equals("BookReaderActivity")) { 
			if ((e1.getX() - e2.getX()) <= -50 * SingleBookApplication.screenDensity) {

				this.owner.activity.readerView.chapterPanel.prepare();
	    			if (this.owner.activity.readerView.chapterPanel.items.size() <= 0) {
	    				this.owner.activity.readerView.chapterPanel.reset();
	    			} else if (this.owner.activity.getPageFactory().chapterIndex >= 0) {
	        		this.owner.activity.readerView.chapterPanel.select(((ChapterItem) this.owner.activity.getPageFactory().chapters.get(this.owner.activity.getPageFactory().chapterIndex)).position);
	    		}

	    		this.owner.activity.readerView.setGestureState(0);
	    		this.owner.activity.setTitleVisible(false);
	            this.owner.activity.adPanel.hide();

	    		handled = true;
	        } 
		}
	return handled;
    }
}
