package com.lanlevan.quanjingpai.hardware.camera;

import android.net.Uri;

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

    /**
     * Player XML of the live view: the device's stream address with its host set to the camera's
     * address (the Wi-Fi DHCP server).
     */
    public String getPhotoPreviewXml() {
        Uri uri = Uri.parse(device.getPreviewUrl());
        String authority = NetControl.getInstance().getCameraIp() + (uri.getPort() > 0 ? ":" + uri.getPort() : "");
        String url = uri.buildUpon().encodedAuthority(authority).build().toString();
        return String.format(device.getPlayerXmlConfigContent(), "", "video", url, device.getPlayImageDevice());
    }

    public String getRecordPreviewXml() {
        return getPhotoPreviewXml();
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

    /**
     * The model's upload index, which the older player and album screens call its type.
     */
    public int getType() {
        return device.getDeviceIndex();
    }

    /**
     * The camera's number among the models (its upload index).
     */
    public String getSerialNumber() {
        return String.valueOf(getType());
    }

    /**
     * The player XML that plays the camera's (or a local) file at the url.
     */
    public String getPlayUrl(String url) {
        boolean video = com.lanlevan.quanjingpai.libs.MediaTypeChecker.isVideo(url);
        if (device != null) {
            return video ? device.getPlayVideoXmlConfigContent(url) : device.getPlayPhotoXmlConfigContent(url);
        }
        return String.format(com.lanlevan.quanjingpai.application.XmlTemplates.getTemplate(), "", video ? "video" : "sphere", url, 2002);
    }

    /**
     * Deletes the file on the camera (the Novatek HTTP protocol).
     */
    public void deleteFile(CameraFile file, final CameraFileCallback callback) {
        com.lanlevan.sp.SpSdk.getInstance().delFile(file.getFpath(), new com.lanlevan.sp.SpResponseListener() {
            @Override
            public void onSuccess(int id, int status, Object data) {
                callback.onSuccess();
            }

            @Override
            public void onError(int id, int code) {
                callback.onFailure();
            }
        });
    }
}
