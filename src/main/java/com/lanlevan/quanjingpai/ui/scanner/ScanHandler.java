package com.lanlevan.quanjingpai.ui.scanner;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.zbar.lib.ZbarManager;
import com.zbar.lib.camera.CameraManager;

/**
 * Decode loop of the old scanner: starts the preview, asks the camera for frames and decodes each
 * one with ZBar inside the crop the activity measured (portrait coordinates, so the frame is
 * turned 90° first). A text goes to {@link ActivityScanner#handleResult(String)}; message 1 asks
 * for the next frame after a result.
 */
final class ScanHandler extends Handler {

    private static final int MSG_FOCUS = 0;
    private static final int MSG_RESTART = 1;
    private static final int MSG_FRAME = 4;

    private final ActivityScanner activity;
    private boolean running = true;

    ScanHandler(ActivityScanner activity) {
        super(Looper.getMainLooper());
        this.activity = activity;
        CameraManager.get().startPreview();
        CameraManager.get().requestAutoFocus(this, MSG_FOCUS);
        CameraManager.get().requestPreviewFrame(this, MSG_FRAME);
    }

    @Override
    public void handleMessage(Message msg) {
        if (!running) {
            return;
        }
        switch (msg.what) {
            case MSG_FOCUS:
                CameraManager.get().requestAutoFocus(this, MSG_FOCUS);
                break;
            case MSG_RESTART:
                CameraManager.get().requestPreviewFrame(this, MSG_FRAME);
                break;
            case MSG_FRAME:
                decode((byte[]) msg.obj, msg.arg1, msg.arg2);
                break;
        }
    }

    private void decode(byte[] data, int width, int height) {
        byte[] rotated = new byte[data.length];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                rotated[x * height + height - y - 1] = data[x + y * width];
            }
        }
        String result = new ZbarManager().decode(rotated, height, width, true, activity.getFrameLeft(),
                activity.getFrameTop(), activity.getFrameWidth(), activity.getFrameHeight());
        if (result != null) {
            activity.handleResult(result);
        } else {
            CameraManager.get().requestPreviewFrame(this, MSG_FRAME);
        }
    }

    /**
     * Stops the loop and the preview; queued messages are dropped.
     */
    void quitSynchronously() {
        running = false;
        CameraManager.get().stopPreview();
        removeCallbacksAndMessages(null);
    }
}
