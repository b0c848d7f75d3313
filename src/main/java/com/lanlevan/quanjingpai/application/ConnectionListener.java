package com.lanlevan.quanjingpai.application;

import com.lanlevan.dispatch.camera.BaseCamera;

/**
 * 相机网络连接监听 接口
 */
public interface ConnectionListener {
    /**
     * 相机连接成功回调
     */
    void onConnected(BaseCamera camera, String ssid);

    /**
     * 断开相机连接
     */
    void onDisconnected();
}
