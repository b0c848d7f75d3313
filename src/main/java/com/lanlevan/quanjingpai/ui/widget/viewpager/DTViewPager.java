/*
 * Only the inflation constructor is provided, passing context and attributes straight to the data
 * module's pager.
 */
package com.lanlevan.quanjingpai.ui.widget.viewpager;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The older screens' name of {@link com.lanlevan.datamodule.widget.viewpager.DTViewPager}.
 */
public class DTViewPager extends com.lanlevan.datamodule.widget.viewpager.DTViewPager {

    public DTViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
