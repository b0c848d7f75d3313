/*
 * A TextView stopwatch. The tick Runnable reposts itself every 1000 ms while running is true,
 * refreshing the text and telling the listener each time. start and stop only flip the flag and
 * manage the posted tick. Detaching drops the tick but keeps the flag, so a later attach resumes
 * counting. The text comes from elapsedRealtime minus base, so setBase or init changes the count
 * at once, whether or not the stopwatch is running.
 */
package com.lanlevan.module.widget;

import android.content.Context;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.widget.TextView;

import java.util.Locale;

/**
 * Text that counts the time since a base ({@link SystemClock#elapsedRealtime()} clock) once a
 * second while started, and tells a listener on each tick.
 */
public class DTChronometer extends TextView {

    /**
     * HMMSS shows "0:01:05", MMSS shows "01:05".
     */
    public enum FormatTime {
        HMMSS, MMSS
    }

    public interface OnChronometerTickListener {
        void onChronometerTick(DTChronometer chronometer);
    }

    private long base;
    private boolean running;
    private FormatTime formatTime = FormatTime.MMSS;
    private OnChronometerTickListener tickListener;
    /**
     * Each run reschedules itself only while running is true, so clearing the flag ends the chain
     * after at most one more queued run.
     */
    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            if (running) {
                updateText();
                if (tickListener != null) {
                    tickListener.onChronometerTick(DTChronometer.this);
                }
                postDelayed(this, 1000);
            }
        }
    };

    public DTChronometer(Context context) {
        this(context, null);
    }

    public DTChronometer(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DTChronometer(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    /**
     * Counts from zero again.
     */
    public void init() {
        setBase(SystemClock.elapsedRealtime());
    }

    public void setBase(long base) {
        this.base = base;
        updateText();
    }

    public long getBase() {
        return base;
    }

    public void setFormatTime(FormatTime formatTime) {
        this.formatTime = formatTime;
        updateText();
    }

    public void setOnChronometerTickListener(OnChronometerTickListener listener) {
        this.tickListener = listener;
    }

    /**
     * Milliseconds since the base.
     */
    public long getCurrentTime() {
        return SystemClock.elapsedRealtime() - base;
    }

    public void start() {
        running = true;
        // Drops any pending tick before posting, so repeated start calls never run two chains at
        // double speed.
        removeCallbacks(tick);
        post(tick);
    }

    public void stop() {
        running = false;
        removeCallbacks(tick);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // The tick is cancelled but running keeps its value, which lets onAttachedToWindow restart
        // it.
        removeCallbacks(tick);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (running) {
            removeCallbacks(tick);
            post(tick);
        }
    }

    private void updateText() {
        // Negative elapsed time, from a base in the future, shows as zero. For 3,725,000 ms the
        // value is 3725 s: HMMSS gives "1:02:05", and MMSS gives "62:05" because its minutes do
        // not wrap at 60.
        long seconds = Math.max(0, getCurrentTime() / 1000);
        setText(formatTime == FormatTime.HMMSS
                ? String.format(Locale.US, "%d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60)
                : String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60));
    }
}
