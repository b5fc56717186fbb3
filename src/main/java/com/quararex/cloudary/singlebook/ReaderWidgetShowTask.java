/*
 * Runnable that shows the first helper tip over the reader's view group and hands touches on it to
 * WidgetTouchListener, which reaches the activity back through this task.
 */
package com.quararex.cloudary.singlebook;

import com.quararex.cloudary.singlebook.widget.HelperPopup;

final class ReaderWidgetShowTask
    implements Runnable
{

    final BookPageFactory reader;

    ReaderWidgetShowTask(BookPageFactory bookPageFactory)
    {
        reader = bookPageFactory;
    }

    public final void run()
    {
        reader.activity.popupDialog = HelperPopup.createTip1(reader.activity);
        // A null tip from createTip1 leaves nothing shown and no listener set.
        if (reader.activity.popupDialog != null)
        {
            reader.activity.popupDialog.showTip(reader.activity.viewGroup);
            reader.activity.popupDialog.setTouchListener(new WidgetTouchListener(this));
        }
    }
}
