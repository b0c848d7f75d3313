package com.lanlevan.quanjingpai.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

/**
 * Timed bar that shrinks from both ends towards the middle while it runs, e.g. the limit of a
 * long-press recording; the listener is told when the time is up.
 */
public class BothLineProgress extends View {

    public interface OnBothLineProgressFinishListener {
        void onFinished();
    }

    private final Paint paint = new Paint();
    private OnBothLineProgressFinishListener finishListener;
    private long maxTime;
    private long startTime;
    private long runTime;
    private int period;
    private boolean running;
    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            if (!running) {
                return;
            }
            runTime = SystemClock.elapsedRealtime() - startTime;
            if (runTime >= maxTime) {
                runTime = maxTime;
                running = false;
                invalidate();
                if (finishListener != null) {
                    finishListener.onFinished();
                }
                return;
            }
            invalidate();
            postDelayed(this, period);
        }
    };

    public BothLineProgress(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(0xFFFF8A00);
    }

    /**
     * Runs for maxTime ms, redrawing every period ms, with a bar lineHeight dp high.
     */
    public void startRunProgress(long maxTime, int period, int lineHeight) {
        this.maxTime = maxTime;
        this.period = Math.max(1, period);
        paint.setStrokeWidth(lineHeight * getResources().getDisplayMetrics().density);
        startTime = SystemClock.elapsedRealtime();
        runTime = 0;
        running = true;
        removeCallbacks(tick);
        post(tick);
    }

    public void stopProgress() {
        if (running) {
            runTime = SystemClock.elapsedRealtime() - startTime;
        }
        running = false;
        removeCallbacks(tick);
    }

    /**
     * Milliseconds run since the start, up to the stop.
     */
    public long getRunTime() {
        return running ? SystemClock.elapsedRealtime() - startTime : runTime;
    }

    public void setOnBothLineProgressFinishListener(OnBothLineProgressFinishListener listener) {
        this.finishListener = listener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (maxTime <= 0) {
            return;
        }
        float half = getWidth() / 2f * (1 - Math.min(1f, runTime / (float) maxTime));
        float y = getHeight() / 2f;
        canvas.drawLine(getWidth() / 2f - half, y, getWidth() / 2f + half, y, paint);
    }
}
