/*
 * A singleton front end that turns camera settings and queries into numbered commands for the
 * CommandSender queue. init creates the instance, hands the Context to CameraSettings and fetches
 * the CommandSender, and every command method relies on that static queue being set. Each command
 * method builds a CommandSender.Command from a fixed id, adds at most one value under "par" or
 * "str", and passes it with the caller's callback to send. Enum settings send the constant's
 * ordinal and flags send "1" or "0". Event listening is separate: startListening opens a
 * SocketManager, and the listener methods only reach the handler that is current at that time.
 */
package com.lanlevan.novatek;

import android.content.Context;

import com.lanlevan.novatek.events.ResponseListener;
import com.lanlevan.novatek.events.SocketManager;
import com.lanlevan.novatek.model.CmdResponse;
import com.lanlevan.novatek.protocol.ProtocolCommand.BeepMode;
import com.lanlevan.novatek.protocol.ProtocolCommand.CaptureMode;
import com.lanlevan.novatek.protocol.ProtocolCommand.CycleMode;
import com.lanlevan.novatek.protocol.ProtocolCommand.DelayMode;
import com.lanlevan.novatek.protocol.ProtocolCommand.ExposureMode;
import com.lanlevan.novatek.protocol.ProtocolCommand.FrequencyMode;
import com.lanlevan.novatek.protocol.ProtocolCommand.GsensorMode;
import com.lanlevan.novatek.protocol.ProtocolCommand.LanguageMode;
import com.lanlevan.novatek.protocol.ProtocolCommand.ParkingMode;
import com.lanlevan.novatek.protocol.ProtocolCommand.PhotoQuality;
import com.lanlevan.novatek.protocol.ProtocolCommand.PhotoSize;
import com.lanlevan.novatek.protocol.ProtocolCommand.PreviewState;
import com.lanlevan.novatek.protocol.ProtocolCommand.RecordMode;
import com.lanlevan.novatek.protocol.ProtocolCommand.SplitMode;
import com.lanlevan.novatek.protocol.ProtocolCommand.TimelapseMode;
import com.lanlevan.novatek.protocol.ProtocolCommand.VideoSize;
import com.lanlevan.novatek.protocol.ProtocolCommand.WdrMode;
import com.lanlevan.novatek.protocol.ProtocolCommand.WhiteBalance;
import com.lanlevan.novatek.protocol.ProtocolConfig;
import com.lanlevan.novatek.task.CommandSender;
import com.lanlevan.novatek.task.ResponseCallback;
import com.lanlevan.sp.m.Constants;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * SDK调用的API类
 */
public class CameraApi {

    /**
     * Key for numeric and flag values; the methods that spell out the literal "par" use this same
     * key.
     */
    private static final String KEY_PAR = "par";
    /**
     * Key for text values such as dates, times, paths, the Wi-Fi name and the passphrase.
     */
    private static final String KEY_STR = "str";
    /**
     * Set only by init, and each call to init replaces it, which discards any eventHandler and
     * preview state held by the old instance.
     */
    private static CameraApi instance;
    /**
     * Static, so it is shared by every instance and is null until init runs; each command method
     * calls send on it directly.
     */
    private static CommandSender taskQueue;
    /**
     * Null until startListening runs; while it is null, adding or removing a listener does
     * nothing.
     */
    private SocketManager eventHandler;
    /**
     * Starts as PREVIEW_START and changes only through setPreviewState.
     */
    private PreviewState previewState = PreviewState.PREVIEW_START;

    /**
     * Returns the instance created by init; before init it builds an exception only to print its
     * stack trace, then returns null, so callers get null rather than a thrown error.
     */
    public static synchronized CameraApi getInstance() {

        if (instance == null) {
            try {

                throw new NullPointerException("before this method,you should call the init method to init SpTaskQueue in your application");
            } catch (Exception e) {

                e.printStackTrace();
            }
        }
        return instance;
    }

    /**
     * CameraSettings.init must run before any CameraSettings object is constructed, because that
     * constructor reads the stored Context.
     */
    public static void init(Context context) {
        instance = new CameraApi();
        CameraSettings.init(context);
        taskQueue = CommandSender.getInstance(context);
    }

    /**
     * url is appended directly after "/NOVETEK", so it needs a leading slash: "/DCIM/a.mp4" gives
     * the path "/NOVETEK/DCIM/a.mp4" with the query custom=1&cmd=4002; ipAddress is read at each
     * call.
     */
    public String buildNovetekUrl(String url) {
        return "http://" + ProtocolConfig.ipAddress + "/NOVETEK" + url + "?custom=1&cmd=4002";
    }

    /**
     * optionId is sent unchanged under command 1002, with no range check.
     */
    public void setIntOption(int optionId, ResponseCallback<CmdResponse> callback) {
        CommandSender.Command command = new CommandSender.Command(1002);
        command.addIntParam(KEY_PAR, optionId);
        taskQueue.send(command, callback);
    }

    public void setCurrentDate(ResponseCallback<CmdResponse> callback) {
        CommandSender.Command command = new CommandSender.Command(3005);
        // A new formatter on each call produces a hyphen-separated year-month-day string in the
        // device's default time zone.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        String date = sdf.format(new Date(System.currentTimeMillis()));
        command.addParam(KEY_STR, date);
        taskQueue.send(command, callback);
    }

    /**
     * The listener goes only to the handler that exists now; if startListening has not run yet, it
     * is dropped without notice.
     */
    public void setEventListener(ResponseListener listener) {
        if (eventHandler != null) {
            eventHandler.addListener(listener);
        }
    }

    public void setCaptureMode(CaptureMode captureMode, ResponseCallback<CmdResponse> callback) {
        CommandSender.Command command = new CommandSender.Command(3033);
        // The value sent is the constant's position in CaptureMode, so the third constant sends 2;
        // reordering that enum changes what the camera receives.
        command.addIntParam(KEY_PAR, captureMode.ordinal());
        taskQueue.send(command, callback);
    }

    public void setRecordMode(RecordMode mode, ResponseCallback<CmdResponse> callback) {
        CommandSender.Command command = new CommandSender.Command(1004);
        // Like every enum setter here, this sends mode.ordinal(), so the enum's order has to match
        // the values the camera expects.
        command.addIntParam(KEY_PAR, mode.ordinal());
        taskQueue.send(command, callback);
    }

    public void setExposureMode(ExposureMode mode, ResponseCallback<CmdResponse> callback) {
        CommandSender.Command command = new CommandSender.Command(8002);
        command.addIntParam("par", mode.ordinal());
        taskQueue.send(command, callback);
    }

    public void setWhiteBalance(WhiteBalance balance, ResponseCallback<CmdResponse> callback) {
        CommandSender.Command command = new CommandSender.Command(1010);
        // This sends the ordinal as text through addParam rather than addIntParam, for example "1"
        // for the second constant.
        command.addParam(KEY_PAR, String.valueOf(balance.ordinal()));
        taskQueue.send(command, callback);
    }

    public void setFrequency(FrequencyMode frequency, ResponseCallback<CmdResponse> callback) {
        CommandSender.Command command = new CommandSender.Command(8007);
        command.addIntParam("par", frequency.ordinal());
        taskQueue.send(command, callback);
    }

    public void setPhotoQuality(PhotoQuality quality, ResponseCallback<CmdResponse> callback) {
        CommandSender.Command command = new CommandSender.Command(2011);
        command.addIntParam("par", quality.ordinal());
        taskQueue.send(command, callback);
    }

    public void setVideoSize(VideoSize videoSize, ResponseCallback<CmdResponse> callback) {
        CommandSender.Command command = new CommandSender.Command(1009);
        command.addIntParam("par", videoSize.ordinal());
        taskQueue.send(command, callback);
    }

    public void setPhotoSize(PhotoSize photoSize, ResponseCallback<CmdResponse> callback) {
        CommandSender.Command command = new CommandSender.Command(3001);
        command.addIntParam("par", photoSize.ordinal());
        taskQueue.send(command, callback);
    }

    public void setDelayMode(DelayMode mode, ResponseCallback<CmdResponse> callback) {
        CommandSender.Command command = new CommandSender.Command(2003);
        command.addIntParam("par", mode.ordinal());
        taskQueue.send(command, callback);
    }

    public void setCycleMode(CycleMode mode, ResponseCallback<CmdResponse> callback) {
        CommandSender.Command command = new CommandSender.Command(1005);
        command.addIntParam("par", mode.ordinal());
        // Command 1005 carries the cycle mode's ordinal, unlike setCycleRecordTime, which sends a
        // raw level under 2002.
        taskQueue.send(command, callback);

    }

    public void setTimelapseMode(TimelapseMode mode, ResponseCallback<CmdResponse> callback) {
        CommandSender.Command command = new CommandSender.Command(8019);
        command.addIntParam("par", mode.ordinal());
        taskQueue.send(command, callback);
    }

    public void setSplitMode(SplitMode mode, ResponseCallback<CmdResponse> callback) {
        CommandSender.Command command = new CommandSender.Command(1007);
        command.addIntParam("par", mode.ordinal());
        taskQueue.send(command, callback);
    }

    public void setGsensorMode(GsensorMode mode, ResponseCallback<CmdResponse> callback) {
        CommandSender.Command command = new CommandSender.Command(8024);
        command.addIntParam("par", mode.ordinal());
        taskQueue.send(command, callback);
    }

    /**
     * Only stores the state locally and sends nothing.
     */
    public void setPreviewState(PreviewState previewState) {
        this.previewState = previewState;
    }

    public void setBeepMode(BeepMode beepMode, ResponseCallback<CmdResponse> callback) {
        // The command id comes from Constants instead of a literal; the parameter is still the
        // ordinal under "par".
        CommandSender.Command command = new CommandSender.Command(Constants.WIFIAPP_CMD_SET_WARNING);
        command.addIntParam("par", beepMode.ordinal());
        taskQueue.send(command, callback);
    }

    public void setWdrMode(WdrMode mode, ResponseCallback<CmdResponse> callback) {
        CommandSender.Command command = new CommandSender.Command(Constants.WIFIAPP_CMD_MOVIE_HDR);
        command.addIntParam("par", mode.ordinal());
        taskQueue.send(command, callback);
    }

    public void setLanguageMode(LanguageMode mode, ResponseCallback<CmdResponse> callback) {
        CommandSender.Command command = new CommandSender.Command(Constants.WIFIAPP_CMD_LANGUAGE);
        command.addIntParam("par", mode.ordinal());
        taskQueue.send(command, callback);
    }

    public void setParkingMode(ParkingMode mode, ResponseCallback<CmdResponse> callback) {
        CommandSender.Command command = new CommandSender.Command(3009);
        command.addIntParam("par", mode.ordinal());
        taskQueue.send(command, callback);
    }

    public void setWifiPassword(String password, ResponseCallback<CmdResponse> callback) {
        CommandSender.Command command = new CommandSender.Command(Constants.WIFIAPP_CMD_SET_PASSPHRASE);
        // The password is sent as given, with no length or character check.
        command.addParam(KEY_STR, password);
        taskQueue.send(command, callback);
    }

    public void setRecordAudio(boolean enable, ResponseCallback<CmdResponse> callback) {
        CommandSender.Command command = new CommandSender.Command(2015);
        // Flag commands encode true as "1" and false as "0" under "par".
        command.addParam(KEY_PAR, enable ? "1" : "0");
        taskQueue.send(command, callback);
    }

    /**
     * Unlike buildNovetekUrl, this adds the slash itself, so urlPart should have no leading slash;
     * the query ends with cmd=4001.
     */
    public String buildCommandUrl(String urlPart) {
        return "http://" + ProtocolConfig.ipAddress + "/" + urlPart + "?custom=1&cmd=4001";
    }

    public void powerOff() {
        CommandSender.Command command = new CommandSender.Command(3018);
        // With a null callback, the caller receives no result for this command.
        taskQueue.send(command, null);
    }

    public void setCycleRecordTime(int recordTimeLevel, ResponseCallback<CmdResponse> callback) {
        CommandSender.Command command = new CommandSender.Command(2002);
        // recordTimeLevel is sent unchanged, so its meaning and range depend on the camera.
        command.addIntParam("par", recordTimeLevel);
        taskQueue.send(command, callback);
    }

    public void setCurrentTime(ResponseCallback<CmdResponse> callback) {
        CommandSender.Command command = new CommandSender.Command(3006);
        // HH gives a 24-hour clock; this reads the clock separately from setCurrentDate, so the
        // two calls are not tied to one moment.
        SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss");
        String date = sdf.format(new Date(System.currentTimeMillis()));
        command.addParam(KEY_STR, date);
        taskQueue.send(command, callback);
    }

    public void removeEventListener(ResponseListener listener) {
        // This only affects the current handler; a listener added to a handler that startListening
        // has since replaced is not removed.
        if (eventHandler != null) {
            eventHandler.removeListener(listener);
        }
    }

    /**
     * ssid is sent as given, with no check.
     */
    public void setWifiName(String ssid, ResponseCallback<CmdResponse> callback) {
        CommandSender.Command command = new CommandSender.Command(Constants.WIFIAPP_CMD_SET_SSID);
        command.addParam(KEY_STR, ssid);
        taskQueue.send(command, callback);
    }

    public void record(boolean enabled, ResponseCallback<CmdResponse> callback) {
        CommandSender.Command command = new CommandSender.Command(Constants.WIFIAPP_CMD_RECORD);
        // true sends "1" and false sends "0" under command WIFIAPP_CMD_RECORD.
        command.addParam(KEY_PAR, enabled ? "1" : "0");
        taskQueue.send(command, callback);
    }

    public PreviewState getPreviewState() {
        return previewState;
    }

    public void setExposureValue(int value, ResponseCallback<CmdResponse> callback) {
        // The exposure value is sent as a raw integer, unlike setExposureMode, which sends an
        // ordinal under 8002.
        CommandSender.Command command = new CommandSender.Command(2010);
        command.addIntParam("par", value);
        taskQueue.send(command, callback);
    }

    public void takePhoto(ResponseCallback<Object> callback) {
        // No parameters are added; the callback is typed Object like the other query-style calls,
        // so what it receives depends on CommandSender.
        CommandSender.Command command = new CommandSender.Command(Constants.WIFIAPP_CMD_CAPTURE);
        taskQueue.send(command, callback);
    }

    public void deleteFile(String path, ResponseCallback<CmdResponse> callback) {
        CommandSender.Command command = new CommandSender.Command(4003);
        // The path goes under "str" exactly as passed.
        command.addParam(KEY_STR, path);
        taskQueue.send(command, callback);
    }

    public void setLedEnabled(boolean enabled, ResponseCallback<CmdResponse> callback) {
        CommandSender.Command command = new CommandSender.Command(8023);
        command.addParam("par", enabled ? "1" : "0");
        taskQueue.send(command, callback);
    }

    /**
     * Each call builds a new SocketManager and closes the previous one. Listeners added
     * earlier stay with the old handler.
     */
    public void startListening() {
        if (eventHandler != null) {
            // Closing the old handler first keeps only one SocketManager open at a time.
            eventHandler.close();
        }
        eventHandler = new SocketManager();
        // open runs after the field is assigned, so listener calls made from now on reach this
        // handler.
        eventHandler.open();
    }

    public void requestFileList(String dirPath, ResponseCallback<Object> callback) {
        CommandSender.Command command = new CommandSender.Command(4005);
        // The directory travels in the command's path rather than as a parameter, with "?custom=1"
        // appended: "/DCIM" becomes "/DCIM?custom=1", so dirPath should not already carry a query.
        command.setPath(dirPath + "?custom=1");
        taskQueue.send(command, callback);
    }

    public void stopRecord(ResponseCallback<Object> callback) {
        CommandSender.Command command = new CommandSender.Command(1003);
        taskQueue.send(command, callback);
    }

    public void setScreenOn(boolean enable, ResponseCallback<CmdResponse> callback) {
        CommandSender.Command command = new CommandSender.Command(8025);
        command.addParam(KEY_PAR, enable ? "1" : "0");
        taskQueue.send(command, callback);
    }

    public void setBrightness(int value, ResponseCallback<CmdResponse> callback) {
        CommandSender.Command command = new CommandSender.Command(2013);
        command.addParam(KEY_PAR, String.valueOf(value));
        taskQueue.send(command, callback);
    }

    public void stopListening() {
        // The field keeps pointing at the closed handler, so listener calls still go to it until
        // startListening replaces it.
        if (eventHandler != null) {
            eventHandler.close();
        }
    }

    public void writeCalibration(String calibration, ResponseCallback<CmdResponse> callback) {
        CommandSender.Command command = new CommandSender.Command(8008);
        // The calibration string is sent unchanged under "str".
        command.addParam(KEY_STR, calibration);
        taskQueue.send(command, callback);
    }

    public void getRecordingTime(ResponseCallback<Object> callback) {
        CommandSender.Command command = new CommandSender.Command(Constants.WIFIAPP_CMD_MOVIE_RECORDING_TIME);
        taskQueue.send(command, callback);
    }

    public void setAutoOff(boolean on, ResponseCallback<CmdResponse> callback) {
        CommandSender.Command command = new CommandSender.Command(2004);
        // Flag commands from here on use the same "1"/"0" encoding under "par", each with its own
        // id.
        command.addParam(KEY_PAR, on ? "1" : "0");
        taskQueue.send(command, callback);
    }

    public void setContrast(int value, ResponseCallback<CmdResponse> callback) {
        CommandSender.Command command = new CommandSender.Command(2014);
        command.addParam(KEY_PAR, String.valueOf(value));
        taskQueue.send(command, callback);
    }

    public void getMaxRecordTime(ResponseCallback<Object> callback) {
        CommandSender.Command command = new CommandSender.Command(Constants.WIFIAPP_CMD_MAX_RECORD_TIME);
        taskQueue.send(command, callback);
    }

    public void setHdr(boolean enable, ResponseCallback<CmdResponse> callback) {
        CommandSender.Command command = new CommandSender.Command(2006);
        command.addParam(KEY_PAR, enable ? "1" : "0");
        taskQueue.send(command, callback);
    }

    public void getFirmwareVersion(ResponseCallback<Object> callback) {
        // A parameterless query; the reply reaches the Object-typed callback.
        CommandSender.Command command = new CommandSender.Command(8015);
        taskQueue.send(command, callback);
    }

    public void setWatermark(boolean enable, ResponseCallback<CmdResponse> callback) {
        CommandSender.Command command = new CommandSender.Command(2007);
        command.addParam(KEY_PAR, enable ? "1" : "0");
        taskQueue.send(command, callback);
    }

    public void getSdCardInfo(ResponseCallback<Object> callback) {
        CommandSender.Command command = new CommandSender.Command(3037);
        taskQueue.send(command, callback);
    }

    public void setTimestamp(boolean enabled, ResponseCallback<CmdResponse> callback) {
        CommandSender.Command command = new CommandSender.Command(2008);
        command.addParam(KEY_PAR, enabled ? "1" : "0");
        taskQueue.send(command, callback);
    }

    public void getWifiInfo(ResponseCallback<Object> callback) {
        CommandSender.Command command = new CommandSender.Command(8004);
        taskQueue.send(command, callback);
    }

    public void setMute(boolean mute, ResponseCallback<CmdResponse> callback) {
        CommandSender.Command command = new CommandSender.Command(1011);
        command.addParam(KEY_PAR, mute ? "1" : "0");
        taskQueue.send(command, callback);
    }

    public void getDeviceSettings(ResponseCallback<CmdResponse> callback) {
        // This takes a CmdResponse callback even though the other status queries use Object.
        CommandSender.Command command = new CommandSender.Command(3021);
        taskQueue.send(command, callback);
    }

    public void setLcdEnabled(boolean enabled, ResponseCallback<CmdResponse> callback) {
        CommandSender.Command command = new CommandSender.Command(8003);
        command.addParam(KEY_PAR, enabled ? "1" : "0");
        taskQueue.send(command, callback);
    }

    public void getParkingState(ResponseCallback<CmdResponse> callback) {
        CommandSender.Command command = new CommandSender.Command(3011);
        taskQueue.send(command, callback);
    }

    public void setParkingEnabled(boolean enabled, ResponseCallback<CmdResponse> callback) {
        CommandSender.Command command = new CommandSender.Command(8003);
        command.addParam(KEY_PAR, enabled ? "1" : "0");
        taskQueue.send(command, callback);
    }

    public void getRecordState(ResponseCallback<Object> callback) {
        CommandSender.Command command = new CommandSender.Command(3029);
        taskQueue.send(command, callback);
    }

    public void setAutoRecord(boolean enabled, ResponseCallback<CmdResponse> callback) {
        CommandSender.Command command = new CommandSender.Command(8013);
        command.addParam(KEY_PAR, enabled ? "1" : "0");
        taskQueue.send(command, callback);
    }

    public void getSdCardState(ResponseCallback<Object> callback) {
        CommandSender.Command command = new CommandSender.Command(Constants.WIFIAPP_CMD_SDCARD_STATE);
        taskQueue.send(command, callback);
    }

    public void format(boolean enabled, ResponseCallback<CmdResponse> callback) {
        // enabled is sent as "1" or "0" together with the format command id.
        CommandSender.Command command = new CommandSender.Command(Constants.WIFIAPP_CMD_FORMAT);
        command.addParam(KEY_PAR, enabled ? "1" : "0");
        taskQueue.send(command, callback);
    }

    public void startRecord(ResponseCallback<Object> callback) {
        CommandSender.Command command = new CommandSender.Command(3012);
        taskQueue.send(command, callback);
    }

    public void getAllSettings(ResponseCallback<Object> callback) {
        CommandSender.Command command = new CommandSender.Command(Constants.WIFIAPP_CMD_QUERY_CUR_STATUS);
        taskQueue.send(command, callback);
    }

    public void getBattery(ResponseCallback<Object> callback) {
        CommandSender.Command command = new CommandSender.Command(Constants.WIFIAPP_CMD_GET_BATTERY);
        taskQueue.send(command, callback);

    }

    public void getFileList(ResponseCallback<Object> callback) {
        CommandSender.Command command = new CommandSender.Command(Constants.WIFIAPP_CMD_FILELIST);
        taskQueue.send(command, callback);
    }

    public void getFreeSpace(ResponseCallback<Object> callback) {
        CommandSender.Command command = new CommandSender.Command(Constants.WIFIAPP_CMD_DISK_FREE_SPACE);
        taskQueue.send(command, callback);
    }

    public void deleteAll(ResponseCallback<CmdResponse> callback) {
        // No path or flag is sent; the command id alone selects the action.
        CommandSender.Command command = new CommandSender.Command(Constants.WIFIAPP_CMD_DELETE_ALL);
        taskQueue.send(command, callback);
    }

    public void getFileInfo(ResponseCallback<CmdResponse> callback) {
        CommandSender.Command command = new CommandSender.Command(3013);
        taskQueue.send(command, callback);
    }

    public void getFirmwareUpdatePath(ResponseCallback<Object> callback) {
        CommandSender.Command command = new CommandSender.Command(Constants.WIFIAPP_CMD_UPDATEFWPATH);
        taskQueue.send(command, callback);
    }

    public void sendHeartbeat(ResponseCallback<CmdResponse> callback) {
        CommandSender.Command command = new CommandSender.Command(Constants.WIFIAPP_CMD_HEARTBEAT);
        taskQueue.send(command, callback);
    }

    public void resetSettings(ResponseCallback<Object> callback) {
        // A parameterless command whose reply goes to an Object-typed callback.
        CommandSender.Command command = new CommandSender.Command(8009);
        taskQueue.send(command, callback);
    }

}
