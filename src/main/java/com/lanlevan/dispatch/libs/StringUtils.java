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

    /**
     * The first dotted number of a firmware version text ("1.0.7" from "V1.0.7_20180601"), the
     * text itself when it holds none, null for null.
     */
    public static String parseFirmwareVersion(String fw) {
        java.util.regex.Matcher m = java.util.regex.Pattern.compile("\\d+(\\.\\d+)+").matcher(fw == null ? "" : fw);
        return m.find() ? m.group() : fw;
    }
}
