/*
 * Default reactions to download events: each hook turns its event into an Intent for the
 * NotifyProgressManager service with a distinct action and, for progress and failure, a "data"
 * extra. AbsAppUpdate calls these hooks and subclasses may override them. onDownLoadAppStart does
 * nothing and installAppError only logs. Failures also show a toast unless the call is silent.
 */
package com.lanlevan.module.app.update;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.lanlevan.module.R;
import com.lanlevan.module.app.DTBaseApplication;
import com.lanlevan.module.libs.LogUtil;

import java.io.File;

/**
 * @description : app gui layer action listener.
 */
public abstract class AppUpdateListener {

    private static final String TAG = "AppUpdateListener";

    /***
     * 网络出错
     */
    protected static final int ERRORCODE_NETERROR = -1;

    /**
     * 解析等自定义出错
     */
    protected static final int ERRORCODE_OTHERSERROR = -100;


    /**
     * 下载开始回调
     */
    public void onDownLoadAppStart() {

    }

    /**
     * 下载进度
     */
    public void onDownLoadAppProgressChanged(int progress) {
        //更新进度条
        Intent notifyIntent = new Intent(DTBaseApplication.getAppContext(), NotifyProgressManager.class);
        notifyIntent.setAction("com.lanlevan.download.notification.progress");
        // Progress travels as an int under "data"; the failure action reuses the same key with a
        // String message.
        notifyIntent.putExtra("data", progress);
        DTBaseApplication.getAppContext().startService(notifyIntent);
    }

    /**
     * 下载完成
     */
    public void onDownLoadAppSucccess(File savedFile) {
        //更新进度图标
        Intent intent = new Intent(DTBaseApplication.getAppContext(), NotifyProgressManager.class);
        // No extra is attached; the service receives only the action.
        intent.setAction("com.lanlevan.download.notification.success");
        DTBaseApplication.getAppContext().startService(intent);
    }

    /**
     * 下载出错
     */
    public void onDownLoadAppError(int errorCode, String errorMsg, boolean isSilence) {
        //更新进度图标
        Intent intent = new Intent(DTBaseApplication.getAppContext(), NotifyProgressManager.class);
        intent.setAction("com.lanlevan.download.notification.failed");
        intent.putExtra("data", errorMsg);
        DTBaseApplication.getAppContext().startService(intent);
        // Silent mode still updates the notification and skips only the toast.
        if (!isSilence) {
            String netError = getContext().getResources().getString(R.string.infoNetworkIsError);
            String downloadError = getContext().getResources().getString(R.string.public_app_file_update_failed);
            // Only ERRORCODE_NETERROR (-1) selects the network text; any other code, including
            // ERRORCODE_OTHERSERROR and the 0 sent by AbsAppUpdate, selects the download-failed
            // text.
            final String text = (errorCode == ERRORCODE_NETERROR) ? netError : downloadError;
            // Download callbacks come on a worker thread: the toast is shown on the main thread.
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(getContext(), text, Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    public void installAppError(String errorMsg) {
        LogUtil.i(TAG, "installAppError:" + errorMsg);
    }

    /**
     * Always the application context, so toasts work without an Activity; this is separate from
     * AbsAppUpdate's getContext.
     */
    private Context getContext() {
        return DTBaseApplication.getAppContext();
    }

}
