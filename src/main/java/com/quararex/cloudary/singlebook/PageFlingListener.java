/*
 * Gesture listener for the reader menu that treats a rightward fling of at least 50 density-scaled
 * pixels as a request to open the chapter page.
 */
package com.quararex.cloudary.singlebook;

import android.view.GestureDetector;
import android.view.MotionEvent;

final class PageFlingListener extends GestureDetector.SimpleOnGestureListener {
    final ReaderMenuView owner;
    
    private PageFlingListener(ReaderMenuView menuView) {
        this.owner = menuView;
    }

    /**
     * The byte argument only selects this constructor; its value is never read.
     */
    PageFlingListener(ReaderMenuView menuView, byte unused) {
        this(menuView);
    }
    
    @Override
    public final boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
	boolean handled = false;
		// Acts only when the owning activity's runtime class has the simple name
		// BookReaderActivity exactly, so subclasses do not react.
		if(this.owner.activity.getClass().getSimpleName().equals("BookReaderActivity")) { 
			// e1 is the down event, so a negative difference means rightward motion. At density
			// 2.0 the finger must move at least 100 pixels; from x 100 to x 220 gives -120, which
			// is handled.
			if ((e1.getX() - e2.getX()) <= -50 * SingleBookApplication.screenDensity) {

				this.owner.activity.viewGroup.chapterPage.showChapterTab();
	    			// An empty chapter list makes showChapters load it; otherwise the current
	    			// chapter is marked if the read state's index is 0 or more.
	    			if (this.owner.activity.viewGroup.chapterPage.chapters.size() <= 0) {
	    				this.owner.activity.viewGroup.chapterPage.showChapters();
	    			} else if (this.owner.activity.getReadState().chapterIndex >= 0) {
	        		this.owner.activity.viewGroup.chapterPage.onChapterChanged(this.owner.activity.getReadState().chapters.get(this.owner.activity.getReadState().chapterIndex).position);
	    		}

	    		this.owner.activity.viewGroup.snapToScreen(0);
	    		this.owner.activity.toggleMenu(false);
	            this.owner.activity.bottomBar.hideAd();

	    		// Returning true consumes the fling; short or leftward flings return false.
	    		handled = true;
	        } 
		}
	return handled;
    }
}
