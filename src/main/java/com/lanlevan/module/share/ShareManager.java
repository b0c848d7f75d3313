/*
 * Sends one ShareResult through the lower-level dtshare manager and writes the outcome back into
 * that same object before it goes to the caller's DTShareCallback. One shared instance follows the
 * latest activity passed to getInstance, and that activity is also used for the dtshare lookup.
 * Call setProgressDialog after getInstance, because a change of activity clears the dialog.
 * Forward onActivityResult so that the dtshare manager can finish platform flows.
 */
package com.lanlevan.module.share;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;

import com.lanlevan.dtshare.core.ShareContent;
import com.lanlevan.module.share.core.DTShareCallback;
import com.lanlevan.module.share.core.ShareResult;
import com.lanlevan.quanjingpai.application.share.core.DTShareResult;

/**
 * The older screens' share engine: a {@link ShareResult} goes out through the current
 * {@link com.lanlevan.dtshare.manager.ShareManager} (platform id = the SHARE_MEDIA ordinal), and
 * its outcome comes back in the result. A given progress dialog shows while a share runs.
 */
public class ShareManager {

    /**
     * Process-wide and created lazily. It is not synchronized, so call it from the main thread.
     */
    private static ShareManager instance;
    private Activity activity;
    private ProgressDialog progressDialog;

    public static ShareManager getInstance(Activity activity) {
        if (instance == null) {
            instance = new ShareManager();
        }
        // A dialog set for an earlier activity is dropped, so it is never shown over a new one.
        if (instance.activity != activity) {
            instance.progressDialog = null;
        }
        instance.activity = activity;
        return instance;
    }

    public static ShareManager with(Activity activity) {
        return getInstance(activity);
    }

    public ShareManager setProgressDialog(ProgressDialog progressDialog) {
        this.progressDialog = progressDialog;
        return this;
    }

    public void share(final ShareResult result, final DTShareCallback callback) {
        // The platform id is the enum ordinal, so reordering SHARE_MEDIA changes which platform
        // receives the share.
        int platform = result.getMedia().ordinal();
        // The bitmap is used when present, otherwise the thumbnail URL. The public ShareResult
        // constructors set only one of the two.
        ShareContent content = result.getThumbBitmap() != null
                ? new ShareContent(platform, result.getTitle(), result.getContent(), result.getUrl(), result.getThumbBitmap())
                : new ShareContent(platform, result.getTitle(), result.getContent(), result.getUrl(), result.getThumbUrl());
        if (progressDialog != null) {
            progressDialog.show();
        }
        com.lanlevan.dtshare.manager.ShareManager.getInstance(activity).share(content, new com.lanlevan.dtshare.core.DTShareCallback() {
            @Override
            public void onSuccess(ShareContent content) {
                finish(DTShareResult.SUCCESS);
            }

            @Override
            public void onError(Error errorCode, ShareContent content) {
                // When offline, the result stays WAIT and onShareSuccess is not called; only
                // onShareError reaches the caller.
                if (errorCode == Error.ERROR_NETWORK_OFFLINE) {
                    hideProgress();
                    if (callback != null) {
                        callback.onShareError(DTShareCallback.Error.ERROR_NETWORK_OFFLINE);
                    }
                } else {
                    // Every other error still reaches onShareSuccess, with the result set to
                    // CANCEL or FAIL.
                    finish(errorCode == Error.CANCEL ? DTShareResult.CANCEL : DTShareResult.FAIL);
                }
            }

            private void finish(DTShareResult outcome) {
                hideProgress();
                result.setResult(outcome);
                if (callback != null) {
                    callback.onShareSuccess(result);
                }
            }
        });
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        com.lanlevan.dtshare.manager.ShareManager.getInstance(activity).onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Dismisses only a dialog that is currently showing, so a second call does nothing.
     */
    private void hideProgress() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }
}
