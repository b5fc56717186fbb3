/*
 * Turns pages by sliding them sideways. Going forward, the front bitmap slides left off the back
 * page. Going backward, the back bitmap slides in from the left over the front, with a thin fading
 * shadow at the moving edge. handleTouch turns finger movement into a signed dragDelta.x, fixing
 * the direction once the finger passes a 50 px slop. On ACTION_UP, or in onFling, scrollPage
 * animates toward the committed page or back to rest. computeScroll feeds the Scroller position
 * back into dragDelta, and drawPages rebuilds its rectangles from that offset on every draw.
 */
package com.quararex.cloudary.singlebook;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.drawable.GradientDrawable;
import android.util.Log;
import android.view.MotionEvent;

public class BookReaderHorizontalPageWidgetEx extends BookReaderPageDecorator
{

    public BookReaderHorizontalPageWidgetEx(BookReaderActivity readerActivity, int width, int height)
    {
        super(readerActivity);
        // Slop in pixels: a shorter move stays a tap, and a drag this far against the current
        // direction flips it.
        slideThreshold = 50;
        scrolling = false;
        srcRectFront = new Rect();
        srcRectBack = new Rect();
        dstRectFront = new Rect();
        dstRectBack = new Rect();
        int colors[] = new int[2];
        // ARGB colors: the shadow runs from a translucent dark grey to the same grey at zero
        // alpha, so it fades out to the right.
        colors[0] = 0x60111111;
        colors[1] = 0x111111;
        shadowColors = colors;
        shadowDrawable = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, shadowColors);
        // Type 0 is a linear gradient, running across the strip in the left-to-right orientation
        // above.
        shadowDrawable.setGradientType(0);
        // setPageSize also sets scrollDuration, which scrollPage divides by viewWidth, so it must
        // run before any touch.
        setPageSize(width, height);
    }

    /**
     * The src pair gives the first bitmap's source and destination, the dst pair the second's.
     * Example, width 480 going forward with dragDelta.x -120: first-bitmap columns 120..480 are
     * drawn at 0..360, second-bitmap columns 360..480 stay in place, and the shadow covers
     * 360..384.
     */
    private void drawPages(Canvas canvas, Bitmap bitmap, Bitmap bitmap1)
    {
        Log.d("isPrePageCanDraw", (new StringBuilder()).append(hasPrevPage).toString());
        Log.d("isNextPageCanDraw", (new StringBuilder()).append(hasNextPage).toString());
        Log.d("drawPageArea:mTouch.x", (new StringBuilder()).append(touchPoint.x).toString());
        Log.d("drawPageArea:mTouchDown.x", (new StringBuilder()).append(downPoint.x).toString());
        if(!isForward)
        {
            // With no previous page the offset is forced to zero, so the incoming page draws with
            // zero width and nothing moves.
            if(!hasPrevPage)
            {
                dragDelta.x = 0.0F;
            }
            srcRectFront.set(viewWidth - (int)dragDelta.x, 0, viewWidth, viewHeight);
            srcRectBack.set(0, 0, (int)dragDelta.x, viewHeight);
            dstRectFront.set((int)dragDelta.x, 0, viewWidth, viewHeight);
            dstRectBack.set((int)dragDelta.x, 0, viewWidth, viewHeight);
            shadowDrawable.setBounds((int)dragDelta.x, 0, (int)dragDelta.x + viewWidth / 20, viewHeight);
        } else
        {
            // With no next page the offset is zeroed, which draws the first bitmap full width and
            // leaves the second's rectangle empty.
            if(!hasNextPage)
            {
                dragDelta.x = 0.0F;
            }
            srcRectFront.set((int)-dragDelta.x, 0, viewWidth, viewHeight);
            srcRectBack.set(0, 0, (int)(viewWidth + dragDelta.x), viewHeight);
            dstRectFront.set(viewWidth + (int)dragDelta.x, 0, viewWidth, viewHeight);
            dstRectBack.set(viewWidth + (int)dragDelta.x, 0, viewWidth, viewHeight);
            shadowDrawable.setBounds(viewWidth + (int)dragDelta.x, 0, viewWidth + (int)dragDelta.x + viewWidth / 20, viewHeight);
        }
        Log.d("mTouchX", (new StringBuilder()).append(dragDelta.x).toString());
        canvas.save();
        if(bitmap != null)
        {
            canvas.drawBitmap(bitmap, srcRectFront, srcRectBack, null);
        }
        if(bitmap1 != null)
        {
            canvas.drawBitmap(bitmap1, dstRectFront, dstRectBack, null);
        }
        // The shadow appears only while a finger drags or the Scroller is still animating.
        if(isDragging || scrolling)
        {
            shadowDrawable.draw(canvas);
        }
        canvas.restore();
    }

    @Override
    public final void reset()
    {
        // After the base clears both enable flags, the points are parked where a turn starts: the
        // right edge going forward, the left edge going backward.
        super.reset();
        dragDelta.x = 0.0F;
        isDragging = false;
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
        // Nothing is drawn over the background that onDraw painted unless both bitmaps exist and
        // neither is recycled.
        if(front != null && back != null && !front.isRecycled() && !back.isRecycled())
        {
            if(isForward)
            {
                drawPages(canvas, front, back);
                return;
            }
            // Backward turns swap the arguments so that the back bitmap is the one that slides.
            drawPages(canvas, back, front);
        }
    }

    @Override
    protected final void scrollPage(boolean restore)
    {
        int dx;
        // dx is the distance from the current offset to its target. Restoring brings dragDelta.x
        // back to 0, committing forward takes it to -width, and committing backward takes it to
        // +width. Example, width 480 with a forward drag at -120: commit gives dx -360, restore
        // gives dx 120.
        if(isForward)
        {
            if(restore)
            {
                dx = -(int)dragDelta.x;
            } else
            {
                dx = -(int)(viewWidth + dragDelta.x);
            }
        } else
        if(restore)
        {
            dx = -(int)dragDelta.x;
        } else
        {
            dx = (int)(viewWidth - dragDelta.x);
        }
        // The scroll starts at touchPoint.x, and computeScroll recomputes dragDelta from it.
        // canDragPage may instead disable interaction and show a toast or the recommend screen.
        // Duration scales with distance: 800 ms over width 480 gives 600 ms for dx -360.
        if(dx != 0 && canDragPage())
        {
            scroller.startScroll((int)touchPoint.x, 0, dx, 0, (scrollDuration * Math.abs(dx)) / viewWidth);
        }
    }

    @Override
    public final boolean handleTouch(MotionEvent event, PageRenderer renderer, Canvas backPageCanvas, Canvas frontPageCanvas)
    {
        // The base returns true only while touchLocked, and events are then swallowed.
        if(!super.handleTouch(event, renderer, backPageCanvas, frontPageCanvas))
        {
            // The canvases and renderer are stored so that prepareAdjacentPage can draw the
            // adjacent page into frontCanvas.
            backCanvas = backPageCanvas;
            frontCanvas = frontPageCanvas;
            pageRenderer = renderer;
            // The detector runs first, so on ACTION_UP, onFling or onSingleTapUp has already set
            // flinging or the tap flags that the up branch below checks.
            gestureDetector.onTouchEvent(event);
            if(event.getAction() == MotionEvent.ACTION_DOWN)
            {
                isDragging = false;
                isTapCandidate = true;
                // Interaction stays disabled until a backward drag finds a previous page.
                disableInteraction();
                touchPoint.x = downPoint.x = (int)event.getX();
                touchInProgress = true;
                dragDelta.x = 0.0F;
            }
            if(event.getAction() == MotionEvent.ACTION_MOVE)
            {
                touchPoint.x = event.getX();
                // The offset is signed and negative when the finger moves left.
                dragDelta.x = (int)touchPoint.x - (int)downPoint.x;
                dragDelta.y = (int)touchPoint.y - (int)downPoint.y;
                if(isTapCandidate)
                {
                    double distance = Math.hypot(dragDelta.x, dragDelta.y);
                    boolean withinSlop;
                    // Once the offset reaches 50 px the gesture stops being a tap for the rest of
                    // the touch; for example, dragDelta (-50, 0) gives exactly 50.
                    if(distance < slideThreshold)
                    {
                        withinSlop = true;
                    } else
                    {
                        withinSlop = false;
                    }
                    isTapCandidate = withinSlop;
                }
                // Direction is settled once per drag. Moving the current way just starts dragging.
                // Moving past the slop the other way flips isForward and renders the adjacent page
                // for the new direction first.
                if(!isTapCandidate && !isDragging)
                {
                    if(touchPoint.x < downPoint.x && isForward)
                    {
                        isDragging = true;
                    } else
                    if(touchPoint.x < downPoint.x - slideThreshold && !isForward)
                    {
                        isForward = true;
                        prepareAdjacentPage(isForward);
                        isDragging = true;
                        pageTurnStarted = true;
                    } else
                    if(touchPoint.x > downPoint.x && !isForward)
                    {
                        isDragging = true;
                        // A backward drag becomes interactive only when prepareAdjacentPage found
                        // a previous page.
                        if(hasPrevPage)
                        {
                            enableInteraction();
                        } else
                        {
                            disableInteraction();
                        }
                    } else
                    if(touchPoint.x > downPoint.x + slideThreshold && isForward)
                    {
                        isForward = false;
                        prepareAdjacentPage(isForward);
                        isDragging = true;
                        pageTurnStarted = true;
                    }
                }
                if(isDragging)
                {
                    // A forward drag taken right of the down point is clamped to zero, so the page
                    // never slides past its rest position.
                    if(isForward && touchPoint.x - downPoint.x > 0.0F)
                    {
                        dragDelta.x = 0.0F;
                    }
                    invalidate();
                }
            }
            if(event.getAction() == MotionEvent.ACTION_UP)
            {
                // A tap or fling has already acted in the gesture callbacks, so the up only clears
                // flinging. Otherwise shouldCommitTurn, which turns the page itself when it
                // returns true, chooses between animating on and snapping back.
                if((isDragging || flinging) && (isTapCandidate || flinging))
                {
                    flinging = false;
                } else
                {
                    if(shouldCommitTurn())
                    {
                        scrollPage(false);
                    } else
                    {
                        scrollPage(true);
                    }
                    invalidate();
                }
                touchInProgress = false;
            }
        }
        return true;
    }

    @Override
    public void computeScroll()
    {
        // This replaces the base step rather than extending it: each Scroller position moves
        // touchPoint and re-derives dragDelta.x from the fixed down point. The first call after
        // the animation ends also ends the drag.
        if(scroller.computeScrollOffset())
        {
            touchPoint.x = scroller.getCurrX();
            touchPoint.y = scroller.getCurrY();
            dragDelta.x = (int)touchPoint.x - (int)downPoint.x;
            invalidate();
            scrolling = true;
            return;
        }
        if(scrolling)
        {
            isDragging = false;
        }
        scrolling = false;
    }

    @Override
    public boolean onFling(MotionEvent start, MotionEvent end, float velocityX, float velocityY)
    {
        boolean handled = false;
        // Velocity is in pixels per second. A leftward fling faster than 50 commits a forward turn
        // or restores a backward drag. A rightward fling restores a forward drag, but commits a
        // backward turn only above 100 with more than 50 px of travel.
        if(velocityX < -50F)
        {
            flinging = true;
            if(!isForward)
            {
                scrollPage(true);
                handled = true;
            } else
            {
                scrollPage(false);
                turnPage(isForward);
                handled = true;
            }
        } else
        if(velocityX > 50F)
        {
            if(isForward)
            {
                flinging = true;
                scrollPage(true);
                handled = true;
            } else
            if(velocityX > 100F && Math.abs(start.getX() - end.getX()) > slideThreshold)
            {
                flinging = true;
                scrollPage(false);
                turnPage(isForward);
                handled = true;
            }
        }
        // Every path sets flinging, so slow or ambiguous flings snap back and the ACTION_UP that
        // follows skips its own commit.
        if(!handled)
        {
            flinging = true;
            scrollPage(true);
        }
        pageTurnStarted = false;
        invalidate();
        return true;
    }

    private int slideThreshold;
    /**
     * True while computeScroll still receives Scroller positions; drawPages keeps the shadow
     * visible then.
     */
    private boolean scrolling;
    /**
     * These four rectangles are allocated once and refilled on every draw.
     */
    private Rect srcRectFront;
    private Rect srcRectBack;
    private Rect dstRectFront;
    private Rect dstRectBack;
    int shadowColors[];
    GradientDrawable shadowDrawable;
}
