/*
 * Runs as a started Service that drives one download-progress notification. Other code sends
 * intents whose action is one of the NOTIFY_* strings, with an optional DATA extra carrying a
 * progress integer or a failure text. onCreate builds a single NotificationCompat.Builder that
 * every later update mutates and reposts under the same id, so each post replaces the previous
 * one. Once onTaskRemoved runs, the notification is cancelled and later commands are ignored.
 */
package com.lanlevan.module.app.update;

import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.lanlevan.module.R;
import com.lanlevan.module.app.DTBaseApplication;

public class NotifyProgressManager extends Service {

    /**
     * Intent actions that onStartCommand dispatches on; any other action does nothing.
     */
    public static final String NOTIFY_SHOW = "com.lanlevan.download.notification.show";
    public static final String NOTIFY_DISMISS = "com.lanlevan.download.notification.dismiss";
    public static final String NOTIFY_FAILED = "com.lanlevan.download.notification.failed";
    public static final String NOTIFY_SUCCESS = "com.lanlevan.download.notification.success";
    public static final String NOTIFY_PROGRESS = "com.lanlevan.download.notification.progress";


    /**
     * Extra key: an int percentage for the progress action, a String for the failure action.
     */
    public static final String DATA = "data";

    /**
     * Set once in onTaskRemoved and never reset in this class, so it blocks commands for the rest
     * of this instance's life.
     */
    private boolean taskRemoved = false;

    String string_appIsDownLoading;
    String string_hasDownLoad;
    String string_download_failed;
    String string_download_success;
    private NotificationManager manager = null;
    private NotificationCompat.Builder mBuilder;
    /**
     * Reuses the drawable resource id as the notification id, so show, update and cancel all
     * address the same notification.
     */
    private int id_notifity = R.mipmap.public_action_download;

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Inserts the application name into the localized "downloading" template.
        string_appIsDownLoading = String.format(getResources().getString(R.string.public_app_detuCamera_Is_downLoading_please_wait), DTBaseApplication.getAppName());
        string_hasDownLoad = getResources().getString(R.string.public_app_hasdownload_);
        string_download_success = getResources().getString(R.string.public_app_download_success);
        string_download_failed = getResources().getString(R.string.public_app_download_failed);
        manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        // Starts as an ongoing, indeterminate bar with "0%" text until the first progress intent
        // arrives.
        mBuilder = new NotificationCompat.Builder(this)
                .setTicker(string_appIsDownLoading)
                .setContentTitle(string_appIsDownLoading)
                .setContentText(string_hasDownLoad + "0%")
                .setSmallIcon(R.mipmap.public_action_download)
                .setOngoing(true)
                .setAutoCancel(true)
                .setProgress(100, 0, true);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null && !taskRemoved) {
            switch (intent.getAction()) {
                case NOTIFY_SHOW://显示
                    show();
                    break;
                case NOTIFY_DISMISS://关闭
                    disMissNotifity();
                    break;
                case NOTIFY_FAILED://失败
                    downLoadFailure(intent.getStringExtra(DATA));
                    break;
                case NOTIFY_SUCCESS://成功
                    downLoadSuccess();
                    break;
                case NOTIFY_PROGRESS://进度
                    // Missing extras default to 0. Values are read against a maximum of 100, so 42
                    // shows a bar at 42 with the text ending "42%".
                    setProgress(intent.getIntExtra(DATA, 0));
                    break;

            }
        }
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onTaskRemoved(Intent rootIntent) {
        Log.d("zgl", "service onTaskRemoved");
        taskRemoved = true;
        // Cancelling here keeps the notification from outliving the removed task.
        manager.cancel(id_notifity);
        super.onTaskRemoved(rootIntent);
    }

    private void show() {
        manager.notify(id_notifity, mBuilder.build());
    }

    private void disMissNotifity() {
        manager.cancel(id_notifity);
    }

    private void setProgress(int progress) {
        // Switching indeterminate off here turns the initial spinner into a real bar on the first
        // progress update.
        mBuilder.setProgress(100, progress, false)
                .setContentText(string_hasDownLoad + progress + "%");
        manager.notify(id_notifity, mBuilder.build());

    }

    private void downLoadSuccess() {
        mBuilder.setContentText(string_download_success);
        manager.notify(id_notifity, mBuilder.build());
        // The success text is posted and then the same id is cancelled immediately.
        disMissNotifity();
    }

    private void downLoadFailure(String data) {
        mBuilder.setContentText(string_download_failed);
        manager.notify(id_notifity, mBuilder.build());
        disMissNotifity();
    }
}
