/*
 * Opens a book file off the UI thread and then updates the reader activity's opening, fileOpened
 * and dialog flags on the UI thread. doInBackground passes its string parameters to tryOpen, which
 * asks the OpenFileCallback to check the file and retries a bounded number of times. onPostExecute
 * and onCancelled both call callback.onOpenDone and dismiss the progress dialog. After a completed
 * open it posts message 1038, but only the first time, and message 1003 to the activity's shared
 * handler, and may schedule a hint for the current chapter.
 */
package com.quararex.cloudary.singlebook;

import android.os.AsyncTask;

import unnamed.AppLogger;

public final class BookOpenFileTask extends AsyncTask {
    /**
     * Set by onCancelled and onPostExecute; tryOpen reads it between attempts to stop retrying.
     */
    private boolean cancelled = false;
    private BookReaderActivity activity = null;
    private OpenFileCallback callback;
    
    public BookOpenFileTask(BookReaderActivity activity, OpenFileCallback callback) {
		this.activity = activity;
        this.callback = callback;
    }
    
    /**
     * Expects path[0] and path[1], passed as the two text arguments of checkFile. Calls checkFile
     * until it returns true, the activity is finishing or count reaches 3. The first call runs
     * with count 0, so there are at most four calls: after three failures count is 3, and the
     * fourth failure breaks out. An exception ends the loop and returns the last isOpened value,
     * which is false if the first call threw.
     */
    private Boolean tryOpen(String... path) {
        boolean isOpened = false;
       	try {
       		  int count = 0;
              int maxTryTimes = 3;

              while (true) {
                  isOpened = this.callback.checkFile(path[0], path[1]);
                  if (isOpened || this.activity.isFinishing() 
                  		|| count >= maxTryTimes) {
                	  break;
                  }
                  count++;
                  // Checked only after a failed attempt, so a cancel takes effect before the next
                  // checkFile call, not during one.
                  if (this.cancelled) {
                	  break;
                  }
              }
       	 } catch(Exception ie){
       		 	ie.printStackTrace();
       	 }
         return isOpened;
    }
    
    @Override
    protected final Object doInBackground(Object[] params) {
	    /* (non-Javadoc)
		 * @see android.os.AsyncTask#doInBackground(Params[])
		 */
	    return this.tryOpen((String[])params);
    }
    
    @Override
    protected final void onCancelled() {
	    /* (non-Javadoc)
		 * @see android.os.AsyncTask#onCancelled()
		 */
    	super.onCancelled();
        this.cancelled = true;
        // The callback is told the open is over even on cancel, as in onPostExecute.
        this.callback.onOpenDone();
        try {
			// A dialog error is logged and the flag is still cleared, so no later code tries to
			// dismiss the dialog again.
			if (this.activity.dialogShowing) {
				this.activity.dismissProgress();
				this.activity.dialogShowing = false;
			}

	    } catch (Exception e) {
	    
			this.activity.dialogShowing = false;
			AppLogger.getInstance().debug("BookReaderOpenFileAsyncTask", "dialog error = " + e);
	    }
    }
    
    @Override
    protected final void onPostExecute(Object result) {
	    /* (non-Javadoc)
		 * @see android.os.AsyncTask#onPostExecute(java.lang.Object)
		 */
        if (this.activity == null || this.activity.isFinishing()) {
        	return;
        }
	try{
	    // Dismisses the progress dialog first whatever dialogShowing says, ignoring errors; the
	    // block below dismisses again only if the flag is still set.
	    this.activity.dismissProgress();
	} catch(Exception ie){
	}
        this.activity.opening = false;
        // Only a Boolean TRUE result counts as opened; a null or false result from tryOpen leaves
        // fileOpened false.
        this.activity.fileOpened = Boolean.TRUE.equals(result);
        
        this.callback.onOpenDone();

        try {
            AppLogger.getInstance().debug("BookReaderOpenFileAsyncTask", "dialog op = dismiss");
            if (this.activity.dialogShowing) {
				this.activity.dismissProgress();
				this.activity.dialogShowing = false;
			}
        } catch (Exception e) {
            this.activity.dialogShowing = false;
            AppLogger.getInstance().debug("BookReaderOpenFileAsyncTask", "dialog error = " + e);
        }
		
        // isPausedOnce is set to true right after, so message 1038 goes out only for the first
        // completed open.
        if (!this.activity.isPausedOnce) {
            BookReaderActivity.handler.sendEmptyMessage(1038);
        }
        this.activity.isPausedOnce = true;
        this.cancelled = true;
        // Message 1003 is sent in both branches. Only when the state was not restored is reloading
        // cleared first, and clearing it lets the chapter hint below run.
        if (!this.activity.restored) {
            this.activity.reloading = false;
            BookReaderActivity.handler.sendEmptyMessage(1003);
        } else {
            BookReaderActivity.handler.sendEmptyMessage(1003);
        }
        // The hint is scheduled only when the file opened, no reload is pending, the chapter index
        // is 0 or more, and the current chapter id is positive.
        if (this.activity.fileOpened && !this.activity.reloading) {
            // 加载章节
	    	if (this.activity.getReadState().chapterIndex >= 0) {
	    		if (this.activity.getReadState().getCurrentChapterId() > 0) {
	    			this.activity.scheduleHint(true);
	    		}
	    	}
        }
    }
    
    @Override
    protected final void onPreExecute() {
	    /* (non-Javadoc)
		 * @see android.os.AsyncTask#onPreExecute()
		 */
	boolean opening = this.activity.opening;
        // Clears any cancel flag left from an earlier run before the background work starts.
        this.cancelled = false;
        OpenFileCallback openCallback = this.callback;
    }
    
    @Override
    protected final void onProgressUpdate(Object[] values) {
        /* (non-Javadoc)
		 * @see android.os.AsyncTask#onProgressUpdate(Progress[])
		 */
        
    }
}
