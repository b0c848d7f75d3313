package com.lanlevan.quanjingpai.ui.live.usb;

/**
 * Receives the outcome of LiveBroadcastManager.createBroadcast. onStreamUrl and onError can arrive
 * on a background thread.
 */
public interface LiveCallback {


    /**
     * 返回流地址
     *
     * @param streamUrl 流地址
     */
    void onStreamUrl(String streamUrl);

    /**
     * 返回错误
     */
    void onError(int errorCode, String message);

    /**
     * 取消
     */
    void onCancel();
}
