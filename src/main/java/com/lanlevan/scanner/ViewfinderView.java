package com.lanlevan.scanner;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * The scan frame: corner marks around the view's own bounds and, while scanning, a light line
 * that runs from top to bottom. The scanner screen reads the view's position as the crop area.
 */
public final class ViewfinderView extends View {

    private static final long ANIMATION_DELAY_MS = 20L;
    private static final int LIGHT_STEP_PX = 5;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private boolean drawScanLight;
    private int lightTop;

    public ViewfinderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.GREEN);
    }

    /**
     * Starts or stops the running light; may be called from any thread.
     */
    public void setDrawScanLight(boolean drawScanLight) {
        this.drawScanLight = drawScanLight;
        lightTop = 0;
        postInvalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int w = getWidth();
        int h = getHeight();
        int len = Math.min(w, h) / 8;
        int thick = Math.max(2, len / 6);
        // four L-shaped corners
        canvas.drawRect(0, 0, len, thick, paint);
        canvas.drawRect(0, 0, thick, len, paint);
        canvas.drawRect(w - len, 0, w, thick, paint);
        canvas.drawRect(w - thick, 0, w, len, paint);
        canvas.drawRect(0, h - thick, len, h, paint);
        canvas.drawRect(0, h - len, thick, h, paint);
        canvas.drawRect(w - len, h - thick, w, h, paint);
        canvas.drawRect(w - thick, h - len, w, h, paint);

        if (drawScanLight) {
            canvas.drawRect(thick, lightTop, w - thick, lightTop + thick, paint);
            lightTop = lightTop + LIGHT_STEP_PX >= h - thick ? 0 : lightTop + LIGHT_STEP_PX;
            postInvalidateDelayed(ANIMATION_DELAY_MS);
        }
    }
}
