/*
 * Reads the pixel width and height of the display from the context's resource metrics and returns
 * them as an x, y point.
 */
package com.lanlevan.module.libs;

import android.content.Context;
import android.graphics.Point;
import android.util.DisplayMetrics;

/**
 * Display size.
 */
public class DisplayUtil {

    /**
     * The screen size in pixels.
     */
    public static Point getScreenSize(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return new Point(dm.widthPixels, dm.heightPixels);
    }
}
