/*
 * Radio group whose children can all be made unclickable at once by setItemClickable, which the
 * tab host drives together with page swiping.
 */
package com.lanlevan.quanjingpai.ui.widget.tabhost;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.RadioGroup;

public class DTRadioGroup extends RadioGroup {
    private boolean isItemCanClick = true;

    public DTRadioGroup(Context context) {
        super(context);
    }

    // 不可点击时拦截触摸事件，子项收不到点击
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (isItemCanClick) {
            return super.onInterceptTouchEvent(ev);
        } else {
            // Claiming every event, down included, means no touch reaches any button.
            return true;
        }
    }

    public DTRadioGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setItemClickable(boolean isClickable) {
        isItemCanClick = isClickable;
    }
}
