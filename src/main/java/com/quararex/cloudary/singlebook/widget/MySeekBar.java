package com.quararex.cloudary.singlebook.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * A flat seek bar: a track filled up to the progress and a round thumb. Dragging reports each
 * value to the listener (onProgressChanged) and hands the bar over when the finger lifts
 * (setSeekBar).
 */
public class MySeekBar extends View {
    private int max = 100;
    private int progress;
    private int fillColor = Color.rgb(71, 179, 255);
    private int thumbColor = Color.rgb(0, 121, 206);
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private OnSeekChangeListener listener;

    public MySeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public int getMax() {
        return max;
    }

    public void setMax(int max) {
        this.max = max;
        setProgress(progress);
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int value) {
        progress = Math.max(0, Math.min(value, max));
        postInvalidate();
    }

    /** Colours of the filled track and the thumb; a bar that is not enabled shows its value only. */
    public void setColors(int fill, int thumb, boolean enabled) {
        fillColor = fill;
        thumbColor = thumb;
        setEnabled(enabled);
        postInvalidate();
    }

    public void setOnValueChangeListener(OnSeekChangeListener listener) {
        this.listener = listener;
    }

    private float radius() {
        return getHeight() / 3f;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float r = radius();
        float y = getHeight() / 2f;
        float x = r + (getWidth() - 2 * r) * progress / Math.max(1, max);
        paint.setStrokeWidth(r / 2);
        paint.setColor(Color.GRAY);
        canvas.drawLine(r, y, getWidth() - r, y, paint);
        paint.setColor(fillColor);
        canvas.drawLine(r, y, x, y, paint);
        paint.setColor(thumbColor);
        canvas.drawCircle(x, y, r, paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float r = radius();
        int value = Math.round((event.getX() - r) * max / Math.max(1f, getWidth() - 2 * r));
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                setProgress(value);
                if (listener != null) {
                    listener.onProgressChanged(progress);
                }
                return true;
            case MotionEvent.ACTION_UP:
                setProgress(value);
                if (listener != null) {
                    listener.onProgressChanged(progress);
                    listener.setSeekBar(this);
                }
                return true;
            default:
                return true;
        }
    }
}
