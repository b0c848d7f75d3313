/*
 * A ViewPager subclass that only forwards the two standard constructors and adds no behaviour of
 * its own.
 */
package com.lanlevan.quanjingpai.ui.widget.launch;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

public class VideoViewPager extends ViewPager {
    public VideoViewPager(Context context) {
        super(context);
    }

    public VideoViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
