package com.lanlevan.ambarella.util;

/**
 * Text helpers for the JSON replies.
 */
public class JsonUtil {
    /**
     * Number of non-overlapping occurrences of sub in text.
     */
    public static int countOccurrences(String text, String sub) {
        int count = 0;
        for (int i = text.indexOf(sub); i >= 0; i = text.indexOf(sub, i + sub.length())) {
            count++;
        }
        return count;
    }
}
