/*
 * An ImageView that, while crop is on, clips its own drawing to the largest circle centred in the
 * view and can stroke a border ring over the clipped image. Each setter stores its value and
 * invalidates, so changes show on the next draw. While crop is off, the view draws exactly like a
 * plain ImageView and the border settings are ignored.
 */
package com.lanlevan.module.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * ImageView that, with crop on, shows its image inside a circle with an optional border.
 */
public class CircleImageView extends ImageView {

    private final Path clipPath = new Path();
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private boolean useCrop;
    private int borderWidth;

    public CircleImageView(Context context) {
        super(context);
    }

    public CircleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setUseCrop(boolean useCrop) {
        this.useCrop = useCrop;
        invalidate();
    }

    public void setBorderColor(int color) {
        borderPaint.setColor(color);
        invalidate();
    }

    /**
     * Border width in pixels; 0 draws no border.
     */
    public void setBorderWidth(int borderWidth) {
        this.borderWidth = borderWidth;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (!useCrop) {
            super.onDraw(canvas);
            return;
        }
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        // The radius is half the shorter side. For a 200×100 view, the centre is (100, 50) and the
        // radius is 50.
        float radius = Math.min(cx, cy);
        clipPath.reset();
        clipPath.addCircle(cx, cy, radius, Path.Direction.CW);
        // save and restore scope the clip, so the border below is drawn outside it.
        canvas.save();
        canvas.clipPath(clipPath);
        super.onDraw(canvas);
        canvas.restore();
        if (borderWidth > 0) {
            borderPaint.setStyle(Paint.Style.STROKE);
            borderPaint.setStrokeWidth(borderWidth);
            // A stroke is centred on its path, so the circle is inset by half the width. With
            // radius 50 and width 4, the circle has radius 48 and the stroke covers 46 to 50,
            // staying inside the view.
            canvas.drawCircle(cx, cy, radius - borderWidth / 2f, borderPaint);
        }
    }
}
