package com.lanlevan.dispatch.libs;

import android.text.TextUtils;

/**
 * String helpers of the dispatcher.
 */
public class StringUtils {

    public static boolean isEmpty(String str) {
        return TextUtils.isEmpty(str);
    }

    /**
     * Escapes a path for the url='...' attribute of a player scene: quotes, angle brackets and
     * ampersands become XML entities; null becomes "".
     */
    public static String toUrlSafe(String path) {
        if (path == null) {
            return "";
        }
        return path.replace("&", "&amp;").replace("\"", "&quot;").replace("'", "&apos;")
                .replace("<", "&lt;").replace(">", "&gt;");
    }
}
