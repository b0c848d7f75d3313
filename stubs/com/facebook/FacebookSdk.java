/*
 * Stand-in for the Facebook Android SDK (a sign-in and analytics service, not rebuilt here):
 * only the members the app calls. Initialising keeps a flag and talks to no server.
 */
package com.facebook;

import android.content.Context;

public final class FacebookSdk {
    private static volatile Context applicationContext;

    private FacebookSdk() {
    }

    public static synchronized void sdkInitialize(Context context) {
        applicationContext = context.getApplicationContext();
    }

    public static boolean isInitialized() {
        return applicationContext != null;
    }
}
