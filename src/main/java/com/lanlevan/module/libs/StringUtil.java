package com.lanlevan.module.libs;

import android.text.TextUtils;
import android.widget.EditText;

import java.util.regex.Pattern;

/**
 * String checks: empty, version order, phone number, e-mail, integer.
 */
public class StringUtil {

    private static final Pattern HANDSET = Pattern.compile("^1[3-9]\\d{9}$");
    private static final Pattern EMAIL = Pattern.compile("^[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+$");
    private static final Pattern INTEGER = Pattern.compile("^[-+]?\\d+$");

    public static boolean isEmpty(String str) {
        return str == null || str.trim().length() == 0;
    }

    public static boolean isEmpty(EditText editText) {
        return editText == null || isEmpty(editText.getText().toString());
    }

    /**
     * Compares dotted version strings part by part ("1.0.10" is newer than "1.0.9").
     *
     * @return true when newVersion is newer than oldVersion
     */
    public static boolean compareVersion(String oldVersion, String newVersion) {
        if (TextUtils.isEmpty(oldVersion) || TextUtils.isEmpty(newVersion)) {
            return false;
        }
        String[] olds = oldVersion.trim().split("\\.");
        String[] news = newVersion.trim().split("\\.");
        for (int i = 0; i < Math.max(olds.length, news.length); i++) {
            int o = i < olds.length ? parsePart(olds[i]) : 0;
            int n = i < news.length ? parsePart(news[i]) : 0;
            if (n != o) {
                return n > o;
            }
        }
        return false;
    }

    /**
     * The leading digits of a version part, 0 when there are none.
     */
    private static int parsePart(String part) {
        int end = 0;
        while (end < part.length() && Character.isDigit(part.charAt(end))) {
            end++;
        }
        return end == 0 ? 0 : Integer.parseInt(part.substring(0, end));
    }

    /**
     * True for an 11-digit mobile phone number.
     */
    public static boolean isHandset(String str) {
        return str != null && HANDSET.matcher(str.trim()).matches();
    }

    public static boolean checkEmail(String str) {
        return str != null && EMAIL.matcher(str.trim()).matches();
    }

    public static boolean isInteger(String str) {
        return str != null && INTEGER.matcher(str).matches();
    }
}
