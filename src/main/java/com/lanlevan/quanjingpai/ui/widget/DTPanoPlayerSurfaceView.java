/*
 * Detects taps on the panorama renderer's surface and reports them to its own click listener, and
 * can stop touch events from reaching the renderer. dispatchTouchEvent records the time and x
 * position of the press. On release it calls the listener when the press was short and barely
 * moved. The intercept flag is checked only after that, so taps are still reported while events
 * are blocked.
 */
package com.lanlevan.quanjingpai.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import com.player.renderer.PanoPlayerSurfaceView;

/**
 *  识别click事件
 */

public class DTPanoPlayerSurfaceView extends PanoPlayerSurfaceView {
    private boolean isInterceptEvent;
    //按下时间
    private long downTime;
    //按下的x轴坐标
    private int downRawX;
    private static final int CLICK_INTERVAL = ViewConfiguration.getTapTimeout();
    public OnClickListener mClicklistener;

    @Override
    public void setOnClickListener(OnClickListener l) {
        this.mClicklistener = l;
    }

    public DTPanoPlayerSurfaceView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downTime = System.currentTimeMillis();
                downRawX = (int)event.getRawX();
                break;
            case MotionEvent.ACTION_UP:
                int upRawX = (int)event.getRawX();
                //当停留时间小于某个数时才认为是一个点击类型
                if(System.currentTimeMillis() - downTime < CLICK_INTERVAL && Math.abs(upRawX - downRawX) < 50){
                    if(mClicklistener != null){
                        mClicklistener.onClick(this);
                    }
                }
                break;
        }
        if(isInterceptEvent){
            return false;
        }
        return super.dispatchTouchEvent(event);
    }

    public boolean isInterceptEvent() {
        return isInterceptEvent;
    }

    //拦截事件
    public void setInterceptEvent(boolean interceptEvent) {
        isInterceptEvent = interceptEvent;
    }
}
