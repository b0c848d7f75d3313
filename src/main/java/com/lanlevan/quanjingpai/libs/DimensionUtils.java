package com.lanlevan.quanjingpai.libs;

import com.lanlevan.module.app.DTBaseApplication;

/**
 * Size conversion of the older screens.
 */
public class DimensionUtils {

    /**
     * dp to pixels at the screen's density, rounded.
     */
    public static int dip2px(float dp) {
        return (int) (dp * DTBaseApplication.getAppContext().getResources().getDisplayMetrics().density + 0.5f);
    }
}
