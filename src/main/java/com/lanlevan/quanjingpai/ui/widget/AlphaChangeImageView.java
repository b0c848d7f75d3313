/*
 * Dims the image to 60% opacity when a touch goes down and restores full opacity on release or
 * cancel. The event is then always passed to ImageView, so click and press handling work as
 * before.
 */
package com.lanlevan.quanjingpai.ui.widget;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

/**
 * 触碰时改变透明度的ImageView
 */
public class AlphaChangeImageView extends ImageView {

    public AlphaChangeImageView(Context context) {
        super(context);
    }

    public AlphaChangeImageView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                this.setAlpha(0.6f);
                break;
            }

            case MotionEvent.ACTION_UP:
            // Cancel also restores opacity, so the image does not stay dimmed when a parent takes
            // over the gesture.
            case MotionEvent.ACTION_CANCEL: {
                this.setAlpha(1.0f);
                break;
            }
        }

        return super.onTouchEvent(event);
    }
}
