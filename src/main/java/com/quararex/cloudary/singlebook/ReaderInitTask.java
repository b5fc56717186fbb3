/*
 * Prepares the reader off the main thread: it shows a progress message, copies chapters through
 * DatabaseManager in the background, and then either closes on missing storage or opens the book.
 */
package com.quararex.cloudary.singlebook;

import android.os.AsyncTask;

import com.quararex.cloudary.singlebook.book_30278_6381843.R;

import unnamed.DatabaseManager;
import unnamed.ToastUtil;

final class ReaderInitTask extends AsyncTask
{

    final BookReaderActivity activity;

    public ReaderInitTask(BookReaderActivity bookReaderActivity)
    {
        activity = bookReaderActivity;
    }

    protected final Object doInBackground(Object params[])
    {
        DatabaseManager.getInstance();
        DatabaseManager.copyChapters();
        return null;
    }

    protected final void onPostExecute(Object result)
    {
        if (!SingleBookApplication.isStorageReady())
        {
            ToastUtil.showToastWithDuration(activity.getString(R.string.toast_no_sdcard), 1);
            activity.finish();
        } else
        {
            // The first-start flag is cleared only once storage is ready, so a run that ends for
            // missing storage leaves it unchanged.
            SingleBookApplication.getPrefs().edit().putBoolean("first_start_app", false).commit();
            activity.openBook();
        }
    }

    protected final void onPreExecute()
    {
        activity.showProgress(R.string.String_init_for_reader);
    }
}
