/*
 * A static-only facade over one private SharedPreferences file. Each getter reads it afresh and
 * each setter writes with apply. Settings are stored as raw integer indexes and turned into
 * display text through nameAt against a string-array resource, so the arrays' order defines each
 * index's meaning. Wi-Fi passwords are keyed by SSID with quotes removed. The connected SSID also
 * selects the upload index in getDeviceNameCode. The firmware path is derived from the stored
 * firmware URL.
 */
package com.lanlevan.quanjingpai.application;

import android.content.Context;
import android.content.SharedPreferences;

import com.lanlevan.module.app.DTBaseApplication;
import com.lanlevan.quanjingpai.R;
import com.lanlevan.quanjingpai.libs.FileUtil;
import com.lanlevan.sp.hardware.camera.F4Camera;
import com.lanlevan.sp.hardware.camera.OtusCamera;
import com.lanlevan.sp.hardware.camera.Sphere800Camera;
import com.lanlevan.sp.hardware.camera.Sphere_SCamera;
import com.lanlevan.sp.m.Constants;

/**
 * Saved state of the SP (Sphere 800) camera screens, kept in preferences: the last camera Wi-Fi
 * and its passwords, the power tip, the settings as list indexes (names from the setting_800_*
 * arrays), switches, and the firmware offered for the camera.
 */
public final class AppCameraSettings {

    private static final String PREFS = "app_camera_settings";

    private AppCameraSettings() {
    }

    /**
     * Looked up on every call; the platform caches the instance by name.
     */
    private static SharedPreferences prefs() {
        return DTBaseApplication.getAppContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /**
     * A missing key reads as "", never null.
     */
    private static String getString(String key) {
        return prefs().getString(key, "");
    }

    /**
     * apply updates memory at once and writes to disk in the background, so a read right after it
     * already sees the new value.
     */
    private static void put(String key, String value) {
        prefs().edit().putString(key, value).apply();
    }

    private static void put(String key, int value) {
        prefs().edit().putInt(key, value).apply();
    }

    private static void put(String key, boolean value) {
        prefs().edit().putBoolean(key, value).apply();
    }

    /**
     * A missing key reads as index 0. With four names, index 2 gives names[2], while index 7 or -1
     * gives "". An out-of-range index is returned as "" rather than throwing.
     */
    private static String nameAt(int arrayRes, String key) {
        String[] names = DTBaseApplication.getAppContext().getResources().getStringArray(arrayRes);
        int index = prefs().getInt(key, 0);
        return index >= 0 && index < names.length ? names[index] : "";
    }

    // ---- connection ----

    public static boolean shouldShowPowerTip() {
        // Defaults to true, so the tip shows until it is turned off.
        return prefs().getBoolean("show_power_tip", true);
    }

    public static void setShowPowerTip(boolean show) {
        put("show_power_tip", show);
    }

    /**
     * The user saw the power tip and went on; it is not shown again.
     */
    public static void onPowerTipConfirmed() {
        setShowPowerTip(false);
    }

    public static void setConnectedSsid(String ssid) {
        put("connected_ssid", ssid);
    }

    public static void setCameraSsid(String ssid) {
        put("camera_ssid", ssid);
    }

    public static void setCameraDisconnected(boolean disconnected) {
        put("camera_disconnected", disconnected);
    }

    /**
     * Password saved for a camera network, or "".
     */
    public static String getPassword(String ssid) {
        // The SSID is normalised first, so "\"Cam\"" and Cam share the key password_Cam. A null
        // SSID uses the key password_.
        return getString("password_" + trim(ssid));
    }

    public static void saveWifiSettings(String ssid, String password) {
        put("password_" + trim(ssid), password);
    }

    /**
     * Strips only double quotes. Spaces and case are kept, so "Cam " and "Cam" are stored under
     * different keys.
     */
    private static String trim(String ssid) {
        return ssid == null ? "" : ssid.replace("\"", "");
    }

    /**
     * Upload index of the camera last connected (by its Wi-Fi name), 0 if none.
     */
    public static int getDeviceNameCode() {
        String ssid = getString("connected_ssid");
        // Checked in this order, and the first camera whose SSID test accepts the name wins.
        com.lanlevan.sp.hardware.ICamera[] cameras = {F4Camera.get(), Sphere_SCamera.get(), Sphere800Camera.get(), OtusCamera.get()};
        for (com.lanlevan.sp.hardware.ICamera camera : cameras) {
            if (camera.isCameraDeviceBySsid(ssid)) {
                return camera.getDeviceIndex();
            }
        }
        return 0;
    }

    // ---- firmware ----

    public static String getFwVersion() {
        return getString("fw_version");
    }

    public static String getFwMessage() {
        return getString("fw_message");
    }

    public static String getFwUrl() {
        return getString("fw_url");
    }

    /**
     * Where the offered firmware is (or will be) downloaded.
     */
    public static String getFwFilePath() {
        // The path depends on the stored firmware URL and always uses the Sphere800 upload index.
        return FileUtil.getFirmwarePath(com.lanlevan.sp.hardware.ICamera.UPLOAD_INDEX_SPHERE800, getFwUrl());
    }

    public static void setDownloading(boolean downloading) {
        put("fw_downloading", downloading);
    }

    /**
     * Stored under firmware_version, a different key from fw_version above.
     */
    public static String getFirmwareVersion() {
        return getString("firmware_version");
    }

    public static String getCameraVersion() {
        return getString("camera_version");
    }

    // ---- settings (list indexes) ----

    /**
     * Label of the current photo size (cmd 1002) or movie record size (cmd 2002).
     */
    public static String getResolutionText(int cmd) {
        // Any cmd other than 1002 returns the movie record size name.
        return cmd == Constants.WIFIAPP_CMD_CAPTURESIZE ? getPhotoSizeName() : getMovieRecordSizeName();
    }

    public static void setPhotoSizeIndex(int index) {
        // The index is stored unchecked. nameAt turns an out-of-range value into "".
        put("photo_size", index);
    }

    public static String getPhotoSizeName() {
        return nameAt(R.array.setting_800_photosize_array, "photo_size");
    }

    public static void setPhotoQualityIndex(int index) {
        put("photo_quality", index);
    }

    public static String getPhotoQualityName() {
        return nameAt(R.array.setting_800_photoquality_array, "photo_quality");
    }

    public static void setMovieRecordSizeIndex(int index) {
        put("movie_record_size", index);
    }

    public static String getMovieRecordSizeName() {
        return nameAt(R.array.setting_800_videoRecordsize_array, "movie_record_size");
    }

    public static void setIsoIndex(int index) {
        put("iso", index);
    }

    public static String getIsoName() {
        return nameAt(R.array.setting_800_ISO_array, "iso");
    }

    public static void setWhiteBalanceIndex(int index) {
        put("white_balance", index);
    }

    public static String getWhiteBalanceName() {
        return nameAt(R.array.setting_800_balance_array, "white_balance");
    }

    public static void setAutoOffIndex(int index) {
        put("auto_off", index);
    }

    public static String getAutoOffName() {
        return nameAt(R.array.setting_800_autooff_array, "auto_off");
    }

    public static void setCyclicRecordIndex(int index) {
        put("cyclic_record", index);
    }

    public static String getCyclicRecordName() {
        return nameAt(R.array.setting_800_cyclicRecord, "cyclic_record");
    }

    public static void setLiveViewSizeIndex(int index) {
        put("live_view_size", index);
    }

    public static String getLiveViewSizeName() {
        return nameAt(R.array.setting_800_videoliveViewsize_array, "live_view_size");
    }

    public static void setExposureIndex(int index) {
        put("exposure", index);
    }

    public static String getExposureName() {
        return nameAt(R.array.setting_800_exposure_array, "exposure");
    }

    public static void setDefaultModeIndex(int index) {
        put("default_mode", index);
    }

    public static String getDefaultModeName() {
        return nameAt(R.array.setting_800_defmode_array, "default_mode");
    }

    // ---- switches ----

    public static boolean isMovieDateInPrint() {
        // Every switch below defaults to false until it is first set.
        return prefs().getBoolean("movie_date_in_print", false);
    }

    public static void setMovieDateInPrint(boolean on) {
        put("movie_date_in_print", on);
    }

    public static boolean isMovieAudio() {
        return prefs().getBoolean("movie_audio", false);
    }

    public static void setMovieAudio(boolean on) {
        put("movie_audio", on);
    }

    public static boolean isMovieHdr() {
        return prefs().getBoolean("movie_hdr", false);
    }

    public static void setMovieHdr(boolean on) {
        put("movie_hdr", on);
    }

    public static boolean isWarningTone() {
        return prefs().getBoolean("warning_tone", false);
    }

    public static void setWarningTone(boolean on) {
        put("warning_tone", on);
    }

    public static boolean isBurstCapture() {
        return prefs().getBoolean("burst_capture", false);
    }

    public static void setBurstCapture(boolean on) {
        put("burst_capture", on);
    }
}
