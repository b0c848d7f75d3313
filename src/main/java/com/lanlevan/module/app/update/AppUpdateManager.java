package com.lanlevan.module.app.update;

import android.content.Context;

/**
 * Holds the update engine of the chosen {@link UpdateStrategy} and the screen its dialogs and
 * toasts are shown on.
 */
public class AppUpdateManager {

    private static AppUpdateManager instance;

    private Context context;
    private UpdateStrategy updateStrategy = UpdateStrategy.detu;
    private AbsAppUpdate appUpdate;

    private AppUpdateManager() {
    }

    public static synchronized AppUpdateManager getInstance() {
        if (instance == null) {
            instance = new AppUpdateManager();
        }
        return instance;
    }

    /**
     * The screen that shows the update dialogs.
     */
    public AppUpdateManager setContext(Context context) {
        this.context = context;
        return this;
    }

    public Context getContext() {
        return context;
    }

    /**
     * Switches the engine; the same strategy keeps the current engine and its state.
     */
    public AppUpdateManager setUpdateStrategy(UpdateStrategy strategy) {
        if (appUpdate == null || strategy != updateStrategy) {
            updateStrategy = strategy;
            appUpdate = strategy == UpdateStrategy.bugly ? new BuglyUpdate() : new DetuAppUpdate();
            appUpdate.init();
        }
        return this;
    }

    public AbsAppUpdate getAppUpdate() {
        return setUpdateStrategy(updateStrategy).appUpdate;
    }
}
