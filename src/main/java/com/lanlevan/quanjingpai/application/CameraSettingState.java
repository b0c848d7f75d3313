/*
 * Stores the app's camera settings, connection details and firmware-update bookkeeping as
 * key-value pairs in one private SharedPreferences file. Static getters and setters each reopen
 * that file through prefs() and write synchronously with commit(). Enumerated camera options are
 * kept as display strings from string-array resources: the FromMode setters map a mode number onto
 * an array entry, the ByIndex setters take the array position directly, and the getters return the
 * stored text. getSettingValue and applySetting route a command id from Constants to the matching
 * getter or setter, while setFwVersion also derives a model name and index from the firmware
 * string.
 */
package com.lanlevan.quanjingpai.application;

import android.content.Context;
import android.content.SharedPreferences;

import com.lanlevan.quanjingpai.R;
import com.lanlevan.quanjingpai.libs.TimeUtils;
import com.lanlevan.sp.m.Constants;
import com.lanlevan.sp.m.Protocol;

/**
 * All members are static and the only fields are key names, so every value lives in the
 * preferences file and is still there after the process restarts.
 */
public class CameraSettingState {
    private static final String updataMsgKey = "Camera_updataMsg";
    private static final String newFwDownloadUrlKey = "newFwDownLoadUrl";
    /**
     * These keys are public so other classes can name the entries directly. versionIndexKey holds
     * an int (see setVersionIndex), so reading it with getStringValue would throw a
     * ClassCastException from SharedPreferences.
     */
    public static final String fwVersionKey = "spCamera_FwVersion";
    public static final String versionNameKey = "spCamera_version_name";
    public static final String versionIndexKey = "spCamera_version_index";

    /**
     * setVersionName compares a derived model name against name(), so only the exact text Sphere8
     * leads to a version index being stored.
     */
    public enum SpCameraVersion {
        Sphere8
    }

    /**
     * This is the single file shared by every accessor in this class; renaming it would make every
     * getter read a different, empty file and lose access to values saved under the old name.
     */
    private static final String prefsName = "camerasetting";

    /***********************************
     * 设置内容
     ***********************************/
    private static final String hdrKey = "HDR";
    private static final String burstCaptureKey = "BURST_CAPTURE";
    private static final String videoTimestampKey = "videotimestamp";
    private static final String videoTapeKey = "videotape";
    private static final String beepKey = "beep";
    /**
     * This flag is absent until setNotFirstOpenCamera runs, which is why isFirstOpenCamera falls
     * back to true.
     */
    private static final String firstOpenKey = "KEY_ISFIRST_OPEN_CAMERA";
    private static final String connectWorkTypeKey = "connectSpCameranetWorkType";
    private static final String wifiSsidKey = "beforeConnetWifiSSID";

    /**
     * Values stored under these keys are display strings copied from string-array resources, not
     * indexes, so changing those arrays changes both what the setters write and what later
     * comparisons match against.
     */
    private static final String shootingModeKey = "shootingmode";
    private static final String photoSizeKey = "photosize";
    private static final String videoQualityKey = "videoquality";
    private static final String photoQualityKey = "photoquality";
    private static final String isoKey = "ISO";
    private static final String balanceKey = "balance";
    private static final String exposureKey = "exposure";
    private static final String autoOffKey = "autooff";
    private static final String defShootingModeKey = "defshootingmode";
    private static final String videoLiveSizeKey = "videolivesize";

    /**
     * SharedPreferences
     *
     * @return SharedPreferences
     */
    private static SharedPreferences prefs() {
        // The file is looked up on every call instead of being cached here; Android returns the
        // same instance for a given name, so all methods share one in-memory map. MODE_PRIVATE
        // keeps the file readable by this app only.
        return App.getApp().getSharedPreferences(prefsName, Context.MODE_PRIVATE);
    }

    /**
     * 是否第一次打开相机菜单
     */
    public static boolean isFirstOpenCamera() {
        // A fresh install or cleared data reports a first open until setNotFirstOpenCamera has
        // stored false.
        return prefs().getBoolean(firstOpenKey, true);
    }

    /**
     * 已经不是第一次打开相机
     */
    public static void setNotFirstOpenCamera() {
        SharedPreferences.Editor editor = prefs().edit();
        editor.putBoolean(firstOpenKey, false);
        // commit() writes to disk synchronously on the calling thread; its boolean result is
        // ignored here and in every other setter of this class.
        editor.commit();
    }

    /**
     * 获得当前全景派的WiFi连接类型
     *
     * @return default is true
     */
    public static boolean getConnectWorkType() {
        // An unset value reads as true. This class only stores the flag; what true or false means
        // is left to the callers.
        return prefs().getBoolean(connectWorkTypeKey, true);
    }

    /**
     * 设置当前全景派的WiFi连接类型
     *
     * @param connectType
     */
    public static void setConnectWorkType(boolean connectType) {
        SharedPreferences.Editor editor = prefs().edit();
        editor.putBoolean(connectWorkTypeKey, connectType);
        editor.commit();
    }

    /**
     * 获得当前全景派连接之前，系统默认wifi连接
     *
     * @return default is ""
     */
    public static String getWifiSsid() {
        return prefs().getString(wifiSsidKey, "");
    }

    /**
     * 设置当前全景派连接之前，系统默认wifi连接
     */
    public static void setWifiSsid(String wifiSsid) {
        SharedPreferences.Editor editor = prefs().edit();
        editor.putString(wifiSsidKey, wifiSsid);
        editor.commit();
    }

    /**
     * 添加key-Value
     */
    public static void putStringValue(String key, String value) {
        // This writes into the same file as the named settings, so a key equal to one of the
        // constants above replaces that setting. Storing a string under a key that is later read
        // with getBoolean or getInt makes that read throw ClassCastException.
        SharedPreferences.Editor editor = prefs().edit();
        editor.putString(key, value);
        editor.commit();
    }

    /**
     * 获得key-Value
     *
     * @return default is ""
     */
    public static String getStringValue(String key) {
        // Both a missing key and a stored empty string come back the same way, so callers cannot
        // tell them apart.
        return prefs().getString(key, "");
    }

    /**
     * 快门提示音是否打开。
     *
     * @return true if on, false if off. default is true
     */
    public static boolean isBeepOn() {
        // This reader defaults to true, whereas isBeep defaults to false, so the two disagree
        // until setBeep has been called once.
        return prefs().getBoolean(beepKey, true);
    }

    /**
     * HDR是否打开。
     *
     * @return true if on, false if off. default is true
     */
    public static boolean isHdrOn() {
        // This uses the same key as getHdrSetting but defaults to true. getSettingValue uses this
        // form, so an HDR setting that was never written is reported as true.
        return prefs().getBoolean(hdrKey, true);
    }

    /**
     * 录像时间戳是否打开。
     *
     * @return true if on, false if off. default is true
     */
    public static boolean isVideoTimestampOn() {
        // This defaults to true, while isVideoTimestamp, the form that getSettingValue reports,
        // defaults to false.
        return prefs().getBoolean(videoTimestampKey, true);
    }

    /**
     * 录像磁带背景是否打开。
     *
     * @return true if on, false if off. default is true
     */
    public static boolean isVideoTapeOn() {
        // This defaults to true, the opposite of isVideoTape for an unset key.
        return prefs().getBoolean(videoTapeKey, true);
    }

    /**
     * 设置HDR
     */
    public static void setHdr(boolean hdrOn) {
        prefs().edit().putBoolean(hdrKey, hdrOn).commit();
    }

    /**
     * 获得HDR设置
     */
    public static boolean getHdrSetting() {
        // This defaults to false, unlike isHdrOn on the same key.
        return prefs().getBoolean(hdrKey, false);
    }

    /**
     * 设置HDR
     */
    public static void setHdrByIndex(int which) {
        // Index 0 means on; any other index, including negatives, means off. For example, which =
        // 1 stores false. applySetting passes the HDR command value here.
        prefs().edit().putBoolean(hdrKey, which == 0).commit();
    }

    /**
     * 设置连拍模式
     */
    public static void setBurstCapture(boolean isOn) {
        prefs().edit().putBoolean(burstCaptureKey, isOn).commit();
    }

    /**
     * 获得连拍模式设置
     */
    public static boolean isBurstCapture() {
        // An unset value reads as false.
        return prefs().getBoolean(burstCaptureKey, false);
    }

    /**
     * 设置连拍模式
     */
    public static void setBurstCaptureByIndex(int which) {
        // This uses the same index rule as setHdrByIndex: only 0 turns burst capture on.
        prefs().edit().putBoolean(burstCaptureKey, which == 0).commit();
    }

    /**
     * 设置快门声
     */
    public static void setBeep(boolean isOn) {
        prefs().edit().putBoolean(beepKey, isOn).commit();
    }

    /**
     * 获得快门声设置
     */
    public static boolean isBeep() {
        // getSettingValue reports this form, so a beep setting that was never written is sent as
        // false even though isBeepOn would return true.
        return prefs().getBoolean(beepKey, false);
    }

    /**
     * 设置录像时间戳
     */
    public static void setVideoTimestamp(boolean isOn) {
        prefs().edit().putBoolean(videoTimestampKey, isOn).commit();
    }

    /**
     * 获得录像时间戳设置
     */
    public static boolean isVideoTimestamp() {
        return prefs().getBoolean(videoTimestampKey, false);
    }

    /**
     * 设置录像时间戳
     */
    public static void setVideoTimestampByIndex(int which) {
        // Index 0 stores true and anything else stores false. The date-imprint command from
        // applySetting arrives here.
        prefs().edit().putBoolean(videoTimestampKey, which == 0).commit();
    }

    /**
     * 设置VideoTape
     */
    public static void setVideoTape(boolean isOn) {
        prefs().edit().putBoolean(videoTapeKey, isOn).commit();
    }

    /**
     * 获得VideoTape设置
     */
    public static boolean isVideoTape() {
        // An unset value reads as false.
        return prefs().getBoolean(videoTapeKey, false);
    }

    /**
     * 设置拍摄模式
     */
    public static void setShootingMode(String value) {
        SharedPreferences.Editor editor = prefs().edit();
        editor.putString(shootingModeKey, value);
        editor.commit();
    }

    /**
     * 获得拍摄模式
     *
     * @return default is ""
     */
    public static String getShootingMode() {
        // This value is written only as free text through setShootingMode; no resource array
        // limits it.
        return prefs().getString(shootingModeKey, "");
    }

    /**
     * 设置拍照分辨率
     */
    public static void setPhotoSizeFromMode(int mode) {
        SharedPreferences.Editor editor = prefs().edit();
        // The array is read from resources on each call, so its entries follow the resources
        // active at that moment.
        String[] modes = App.getApp().getResources().getStringArray(R.array.camerasetting_photosize_array);
        String photosize = modes[0];
        // Camera modes 0 to 2 map to entry 0, mode 3 to entry 1, and modes 4 to 8 to entry 2. Any
        // other mode, including negatives, falls back to entry 0. For example, mode 5 stores
        // modes[2]. Modes 4 to 8 need the array to hold at least three entries.
        switch (mode) {
            case 0:
                photosize = modes[0];
                break;
            case 1:
                photosize = modes[0];
                break;
            case 2:
                photosize = modes[0];
                break;
            case 3:
                photosize = modes[1];
                break;
            case 4:
                photosize = modes[2];
                break;
            case 5:
                photosize = modes[2];
                break;
            case 6:
                photosize = modes[2];
                break;
            case 7:
                photosize = modes[2];
                break;
            case 8:
                photosize = modes[2];
                break;
            default:
                photosize = modes[0];
                break;
        }
        // The chosen string is persisted, not the mode number, so getPhotoSize returns display
        // text.
        editor.putString(photoSizeKey, photosize);
        editor.commit();
    }

    /**
     * 设置拍照分辨率
     */
    public static void setPhotoSizeByIndex(int which) {
        SharedPreferences.Editor editor = prefs().edit();
        String[] modes = App.getApp().getResources().getStringArray(R.array.camerasetting_photosize_array);
        // There is no range check. which must be a valid index into the array, or this throws
        // ArrayIndexOutOfBoundsException before anything is written.
        String photosize = modes[which];
        editor.putString(photoSizeKey, photosize);
        editor.commit();
    }

    /**
     * 获得拍照分辨率
     *
     * @return default is ""
     */
    public static String getPhotoSize() {
        return prefs().getString(photoSizeKey, "");
    }

    /**
     * 设置视频拍摄分辨率
     */
    public static void setVideoQualityFromMode(int mode) {
        SharedPreferences.Editor editor = prefs().edit();
        String[] modes = App.getApp().getResources().getStringArray(R.array.camerasetting_videoRecordsize_array);
        String videoquality = modes[0];
        // Modes 0 and 1 map to entries 0 and 1, and modes 2 and 3 both map to entry 2. Other
        // values fall back to entry 0. For example, mode 3 stores modes[2].
        switch (mode) {
            case 0:
                videoquality = modes[0];
                break;
            case 1:
                videoquality = modes[1];
                break;
            case 2:
                videoquality = modes[2];
                break;
            case 3:
                videoquality = modes[2];
                break;
            default:
                videoquality = modes[0];
                break;
        }
        editor.putString(videoQualityKey, videoquality);
        editor.commit();
    }

    /**
     * 设置视频拍摄分辨率
     */
    public static void setVideoQualityByIndex(int which) {
        SharedPreferences.Editor editor = prefs().edit();
        String[] modes = App.getApp().getResources().getStringArray(R.array.camerasetting_videoRecordsize_array);
        // The index is unchecked, as in setPhotoSizeByIndex; an index outside the array throws and
        // nothing is saved.
        String videoquality = modes[which];
        editor.putString(videoQualityKey, videoquality);
        editor.commit();
    }

    /**
     * 获得视频拍摄分辨率
     *
     * @return default is ""
     */
    public static String getVideoQuality() {
        return prefs().getString(videoQualityKey, "");
    }

    /**
     * 设置拍摄质量
     */
    public static void setPhotoQualityFromMode(int mode) {
        SharedPreferences.Editor editor = prefs().edit();
        String[] modes = App.getApp().getResources().getStringArray(R.array.camerasetting_photoquality_array);
        String photoquality = modes[0];
        // Modes 0 to 2 store the entry with the same index; anything else stores entry 0.
        switch (mode) {
            case 0:
                photoquality = modes[0];
                break;
            case 1:
                photoquality = modes[1];
                break;
            case 2:
                photoquality = modes[2];
                break;
            default:
                photoquality = modes[0];
                break;
        }
        editor.putString(photoQualityKey, photoquality);
        editor.commit();
    }

    /**
     * 设置拍摄质量,下标反转
     */
    public static void setPhotoQualityReversed(int mode) {
        SharedPreferences.Editor editor = prefs().edit();
        String[] modes = App.getApp().getResources().getStringArray(R.array.camerasetting_photoquality_array);
        String photoquality = modes[0];
        // The index is reversed: mode 0 stores modes[2], mode 1 stores modes[1] and mode 2 stores
        // modes[0]. Out-of-range modes store modes[0], the same entry as mode 2. applySetting uses
        // this method for the quality command, not setPhotoQualityFromMode.
        switch (mode) {
            case 0:
                photoquality = modes[2];
                break;
            case 1:
                photoquality = modes[1];
                break;
            case 2:
                photoquality = modes[0];
                break;
            default:
                photoquality = modes[0];
                break;
        }
        editor.putString(photoQualityKey, photoquality);
        editor.commit();
    }

    /**
     * 获得拍摄质量
     *
     * @return default is ""
     */
    public static String getPhotoQuality() {
        return prefs().getString(photoQualityKey, "");
    }

    /**
     * 设置ISO
     */
    public static void setIsoFromMode(int mode) {
        SharedPreferences.Editor editor = prefs().edit();
        String[] modes = App.getApp().getResources().getStringArray(R.array.camerasetting_ISO_array);
        String iso = modes[0];
        // Modes 0 to 6 store the entry at the same index, so mode 6 needs at least seven entries.
        // Any other value stores entry 0.
        switch (mode) {
            case 0:
                iso = modes[0];
                break;
            case 1:
                iso = modes[1];
                break;
            case 2:
                iso = modes[2];
                break;
            case 3:
                iso = modes[3];
                break;
            case 4:
                iso = modes[4];
                break;
            case 5:
                iso = modes[5];
                break;
            case 6:
                iso = modes[6];
                break;
            default:
                iso = modes[0];
                break;
        }
        editor.putString(isoKey, iso);
        editor.commit();
    }

    /**
     * 获得ISO
     *
     * @return default is ""
     */
    public static String getIso() {
        return prefs().getString(isoKey, "");
    }

    /**
     * 设置白平衡
     */
    public static void setBalanceFromMode(int mode) {
        SharedPreferences.Editor editor = prefs().edit();
        String[] modes = App.getApp().getResources().getStringArray(R.array.camerasetting_balance_array);
        String balance = modes[0];
        // Modes 0 to 4 select the matching entry; others store entry 0.
        switch (mode) {
            case 0:
                balance = modes[0];
                break;
            case 1:
                balance = modes[1];
                break;
            case 2:
                balance = modes[2];
                break;
            case 3:
                balance = modes[3];
                break;
            case 4:
                balance = modes[4];
                break;
            default:
                balance = modes[0];
                break;
        }
        editor.putString(balanceKey, balance);
        editor.commit();
    }

    /**
     * 获得白平衡
     *
     * @return default is ""
     */
    public static String getBalance() {
        return prefs().getString(balanceKey, "");
    }

    /**
     * 设置曝光
     */
    public static void setExposureFromMode(int mode) {
        SharedPreferences.Editor editor = prefs().edit();
        String[] modes = App.getApp().getResources().getStringArray(R.array.camerasetting_exposure_array);
        String exposure = modes[0];
        // Modes 0 to 12 select the matching entry, so mode 12 needs the array to hold 13 entries.
        // Any other value, such as 13 or -1, stores entry 0.
        switch (mode) {
            case 0:
                exposure = modes[0];
                break;
            case 1:
                exposure = modes[1];
                break;
            case 2:
                exposure = modes[2];
                break;
            case 3:
                exposure = modes[3];
                break;
            case 4:
                exposure = modes[4];
                break;
            case 5:
                exposure = modes[5];
                break;
            case 6:
                exposure = modes[6];
                break;
            case 7:
                exposure = modes[7];
                break;
            case 8:
                exposure = modes[8];
                break;
            case 9:
                exposure = modes[9];
                break;
            case 10:
                exposure = modes[10];
                break;
            case 11:
                exposure = modes[11];
                break;
            case 12:
                exposure = modes[12];
                break;
            default:
                exposure = modes[0];
                break;
        }
        editor.putString(exposureKey, exposure);
        editor.commit();
    }

    /**
     * 获得曝光
     *
     * @return default is ""
     */
    public static String getExposure() {
        return prefs().getString(exposureKey, "");
    }

    /**
     * 设置自动关机
     */
    public static void setAutoOffFromMode(int mode) {
        SharedPreferences.Editor editor = prefs().edit();
        String[] modes = App.getApp().getResources().getStringArray(R.array.camerasetting_autooff_array);
        String autooff = modes[0];
        // Modes 0 to 3 select the matching entry; others store entry 0.
        switch (mode) {
            case 0:
                autooff = modes[0];
                break;
            case 1:
                autooff = modes[1];
                break;
            case 2:
                autooff = modes[2];
                break;
            case 3:
                autooff = modes[3];
                break;
            default:
                autooff = modes[0];
                break;
        }
        editor.putString(autoOffKey, autooff);
        editor.commit();
    }

    /**
     * 获得自动关机
     *
     * @return default is ""
     */
    public static String getAutoOff() {
        return prefs().getString(autoOffKey, "");
    }

    /**
     * 设置默认拍摄模式
     */
    public static void setDefShootingModeFromMode(int mode) {
        SharedPreferences.Editor editor = prefs().edit();
        String[] modes = App.getApp().getResources().getStringArray(R.array.camerasetting_defmode_array);
        String defMode = modes[0];
        // Only modes 0 and 1 are distinct. Anything else stores entry 0, which
        // getDefShootingProtocolMode turns into MODE_MOVIE.
        switch (mode) {
            case 0:
                defMode = modes[0];
                break;
            case 1:
                defMode = modes[1];
                break;
            default:
                defMode = modes[0];
                break;
        }
        editor.putString(defShootingModeKey, defMode);
        editor.commit();
    }

    /**
     * 获得默认拍摄模式
     *
     * @return default is ""
     */
    public static String getDefShootingMode() {
        return prefs().getString(defShootingModeKey, "");
    }

    public static Protocol.WIFI_APP_DEF_MODE getDefShootingProtocolMode() {
        String[] shootingModes = App.getApp().getResources().getStringArray(R.array.camerasetting_defmode_array);
        // The stored display string is compared with entry 0 of the current resource array. A
        // match gives MODE_MOVIE and any other stored value gives MODE_PHOTO. Because the value is
        // kept as text, a value saved under a different set of resources may no longer equal entry
        // 0.
        if (getDefShootingMode().equals(shootingModes[0])) {
            return Protocol.WIFI_APP_DEF_MODE.MODE_MOVIE;// 视频
        } else {
            return Protocol.WIFI_APP_DEF_MODE.MODE_PHOTO;// 拍照
        }
    }

    /**
     * 设置视频拍摄直播预览分辨率
     */
    public static void setVideoLiveSizeFromMode(int mode) {
        SharedPreferences.Editor editor = prefs().edit();
        String[] modes = App.getApp().getResources().getStringArray(R.array.camerasetting_videoliveViewsize_array);
        String videoLiveSize = modes[0];
        // Modes 0 and 1 store entry 0, modes 2 and 3 store entry 1, and anything else stores entry
        // 0. For example, mode 2 stores modes[1].
        switch (mode) {
            case 0:
                videoLiveSize = modes[0];
                break;
            case 1:
                videoLiveSize = modes[0];
                break;
            case 2:
                videoLiveSize = modes[1];
                break;
            case 3:
                videoLiveSize = modes[1];
                break;
            default:
                videoLiveSize = modes[0];
                break;
        }
        editor.putString(videoLiveSizeKey, videoLiveSize);
        editor.commit();
    }

    /**
     * 设置视频拍摄直播预览分辨率
     */
    public static void setVideoLiveSizeByIndex(int which) {
        SharedPreferences.Editor editor = prefs().edit();
        String[] modes = App.getApp().getResources().getStringArray(R.array.camerasetting_videoliveViewsize_array);
        // The index is unchecked; an index outside the array throws before the write.
        String videoLiveSize = modes[which];
        editor.putString(videoLiveSizeKey, videoLiveSize);
        editor.commit();
    }

    /**
     * 获得视频拍摄直播预览分辨率
     *
     * @return default is ""
     */
    public static String getVideoLiveSize() {
        return prefs().getString(videoLiveSizeKey, "");
    }

    /**
     * 从app获得相应的设置状态值
     *
     * @param settingId 设置项编号
     * @return default is ""
     */
    public static String getSettingValue(int settingId) {
        // The result stays empty for any setting id not listed below.
        String settingValue = "";
        // Each command id maps to one getter. Boolean settings come back as the text true or false
        // from String.valueOf. The others return the stored display string, or an empty string if
        // it was never set.
        switch (settingId) {
            case Constants.WIFIAPP_CMD_POWEROFF:
                settingValue = getAutoOff();
                break;
            case Constants.WIFIAPP_CMD_SET_DEF_MODE:
                settingValue = getDefShootingMode();
                // 返回默认拍摄模式
                break;
            case Constants.WIFIAPP_CMD_SET_WARNING:
                // This uses isBeep, so an unset beep reads false.
                settingValue = String.valueOf(isBeep());
                break;
            case Constants.WIFIAPP_CMD_DATEIMPRINT:
                settingValue = String.valueOf(isVideoTimestamp());
                break;
            case Constants.WIFIAPP_CMD_MOVIE_PQ:
                // The MOVIE_PQ command reports the photo-quality entry.
                settingValue = getPhotoQuality();
                break;
            case Constants.WIFIAPP_CMD_CAPTURESIZE:
                settingValue = getPhotoSize();
                break;
            case Constants.WIFIAPP_CMD_MOVIE_REC_SIZE:
                settingValue = getVideoQuality();
                break;
            case Constants.WIFIAPP_CMD_MOVIE_LIVEVIEW_SIZE:
                settingValue = getVideoLiveSize();
                break;
            case Constants.WIFIAPP_CMD_MOVIE_HDR:
                // This uses isHdrOn, so an unset HDR reads true, unlike beep and timestamp, which
                // read false.
                settingValue = String.valueOf(isHdrOn());
                break;
            case Constants.WIFIAPP_CMD_BURST_CAPTURE:
                settingValue = String.valueOf(isBurstCapture());
                break;
            case Constants.WIFIAPP_CMD_MOVIE_ISO:
                settingValue = getIso();
                break;
            case Constants.WIFIAPP_CMD_MOVIE_EV:
                settingValue = getExposure();
                break;
            case Constants.WIFIAPP_CMD_MOVIE_WB:
                settingValue = getBalance();
                break;
        }
        return settingValue;
    }

    /**
     * 应用相机设置值
     *
     * @param settingId 设置项编号
     * @param value
     */
    public static void applySetting(int settingId, int value) {
        // The camera's numeric value is routed to the setter for the command; ids not listed are
        // ignored and nothing is written. HDR, burst capture and date imprint treat 0 as on, while
        // the warning case treats only 1 as on and every other value as off.
        switch (settingId) {
            case Constants.WIFIAPP_CMD_POWEROFF:
                setAutoOffFromMode(value);
                break;
            case Constants.WIFIAPP_CMD_MOVIE_WB:
                setBalanceFromMode(value);
                break;
            case Constants.WIFIAPP_CMD_SET_WARNING:
                setBeep(value == 1);
                break;
            case Constants.WIFIAPP_CMD_BURST_CAPTURE:
                setBurstCaptureByIndex(value);
                break;
            case Constants.WIFIAPP_CMD_SET_DEF_MODE:
                setDefShootingModeFromMode(value);
                break;
            case Constants.WIFIAPP_CMD_MOVIE_EV:
                setExposureFromMode(value);
                break;
            case Constants.WIFIAPP_CMD_MOVIE_HDR:
                setHdrByIndex(value);
                break;
            case Constants.WIFIAPP_CMD_MOVIE_ISO:
                setIsoFromMode(value);
                break;
            case Constants.WIFIAPP_CMD_MOVIE_PQ:
                // Photo quality goes through the reversed mapping, so value 0 stores entry 2 of
                // the array.
                setPhotoQualityReversed(value);
                break;
            case Constants.WIFIAPP_CMD_CAPTURESIZE:
                setPhotoSizeFromMode(value);
                break;
            case Constants.WIFIAPP_CMD_DATEIMPRINT:
                setVideoTimestampByIndex(value);
                break;
            case Constants.WIFIAPP_CMD_MOVIE_REC_SIZE:
                setVideoQualityFromMode(value);
                break;
            case Constants.WIFIAPP_CMD_MOVIE_LIVEVIEW_SIZE:
                setVideoLiveSizeFromMode(value);
                break;
        }
    }

    /**
     * 设置当前相机版本固件号
     */
    public static void setFwVersion(String value) {
        // The raw string is saved before any parsing, so getFwVersion returns exactly what was
        // passed. value must be non-null, because the contains call below dereferences it.
        SharedPreferences.Editor editor = prefs().edit();
        editor.putString(fwVersionKey, value);
        editor.commit();

        // Only values with an underscore update the model name, taken from the text before the
        // first underscore. For example, S8_20 gives S8, which becomes Sphere8; setVersionName
        // then stores Sphere800 and index 1. Without an underscore, the saved name and index stay
        // as they were.
        if (value.contains("_")) {
            String key = value.substring(0, value.indexOf("_"));
            // replaceFirst treats its argument as a regex, and a single letter matches just that
            // letter, so only the leading S is replaced. After this step the key starts with an
            // uppercase S, so the lowercase check below cannot fire on the same value.
            if (key.startsWith("S")) {
                key = key.replaceFirst("S", "Sphere");
            }
            // A lowercase leading s is also expanded, for example s8 becomes Sphere8.
            if (key.startsWith("s")) {
                key = key.replaceFirst("s", "Sphere");
            }
            CameraSettingState.setVersionName(key);
        }
    }

    /**
     * 获得当前相机版本固件号
     */
    public static String getFwVersion() {
        return prefs().getString(fwVersionKey, "");
    }

    /**
     * 设置当前相机名称
     */
    public static void setVersionName(String version) {
        SharedPreferences.Editor editor = prefs().edit();
        // Two zeros are appended to whatever is passed, so Sphere8 is stored as Sphere800 and
        // getVersionName returns that suffixed form.
        editor.putString(versionNameKey, version + "00");
        editor.commit();
        // The comparison uses the argument without the suffix. Only an exact Sphere8 sets index 1;
        // other names leave the previous index in place.
        if (version.equals(SpCameraVersion.Sphere8.name())) {
            CameraSettingState.setVersionIndex(1);
        }
    }

    /**
     * 获得当前相机名称
     */
    public static String getVersionName() {
        return prefs().getString(versionNameKey, "");
    }

    /**
     * 设置当前相机版本索引
     */
    public static void setVersionIndex(int value) {
        SharedPreferences.Editor editor = prefs().edit();
        editor.putInt(versionIndexKey, value);
        editor.commit();
    }

    /**
     * 获得当前相机版本索引
     */
    public static int getVersionIndex() {
        // -1 means no index has been stored yet, which stays true until setVersionName receives
        // Sphere8.
        return prefs().getInt(versionIndexKey, -1);
    }

    /**
     * These firmware-update keys live in the same preferences file as the camera settings.
     */
    private static String fwNetVersionKey = "fw_NetVersion";
    private static String fwUpdataTimeKey = "fw_updata_time";
    private static String newFwDownloadFinishedKey = "newFwDownLoadFinished";
    private static final String fwSavePathKey = "fw_save_path";
    private static final String TAG = CameraSettingState.class.getSimpleName();

    /**
     * 设置相机最新版本的固件号
     */
    public static void setFwNetVersion(String value) {
        SharedPreferences.Editor editor = prefs().edit();
        editor.putString(fwNetVersionKey, value);
        editor.commit();
    }

    /**
     * 获得相机最新版本的固件号
     */
    public static String getFwNetVersion() {
        return prefs().getString(fwNetVersionKey, "");
    }

    /**
     * 设置固件路径
     */
    public static void setFwSavePath(String value) {
        SharedPreferences.Editor editor = prefs().edit();
        editor.putString(fwSavePathKey, value);
        editor.commit();
    }

    /**
     * 获取固件路径
     */
    public static String getFwSavePath() {
        return prefs().getString(fwSavePathKey, "");
    }

    /**
     * 保存准备更新时的系统时间
     */
    public static void saveFwUpdataTime() {
        SharedPreferences.Editor editor = prefs().edit();
        // Whatever TimeUtils.getCurrentTime returns becomes text by concatenation with an empty
        // string, so getFwUpdataTime returns a string that callers must parse themselves.
        editor.putString(fwUpdataTimeKey, TimeUtils.getCurrentTime() + "");
        editor.commit();
    }

    /**
     * 获取准备更新时的系统时间
     */
    public static String getFwUpdataTime() {
        return prefs().getString(fwUpdataTimeKey, "");
    }

    /**
     * 获取相机固件升级提示信息
     */
    public static String getUpdataMsg() {
        return prefs().getString(updataMsgKey, "");
    }

    /**
     * 设置相机固件升级提示信息
     */
    public static void setUpdataMsg(String msg) {
        SharedPreferences.Editor editor = prefs().edit();
        editor.putString(updataMsgKey, msg);
        editor.commit();
    }

    /**
     * 设置新固件的下载地址
     */
    public static void setNewFwDownloadUrl(String url) {
        SharedPreferences.Editor editor = prefs().edit();
        editor.putString(newFwDownloadUrlKey, url);
        editor.commit();
    }

    /**
     * 获取新固件的下载地址
     */
    public static String getNewFwDownloadUrl() {
        return prefs().getString(newFwDownloadUrlKey, "");
    }

    /**
     * 获取新固件的下载状态 已经完成标志
     */
    public static boolean isNewFwDownloadFinished() {
        // A missing flag reads as false, the same as an explicit setNewFwDownloadFinished(false).
        return prefs().getBoolean(newFwDownloadFinishedKey, false);
    }

    /**
     * 设置新固件的下载状态 已经完成标志
     */
    public static void setNewFwDownloadFinished(boolean isFinished) {
        // This flag is stored separately from the download URL and save path; setting those does
        // not reset it.
        SharedPreferences.Editor editor = prefs().edit();
        editor.putBoolean(newFwDownloadFinishedKey, isFinished);
        editor.commit();
    }
}
