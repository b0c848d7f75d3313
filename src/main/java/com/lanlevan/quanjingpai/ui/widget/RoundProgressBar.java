/*
 * Clamps the progress and requests a redraw, then draws a grey full ring, an orange arc over it
 * and a dark percentage label, all sized from the view and display density.
 */
package com.lanlevan.quanjingpai.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * Ring that fills clockwise from the top with the progress (0 to 100) and shows the percentage
 * in its middle.
 */
public class RoundProgressBar extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private int progress;

    public RoundProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setProgress(int progress) {
        // 150 becomes 100 and -5 becomes 0; postInvalidate lets this be called off the UI thread.
        this.progress = Math.max(0, Math.min(100, progress));
        postInvalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The ring is 4 dp wide: 8 px at density 2.
        float ring = getResources().getDisplayMetrics().density * 4;
        float radius = Math.min(getWidth(), getHeight()) / 2f - ring;
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(ring);
        paint.setColor(0xFFE5E5E5);
        canvas.drawCircle(cx, cy, radius, paint);
        paint.setColor(0xFFFF8A00);
        oval.set(cx - radius, cy - radius, cx + radius, cy + radius);
        canvas.drawArc(oval, -90, 360f * progress / 100, false, paint);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(0xFF333333);
        paint.setTextSize(radius / 2);
        paint.setTextAlign(Paint.Align.CENTER);
        // Moving the baseline by half of ascent plus descent centres the text vertically on cy.
        canvas.drawText(progress + "%", cx, cy - (paint.ascent() + paint.descent()) / 2, paint);
    }
}
