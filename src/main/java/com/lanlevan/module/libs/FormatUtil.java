/*
 * Formats a byte count with 1024-based units from B to TB.
 */
package com.lanlevan.module.libs;

import java.util.Locale;

/**
 * Human-readable formatting.
 */
public class FormatUtil {

    private static final String[] UNITS = {"B", "KB", "MB", "GB", "TB"};

    /**
     * A byte count such as "1.50 MB".
     */
    public static String formatFileSize(long size) {
        double value = size;
        int unit = 0;
        // Stops at TB; 1572864 divides twice to 1.5, shown as "1.50 MB"; below 1024 the whole
        // count is printed in B.
        while (value >= 1024 && unit < UNITS.length - 1) {
            value /= 1024;
            unit++;
        }
        return unit == 0 ? size + " B" : String.format(Locale.ENGLISH, "%.2f %s", value, UNITS[unit]);
    }
}
