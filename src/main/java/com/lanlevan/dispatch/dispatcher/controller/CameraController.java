/*
 * Abstract base for camera controllers. Almost every operation takes a RequestOperator, the type a
 * RequestBuilder hands to its OperatorCallback, and returns the controller so that calls can
 * chain. Subclasses supply each operation. The base provides only shared flags, camera info, a
 * no-op live-stream start, and dispatch, which marks the controller as sent and disposes the
 * operator. A few methods take no operator and act on the controller alone.
 */
package com.lanlevan.dispatch.dispatcher.controller;

import com.lanlevan.dispatch.dispatcher.CameraInfo;
import com.lanlevan.dispatch.dispatcher.DispatcherCallback;
import com.lanlevan.dispatch.dispatcher.CameraNotificationListener;
import com.lanlevan.dispatch.dispatcher.RequestOperator;
import com.lanlevan.dispatch.dispatcher.entity.CountryChannelEnum;
import com.lanlevan.dispatch.dispatcher.entity.ExposureEnum;
import com.lanlevan.dispatch.dispatcher.entity.FrequencyEnum;
import com.lanlevan.dispatch.dispatcher.entity.GsensorEnum;
import com.lanlevan.dispatch.dispatcher.entity.IsoEnum;
import com.lanlevan.dispatch.dispatcher.entity.MovieCyclicRecEnum;
import com.lanlevan.dispatch.dispatcher.entity.PhotoResolutionEnum;
import com.lanlevan.dispatch.dispatcher.entity.PowerOffEnum;
import com.lanlevan.dispatch.dispatcher.entity.QualityEnum;
import com.lanlevan.dispatch.dispatcher.entity.TimelapseEnum;
import com.lanlevan.dispatch.dispatcher.entity.VideoResolutionEnum;
import com.lanlevan.dispatch.dispatcher.entity.WBEnum;
import com.lanlevan.dispatch.dispatcher.entity.WifiFreqEnum;

public abstract class CameraController {

    /**
     * Set to true only by dispatch in this class and never reset here, so it stays true unless a
     * subclass clears it.
     */
    protected boolean sent = false;
    /**
     * ready and locked start false and are never written here, so only subclasses change them.
     */
    protected boolean ready = false;
    protected boolean locked = false;
    /**
     * Unlike the other flags, enabled starts true and is likewise never written by the base.
     */
    protected boolean enabled = true;

    /**
     * Null until a subclass assigns it; nothing in the base sets it.
     */
    protected CameraInfo cameraInfo;

    public abstract CameraController setInt(RequestOperator operator, int index);

    public abstract CameraController setCaptureMode(RequestOperator operator, CameraInfo.CaptureMode captureMode);

    /**
     * The only operation that takes a DispatcherCallback as well as the operator, which gives the
     * subclass a second channel for reporting; entryId is passed through as a plain string.
     */
    public abstract CameraController uploadFirmware(RequestOperator operator, DispatcherCallback callback, String entryId);

    public abstract CameraController setWifiPassword(RequestOperator operator, String password);

    /**
     * setEnabled is abstract and the base never writes the enabled field, so keeping the two in
     * step is up to the subclass.
     */
    public abstract CameraController setEnabled(RequestOperator operator, boolean enabled);

    public abstract CameraController setCountryChannel(RequestOperator operator, CountryChannelEnum countryChannel);

    public abstract CameraController setExposure(RequestOperator operator, ExposureEnum exposure);

    public abstract CameraController setFrequency(RequestOperator operator, FrequencyEnum frequency);

    public abstract CameraController setGsensor(RequestOperator operator, GsensorEnum gsensor);

    public abstract CameraController setIso(RequestOperator operator, IsoEnum iso);

    public abstract CameraController setMovieCyclicRec(RequestOperator operator, MovieCyclicRecEnum movieCyclicRec);

    public abstract CameraController setPhotoResolution(RequestOperator operator, PhotoResolutionEnum photoResolution);

    public abstract CameraController setPowerOff(RequestOperator operator, PowerOffEnum powerOff);

    public abstract CameraController setQuality(RequestOperator operator, QualityEnum quality);

    public abstract CameraController setTimelapse(RequestOperator operator, TimelapseEnum timelapse);

    public abstract CameraController setVideoResolution(RequestOperator operator, VideoResolutionEnum videoResolution);

    public abstract CameraController setWhiteBalance(RequestOperator operator, WBEnum whiteBalance);

    public abstract CameraController setWifiFrequency(RequestOperator operator, WifiFreqEnum wifiFreq);

    public abstract CameraController deleteFile(RequestOperator operator, String path);

    /**
     * A concrete default that ignores every argument and returns this, so subclasses without live
     * streaming need not override it.
     */
    public CameraController startLiveStream(RequestOperator operator, String ssid, String password, String rtmpAddress) {
        return this;
    }

    public abstract CameraController setRecording(RequestOperator operator, boolean enabled);

    /**
     * Takes no operator, so the listener is attached to the controller itself rather than to any
     * single request.
     */
    public abstract CameraController setNotificationListener(CameraNotificationListener listener);

    /**
     * Together with dispatch, one of only two methods that do not return the controller; the
     * subclass derives the URL string from the path without an operator.
     */
    public abstract String getThumbnailUrl(String path);

    /**
     * Non-abstract and overridable; an override that skips super leaves sent unchanged and the
     * operator undisposed.
     */
    public void dispatch(RequestOperator operator) {
        sent = true;
        // sent is set before this call, so it is already true even if disposing throws.
        operator.dispose();
    }

    /**
     * finish, reset, stop and begin take no operator and return the controller, so they change
     * controller state outside any request.
     */
    public abstract CameraController finish();

    public abstract CameraController reset();

    public abstract CameraController requestDeviceInfo(RequestOperator operator);

    public abstract CameraController applyCaptureMode(RequestOperator operator, CameraInfo.CaptureMode captureMode);

    public abstract CameraController applyQuality(RequestOperator operator, QualityEnum quality);

    public abstract CameraController applyText(RequestOperator operator, String text);

    public abstract CameraController applyFlag(RequestOperator operator, boolean flag);

    /**
     * The base does no conversion or range check on the delay; both are left to the subclass.
     */
    public abstract CameraController setDelay(RequestOperator operator, int delayInSeconds);

    public abstract CameraController stop();

    public abstract CameraController requestCalibration(RequestOperator operator);

    /**
     * Integer setters such as setInt, setPosition and setRate get no range check here; any
     * validation belongs to the subclass.
     */
    public abstract CameraController setPosition(RequestOperator operator, int position);

    public abstract CameraController begin();

    public abstract CameraController refreshStatus(RequestOperator operator);

    public abstract CameraController setMicEnabled(RequestOperator operator, boolean enabled);

    public abstract CameraController setRate(RequestOperator operator, int rate);

    public abstract CameraController takePhoto(RequestOperator operator);

    public abstract CameraController setLoopEncoding(RequestOperator operator, boolean enabled);

    public abstract CameraController requestFileList(RequestOperator operator);

    public abstract CameraController setVisible(RequestOperator operator, boolean visible);

    public abstract CameraController formatSdcard(RequestOperator operator);

    public abstract CameraController setBeepEnabled(RequestOperator operator, boolean enabled);

    public abstract CameraController resetToDefaults(RequestOperator operator);

    /**
     * setLocked is abstract, and the base never updates the protected locked field, so the
     * subclass decides whether to mirror it.
     */
    public abstract CameraController setLocked(RequestOperator operator, boolean locked);

    public abstract CameraController requestFirmwareVersion(RequestOperator operator);

    public abstract CameraController setAutoLock(RequestOperator operator, boolean autoLock);

    public abstract CameraController stopSession(RequestOperator operator);

    public abstract CameraController setPersist(RequestOperator operator, boolean persist);

    public abstract CameraController stopViewfinder(RequestOperator operator);

    public abstract CameraController setTenMinuteRecord(RequestOperator operator, boolean enabled);

    public abstract CameraController queryAppStatus(RequestOperator operator);

    /**
     * formatCard and formatSdcard are separate abstract methods; the base does not relate them or
     * route one to the other.
     */
    public abstract CameraController formatCard(RequestOperator operator);

    public abstract CameraController queryBattery(RequestOperator operator);

    public abstract CameraController queryRecordTime(RequestOperator operator);

    public abstract CameraController getFreeSpace(RequestOperator operator);

    public abstract CameraController syncCaptureMode(RequestOperator operator);

    public abstract CameraController stopRecord(RequestOperator operator);

    public abstract CameraController restartCamera(RequestOperator operator);

    public abstract CameraController startTimelapse(RequestOperator operator);

    public abstract CameraController syncCameraClock(RequestOperator operator);

    public abstract CameraController zoomOut(RequestOperator operator);

    public abstract CameraController requestWifiSettings(RequestOperator operator);

    public abstract CameraController checkFirmwareUpdate(RequestOperator operator);

    /**
     * Nothing in the base enforces calling openSession before other operations or stopSession
     * after them; any required order lives in subclasses.
     */
    public abstract CameraController openSession(RequestOperator operator);
}
