package com.lanlevan.module.app.navigation;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * Bar at the bottom of {@link com.lanlevan.module.app.ActivityWithTitleBar}; screens put their
 * own action views into it.
 */
public class BottomNavigationBar extends FrameLayout {

    public BottomNavigationBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
