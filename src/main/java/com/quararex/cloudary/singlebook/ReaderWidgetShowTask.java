package com.quararex.cloudary.singlebook;

import com.quararex.cloudary.singlebook.widget.HelperPopup;

/**
 * Shows the first help tip and chains the second on a touch.
 */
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
        reader.activity.tipPopup = HelperPopup.createFirstTip(reader.activity);
        if (reader.activity.tipPopup != null)
        {
            reader.activity.tipPopup.showTip(reader.activity.pageDecorator);
            reader.activity.tipPopup.setTouchListener(new WidgetTouchListener(this));
        }
    }
}
