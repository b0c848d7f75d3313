// Stand-in for UMeng Online Config (not served by Maven Central): OnlineConfigAgent. There is no
// config server here, so no parameter is ever fetched; getConfigParams reads the local parameter
// store (empty unless something put values there), and callers fall back to their defaults.
package com.umeng.onlineconfig;

import android.content.Context;

/**
 * Remote configuration parameters, read from the local store.
 */
public class OnlineConfigAgent {

    private static final String PREFS_NAME = "onlineconfig_agent_online_setting";
    private static final OnlineConfigAgent INSTANCE = new OnlineConfigAgent();

    public static OnlineConfigAgent getInstance() {
        return INSTANCE;
    }

    /**
     * Would fetch the parameters from the config server; there is none, so the store is kept.
     */
    public void updateOnlineConfig(Context context) {
    }

    /**
     * The stored value of a parameter, "" when there is none.
     */
    public String getConfigParams(Context context, String key) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).getString(key, "");
    }
}
