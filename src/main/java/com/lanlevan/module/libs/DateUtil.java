package com.lanlevan.module.libs;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Date and duration formatting.
 */
public class DateUtil {

    /**
     * A duration in milliseconds as "mm:ss".
     */
    public static String formatDuringMMss(long millis) {
        long seconds = millis / 1000;
        return String.format(Locale.ENGLISH, "%02d:%02d", seconds / 60, seconds % 60);
    }

    /**
     * A time in milliseconds formatted with the pattern.
     */
    public static String getDateToString(long millis, String pattern) {
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date(millis));
    }
}
