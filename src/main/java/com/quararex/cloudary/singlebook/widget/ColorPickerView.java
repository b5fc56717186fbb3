package com.quararex.cloudary.singlebook.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.view.MotionEvent;
import android.view.View;

import com.quararex.cloudary.singlebook.ThemeManager;

/**
 * Colour palette of the custom theme. The field on the left sets hue (x) and saturation (y), the
 * strip on the right the brightness (its y, "h"). A touch reports the colour for the background
 * or the text, whichever mode is on; each mode keeps its own touch points, which release() saves
 * and resetColors() restores from the saved ones.
 */
public class ColorPickerView extends View {
    private static final int[] HUES = {Color.RED, Color.YELLOW, Color.GREEN, Color.CYAN, Color.BLUE, Color.MAGENTA, Color.RED};
    private OnColorSelectedListener listener;
    private boolean backgroundMode = true;
    private final float[][] points = new float[2][];
    private final boolean[] picked = new boolean[2];
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public ColorPickerView(Context context) {
        super(context);
        resetColors();
    }

    public void setOnColorSelectedListener(OnColorSelectedListener listener) {
        this.listener = listener;
    }

    public void setBackgroundMode(boolean background) {
        backgroundMode = background;
        invalidate();
    }

    public void resetColors() {
        points[0] = ThemeManager.getTouchPoints(true);
        points[1] = ThemeManager.getTouchPoints(false);
        picked[0] = picked[1] = false;
        invalidate();
    }

    public void release() {
        if (picked[0]) {
            ThemeManager.saveBackgroundTouchPoints(points[0][0], points[0][1], points[0][2]);
        }
        if (picked[1]) {
            ThemeManager.saveTextTouchPoints(points[1][0], points[1][1], points[1][2]);
        }
    }

    private float stripLeft() {
        return getWidth() * 7 / 8f;
    }

    private int colorAt(float[] p) {
        float hue = 360f * Math.max(0, Math.min(p[0], stripLeft())) / Math.max(1f, stripLeft());
        float saturation = 1f - Math.max(0, Math.min(p[1], getHeight())) / Math.max(1f, getHeight());
        float value = 1f - Math.max(0, Math.min(p[2], getHeight())) / Math.max(1f, getHeight());
        return Color.HSVToColor(new float[] {hue % 360f, saturation, value});
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float[] p = points[backgroundMode ? 0 : 1];
        paint.setStyle(Paint.Style.FILL);
        paint.setShader(new LinearGradient(0, 0, stripLeft(), 0, HUES, null, Shader.TileMode.CLAMP));
        canvas.drawRect(0, 0, stripLeft(), getHeight(), paint);
        paint.setShader(new LinearGradient(0, 0, 0, getHeight(), Color.TRANSPARENT, Color.WHITE, Shader.TileMode.CLAMP));
        canvas.drawRect(0, 0, stripLeft(), getHeight(), paint);
        int bright = colorAt(new float[] {p[0], p[1], 0});
        paint.setShader(new LinearGradient(0, 0, 0, getHeight(), bright, Color.BLACK, Shader.TileMode.CLAMP));
        canvas.drawRect(stripLeft(), 0, getWidth(), getHeight(), paint);
        paint.setShader(null);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(3);
        paint.setColor(Color.WHITE);
        canvas.drawCircle(p[0], p[1], 8, paint);
        canvas.drawLine(stripLeft(), p[2], getWidth(), p[2], paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int mode = backgroundMode ? 0 : 1;
        if (event.getX() < stripLeft()) {
            points[mode][0] = event.getX();
            points[mode][1] = event.getY();
        } else {
            points[mode][2] = event.getY();
        }
        picked[mode] = true;
        invalidate();
        if (listener != null && event.getAction() != MotionEvent.ACTION_CANCEL) {
            listener.onColorPicked(colorAt(points[mode]), backgroundMode);
        }
        return true;
    }
}
