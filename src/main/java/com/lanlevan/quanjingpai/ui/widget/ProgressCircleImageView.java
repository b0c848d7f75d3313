/*
 * Draws the ImageView's picture first, then, only while the progress is set visible, a circle, a
 * progress arc from the top and the percentage text over it. Only visibility and progress request
 * a redraw; colour, style and size setters take effect at the next draw.
 */
package com.lanlevan.quanjingpai.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

/**
 * An image with a round progress ring and the percentage drawn over it while the progress is
 * shown.
 */
public class ProgressCircleImageView extends ImageView {

    /**
     * STROKE: the ring is drawn as an arc; FILL: as a filled sector.
     */
    public enum STYLE {
        STROKE, FILL
    }

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Colours start at 0, fully transparent, so nothing shows in a colour until it is set.
     */
    private int circleColor;
    private int progressColor;
    private int textColor;
    /**
     * Ring width and text size are raw pixels, not scaled by density.
     */
    private int roundWidth = 4;
    private int textSize = 24;
    /**
     * Read as a percentage: 25 sweeps 360 * 25 / 100 = 90 degrees.
     */
    private int progress;
    private STYLE style = STYLE.STROKE;
    private boolean progressVisible;

    public ProgressCircleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setVisibilityOfProgress(int visibility) {
        progressVisible = visibility == View.VISIBLE;
        invalidate();
    }

    public void setProgress(int progress) {
        this.progress = progress;
        invalidate();
    }

    public void setCricleColor(int color) {
        circleColor = color;
    }

    public void setCricleProgressColor(int color) {
        progressColor = color;
    }

    public void setTextColor(int color) {
        textColor = color;
    }

    public void setProgressStyle(STYLE style) {
        this.style = style;
    }

    public void setRoundWidth(int width) {
        roundWidth = width;
    }

    public void setTextSize(int size) {
        textSize = size;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!progressVisible) {
            return;
        }
        // Inset by the ring width so the stroke stays inside the view: a 100x80 view with width 4
        // gives 40 - 4 = 36.
        float radius = Math.min(getWidth(), getHeight()) / 2f - roundWidth;
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        paint.setStrokeWidth(roundWidth);
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(circleColor);
        canvas.drawCircle(cx, cy, radius, paint);
        paint.setStyle(style == STYLE.STROKE ? Paint.Style.STROKE : Paint.Style.FILL);
        paint.setColor(progressColor);
        // -90 starts at twelve o'clock; with FILL, useCenter closes the arc into a pie wedge.
        canvas.drawArc(new RectF(cx - radius, cy - radius, cx + radius, cy + radius), -90, 360f * progress / 100, style == STYLE.FILL, paint);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(textColor);
        paint.setTextSize(textSize);
        paint.setTextAlign(Paint.Align.CENTER);
        // Shifting the baseline down a third of the text size roughly centres the label.
        canvas.drawText(progress + "%", cx, cy + textSize / 3f, paint);
    }
}
