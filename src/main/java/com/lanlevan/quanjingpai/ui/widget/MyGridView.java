/*
 * Lets a grid with wrap_content height measure every row instead of being bounded by its parent,
 * as needed when it is nested in a scroll container.
 */
package com.lanlevan.quanjingpai.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

public class MyGridView extends GridView {

    public MyGridView(Context context) {
        super(context);
    }

    public MyGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int mHeightMeasureSpec;
        if (getLayoutParams().height == LayoutParams.WRAP_CONTENT) {
            // Shifting by two keeps the size within the bits that a MeasureSpec leaves free of the
            // mode flags.
            mHeightMeasureSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        } else {
            mHeightMeasureSpec = heightMeasureSpec;
        }
        super.onMeasure(widthMeasureSpec, mHeightMeasureSpec);
    }
}
