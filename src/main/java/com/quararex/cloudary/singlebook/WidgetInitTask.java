package com.quararex.cloudary.singlebook;

import com.quararex.cloudary.singlebook.widget.HelperPopup;

/**
 * Shows the night tip once per activity.
 */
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
        // An existing tip blocks the night tip.
        if (activity.tipPopup == null)
        {
            activity.tipPopup = HelperPopup.createNightTip(activity);
            if (activity.tipPopup != null)
            {
                activity.tipPopup.showTip(activity.pageDecorator);
                return;
            }
        }
    }
}
