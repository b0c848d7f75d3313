package com.lanlevan.remux;

import android.graphics.Bitmap;

/**
 * Progress (0 to 100) and result of a photo or video stitch; the older API's listeners take them
 * under their older names.
 */
public interface IVideoStitchListener {

    default void onVideoStitchProgressChanged(int progress) {
    }

    default void onVideoStitchStateChanged(RetCode retCode) {
    }

    /**
     * The older API's progress: done out of total.
     */
    default void VideoStitchState(long progress, long total) {
    }

    default void VideoStitchEnd() {
    }

    default void VideoStitchError(int code, String msg) {
    }

    /**
     * Asked, for a picture without calibration, for the lens circle found in it (the older API's
     * descriptor text); null leaves it without.
     */
    default String VideoStitch_FindCircle_CallBack(Bitmap bitmap) {
        return null;
    }
}
