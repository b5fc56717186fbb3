/*
 * Runnable that shows the night-mode helper tip over the reader's view group, but only when
 * popupDialog holds no other tip.
 */
package com.quararex.cloudary.singlebook;

import com.quararex.cloudary.singlebook.widget.HelperPopup;

final class WidgetInitTask
    implements Runnable
{

    final BookReaderActivity activity;

    WidgetInitTask(BookReaderActivity bookReaderActivity)
    {
        activity = bookReaderActivity;
    }

    public final void run()
    {
        if (activity.popupDialog == null)
        {
            activity.popupDialog = HelperPopup.createNightTip(activity);
            // A null result from createNightTip leaves popupDialog null.
            if (activity.popupDialog != null)
            {
                activity.popupDialog.showTip(activity.viewGroup);
                return;
            }
        }
    }
}
