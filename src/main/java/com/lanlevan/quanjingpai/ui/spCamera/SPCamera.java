/*
 * Holds a camera's Wi-Fi SSID, MAC address, password and add time, and can be serialized. The
 * password is kept Base64-encoded and decoded by its getter. Static helpers take a serial from an
 * SSID and compare two MAC addresses.
 */
package com.lanlevan.quanjingpai.ui.spCamera;

import android.util.Base64;

import com.lanlevan.quanjingpai.libs.StringUtils;
import com.lanlevan.quanjingpai.libs.TimeUtils;

import java.io.Serializable;
import java.util.HashMap;

public class SPCamera implements Serializable {
    private static final String TAG = SPCamera.class.getSimpleName();
    private static final long serialVersionUID = 1L;
    private String macAddress;
    private String ssid;
    private String passWord;
    /**
     * The add time defaults to the moment the object is built; only the four-argument constructor
     * overrides it.
     */
    private long addTime = TimeUtils.getCurrentTime();

    public SPCamera() {

    }

    public SPCamera(long addTime, String ssid, String macAddress, String passWord) {
        this.addTime = addTime;
        this.ssid = ssid;
        this.macAddress = macAddress;
        this.passWord = passWord;
    }

    /**
     * The password is stored as given, so getPassWord expects it to be Base64-encoded already.
     */
    public SPCamera(String ssid, String macAddress, String passWord) {
        this.ssid = ssid;
        this.macAddress = macAddress;
        this.passWord = passWord;
    }

    public String getSsid() {
        return ssid;
    }

    public void setSsid(String ssid) {
        this.ssid = ssid;
    }

    public String getMacAddress() {
        return macAddress;
    }

    public void setMacAddress(String macAddress) {
        this.macAddress = macAddress;
    }

    public String getPassWord() {
        // Throws NullPointerException if no password was ever set, as with the no-argument
        // constructor.
        return new String(Base64.decode(passWord.getBytes(), Base64.DEFAULT));
    }

    public void setPassWord(String passWord) {
        this.passWord = new String(Base64.encode(passWord.getBytes(), Base64.DEFAULT));
    }

    public long getAddTime() {
        return addTime;
    }

    /**
     * Takes the text after the last underscore and drops its first character. For example,
     * "AB_X123" gives "123". A missing underscore or a trailing one gives "".
     */
    public static String extractSerialNumber(String ssid) {
        String tail = ssid.contains("_") ? ssid.substring(ssid.lastIndexOf("_") + 1) : "";
        return tail.isEmpty() ? "" : tail.substring(1);
    }

    public static boolean isSameDevice(String macAddress1, String macAddress2) {
        boolean isSame = false;
        // Both addresses must be non-empty, so two empty values do not count as the same device.
        if (!StringUtils.isEmpty(macAddress1) && !StringUtils.isEmpty(macAddress2)) {
            isSame = StringUtils.isEqual(macAddress1, macAddress2);
        }
        return isSame;
    }

    public enum MediaState {
        MODE_TAKEPHOTO,
        MODE_WAITING_PHOTO,
        MODE_RECORDMOVIE_STOP,
        MODE_WAITING_CLOSEVIDEO,
        MODE_WAITING_OPENVIDEO,
        STATE_RECORDMOVIE_ING
    }


    /**
     * 设置控件类
     */
    public static class SpCameraSetting implements Serializable {
        private static final long serialVersionUID = 1L;
        /**
         * Maps one integer to another; its owner fills it in.
         */
        public HashMap<Integer, Integer> valueMap;
    }

    public static class CameraModels {
        public static final String SPHERE8_MODEL = "Sphere8";
        public static final String DEFAULT_VERSION = "1";
    }

}
