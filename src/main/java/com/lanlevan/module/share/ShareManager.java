package com.lanlevan.module.share;

import android.app.Activity;
import android.app.ProgressDialog;

/**
 * Older share entry of the module (used by the older fragments): one instance bound to the
 * current activity, holding the progress dialog a share shows while it runs.
 */
public class ShareManager {

    private static ShareManager instance;

    private Activity activity;
    private ProgressDialog progressDialog;

    /**
     * The instance, bound to this activity.
     */
    public static synchronized ShareManager with(Activity activity) {
        if (instance == null) {
            instance = new ShareManager();
        }
        instance.activity = activity;
        return instance;
    }

    public ShareManager setProgressDialog(ProgressDialog progressDialog) {
        this.progressDialog = progressDialog;
        return this;
    }

    public ProgressDialog getProgressDialog() {
        return progressDialog;
    }

    public Activity getActivity() {
        return activity;
    }
}
