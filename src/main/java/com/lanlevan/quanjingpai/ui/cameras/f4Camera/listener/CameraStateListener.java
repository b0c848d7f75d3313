package com.lanlevan.quanjingpai.ui.cameras.f4Camera.listener;

/**
 * Events of the F4 camera's Bluetooth link. Screens implement the ones they need: the preview the
 * camera events, the settings page the link events.
 */
public interface CameraStateListener {

    default void onCameraReady() {
    }

    default void onCameraConnected() {
    }

    default void onCameraDisconnected() {
    }

    default void onCameraInfo(String info) {
    }

    default void onCameraEvent(int event) {
    }

    default void onCameraPaused() {
    }

    default void onConnecting() {
    }

    default void onConnected() {
    }

    default void onDisconnected() {
    }

    default void onStatusCode(int code) {
    }

    default void onStatusMessage(String message) {
    }
}
