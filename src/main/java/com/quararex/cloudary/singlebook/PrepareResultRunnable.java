/*
 * Delayed fallback posted by BookPrepareTask that opens the book with the chapter list it
 * captured, provided ads are still not loaded when it runs. It sets postDone on the task so the
 * task's onPostExecute will not open the book again. It uses the same opening rule as the task: a
 * non-zero chapterIndex opens that chapter at the task's offset, while 0 uses the saved bookmark's
 * chapter and position.
 */
package com.quararex.cloudary.singlebook;

import java.util.ArrayList;

import unnamed.Bookmark;
import unnamed.DatabaseManager;

final class PrepareResultRunnable implements Runnable {
    final BookPrepareTask owner;
    
    final ArrayList results;
    
    PrepareResultRunnable(BookPrepareTask bookPrepareTask, ArrayList chapters) {
        this.owner = bookPrepareTask;
        this.results = chapters;
    }
    
    @Override
    public final void run() {
        if (!owner.adsLoaded) {
        // postDone is set even when the activity is finishing, so onPostExecute will not try to
        // open the book later.
        owner.postDone = true;
	        if (owner.activity != null && !owner.activity.isFinishing()) {
		
	        	BookPageFactory factory = owner.activity.getReadState();
		        if (owner.chapterIndex != 0) {
	    			factory.setChapters(results, owner.chapterIndex);
	    			factory.openBookAsync(owner.chapterIndex, owner.offset);
	    		} else {
	    	       Bookmark bookmark = DatabaseManager.getInstance().getBookmark(owner.activity.bookId);
	        	   long markPoint = 0;
	        	   int chapterId = -1;
	    	       // Without a bookmark, the book opens with chapterId -1 and markPoint 0.
	    	       if (bookmark != null) {
	    	           markPoint = bookmark.markPoint;
	    	           chapterId = bookmark.chapterId;
	    	       } else {
	    	    	   if (results != null && results.size() > 0) {
	    	    	   }
	    	       }
	    	       factory.setChapters(results, chapterId);
	    	       factory.openBookAsync(chapterId, markPoint);
	    		}
	        }
        }
    }
}
