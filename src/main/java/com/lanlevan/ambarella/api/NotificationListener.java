package com.lanlevan.ambarella.api;

/**
 * Receives the camera's notifications: type, param and the optional server field.
 */
public interface NotificationListener {
    void onReceive(String type, String param, String server);
}
