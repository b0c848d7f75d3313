/*
 * Receives the result of a live metadata read: the device code and calibration, or a failure.
 */
package com.lanlevan.module.panoplayer;

public interface MediaMetaReaderCallback {
    void onReadMediaMetaFinished(int device, String calibration); // 读完了
    void onReadMediaMetaFailed(); // 读取参数出错了
}
