package com.lanlevan.dispatch.dispatcher;

/**
 * Registered through CameraDispatcher.setNotificationListener, which discards it if called before
 * start().
 */
public interface CameraNotificationListener {

    /**
     * 相机通知回调
     *
     * @param param 包含的参数
     */
    public void onNotification(NotificationType type, int param);
}
