/*
 * Base for one share provider. The caller sets a ShareContent, calls share() and forwards
 * onActivityResult, and a subclass reports the outcome through onShareSuccess or onShareError.
 * Each of those two posts the DTShareCallback call to the main looper DELAY_MILLIS later but calls
 * the finish listener at once, so the finish listener runs before the callback. The Activity is
 * held weakly, so getActivity() can return null.
 */
package com.lanlevan.dtshare.core;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;

import java.lang.ref.WeakReference;

@SuppressWarnings("unused")
public abstract class AbsShareBase {
    /**
     * Delay in milliseconds before onSuccess or onError reaches the callback.
     */
    public static final int DELAY_MILLIS = 1000;

    private WeakReference<Activity> activityRef;
    private ShareContent shareContent;
    private DTShareCallback callback;
    private ShareFinishListener finishListener;

    public AbsShareBase(DTShareCallback shareCallback, @NonNull Activity activity) {
        this.callback = shareCallback;
        this.activityRef = new WeakReference<>(activity);
    }

    public Activity getActivity() {
        return activityRef.get();
    }

    /**
     * 配置 分享内容
     */
    public AbsShareBase setContent(ShareContent shareContent) {
        this.shareContent = shareContent;
        return this;
    }

    /**
     * 分享完成回调
     */
    public void setShareFinishCallback(ShareFinishListener listener){
        this.finishListener = listener;
    }
    public ShareContent getShareContent() {
        return shareContent;
    }


    /**
     * The callback is posted to the main thread, so this may run on any thread (e.g. a download
     * callback's).
     */
    protected void onShareSuccess(final ShareContent content) {
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.onSuccess(content);
                }
            }
        }, DELAY_MILLIS);

        // Runs synchronously on the caller's thread, about one second before the posted callback
        // fires.
        notifyFinished();
    }

    /**
     * Same posting and ordering as onShareSuccess, with the error and content captured as finals
     * for the Runnable.
     */
    protected void onShareError(final DTShareCallback.Error error, final ShareContent shareContent) {
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.onError(error, shareContent);
                }
            }
        }, DELAY_MILLIS);
        notifyFinished();
    }

    protected void notifyFinished(){
        if (finishListener != null){
            finishListener.onShareFinished();
        }
    }




    public abstract AbsShareBase share();

    public abstract void onActivityResult(int requestCode, int resultCode, Intent data);
}
