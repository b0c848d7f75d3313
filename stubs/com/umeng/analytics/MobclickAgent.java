// Stand-in for UMeng Analytics (not served by Maven Central): MobclickAgent with the members the
// app calls. Nothing is sent anywhere; page events go to logcat.
package com.umeng.analytics;

import android.content.Context;
import android.util.Log;

/**
 * Analytics entry point; a plain stand-in that keeps the settings and logs page events.
 */
public class MobclickAgent {

    private static final String TAG = "MobclickAgent";

    /** The analytics scenario types. */
    public enum EScenarioType {
        E_UM_NORMAL, E_UM_GAME
    }

    private static boolean activityDurationTrack = true;
    private static EScenarioType scenarioType = EScenarioType.E_UM_NORMAL;

    public static void openActivityDurationTrack(boolean open) {
        activityDurationTrack = open;
    }

    public static void setScenarioType(Context context, EScenarioType type) {
        scenarioType = type;
    }

    public static void onPageStart(String page) {
        Log.d(TAG, "page start " + page);
    }

    public static void onPageEnd(String page) {
        Log.d(TAG, "page end " + page);
    }
}
