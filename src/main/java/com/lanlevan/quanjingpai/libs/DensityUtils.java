package com.lanlevan.quanjingpai.libs;

import com.lanlevan.module.app.DTBaseApplication;
import com.lanlevan.module.libs.DisplayUtil;

/**
 * dp to px on the app's display.
 */
public class DensityUtils {

    public static int dpToPx(int dp) {
        return DisplayUtil.dip2px(DTBaseApplication.getAppContext(), dp);
    }
}
