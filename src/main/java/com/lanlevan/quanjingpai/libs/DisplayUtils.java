package com.lanlevan.quanjingpai.libs;

import android.content.Context;
import android.util.DisplayMetrics;

/**
 * Text size conversion of the older widgets.
 */
public class DisplayUtils {

    /**
     * A size in dp as the sp value that TextView.setTextSize takes, so the text keeps that size
     * whatever the system font scale.
     */
    public static float toTextSize(Context context, int size) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return size * dm.density / dm.scaledDensity;
    }
}
