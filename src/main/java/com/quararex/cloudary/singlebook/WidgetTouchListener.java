/*
 * Second step of the helper tips: a press in the middle of the screen hides the tip shown by
 * ReaderWidgetShowTask and shows the next one, whose touches go to WidgetDismissListener.
 */
package com.quararex.cloudary.singlebook;

import android.view.MotionEvent;
import com.quararex.cloudary.singlebook.widget.HelperPopup;
import android.view.View;

final class WidgetTouchListener
    implements android.view.View.OnTouchListener
{

    final ReaderWidgetShowTask parent;

    WidgetTouchListener(ReaderWidgetShowTask showTask)
    {
        parent = showTask;
    }

    /**
     * The press must be ACTION_DOWN inside the middle third in both directions; on a 1080 by 1920
     * screen that is x 360 to 720 and y 640 to 1280.
     */
    public final boolean onTouch(View view, MotionEvent event)
    {
        // a touch in the middle of the screen replaces the first tip by the second one
        if (event.getAction() == 0 && event.getX() > (float)(SingleBookApplication.screenWidth / 3) && event.getX() < (float)(2 * SingleBookApplication.screenWidth / 3) && event.getY() > (float)(1 * SingleBookApplication.screenHeight / 3) && event.getY() < (float)(2 * SingleBookApplication.screenHeight / 3))
        {
            parent.reader.activity.popupDialog.hideTip();
            // popupDialog is cleared before the new tip is created, so a null from createTip2
            // leaves no tip held.
            parent.reader.activity.popupDialog = null;
            parent.reader.activity.popupDialog = HelperPopup.createTip2(parent.reader.activity);
            if (parent.reader.activity.popupDialog != null)
            {
                parent.reader.activity.popupDialog.showTip(parent.reader.activity.viewGroup);
                parent.reader.activity.popupDialog.setTouchListener(new WidgetDismissListener(this));
            }
        }
        // Every touch is consumed, whether inside the area or not.
        return true;
    }
}
