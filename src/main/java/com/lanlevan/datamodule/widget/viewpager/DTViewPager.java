/*
 * Lets callers switch off finger paging; the pager then ignores touches and its pages receive
 * them.
 */
package com.lanlevan.datamodule.widget.viewpager;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * ViewPager whose swiping between pages can be switched off; pages then change only in code.
 */
public class DTViewPager extends ViewPager {

    private boolean enableSwap = true;

    public DTViewPager(Context context) {
        super(context);
    }

    public DTViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setEnableSwap(boolean enableSwap) {
        this.enableSwap = enableSwap;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // When swiping is off, the short-circuit skips ViewPager's handling entirely, so no drag
        // starts and setCurrentItem is the only way to change pages.
        return enableSwap && super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return enableSwap && super.onTouchEvent(ev);
    }
}
