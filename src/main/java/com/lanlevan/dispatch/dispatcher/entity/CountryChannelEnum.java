/*
 * Lists country and region options for the Wi-Fi band setting, each carrying a fixed numeric
 * string code from "0" to "7" in declaration order, which callers read through getValue().
 */
package com.lanlevan.dispatch.dispatcher.entity;

/**
 * 描   述：根据国家设定wifi频段
 *
 */
public enum CountryChannelEnum {

    /**
     * 默认地区
     */
    WIFI_CHANNEL_DEFUALT("0"),
    /**
     * 美国地区
     */
    WIFI_CHANNEL_AMERICA("1"),
    /**
     * 加拿大
     */
    WIFI_CHANNEL_CANADA("2"),
    /**
     * 台湾
     */
    WIFI_CHANNEL_TAIWAN("3"),
    /**
     * 法国
     */
    WIFI_CHANNEL_FRANCE("4"),
    /**
     * 日本
     */
    WIFI_CHANNEL_JAPAN("5"),
    /**
     * 以色列
     */
    WIFI_CHANNEL_ISRAEL("6"),
    /**
     * 其他
     */
    WIFI_CHANNEL_OTHER("7");

    CountryChannelEnum(String value) {
        this.value = value;
    }

    String value;

    public String getValue() {
        return value;
    }
}
