package com.lanlevan.quanjingpai.hardware.camera;

import com.lanlevan.quanjingpai.ui.connect.NetControl;

/**
 * A camera model of the older connect/preview/settings screens: its identity (name, model, upload
 * index, Wi-Fi name prefixes and protocol port), the live preview player XML, and the session
 * state the screens keep on it (capture mode, camera state, calibration, connected).
 */
public abstract class ICamera {

    /**
     * What the camera is set to capture; RECORDING while a video is being recorded.
     */
    public enum CaptureMode {
        PIC, RECORD, RECORDING
    }

    /**
     * What the camera is doing.
     */
    public enum CameraState {
        IDLE, RECORD, TAKEPHOTO
    }

    private final com.lanlevan.sp.hardware.ICamera device;
    private final CameraEntry type;
    private final int port;
    private CaptureMode captureMode = CaptureMode.PIC;
    private CameraState cameraState = CameraState.IDLE;
    private String calibration;
    private boolean connected;

    /**
     * @param device the camera description of the protocol layer (SSIDs, preview, player XML)
     * @param port   TCP port the camera answers on, used to check that it is there
     */
    protected ICamera(com.lanlevan.sp.hardware.ICamera device, CameraEntry type, int port) {
        this.device = device;
        this.type = type;
        this.port = port;
    }

    public String getName() {
        return device.getDisplayName();
    }

    public CameraEntry getCameraType() {
        return type;
    }

    public CameraEntry getCameraEntry() {
        return type;
    }

    public int getDeviceIndex() {
        return device.getDeviceIndex();
    }

    public long getId() {
        return getDeviceIndex();
    }

    public int getPort() {
        return port;
    }

    public String getDeviceInfo() {
        return getName() + "@" + NetControl.getInstance().getCameraIp() + ":" + port;
    }

    /**
     * Whether the Wi-Fi network name belongs to this model.
     */
    public boolean isCameraSsid(String ssid) {
        return device.isCameraDeviceBySsid(ssid);
    }

    public String getPhotoPreviewXml() {
        return device.getPreviewXmlConfigContent();
    }

    public String getRecordPreviewXml() {
        return device.getPreviewXmlConfigContent();
    }

    public CaptureMode getCaptureMode() {
        return captureMode;
    }

    public void setCaptureMode(CaptureMode captureMode) {
        this.captureMode = captureMode;
    }

    public CameraState getCameraState() {
        return cameraState;
    }

    public void setCameraState(CameraState cameraState) {
        this.cameraState = cameraState;
    }

    public String getCalibration() {
        return calibration;
    }

    /**
     * Keeps the calibration written to (or read from) the camera.
     */
    public void setCalibration(String calibration) {
        this.calibration = calibration;
    }

    public boolean isCalibrationWritten() {
        return calibration != null;
    }

    public boolean isConnected() {
        return connected;
    }

    public void setConnected(boolean connected) {
        this.connected = connected;
    }
}
