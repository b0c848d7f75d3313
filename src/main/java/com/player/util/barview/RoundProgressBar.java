/*
 * Draws a stroked ring in circleColor with an arc in progressColor over it, running clockwise from
 * twelve o'clock in proportion to progress/max, and writes the whole-number percentage at its
 * centre. setMax and setProgress clamp their value and redraw; the color, text size and ring width
 * setters take effect on the next draw.
 */
package com.player.util.barview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * A ring that fills clockwise with the progress, with the percentage in its middle.
 */
public class RoundProgressBar extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private int max = 100;
    private int progress;
    private int circleColor = Color.GRAY;
    private int progressColor = Color.WHITE;
    private float textSize = 30;
    private float roundWidth = 7;

    public RoundProgressBar(Context context) {
        this(context, null);
    }

    public RoundProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setMax(int max) {
        // max is kept at least 1 so the divisions in onDraw never divide by zero. progress is then
        // pulled down to fit the new max.
        this.max = Math.max(1, max);
        this.progress = Math.min(progress, this.max);
        invalidate();
    }

    public void setProgress(int progress) {
        this.progress = Math.max(0, Math.min(progress, max));
        invalidate();
    }

    public int getProgress() {
        return progress;
    }

    public void setCricleColor(int color) {
        circleColor = color;
    }

    public void setTextSize(int size) {
        textSize = size;
    }

    public void setRoundWidth(int width) {
        roundWidth = width;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Half the stroke width is subtracted so the ring's outer edge meets the view's shorter
        // side. For example, a 100x80 view with width 7 gives r = 40 - 3.5 = 36.5.
        float r = Math.min(getWidth(), getHeight()) / 2f - roundWidth / 2;
        float cx = getWidth() / 2f, cy = getHeight() / 2f;
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(roundWidth);
        paint.setColor(circleColor);
        canvas.drawCircle(cx, cy, r, paint);
        paint.setColor(progressColor);
        oval.set(cx - r, cy - r, cx + r, cy + r);
        canvas.drawArc(oval, -90, 360f * progress / max, false, paint);
        paint.setStyle(Paint.Style.FILL);
        paint.setStrokeWidth(0);
        paint.setTextSize(textSize);
        // Integer division truncates, so progress 2 of max 3 shows 66%.
        String text = 100 * progress / max + "%";
        canvas.drawText(text, cx - paint.measureText(text) / 2, cy + textSize / 3, paint);
    }
}
