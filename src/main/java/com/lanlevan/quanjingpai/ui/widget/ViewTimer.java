package com.lanlevan.quanjingpai.ui.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The record timer under the older screens' name; it is ViewTimerWithPoint.
 */
public class ViewTimer extends ViewTimerWithPoint {

    public ViewTimer(Context context) {
        super(context);
    }

    public ViewTimer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
