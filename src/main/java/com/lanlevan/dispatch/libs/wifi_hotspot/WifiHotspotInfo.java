/*
 * Mutable holder for one Wi-Fi hotspot's SSID, password, BSSID and encryption flag, filled by the
 * constructor and changeable through setters.
 */
package com.lanlevan.dispatch.libs.wifi_hotspot;

/**
 * WiFi热点信息
 */
public class WifiHotspotInfo {
    /**
     * 热点 SSID
     */
    private String ssid;
    /**
     * 热点密码
     */
    private String  password;
    /**
     * 热点 BSSID
     */
    private String  bssid;
    private boolean encrypted;

    /**
     * Stores all four arguments as given, with no null or format checks.
     */
    public WifiHotspotInfo(String ssid, String password, String bssid, boolean encrypted) {
        this.ssid = ssid;
        this.password = password;
        this.bssid = bssid;
        this.encrypted = encrypted;
    }

    public String getSsid() {
        return ssid;
    }

    public void setSsid(String ssid) {
        this.ssid = ssid;
    }

    /**
     * The encryption flag is written only here and in the constructor, and read through
     * isEncrypted.
     */
    public void setEncrypted(boolean encrypted) {
        this.encrypted = encrypted;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getBssid() {
        return bssid;
    }

    public void setBssid(String bssid) {
        this.bssid = bssid;
    }

    public boolean isEncrypted() {
        return encrypted;
    }
}
