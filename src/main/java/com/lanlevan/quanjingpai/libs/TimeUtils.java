package com.lanlevan.quanjingpai.libs;

/**
 * Clock of the older screens.
 */
public class TimeUtils {

    /**
     * Milliseconds since the epoch.
     */
    public static long getCurrentTime() {
        return System.currentTimeMillis();
    }
}
