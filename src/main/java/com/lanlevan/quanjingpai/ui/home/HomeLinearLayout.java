/*
 * Watches every touch that passes through this layout for a three-finger upward swipe. It opens
 * ActivityExtra_ once each of the three fingers has moved more than 500 pixels up from where it
 * landed. dispatchTouchEvent records each finger's starting y in touchY and tests the distances on
 * every move. onInterceptTouchEvent takes the gesture away from child views from the second finger
 * until the fingers lift or the gesture is cancelled.
 */
package com.lanlevan.quanjingpai.ui.home;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.LinearLayout;

import com.lanlevan.quanjingpai.ui.airkiss.ActivityExtra_;

/**
 * 三指同时上滑超过500像素时进入ActivityExtra
 */
public class HomeLinearLayout extends LinearLayout{

    /**
     * Set on the first finger down and cleared after launching, so one gesture starts the activity
     * at most once.
     */
    private boolean onTouch = false;
    private boolean intercept = false;
    private float touchY[] = {0, 0, 0};

    public HomeLinearLayout(Context context) {
        super(context);
    }

    public HomeLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HomeLinearLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                touchY[0] = ev.getY();
                onTouch = true;
                break;
            // 第二、第三个手指按下
            case 0x105:
            case 0x205:
                int index = ev.getActionIndex();
                // getActionIndex gives slot 1 or 2 here, so the new finger's start y lands next to
                // the first finger's.
                touchY[index] = ev.getY(index);
                intercept = true;
                break;
            case MotionEvent.ACTION_MOVE:
                if (ev.getPointerCount() >= 3 && onTouch) {
                    boolean allUp = true;
                    for (int i = 0; i < 3; i++) {
                        // Positive when the finger moved up: a finger that landed at y 1200 and is
                        // now at 650 gives 550, which passes.
                        if (!(touchY[i] - ev.getY(i)  > 500)) {
                            allUp = false;
                        }
                    }
                    if (allUp) {
                        getContext().startActivity(new Intent(getContext(), ActivityExtra_.class));
                        onTouch = false;
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                onTouch = false;
                intercept = false;
                break;
                default:
                    break;
        }
        // The event still goes to super so children get it unless intercepted; returning true
        // keeps this layout receiving the rest of the gesture.
        super.dispatchTouchEvent(ev);
        return true;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return intercept ? true : super.onInterceptTouchEvent(ev);
    }
}
