package com.quararex.cloudary.singlebook.widget;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Scroller;

/**
 * A row of full-size screens, one per child, of which one shows at a time; snapToScreen slides to
 * another one. The reader's screen 0 is the chapter list and screen 1 the page.
 */
public class Workspace extends ViewGroup {
    public final Scroller scroller;
    private int currentScreen = 1;

    public Workspace(Context context) {
        super(context);
        scroller = new Scroller(context, new OvershootInterpolator());
    }

    public int getCurrentScreen() {
        return currentScreen;
    }

    public void setCurrentScreen(int screen) {
        scroller.forceFinished(true);
        currentScreen = Math.max(0, Math.min(screen, getChildCount() - 1));
        scrollTo(currentScreen * getWidth(), 0);
        invalidate();
    }

    public void snapToScreen(int screen) {
        currentScreen = Math.max(0, Math.min(screen, getChildCount() - 1));
        int dx = currentScreen * getWidth() - getScrollX();
        scroller.startScroll(getScrollX(), 0, dx, 0, Math.abs(dx) / 2 + 200);
        invalidate();
    }

    /** Goes back to the page, then runs the action. */
    public void performAction(ActionCallback callback) {
        snapToScreen(1);
        callback.onTriggered();
    }

    @Override
    public void computeScroll() {
        if (scroller.computeScrollOffset()) {
            scrollTo(scroller.getCurrX(), 0);
            postInvalidate();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).measure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int width = r - l;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            child.layout(i * width, 0, (i + 1) * width, b - t);
        }
        if (scroller.isFinished()) {
            scrollTo(currentScreen * width, 0);
        }
    }
}
