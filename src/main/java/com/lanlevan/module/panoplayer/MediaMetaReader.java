/*
 * Reads live-stream metadata away from the calling thread and reports it back through a
 * MediaMetaReaderCallback. getLiveMetaInfo packs the path and time into a message for a worker
 * HandlerThread. The worker asks MediaMetaManager and posts a finish or failed message to
 * uiHandler, whose callback unpacks the device and calibration and calls the stored callback. The
 * single instance, its worker thread and the one callback field are shared by every request.
 */
package com.lanlevan.module.panoplayer;

import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

import com.lanlevan.mediameta.LiveMediaInfo;
import com.lanlevan.mediameta.MediaMetaManager;

public class MediaMetaReader {
    private static final String TAG = MediaMetaReader.class.getSimpleName();
    private static MediaMetaReader mediaMetaReader;
    /**
     * Each getLiveMetaInfo call replaces this field, so replies still pending for an earlier
     * request go to the latest callback.
     */
    public MediaMetaReaderCallback mediaMetaReaderCallback;

    private Handler uiHandler = new Handler();

    private static final int WHAT_READ_LIVE = 1;
    private static final int WHAT_READ_LIVE_FINISH = 2;
    private static final int WHAT_READ_LIVE_FAILED = 3;

    private Handler.Callback uiHandlerCallback = new Handler.Callback() {
        @Override
        public boolean handleMessage(Message message) {
            switch (message.what) {
            case WHAT_READ_LIVE_FINISH:
                Bundle bundle = message.getData();
                if (bundle != null) {
                    int device = 0;
                    if (bundle.containsKey("device")) {
                        // The worker stores the device as a string in the bundle, so it is parsed
                        // back to an int here; without the key the device stays 0.
                        device = Integer.parseInt(bundle.getString("device"));
                    }

                    String calibration = null;
                    if (bundle.containsKey("calibration")) {
                        calibration = bundle.getString("calibration");
                    }

                    if (null != mediaMetaReaderCallback) {

                        mediaMetaReaderCallback.onReadMediaMetaFinished(device, calibration);
                    }

                } else {
                    if (null != mediaMetaReaderCallback) {
                        mediaMetaReaderCallback.onReadMediaMetaFinished(0, null);
                    }
                }

                break;
            case WHAT_READ_LIVE_FAILED:
                if (null != mediaMetaReaderCallback) {
                    mediaMetaReaderCallback.onReadMediaMetaFailed();
                }
                break;
            default:
                break;
            }
            return false;
        }
    };

    private Handler.Callback subHandlerCallback = new Handler.Callback() {
        @Override
        public boolean handleMessage(Message message) {
            switch (message.what) {
            case WHAT_READ_LIVE:
                Bundle bundle = message.getData();
                if (bundle != null) {
                    String path = bundle.getString("path");
                    long seekTime = bundle.getLong("microsecond");
                    // This runs on the worker thread, so a slow read here does not block the
                    // thread that created uiHandler.
                    LiveMediaInfo mediaInfo = mediaMetaManager.getLiveMetaInfo(path, seekTime);
                    if (mediaInfo == null) {
                        uiHandler.sendEmptyMessage(WHAT_READ_LIVE_FAILED);
                    } else {
                        Message uiMsg = new Message();
                        uiMsg.what = WHAT_READ_LIVE_FINISH;
                        // Copies the request bundle, so the reply also carries path and
                        // microsecond alongside device and calibration.
                        Bundle uiB = new Bundle(bundle);
                        uiB.putString("device", mediaInfo.getPlayerDevive());
                        uiB.putString("calibration", mediaInfo.getCalibration());
                        uiMsg.setData(uiB);
                        uiHandler.sendMessage(uiMsg);
                    }
                } else {
                    uiHandler.sendEmptyMessage(WHAT_READ_LIVE_FINISH);
                }
                break;
            }
            return false;
        }
    };

    private MediaMetaManager mediaMetaManager;
    private HandlerThread handlerThread;
    private Handler subHandler;

    public static MediaMetaReader get() {
        if (mediaMetaReader == null) {
            synchronized (MediaMetaReader.class) {
                if (mediaMetaReader == null) {
                    mediaMetaReader = new MediaMetaReader();
                }
            }
        }

        return mediaMetaReader;
    }

    public MediaMetaManager getMediaMetaManager() {
        return mediaMetaManager;
    }

    // 获取直播流的元数据
    public void getLiveMetaInfo(String path, long microsecond, MediaMetaReaderCallback mediaMetaReaderCallback) {
        this.mediaMetaReaderCallback = mediaMetaReaderCallback;
        // If the worker is gone, this replies at once with an empty finish message. getData then
        // yields an empty Bundle, so the callback gets device 0 and a null calibration.
        if (null == handlerThread || !handlerThread.isAlive()) {
            uiHandler.sendEmptyMessage(WHAT_READ_LIVE_FINISH);
            return;
        }

        Message message = new Message();
        message.what = WHAT_READ_LIVE;
        Bundle bundle = new Bundle();
        bundle.putString("path", path);
        bundle.putLong("microsecond", microsecond);
        message.setData(bundle);
        subHandler.sendMessage(message);
    }

    private MediaMetaReader() {
        mediaMetaManager = MediaMetaManager.getInstance();
        handlerThread = new HandlerThread("subHandlerThread");
        handlerThread.start();
        // Binds to the looper of whichever thread first calls get(), so callbacks run there. The
        // Handler constructor fails on a thread without a looper.
        uiHandler = new Handler(uiHandlerCallback);
        // Ties this handler to the started worker's looper; getLooper waits until the thread has
        // one.
        subHandler = new Handler(handlerThread.getLooper(), subHandlerCallback);
    }

}
