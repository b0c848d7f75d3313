// Stand-in for UMeng Social SDK (not served by Maven Central): Config, the SDK's global settings.
package com.umeng.socialize;

import android.app.Dialog;

/**
 * Global settings of the SDK.
 */
public class Config {

    /**
     * Dialog the SDK shows while it works.
     */
    public static Dialog dialog;
}
