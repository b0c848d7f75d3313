/*
 * Stand-in for ijkplayer's debug log (tv.danmaku.ijk.media.player.pragma, not served by Maven
 * Central), over android.util.Log.
 */
package tv.danmaku.ijk.media.player.pragma;

import android.util.Log;

public class DebugLog {

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }

    public static void w(String tag, String msg) {
        Log.w(tag, msg);
    }

    public static void i(String tag, String msg) {
        Log.i(tag, msg);
    }
}
