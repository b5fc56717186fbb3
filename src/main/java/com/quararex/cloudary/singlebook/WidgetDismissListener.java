/*
 * Closes the second helper tip when a press lands in its central target area, reaching the
 * activity through WidgetTouchListener and ReaderWidgetShowTask.
 */
package com.quararex.cloudary.singlebook;

import android.view.MotionEvent;
import android.view.View;

final class WidgetDismissListener
    implements android.view.View.OnTouchListener
{

    final WidgetTouchListener parent;

    WidgetDismissListener(WidgetTouchListener touchListener)
    {
        parent = touchListener;
    }

    public final boolean onTouch(View view, MotionEvent event)
    {
        // Action 0 is ACTION_DOWN; on a 1080 by 1920 screen the area is x 216 to 864 and y 864 to
        // 1020.
        if (event.getAction() == 0 && event.getX() > (float)(SingleBookApplication.screenWidth / 5) && event.getX() < (float)(4 * SingleBookApplication.screenWidth / 5) && event.getY() > (float)(9 * SingleBookApplication.screenHeight / 20) && event.getY() < (float)(17 * SingleBookApplication.screenHeight / 32))
        {
            parent.parent.reader.activity.popupDialog.hideTip();
            parent.parent.reader.activity.popupDialog = null;
        }
        // Returns true for every touch, so none reach the views under the tip.
        return true;
    }
}
