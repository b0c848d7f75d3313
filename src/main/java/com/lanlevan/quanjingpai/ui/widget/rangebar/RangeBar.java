package com.lanlevan.quanjingpai.ui.widget.rangebar;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.SeekBar;

/**
 * Stepped bar of the preview pages (exposure); the thumb sits on the left index.
 */
public class RangeBar extends SeekBar {

    public RangeBar(Context context) {
        super(context);
    }

    public RangeBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Moves the thumb to the left index; the right index and animation are not used by a
     * single-thumb bar.
     */
    public void setThumbIndices(int left, int right, boolean animate) {
        setProgress(left);
    }
}
