package com.quararex.cloudary.singlebook.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * A text swatch that can carry a mark (the chosen sign) in its top-right corner.
 */
public class ImgTextView extends TextView {
    private Drawable mark;

    public ImgTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Shows the drawable as the mark; -1 takes the mark away. */
    public void setMarkResource(int resId) {
        mark = resId == -1 ? null : getResources().getDrawable(resId);
        invalidate();
    }

    public void setColors(int textColor, int backgroundColor) {
        setTextColor(textColor);
        setBackgroundColor(backgroundColor);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mark != null) {
            int size = Math.min(getWidth(), getHeight()) / 3;
            mark.setBounds(getWidth() - size, 0, getWidth(), size);
            mark.draw(canvas);
        }
    }
}
