/*
 * Delegates to TextUtils: isEmpty holds for null or zero length, and isEqual is true for two
 * nulls.
 */
package com.lanlevan.quanjingpai.libs;

import android.text.TextUtils;

/**
 * String checks of the older screens.
 */
public class StringUtils {

    public static boolean isEmpty(String str) {
        return TextUtils.isEmpty(str);
    }

    public static boolean isEqual(String a, String b) {
        return TextUtils.equals(a, b);
    }
}
