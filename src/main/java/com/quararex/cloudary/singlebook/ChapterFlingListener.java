/*
 * Detects horizontal swipes on the reader's chapter page. A right-to-left swipe of more than 80
 * pixels that is mostly horizontal moves the reader's view group to screen 1, showing the
 * bottom-bar ad first when the activity was paused. Other flings go to the default handling, which
 * returns false.
 */
package com.quararex.cloudary.singlebook;

import android.view.GestureDetector;
import android.view.MotionEvent;

final class ChapterFlingListener extends GestureDetector.SimpleOnGestureListener
{
    final PageBookReadChapter chapter;

    private ChapterFlingListener(PageBookReadChapter readChapter)
    {
        chapter = readChapter;
    }

    /**
     * The byte parameter only selects this package-visible constructor.
     */
    ChapterFlingListener(PageBookReadChapter readChapter, byte unused)
    {
        this(readChapter);
    }

    public final boolean onFling(MotionEvent start, MotionEvent end, float velocityX, float velocityY)
    {
        float dx = Math.abs(start.getX() - end.getX());
        float dy = Math.abs(start.getY() - end.getY());
        boolean handled = true;
        double ratio;
        if (dx <= 80F)
        {
            handled = super.onFling(start, end, velocityX, velocityY);
        } else
        {
            // share of the horizontal distance in the whole swipe
            ratio = Math.abs(dx / Math.pow(dx * dx + dy * dy, 0.5D));
            // With dx 100 and dy 100 the ratio is about 0.707 and the swipe is rejected; dx 100
            // and dy 50 gives about 0.894 and passes.
            if (ratio < 0.75D)
            {
                handled = false;
            } else
            if (start.getX() - end.getX() <= -80F)
            {
                handled = super.onFling(start, end, velocityX, velocityY);
            } else
            if (start.getX() - end.getX() >= 80F)
            {
                // The ad is shown only when the activity's wasPaused flag is set.
                if (chapter.activity.wasPaused)
                {
                    chapter.activity.bottomBar.showAd(chapter.activity.viewGroup, true);
                }
                chapter.activity.viewGroup.snapToScreen(1);
            } else
            {
                handled = super.onFling(start, end, velocityX, velocityY);
            }
        }
        return handled;
    }
}
