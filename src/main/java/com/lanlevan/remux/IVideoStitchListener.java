package com.lanlevan.remux;

/**
 * Progress (0 to 100) and result of a photo or video stitch.
 */
public interface IVideoStitchListener {

    void onVideoStitchProgressChanged(int progress);

    void onVideoStitchStateChanged(RetCode retCode);
}
