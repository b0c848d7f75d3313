package com.lanlevan.quanjingpai.ui.fetch;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.lanlevan.quanjingpai.application.db.camera.DBImportHelper.DataImport;

/**
 * Brings the download thread's reports to the main thread: 1 a task changed, 2 all are done.
 */
class DownloadHandler extends Handler {

    DownloadHandler() {
        super(Looper.getMainLooper());
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what == 1) {
            DownloadManager.notifyTaskChanged((DataImport) msg.obj);
        } else if (msg.what == 2) {
            DownloadManager.notifyFinished();
        }
    }
}
