// Stand-in for Twitter Kit core (not served by Maven Central): Logger.
package com.twitter.sdk.android.core;

import android.util.Log;

/**
 * The kit's log, written to the Android log.
 */
public class Logger {

    public void e(String tag, String message) {
        Log.e(tag, message);
    }
}
