/*
 * Animates a vertical page turn, in which a drag or fling moves the current page up or down while
 * the adjacent page slides in from the opposite edge. handleTouch records downPoint and
 * touchPoint, picks the turn direction and may switch it. Releases and flings call scrollPage,
 * which starts the scroller, and computeScroll copies the scroller's positions back into
 * touchPoint. On each redraw drawContent hands both bitmaps to drawPages, which derives the offset
 * from touchPoint and downPoint and copies two strips of the bitmaps onto the canvas.
 */
package com.quararex.cloudary.singlebook;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.Log;
import android.view.MotionEvent;

public class BookReaderVerticalPageWidgetEx extends BookReaderPageDecorator {

	private Rect srcBottomRect = new Rect();
	private Rect srcTopRect = new Rect();
	private Rect dstTopRect = new Rect();
	private Rect dstBottomRect = new Rect();

	public BookReaderVerticalPageWidgetEx(BookReaderActivity activity, int wWidth, int wHeight) {
		super(activity);
		setPageSize(wWidth, wHeight);
	}

	/**
	 * Splits the view at the drag offset. Forward, with viewHeight 800 and offset 200, the current
	 * page's rows 200–800 are drawn at 0–600 and the next page's rows 0–200 at 600–800. Backward,
	 * the previous page's last 200 rows go on top and the current page's first 600 rows move down
	 * to 200–800. Without an adjacent page the offset stays 0, so the first bitmap fills the view.
	 */
	private void drawPages(Canvas canvas, Bitmap presentPage, Bitmap secondPage) {
		dragDelta.y = 0;

		Log.d("isPrePageCanDraw", "" + hasPrevPage);
		Log.d("isNextPageCanDraw", "" + hasNextPage);
		Log.d("drawPageArea:mTouch.y", "" + touchPoint.y);
		Log.d("drawPageArea:mTouchDown.y", "" + downPoint.y);
		if (!isForward) { // prev
			if (hasPrevPage)
				dragDelta.y = touchPoint.y - downPoint.y;
			srcBottomRect.set(0, this.viewHeight - (int) dragDelta.y, this.viewWidth, this.viewHeight);
			srcTopRect.set(0, 0, this.viewWidth, (int) dragDelta.y);
			dstTopRect.set(0, 0, this.viewWidth, (int) (this.viewHeight - dragDelta.y));
			dstBottomRect.set(0, (int) (dragDelta.y), this.viewWidth, this.viewHeight);
		} else {
			if (hasNextPage)
				dragDelta.y = downPoint.y - touchPoint.y;

			srcBottomRect.set(0, (int) (dragDelta.y), this.viewWidth, this.viewHeight);
			srcTopRect.set(0, 0, this.viewWidth, (int) (this.viewHeight - dragDelta.y));
			dstTopRect.set(0, 0, this.viewWidth, (int) dragDelta.y);
			dstBottomRect.set(0, this.viewHeight - (int) dragDelta.y, this.viewWidth, this.viewHeight);
		}
		Log.d("mTouchX", "" + dragDelta.y);
		canvas.save();
		if (presentPage != null) {
			canvas.drawBitmap(presentPage, srcBottomRect, srcTopRect, null);
		}
		if (secondPage != null) {
			canvas.drawBitmap(secondPage, dstTopRect, dstBottomRect, null);
		}
		canvas.restore();
	}

	@Override
	public final void reset() {
		super.reset();
		if (isForward) { // next
			this.touchPoint.y = this.downPoint.y = viewWidth;
		} else { // prev
			this.touchPoint.y = this.downPoint.y = 0;
		}
	}

	@Override
	protected final void drawContent(Canvas canvas, Bitmap presentPage, Bitmap secondPage) {
		if (presentPage == null || secondPage == null || presentPage.isRecycled() || secondPage.isRecycled())
			return;
		if (isForward) { // next
			drawPages(canvas, presentPage, secondPage);
		} else { // prev
			drawPages(canvas, secondPage, presentPage);
		}
	}

	@Override
	protected final void scrollPage(boolean immediate) {
		if (!isForward) { // prev
			dragDelta.y = touchPoint.y - downPoint.y;
		} else { // next
			dragDelta.y = downPoint.y - touchPoint.y;
		}
		int dy;
		if (!isForward) { // prev
			if (immediate)
				dy = -((int) dragDelta.y);
			else
				dy = (int) (viewHeight - dragDelta.y);
		} else { // next
			if (immediate)
				dy = (int) dragDelta.y;
			else
				dy = -((int) (viewHeight - dragDelta.y));
		}
		if (canDragPage()) {
			int duration;
			if (isForward && !immediate) {
				duration = (int) scrollDuration * Math.abs(dy) / viewHeight;
				scroller.startScroll(0, (int) touchPoint.y, 0, dy, (int) (duration));
			} else {
				duration = (int) scrollDuration * Math.abs(dy) / viewHeight;
				scroller.startScroll(0, (int) touchPoint.y, 0, dy, (int) (duration));
			}
		}

	}

	@Override
	public final boolean handleTouch(MotionEvent event, PageRenderer pageRenderer, Canvas backCanvas, Canvas frontCanvas) {
		if (super.handleTouch(event, pageRenderer, backCanvas, frontCanvas)) {
			return true;
		}
		this.backCanvas = backCanvas;
		this.frontCanvas = frontCanvas;
		this.pageRenderer = pageRenderer;
		// Runs before the action branches, so on release onFling has already set flinging and
		// started a scroll by the time the ACTION_UP branch checks it.
		gestureDetector.onTouchEvent(event);

		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			this.isDragging = false;
			this.isTapCandidate = true;
			disableInteraction();
			this.touchPoint.y = this.downPoint.y = event.getY();
			touchInProgress = true;
		}
		if (event.getAction() == MotionEvent.ACTION_MOVE) {

			touchPoint.y = event.getY();
			this.dragDelta.x = Math.abs(this.downPoint.x - touchPoint.x);
			this.dragDelta.y = Math.abs(this.downPoint.y - touchPoint.y);

			if (this.isTapCandidate) {
				if (Math.hypot(this.dragDelta.x, this.dragDelta.y) < 50.0f) {
					this.isTapCandidate = true;
				} else {
					this.isTapCandidate = false;
				}
			}

			// The direction is settled once per gesture. Moving up keeps a forward turn, and
			// moving down keeps a backward one except on the first page. Reversing the current
			// direction needs more than 50 pixels and makes prepareAdjacentPage load the other
			// neighbour.
			if (!this.isTapCandidate && !this.isDragging) {
				if (this.touchPoint.y < this.downPoint.y && this.isForward) {
					this.isDragging = true;
				} else if ((this.touchPoint.y < (this.downPoint.y - 50.0f)) && !this.isForward) {
					this.isForward = true;
					prepareAdjacentPage(this.isForward);
					this.isDragging = true;
					pageTurnStarted = true;
				} else if (this.touchPoint.y > this.downPoint.y && !this.isForward && !activity.isFirstPage) {
					this.isDragging = true;
					if (this.hasPrevPage)
						enableInteraction();
					else
						disableInteraction();
				} else if ((this.touchPoint.y > (this.downPoint.y + 50.0f)) && this.isForward) {
					this.isForward = false;
					prepareAdjacentPage(this.isForward);
					this.isDragging = true;
					pageTurnStarted = true;
				}
			}

			if (this.isDragging)
				if (this.isForward || !activity.isFirstPage)
					invalidate();
		}
		if (event.getAction() == MotionEvent.ACTION_UP) {
			// When a fling has already scrolled the page, flinging is only cleared here; otherwise
			// shouldCommitTurn chooses between finishing the turn and snapping back.
			if ((this.isDragging || this.flinging) && (this.isTapCandidate || this.flinging)) {
				this.flinging = false;
			} else {
				if (shouldCommitTurn()) {
					scrollPage(false);
				} else {
					scrollPage(true);
				}
				if (this.isForward || !activity.isFirstPage)
					invalidate();
			}
			touchInProgress = false;
		}
		return true;
	}

	@Override
	public void computeScroll() {
		super.computeScroll();
		if (!scroller.computeScrollOffset())
			return;
		touchPoint.x = scroller.getCurrX();
		touchPoint.y = scroller.getCurrY();
		invalidate();
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		boolean fling = false;
		// An upward fling (velocityY below -50) completes a forward turn and cancels a backward
		// one. A downward fling cancels a forward turn, and completes a backward one only above
		// 100, with more than 50 pixels of travel and not on the first page. Every other fling
		// snaps back, and flinging is set so the following ACTION_UP does not scroll again.
		if (velocityY < -50.0) {
			flinging = true;
			if (!this.isForward) {
				scrollPage(true);
				fling = true;
			} else {
				scrollPage(false);
				turnPage(this.isForward);
				fling = true;
			}
		} else if (velocityY > 50.0f) {
			if (this.isForward) { // next
				flinging = true;
				scrollPage(true);
				fling = true;
			} else if (velocityY > 100.0f && Math.abs(e1.getY() - e2.getY()) > 50.0f && !activity.isFirstPage) {
				flinging = true;
				scrollPage(false);
				turnPage(this.isForward);
				fling = true;
			}
		}
		if (!fling) {
			flinging = true;
			scrollPage(true);
		}
		pageTurnStarted = false;
		if (this.isForward || !activity.isFirstPage)
			invalidate();
		return true;
	}
}
