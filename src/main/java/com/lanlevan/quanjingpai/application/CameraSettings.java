/*
 * Keeps the camera settings the older settings pages last saw in a private preferences file and
 * turns them back into display text. List settings are saved as int indexes and read back by
 * looking the index up in a string array. Photo size, movie record size and auto-off each keep a
 * second index for the Sphere 800, and their getters pick the array and key by the model of the
 * joined camera. Switches are saved as booleans and read back as false until set.
 */
package com.lanlevan.quanjingpai.application;

import android.content.Context;
import android.content.SharedPreferences;

import com.lanlevan.module.app.DTBaseApplication;
import com.lanlevan.quanjingpai.R;
import com.lanlevan.quanjingpai.ui.connect.NetControl;
import com.lanlevan.sp.hardware.CameraEntry;

/**
 * Settings of the connected camera as the older settings pages last saw them, kept in
 * preferences: list settings as indexes (shown as the names of the camerasetting_* arrays; the
 * Sphere 800 keeps its own indexes for its setting_800_* lists) and switches.
 */
public final class CameraSettings {

    /**
     * Name of the preferences file; every key below is stored in it.
     */
    private static final String PREFS = "camera_settings";

    private CameraSettings() {
    }

    /**
     * Looked up on each call rather than kept in a field, so the class holds no state of its own
     * between calls.
     */
    private static SharedPreferences prefs() {
        return DTBaseApplication.getAppContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /**
     * apply() updates the in-memory preferences at once and writes to disk in the background, so a
     * getter called right after already sees the new index.
     */
    private static void putIndex(String key, int index) {
        prefs().edit().putInt(key, index).apply();
    }

    private static void putFlag(String key, boolean on) {
        prefs().edit().putBoolean(key, on).apply();
    }

    /**
     * Resolves a saved index to its name. A key that was never saved reads as index 0, the first
     * name, and an index outside the array (for example 5 against a three-name array, or -1) gives
     * the empty string instead of throwing.
     */
    private static String text(int arrayRes, String key) {
        String[] names = DTBaseApplication.getAppContext().getResources().getStringArray(arrayRes);
        int index = prefs().getInt(key, 0);
        return index >= 0 && index < names.length ? names[index] : "";
    }

    /**
     * Model of the camera whose Wi-Fi is joined, or null.
     */
    public static CameraEntry getConnectedCamera() {
        return NetControl.getInstance().getCameraType();
    }

    /**
     * The constant is on the left, so a null camera (no Wi-Fi joined) counts as not a Sphere 800
     * without failing.
     */
    private static boolean isSphere800() {
        return CameraEntry.DETU_SPHERE_800.equals(getConnectedCamera());
    }

    /**
     * Setters store the position in the matching array as given, with no range check; an
     * out-of-range value later shows as empty text.
     */
    public static void setMovieRecordSize(int index) {
        putIndex("movie_record_size", index);
    }

    /**
     * Read back only while a Sphere 800 is joined, against the setting_800 array.
     */
    public static void setSphere800MovieRecordSize(int index) {
        putIndex("sphere800_movie_record_size", index);
    }

    public static String getMovieRecordSizeText() {
        // The two models' indexes live under separate keys, so saving one never changes the other.
        // After setMovieRecordSize(2) with a Sphere 800 joined, this still shows the Sphere 800
        // index, not entry 2.
        return isSphere800() ? text(R.array.setting_800_videoRecordsize_array, "sphere800_movie_record_size") : text(R.array.camerasetting_videoRecordsize_array, "movie_record_size");
    }

    public static void setPhotoSize(int index) {
        putIndex("photo_size", index);
    }

    public static void setSphere800PhotoSize(int index) {
        putIndex("sphere800_photo_size", index);
    }

    public static String getPhotoSizeText() {
        return isSphere800() ? text(R.array.setting_800_photosize_array, "sphere800_photo_size") : text(R.array.camerasetting_photosize_array, "photo_size");
    }

    public static void setAutoOff(int index) {
        putIndex("auto_off", index);
    }

    public static void setSphere800AutoOff(int index) {
        putIndex("sphere800_auto_off", index);
    }

    public static String getAutoOffText() {
        return isSphere800() ? text(R.array.setting_800_autooff_array, "sphere800_auto_off") : text(R.array.camerasetting_autooff_array, "auto_off");
    }

    public static void setLiveViewSize(int index) {
        putIndex("live_view_size", index);
    }

    /**
     * Only one key and one array, whichever camera is joined.
     */
    public static String getLiveViewSizeText() {
        return text(R.array.camerasetting_videoliveViewsize_array, "live_view_size");
    }

    public static void setCyclicRecord(int index) {
        putIndex("cyclic_record", index);
    }

    public static String getCyclicRecordText() {
        return text(R.array.camerasetting_cyclicRecord, "cyclic_record");
    }

    public static void setGsensor(int index) {
        putIndex("gsensor", index);
    }

    public static String getGsensorText() {
        return text(R.array.camerasetting_gsensor, "gsensor");
    }

    public static void setTimelapse(int index) {
        putIndex("timelapse", index);
    }

    public static String getTimelapseText() {
        return text(R.array.camerasetting_videotimelapse, "timelapse");
    }

    public static void setPhotoQuality(int index) {
        putIndex("photo_quality", index);
    }

    public static String getPhotoQualityText() {
        return text(R.array.camerasetting_photoquality_array, "photo_quality");
    }

    public static void setCaptureDelay(int index) {
        putIndex("capture_delay", index);
    }

    public static String getCaptureDelayText() {
        return text(R.array.camerasetting_delaycapture, "capture_delay");
    }

    public static void setExposure(int index) {
        putIndex("exposure", index);
    }

    public static String getExposureText() {
        return text(R.array.camerasetting_exposure_array, "exposure");
    }

    public static void setIso(int index) {
        putIndex("iso", index);
    }

    public static String getIsoText() {
        return text(R.array.camerasetting_ISO_array, "iso");
    }

    public static void setWhiteBalance(int index) {
        putIndex("white_balance", index);
    }

    public static String getWhiteBalanceText() {
        return text(R.array.camerasetting_balance_array, "white_balance");
    }

    public static void setFrequency(int index) {
        putIndex("frequency", index);
    }

    public static String getFrequencyText() {
        return text(R.array.camerasetting_frequency, "frequency");
    }

    public static void setDefMode(int index) {
        putIndex("def_mode", index);
    }

    public static String getDefModeText() {
        return text(R.array.camerasetting_defmode_array, "def_mode");
    }

    /**
     * Each switch reads false until its setter has been called once.
     */
    public static boolean isMotionDetectionOn() {
        return prefs().getBoolean("motion_detection", false);
    }

    public static void setMotionDetectionOn(boolean on) {
        putFlag("motion_detection", on);
    }

    public static boolean isWdrOn() {
        return prefs().getBoolean("wdr", false);
    }

    public static void setWdrOn(boolean on) {
        putFlag("wdr", on);
    }

    public static boolean isDateImprintOn() {
        return prefs().getBoolean("date_imprint", false);
    }

    public static void setDateImprintOn(boolean on) {
        putFlag("date_imprint", on);
    }

    public static boolean isMovieAudioOn() {
        return prefs().getBoolean("movie_audio", false);
    }

    public static void setMovieAudioOn(boolean on) {
        putFlag("movie_audio", on);
    }

    public static boolean isBurstCaptureOn() {
        return prefs().getBoolean("burst_capture", false);
    }

    public static void setBurstCaptureOn(boolean on) {
        putFlag("burst_capture", on);
    }

    public static boolean isHdrOn() {
        return prefs().getBoolean("hdr", false);
    }

    public static void setHdrOn(boolean on) {
        putFlag("hdr", on);
    }

    public static boolean isAntishakeOn() {
        return prefs().getBoolean("antishake", false);
    }

    public static void setAntishakeOn(boolean on) {
        putFlag("antishake", on);
    }

    public static boolean isBeepOn() {
        return prefs().getBoolean("beep", false);
    }

    public static void setBeepOn(boolean on) {
        putFlag("beep", on);
    }
}
