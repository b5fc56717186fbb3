/*
 * Runnable that shows the bottom-bar ad over the reader's view group, always animated because
 * animate is a final field set to true.
 */
package com.quararex.cloudary.singlebook;

final class ReaderRedrawTask
    implements Runnable
{

    final BookReaderActivity activity;
    final boolean animate = true;

    ReaderRedrawTask(BookReaderActivity bookReaderActivity)
    {
        activity = bookReaderActivity;
    }

    public final void run()
    {
        activity.bottomBar.showAd(activity.viewGroup, animate);
    }
}
