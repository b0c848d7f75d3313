/*
 * Connects the dispatcher's CameraController contract to the F4 Plus SDK. The constructor
 * initialises the SDK and registers a single notification callback, which turns SDK MsgId events
 * into NotificationType events for whichever CameraNotificationListener is set at that moment.
 * reset() fills the shared CameraInfo with the menu entries and option lists offered for this
 * camera. openSession, requestCalibration and takePhoto each build a DispatchResult tagged with a
 * command number, start the SDK call, pass the result to the RequestOperator and then dispose the
 * operator, with SDK failures converted through RvalCodeMapper. setCaptureMode only updates
 * CameraInfo, finish and begin close the SDK session, stop destroys the SDK, and most other
 * overrides return this and do nothing else.
 */
package com.lanlevan.dispatch.dispatcher.f4plus;

import android.app.Application;
import android.content.Context;

import com.lanlevan.dispatch.dispatcher.CameraInfo;
import com.lanlevan.dispatch.dispatcher.DispatcherCallback;
import com.lanlevan.dispatch.dispatcher.DispatcherError;
import com.lanlevan.dispatch.dispatcher.MenuConfig;
import com.lanlevan.dispatch.dispatcher.CameraNotificationListener;
import com.lanlevan.dispatch.dispatcher.NotificationType;
import com.lanlevan.dispatch.dispatcher.RequestOperator;
import com.lanlevan.dispatch.dispatcher.controller.CameraController;
import com.lanlevan.dispatch.dispatcher.entity.CountryChannelEnum;
import com.lanlevan.dispatch.dispatcher.entity.DispatchResult;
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
import com.lanlevan.dispatch.libs.DTLog;
import com.lanlevan.f4_plus_sdk.api.CommandRequestListener;
import com.lanlevan.f4_plus_sdk.api.F4PlusSdk;
import com.lanlevan.f4_plus_sdk.api.NotificationListener;
import com.lanlevan.f4_plus_sdk.api.OnInitListener;
import com.lanlevan.f4_plus_sdk.enitity.ResultCameraCalibration;
import com.lanlevan.f4_plus_sdk.enitity.ResultWithCaptureParam;
import com.lanlevan.f4_plus_sdk.type.MsgId;
import com.lanlevan.f4_plus_sdk.type.RvalCode;
import com.lanlevan.f4_plus_sdk.upgrade.UpgradeCheckListener;
import com.lanlevan.f4_plus_sdk.upgrade.UpgradeClient;
import com.lanlevan.f4_plus_sdk.upgrade.UpgradeInfo;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.util.ArrayList;

public class F4PlusDispatcher extends CameraController {
    private Context context;
    private F4PlusSdk sdk;
    /**
     * Set by setNotificationListener and read again on every SDK notification, so replacing it
     * takes effect for the next event. It stays null until that setter is called.
     */
    private CameraNotificationListener listener;

    public F4PlusDispatcher(Context context) {
        this.context = context;
        // The cameraInfo field, inherited from CameraController, holds the same object that
        // reset() and setCaptureMode reach through CameraInfo.getInstance(), so writes through
        // either path land in one place.
        this.cameraInfo = CameraInfo.getInstance();
        sdk = F4PlusSdk.getInstance();

        // The application context is cast to Application because init takes that type. A Context
        // whose application context is not an Application would fail here with ClassCastException
        // before any listener is registered.
        F4PlusSdk.init((Application) context.getApplicationContext());

        // Registered once, for the lifetime of this object. Events that arrive before setNotificationListener()
        // sets listener are logged and dropped, not queued.
        sdk.registerNotificationListener(new NotificationListener() {
            @Override
            public void onNotify(MsgId id, int i) {
                if (null != listener) {
                    switch (id) {
                        case NOTIFY_F4PRO_BOOT_SUCCESS:  //升级成功
                            listener.onNotification(NotificationType.FWUPDATE_VERIFY_SUCCESS, 0);
                            break;
                        case NOTIFY_F4PRO_BOOT_FAILED:  //升级失败
                            listener.onNotification(NotificationType.FWUPDATE_VERIFY_FAIL, 0);
                            break;
                        case NOTIFY_START_CAPTURE:  //拍照开始
                            listener.onNotification(NotificationType.CAPTURE_START, 0);
                            break;
                        case NOTIFY_START_RECORD:  //开始录像
                            listener.onNotification(NotificationType.RECORD_START, 0);
                            break;
                        case NOTIFY_STOP_RECORD:   //结束录像
                            listener.onNotification(NotificationType.RECORD_STOP, 0);
                            break;
                        // The battery event is the only one that passes the SDK's integer argument
                        // through. Every other mapped event reports 0 as its value.
                        case NOTIFY_BATTERY:
                            listener.onNotification(NotificationType.BATTERY_VALUE, i);
                            break;
                        case NOTIFY_SD_FULL:
                            listener.onNotification(NotificationType.SD_FULL, 0);
                            break;
                        case NOTIFY_SD_ERROR:
                            listener.onNotification(NotificationType.SD_RUN_ERROR, 0);
                            break;
                        case NOTIFY_DC_IN:
                            listener.onNotification(NotificationType.DC_IN, 0);
                            break;
                        case NOTIFY_DC_OUT:
                            listener.onNotification(NotificationType.DC_OUT, 0);
                            break;
                        // Any MsgId not listed above is ignored, with no log entry, even when a
                        // listener is set.
                        default:
                            break;
                    }
                } else {
                    DTLog.logWarning("F4PlusDispatcher", "mNotificationListener is null !!!");
                }
            }

        });
    }

    @Override
    public CameraController reset() {
        // Each call builds new lists and replaces those held in CameraInfo, so reset can be called
        // more than once. It changes only local option data and never contacts the camera.
        ArrayList<MenuConfig> mMenuConfigs = new ArrayList<>();
        mMenuConfigs.add(MenuConfig.VIDEO_RESOLUTION);
        mMenuConfigs.add(MenuConfig.VIDEO_QUALITY);
        mMenuConfigs.add(MenuConfig.AUDIO);
        mMenuConfigs.add(MenuConfig.VIDEO_LOOPING);
        mMenuConfigs.add(MenuConfig.CYCREC_SWITCH);
        mMenuConfigs.add(MenuConfig.PHOTO_RESOLUTION);
        mMenuConfigs.add(MenuConfig.PHOTO_QUALITY);
        mMenuConfigs.add(MenuConfig.BEEP);
        mMenuConfigs.add(MenuConfig.FREQ);
        mMenuConfigs.add(MenuConfig.POWEROFF);

        mMenuConfigs.add(MenuConfig.MODEL);
        mMenuConfigs.add(MenuConfig.SERIAL);
        mMenuConfigs.add(MenuConfig.FIRMWARE_VERSION);

        mMenuConfigs.add(MenuConfig.SDCARD_FORMAT);
        mMenuConfigs.add(MenuConfig.FACTORY_RESET);
        CameraInfo.getInstance().setMenuConfigs(mMenuConfigs);

        ArrayList<VideoResolutionEnum> mVideoResolutionOptions = new ArrayList<>();
        mVideoResolutionOptions.add(VideoResolutionEnum.RESOLUTION_3040_1520_30P);
        mVideoResolutionOptions.add(VideoResolutionEnum.RESOLUTION_2048_1024_30P);
        CameraInfo.getInstance().setVideoResolutionOptions(mVideoResolutionOptions);

        // The same three quality levels are given both to the primary setter and, below, to
        // setSecondaryQualityOptions. The two lists are separate objects, so changing one does not
        // change the other.
        ArrayList<QualityEnum> mQualityOptions = new ArrayList<>();
        mQualityOptions.add(QualityEnum.PQ_HIGH);
        mQualityOptions.add(QualityEnum.PQ_MID);
        mQualityOptions.add(QualityEnum.PQ_LOW);
        CameraInfo.getInstance().setQualityOptions(mQualityOptions);

        ArrayList<MovieCyclicRecEnum> mMovieCyclicRecOptions = new ArrayList<>();
        mMovieCyclicRecOptions.add(MovieCyclicRecEnum.MOVIE_CYCLICREC_3MIN);
        mMovieCyclicRecOptions.add(MovieCyclicRecEnum.MOVIE_CYCLICREC_5MIN);
        mMovieCyclicRecOptions.add(MovieCyclicRecEnum.MOVIE_CYCLICREC_10MIN);
        CameraInfo.getInstance().setMovieCyclicRecOptions(mMovieCyclicRecOptions);

        ArrayList<PhotoResolutionEnum> mPhotoResolutionOptions = new ArrayList<>();
        mPhotoResolutionOptions.add(PhotoResolutionEnum.RESOLUTION_3040_1520);
        mPhotoResolutionOptions.add(PhotoResolutionEnum.RESOLUTION_2048_1024);
        CameraInfo.getInstance().setPhotoResolutionOptions(mPhotoResolutionOptions);

        ArrayList<QualityEnum> mSecondaryQualityOptions = new ArrayList<>();
        mSecondaryQualityOptions.add(QualityEnum.PQ_HIGH);
        mSecondaryQualityOptions.add(QualityEnum.PQ_MID);
        mSecondaryQualityOptions.add(QualityEnum.PQ_LOW);
        CameraInfo.getInstance().setSecondaryQualityOptions(mSecondaryQualityOptions);

        ArrayList<FrequencyEnum> mFrequencyOptions = new ArrayList<>();
        mFrequencyOptions.add(FrequencyEnum.FR_50HZ);
        mFrequencyOptions.add(FrequencyEnum.FR_60HZ);
        CameraInfo.getInstance().setFrequencyOptions(mFrequencyOptions);

        ArrayList<WifiFreqEnum> mWifiFreqOptions = new ArrayList<>();
        mWifiFreqOptions.add(WifiFreqEnum.FREQ_2_4);
        mWifiFreqOptions.add(WifiFreqEnum.FREQ_5);
        CameraInfo.getInstance().setWifiFreqOptions(mWifiFreqOptions);

        ArrayList<PowerOffEnum> mPowerOffOptions = new ArrayList<>();
        mPowerOffOptions.add(PowerOffEnum.POWER_OFF);
        mPowerOffOptions.add(PowerOffEnum.POWER_3MIN);
        mPowerOffOptions.add(PowerOffEnum.POWER_5MIN);
        mPowerOffOptions.add(PowerOffEnum.POWER_10MIN);
        CameraInfo.getInstance().setPowerOffOptions(mPowerOffOptions);

        return this;
    }

    @Override
    public CameraController setInt(RequestOperator operator, int value) {
        return this;
    }

    @Override
    public CameraController setCaptureMode(RequestOperator operator, CameraInfo.CaptureMode mode) {
        // PLAYBACK is never stored, so CameraInfo keeps its previous mode and the operator is
        // simply released. Any other mode is written to CameraInfo and no SDK call is made. In
        // both branches the operator is disposed without execute being called.
        if (mode == CameraInfo.CaptureMode.PLAYBACK) {
            operator.dispose();
        } else {
            final DispatchResult result = new DispatchResult();
            result.command = 3006;
            DTLog.logInfo("jdoe", "changeMode :" + mode);
            CameraInfo.getInstance().setCaptureMode(mode);
            operator.dispose();
        }
        return this;
    }

    @Override
    public CameraController uploadFirmware(RequestOperator operator, DispatcherCallback callback, String value) {
        return this;
    }

    @Override
    public CameraController setCountryChannel(RequestOperator operator, CountryChannelEnum value) {
        return this;
    }

    @Override
    public CameraController setExposure(RequestOperator operator, ExposureEnum value) {
        return this;
    }

    @Override
    public CameraController setFrequency(RequestOperator operator, FrequencyEnum value) {
        return this;
    }

    @Override
    public CameraController setGsensor(RequestOperator operator, GsensorEnum value) {
        return this;
    }

    @Override
    public CameraController setIso(RequestOperator operator, IsoEnum value) {
        return this;
    }

    @Override
    public CameraController setMovieCyclicRec(RequestOperator operator, MovieCyclicRecEnum value) {
        return this;
    }

    @Override
    public CameraController setPhotoResolution(RequestOperator operator, PhotoResolutionEnum value) {
        return this;
    }

    @Override
    public CameraController setPowerOff(RequestOperator operator, PowerOffEnum value) {
        return this;
    }

    @Override
    public CameraController setQuality(RequestOperator operator, QualityEnum value) {
        return this;
    }

    @Override
    public CameraController setTimelapse(RequestOperator operator, TimelapseEnum value) {
        return this;
    }

    @Override
    public CameraController setVideoResolution(RequestOperator operator, VideoResolutionEnum value) {
        return this;
    }

    @Override
    public CameraController setWhiteBalance(RequestOperator operator, WBEnum value) {
        return this;
    }

    @Override
    public CameraController setWifiFrequency(RequestOperator operator, WifiFreqEnum value) {
        return this;
    }

    @Override
    public CameraController deleteFile(RequestOperator operator, String value) {
        return this;
    }

    @Override
    public CameraController setRecording(RequestOperator operator, boolean value) {
        return this;
    }

    @Override
    public CameraController setNotificationListener(CameraNotificationListener listener) {
        // A null argument is accepted. After it, notifications are logged as warnings and dropped
        // again, exactly as before the first call.
        this.listener = listener;
        return this;
    }

    @Override
    public String getThumbnailUrl(String identifier) {
        // Returns null for every identifier, so callers receive no URL from this controller.
        return null;
    }

    @Override
    public CameraController finish() {
        //关闭session
        sdk.stopSession(null);
        return this;
    }

    @Override
    public CameraController requestDeviceInfo(RequestOperator operator) {
        return this;
    }

    @Override
    public CameraController setDelay(RequestOperator operator, int delay) {
        return this;
    }

    @Override
    public CameraController applyCaptureMode(RequestOperator operator, CameraInfo.CaptureMode mode) {
        return this;
    }

    @Override
    public CameraController applyQuality(RequestOperator operator, QualityEnum value) {
        return this;
    }

    @Override
    public CameraController applyText(RequestOperator operator, String value) {
        return this;
    }

    @Override
    public CameraController applyFlag(RequestOperator operator, boolean value) {
        return this;
    }

    @Override
    public CameraController stop() {
        // Unlike finish(), which only closes the session, this calls destroy on the SDK instance
        // obtained in the constructor.
        sdk.destroy();

        return this;
    }

    @Override
    public CameraController requestCalibration(RequestOperator operator) {
        // Reads the camera calibration. command 1002 tags the request, and on failure the same
        // number is copied into failedCommand.
        final DispatchResult result = new DispatchResult();
        result.command = 1002;
        F4PlusSdk.getInstance().getCameraCalibration(new CommandRequestListener<ResultCameraCalibration>() {
            @Override
            public void onSuccess(ResultCameraCalibration resultBase) {
                super.onSuccess(resultBase);
                result.errorCode = DispatcherError.ErrorEnum.SUCCESS;
                // On success the calibration param is stored in cameraInfo and errorCode becomes
                // SUCCESS. On failure cameraInfo is left unchanged and only the result fields are
                // set.
                cameraInfo.setCalibration(resultBase.getParam());
            }

            @Override
            public void onFailure(RvalCode rvalCode) {
                super.onFailure(rvalCode);
                result.failedCommand = 1002;
                result.errorCode = RvalCodeMapper.toErrorEnum(rvalCode);
            }
        });
        // execute receives the same result object that the callbacks write into. Its errorCode and
        // failedCommand reflect the outcome only if a callback has run before this line.
        operator.execute(result);
        operator.dispose();
        return this;
    }

    @Override
    public CameraController setPosition(RequestOperator operator, int position) {
        return this;
    }

    @Override
    public CameraController setWifiPassword(RequestOperator operator, String value) {
        return this;
    }

    @Override
    public CameraController setEnabled(RequestOperator operator, boolean value) {
        return this;
    }

    @Override
    public CameraController begin() {
        // Stops any open session rather than starting one; this is the same call as finish(). The
        // connection itself is made by openSession().
        sdk.stopSession(null);
        return this;
    }

    @Override
    public CameraController refreshStatus(RequestOperator operator) {
        return this;
    }

    @Override
    public CameraController setRate(RequestOperator operator, int rate) {
        return this;
    }

    @Override
    public CameraController setMicEnabled(RequestOperator operator, boolean value) {
        return this;
    }

    @Override
    public CameraController takePhoto(RequestOperator operator) {
        final DispatchResult result = new DispatchResult();
        result.command = 3004;
        F4PlusSdk.getInstance().capture(new CommandRequestListener<ResultWithCaptureParam>() {
            @Override
            public void onSuccess(ResultWithCaptureParam resultBase) {
                super.onSuccess(resultBase);
                result.errorCode = DispatcherError.ErrorEnum.SUCCESS;
                // The array always has four slots. Slots beyond the number of returned captures
                // stay null. For example, two captures with paths p1 and p2 give the array [p1,
                // p2, null, null].
                String[] paths = new String[4];
                for (int i = 0; i < resultBase.getParam().size(); i++) {
                    paths[i] = resultBase.getParam().get(i).getPath();
                }

                Gson gson = new GsonBuilder().enableComplexMapKeySerialization().create();
                // Gson writes the array as a single JSON array string, with unused slots as null,
                // for example ["p1","p2",null,null]. That string replaces the captured path held
                // in cameraInfo.
                String path = gson.toJson(paths);
                cameraInfo.setCapturedFilePath(path);
            }

            @Override
            public void onFailure(RvalCode rvalCode) {
                super.onFailure(rvalCode);
                // failedCommand is set only on this path. On success it keeps whatever default
                // DispatchResult gives it.
                result.failedCommand = 3004;
                result.errorCode = RvalCodeMapper.toErrorEnum(rvalCode);
            }
        });

        // As in requestCalibration(), the result passed to execute carries the outcome only if the capture
        // callback has already run.
        operator.execute(result);
        operator.dispose();
        return this;
    }

    @Override
    public CameraController setLoopEncoding(RequestOperator operator, boolean value) {
        return this;
    }

    @Override
    public CameraController requestFileList(RequestOperator operator) {
        return this;
    }

    @Override
    public CameraController setVisible(RequestOperator operator, boolean value) {
        return this;
    }

    @Override
    public CameraController formatSdcard(RequestOperator operator) {
        return this;
    }

    @Override
    public CameraController setBeepEnabled(RequestOperator operator, boolean value) {
        return this;
    }

    @Override
    public CameraController resetToDefaults(RequestOperator operator) {
        return this;
    }

    @Override
    public CameraController setLocked(RequestOperator operator, boolean value) {
        return this;
    }

    @Override
    public CameraController requestFirmwareVersion(RequestOperator operator) {
        return this;
    }

    @Override
    public CameraController setAutoLock(RequestOperator operator, boolean value) {
        return this;
    }

    @Override
    public CameraController stopSession(RequestOperator operator) {
        return this;
    }

    @Override
    public CameraController setPersist(RequestOperator operator, boolean value) {
        return this;
    }

    @Override
    public CameraController stopViewfinder(RequestOperator operator) {
        return this;
    }

    @Override
    public CameraController setTenMinuteRecord(RequestOperator operator, boolean value) {
        return this;
    }

    @Override
    public CameraController queryAppStatus(RequestOperator operator) {
        return this;
    }

    @Override
    public CameraController formatCard(RequestOperator operator) {
        return this;
    }

    @Override
    public CameraController queryBattery(RequestOperator operator) {
        return this;
    }

    @Override
    public CameraController queryRecordTime(RequestOperator operator) {
        return this;
    }

    @Override
    public CameraController getFreeSpace(RequestOperator operator) {
        return this;
    }

    @Override
    public CameraController syncCaptureMode(RequestOperator operator) {
        return this;
    }

    @Override
    public CameraController stopRecord(RequestOperator operator) {
        return this;
    }

    @Override
    public CameraController restartCamera(RequestOperator operator) {
        return this;
    }

    @Override
    public CameraController startTimelapse(RequestOperator operator) {
        return this;
    }

    @Override
    public CameraController syncCameraClock(RequestOperator operator) {
        return this;
    }

    @Override
    public CameraController zoomOut(RequestOperator operator) {
        return this;
    }

    @Override
    public CameraController requestWifiSettings(RequestOperator operator) {
        return this;
    }

    @Override
    public CameraController checkFirmwareUpdate(RequestOperator operator) {
        //检查升级
        UpgradeClient.getInstance().checkUpgrade(new UpgradeCheckListener() {
            @Override
            public void onUpgradeFound(UpgradeInfo upgradeInfo, String s) {

            }

            @Override
            public void onUpgradeRequired(UpgradeInfo upgradeInfo, String s) {

            }

            @Override
            public void onNoUpgrade() {

            }

            @Override
            public void onCheckFailed(String s) {

            }
        }, null);
        return this;
    }

    @Override
    public CameraController openSession(RequestOperator operator) {
        // Connects to the camera. command 3015 tags the request, and on failure the same number is
        // copied into failedCommand.
        final DispatchResult result = new DispatchResult();
        result.command = 3015;
        //连接到摄像头
        sdk.connect(new OnInitListener() {
            @Override
            public void onSuccess() {
                // Only errorCode is set on success. failedCommand keeps its default value.
                result.errorCode = DispatcherError.ErrorEnum.SUCCESS;
            }

            @Override
            public void onFailure(RvalCode rvalCode) {
                result.failedCommand = 3015;
                // The null check is needed because RvalCodeMapper switches on its argument, and a
                // switch on a null enum throws NullPointerException. A connect failure with no
                // code is therefore reported as READ_TIMEOUT.
                if (null != rvalCode) {
                    result.errorCode = RvalCodeMapper.toErrorEnum(rvalCode);
                } else {
                    result.errorCode = DispatcherError.ErrorEnum.READ_TIMEOUT;
                }
            }
        });
        // As in requestCalibration(), execute sees the connect outcome only if a callback has already filled in
        // result.
        operator.execute(result);
        operator.dispose();
        return this;
    }
}
