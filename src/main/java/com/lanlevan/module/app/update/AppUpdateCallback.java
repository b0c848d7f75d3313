package com.lanlevan.module.app.update;

/**
 * Hears when an app update begins (the new-version dialog is shown) and ends (download done or
 * failed).
 */
public interface AppUpdateCallback {

    void appUpdateStart();

    void appUpdateFinish();
}
