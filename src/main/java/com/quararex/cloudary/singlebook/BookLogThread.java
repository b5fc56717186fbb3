/*
 * Background thread that builds a keep-alive URL from the reader activity with argument 9, fetches
 * it as JSON through the shared HTTP client and logs the reply at debug level.
 */
package com.quararex.cloudary.singlebook;

import unnamed.ApiUrls;
import unnamed.AppLogger;
import unnamed.ServerHttpClient;

final class BookLogThread extends Thread {
    final BookReaderActivity activity;
    
    BookLogThread(BookReaderActivity bookReaderActivity) {
        this.activity = bookReaderActivity;
    }
    
    @Override
    public final void run() {
    	String url = ApiUrls.buildKeepAliveUrl(this.activity, 9);
    	// Any failure of the request or the logging is swallowed, so the thread ends quietly and
    	// the reader is not affected.
    	try {
    		String keepAliveResultStr = ServerHttpClient.getInstance().requestJson(url);
    		AppLogger.getInstance().debug("BookReaderReadActivity", keepAliveResultStr);
    	} catch (Exception e) {
    		
    	}
    }
}
