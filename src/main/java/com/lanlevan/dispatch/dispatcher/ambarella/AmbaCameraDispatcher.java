/*
 * Adapts the generic CameraController operations to AmbaSdk requests and turns each reply into a
 * DispatchResult handed to a RequestOperator. A typical operation builds a result with its request
 * code, sends one or more SDK commands whose listeners fill in the outcome and store accepted or
 * read values in the CameraInfo singleton, then calls execute (or executeWithoutCheck) and dispose
 * on the operator. Small to-Setting helpers turn enums into the camera's setting strings, and
 * parse helpers turn the strings back when refreshStatus() reads all settings. Camera
 * notifications arrive through one listener registered in the constructor and are forwarded to the
 * CameraNotificationListener given to setNotificationListener, until finish() or stop()
 * unregisters it.
 */
package com.lanlevan.dispatch.dispatcher.ambarella;

import android.content.Context;

import com.lanlevan.ambarella.api.AmbaSdk;
import com.lanlevan.ambarella.api.CameraSettingState;
import com.lanlevan.ambarella.api.CommandRequestListener;
import com.lanlevan.ambarella.api.FileSendListener;
import com.lanlevan.ambarella.api.NotificationListener;
import com.lanlevan.ambarella.api.OnInitializeListener;
import com.lanlevan.ambarella.enitity.AResAllSetting;
import com.lanlevan.ambarella.enitity.AResBase;
import com.lanlevan.ambarella.enitity.AResBatteryLevel;
import com.lanlevan.ambarella.enitity.AResDeviceInfo;
import com.lanlevan.ambarella.enitity.AResLs;
import com.lanlevan.ambarella.enitity.AResParam;
import com.lanlevan.ambarella.enitity.AResSetSetting;
import com.lanlevan.ambarella.enitity.AResSetting;
import com.lanlevan.ambarella.type.EnumPowerSource;
import com.lanlevan.ambarella.type.EnumSetting;
import com.lanlevan.ambarella.type.EnumSpace;
import com.lanlevan.ambarella.type.RvalCode;
import com.lanlevan.dispatch.dispatcher.CameraInfo;
import com.lanlevan.dispatch.dispatcher.CameraInfoStore;
import com.lanlevan.dispatch.dispatcher.DispatcherCallback;
import com.lanlevan.dispatch.dispatcher.DispatcherError;
import com.lanlevan.dispatch.dispatcher.MenuConfig;
import com.lanlevan.dispatch.dispatcher.CameraNotificationListener;
import com.lanlevan.dispatch.dispatcher.NotificationType;
import com.lanlevan.dispatch.dispatcher.RequestOperator;
import com.lanlevan.dispatch.dispatcher.controller.CameraController;
import com.lanlevan.dispatch.dispatcher.entity.BatteryInfo;
import com.lanlevan.dispatch.dispatcher.entity.BatteryStateEnum;
import com.lanlevan.dispatch.dispatcher.entity.CountryChannelEnum;
import com.lanlevan.dispatch.dispatcher.entity.DeviceInfo;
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
import com.lanlevan.dispatch.libs.DateUtils;
import com.lanlevan.module.libs.MediaUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Drives the camera through AmbaSdk for CameraController. Each operation fills a DispatchResult:
 * command carries the request code, failedCommand is set to a code only on failure, and errorCode is
 * SUCCESS, the mapped camera return value, or READ_TIMEOUT when a failure arrives without a reply
 * object. Values read from the camera are cached in the CameraInfo singleton.
 */
public class AmbaCameraDispatcher extends CameraController {

    /**
     * Tag passed to most DTLog calls here; a few calls pass their own literal tag instead, so
     * filtering logs by this tag alone misses them.
     */
    private final String logTag = AmbaCameraDispatcher.class.getSimpleName();
    /**
     * Does two jobs: it is a notification type in the switch below and the JSON field read from
     * put_file_complete and put_file_fail payloads. It can be a case label because it is a final
     * field set from a string constant, which makes it a compile-time constant; making it
     * non-final or computing it would stop the switch compiling.
     */
    private final String bytesReceivedKey = "bytes received";
    private final String md5Key = "md5sum";
    /**
     * Kept only so syncCaptureMode() can open CameraInfoStore to read the capture mode saved on
     * the phone.
     */
    private Context context;
    /**
     * Receiver of translated notifications. It is null until setNotificationListener is called,
     * and onReceive reads it afresh on each notification, so replacing it takes effect for the
     * next one.
     */
    private CameraNotificationListener callback;
    /**
     * One listener instance for the whole dispatcher: the constructor registers this exact object
     * and finish() and stop() unregister the same object, so it must not be replaced by a new
     * instance between those calls.
     */
    NotificationListener notificationListener = new NotificationListener() {
        @Override
        public void onReceive(String type, String param, String server) {
            // The null check sits outside the switch, so with no callback even the put_file
            // payloads are neither parsed nor checked.
            if (callback != null) {
                DTLog.logInfo("notification :", type);
                // Each recognised type string maps to exactly one NotificationType. All types
                // except bytes received and the two put_file types pass 0 as the value; any
                // unrecognised type reaches the default branch and is dropped without a log line
                // beyond the one above.
                switch (type) {
                    case "record_start":
                        callback.onNotification(NotificationType.RECORD_START, 0);
                        break;
                    case "record_stop":
                        callback.onNotification(NotificationType.RECORD_STOP, 0);
                        break;
                    case "capture_start":
                        callback.onNotification(NotificationType.CAPTURE_START, 0);
                        break;
                    case "dc_in":
                        callback.onNotification(NotificationType.DC_IN, 0);
                        break;
                    case "dc_out":
                        callback.onNotification(NotificationType.DC_OUT, 0);
                        break;
                    case "hdmi_in":
                        callback.onNotification(NotificationType.HDMI_IN, 0);
                        break;
                    case "low_battery_warning":
                        callback.onNotification(NotificationType.BATTERY_WARNING, 0);
                        break;
                    case "power_off":
                        callback.onNotification(NotificationType.POWER_OFF, 0);
                        break;
                    case "sd_full":
                        callback.onNotification(NotificationType.SD_FULL, 0);
                        break;
                    case "low_storage_warning":
                        callback.onNotification(NotificationType.LOW_STORAGE_WARNING, 0);
                        break;
                    case "session_stop":
                        callback.onNotification(NotificationType.SESSTION_STOP, 0);
                        break;
                    case "wifi_on":
                        callback.onNotification(NotificationType.WIFI_ON, 0);
                        break;
                    case "sd_format_error":
                        callback.onNotification(NotificationType.SD_FORMAT_ERROR, 0);
                        break;
                    case "sd_run_error":
                        callback.onNotification(NotificationType.SD_RUN_ERROR, 0);
                        break;
                    case "usb_msc_enter":
                        callback.onNotification(NotificationType.USB_MSC_ENTER, 0);
                        break;
                    case "record_stoped_10min":
                        callback.onNotification(NotificationType.RECORD_STOP_TEN_MINUTES, 0);
                        break;
                    case "record_error":
                        callback.onNotification(NotificationType.RECORD_ERROR, 0);
                        break;
                    case "record_stop_io_error":
                        callback.onNotification(NotificationType.RECORD_STOP_IO_ERROR, 0);
                        break;
                    case "record_stop_sd_error":
                        callback.onNotification(NotificationType.RECORD_STOP_SD_ERROR, 0);
                        break;
                    case "fwupdate_transfer_fail":
                        callback.onNotification(NotificationType.FWUPDATE_TRANSFER_FAIL, 0);
                        break;
                    case "fwupdate_verify_success":
                        callback.onNotification(NotificationType.FWUPDATE_VERIFY_SUCCESS, 0);
                        break;
                    case "fwupdate_verify_fail":
                        callback.onNotification(NotificationType.FWUPDATE_VERIFY_FAIL, 0);
                        break;
                    // Here param is the byte count itself. Integer.valueOf throws
                    // NumberFormatException for non-numeric text and for null, and that exception
                    // is not caught, so it leaves onReceive.
                    case bytesReceivedKey:
                        callback.onNotification(NotificationType.FWUPDATE_BYTES_RECEVIE, Integer.valueOf(param));
                        break;
                    case "put_file_complete":
                        try {
                            // Keeps only the text from the first opening brace through the first
                            // closing brace. For example a param of: done {"bytes received":512}
                            // ok becomes {"bytes received":512}. A nested object would be cut at
                            // its first closing brace. If either brace is absent, indexOf returns
                            // -1 and substring throws StringIndexOutOfBoundsException, which the
                            // JSONException catch below does not handle.
                            param = param.substring(param.indexOf("{"), param.indexOf("}") + 1);
                            DTLog.logInfo(logTag, "FWUPDATE_PUT_FILE_COMPLETE :" + param);
                            //noinspection Duplicates
                            JSONObject json = new JSONObject(param);
                            // A payload without the bytes received field produces no notification;
                            // the put is then silent for the callback.
                            if (json.has(bytesReceivedKey)) {
                                int bytesCount = json.getInt(bytesReceivedKey);
                                callback.onNotification(NotificationType.FWUPDATE_PUT_FILE_COMPLETE, bytesCount);
                            }
                        } catch (JSONException e) {
                            // A malformed payload is only printed to the stack trace; the callback
                            // is not told that the put completed.
                            e.printStackTrace();
                        }
                        break;
                    case "put_file_fail":
                        try {
                            // Same brace extraction and field lookup as put_file_complete,
                            // reported as FWUPDATE_PUT_FILE_FAIL with the byte count the camera
                            // had received.
                            param = param.substring(param.indexOf("{"), param.indexOf("}") + 1);
                            DTLog.logInfo(logTag, "FWUPDATE_PUT_FILE_FAIL :" + param);
                            //noinspection Duplicates
                            JSONObject json = new JSONObject(param);
                            if (json.has(bytesReceivedKey)) {
                                int bytesCount = json.getInt(bytesReceivedKey);
                                callback.onNotification(NotificationType.FWUPDATE_PUT_FILE_FAIL, bytesCount);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        break;
                    default:
                        break;
                }
            } else {
                // With no listener registered through setNotificationListener, every notification is only
                // logged and then lost.
                DTLog.logInfo(logTag, "notification == null " + type + "," + param);
            }
        }
    };
    /**
     * Shared SDK instance fetched once in the constructor. Other methods call
     * AmbaSdk.getInstance() directly instead of this field; both forms are used side by side.
     */
    private AmbaSdk sdk;

    /**
     * Initialises the SDK with the context, fetches its instance and registers the notification
     * listener, so notifications can reach callback as soon as one is set. cameraInfo is an
     * inherited field pointed at the CameraInfo singleton that the listeners below write into, the
     * same object the CameraInfo.getInstance() calls reach.
     */
    public AmbaCameraDispatcher(Context context) {
        AmbaSdk.init(context);
        this.context = context;
        this.cameraInfo = CameraInfo.getInstance();
        sdk = AmbaSdk.getInstance();
        sdk.registerNotificationListener(notificationListener);
    }

    /**
     * Only FR_50HZ yields "50Hz"; any other value, null included, yields "60Hz". parseFrequency is
     * the inverse, so a round trip keeps 50 Hz and 60 Hz apart.
     */
    private String frequencyToSetting(FrequencyEnum frequencyEnum) {
        return frequencyEnum == FrequencyEnum.FR_50HZ ? "50Hz" : "60Hz";
    }

    /**
     * Three and five minutes get their own split strings; every other value, null included,
     * becomes "split_10min". setMovieCyclicRec only calls this after checking for the three
     * supported durations.
     */
    private String cyclicRecToSetting(MovieCyclicRecEnum cyclicRecEnum) {
        return cyclicRecEnum == MovieCyclicRecEnum.MOVIE_CYCLICREC_3MIN ? "split_3min" :
                (cyclicRecEnum == MovieCyclicRecEnum.MOVIE_CYCLICREC_5MIN ? "split_5min"
                        : "split_10min");
    }

    /**
     * Returns null for anything but the two supported sizes. setPhotoResolution checks the enum
     * before calling this, so null is not passed to setSetting from there.
     */
    private String photoResolutionToSetting(PhotoResolutionEnum photoResolutionEnum) {
        return photoResolutionEnum == PhotoResolutionEnum.RESOLUTION_3040_1520 ? "3040x1520" :
                (photoResolutionEnum == PhotoResolutionEnum.RESOLUTION_2048_1024 ? "2048x1024" :
                        null);
    }

    /**
     * PQ_HIGH gives "sfine", PQ_MID gives "fine" and anything else, null included, gives "normal".
     * Both setQuality() and applyQuality() use this one mapping for their different settings.
     */
    private String qualityToSetting(QualityEnum quality) {
        return quality == QualityEnum.PQ_HIGH ? "sfine" : quality == QualityEnum.PQ_MID ? "fine" : "normal";
    }

    /**
     * Like photoResolutionToSetting but with the 30P frame-rate suffix the camera uses; null for
     * any other value, which setVideoResolution filters out before calling.
     */
    private String videoResolutionToSetting(VideoResolutionEnum videoResolutionEnum) {
        return videoResolutionEnum == VideoResolutionEnum.RESOLUTION_3040_1520_30P ? "3040x1520 30P" :
                (videoResolutionEnum == VideoResolutionEnum.RESOLUTION_2048_1024_30P ? "2048x1024 30P" : null);
    }

    /**
     * Produces the two values parseMic reads back, so true sends "mic_on".
     */
    private String micToSetting(boolean mic) {
        return mic ? "mic_on" : "mic_off";
    }

    /**
     * Exact matches only: "3040x1520 30P" gives RESOLUTION_3040_1520_30P, while "3040x1520 60P" or
     * any other text stays RESOLUTION_AVALID. A null string throws NullPointerException at the
     * first equals.
     */
    private VideoResolutionEnum parseVideoResolution(String resolution) {
        VideoResolutionEnum videoResolutionEnum = VideoResolutionEnum.RESOLUTION_AVALID;
        if (resolution.equals("3040x1520 30P")) {
            videoResolutionEnum = VideoResolutionEnum.RESOLUTION_3040_1520_30P;
        } else if (resolution.equals("2048x1024 30P")) {
            videoResolutionEnum = VideoResolutionEnum.RESOLUTION_2048_1024_30P;
        }
        return videoResolutionEnum;
    }

    /**
     * Used for the ten-minute record switch; the matching read in refreshStatus() goes through
     * isOff.
     */
    private String onOffToSetting(boolean onOff) {
        return onOff ? "on" : "off";
    }

    /**
     * The argument is not read: every dt_vf_resolution value, whatever its text, is cached as
     * RESOLUTION_1440_720_30P.
     */
    private VideoResolutionEnum parseVfResolution(String resolution) {
        return VideoResolutionEnum.RESOLUTION_1440_720_30P;
    }

    /**
     * Produces the two strings parseLoopEnc distinguishes.
     */
    private String loopEncToSetting(boolean enabled) {
        return enabled ? "loop_enc_on" : "loop_enc_off";
    }

    /**
     * Uses contains rather than equals, so surrounding text still matches; "3040x1520 16:9" gives
     * RESOLUTION_3040_1520. Strings matching neither size give RESOLUTION_AVALID, and 3040x1520
     * wins if both appear.
     */
    private PhotoResolutionEnum parsePhotoResolution(String resolution) {
        PhotoResolutionEnum photoResolutionEnum = PhotoResolutionEnum.RESOLUTION_AVALID;
        if (resolution.contains("3040x1520")) {
            photoResolutionEnum = PhotoResolutionEnum.RESOLUTION_3040_1520;
        } else if (resolution.contains("2048x1024")) {
            photoResolutionEnum = PhotoResolutionEnum.RESOLUTION_2048_1024;
        }

        return photoResolutionEnum;
    }

    /**
     * true sends "spk_on", the only value parseSpk reads as enabled.
     */
    private String spkToSetting(boolean enabled) {
        return enabled ? "spk_on" : "spk_off";
    }

    /**
     * "sfine" gives PQ_HIGH and "fine" gives PQ_MID; "normal" and any other text, including an
     * unexpected spelling, fall to PQ_LOW.
     */
    private QualityEnum parseQuality(String quality) {
        return quality.equals("sfine") ? QualityEnum.PQ_HIGH :
                (quality.equals("fine") ? QualityEnum.PQ_MID : QualityEnum.PQ_LOW);
    }

    /**
     * Unrecognised strings read as ten minutes, the same default cyclicRecToSetting uses when
     * writing.
     */
    private MovieCyclicRecEnum parseCyclicRec(String cyclicRec) {
        return cyclicRec.equals("split_3min") ? MovieCyclicRecEnum.MOVIE_CYCLICREC_3MIN :
                (cyclicRec.equals("split_5min") ? MovieCyclicRecEnum.MOVIE_CYCLICREC_5MIN
                        : MovieCyclicRecEnum.MOVIE_CYCLICREC_10MIN);
    }

    private boolean parseMic(String mic) {
        return mic.equals("mic_on");
    }

    /**
     * The test is inverted compared with parseMic and parseSpk: everything except the exact
     * "loop_enc_off" counts as enabled, so an unexpected value such as "LOOP_ENC_OFF" reads as
     * looping on.
     */
    private boolean parseLoopEnc(String loop) {
        return !loop.equals("loop_enc_off");
    }

    /**
     * Case-sensitive exact match, so "OFF" or "disabled" count as not off.
     */
    private boolean isOff(String value) {
        return value.equals("off");
    }

    /**
     * "off" gives POWER_OFF, "3mins" gives POWER_3MIN, "5mins" gives POWER_5MIN and any other text
     * gives POWER_10MIN. setPowerOff() writes with powerOffEnum.getValue() rather than a helper
     * here, so the two directions meet only if getValue() produces these strings.
     */
    private PowerOffEnum parsePowerOff(String autoOff) {
        return autoOff.equals("off") ? PowerOffEnum.POWER_OFF :
                (autoOff.equals("3mins") ? PowerOffEnum.POWER_3MIN :
                        (autoOff.equals("5mins") ? PowerOffEnum.POWER_5MIN : PowerOffEnum.POWER_10MIN));
    }

    /**
     * Index strings "0" through "6" map to named channels; anything else, for example "7" or "06",
     * gives WIFI_CHANNEL_OTHER. The write side in setCountryChannel() sends
     * countryChannelEnum.getValue() instead of a helper here.
     */
    private CountryChannelEnum parseCountryChannel(String country) {
        return country.equals("0") ? CountryChannelEnum.WIFI_CHANNEL_DEFUALT :
                country.equals("1") ? CountryChannelEnum.WIFI_CHANNEL_AMERICA :
                        country.equals("2") ? CountryChannelEnum.WIFI_CHANNEL_CANADA :
                                country.equals("3") ? CountryChannelEnum.WIFI_CHANNEL_TAIWAN :
                                        country.equals("4") ? CountryChannelEnum.WIFI_CHANNEL_FRANCE :
                                                country.equals("5") ? CountryChannelEnum.WIFI_CHANNEL_JAPAN :
                                                        country.equals("6") ? CountryChannelEnum.WIFI_CHANNEL_ISRAEL :
                                                                CountryChannelEnum.WIFI_CHANNEL_OTHER;
    }

    /**
     * Only the exact "spk_on" counts as enabled.
     */
    private boolean parseSpk(String spk) {
        return spk.equals("spk_on");
    }


    /**
     * Anything other than exactly "50Hz", for example "50hz", reads as 60 Hz.
     */
    private FrequencyEnum parseFrequency(String frequency) {
        return frequency.equals("50Hz") ? FrequencyEnum.FR_50HZ : FrequencyEnum.FR_60HZ;
    }


    @Override
    public CameraController reset() {
        // Sends nothing to the camera; it only publishes the fixed menu entries and option lists
        // into CameraInfo and returns this for chaining. Each call builds fresh ArrayList
        // instances, and the add order here is the order these lists hold.
        ArrayList<MenuConfig> menuConfigs = new ArrayList<>();
        menuConfigs.add(MenuConfig.VIDEO_RESOLUTION);
        menuConfigs.add(MenuConfig.VIDEO_QUALITY);
        menuConfigs.add(MenuConfig.AUDIO);
        menuConfigs.add(MenuConfig.VIDEO_LOOPING);
        menuConfigs.add(MenuConfig.CYCREC_SWITCH);
        menuConfigs.add(MenuConfig.PHOTO_RESOLUTION);
        menuConfigs.add(MenuConfig.PHOTO_QUALITY);
        menuConfigs.add(MenuConfig.BEEP);
        menuConfigs.add(MenuConfig.FREQ);
        menuConfigs.add(MenuConfig.POWEROFF);
        menuConfigs.add(MenuConfig.MODEL);
        menuConfigs.add(MenuConfig.SERIAL);
        menuConfigs.add(MenuConfig.FIRMWARE_VERSION);
        menuConfigs.add(MenuConfig.SDCARD_FORMAT);
        menuConfigs.add(MenuConfig.FACTORY_RESET);
        CameraInfo.getInstance().setMenuConfigs(menuConfigs);


        // The same two resolutions setVideoResolution() lets through; offering any other would be
        // answered with the not-supported-parameter code.
        ArrayList<VideoResolutionEnum> videoResolutionOptions = new ArrayList<>();
        videoResolutionOptions.add(VideoResolutionEnum.RESOLUTION_3040_1520_30P);
        videoResolutionOptions.add(VideoResolutionEnum.RESOLUTION_2048_1024_30P);
        CameraInfo.getInstance().setVideoResolutionOptions(videoResolutionOptions);

        // Three levels, one for each string qualityToSetting can produce.
        ArrayList<QualityEnum> qualityOptions = new ArrayList<>();
        qualityOptions.add(QualityEnum.PQ_HIGH);
        qualityOptions.add(QualityEnum.PQ_MID);
        qualityOptions.add(QualityEnum.PQ_LOW);
        CameraInfo.getInstance().setQualityOptions(qualityOptions);


        // Matches the durations setMovieCyclicRec() sends; any other duration is refused there.
        ArrayList<MovieCyclicRecEnum> movieCyclicRecEnums = new ArrayList<>();
        movieCyclicRecEnums.add(MovieCyclicRecEnum.MOVIE_CYCLICREC_3MIN);
        movieCyclicRecEnums.add(MovieCyclicRecEnum.MOVIE_CYCLICREC_5MIN);
        movieCyclicRecEnums.add(MovieCyclicRecEnum.MOVIE_CYCLICREC_10MIN);
        CameraInfo.getInstance().setMovieCyclicRecOptions(movieCyclicRecEnums);

        // Mirrors the check in setPhotoResolution(), which refuses anything outside these two.
        ArrayList<PhotoResolutionEnum> photoResolutionEnums = new ArrayList<>();
        photoResolutionEnums.add(PhotoResolutionEnum.RESOLUTION_3040_1520);
        photoResolutionEnums.add(PhotoResolutionEnum.RESOLUTION_2048_1024);
        CameraInfo.getInstance().setPhotoResolutionOptions(photoResolutionEnums);

        // Same three levels as the primary quality list, published under a separate setter.
        ArrayList<QualityEnum> secondaryQualityEnums = new ArrayList<>();
        secondaryQualityEnums.add(QualityEnum.PQ_HIGH);
        secondaryQualityEnums.add(QualityEnum.PQ_MID);
        secondaryQualityEnums.add(QualityEnum.PQ_LOW);
        CameraInfo.getInstance().setSecondaryQualityOptions(secondaryQualityEnums);

        // The two values frequencyToSetting can tell apart.
        ArrayList<FrequencyEnum> frequencyEnums = new ArrayList<>();
        frequencyEnums.add(FrequencyEnum.FR_50HZ);
        frequencyEnums.add(FrequencyEnum.FR_60HZ);
        CameraInfo.getInstance().setFrequencyOptions(frequencyEnums);

        // setWifiFrequency() sends getChannel() of whichever of these is chosen.
        ArrayList<WifiFreqEnum> wifiFreqEnums = new ArrayList<>();
        wifiFreqEnums.add(WifiFreqEnum.FREQ_2_4);
        wifiFreqEnums.add(WifiFreqEnum.FREQ_5);
        CameraInfo.getInstance().setWifiFreqOptions(wifiFreqEnums);

        // Four choices, one for each result parsePowerOff can return.
        ArrayList<PowerOffEnum> powerOffEnums = new ArrayList<>();
        powerOffEnums.add(PowerOffEnum.POWER_OFF);
        powerOffEnums.add(PowerOffEnum.POWER_3MIN);
        powerOffEnums.add(PowerOffEnum.POWER_5MIN);
        powerOffEnums.add(PowerOffEnum.POWER_10MIN);
        CameraInfo.getInstance().setPowerOffOptions(powerOffEnums);

        return this;
    }

    /**
     * No camera command is sent. The operator gets error -1001 at once, with command and failedCommand
     * both set to the request code. The other methods built the same way behave identically with
     * their own codes.
     */
    @Override
    public CameraController setInt(final RequestOperator operator, int i) {
        final DispatchResult result = new DispatchResult();
        result.command = 2017;
        result.failedCommand = 2017;
        result.errorCode = DispatcherError.toErrorEnum(DispatcherError.DISPATCHER_NOSUPPORT_CODE);
        // The result is complete before execute sees it, because nothing here waits on the camera.
        operator.execute(result);
        operator.dispose();
        return this;
    }

    @Override
    public CameraController setCaptureMode(RequestOperator operator, final CameraInfo.CaptureMode captureMode) {
        // PLAYBACK only disposes the operator. Any other mode is cached directly in CameraInfo
        // without a camera command, and execute is not called, so the DispatchResult built below
        // is not passed to the operator.
        if (captureMode == CameraInfo.CaptureMode.PLAYBACK) {
            operator.dispose();
        } else {
            final DispatchResult result = new DispatchResult();
            result.command = 3006;
            DTLog.logInfo("jsmith", "changeMode :" + captureMode);
            CameraInfo.getInstance().setCaptureMode(captureMode);
            operator.dispose();
        }
        return this;
    }

    @Override
    public CameraController uploadFirmware(RequestOperator operator, final DispatcherCallback dispatcherCallback, final String path) {
        // Relays putFile callbacks to dispatcherCallback: progress values pass straight through,
        // success calls onStart and failure calls onFinish. The operator is neither executed nor
        // disposed here, and the byte-count notifications handled in notificationListener reach
        // the separate callback.
        sdk.putFile(path, new FileSendListener() {
            @Override
            public void onFailed() {
                dispatcherCallback.onFinish();
            }

            @Override
            public void onProgress(int i) {
                dispatcherCallback.onProgress(i);
            }

            @Override
            public void onSuccess() {
                dispatcherCallback.onStart();
            }
        });

        return this;
    }

    @Override
    public CameraController setCountryChannel(RequestOperator operator, final CountryChannelEnum countryChannelEnum) {
        // The listener is raw, so its onSuccess and onFailure take AResBase and cast to
        // AResSetSetting before delegating to handleSuccess and handleFailure. A reply of another
        // type would throw ClassCastException; a null reply casts fine and reaches the null
        // branch. The other setSetting callers below use the same pattern.
        final DispatchResult result = new DispatchResult();
        result.command = 2035;

        sdk.setSetting(EnumSetting.NETCTRL_STR_DETU_WIFI_CHANNEL_COUNTRY, countryChannelEnum.getValue(), new CommandRequestListener() {
            public void handleSuccess(AResSetSetting t) {
                // super.onSuccess is called from inside handleSuccess with the cast reply, so the
                // base listener's success handling still runs before the result is marked.
                super.onSuccess(t);
                result.errorCode = DispatcherError.ErrorEnum.SUCCESS;
                // The cache changes only after the camera accepts the value, so a refused write
                // leaves the earlier channel cached.
                CameraInfo.getInstance().setCountryChannel(countryChannelEnum);
            }

            public void handleFailure(AResSetSetting t) {
                super.onFailure(t);
                result.failedCommand = 2035;

                if (t != null) {
                    result.errorCode = DispatcherError.toErrorEnum(t.getRval());
                } else {
                    result.errorCode = DispatcherError.ErrorEnum.READ_TIMEOUT;
                }

            }

            @Override
            public void onFailure(AResBase t) {
                handleFailure((AResSetSetting) t);
            }

            @Override
            public void onSuccess(AResBase t) {
                handleSuccess((AResSetSetting) t);
            }
        });
        // execute is handed the same object the listener writes into, so whatever the listener has
        // recorded by then is what the operator sees.
        operator.execute(result);
        operator.dispose();

        return this;
    }

    @Override
    public CameraController setExposure(RequestOperator operator, ExposureEnum exposureEnum) {
        final DispatchResult result = new DispatchResult();
        result.command = 2007;
        result.failedCommand = 2007;
        result.errorCode = DispatcherError.toErrorEnum(DispatcherError.DISPATCHER_NOSUPPORT_CODE);
        operator.execute(result);
        operator.dispose();
        return this;
    }

    @Override
    public CameraController setFrequency(RequestOperator operator, final FrequencyEnum frequencyEnum) {
        final DispatchResult result = new DispatchResult();
        result.command = 2023;

        // Converted before the request so the listener can capture only the enum; the cache
        // receives the enum as passed, so a null or unexpected value is cached as itself even
        // though "60Hz" was sent.
        String frequency = frequencyToSetting(frequencyEnum);

        sdk.setSetting(EnumSetting.POWER_FREQ, frequency, new CommandRequestListener() {
            public void handleSuccess(AResSetSetting t) {
                super.onSuccess(t);
                result.errorCode = DispatcherError.ErrorEnum.SUCCESS;
                CameraInfo.getInstance().setFrequency(frequencyEnum);
            }

            public void handleFailure(AResSetSetting t) {
                super.onFailure(t);
                result.failedCommand = 2023;

                if (t != null) {
                    result.errorCode = DispatcherError.toErrorEnum(t.getRval());
                } else {
                    result.errorCode = DispatcherError.ErrorEnum.READ_TIMEOUT;
                }

            }

            @Override
            public void onFailure(AResBase t) {
                handleFailure((AResSetSetting) t);
            }

            @Override
            public void onSuccess(AResBase t) {
                handleSuccess((AResSetSetting) t);
            }
        });

        operator.execute(result);
        operator.dispose();

        return this;
    }

    @Override
    public CameraController setGsensor(RequestOperator operator, GsensorEnum gsensorEnum) {
        final DispatchResult result = new DispatchResult();
        result.command = 2027;
        result.failedCommand = 2027;
        result.errorCode = DispatcherError.toErrorEnum(DispatcherError.DISPATCHER_NOSUPPORT_CODE);
        operator.execute(result);
        operator.dispose();
        return this;
    }

    @Override
    public CameraController setIso(RequestOperator operator, IsoEnum isoEnum) {
        final DispatchResult result = new DispatchResult();
        result.command = 2006;
        result.failedCommand = 2006;
        result.errorCode = DispatcherError.toErrorEnum(DispatcherError.DISPATCHER_NOSUPPORT_CODE);
        operator.execute(result);
        operator.dispose();
        return this;
    }

    @Override
    public CameraController setMovieCyclicRec(RequestOperator operator, final MovieCyclicRecEnum movieCyclicRecEnum) {
        final DispatchResult result = new DispatchResult();
        result.command = 2013;
        // Only the three listed durations reach the SDK. Any other value, null included, skips the
        // camera and answers with the not-supported-parameter code, with failedCommand set to the
        // request code.
        if (movieCyclicRecEnum == MovieCyclicRecEnum.MOVIE_CYCLICREC_3MIN || movieCyclicRecEnum == MovieCyclicRecEnum.MOVIE_CYCLICREC_5MIN || movieCyclicRecEnum == MovieCyclicRecEnum.MOVIE_CYCLICREC_10MIN) {
            String mode = cyclicRecToSetting(movieCyclicRecEnum);
            sdk.setSetting(EnumSetting.DT_VIDEO_SPLIT_TIME, mode, new CommandRequestListener() {
                public void handleSuccess(AResSetSetting t) {
                    super.onSuccess(t);
                    result.errorCode = DispatcherError.ErrorEnum.SUCCESS;
                    // Written only after the camera accepts the split time, so a failed write
                    // keeps the previous duration cached.
                    CameraInfo.getInstance().setMovieCyclicRec(movieCyclicRecEnum);
                }

                public void handleFailure(AResSetSetting t) {
                    super.onFailure(t);
                    result.failedCommand = 2013;

                    if (t != null) {
                        result.errorCode = DispatcherError.toErrorEnum(t.getRval());
                    } else {
                        result.errorCode = DispatcherError.ErrorEnum.READ_TIMEOUT;
                    }

                }

                @Override
                public void onFailure(AResBase t) {
                    handleFailure((AResSetSetting) t);
                }

                @Override
                public void onSuccess(AResBase t) {
                    handleSuccess((AResSetSetting) t);
                }
            });
            operator.execute(result);
            operator.dispose();
        } else {
            result.failedCommand = 2013;
            result.errorCode = DispatcherError.toErrorEnum(DispatcherError.DISPATCHER_NOSUPPORTPARAM_CODE);
            operator.execute(result);
            operator.dispose();
        }
        return this;
    }

    @Override
    public CameraController setPhotoResolution(RequestOperator operator, final PhotoResolutionEnum photoResolutionEnum) {
        final DispatchResult result = new DispatchResult();
        result.command = 2029;

        // The guard keeps photoResolutionToSetting from yielding null; for example
        // RESOLUTION_AVALID is refused here with the not-supported-parameter code and nothing is
        // sent.
        if (photoResolutionEnum == PhotoResolutionEnum.RESOLUTION_3040_1520 || photoResolutionEnum == PhotoResolutionEnum.RESOLUTION_2048_1024) {
            String resolution = photoResolutionToSetting(photoResolutionEnum);
            sdk.setSetting(EnumSetting.DT_PHOTO_SIZE, resolution, new CommandRequestListener() {
                public void handleSuccess(AResSetSetting t) {
                    super.onSuccess(t);
                    result.errorCode = DispatcherError.ErrorEnum.SUCCESS;
                    CameraInfo.getInstance().setPhotoResolution(photoResolutionEnum);
                }

                public void handleFailure(AResSetSetting t) {
                    super.onFailure(t);
                    result.failedCommand = 2029;

                    if (t != null) {
                        result.errorCode = DispatcherError.toErrorEnum(t.getRval());
                    } else {
                        result.errorCode = DispatcherError.ErrorEnum.READ_TIMEOUT;
                    }

                }

                @Override
                public void onFailure(AResBase t) {
                    handleFailure((AResSetSetting) t);
                }

                @Override
                public void onSuccess(AResBase t) {
                    handleSuccess((AResSetSetting) t);
                }
            });
            operator.execute(result);
            operator.dispose();
        } else {
            result.failedCommand = 2029;
            result.errorCode = DispatcherError.toErrorEnum(DispatcherError.DISPATCHER_NOSUPPORTPARAM_CODE);
            operator.execute(result);
            operator.dispose();
        }
        return this;
    }

    @Override
    public CameraController setPowerOff(RequestOperator operator, final PowerOffEnum powerOffEnum) {

        final DispatchResult result = new DispatchResult();
        result.command = 2022;

        // The enum's own getValue() is sent rather than a helper string, and the enum itself is
        // cached on success.
        sdk.setSetting(EnumSetting.NETCTRL_STR_DETU_POWER_SAVE, powerOffEnum.getValue(), new CommandRequestListener() {
            public void handleSuccess(AResSetSetting t) {
                super.onSuccess(t);
                result.errorCode = DispatcherError.ErrorEnum.SUCCESS;
                CameraInfo.getInstance().setPowerOff(powerOffEnum);
            }

            public void handleFailure(AResSetSetting t) {
                super.onFailure(t);
                result.failedCommand = 2022;

                if (t != null) {
                    result.errorCode = DispatcherError.toErrorEnum(t.getRval());
                } else {
                    result.errorCode = DispatcherError.ErrorEnum.READ_TIMEOUT;
                }

            }

            @Override
            public void onFailure(AResBase t) {
                handleFailure((AResSetSetting) t);
            }

            @Override
            public void onSuccess(AResBase t) {
                handleSuccess((AResSetSetting) t);
            }
        });

        operator.execute(result);
        operator.dispose();

        return this;
    }

    @Override
    public CameraController setQuality(RequestOperator operator, final QualityEnum qualityEnum) {
        final DispatchResult result = new DispatchResult();

        // Example: PQ_MID is sent as "fine". On success the same enum is cached, so a later
        // refreshStatus() reading "fine" from video_quality restores PQ_MID.
        String quality = qualityToSetting(qualityEnum);
        result.command = 2032;
        sdk.setSetting(EnumSetting.VIDEO_QUALITY, quality, new CommandRequestListener() {
            public void handleSuccess(AResSetSetting t) {
                super.onSuccess(t);
                result.errorCode = DispatcherError.ErrorEnum.SUCCESS;
                // Writes VIDEO_QUALITY but caches it as photo quality, the same pairing refreshStatus()
                // uses when reading settings back.
                CameraInfo.getInstance().setPhotoQuality(qualityEnum);
            }

            public void handleFailure(AResSetSetting t) {
                super.onFailure(t);
                result.failedCommand = 2032;

                if (t != null) {
                    result.errorCode = DispatcherError.toErrorEnum(t.getRval());
                } else {
                    result.errorCode = DispatcherError.ErrorEnum.READ_TIMEOUT;
                }

            }

            @Override
            public void onFailure(AResBase t) {
                handleFailure((AResSetSetting) t);
            }

            @Override
            public void onSuccess(AResBase t) {
                handleSuccess((AResSetSetting) t);
            }
        });

        operator.execute(result);
        operator.dispose();

        return this;
    }

    @Override
    public CameraController setTimelapse(RequestOperator operator, TimelapseEnum timelapseEnum) {
        final DispatchResult result = new DispatchResult();
        result.command = 2014;
        result.failedCommand = 2014;
        result.errorCode = DispatcherError.toErrorEnum(DispatcherError.DISPATCHER_NOSUPPORT_CODE);
        operator.execute(result);
        operator.dispose();
        return this;
    }

    @Override
    public CameraController setVideoResolution(RequestOperator operator, final VideoResolutionEnum resolutionEnum) {
        final DispatchResult result = new DispatchResult();
        result.command = 2030;
        // Only the two resolutions that have a setting string are sent; any other value gets the
        // not-supported-parameter code and the cache is left alone.
        if (resolutionEnum == VideoResolutionEnum.RESOLUTION_3040_1520_30P || resolutionEnum == VideoResolutionEnum.RESOLUTION_2048_1024_30P) {
            String resolution = videoResolutionToSetting(resolutionEnum);
            result.command = 2030;
            sdk.setSetting(EnumSetting.VIDEO_RESOLUTION, resolution, new CommandRequestListener() {
                public void handleSuccess(AResSetSetting t) {
                    super.onSuccess(t);
                    result.errorCode = DispatcherError.ErrorEnum.SUCCESS;
                    CameraInfo.getInstance().setVideoResolution(resolutionEnum);
                }

                public void handleFailure(AResSetSetting t) {
                    super.onFailure(t);
                    result.failedCommand = 2030;

                    if (t != null) {
                        result.errorCode = DispatcherError.toErrorEnum(t.getRval());
                    } else {
                        result.errorCode = DispatcherError.ErrorEnum.READ_TIMEOUT;
                    }

                }

                @Override
                public void onFailure(AResBase t) {
                    handleFailure((AResSetSetting) t);
                }

                @Override
                public void onSuccess(AResBase t) {
                    handleSuccess((AResSetSetting) t);
                }
            });
            operator.execute(result);
            operator.dispose();
        } else {
            result.failedCommand = 2030;
            result.errorCode = DispatcherError.toErrorEnum(DispatcherError.DISPATCHER_NOSUPPORTPARAM_CODE);
            operator.execute(result);
            operator.dispose();
        }
        return this;
    }

    @Override
    public CameraController setWhiteBalance(RequestOperator operator, WBEnum wbEnum) {
        final DispatchResult result = new DispatchResult();

        result.command = 2005;
        result.failedCommand = 2005;
        result.errorCode = DispatcherError.toErrorEnum(DispatcherError.DISPATCHER_NOSUPPORT_CODE);
        operator.execute(result);
        operator.dispose();
        return this;
    }

    /**
     * Sends the channel number taken from the enum. requestWifiSettings() reads the channel back from AP_CHANNEL
     * and maps it with WifiFreqEnum.fromChannel.
     */
    @Override
    public CameraController setWifiFrequency(RequestOperator operator, final WifiFreqEnum wifiFreqEnum) {
        final DispatchResult result = new DispatchResult();

        result.command = 2033;
        // This listener is typed as CommandRequestListener<AResBase>, so it overrides onSuccess
        // and onFailure directly without the cast-and-delegate step used by the setSetting
        // callers.
        AmbaSdk.getInstance().setWifiChannel(wifiFreqEnum.getChannel(), new CommandRequestListener<AResBase>() {
            @Override
            public void onFailure(AResBase t) {
                super.onFailure(t);
                result.failedCommand = 2033;

                if (t != null) {
                    result.errorCode = DispatcherError.toErrorEnum(t.getRval());
                } else {
                    result.errorCode = DispatcherError.ErrorEnum.READ_TIMEOUT;
                }
            }

            @Override
            public void onSuccess(AResBase t) {
                super.onSuccess(t);
                result.errorCode = DispatcherError.ErrorEnum.SUCCESS;
                // The chosen frequency is cached only when the camera accepts the channel.
                CameraInfo.getInstance().setWifiFreq(wifiFreqEnum);
            }
        });
        operator.execute(result);
        operator.dispose();
        return this;
    }

    @Override
    public CameraController deleteFile(RequestOperator operator, final String path) {
        final DispatchResult result = new DispatchResult();
        result.command = 3007;
        // Deletes by the camera path passed in; on success path is also handed to refreshModel, so
        // path must be the same form the cached items use.
        AmbaSdk.getInstance().deleteFile(path, new CommandRequestListener<AResBase>() {
            @Override
            public void onFailure(AResBase t) {
                super.onFailure(t);
                result.failedCommand = 3007;
                if (t != null) {
                    result.errorCode = DispatcherError.toErrorEnum(t.getRval());
                } else {
                    result.errorCode = DispatcherError.ErrorEnum.READ_TIMEOUT;
                }
                // refreshModel runs on both outcomes, with null here in place of the path.
                CameraInfo.getInstance().refreshModel(null);
            }

            @Override
            public void onSuccess(AResBase t) {
                super.onSuccess(t);
                result.errorCode = DispatcherError.ErrorEnum.SUCCESS;
                CameraInfo.getInstance().refreshModel(path);
            }
        });

        operator.execute(result);
        operator.dispose();
        return this;
    }

    @Override
    public CameraController startLiveStream(RequestOperator operator, String ssid, String password, String rtmpAddress) {
        final DispatchResult result = new DispatchResult();

        result.command = 3022;

        // The station SSID, password and RTMP address are sent with null listeners, so their
        // outcomes never reach result; only the WORK_MODE switch to "live" and the restart after
        // it report back.
        sdk.setWifiStaSsid(ssid, null);
        sdk.setWifiStaPassword(password, null);
        sdk.setRtmpServerAddr(rtmpAddress, null);
        sdk.setSetting(EnumSetting.WORK_MODE, "live", new CommandRequestListener() {

            public void handleSuccess(AResSetSetting t) {
                super.onSuccess(t);
                // The restart is requested only after the camera accepts live mode. The WORK_MODE
                // success itself leaves errorCode unset; SUCCESS is set only in the restart's
                // onSuccess, and the restart listener overrides no onFailure.
                AmbaSdk.getInstance().systemRestart(new CommandRequestListener<AResBase>() {
                    @Override
                    public void onFinish() {
                        super.onFinish();

                    }

                    @Override
                    public void onSuccess(AResBase t) {
                        super.onSuccess(t);
                        result.errorCode = DispatcherError.ErrorEnum.SUCCESS;
                    }
                });
            }

            public void handleFailure(AResSetSetting t) {
                super.onFailure(t);
                result.failedCommand = 3022;
                if (t != null) {
                    result.errorCode = DispatcherError.toErrorEnum(t.getRval());
                } else {
                    result.errorCode = DispatcherError.ErrorEnum.READ_TIMEOUT;
                }

            }

            @Override
            public void onFailure(AResBase t) {
                handleFailure((AResSetSetting) t);
            }

            @Override
            public void onSuccess(AResBase t) {
                handleSuccess((AResSetSetting) t);
            }
        });
        operator.execute(result);
        operator.dispose();
        // After executing and disposing the operator, hands the same arguments to the base
        // startLiveStream and returns what it returns, so the base behaviour runs with an operator
        // already disposed here.
        return super.startLiveStream(operator, ssid, password, rtmpAddress);
    }

    @Override
    public CameraController setRecording(RequestOperator operator, final boolean enabled) {
        final DispatchResult result = new DispatchResult();
        // enabled chooses between start (command 3002) and stop (command 3003); both branches
        // share the execute and dispose at the end.
        if (enabled) {
            result.command = 3002;
            AmbaSdk.getInstance().startRecordVideo(new CommandRequestListener<AResBase>() {

                @Override
                public void onFailure(AResBase t) {
                    super.onFailure(t);
                    result.failedCommand = 3002;
                    if (t != null) {
                        result.errorCode = DispatcherError.toErrorEnum(t.getRval());
                    } else {
                        result.errorCode = DispatcherError.ErrorEnum.READ_TIMEOUT;
                    }
                }

                @Override
                public void onSuccess(AResBase t) {
                    super.onSuccess(t);
                    result.errorCode = DispatcherError.ErrorEnum.SUCCESS;
                    // RECORDING is the mode refreshStatus() checks before asking for the record
                    // time, so a successful start turns that poll on.
                    CameraInfo.getInstance().setCaptureMode(CameraInfo.CaptureMode.RECORDING);
                }
            });

        } else {
            result.command = 3003;
            // Raw listener whose overrides cast the reply to AResParam, because the stop reply
            // carries the file parameter used below.
            AmbaSdk.getInstance().stopRecordVideo(new CommandRequestListener() {

                public void handleSuccess(AResParam t) {
                    super.onSuccess(t);
                    result.errorCode = DispatcherError.ErrorEnum.SUCCESS;
                    // Caches RECORD rather than RECORDING, so refreshStatus() stops polling the
                    // record time after a successful stop.
                    CameraInfo.getInstance().setCaptureMode(CameraInfo.CaptureMode.RECORD);
                    // The stop reply's param is stored through setCapturedFilePath. takePhoto() does the
                    // same with the photo reply.
                    cameraInfo.setCapturedFilePath(t.getParam());
                }

                public void handleFailure(AResParam t) {
                    super.onFailure(t);
                    result.failedCommand = 3003;
                    if (t != null) {
                        result.errorCode = DispatcherError.toErrorEnum(t.getRval());
                    } else {
                        result.errorCode = DispatcherError.ErrorEnum.READ_TIMEOUT;
                    }

                }

                @Override
                public void onFailure(AResBase t) {
                    handleFailure((AResParam) t);
                }

                @Override
                public void onSuccess(AResBase t) {
                    handleSuccess((AResParam) t);
                }
            });
        }
        operator.execute(result);
        operator.dispose();
        return this;
    }

    @Override
    public CameraController setNotificationListener(CameraNotificationListener listener) {
        // Only one listener is kept; a later call replaces the earlier one, and passing null stops
        // forwarding.
        this.callback = listener;
        return this;
    }

    @Override
    public String getThumbnailUrl(String path) {
        // Picks the thumbnail kind by file type. Images drop the "C:" prefix and turn backslashes
        // into slashes; videos drop "tmp\SD0", turn backslashes into slashes and replace every
        // "AA" with "AB". Example: tmp\SD0\DCIM\MOV_AA.MP4 becomes /DCIM/MOV_AB.MP4. The replace
        // hits each "AA" in the path, not only the file name, and a path that is neither image nor
        // video gives null.
        return MediaUtils.isImage(path) ? AmbaSdk.getInstance().getThumbUrlPhoto(path.replace("C:", "").replace("\\", "/")) : MediaUtils
                .isVideoByName(path) ? AmbaSdk.getInstance().getThumbUrlVideo(path.replace("tmp\\SD0", "").replace("\\", "/").replace("AA", "AB")) : null;
    }

    @Override
    public void dispatch(RequestOperator operator) {
        // Starts the SDK connection. The initialize listener records SUCCESS or the mapped
        // rvalCode; execute follows connect, then the base dispatch runs with the same operator.
        // dispose is not called here.
        final DispatchResult result = new DispatchResult();
        result.command = 3014;
        sdk.connect(new OnInitializeListener() {
            @Override
            public void onInitializeFailed(RvalCode rvalCode) {
                result.failedCommand = 3014;
                result.errorCode = DispatcherError.toErrorEnum(rvalCode.rvalCode);
                DTLog.logInfo(logTag, "onInitializeFailed rvalCode :" + rvalCode + result.errorCode);
            }

            @Override
            public void onInitialized() {
                DTLog.logInfo(logTag, "onInitialized");
                result.errorCode = DispatcherError.ErrorEnum.SUCCESS;
            }
        });
        operator.execute(result);
        super.dispatch(operator);
    }

    @Override
    public CameraController finish() {
        // Ends the session with stopSession(false); stop() differs only by passing true. After
        // either, notifications no longer reach callback even though it is still set.
        AmbaSdk.getInstance().stopSession(false);
        sdk.unRegisterNotificationListener(notificationListener);
        return this;
    }

    /**
     * Reads device info, lens parameters and app status, calling execute after each request.
     * Device info fills the machine id, the firmware version and the build version. The lens
     * parameter goes into calibration.
     */
    @Override
    public CameraController requestDeviceInfo(RequestOperator operator) {
        final DispatchResult result = new DispatchResult();
        result.command = 3000;

        // requestDeviceInfo(), refreshStatus() and setWifiPassword() run several camera requests against one result object.
        // failedCommand is only ever assigned and never cleared. After an earlier failure it therefore
        // still holds that request's code at the later execute calls.
        sdk.getDeviceInfo(new CommandRequestListener<AResDeviceInfo>() {
            @Override
            public void onSuccess(AResDeviceInfo t) {
                // SUCCESS is written again by each later step, so the value execute sees reflects
                // whichever listener wrote last.
                result.errorCode = DispatcherError.ErrorEnum.SUCCESS;
                cameraInfo.setMachineId(t.getMachine_id());
                cameraInfo.setFirmwareVersion(t.getFw_version());
                cameraInfo.setBuildVersion(t.getFw_build_version());
            }

            @Override
            public void onFailure(AResDeviceInfo t) {
                super.onFailure(t);
                // failedCommand here is 1003 while command is 3000; the lens step below uses 1002
                // and the status step 1005, the codes requestFirmwareVersion(),
                // requestCalibration() and syncCaptureMode() use as their own command.
                result.failedCommand = 1003;

                if (t != null) {
                    result.errorCode = DispatcherError.toErrorEnum(t.getRval());
                } else {
                    result.errorCode = DispatcherError.ErrorEnum.READ_TIMEOUT;
                }

            }
        });
        operator.execute(result);
        AmbaSdk.getInstance().getLensParamFromCamera(new CommandRequestListener<AResParam>() {
            @Override
            public void onSuccess(AResParam t) {
                super.onSuccess(t);
                result.errorCode = DispatcherError.ErrorEnum.SUCCESS;
                cameraInfo.setCalibration(t.getParam());
            }

            @Override
            public void onFailure(AResParam aResParam) {
                super.onFailure(aResParam);
                result.failedCommand = 1002;
                if (aResParam != null) {
                    result.errorCode = DispatcherError.toErrorEnum(aResParam.getRval());
                } else {
                    result.errorCode = DispatcherError.ErrorEnum.READ_TIMEOUT;
                }
            }
        });
        operator.execute(result);

        // The APP_STATUS reply decides the cached mode: "vf", "photo_mode" and any unknown text
        // give PIC, "record" gives RECORDING and "capture" leaves the mode as it was. "idle" first
        // asks for resetVf and caches PIC only if that succeeds; a resetVf failure records
        // failedCommand 3017.
        sdk.getSetting(EnumSetting.APP_STATUS, new CommandRequestListener<AResSetting>() {

            @Override
            public void onSuccess(AResSetting t) {
                String status = t.getParam();
                // Switching on a String calls hashCode on it, so a null param throws
                // NullPointerException here; queryAppStatus() and syncCaptureMode() switch the
                // same way.
                switch (status) {
                    case "vf":
                        result.errorCode = DispatcherError.ErrorEnum.SUCCESS;
                        cameraInfo.setCaptureMode(CameraInfo.CaptureMode.PIC);
                        break;
                    case "record":
                        result.errorCode = DispatcherError.ErrorEnum.SUCCESS;
                        cameraInfo.setCaptureMode(CameraInfo.CaptureMode.RECORDING);
                        break;
                    case "capture":
                        result.errorCode = DispatcherError.ErrorEnum.SUCCESS;
                        break;
                    case "photo_mode":
                        result.errorCode = DispatcherError.ErrorEnum.SUCCESS;
                        cameraInfo.setCaptureMode(CameraInfo.CaptureMode.PIC);
                        break;
                    case "idle":
                        sdk.resetVf(new CommandRequestListener<AResBase>() {
                            @Override
                            public void onFailure(AResBase t) {
                                super.onFailure(t);
                                result.failedCommand = 3017;
                                if (t != null) {
                                    result.errorCode = DispatcherError.toErrorEnum(t.getRval());
                                } else {
                                    result.errorCode = DispatcherError.ErrorEnum.READ_TIMEOUT;
                                }
                            }

                            @Override
                            public void onSuccess(AResBase t) {
                                result.errorCode = DispatcherError.ErrorEnum.SUCCESS;
                                cameraInfo.setCaptureMode(CameraInfo.CaptureMode.PIC);
                            }
                        });
                        break;
                    default:
                        result.errorCode = DispatcherError.ErrorEnum.SUCCESS;
                        cameraInfo.setCaptureMode(CameraInfo.CaptureMode.PIC);
                        break;
                }
            }

            @Override
            public void onFailure(AResSetting t) {
                super.onFailure(t);
                result.failedCommand = 1005;
                if (t != null) {
                    result.errorCode = DispatcherError.toErrorEnum(t.getRval());
                } else {
                    result.errorCode = DispatcherError.ErrorEnum.READ_TIMEOUT;
                }
            }
        });
        operator.execute(result);
        operator.dispose();
        return this;
    }

    @Override
    public CameraController setDelay(RequestOperator operator, int second) {
        final DispatchResult result = new DispatchResult();
        result.command = 2010;
        result.failedCommand = 2010;
        result.errorCode = DispatcherError.toErrorEnum(DispatcherError.DISPATCHER_NOSUPPORT_CODE);
        operator.execute(result);
        operator.dispose();
        return this;
    }

    @Override
    public CameraController applyCaptureMode(RequestOperator operator, CameraInfo.CaptureMode captureMode) {
        final DispatchResult result = new DispatchResult();
        result.command = 3021;
        result.failedCommand = 3021;
        result.errorCode = DispatcherError.toErrorEnum(DispatcherError.DISPATCHER_NOSUPPORT_CODE);
        operator.execute(result);
        operator.dispose();
        return this;
    }

    @Override
    public CameraController applyQuality(RequestOperator operator, final QualityEnum photoQuality) {
        final DispatchResult result = new DispatchResult();
        result.command = 2015;
        // Example: PQ_HIGH is sent as "sfine" under DT_PHOTO_QUALITY, the key refreshStatus()
        // reads back as dt_photo_quality.
        String quality = qualityToSetting(photoQuality);
        sdk.setSetting(EnumSetting.DT_PHOTO_QUALITY, quality, new CommandRequestListener() {
            public void handleSuccess(AResSetSetting t) {
                super.onSuccess(t);
                result.errorCode = DispatcherError.ErrorEnum.SUCCESS;
                // Writes DT_PHOTO_QUALITY but caches it as video quality, matching how refreshStatus()
                // reads dt_photo_quality.
                CameraInfo.getInstance().setVideoQuality(photoQuality);
            }

            public void handleFailure(AResSetSetting t) {
                super.onFailure(t);
                result.failedCommand = 2015;

                if (t != null) {
                    result.errorCode = DispatcherError.toErrorEnum(t.getRval());
                } else {
                    result.errorCode = DispatcherError.ErrorEnum.READ_TIMEOUT;
                }

            }

            @Override
            public void onFailure(AResBase t) {
                handleFailure((AResSetSetting) t);
            }

            @Override
            public void onSuccess(AResBase t) {
                handleSuccess((AResSetSetting) t);
            }
        });

        operator.execute(result);
        operator.dispose();
        return this;
    }

    @Override
    public CameraController applyText(RequestOperator operator, String name) {
        final DispatchResult result = new DispatchResult();
        result.command = 3009;
        result.failedCommand = 3009;
        result.errorCode = DispatcherError.toErrorEnum(DispatcherError.DISPATCHER_NOSUPPORT_CODE);
        operator.execute(result);
        operator.dispose();
        return this;
    }

    @Override
    public CameraController applyFlag(RequestOperator operator, boolean moving) {
        final DispatchResult result = new DispatchResult();
        result.command = 2008;
        result.failedCommand = 2008;
        result.errorCode = DispatcherError.toErrorEnum(DispatcherError.DISPATCHER_NOSUPPORT_CODE);
        operator.execute(result);
        operator.dispose();
        return this;
    }

    @Override
    public CameraController stop() {
        // Same teardown as finish(), but with stopSession(true).
        AmbaSdk.getInstance().stopSession(true);
        sdk.unRegisterNotificationListener(notificationListener);
        return this;
    }

    /**
     * Reads the lens parameter and caches it as the calibration, as requestDeviceInfo() does.
     */
    @Override
    public CameraController requestCalibration(RequestOperator operator) {
        // Not declared final yet never reassigned, so the anonymous listener may capture it;
        // assigning result again would stop the method compiling. The same holds in
        // refreshStatus(), takePhoto() and the other reads declared this way.
        DispatchResult result = new DispatchResult();
        result.command = 1002;
        AmbaSdk.getInstance().getLensParamFromCamera(new CommandRequestListener<AResParam>() {
            @Override
            public void onSuccess(AResParam t) {
                super.onSuccess(t);
                result.errorCode = DispatcherError.ErrorEnum.SUCCESS;
                cameraInfo.setCalibration(t.getParam());
            }

            @Override
            public void onFailure(AResParam aResParam) {
                super.onFailure(aResParam);
                result.failedCommand = 1002;
                if (aResParam != null) {
                    result.errorCode = DispatcherError.toErrorEnum(aResParam.getRval());
                } else {
                    result.errorCode = DispatcherError.ErrorEnum.READ_TIMEOUT;
                }
            }
        });

        operator.execute(result);
        operator.dispose();
        return this;
    }

    @Override
    public CameraController setPosition(RequestOperator operator, int mPosition) {
        final DispatchResult result = new DispatchResult();
        result.command = 2019;
        result.failedCommand = 2019;
        result.errorCode = DispatcherError.toErrorEnum(DispatcherError.DISPATCHER_NOSUPPORT_CODE);
        operator.execute(result);
        operator.dispose();
        return this;
    }

    /**
     * Sets the Wi-Fi AP password and then restarts the camera. Both share one result, and execute is
     * called after each request.
     */
    @Override
    public CameraController setWifiPassword(RequestOperator operator, final String password) {
        final DispatchResult result = new DispatchResult();

        result.command = 3010;
        // Only the password is passed to setWifiApSetting; the SSID is not touched.
        sdk.setWifiApSetting(password, new CommandRequestListener<AResBase>() {

            @Override
            public void onFailure(AResBase t) {
                super.onFailure(t);
                result.failedCommand = 3010;
                if (t != null) {
                    result.errorCode = DispatcherError.toErrorEnum(t.getRval());
                } else {
                    result.errorCode = DispatcherError.ErrorEnum.READ_TIMEOUT;
                }
            }

            @Override
            public void onSuccess(AResBase t) {
                super.onSuccess(t);
                result.errorCode = DispatcherError.ErrorEnum.SUCCESS;
            }
        });

        operator.execute(result);
        // The restart is sent whatever the password outcome was. Its failure sets failedCommand
        // 3023, the command code of restartCamera(), and whichever listener writes errorCode last
        // decides what the second execute sees.
        sdk.systemRestart(new CommandRequestListener<AResBase>() {

            @Override
            public void onFailure(AResBase t) {
                super.onFailure(t);
                result.failedCommand = 3023;
                if (t != null) {
                    result.errorCode = DispatcherError.toErrorEnum(t.getRval());
                } else {
                    result.errorCode = DispatcherError.ErrorEnum.READ_TIMEOUT;
                }
            }

            @Override
            public void onSuccess(AResBase t) {
                super.onSuccess(t);
                result.errorCode = DispatcherError.ErrorEnum.SUCCESS;
            }
        });

        operator.execute(result);
        operator.dispose();
        return this;
    }

    @Override
    public CameraController setEnabled(RequestOperator operator, boolean spk) {
        final DispatchResult result = new DispatchResult();
        result.command = 2009;
        result.failedCommand = 2009;
        result.errorCode = DispatcherError.toErrorEnum(DispatcherError.DISPATCHER_NOSUPPORT_CODE);
        operator.execute(result);
        operator.dispose();
        return this;
    }

    @Override
    public CameraController begin() {
        // Only destroys the stream socket; the session is opened separately by openSession().
        AmbaSdk.getInstance().destroyStreamSocket();
        return this;
    }

    @Override
    public CameraController refreshStatus(RequestOperator operator) {
        // Up to five steps share this result: free space, clock sync, all settings, battery, and
        // the record time only while the cached mode is RECORDING. The first two steps are
        // followed by executeWithoutCheck, the later ones by execute, and dispose runs once at the
        // end.
        DispatchResult result = new DispatchResult();
        result.command = 3001;

        sdk.getStorageSpace(EnumSpace.FREE, new CommandRequestListener<AResParam>() {

            @Override
            public void onSuccess(AResParam t) {
                result.errorCode = DispatcherError.ErrorEnum.SUCCESS;
                String param = t.getParam();
                // parseLong throws NumberFormatException for a non-numeric param, and that
                // exception is not caught here.
                long size = Long.parseLong(param);
                cameraInfo.setFreeSpace(size);
            }

            @Override
            public void onFailure(AResParam t) {
                super.onFailure(t);
                result.failedCommand = 1009;
                if (t != null) {
                    result.errorCode = DispatcherError.toErrorEnum(t.getRval());
                    // On a failure reply the return code itself is stored through setFreeSpace, in
                    // place of a size.
                    cameraInfo.setFreeSpace(t.getRval());
                } else {
                    result.errorCode = DispatcherError.ErrorEnum.READ_TIMEOUT;
                }

            }
        });
        operator.executeWithoutCheck(result);
        // Sets the camera clock to the phone's current time in "yyyy-MM-dd HH:mm:ss" form.
        // syncCameraClock() sends the same value.
        String format = DateUtils.formatWithPattern(System.currentTimeMillis(), "yyyy-MM-dd HH:mm:ss");

        sdk.setSetting(EnumSetting.CAMERA_CLOCK, format, new CommandRequestListener() {
            public void handleSuccess(AResSetSetting t) {
                super.onSuccess(t);
                result.errorCode = DispatcherError.ErrorEnum.SUCCESS;
            }

            public void handleFailure(AResSetSetting t) {
                super.onFailure(t);
                result.failedCommand = 2001;

                if (t != null) {
                    result.errorCode = DispatcherError.toErrorEnum(t.getRval());
                } else {
                    result.errorCode = DispatcherError.ErrorEnum.READ_TIMEOUT;
                }

            }

            @Override
            public void onFailure(AResBase t) {
                handleFailure((AResSetSetting) t);
            }

            @Override
            public void onSuccess(AResBase t) {
                handleSuccess((AResSetSetting) t);
            }
        });
        operator.executeWithoutCheck(result);
        sdk.getAllSettings(new CommandRequestListener<AResAllSetting>() {

            @Override
            public void onSuccess(AResAllSetting t) {
                super.onSuccess(t);
                result.errorCode = DispatcherError.ErrorEnum.SUCCESS;
                // Each entry is a map keyed by one setting name. Only the first key of each map is
                // read, so extra keys in the same map are ignored, and an empty map makes
                // it.next() throw NoSuchElementException.
                for (Map<String, String> map : t.getAllSettings()) {
                    Set<String> keys = map.keySet();

                    //取得第一个key的值
                    Iterator<String> it = keys.iterator();
                    String key = it.next();

                    //传入key，取得value的值
                    String value = map.get(key);
                    // Keys not named in this chain are skipped. The parse helpers call equals on
                    // the value, so a null value throws NullPointerException for the keys that are
                    // parsed.
                    if (key.equals("video_quality")) {
                        cameraInfo.setPhotoQuality(parseQuality(value));
                    } else if (key.equals("video_resolution")) {
                        cameraInfo.setVideoResolution(parseVideoResolution(value));
                    } else if (key.equals("camera_clock")) {
                        // The clock text is cached as received, without parsing.
                        cameraInfo.setCameraClock(value);
                    } else if (key.equals("dt_photo_size")) {
                        cameraInfo.setPhotoResolution(parsePhotoResolution(value));
                    } else if (key.equals("dt_photo_quality")) {
                        cameraInfo.setVideoQuality(parseQuality(value));
                    } else if (key.equals("dt_vf_resolution")) {
                        // Whatever the camera reports, parseVfResolution caches the same fixed
                        // resolution.
                        cameraInfo.setSecondVideoResolution(parseVfResolution(value));
                    } else if (key.equals("dt_video_split_time")) {
                        cameraInfo.setMovieCyclicRec(parseCyclicRec(value));
                    } else if (key.equals("dt_mic_switch")) {
                        // dt_mic_switch is cached through CameraInfo.setMicEnabled, the same field setMicEnabled()
                        // writes. Only the exact value "mic_on" counts as true.
                        cameraInfo.setMicEnabled(parseMic(value));
                    } else if (key.equals("dt_spk_switch")) {
                        // dt_spk_switch is cached through CameraInfo.setBeepEnabled, the same field setBeepEnabled()
                        // writes.
                        cameraInfo.setBeepEnabled(parseSpk(value));
                    } else if (key.equals("dt_loop_enc_switch")) {
                        // Any value other than "loop_enc_off" reads as looping on.
                        cameraInfo.setLooping(parseLoopEnc(value));
                    } else if (key.equals("power_freq")) {
                        cameraInfo.setFrequency(parseFrequency(value));
                    } else if (key.equals("dt_long_time_record")) {
                        // setMuted holds true when long-time recording is exactly "off". This
                        // matches setTenMinuteRecord(), which stores !enabled.
                        cameraInfo.setMuted(isOff(value));
                    } else if (key.equals("dt_power_save")) {
                        cameraInfo.setPowerOff(parsePowerOff(value));
                    } else if (key.equals("dt_wifi_channel_country")) {
                        // Index strings outside "0" to "6" cache WIFI_CHANNEL_OTHER.
                        cameraInfo.setCountryChannel(parseCountryChannel(value));
                    }
                }
            }

            @Override
            public void onFailure(AResAllSetting t) {
                super.onFailure(t);
                result.failedCommand = 1004;
                if (t != null) {
                    result.errorCode = DispatcherError.toErrorEnum(t.getRval());
                } else {
                    result.errorCode = DispatcherError.ErrorEnum.READ_TIMEOUT;
                }
                // The failure is logged under the literal tag "Amba" rather than logTag.
                DTLog.logInfo("Amba", "getAllSettings fail1");
            }
        });

        operator.execute(result);
        AmbaSdk.getInstance().getBatteryLevel(new CommandRequestListener<AResBatteryLevel>() {
            @Override
            public void onSuccess(AResBatteryLevel t) {
                super.onSuccess(t);
                result.errorCode = DispatcherError.ErrorEnum.SUCCESS;
                BatteryInfo info = new BatteryInfo();
                info.level = t.getBatteryLevel();
                // Only ADAPTER counts as charging; every other power source reads as not charging.
                // The result is cached through setBatteryInfo.
                info.state = t.getPowerSource() == EnumPowerSource.ADAPTER ? BatteryStateEnum.BATTERY_CHARGE : BatteryStateEnum
                        .BATTERY_NOT_CHARGE;
                cameraInfo.setBatteryInfo(info);
            }

            @Override
            public void onFailure(AResBatteryLevel t) {
                super.onFailure(t);
                result.failedCommand = 1006;
                if (t != null) {
                    result.errorCode = DispatcherError.toErrorEnum(t.getRval());
                } else {
                    result.errorCode = DispatcherError.ErrorEnum.READ_TIMEOUT;
                }

            }
        });

        operator.execute(result);
        // This checks the cached mode, which requestDeviceInfo(), queryAppStatus(), syncCaptureMode() and setRecording() keep
        // current.
        if (CameraInfo.getInstance().getCaptureMode() == CameraInfo.CaptureMode.RECORDING) {
            AmbaSdk.getInstance().getRecordTime(new CommandRequestListener<AResParam>() {
                @Override
                public void onSuccess(AResParam t) {
                    super.onSuccess(t);
                    result.errorCode = DispatcherError.ErrorEnum.SUCCESS;
                    // The reply is scaled by 1000, so "75" is stored as 75000 through
                    // setRecordTime. A non-numeric reply throws NumberFormatException.
                    Long recordTime = Long.parseLong(t.getParam()) * 1000;
                    // recordTime is a boxed Long; the multiplication overflows only for replies
                    // above roughly 9.2 quadrillion.
                    cameraInfo.setRecordTime(recordTime);
                }

                @Override
                public void onFailure(AResParam t) {
                    super.onFailure(t);
                    result.failedCommand = 1007;
                    if (t != null) {
                        result.errorCode = DispatcherError.toErrorEnum(t.getRval());
                    } else {
                        result.errorCode = DispatcherError.ErrorEnum.READ_TIMEOUT;
                    }
                }
            });
            // This fifth execute happens only in RECORDING mode; dispose below runs either way.
            operator.execute(result);
        }
        operator.dispose();
        return this;
    }

    @Override
    public CameraController setRate(RequestOperator operator, int framerate) {
        final DispatchResult result = new DispatchResult();
        result.command = 2020;
        result.failedCommand = 2020;
        result.errorCode = DispatcherError.toErrorEnum(DispatcherError.DISPATCHER_NOSUPPORT_CODE);
        operator.execute(result);
        operator.dispose();
        return this;
    }

    /**
     * Switches the microphone on or off and caches the flag through CameraInfo.setMicEnabled, the field refreshStatus()
     * fills from dt_mic_switch.
     */
    @Override
    public CameraController setMicEnabled(RequestOperator operator, final boolean mic) {
        final DispatchResult result = new DispatchResult();

        result.command = 2011;
        // true sends "mic_on", which is the only value refreshStatus() reads back as enabled.
        String micStatus = micToSetting(mic);
        sdk.setSetting(EnumSetting.DT_MIC_SWITCH, micStatus, new CommandRequestListener() {

            public void handleSuccess(AResSetSetting t) {
                super.onSuccess(t);
                result.errorCode = DispatcherError.ErrorEnum.SUCCESS;
                CameraInfo.getInstance().setMicEnabled(mic);
            }

            public void handleFailure(AResSetSetting t) {
                super.onFailure(t);
                result.failedCommand = 2011;

                if (t != null) {
                    result.errorCode = DispatcherError.toErrorEnum(t.getRval());
                } else {
                    result.errorCode = DispatcherError.ErrorEnum.READ_TIMEOUT;
                }

            }

            @Override
            public void onFailure(AResBase t) {
                handleFailure((AResSetSetting) t);
            }

            @Override
            public void onSuccess(AResBase t) {
                handleSuccess((AResSetSetting) t);
            }
        });
        operator.execute(result);
        operator.dispose();
        return this;
    }

    /**
     * Takes a photo and stores the reply param through setCapturedFilePath.
     */
    @Override
    public CameraController takePhoto(final RequestOperator operator) {
        DispatchResult result = new DispatchResult();

        result.command = 3004;
        AmbaSdk.getInstance().takePhoto(new CommandRequestListener<AResParam>() {

            @Override
            public void onSuccess(AResParam t) {
                super.onSuccess(t);
                result.errorCode = DispatcherError.ErrorEnum.SUCCESS;
                // The param is stored as received; no path rewrite like the one in
                // requestFileList() is applied.
                cameraInfo.setCapturedFilePath(t.getParam());
            }

            @Override
            public void onFailure(AResParam t) {
                super.onFailure(t);
                result.failedCommand = 3004;
                if (t != null) {
                    result.errorCode = DispatcherError.toErrorEnum(t.getRval());
                } else {
                    result.errorCode = DispatcherError.ErrorEnum.READ_TIMEOUT;
                }
            }
        });
        operator.execute(result);
        operator.dispose();
        return this;
    }

    /**
     * Turns loop encoding on when enabled is true and off otherwise, then caches the flag through
     * setLooping.
     */
    @Override
    public CameraController setLoopEncoding(RequestOperator operator, final boolean enabled) {
        final DispatchResult result = new DispatchResult();
        result.command = 2012;
        // Example: true is sent as "loop_enc_on"; false sends "loop_enc_off", the one value
        // parseLoopEnc reads as disabled.
        String mode = loopEncToSetting(enabled);
        sdk.setSetting(EnumSetting.DT_LOOP_ENC_SWITCH, mode, new CommandRequestListener() {
            public void handleSuccess(AResSetSetting t) {
                super.onSuccess(t);
                result.errorCode = DispatcherError.ErrorEnum.SUCCESS;
                CameraInfo.getInstance().setLooping(enabled);
            }

            public void handleFailure(AResSetSetting t) {
                super.onFailure(t);
                result.failedCommand = 2012;

                if (t != null) {
                    result.errorCode = DispatcherError.toErrorEnum(t.getRval());
                } else {
                    result.errorCode = DispatcherError.ErrorEnum.READ_TIMEOUT;
                }

            }

            @Override
            public void onFailure(AResBase t) {
                handleFailure((AResSetSetting) t);
            }

            @Override
            public void onSuccess(AResBase t) {
                handleSuccess((AResSetSetting) t);
            }
        });
        operator.execute(result);
        operator.dispose();

        return this;
    }

    @Override
    public CameraController requestFileList(RequestOperator operator) {
        DispatchResult result = new DispatchResult();
        result.command = 1001;
        DTLog.logInfo(logTag, "showFileList start");
        // Lists files under the camera folder /tmp/SD0/DCIM/, passing a new empty ArrayList as the
        // first argument. Success turns each FileInfo into a DeviceInfo and caches the sorted
        // list; failure carries no code, so it is always reported as READ_TIMEOUT.
        String localPath = "/tmp/SD0/DCIM/";
        AmbaSdk.getInstance().listFiles(new ArrayList<>(), localPath, new AmbaSdk.GetFilesListener() {
            @Override
            public void onGetFiles(List<AResLs.FileInfo> files) {
                DTLog.logInfo(logTag, "showFileList onGetFiles");
                result.errorCode = DispatcherError.ErrorEnum.SUCCESS;
                // An empty or null listing still counts as SUCCESS, and the cached items become
                // null rather than an empty list.
                if (files == null || files.isEmpty()) {
                    cameraInfo.setItems(null);
                    DTLog.logInfo(logTag, "showFileList files :" + files);
                    return;
                }

                // playbackUrl holds the file URL for photos and the playback URL otherwise.
                List<DeviceInfo> items = new ArrayList<>();
                for (AResLs.FileInfo info : files) {
                    DeviceInfo item = new DeviceInfo();
                    item.setFileName(info.getFileName());
                    // For images the file URL and the playback URL are the same
                    // getTwinsAmbaFileUrl value; only other files use getTwinsAmbaPlaybackUrl.
                    item.setFileUrl(AmbaSdk.getInstance().getTwinsAmbaFileUrl(info.getFilePath()));
                    if (MediaUtils.isImage(info.getFilePath())) {
                        item.setPlaybackUrl(AmbaSdk.getInstance().getTwinsAmbaFileUrl(info.getFilePath()));
                    } else {
                        item.setPlaybackUrl(AmbaSdk.getInstance().getTwinsAmbaPlaybackUrl(info.getFilePath()));
                    }
                    item.setCameraPath(info.getFilePath());
                    // Dashes become slashes, so a date in the form yyyy-MM-dd HH:mm:ss is stored
                    // as yyyy/MM/dd HH:mm:ss. The sort below compares these stored strings.
                    item.setCreateDate(info.getCreateDate().replace("-", "/"));
                    // The size is stored as text by concatenating onto an empty string.
                    item.setSize("" + info.getSize());
                    // The thumbnail type is chosen by file name, and the camera path has
                    // "/tmp/SD0" removed. Videos get the same AA-to-AB rewrite as getThumbnailUrl(), so
                    // /tmp/SD0/DCIM/MOV_AA.MP4 asks for /DCIM/MOV_AB.MP4.
                    item.setThumbUrl(MediaUtils.isImage(item.getFileName()) ? AmbaSdk.getInstance().getThumbUrlPhoto(item.getCameraPath().replace("/tmp/SD0", "")) : AmbaSdk
                            .getInstance().getThumbUrlVideo(item.getCameraPath().replace("/tmp/SD0", "").replace("AA", "AB")));
                    items.add(item);
                }
                // newest first
                Collections.sort(items, (o1, o2) -> {
                    String o1_time = o1.getCreateDate();
                    String o2_time = o2.getCreateDate();
                    DTLog.logInfo(logTag, "o1_time :" + o1_time + ",o2_time:" + o2_time);
                    DTLog.logInfo(logTag, "showFileList sort end");
                    // Plain string comparison with the arguments reversed gives descending order.
                    // This matches time order only while every date shares the same zero-padded
                    // layout; the two log calls run once per comparison.
                    return o2_time.compareTo(o1_time);
                });
                DTLog.logInfo(logTag, "showFileList end");
                cameraInfo.setItems(items);
            }

            @Override
            public void onGetFilesFailed() {
                DTLog.logInfo(logTag, "showFileList onGetFilesFailed");
                result.failedCommand = 1001;
                result.errorCode = DispatcherError.ErrorEnum.READ_TIMEOUT;
            }
        });

        operator.execute(result);
        operator.dispose();

        return this;
    }

    @Override
    public CameraController setVisible(RequestOperator operator, boolean visible) {
        final DispatchResult result = new DispatchResult();
        result.command = 2021;
        result.failedCommand = 2021;
        result.errorCode = DispatcherError.toErrorEnum(DispatcherError.DISPATCHER_NOSUPPORT_CODE);
        operator.execute(result);
        operator.dispose();
        return this;
    }

    @Override
    public CameraController formatSdcard(final RequestOperator operator) {
        final DispatchResult result = new DispatchResult();

        result.command = 3011;
        // Only the format outcome is reported; the cached file list and free space are left as
        // they were.
        sdk.systemFormat(new CommandRequestListener<AResBase>() {
            @Override
            public void onFailure(AResBase t) {
                super.onFailure(t);
                result.failedCommand = 3011;
                if (t != null) {
                    result.errorCode = DispatcherError.toErrorEnum(t.getRval());
                } else {
                    result.errorCode = DispatcherError.ErrorEnum.READ_TIMEOUT;
                }
            }

            @Override
            public void onSuccess(AResBase t) {
                super.onSuccess(t);
                result.errorCode = DispatcherError.ErrorEnum.SUCCESS;
            }
        });

        operator.execute(result);
        operator.dispose();
        return this;
    }

    /**
     * Switches the speaker on or off and caches the flag through CameraInfo.setBeepEnabled, the field refreshStatus()
     * fills from dt_spk_switch.
     */
    @Override
    public CameraController setBeepEnabled(RequestOperator operator, final boolean spk) {
        final DispatchResult result = new DispatchResult();

        result.command = 2018;
        // true sends "spk_on", which parseSpk reads back as enabled.
        String spkStatus = spkToSetting(spk);
        sdk.setSetting(EnumSetting.DT_SPK_SWITCH, spkStatus, new CommandRequestListener() {

            public void handleSuccess(AResSetSetting t) {
                super.onSuccess(t);
                result.errorCode = DispatcherError.ErrorEnum.SUCCESS;
                CameraInfo.getInstance().setBeepEnabled(spk);
            }

            public void handleFailure(AResSetSetting t) {
                super.onFailure(t);
                result.failedCommand = 2018;

                if (t != null) {
                    result.errorCode = DispatcherError.toErrorEnum(t.getRval());
                } else {
                    result.errorCode = DispatcherError.ErrorEnum.READ_TIMEOUT;
                }

            }

            @Override
            public void onFailure(AResBase t) {
                handleFailure((AResSetSetting) t);
            }

            @Override
            public void onSuccess(AResBase t) {
                handleSuccess((AResSetSetting) t);
            }
        });

        operator.execute(result);
        operator.dispose();
        return this;
    }

    /**
     * Sends DEFAULT_SETTING with "on". No cached setting is changed here; the cache stays as it
     * was until refreshStatus() reads the settings again.
     */
    @Override
    public CameraController resetToDefaults(RequestOperator operator) {
        final DispatchResult result = new DispatchResult();
        result.command = 3012;

        // The literal "on" is the value written to DEFAULT_SETTING to trigger the reset.
        sdk.setSetting(EnumSetting.DEFAULT_SETTING, "on", new CommandRequestListener() {
            public void handleSuccess(AResSetSetting t) {
                super.onSuccess(t);
                result.errorCode = DispatcherError.ErrorEnum.SUCCESS;
            }

            public void handleFailure(AResSetSetting t) {
                super.onFailure(t);
                result.failedCommand = 3012;

                if (t != null) {
                    result.errorCode = DispatcherError.toErrorEnum(t.getRval());
                } else {
                    result.errorCode = DispatcherError.ErrorEnum.READ_TIMEOUT;
                }

            }

            @Override
            public void onFailure(AResBase t) {
                handleFailure((AResSetSetting) t);
            }

            @Override
            public void onSuccess(AResBase t) {
                handleSuccess((AResSetSetting) t);
            }
        });

        operator.execute(result);
        operator.dispose();

        return this;
    }

    @Override
    public CameraController setLocked(RequestOperator operator, boolean locked) {
        final DispatchResult result = new DispatchResult();
        result.command = 3005;
        result.failedCommand = 3005;
        result.errorCode = DispatcherError.toErrorEnum(DispatcherError.DISPATCHER_NOSUPPORT_CODE);
        operator.execute(result);
        operator.dispose();
        return this;
    }

    /**
     * Same device-info read as in requestDeviceInfo(), but without storing the build version.
     */
    @Override
    public CameraController requestFirmwareVersion(RequestOperator operator) {
        DispatchResult result = new DispatchResult();
        result.command = 1003;

        sdk.getDeviceInfo(new CommandRequestListener<AResDeviceInfo>() {
            @Override
            public void onSuccess(AResDeviceInfo t) {
                result.errorCode = DispatcherError.ErrorEnum.SUCCESS;
                cameraInfo.setMachineId(t.getMachine_id());
                cameraInfo.setFirmwareVersion(t.getFw_version());
            }

            @Override
            public void onFailure(AResDeviceInfo t) {
                super.onFailure(t);
                result.failedCommand = 1003;

                if (t != null) {
                    result.errorCode = DispatcherError.toErrorEnum(t.getRval());
                } else {
                    result.errorCode = DispatcherError.ErrorEnum.READ_TIMEOUT;
                }

            }
        });
        operator.execute(result);
        operator.dispose();
        return this;
    }

    @Override
    public CameraController setAutoLock(RequestOperator operator, boolean autoLock) {
        final DispatchResult result = new DispatchResult();
        result.command = 2028;
        result.failedCommand = 2028;
        result.errorCode = DispatcherError.toErrorEnum(DispatcherError.DISPATCHER_NOSUPPORT_CODE);
        operator.execute(result);
        operator.dispose();
        return this;
    }

    @Override
    public CameraController stopSession(RequestOperator operator) {
        // Stops the session but keeps the socket open; the operator is neither executed nor
        // disposed.
        AmbaSdk.getInstance().stopSessionWithoutCloseSocket();
        return this;
    }

    @Override
    public CameraController setPersist(RequestOperator operator, boolean persist) {
        final DispatchResult result = new DispatchResult();
        result.command = 2024;
        result.failedCommand = 2024;
        result.errorCode = DispatcherError.toErrorEnum(DispatcherError.DISPATCHER_NOSUPPORT_CODE);
        operator.execute(result);
        operator.dispose();
        return this;
    }

    @Override
    public CameraController stopViewfinder(RequestOperator operator) {
        DispatchResult result = new DispatchResult();
        result.command = 3018;

        // Only the stopVf outcome is recorded; the cached capture mode is not changed.
        sdk.stopVf(new CommandRequestListener<AResBase>() {
            @Override
            public void onFailure(AResBase t) {
                super.onFailure(t);
                result.failedCommand = 3018;
                if (t != null) {
                    result.errorCode = DispatcherError.toErrorEnum(t.getRval());
                } else {
                    result.errorCode = DispatcherError.ErrorEnum.READ_TIMEOUT;
                }
            }

            @Override
            public void onSuccess(AResBase t) {
                super.onSuccess(t);
                result.errorCode = DispatcherError.ErrorEnum.SUCCESS;
            }
        });

        operator.execute(result);
        operator.dispose();
        return this;
    }

    @Override
    public CameraController setTenMinuteRecord(RequestOperator operator, final boolean enabled) {
        final DispatchResult result = new DispatchResult();
        // Example: enabled true sends "on" and, once accepted, caches muted as false.
        String tenMinutes = onOffToSetting(enabled);
        result.command = 2034;
        sdk.setSetting(EnumSetting.TEN_MINUTES_RECORD, tenMinutes, new CommandRequestListener() {
            public void handleSuccess(AResSetSetting t) {
                super.onSuccess(t);
                result.errorCode = DispatcherError.ErrorEnum.SUCCESS;
                CameraInfo.getInstance().setMuted(!enabled);
            }

            public void handleFailure(AResSetSetting t) {
                super.onFailure(t);
                result.failedCommand = 2034;

                if (t != null) {
                    result.errorCode = DispatcherError.toErrorEnum(t.getRval());
                } else {
                    result.errorCode = DispatcherError.ErrorEnum.READ_TIMEOUT;
                }

            }

            @Override
            public void onFailure(AResBase t) {
                handleFailure((AResSetSetting) t);
            }

            @Override
            public void onSuccess(AResBase t) {
                handleSuccess((AResSetSetting) t);
            }
        });
        operator.execute(result);
        operator.dispose();

        return this;
    }

    @Override
    public CameraController queryAppStatus(RequestOperator operator) {
        final DispatchResult result = new DispatchResult();
        result.command = 3017;

        // Of the statuses, only "record" changes the cached mode, to RECORDING. "idle" triggers
        // resetVf but caches nothing when it succeeds, and every other status just reports
        // SUCCESS.
        sdk.getSetting(EnumSetting.APP_STATUS, new CommandRequestListener<AResSetting>() {
            @Override
            public void onSuccess(AResSetting t) {
                String status = t.getParam();
                switch (status) {
                    case "vf":
                        result.errorCode = DispatcherError.ErrorEnum.SUCCESS;
                        break;
                    case "record":
                        result.errorCode = DispatcherError.ErrorEnum.SUCCESS;
                        cameraInfo.setCaptureMode(CameraInfo.CaptureMode.RECORDING);
                        break;
                    case "capture":
                        result.errorCode = DispatcherError.ErrorEnum.SUCCESS;
                        break;
                    case "photo_mode":
                        result.errorCode = DispatcherError.ErrorEnum.SUCCESS;
                        break;
                    case "idle":


                        sdk.resetVf(new CommandRequestListener<AResBase>() {
                            @Override
                            public void onFailure(AResBase t) {
                                super.onFailure(t);
                                // failedCommand 3017 matches this method's own command code, so a
                                // resetVf failure and a failed status read are told apart only by
                                // 3017 versus 1005.
                                result.failedCommand = 3017;
                                DTLog.logInfo(logTag, "callback 3" + result.command + "," + result.failedCommand);
                                if (t != null) {
                                    result.errorCode = DispatcherError.toErrorEnum(t.getRval());
                                } else {
                                    result.errorCode = DispatcherError.ErrorEnum.READ_TIMEOUT;
                                }
                            }

                            @Override
                            public void onSuccess(AResBase t) {
                                result.errorCode = DispatcherError.ErrorEnum.SUCCESS;
                            }
                        });
                        break;
                    default:
                        result.errorCode = DispatcherError.ErrorEnum.SUCCESS;
                        break;
                }
            }

            @Override
            public void onFailure(AResSetting t) {
                super.onFailure(t);
                result.failedCommand = 1005;
                if (t != null) {
                    result.errorCode = DispatcherError.toErrorEnum(t.getRval());
                } else {
                    result.errorCode = DispatcherError.ErrorEnum.READ_TIMEOUT;
                }
            }
        });
        operator.execute(result);
        operator.dispose();
        return this;
    }

    @Override
    public CameraController formatCard(RequestOperator operator) {
        final DispatchResult result = new DispatchResult();
        result.command = 3008;
        result.failedCommand = 3008;
        result.errorCode = DispatcherError.toErrorEnum(DispatcherError.DISPATCHER_NOSUPPORT_CODE);
        operator.execute(result);
        operator.dispose();
        return this;
    }

    /**
     * Reads battery level and power source, cached the same way as in refreshStatus().
     */
    @Override
    public CameraController queryBattery(RequestOperator operator) {
        final DispatchResult result = new DispatchResult();

        result.command = 1006;
        sdk.getBatteryLevel(new CommandRequestListener<AResBatteryLevel>() {
            @Override
            public void onSuccess(AResBatteryLevel t) {
                super.onSuccess(t);
                result.errorCode = DispatcherError.ErrorEnum.SUCCESS;
                BatteryInfo info = new BatteryInfo();
                info.level = t.getBatteryLevel();
                info.state = t.getPowerSource() == EnumPowerSource.ADAPTER ? BatteryStateEnum.BATTERY_CHARGE : BatteryStateEnum
                        .BATTERY_NOT_CHARGE;
                cameraInfo.setBatteryInfo(info);
            }

            @Override
            public void onFailure(AResBatteryLevel t) {
                super.onFailure(t);
                result.failedCommand = 1006;
                if (t != null) {
                    result.errorCode = DispatcherError.toErrorEnum(t.getRval());
                } else {
                    result.errorCode = DispatcherError.ErrorEnum.READ_TIMEOUT;
                }
            }
        });
        operator.execute(result);
        operator.dispose();
        return this;
    }

    /**
     * Reads the record time and caches it scaled by 1000, as in refreshStatus().
     */
    @Override
    public CameraController queryRecordTime(RequestOperator operator) {
        DispatchResult result = new DispatchResult();
        result.command = 1007;
        AmbaSdk.getInstance().getRecordTime(new CommandRequestListener<AResParam>() {
            @Override
            public void onSuccess(AResParam t) {
                super.onSuccess(t);
                result.errorCode = DispatcherError.ErrorEnum.SUCCESS;
                // Scaled by 1000 as in refreshStatus(), so a reply of "12" is stored as 12000;
                // non-numeric text throws NumberFormatException.
                Long time = Long.parseLong(t.getParam()) * 1000;
                cameraInfo.setRecordTime(time);
            }

            @Override
            public void onFailure(AResParam t) {
                super.onFailure(t);
                result.failedCommand = 1007;
                if (t != null) {
                    result.errorCode = DispatcherError.toErrorEnum(t.getRval());
                } else {
                    result.errorCode = DispatcherError.ErrorEnum.READ_TIMEOUT;
                }
            }
        });

        operator.execute(result);
        operator.dispose();
        return this;
    }

    /**
     * Reads free storage. A failure reply stores its return code through setFreeSpace, as in
     * refreshStatus().
     */
    @Override
    public CameraController getFreeSpace(RequestOperator operator) {

        DispatchResult result = new DispatchResult();
        result.command = 1009;

        sdk.getStorageSpace(EnumSpace.FREE, new CommandRequestListener<AResParam>() {

            @Override
            public void onSuccess(AResParam t) {
                result.errorCode = DispatcherError.ErrorEnum.SUCCESS;
                String param = t.getParam();
                long size = Long.parseLong(param);
                cameraInfo.setFreeSpace(size);
            }

            @Override
            public void onFailure(AResParam t) {
                super.onFailure(t);
                result.failedCommand = 1009;
                if (t != null) {
                    result.errorCode = DispatcherError.toErrorEnum(t.getRval());
                    cameraInfo.setFreeSpace(t.getRval());
                } else {
                    result.errorCode = DispatcherError.ErrorEnum.READ_TIMEOUT;
                }

            }
        });
        // executeWithoutCheck is used here, as after the storage step in refreshStatus().
        operator.executeWithoutCheck(result);
        operator.dispose();
        return this;
    }

    @Override
    public CameraController syncCaptureMode(RequestOperator operator) {
        final DispatchResult result = new DispatchResult();
        result.command = 1005;

        // the capture mode saved on the phone decides between photo and video mode
        sdk.getSetting(EnumSetting.APP_STATUS, new CommandRequestListener<AResSetting>() {
            @Override
            public void onSuccess(AResSetting t) {
                String status = t.getParam();
                switch (status) {
                    // "record" caches RECORDING regardless of the mode saved on the phone.
                    case "record":
                        result.errorCode = DispatcherError.ErrorEnum.SUCCESS;
                        cameraInfo.setCaptureMode(CameraInfo.CaptureMode.RECORDING);
                        break;
                    case "idle":
                        // For "idle" the saved mode is consulted only after resetVf succeeds; a
                        // failure records 3017 and leaves the cached mode unchanged.
                        sdk.resetVf(new CommandRequestListener<AResBase>() {
                            @Override
                            public void onFailure(AResBase t) {
                                super.onFailure(t);
                                result.failedCommand = 3017;
                                if (t != null) {
                                    result.errorCode = DispatcherError.toErrorEnum(t.getRval());
                                } else {
                                    result.errorCode = DispatcherError.ErrorEnum.READ_TIMEOUT;
                                }
                            }

                            @Override
                            public void onSuccess(AResBase t) {
                                result.errorCode = DispatcherError.ErrorEnum.SUCCESS;
                                // Reads int key 1 from CameraInfoStore with PIC's ordinal as the
                                // default. Only a stored value equal to PIC's ordinal gives PIC;
                                // any other stored number gives RECORD, and with nothing stored
                                // the default makes it PIC.
                                if (CameraInfoStore.getInstance(context).getIntOrDefault(1, CameraInfo.CaptureMode.PIC.ordinal())
                                        == CameraInfo.CaptureMode.PIC.ordinal()) {
                                    cameraInfo.setCaptureMode(CameraInfo.CaptureMode.PIC);
                                } else {
                                    cameraInfo.setCaptureMode(CameraInfo.CaptureMode.RECORD);
                                }
                            }
                        });
                        break;
                    case "photo_mode":
                        result.errorCode = DispatcherError.ErrorEnum.SUCCESS;
                        if (CameraInfoStore.getInstance(context).getIntOrDefault(1, CameraInfo.CaptureMode.PIC.ordinal()) == CameraInfo.CaptureMode.PIC.ordinal()) {
                            cameraInfo.setCaptureMode(CameraInfo.CaptureMode.PIC);
                        } else {
                            cameraInfo.setCaptureMode(CameraInfo.CaptureMode.RECORD);
                        }
                        break;
                    case "vf":
                        result.errorCode = DispatcherError.ErrorEnum.SUCCESS;
                        if (CameraInfoStore.getInstance(context).getIntOrDefault(1, CameraInfo.CaptureMode.PIC.ordinal()) == CameraInfo.CaptureMode.PIC.ordinal()) {
                            cameraInfo.setCaptureMode(CameraInfo.CaptureMode.PIC);
                        } else {
                            cameraInfo.setCaptureMode(CameraInfo.CaptureMode.RECORD);
                        }
                        break;
                    case "capture":
                        result.errorCode = DispatcherError.ErrorEnum.SUCCESS;
                        if (CameraInfoStore.getInstance(context).getIntOrDefault(1, CameraInfo.CaptureMode.PIC.ordinal()) == CameraInfo.CaptureMode.PIC.ordinal()) {
                            cameraInfo.setCaptureMode(CameraInfo.CaptureMode.PIC);
                        } else {
                            cameraInfo.setCaptureMode(CameraInfo.CaptureMode.RECORD);
                        }
                        break;
                    default:
                        result.errorCode = DispatcherError.ErrorEnum.SUCCESS;
                        if (CameraInfoStore.getInstance(context).getIntOrDefault(1, CameraInfo.CaptureMode.PIC.ordinal()) == CameraInfo.CaptureMode.PIC.ordinal()) {
                            cameraInfo.setCaptureMode(CameraInfo.CaptureMode.PIC);
                        } else {
                            cameraInfo.setCaptureMode(CameraInfo.CaptureMode.RECORD);
                        }
                        break;
                }
            }

            @Override
            public void onFailure(AResSetting t) {
                super.onFailure(t);
                result.failedCommand = 1005;
                if (t != null) {
                    result.errorCode = DispatcherError.toErrorEnum(t.getRval());
                } else {
                    result.errorCode = DispatcherError.ErrorEnum.READ_TIMEOUT;
                }
            }
        });
        operator.execute(result);
        operator.dispose();
        return this;
    }

    @Override
    public CameraController stopRecord(RequestOperator operator) {
        final DispatchResult result = new DispatchResult();
        result.command = 1013;
        result.failedCommand = 1013;
        result.errorCode = DispatcherError.toErrorEnum(DispatcherError.DISPATCHER_NOSUPPORT_CODE);
        operator.execute(result);
        operator.dispose();
        return this;
    }

    @Override
    public CameraController restartCamera(RequestOperator operator) {
        final DispatchResult result = new DispatchResult();
        result.command = 3023;
        // The restart outcome is reported under 3023, the same failedCommand setWifiPassword()
        // uses for its restart step.
        sdk.systemRestart(new CommandRequestListener<AResBase>() {
            @Override
            public void onFailure(AResBase t) {
                super.onFailure(t);
                result.failedCommand = 3023;
                if (t != null) {
                    result.errorCode = DispatcherError.toErrorEnum(t.getRval());
                } else {
                    result.errorCode = DispatcherError.ErrorEnum.READ_TIMEOUT;
                }
            }

            @Override
            public void onSuccess(AResBase t) {
                super.onSuccess(t);
                result.errorCode = DispatcherError.ErrorEnum.SUCCESS;
            }
        });
        operator.execute(result);
        operator.dispose();
        return this;
    }

    @Override
    public CameraController startTimelapse(RequestOperator operator) {
        final DispatchResult result = new DispatchResult();
        result.command = 1011;
        result.failedCommand = 1011;
        result.errorCode = DispatcherError.toErrorEnum(DispatcherError.DISPATCHER_NOSUPPORT_CODE);
        operator.execute(result);
        operator.dispose();
        return this;
    }

    @Override
    public CameraController syncCameraClock(RequestOperator operator) {
        final DispatchResult result = new DispatchResult();
        result.command = 2001;

        // Standalone form of the clock step in refreshStatus(), reported under its own command
        // 2001.
        String format = DateUtils.formatWithPattern(System.currentTimeMillis(), "yyyy-MM-dd HH:mm:ss");

        sdk.setSetting(EnumSetting.CAMERA_CLOCK, format, new CommandRequestListener() {
            public void handleSuccess(AResSetSetting t) {
                super.onSuccess(t);
                result.errorCode = DispatcherError.ErrorEnum.SUCCESS;
            }

            public void handleFailure(AResSetSetting t) {
                super.onFailure(t);
                result.failedCommand = 2001;

                if (t != null) {
                    result.errorCode = DispatcherError.toErrorEnum(t.getRval());
                } else {
                    result.errorCode = DispatcherError.ErrorEnum.READ_TIMEOUT;
                }

            }

            @Override
            public void onFailure(AResBase t) {
                handleFailure((AResSetSetting) t);
            }

            @Override
            public void onSuccess(AResBase t) {
                handleSuccess((AResSetSetting) t);
            }
        });
        operator.execute(result);
        operator.dispose();
        return this;
    }

    @Override
    public CameraController zoomOut(RequestOperator operator) {
        final DispatchResult result = new DispatchResult();
        result.command = 2031;
        result.failedCommand = 2031;
        result.errorCode = DispatcherError.toErrorEnum(DispatcherError.DISPATCHER_NOSUPPORT_CODE);
        operator.execute(result);
        operator.dispose();
        return this;
    }

    @Override
    public CameraController requestWifiSettings(RequestOperator operator) {
        DispatchResult result = new DispatchResult();
        result.command = 1015;
        sdk.getWifiSetting(new CommandRequestListener<AResParam>() {
            @Override
            public void onSuccess(AResParam aResParam) {
                super.onSuccess(aResParam);
                result.errorCode = DispatcherError.ErrorEnum.SUCCESS;
                String text = aResParam.getParam();
                // Each line of the reply is split on "=" and only lines giving exactly two parts
                // are stored. So "AP_CHANNEL=6" stores "6", while a line with a second "=" or an
                // empty value such as "KEY=" (split drops the trailing empty part) is skipped.
                String[] params = text.split("\n");
                for (String param : params) {
                    String[] settings = param.split("=");
                    if (settings.length == 2) {
                        CameraSettingState.saveSetting(settings[0], settings[1]);
                    }
                }
                String channel = CameraSettingState.getSetting("AP_CHANNEL");
                // A missing or non-numeric AP_CHANNEL makes Integer.valueOf throw
                // NumberFormatException, since it parses null the same way.
                WifiFreqEnum freqEnum = WifiFreqEnum.fromChannel(Integer.valueOf(channel));
                CameraInfo.getInstance().setWifiFreq(freqEnum);
            }

            @Override
            public void onFailure(AResParam aResParam) {
                super.onFailure(aResParam);
                result.failedCommand = 1015;
                if (aResParam != null) {
                    result.errorCode = DispatcherError.toErrorEnum(aResParam.getRval());
                } else {
                    result.errorCode = DispatcherError.ErrorEnum.READ_TIMEOUT;
                }
            }
        });

        operator.execute(result);
        operator.dispose();
        return this;
    }

    @Override
    public CameraController checkFirmwareUpdate(RequestOperator operator) {
        final DispatchResult result = new DispatchResult();

        result.command = 3024;
        // Only the camera's answer is reported; nothing is cached.
        sdk.checkFirmwareUpdate(new CommandRequestListener<AResBase>() {
            @Override
            public void onFailure(AResBase t) {
                super.onFailure(t);
                result.failedCommand = 3024;
                if (t != null) {
                    result.errorCode = DispatcherError.toErrorEnum(t.getRval());
                } else {
                    result.errorCode = DispatcherError.ErrorEnum.READ_TIMEOUT;
                }
            }

            @Override
            public void onSuccess(AResBase t) {
                super.onSuccess(t);
                result.errorCode = DispatcherError.ErrorEnum.SUCCESS;
            }
        });

        operator.execute(result);
        operator.dispose();
        return this;
    }

    @Override
    public CameraController openSession(RequestOperator operator) {
        final DispatchResult result = new DispatchResult();

        result.command = 3015;
        // Opens the SDK session; begin() and stopSession() deal with the socket and session
        // teardown separately.
        AmbaSdk.getInstance().openSession(new CommandRequestListener<AResParam>() {
            @Override
            public void onSuccess(AResParam t) {
                super.onSuccess(t);
                DTLog.logInfo(logTag, "openSession success");
                result.errorCode = DispatcherError.ErrorEnum.SUCCESS;
            }

            @Override
            public void onFailure(AResParam t) {
                DTLog.logInfo(logTag, "openSession fail");
                super.onFailure(t);
                result.failedCommand = 3015;
                if (t != null) {
                    result.errorCode = DispatcherError.toErrorEnum(t.getRval());
                } else {
                    result.errorCode = DispatcherError.ErrorEnum.READ_TIMEOUT;
                }
            }
        });
        operator.execute(result);
        operator.dispose();
        return this;
    }

}
