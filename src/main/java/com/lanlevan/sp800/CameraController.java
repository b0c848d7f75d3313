/*
 * Turns camera operations into numbered command requests and hands them to a shared task queue.
 * Each command method builds a TaskQueue.Request for one command number and submits it with the
 * caller's callback. It adds at most one value: under "par" for integers, enum ordinals or "1"/"0"
 * for booleans, or under "str" for text, the date or the time. init must run once before
 * getInstance and before any command, because it creates the singleton and the static queue every
 * command method submits to. Results come back only through the callback; buildUrl is the one
 * method that returns a value.
 */
package com.lanlevan.sp800;

import android.content.Context;

import com.lanlevan.novatek.protocol.ProtocolConfig;
import com.lanlevan.sp800.command.FunctionMessage;
import com.lanlevan.sp800.protocol.Protocol;

import java.text.SimpleDateFormat;
import java.util.Date;

public class CameraController {

    /**
     * Query keys. Request keeps params in a sorted map, so a call always yields cmd first and then
     * par or str, e.g. "&cmd=2002&par=5".
     */
    private static final String TAG_STR = "str";
    private static final String TAG_PAR = "par";

    /**
     * Static and assigned only in init; every command method dereferences it, so init has to
     * complete before any command is sent.
     */
    private static TaskQueue taskQueue;
    private static CameraController instance;

    /**
     * When init has not run, this builds and catches a NullPointerException only to print its
     * stack trace, then returns null, so callers must check the result before use.
     */
    public synchronized static CameraController getInstance() {
        if (instance == null) {
            try {
                throw new NullPointerException("before this method,you should call the init method to init SpTaskQueue in your application");
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }
        return instance;
    }

    /**
     * init the taskQueue ,you should init this in your application.
     *
     * @param context the getApplicationcontext()
     */
    public static void init(Context context) {
        // Each call replaces the singleton and re-creates the settings store, while TaskQueue
        // keeps its first instance and only swaps the context it holds.
        instance = new CameraController();
        SettingsStore.init(context);

        AppContext.setContext(context);
        // TaskQueue holds this context through a WeakReference, so passing the application
        // context, as the javadoc asks, keeps it from being collected while commands are still
        // sent.
        taskQueue = TaskQueue.getInstance(context);
    }

    public String buildUrl(String url) {
        return "http://" + ProtocolConfig.ipAddress + "/NOVETEK" + url + "?custom=1&cmd=4002";
    }

    /**
     * CMD:2002 Set the volume
     */
    public void setVolume(int volume, ResponseCallback<FunctionMessage> callback) {
        // The volume is sent as given, with no range check; setVolume(5, cb) gives the query
        // "&cmd=2002&par=5".
        TaskQueue.Request request = new TaskQueue.Request(2002);
        request.addIntParam(TAG_PAR, volume);
        taskQueue.submit(request, callback);
    }

    /**
     * CMD:3005 sync camera date
     */
    public void syncDate(ResponseCallback<FunctionMessage> callback) {
        TaskQueue.Request request = new TaskQueue.Request(3005);
        // A new formatter is made on every call and uses the device's default time zone, so the
        // camera receives the phone's local date as zero-padded year-month-day.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        String dateStr = format.format(new Date(System.currentTimeMillis()));

        request.addParam(TAG_STR, dateStr);
        taskQueue.submit(request, callback);
    }

    /**
     * CMD:3033 Set the light mode
     */
    public void setLightMode(Protocol.NOVATEK_CAMERA_LIGHT_MODE_CMD lightMode, ResponseCallback<FunctionMessage> callback) {
        TaskQueue.Request request = new TaskQueue.Request(3033);
        // Only the enum constant's position is sent, so reordering or inserting constants in the
        // Protocol enum changes the number the camera receives; every ordinal-based setter below
        // works the same way.
        request.addIntParam(TAG_PAR, lightMode.ordinal());

        taskQueue.submit(request, callback);
    }

    /**
     * Cmd:1004 Set the setup capture delay
     */

    public void setCaptureDelay(Protocol.NOVATEK_CAPTURE_DELAY_TIME captureDelay, ResponseCallback<FunctionMessage> callback) {
        TaskQueue.Request request = new TaskQueue.Request(1004);
        // Shares command 1004 with setCaptureFlag; both send par, here as the delay enum's ordinal
        // and there as 1 or 0.
        request.addIntParam(TAG_PAR, captureDelay.ordinal());

        taskQueue.submit(request, callback);
    }

    /**
     * Cmd:3030 Set the default mode
     */

    public void setDefMode(Protocol.NOVATEK_DEF_MODE defMode, ResponseCallback<FunctionMessage> callback) {
        TaskQueue.Request request = new TaskQueue.Request(3030);
        request.addIntParam(TAG_PAR, defMode.ordinal());

        taskQueue.submit(request, callback);
    }

    /**
     * Cmd:2005 Setup exposure meter
     */

    public void setExposure(Protocol.NOVATEK_EXPOSURE exposure, ResponseCallback<FunctionMessage> callback) {
        TaskQueue.Request request = new TaskQueue.Request(2005);
        // String.valueOf produces the same text that addIntParam would, so the query has the same
        // form as the other setters.
        request.addParam(TAG_PAR, String.valueOf(exposure.ordinal()));

        taskQueue.submit(request, callback);
    }

    /**
     * Cmd:8007 Setup frequency
     */

    public void setFrequency(Protocol.NOVATEK_FREQUENCY frequency, ResponseCallback<FunctionMessage> callback) {
        TaskQueue.Request request = new TaskQueue.Request(8007);
        request.addIntParam(TAG_PAR, frequency.ordinal());

        taskQueue.submit(request, callback);
    }

    /**
     * Cmd:2011 Setup gsensor
     */

    public void setGSensor(Protocol.NOVATEK_GSENSOR gSensor, ResponseCallback<FunctionMessage> callback) {
        TaskQueue.Request request = new TaskQueue.Request(2011);
        request.addIntParam(TAG_PAR, gSensor.ordinal());

        taskQueue.submit(request, callback);
    }

    /**
     * Cmd:2020 Setup iso
     */

    public void setIso(Protocol.NOVATEK_ISO iso, ResponseCallback<FunctionMessage> callback) {
        TaskQueue.Request request = new TaskQueue.Request(2020);
        request.addIntParam(TAG_PAR, iso.ordinal());

        taskQueue.submit(request, callback);
    }

    /**
     * Cmd:3001 Setup camera mode
     */

    public void setMode(Protocol.NOVATEK_MODE_CMD mode, ResponseCallback<FunctionMessage> callback) {
        TaskQueue.Request request = new TaskQueue.Request(3001);
        request.addIntParam(TAG_PAR, mode.ordinal());

        taskQueue.submit(request, callback);
    }

    /**
     * Cmd:2003 Setup Movie cycle record
     */

    public void setCyclicRecord(Protocol.NOVATEK_MOVIE_CYCLICREC movieCyclicRec, ResponseCallback<FunctionMessage> callback) {
        TaskQueue.Request request = new TaskQueue.Request(2003);
        request.addIntParam(TAG_PAR, movieCyclicRec.ordinal());

        taskQueue.submit(request, callback);
    }

    /**
     * Cmd:1002 Setup Photo size
     */

    public void setPhotoSize(Protocol.NOVATEK_PHOTO_SIZE photoSize, ResponseCallback<FunctionMessage> callback) {
        TaskQueue.Request request = new TaskQueue.Request(1002);
        request.addIntParam(TAG_PAR, photoSize.ordinal());

        taskQueue.submit(request, callback);
    }

    /**
     * Cmd:2021 Setup pq
     */

    public void setPq(Protocol.NOVATEK_PQ pq, ResponseCallback<FunctionMessage> callback) {
        TaskQueue.Request request = new TaskQueue.Request(2021);
        request.addIntParam(TAG_PAR, pq.ordinal());

        taskQueue.submit(request, callback);
    }

    /**
     * Cmd:8019 Setup timelapse
     */

    public void setTimelapse(Protocol.NOVATEK_TIMELAPSE timeLapse, ResponseCallback<FunctionMessage> callback) {
        TaskQueue.Request request = new TaskQueue.Request(8019);
        request.addIntParam(TAG_PAR, timeLapse.ordinal());

        taskQueue.submit(request, callback);
    }

    /**
     * Cmd:2019 Setup white balance
     */

    public void setWhiteBalance(Protocol.NOVATEK_WB whiteBalance, ResponseCallback<FunctionMessage> callback) {
        TaskQueue.Request request = new TaskQueue.Request(2019);
        request.addIntParam(TAG_PAR, whiteBalance.ordinal());

        taskQueue.submit(request, callback);
    }

    /**
     * Cmd:3007 Setup Auto power off
     */

    public void setPowerOff(Protocol.POWEROFF_SETTING powerOff, ResponseCallback<FunctionMessage> callback) {
        TaskQueue.Request request = new TaskQueue.Request(3007);
        // setPowerOff and setPowerOffS both send command 3007 and differ only in which enum
        // supplies the ordinal; the third constant of either enum sends par=2.
        request.addIntParam(TAG_PAR, powerOff.ordinal());

        taskQueue.submit(request, callback);
    }

    /**
     * Cmd:3007 Setup AutoPower off
     */

    public void setPowerOffS(Protocol.POWEROFF_SETTING_S powerOffS, ResponseCallback<FunctionMessage> callback) {
        TaskQueue.Request request = new TaskQueue.Request(3007);
        request.addIntParam(TAG_PAR, powerOffS.ordinal());

        taskQueue.submit(request, callback);
    }

    /**
     * Cmd:3009 Setup Tv video format
     */

    public void setTvFormat(Protocol.TVFORMAT_SETTING tvformat, ResponseCallback<FunctionMessage> callback) {
        TaskQueue.Request request = new TaskQueue.Request(3009);
        request.addIntParam(TAG_PAR, tvformat.ordinal());

        taskQueue.submit(request, callback);
    }

    /**
     * Cmd:3004 Setup the Wi-Fi password
     */

    public void setWifiPassword(String password, ResponseCallback<FunctionMessage> callback) {
        TaskQueue.Request request = new TaskQueue.Request(3004);
        // A null password is dropped by addParam, so only cmd is sent.
        request.addParam(TAG_STR, password);

        taskQueue.submit(request, callback);
    }

    /**
     * Cmd:1004 Setup delay time flag
     */

    public void setCaptureFlag(boolean flag, ResponseCallback<FunctionMessage> callback) {
        TaskQueue.Request request = new TaskQueue.Request(1004);
        // true yields "&cmd=1004&par=1", the same query that setCaptureDelay produces for its
        // enum's second constant.
        request.addParam(TAG_PAR, flag ? "1" : "0");

        taskQueue.submit(request, callback);
    }

    /**
     * Cmd:3018 The whole camera settings reset
     */

    public void resetSettings() {
        TaskQueue.Request request = new TaskQueue.Request(3018);
        // The callback is null, so the caller learns nothing about the outcome of this command.
        taskQueue.submit(request, null);
    }

    /**
     * Cmd:2010 Setup brightness value
     */

    public void setBrightness(int brightness, ResponseCallback<FunctionMessage> callback) {
        TaskQueue.Request request = new TaskQueue.Request(2010);
        // The brightness is sent as given, with no range check.
        request.addIntParam(TAG_PAR, brightness);

        taskQueue.submit(request, callback);
    }

    /**
     * CMD:3006 sync time
     */
    public void syncTime(ResponseCallback<FunctionMessage> callback) {
        TaskQueue.Request request = new TaskQueue.Request(3006);
        // HH is the 24-hour hour, so half past three in the afternoon is sent as "15:30:00", taken
        // from the device's local clock.
        SimpleDateFormat format = new SimpleDateFormat("HH:mm:ss");
        String timeStr = format.format(new Date(System.currentTimeMillis()));

        request.addParam(TAG_STR, timeStr);
        taskQueue.submit(request, callback);
    }

    /**
     * Cmd:3003 Setup the Wi-Fi SSID
     */

    public void setWifiName(String ssid, ResponseCallback<FunctionMessage> callback) {
        TaskQueue.Request request = new TaskQueue.Request(3003);
        // A null ssid leaves only cmd in the query, because addParam skips null values.
        request.addParam(TAG_STR, ssid);

        taskQueue.submit(request, callback);
    }

    /**
     * Cmd:2015 Start or stop the movie live view
     */

    public void setLiveViewEnabled(boolean enabled, ResponseCallback<FunctionMessage> callback) {
        TaskQueue.Request request = new TaskQueue.Request(2015);
        request.addParam(TAG_PAR, enabled ? "1" : "0");

        taskQueue.submit(request, callback);
    }

    /**
     * Cmd:2013 Setup contrast value
     */

    public void setContrast(int contrast, ResponseCallback<FunctionMessage> callback) {
        TaskQueue.Request request = new TaskQueue.Request(2013);
        // The contrast is sent unchecked, as decimal text.
        request.addParam(TAG_PAR, String.valueOf(contrast));

        taskQueue.submit(request, callback);
    }

    /**
     * Cmd:4003 Delete one file
     */

    public void deleteFile(String value, ResponseCallback<FunctionMessage> callback) {
        TaskQueue.Request request = new TaskQueue.Request(4003);
        // toQueryString does no URL escaping, so the value must already be valid inside a URL
        // query; a space or '&' in it would alter the request.
        request.addParam(TAG_STR, value);

        taskQueue.submit(request, callback);
    }

    /**
     * Cmd:2001 Start or stop recording
     */

    public void record(boolean enabled, ResponseCallback<FunctionMessage> callback) {
        // Booleans become "1" or "0"; record(false, cb) still sends the command, with par=0.
        TaskQueue.Request request = new TaskQueue.Request(2001);
        request.addParam(TAG_PAR, enabled ? "1" : "0");

        taskQueue.submit(request, callback);
    }

    /**
     * Cmd:2014 Setup saturation
     */

    public void setSaturation(int satuartion, ResponseCallback<FunctionMessage> callback) {
        TaskQueue.Request request = new TaskQueue.Request(2014);
        request.addParam(TAG_PAR, String.valueOf(satuartion));

        taskQueue.submit(request, callback);
    }

    /**
     * Cmd:1001 Take a photo
     */
    public void takePhoto(ResponseCallback<Object> callback) {
        // No parameters are added, so the query is only "&cmd=1001".
        TaskQueue.Request request = new TaskQueue.Request(1001);
        taskQueue.submit(request, callback);
    }

    /**
     * CMD:4005 Download a file from camera
     */
    public void downloadFile(String path, ResponseCallback<Object> callback) {
        TaskQueue.Request request = new TaskQueue.Request(4005);
        // This replaces the default base path. Because the path already ends in "?custom=1", the
        // query string's leading "&cmd=4005" continues it: "/x.mp4" becomes
        // "/x.mp4?custom=1&cmd=4005".
        request.setPath(path + "?custom=1");
        taskQueue.submit(request, callback);
    }

    /**
     * Cmd:2004 Setup movie HDR
     */

    public void setMovieHdr(boolean enabled, ResponseCallback<FunctionMessage> callback) {
        TaskQueue.Request request = new TaskQueue.Request(2004);
        request.addParam(TAG_PAR, enabled ? "1" : "0");

        taskQueue.submit(request, callback);

    }

    /**
     * CMD:1003 Stop Recording
     */
    public void stopRecording(ResponseCallback<Object> callback) {
        TaskQueue.Request request = new TaskQueue.Request(1003);
        taskQueue.submit(request, callback);
    }

    /**
     * Cmd:8008 Write calibration data
     */

    public void writeCalibration(String calibration, ResponseCallback<FunctionMessage> callback) {
        TaskQueue.Request request = new TaskQueue.Request(8008);
        // The calibration text goes into the query unescaped and is dropped if null, like every
        // str value.
        request.addParam(TAG_STR, calibration);

        taskQueue.submit(request, callback);
    }

    /**
     * Cmd:2004 Setup movie HDR
     */

    public void setMovieHdrB(boolean enabled, ResponseCallback<FunctionMessage> callback) {
        TaskQueue.Request request = new TaskQueue.Request(2004);
        // This sends the same command 2004 and the same value as setMovieHdr.
        request.addParam(TAG_PAR, enabled ? "1" : "0");

        taskQueue.submit(request, callback);
    }

    /**
     * Cmd:2016 Get the recording time
     */

    public void getRecordingTime(ResponseCallback<Object> callback) {
        // This is a query, so the callback takes Object rather than FunctionMessage.
        TaskQueue.Request request = new TaskQueue.Request(2016);
        taskQueue.submit(request, callback);

    }

    /**
     * Cmd:2006 Setup motion detection
     */

    public void setMotionDetection(boolean enabled, ResponseCallback<FunctionMessage> callback) {
        TaskQueue.Request request = new TaskQueue.Request(2006);
        request.addParam(TAG_PAR, enabled ? "1" : "0");

        taskQueue.submit(request, callback);
    }

    /**
     * CMD:2009 Get the maximum record time
     */
    public void getMaxRecordTime(ResponseCallback<Object> callback) {
        TaskQueue.Request request = new TaskQueue.Request(2009);
        taskQueue.submit(request, callback);
    }

    /**
     * CMD:2007 Setup movie audio
     */

    public void setMovieAudio(boolean enabled, ResponseCallback<FunctionMessage> callback) {
        TaskQueue.Request request = new TaskQueue.Request(2007);
        request.addParam(TAG_PAR, enabled ? "1" : "0");

        taskQueue.submit(request, callback);
    }

    /**
     * Cmd:8015 Start Playback
     */

    public void startPlayback(ResponseCallback<Object> callback) {
        TaskQueue.Request request = new TaskQueue.Request(8015);
        taskQueue.submit(request, callback);
    }

    /**
     * CMD:2008 Setup date imprint
     */

    public void setDateImprint(boolean enabled, ResponseCallback<FunctionMessage> callback) {
        TaskQueue.Request request = new TaskQueue.Request(2008);
        request.addParam(TAG_PAR, enabled ? "1" : "0");

        taskQueue.submit(request, callback);
    }

    /**
     * Cmd:3032 Stop Playback
     */

    public void stopPlayback(ResponseCallback<Object> callback) {
        TaskQueue.Request request = new TaskQueue.Request(3032);
        taskQueue.submit(request, callback);
    }

    /**
     * Cmd:1011 Setup 1011 option
     */

    public void setOption1011(boolean enabled, ResponseCallback<FunctionMessage> callback) {
        TaskQueue.Request request = new TaskQueue.Request(1011);
        request.addParam(TAG_PAR, enabled ? "1" : "0");

        taskQueue.submit(request, callback);
    }

    /**
     * CMD:3021 Get the current camera status
     */
    public void getStatus(ResponseCallback<FunctionMessage> callback) {
        TaskQueue.Request request = new TaskQueue.Request(3021);
        taskQueue.submit(request, callback);
    }

    /**
     * Cmd:3031 Setup warning
     */

    public void setWarning(boolean enabled, ResponseCallback<FunctionMessage> callback) {
        TaskQueue.Request request = new TaskQueue.Request(3031);
        request.addParam(TAG_PAR, enabled ? "1" : "0");

        taskQueue.submit(request, callback);
    }

    /**
     * Cmd:3011 Reset the system
     */

    public void resetSystem(ResponseCallback<FunctionMessage> callback) {
        TaskQueue.Request request = new TaskQueue.Request(3011);
        taskQueue.submit(request, callback);
    }

    /**
     * Cmd:3029 Restart the device
     */

    public void restartDevice(ResponseCallback<Object> callback) {
        TaskQueue.Request request = new TaskQueue.Request(3029);
        taskQueue.submit(request, callback);
    }

    /**
     * Cmd:3031 Setup warning
     */

    public void setWarningB(boolean enabled, ResponseCallback<FunctionMessage> callback) {
        TaskQueue.Request request = new TaskQueue.Request(3031);
        // This sends the same command 3031 and the same value as setWarning.
        request.addParam(TAG_PAR, enabled ? "1" : "0");

        taskQueue.submit(request, callback);
    }

    /**
     * Cmd:3024 Get the SD card state
     */

    public void getSdCardState(ResponseCallback<Object> callback) {
        TaskQueue.Request request = new TaskQueue.Request(3024);
        taskQueue.submit(request, callback);
    }

    /**
     * CMD:3010 Format the storage
     */

    public void format(boolean enabled, ResponseCallback<FunctionMessage> callback) {
        TaskQueue.Request request = new TaskQueue.Request(3010);
        // true sends par=1; false still sends command 3010, with par=0.
        request.addParam(TAG_PAR, enabled ? "1" : "0");

        taskQueue.submit(request, callback);
    }

    /**
     * Cmd:3012 Clear log
     */

    public void clearLog(ResponseCallback<Object> callback) {
        TaskQueue.Request request = new TaskQueue.Request(3012);
        taskQueue.submit(request, callback);
    }

    /**
     * CMD:3014 Get all settings (query the current status)
     */
    public void getAllSettings(ResponseCallback<Object> callback) {
        TaskQueue.Request request = new TaskQueue.Request(3014);
        taskQueue.submit(request, callback);
    }

    /**
     * Cmd:3019 Get the battery level
     */

    public void getBattery(ResponseCallback<Object> callback) {
        TaskQueue.Request request = new TaskQueue.Request(3019);
        taskQueue.submit(request, callback);
    }

    /**
     * Cmd:3015 Get the file list
     */

    public void getFileList(ResponseCallback<Object> callback) {
        TaskQueue.Request request = new TaskQueue.Request(3015);
        // Like the other getters, this sends only cmd and leaves reading the reply to the
        // callback's type argument.
        taskQueue.submit(request, callback);
    }

    /**
     * Cmd:3017 Get the free disk space
     */

    public void getFreeSpace(ResponseCallback<Object> callback) {
        TaskQueue.Request request = new TaskQueue.Request(3017);
        taskQueue.submit(request, callback);
    }

    /**
     * CMD:4004 Delete all files
     */
    public void deleteAll(ResponseCallback<FunctionMessage> callback) {
        TaskQueue.Request request = new TaskQueue.Request(4004);
        taskQueue.submit(request, callback);
    }

    /**
     * Cmd:3013 Firmware update
     */

    public void updateFirmware(ResponseCallback<FunctionMessage> callback) {
        TaskQueue.Request request = new TaskQueue.Request(3013);
        taskQueue.submit(request, callback);
    }

    /**
     * Cmd:3026 Get the firmware update path
     */

    public void getFirmwareUpdatePath(ResponseCallback<Object> callback) {
        TaskQueue.Request request = new TaskQueue.Request(3026);
        taskQueue.submit(request, callback);
    }

    /**
     * Cmd:3016 Heartbeat
     */

    public void sendHeartbeat(ResponseCallback<FunctionMessage> callback) {
        TaskQueue.Request request = new TaskQueue.Request(3016);
        taskQueue.submit(request, callback);
    }

    /**
     * Cmd:8009 Run command 8009
     */

    public void runCommand8009(ResponseCallback<Object> callback) {
        TaskQueue.Request request = new TaskQueue.Request(8009);
        // The query is only "&cmd=8009".
        taskQueue.submit(request, callback);
    }
}
