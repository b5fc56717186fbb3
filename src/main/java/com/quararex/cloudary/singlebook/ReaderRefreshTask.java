/*
 * Runnable that makes the reader activity load its saved reading position when run.
 */
package com.quararex.cloudary.singlebook;

final class ReaderRefreshTask
    implements Runnable
{

    final BookReaderActivity activity;

    ReaderRefreshTask(BookReaderActivity bookReaderActivity)
    {
        activity = bookReaderActivity;
    }

    public final void run()
    {
        activity.loadSavedPosition();
    }
}
