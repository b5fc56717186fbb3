/*
 * Base view for page-turn widgets. It holds the shared touch geometry (down point, current point,
 * drag offset), a Scroller for turn animations, and a GestureDetector whose callbacks are
 * implemented here. onDraw paints the cover or background, then hands the front and back bitmaps
 * to the subclass's drawContent. Subclasses supply scrollPage and call this handleTouch first,
 * since it swallows events while touchLocked. prepareAdjacentPage, canDragPage, turnPage and
 * shouldCommitTurn consult the activity's read state to render, permit and advance page turns,
 * opening the recommend screen or a toast when no adjacent page exists.
 */
package com.quararex.cloudary.singlebook;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PointF;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Environment;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.Scroller;
import android.widget.Toast;

import com.quararex.cloudary.singlebook.book_30278_6381843.R;

import java.io.File;
import java.io.IOException;

import unnamed.DeviceUtil;
import unnamed.ToastUtil;

public abstract class BookReaderPageDecorator extends View
    implements GestureDetector.OnGestureListener
{

    public BookReaderPageDecorator(BookReaderActivity readerActivity)
    {
        super(readerActivity);
        drawingEnabled = false;
        frontBitmap = null;
        backBitmap = null;
        cachedBitmap = null;
        frontCanvas = null;
        backCanvas = null;
        dragDelta = new PointF();
        downPoint = new PointF();
        touchPoint = new PointF();
        backgroundColor = 0xffeeeeee;
        isForward = true;
        edgeWidth = 10;
        scaleFactor = 10F;
        pageRenderer = null;
        flinging = false;
        overlay = null;
        isTapCandidate = true;
        isDragging = false;
        pageTurnStarted = false;
        activity = null;
        hasPrevPage = false;
        hasNextPage = false;
        reachedStart = false;
        reachedEnd = false;
        pageAnimation = true;
        touchLocked = false;
        prevEnabled = true;
        nextEnabled = true;
        activity = readerActivity;
        // Layer type 1 is software rendering; setLayerType only exists from API 11, hence the
        // version guard.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
        {
            setLayerType(1, null);
        }
        // The "pageanimation" preference defaults to true; when false, onSingleTapUp swaps bitmaps
        // instead of calling scrollPage.
        pageAnimation = SingleBookApplication.getPrefs().getBoolean("pageanimation", true);
        dragDelta.x = 0.0F;
        dragDelta.y = 0.0F;
        scroller = new Scroller(getContext(), new DecelerateInterpolator());
        // The gesture callbacks below fire only for events that a subclass passes to
        // gestureDetector.onTouchEvent.
        gestureDetector = new GestureDetector(this);
    }

    /**
     * Only the enable flags are cleared here; subclasses call this first and then reposition their
     * touch points.
     */
    public void reset()
    {
        prevEnabled = false;
        nextEnabled = false;
    }

    public void updateDirection(float x, float y)
    {
        // Backward means the left two thirds of the top third, or the left third below it;
        // anything else is forward. Example at 480x800: (300, 200) is backward, (300, 400)
        // forward, and a point exactly on y = 266 counts as forward.
        int inBackArea = (x < (viewWidth * 2) / 3 && y < viewHeight / 3 || x < viewWidth / 3 && y > viewHeight / 3) ? 1 : 0;
        if(inBackArea != 0)
        {
            isForward = false;
            return;
        } else
        {
            isForward = true;
            return;
        }
    }

    public void setPageBackgroundColor(int color)
    {
        backgroundColor = color;
    }

    public void setPageSize(int width, int height)
    {
        viewWidth = width;
        viewHeight = height;
        // Duration depends on density, orientation and "pagemode". Above 1.5 density, mode 0 gives
        // 800 ms in portrait and 600 ms in landscape, and other modes give 200 ms. At or below
        // 1.5, mode 0 gives 500 ms and other modes 150 ms.
        int pageMode = SingleBookApplication.getPrefs().getInt("pagemode", 0);
        if(SingleBookApplication.screenDensity > 1.5D)
        {
            if(viewWidth < viewHeight)
            {
                if(pageMode == 0)
                {
                    scrollDuration = 800;
                } else
                {
                    scrollDuration = 200;
                }
            } else
            if(pageMode == 0)
            {
                scrollDuration = 600;
            } else
            {
                scrollDuration = 200;
            }
        } else
        if(SingleBookApplication.screenDensity <= 1.5D)
        {
            if(viewWidth < viewHeight)
            {
                if(pageMode == 0)
                {
                    scrollDuration = 500;
                } else
                {
                    scrollDuration = 150;
                }
            } else
            if(pageMode == 0)
            {
                scrollDuration = 500;
            } else
            {
                scrollDuration = 150;
            }
        }
        // Both scale with width: at 480 px, scaleFactor is 8 and edgeWidth is 60, one eighth of
        // the width.
        scaleFactor = viewWidth * 8.0F / 480F;
        edgeWidth = viewWidth >> 3;
    }

    /**
     * Only the references are kept; onDraw passes them to drawContent on the next draw.
     */
    public final void setPages(Bitmap front, Bitmap back)
    {
        frontBitmap = front;
        backBitmap = back;
    }

    protected abstract void drawContent(Canvas canvas, Bitmap front, Bitmap back);

    public final void setOverlay(Drawable drawable)
    {
        overlay = drawable;
        // The bounds use the current view size, so setPageSize must come first.
        if(overlay != null)
        {
            overlay.setBounds(0, 0, viewWidth, viewHeight);
        }
    }

    protected abstract void scrollPage(boolean restore);

    /**
     * While touchLocked, every event is consumed and true is returned. The first ACTION_UP (action
     * 1) unlocks and clears tapHandled. Otherwise this returns false so that the subclass
     * processes the event.
     */
    public boolean handleTouch(MotionEvent event, PageRenderer renderer, Canvas backPageCanvas, Canvas frontPageCanvas)
    {
        boolean handled = false;
        if(touchLocked)
        {
            switch(event.getAction())
            {
                case 1:
                    touchLocked = false;
                    tapHandled = false;
                    break;
                default:
                    break;
            }
            handled = true;
        }
        return handled;
    }

    /**
     * Aborting leaves the Scroller at its final position. No redraw happens while the activity is
     * on its first page.
     */
    public final void endScroll()
    {
        if(!scroller.isFinished())
        {
            scroller.abortAnimation();
        }
        reset();
        if(!activity.isFirstPage)
        {
            invalidate();
        }
    }

    /**
     * While the activity is on its first page, a turn only clears isFirstPage and schedules a hint
     * for a non-negative chapter index. It goes on to move the page only when the chapter index is
     * -2. IOExceptions from the read state are printed and not rethrown.
     */
    protected final void turnPage(boolean forward)
    {
        if(activity.isFirstPage)
        {
            activity.isFirstPage = false;
            if(activity.getReadState().chapterIndex >= 0)
            {
                activity.scheduleHint(true);
            }
            if(activity.getReadState().chapterIndex != -2)
            {
                return;
            }
        }
        if(forward)
        {
            try
            {
                if(false)
                {
                    throw (IOException)null;
                }
                activity.getReadState().nextPage();
            }
            catch(IOException e)
            {
                e.printStackTrace();
            }
        } else
        {
            try
            {
                if(false)
                {
                    throw (IOException)null;
                }
                activity.getReadState().prevPage();
            }
            catch(IOException e)
            {
                e.printStackTrace();
            }
        }
    }

    public final void disableInteraction()
    {
        prevEnabled = false;
        nextEnabled = false;
    }

    /**
     * Does nothing for a backward turn on the first page, and needs pageRenderer and frontCanvas
     * stored by handleTouch. At a boundary it clears the has flag and records in reachedStart or
     * reachedEnd whether that is the head page or chapter end. Otherwise it draws the adjacent
     * page into frontCanvas and sets the flag only if the renderer succeeds.
     */
    public final void prepareAdjacentPage(boolean forward)
    {
        if(forward || !activity.isFirstPage)
        {
            if(!forward)
            {
                // Because isFirstPage() is already true, this reduces to: cannot turn back, or the
                // chapter index is -2 or lower.
                if(activity.getReadState().isFirstPage() && (!activity.getReadState().isFirstPage() || !activity.getReadState().canTurnPage(false) || activity.getReadState().chapterIndex <= -2))
                {
                    if(activity.getReadState().isHeadPage)
                    {
                        reachedStart = true;
                    } else
                    {
                        reachedStart = false;
                    }
                    hasPrevPage = false;
                    return;
                }
                PageRenderer renderer = pageRenderer;
                Canvas canvas = frontCanvas;
                int pageNumber = activity.pageNumber;
                if(renderer.drawPreviousPage(canvas))
                {
                    hasPrevPage = true;
                    return;
                }
            } else
            {
                // This likewise reduces to being on the last page with no forward turn possible.
                if(activity.getReadState().isLastPage() && (!activity.getReadState().isLastPage() || !activity.getReadState().canTurnPage(true)))
                {
                    if(activity.getReadState().isChapterEnd)
                    {
                        reachedEnd = true;
                    } else
                    {
                        reachedEnd = false;
                    }
                    hasNextPage = false;
                    return;
                }
                PageRenderer renderer = pageRenderer;
                Canvas canvas = frontCanvas;
                int pageNumber = activity.pageNumber;
                if(renderer.drawNextPage(canvas))
                {
                    hasNextPage = true;
                    return;
                }
            }
        }
    }

    @Override
    public void computeScroll()
    {
        super.computeScroll();
        // Base animation step: the Scroller position is copied into touchPoint and the view is
        // redrawn while the scroll runs.
        if(scroller.computeScrollOffset())
        {
            float currX = scroller.getCurrX();
            float currY = scroller.getCurrY();
            touchPoint.x = currX;
            touchPoint.y = currY;
            invalidate();
        }
    }

    public final void enableInteraction()
    {
        prevEnabled = true;
        nextEnabled = true;
    }

    /**
     * Returns true only when a page exists in the current direction and, going backward, the
     * activity is past its first page. On a missing previous page it disables interaction, then
     * toasts if reachedStart or opens the recommend screen with 1. On a missing next page it opens
     * the screen with 0 if reachedEnd, else with 1. Callers rely on these side effects as well as
     * the result.
     */
    protected final boolean canDragPage()
    {
        boolean canDrag = false;
        if(isForward || !activity.isFirstPage)
        {
            if(!isForward && !hasPrevPage)
            {
                prevEnabled = false;
                nextEnabled = false;
                if(reachedStart)
                {
                    ToastUtil.showToast(activity, activity.getString(R.string.toast_book_read_reach_start));
                } else
                if(activity.getReadState().isFirstPage() && (!activity.getReadState().isFirstPage() || !activity.getReadState().canTurnPage(false) || activity.getReadState().isHeadPage))
                {
                    ThemeManager.startRecommendActivity(activity, 1);
                }
            } else
            if(isForward && !hasNextPage)
            {
                prevEnabled = false;
                nextEnabled = false;
                if(reachedEnd)
                {
                    ThemeManager.startRecommendActivity(activity, 0);
                } else
                if(activity.getReadState().isLastPage() && (!activity.getReadState().isLastPage() || !activity.getReadState().canTurnPage(true) || activity.getReadState().isChapterEnd))
                {
                    ThemeManager.startRecommendActivity(activity, 1);
                }
            } else
            {
                canDrag = true;
            }
        }
        return canDrag;
    }

    @Override
    public boolean onDown(MotionEvent event)
    {
        return false;
    }

    @Override
    protected void onDraw(Canvas canvas)
    {
        // showCover is static and cleared after drawing, so the cover appears on only one draw.
        // Later draws paint backgroundColor, skipped when it is 0, before drawContent.
        if(BookReaderActivity.showCover)
        {
            Drawable drawable = activity.getResources().getDrawable(R.drawable.cover);
            drawable.setBounds(0, 0, viewWidth, viewHeight);
            drawable.draw(canvas);
            if(activity.coverArrowEnabled && activity.coverArrowVisible)
            {
                Drawable arrow = activity.getResources().getDrawable(R.drawable.ic_cover_arror);
                // The arrow takes the right tenth, vertically centred with height width/6: at
                // 480x800 that is x 432..480, y 360..440.
                arrow.setBounds((viewWidth * 9) / 10, viewHeight / 2 - viewWidth / 12, viewWidth, viewHeight / 2 + viewWidth / 12);
                arrow.draw(canvas);
            }
            BookReaderActivity.showCover = false;
        } else
        if(backgroundColor != 0)
        {
            canvas.drawColor(backgroundColor);
        }
        canvas.save();
        drawContent(canvas, frontBitmap, backBitmap);
        canvas.restore();
    }

    @Override
    public void onLongPress(MotionEvent event)
    {
        // A long press that never became a drag stops any running turn animation.
        if(isTapCandidate)
        {
            stopScrollAnimation();
        }
    }

    @Override
    public boolean onScroll(MotionEvent first, MotionEvent second, float distanceX, float distanceY)
    {
        return false;
    }

    @Override
    public void onShowPress(MotionEvent event)
    {
    }

    @Override
    public boolean onSingleTapUp(MotionEvent event)
    {
        // Raising isTapCandidate and isDragging together is what the subclasses' ACTION_UP branch
        // checks to skip its own commit.
        isTapCandidate = true;
        isDragging = true;
        tapHandled = false;
        float x = event.getX();
        float y = event.getY();
        // The centre ninth opens the menu once past the first page with a non-negative chapter
        // index.
        if(activity.getReadState().chapterIndex >= 0 && !activity.isFirstPage && x > viewWidth / 3 && x < (viewWidth * 2) / 3 && y > viewHeight / 3 && y < (viewHeight * 2) / 3)
        {
            activity.getReadState().isLoading = true;
            stopScrollAnimation();
            activity.toggleMenu(true);
        } else
        if(activity.getReadState().chapterIndex == -999 && x > ButtonBounds.left && x < ButtonBounds.right && y > ButtonBounds.top && y < ButtonBounds.bottom)
        {
            activity.getReadState().isLoading = true;
            stopScrollAnimation();
            if(DeviceUtil.isAppInstalled(activity))
            {
                if(!activity.flagK)
                {
                    DeviceUtil.launchApp(activity);
                    activity.flagK = true;
                }
            } else
            if((new File((new StringBuilder()).append(Environment.getExternalStorageDirectory().getPath()).append(activity.apkName).toString())).exists())
            {
                SingleBookApplication.installApk(activity.apkName, activity);
            } else
            {
                boolean networkAvailable = DeviceUtil.isNetworkAvailable(activity);
                if(!networkAvailable)
                {
                    Toast.makeText(activity, activity.getString(R.string.network_connection_error_please_check_settings), 0).show();
                    return true;
                }
                // The flag is raised just before a download starts, so further taps only toast
                // until something clears it.
                if(SingleBookApplication.apkInstalling)
                {
                    Toast.makeText(activity, activity.getString(R.string.text_recommand_no_click), 0).show();
                    return true;
                }
                SingleBookApplication.apkInstalling = true;
                // Without a stored app URL, an UpdateCheckTask runs instead of a direct download.
                if(SingleBookApplication.cloudaryAppUrl != null)
                {
                    SingleBookApplication.downloadApk(SingleBookApplication.cloudaryAppUrl, activity, activity, activity.apkName);
                } else
                {
                    (new UpdateCheckTask(activity, activity, activity.apkName, true)).execute(new Void[0]);
                }
            }
            SingleBookApplication.startDelayedTask(9997);
        } else
        {
            // Any other tap turns in the current direction. With animation on, the turn goes
            // through scrollPage. With it off, backBitmap is shown at once when a page exists.
            // turnPage is skipped for a backward tap on the first page.
            reset();
            if(pageAnimation)
            {
                scrollPage(false);
            } else
            if(canDragPage())
            {
                frontBitmap = backBitmap;
            }
            if(isForward || !activity.isFirstPage)
            {
                turnPage(isForward);
                invalidate();
            }
        }
        return true;
    }

    /**
     * Turns the page itself before returning true. Forward, it requires dragDelta.x to be at least
     * 20% of the width (96 px at 480). Backward, it requires dragDelta.y to be at least 20% of the
     * height, and returns true without turning while on the first page.
     */
    public boolean shouldCommitTurn()
    {
        if(isForward)
        {
            if(dragDelta.x < viewWidth * 0.2F)
            {
                return false;
            }
            turnPage(isForward);
            return true;
        }
        if(dragDelta.y < viewHeight * 0.2F)
        {
            return false;
        }
        if(!activity.isFirstPage)
        {
            turnPage(isForward);
        }
        return true;
    }

    /**
     * Unlike endScroll, this leaves the flags and the view untouched.
     */
    protected void stopScrollAnimation()
    {
        if(!scroller.isFinished())
        {
            scroller.abortAnimation();
        }
    }

    /**
     * Static, so shared by every page widget; subclasses set it on ACTION_DOWN and clear it on
     * ACTION_UP.
     */
    public static boolean touchInProgress = false;
    public static boolean tapHandled = false;
    protected int viewWidth;
    protected int viewHeight;
    protected int scrollDuration;
    protected boolean drawingEnabled;
    protected Bitmap frontBitmap;
    protected Bitmap backBitmap;
    protected Bitmap cachedBitmap;
    protected Canvas frontCanvas;
    protected Canvas backCanvas;
    /**
     * Offset of the current touch from the down point; the horizontal widget keeps it signed, and
     * the simple widget stores absolute values.
     */
    PointF dragDelta;
    PointF downPoint;
    PointF touchPoint;
    protected int backgroundColor;
    /**
     * True for a turn toward the next page; it is set by updateDirection and flipped by drags
     * against the current direction.
     */
    protected boolean isForward;
    protected int edgeWidth;
    protected float scaleFactor;
    protected PageRenderer pageRenderer;
    protected boolean flinging;
    protected Drawable overlay;
    protected boolean isTapCandidate;
    protected boolean isDragging;
    protected GestureDetector gestureDetector;
    protected boolean pageTurnStarted;
    protected BookReaderActivity activity;
    /**
     * Set by prepareAdjacentPage only when the renderer drew the adjacent page; drawPages and
     * canDragPage read it.
     */
    public boolean hasPrevPage;
    public boolean hasNextPage;
    /**
     * Set at a boundary when the read state reports the head page or chapter end; canDragPage uses
     * them to pick a toast or the recommend screen.
     */
    public boolean reachedStart;
    public boolean reachedEnd;
    public boolean pageAnimation;
    /**
     * While true, handleTouch consumes every event until the next ACTION_UP.
     */
    public boolean touchLocked;
    protected boolean prevEnabled;
    protected boolean nextEnabled;
    Scroller scroller;
}
