package com.lanlevan.module.net.util;

import android.net.TrafficStats;
import android.os.SystemClock;

/**
 * Download speed of the device, taken from the received-bytes counter between two calls of
 * startCalculateNetSpeed.
 */
public class TrafficBean {

    private long lastRxBytes = -1;
    private long lastTime;
    private long netSpeed;

    /**
     * Takes a sample; from the second call on, the speed since the previous sample is kept.
     */
    public void startCalculateNetSpeed() {
        long rxBytes = TrafficStats.getTotalRxBytes();
        long now = SystemClock.elapsedRealtime();
        if (lastRxBytes >= 0 && rxBytes >= lastRxBytes && now > lastTime) {
            netSpeed = (rxBytes - lastRxBytes) * 1000 / 1024 / (now - lastTime);
        }
        lastRxBytes = rxBytes;
        lastTime = now;
    }

    /**
     * Speed in KB/s; 0 until two samples were taken.
     */
    public long getNetSpeed() {
        return netSpeed;
    }
}
