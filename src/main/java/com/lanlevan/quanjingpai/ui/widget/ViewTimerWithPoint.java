/*
 * A chronometer that shows elapsed time with the HMMSS format on a timer background, with a dot
 * icon at its left that blinks on each tick. The constructor registers the view as its own tick
 * listener and sets the base to the current elapsed realtime. stop() sets the base to that moment
 * again and shows the empty dot icon, while pause() calls the parent's stop() and leaves the base
 * and the current icon as they are.
 */
package com.lanlevan.quanjingpai.ui.widget;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.os.SystemClock;
import android.util.AttributeSet;

import com.lanlevan.module.widget.DTChronometer;
import com.lanlevan.quanjingpai.R;

public class ViewTimerWithPoint extends DTChronometer implements DTChronometer.OnChronometerTickListener {

    private boolean isDotShowing = true;

    public ViewTimerWithPoint(Context context) {
        this(context, null);
    }

    public ViewTimerWithPoint(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ViewTimerWithPoint(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setFormatTime(FormatTime.HMMSS);
        setBackgroundResource(R.drawable.drawable_timer_background);
        setOnChronometerTickListener(this);
        setBase(SystemClock.elapsedRealtime());
        resetPadding();
        // Shifts the whole view left by the pixel width of the dot bitmap, decoded from the
        // resource once here.
        setTranslationX(-BitmapFactory.decodeResource(getResources(), R.mipmap.timer_dot).getWidth());
    }

    public void resetPadding() {
        // Horizontal padding is 8dp and the vertical padding and icon gap are half of it, e.g. at
        // density 2.0 left is 16 and dotSpace is 8.
        int left = dip2px(8f);
        int dotSpace = left / 2;
        setCompoundDrawablePadding(dotSpace);
        setPadding(left, dotSpace, left, dotSpace);
    }

    public int dip2px(float dpValue) {
        final float scale = this.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds to the nearest pixel, e.g. 3dp at density 1.5
        // gives 4.5 + 0.5 = 5 rather than 4.
        return (int) (dpValue * scale + 0.5f);
    }

    @Override
    public void start() {
        super.start();
    }

    @Override
    public void stop() {
        super.stop();
        // Sets the base to now and forces the empty icon whatever the blink phase was.
        setBase(SystemClock.elapsedRealtime());
        setCompoundDrawablesWithIntrinsicBounds(R.mipmap.timer_dot_none, 0, 0, 0);
    }

    public void pause() {
        super.stop();
    }

    @Override
    public void onChronometerTick(DTChronometer chronometer) {
        // Blink the dot on every tick
        setCompoundDrawablesWithIntrinsicBounds(isDotShowing ? R.mipmap.timer_dot : R.mipmap.timer_dot_none, 0, 0, 0);
        // The flag flips after the icon is set, so the first tick shows the dot (the flag starts
        // true) and later ticks alternate.
        isDotShowing = !isDotShowing;
    }
}
