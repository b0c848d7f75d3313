package com.lanlevan.module.app;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * The title bar of {@link ActivityWithTitleBar}: holds the back arrow, title, right items, the
 * middle slot and the bottom line.
 */
public class TitleBarContainer extends RelativeLayout {

    public TitleBarContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
