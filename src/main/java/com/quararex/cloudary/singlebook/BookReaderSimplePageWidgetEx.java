/*
 * Page widget with no slide animation. drawContent renders the current page into backCanvas, then
 * copies frontBitmap to the view unmoved. Touch handling follows the horizontal widget's direction
 * and 50 px slop logic, but with absolute offsets. Wherever that widget animates, this one only
 * calls canDragPage for its boundary side effects and turnPage. Several backward paths are also
 * blocked while the activity is on its first page.
 */
package com.quararex.cloudary.singlebook;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PointF;
import android.view.MotionEvent;

public class BookReaderSimplePageWidgetEx extends BookReaderPageDecorator
{
    
    public BookReaderSimplePageWidgetEx(BookReaderActivity readerActivity, int width, int height)
    {
        super(readerActivity);
        // The size is needed by reset, the tap zones and shouldCommitTurn's thresholds.
        setPageSize(width, height);
    }

    @Override
    public final void reset()
    {
        // The points are parked at the right edge going forward and the left edge going backward;
        // dragDelta is left as it is.
        super.reset();
        if(isForward)
        {
            touchPoint.x = viewWidth;
            downPoint.x = viewWidth;
        } else
        {
            PointF touch = touchPoint;
            downPoint.x = 0.0F;
            touch.x = 0.0F;
        }
    }

    @Override
    protected final void drawContent(Canvas canvas, Bitmap front, Bitmap back)
    {
        // Nothing is drawn until setPages supplies a front bitmap that has not been recycled.
        if(frontBitmap == null)
        {
            return;
        }
        if(frontBitmap.isRecycled())
        {
            return;
        }
        // Each draw first renders the current read state into backCanvas, so invalidate()
        // refreshes that page as a side effect.
        if(pageRenderer != null)
        {
            pageRenderer.drawPage(backCanvas, activity.getReadState(), activity.isFirstPage);
        }
        canvas.save();
        canvas.drawBitmap(frontBitmap, 0.0F, 0.0F, null);
        canvas.restore();
    }

    @Override
    protected final void scrollPage(boolean restore)
    {
        // Without animation, scrolling reduces to canDragPage's boundary handling: disabling
        // interaction and showing the toast or the recommend screen.
        canDragPage();
    }

    @Override
    public final boolean handleTouch(MotionEvent event, PageRenderer renderer, Canvas backPageCanvas, Canvas frontPageCanvas)
    {
        if(!super.handleTouch(event, renderer, backPageCanvas, frontPageCanvas))
        {
            frontCanvas = frontPageCanvas;
            backCanvas = backPageCanvas;
            pageRenderer = renderer;
            gestureDetector.onTouchEvent(event);
            if(event.getAction() == MotionEvent.ACTION_DOWN)
            {
                isDragging = false;
                isTapCandidate = true;
                disableInteraction();
                downPoint.x = touchPoint.x = event.getX();
                touchInProgress = true;
            }
            if(event.getAction() == MotionEvent.ACTION_MOVE)
            {
                touchPoint.x = event.getX();
                // These are absolute distances, so dragDelta.x is never negative.
                // shouldCommitTurn's forward test therefore fires on any 96 px move at width 480,
                // in either direction.
                dragDelta.x = Math.abs(downPoint.x - touchPoint.x);
                dragDelta.y = Math.abs(downPoint.y - touchPoint.y);
                if(isTapCandidate)
                {
                    double distance = Math.hypot(dragDelta.x, dragDelta.y);
                    boolean withinSlop;
                    // The same slop as the horizontal widget, written as a literal.
                    if(distance < 50D)
                    {
                        withinSlop = true;
                    } else
                    {
                        withinSlop = false;
                    }
                    isTapCandidate = withinSlop;
                }
                if(!isTapCandidate && !isDragging)
                {
                    if(touchPoint.x < downPoint.x && isForward)
                    {
                        isDragging = true;
                    } else
                    if(touchPoint.x < downPoint.x - 50F && !isForward)
                    {
                        isForward = true;
                        prepareAdjacentPage(isForward);
                        isDragging = true;
                        pageTurnStarted = true;
                    } else
                    if(touchPoint.x > downPoint.x && !isForward && !activity.isFirstPage)
                    {
                        isDragging = true;
                        if(hasPrevPage)
                        {
                            enableInteraction();
                        } else
                        {
                            disableInteraction();
                        }
                    } else
                    if(touchPoint.x > downPoint.x + 50F && isForward)
                    {
                        isForward = false;
                        prepareAdjacentPage(isForward);
                        isDragging = true;
                        pageTurnStarted = true;
                    }
                }
                // Backward drags on the first page never trigger a redraw.
                if(isDragging && (isForward || !activity.isFirstPage))
                {
                    invalidate();
                }
            }
            if(event.getAction() == MotionEvent.ACTION_UP)
            {
                if((isDragging || flinging) && (isTapCandidate || flinging))
                {
                    flinging = false;
                } else
                {
                    // Both outcomes call canDragPage; a commit has already turned the page inside
                    // shouldCommitTurn, so only the boundary side effects remain.
                    if(shouldCommitTurn())
                    {
                        canDragPage();
                    } else
                    {
                        canDragPage();
                    }
                    if(isForward || !activity.isFirstPage)
                    {
                        invalidate();
                    }
                }
                touchInProgress = false;
            }
        }
        return true;
    }

    @Override
    public boolean onFling(MotionEvent start, MotionEvent end, float velocityX, float velocityY)
    {
        boolean handled = false;
        // Same thresholds as the horizontal widget: a leftward fling past -50 turns forward only
        // when isForward, and a backward turn needs more than 100 with 50 px of travel and no
        // first page. Every path sets flinging, so the following ACTION_UP skips its commit.
        if(velocityX < -50F)
        {
            flinging = true;
            if(!isForward)
            {
                canDragPage();
                handled = true;
            } else
            {
                canDragPage();
                turnPage(isForward);
                handled = true;
            }
        } else
        if(velocityX > 50F)
        {
            if(isForward)
            {
                flinging = true;
                canDragPage();
                handled = true;
            } else
            if(velocityX > 100F && Math.abs(start.getX() - end.getX()) > 50F && !activity.isFirstPage)
            {
                flinging = true;
                canDragPage();
                turnPage(isForward);
                handled = true;
            }
        }
        if(!handled)
        {
            flinging = true;
            canDragPage();
        }
        pageTurnStarted = false;
        if(isForward || !activity.isFirstPage)
        {
            invalidate();
        }
        return true;
    }
}
