/*
 * A horizontal scroll view treated as three pages, each the width of the screen, that reports page
 * 1, 2 or 3 to a SlideListener while the finger drags and snaps to the nearest page on release or
 * cancel. The page is chosen from getScrollX() against multiples of half a page width. mPageWidth
 * and mHalfPageWidth are set only by the two-argument constructor.
 */
package com.lanlevan.quanjingpai.ui.widget.launch;

import android.content.Context;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.WindowManager;
import android.widget.HorizontalScrollView;

public class SpringScrollView extends HorizontalScrollView {

    private int mPageWidth;
    private int mHalfPageWidth;

    public SpringScrollView(Context context) {
        super(context);
    }

    public SpringScrollView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
        // The widths are set after delegating to the three-argument constructor, which does not
        // set them itself.
        mPageWidth = getScreenWidth(context);
        mHalfPageWidth = mPageWidth / 2;
    }

    SlideListener slideListener;

    public void setSlideListener(final SlideListener slideListener) {
        this.slideListener = slideListener;
        // A non-null listener is told page 1 at once, before any touch.
        if(slideListener != null) {
            slideListener.slideTo(1);
        }
    }

    public SpringScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Last scroll offset read by onTouchEvent, shared by the release and move branches.
     */
    float moveX = 0;

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                moveX = getScrollX();

                // Snap to the nearest of the three pages
                if(moveX <= mHalfPageWidth){
                    smoothScrollTo(0, 0);
                    if(slideListener != null){
                        slideListener.slideTo(1);
                    }
                }else if(moveX >= mHalfPageWidth * 3){
                    smoothScrollTo(mPageWidth * 2, 0);
                    if(slideListener != null){
                        slideListener.slideTo(3);
                    }
                }else {
                    smoothScrollTo(mPageWidth, 0);
                    if(slideListener != null){
                        slideListener.slideTo(2);
                    }
                }
                // Returning here keeps up and cancel events from reaching HorizontalScrollView's
                // own handling, so only the snap scroll above runs.
                return true;

            case MotionEvent.ACTION_MOVE:
                moveX = getScrollX();

                // Same thresholds as on release, but only the listener is told; the scroll itself
                // is left to the superclass below.
                if(moveX <= mHalfPageWidth){
                    if(slideListener != null){
                        slideListener.slideTo(1);
                    }
                }else if(moveX >= mHalfPageWidth * 3){
                    if(slideListener != null){
                        slideListener.slideTo(3);
                    }
                }else {
                    if(slideListener != null){
                        slideListener.slideTo(2);
                    }
                }
                break;
        }
        return super.onTouchEvent(ev);

    }

    public int getScreenWidth(Context context){
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics displayMetrics = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(displayMetrics);
        // Full width of the default display in pixels, not the width of this view.
        return displayMetrics.widthPixels;
    }


    public interface SlideListener {

        /**
         * byPosition is 1-based, from 1 to 3.
         */
        void slideTo(int byPosition);
    }

}
