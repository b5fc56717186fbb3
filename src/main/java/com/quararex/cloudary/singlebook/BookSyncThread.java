/*
 * Background thread that requests the keep-alive URL for one book id once and discards the JSON
 * reply; any exception from building or sending the request ends the thread silently.
 */
package com.quararex.cloudary.singlebook;

import unnamed.ApiUrls;
import unnamed.ServerHttpClient;

final class BookSyncThread extends Thread
{

    final int bookId;

    BookSyncThread(int i)
    {
        bookId = i;
    }

    public final void run()
    {
        String url = ApiUrls.buildKeepAliveUrl(SingleBookApplication.getAppContext(), bookId);
        try
        {
            ServerHttpClient.getInstance().requestJson(url);
            return;
        }
        // failures are ignored
        catch (Exception exception) { }
    }
}
