/*
 * Prepares a book for reading. On a worker thread it reads the book's chapters from the database
 * and downloads advertisement images into the bottom bar. It then hands the chapters to the read
 * state's page factory and opens the book at a chapter and offset. A PrepareResultRunnable posted
 * with a 5 second delay opens the book instead if adsLoaded is still false when it runs; it sets
 * postDone so that onPostExecute skips opening the book again. When chapterIndex is 0, the saved
 * bookmark, if any, supplies the chapter and position.
 */
package com.quararex.cloudary.singlebook;

import android.graphics.drawable.Drawable;
import android.os.AsyncTask;

import java.util.ArrayList;

import unnamed.AdInfo;
import unnamed.ApiClient;
import unnamed.ApiResult;
import unnamed.ApiUrls;
import unnamed.AppLogger;
import unnamed.Bookmark;
import unnamed.DatabaseManager;

public final class BookPrepareTask extends AsyncTask {

    /**
     * Chapter to open; 0 means the bookmark decides instead.
     */
    int chapterIndex;
    
    /**
     * Position passed to openBookAsync when chapterIndex is not 0.
     */
    long offset;
    
    BookReaderActivity activity = null;
    
    /**
     * Set true after the ads are added, or after any exception while loading them; the delayed
     * runnable acts only while this is false.
     */
    boolean adsLoaded = false;
    
    /**
     * Set by the delayed runnable once it has opened the book, so onPostExecute then does nothing.
     */
    boolean postDone = false;
    
    public BookPrepareTask(BookReaderActivity activity, int chapterIndex, long offset) {
		this.activity = activity;
		this.chapterIndex = chapterIndex;
		this.offset = offset;
    }
    
    /**
     * Returns the chapter list whether or not the ads load. startTime bounds the ad loop, so a new
     * ad is started only while less than 5000 ms have passed since the call began.
     */
    private ArrayList loadAds() {
    	long startTime = System.currentTimeMillis();
    	// 从数据库读取章节
    	ArrayList chapters = DatabaseManager.getInstance().getChapters(this.activity.bookId);
    	// Posted before the network request, so the book can still open 5 seconds later if the
    	// request stalls.
    	BookReaderActivity.handler.postDelayed(new PrepareResultRunnable(this, chapters), 5000L);
    	String url = ApiUrls.buildResourceUrl("YOUR_APP_ID_SingleAD");
    	try {    	
    		ApiResult apiResult = ApiClient.getInstance().requestStrict(url);
    		// Ads are added only when the request succeeds and the result carries items.
    		boolean isAllSuccess = apiResult.isSuccess() && !apiResult.isItemsMissing();
    		if (isAllSuccess) {
		        ArrayList items = apiResult.getItems();
		        int i = 0;
		        for (i = 0; i < items.size() && (System.currentTimeMillis() - startTime) < 5000L; i++) {
		        	AdInfo adInfo = (AdInfo) items.get(i);
		        	Drawable dayAd = activity.bottomBar.loadAdDrawable(adInfo.dayImageUrl);
		        	Drawable nightAd = activity.bottomBar.loadAdDrawable(adInfo.nightImageUrl);
		        	// A missing day or night image ends the whole loop through the catch below,
		        	// which clears any ads already added.
		        	if (dayAd == null || nightAd == null) {
		        		System.out.println("network condition is bad.");
		        		throw new Exception("network condition is bad.");
		        	} else {
		            	com.quararex.cloudary.singlebook.widget.AdItem item = 
		            			new com.quararex.cloudary.singlebook.widget.AdItem(activity.bottomBar, adInfo.id, dayAd, nightAd, adInfo.link);
		                activity.bottomBar.addAd(item);
		        	}
		        }
		        this.adsLoaded = true;    	
    		}
    	} catch (Exception e) {
    		System.out.println("cause: network condition is bad.");
    		// On any failure the bar is cleared, so it never shows a partial set of ads, and
    		// adsLoaded keeps the fallback from running.
    		this.adsLoaded = true;
    		activity.bottomBar.clearAds();
    	}
	return chapters;
    }
    
    @Override
    protected final Object doInBackground(Object[] params) {
	    /* (non-Javadoc)
		 * @see android.os.AsyncTask#doInBackground(Params[])
		 */
	    return this.loadAds();
    }
    
    @Override
    protected final void onCancelled() {
	    /* (non-Javadoc)
		 * @see android.os.AsyncTask#onCancelled()
		 */
    	super.onCancelled();
        try {
			if (this.activity.dialogShowing) {
				// On cancel the task only dismisses the dialog; on an error the flag is cleared
				// and the error is logged.
				this.activity.dismissProgress();
				this.activity.dialogShowing = false;
			}
        } catch (Exception e) {
            this.activity.dialogShowing = false;
            AppLogger.getInstance().debug("BookReaderOpenPrepareAsyncTask", "dialog error = " + e);
        }
    }
    
    @Override
    protected final void onPostExecute(Object result) {
	    /* (non-Javadoc)
		 * @see android.os.AsyncTask#onPostExecute(java.lang.Object)
		 */
	    ArrayList chapters = (ArrayList) result;
	    // Skipped when the delayed runnable has already opened the book.
	    if (!this.postDone) {
		    super.onPostExecute(chapters);
		    if (this.activity == null || this.activity.isFinishing()) {
		    	return;
		    }
        	BookPageFactory factory = this.activity.getReadState();
	        // A non-zero index opens that chapter at the given offset, with no bookmark lookup.
	        if (this.chapterIndex != 0) {
	    			factory.setChapters(chapters, this.chapterIndex);
	    			factory.openBookAsync(this.chapterIndex, this.offset);
	    		} else {
	    	       Bookmark bookmark = DatabaseManager.getInstance().getBookmark(this.activity.bookId);
	        	   long markPoint = 0;
	        	   int chapterId = -1;
	    	       // Without a bookmark, chapterId stays -1 and markPoint stays 0 for setChapters
	    	       // and openBookAsync.
	    	       if (bookmark != null) {
	    	           markPoint = bookmark.markPoint;
	    	           chapterId = bookmark.chapterId;
	    	       } else {
	    	    	   if (chapters != null && chapters.size() > 0) {
	    	    	   }
	    	       }
	    	       factory.setChapters(chapters, chapterId);
	    	       factory.openBookAsync(chapterId, markPoint);
			}
	    }
    }
    
    @Override
    protected final void onPreExecute() {
	    /* (non-Javadoc)
		 * @see android.os.AsyncTask#onPreExecute()
		 */
        super.onPreExecute();
    }
    
    @Override
    protected final void onProgressUpdate(Object[] values) {
        /* (non-Javadoc)
		 * @see android.os.AsyncTask#onProgressUpdate(Progress[])
		 */
        
    }
}
