package com.lanlevan.quanjingpai.ui.cameras.f4Camera.packet;

/**
 * Setting packets of the F4 camera, sent over its Bluetooth link.
 */
public final class CameraSettings {

    private static final CameraSettings INSTANCE = new CameraSettings();

    private CameraSettings() {
    }

    public static CameraSettings getInstance() {
        return INSTANCE;
    }

    /**
     * Video quality as the index in the settings list.
     */
    public boolean setVideoQuality(int index) {
        return com.lanlevan.quanjingpai.ui.cameras.f4Camera.control.CameraSettings.getInstance()
                .send(com.lanlevan.quanjingpai.ui.cameras.f4Camera.control.CameraSettings.CMD_VIDEO_QUALITY, index);
    }
}
