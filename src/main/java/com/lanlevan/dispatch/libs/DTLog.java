/*
 * Wraps android.util.Log behind a static enabled flag and drops messages with empty text; the two
 * exception helpers turn stack traces into one text block and send it through logError, so they
 * obey the same flag and checks.
 */
package com.lanlevan.dispatch.libs;

import android.text.TextUtils;
import android.util.Log;

/**
 * <p><b>打印日志类</b></p>
 *
 */
public class DTLog {

    private static boolean enabled = true;

    public static void logInfo(String tag, String info) {
        if (enabled) {
            if (!TextUtils.isEmpty(tag) && !TextUtils.isEmpty(info)) {
                Log.i(tag, info);
            }
        }
    }

    public static void logError(String tag, String warn) {
        if (enabled) {
            if (!TextUtils.isEmpty(tag) && !TextUtils.isEmpty(warn)) {
                Log.e(tag, warn);
            }
        }
    }

    /**
     * Unlike the other levels, only the message is checked, so an empty or null tag still reaches
     * Log.w.
     */
    public static void logWarning(String tag, String warn) {
        if (enabled) {
            if (!TextUtils.isEmpty(warn)) {
                if (!TextUtils.isEmpty(warn)) {
                    Log.w(tag, warn);
                }
            }
        }
    }

    /**
     * Writes at info level, not debug, so these lines show up alongside logInfo output.
     */
    public static void logDebug(String tag, String debug) {
        if (enabled) {
            if (!TextUtils.isEmpty(tag) && !TextUtils.isEmpty(debug)) {
                Log.i(tag, debug);
            }
        }
    }

    /**
     * Builds one "\tat <frame>" line per frame, each ending in CRLF, without the throwable's
     * message; an empty stack gives an empty string, which logError then drops.
     */
    public static void logThrowable(String tag, Throwable throwable) {
        if (!TextUtils.isEmpty(tag) && throwable != null && throwable.getStackTrace() != null) {
            String msg = "";
            StackTraceElement[] stackTraceElements = throwable.getStackTrace();
            for (StackTraceElement element : stackTraceElements) {
                msg += "\tat " + element + "\r\n";
            }
            logError(tag, msg);
        }
    }

    /**
     * Starts from getMessage(); a null message becomes the text "null" once a frame is appended,
     * and with no frames the null reaches logError and is dropped.
     */
    public static void logException(String tag, Exception exception) {
        if (!TextUtils.isEmpty(tag) && exception != null) {
            String msg = exception.getMessage();
            StackTraceElement[] stackTraceElements = exception.getStackTrace();
            for (StackTraceElement element : stackTraceElements) {
                msg += "\tat " + element + "\r\n";
            }
            logError(tag, msg);
        }
    }

}
