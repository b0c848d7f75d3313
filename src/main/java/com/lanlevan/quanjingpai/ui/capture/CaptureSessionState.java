/*
 * Keeps two process-wide capture flags, the stop-session flag and the home-stop-support flag, in
 * static fields. Every getter and setter locks on the class object, so a value written on one
 * thread is visible to reads on any other. Each setter logs the new value before storing it.
 */
package com.lanlevan.quanjingpai.ui.capture;

import com.lanlevan.module.libs.LogUtil;

/**
 * 拍摄会话状态管理工具类
 */
public class CaptureSessionState {

    private static final String TAG = CaptureSessionState.class.getSimpleName();

    /**
     * Both flags start false and only change through the setters below; nothing here resets them.
     */
    private static boolean stopSession = false;
    private static boolean supportHomeStopSession = false;

    public static boolean isStopSession() {
        synchronized (CaptureSessionState.class) {
            return stopSession;
        }
    }

    public static void setStopSession(boolean stop) {
        synchronized (CaptureSessionState.class) {
            LogUtil.i(TAG, "setIsStopSession :" + stop);
            stopSession = stop;
        }
    }

    public static boolean isSupportHomeStopSession() {
        synchronized (CaptureSessionState.class) {
            return supportHomeStopSession;
        }
    }

    public static void setSupportHomeStopSession(boolean support) {
        synchronized (CaptureSessionState.class) {
            LogUtil.i(TAG, "setIsSupportHomeStopSession :" + support);
            supportHomeStopSession = support;
        }
    }
}
