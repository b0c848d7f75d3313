/*
 * Background service that checks the storage permission through DPermission once a second,
 * starting immediately. Once the permission is missing, the task stops the service, cancels its
 * timer and relaunches the app's launch activity in a fresh task. onStartCommand replaces any
 * running timer, so repeated starts keep one schedule, and onDestroy cancels it.
 */
package com.lanlevan.quanjingpai.services;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.support.annotation.Nullable;

import com.lanlevan.module.permission.DPermission;

import java.util.Timer;
import java.util.TimerTask;

public class CheckPermissionService extends Service {

    private Timer timer;
    private TimerTask timerTask;

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // Binding is not supported; the service is only started.
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (timer != null) {
            timer.cancel();
        }
        timer = new Timer();
        timerTask = new PermissionCheckTask();
        timer.schedule(timerTask, 0,1000);
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onDestroy() {
        if (timer != null) {
            timer.cancel();
        }
        super.onDestroy();
    }

    private class PermissionCheckTask extends TimerTask{

        @Override
        public void run() {
            //检查权限是否开启，没开就强制重新开启app
            if (!DPermission.isGranted(CheckPermissionService.this, DPermission.PERMISSION_STORAGE)){
                stopSelf();
                Intent intent = getBaseContext().getPackageManager()
                        .getLaunchIntentForPackage(getBaseContext().getPackageName());
                // NEW_TASK is needed to start an activity from a service context, and CLEAR_TASK
                // drops the app's existing activities before the launch activity opens.
                intent
                        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                CheckPermissionService.this.startActivity(intent);
                timer.cancel();
            }
        }
    }
}
