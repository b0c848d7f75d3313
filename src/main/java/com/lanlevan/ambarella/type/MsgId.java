/*
 * Gives each JSON command its msg_id number. The static valueOf(int) finds a constant by that
 * number with a linear scan, next to the inherited valueOf(String) that looks up by constant name.
 */
package com.lanlevan.ambarella.type;

/**
 * Message ids of the camera's JSON protocol ("msg_id"). The standard commands keep the
 * Ambarella numbers; the vendor commands use numbers from 0x2001 up.
 */
public enum MsgId {
    SYSTEM_GET_SETTING(1),
    SYSTEM_SET_SETTING(2),
    SYSTEM_GET_ALL_CURRENT_SETTINGS(3),
    SYSTEM_FORMAT(4),
    SYSTEM_GET_SPACE(5),
    SYSTEM_NOTIFICATION(7),
    SYSTEM_GET_SINGLE_SETTING_OPTIONS(9),
    SYSTEM_GET_DEVICE_INFO(11),
    SYSTEM_POWER_MANAGE(12),
    SYSTEM_GET_BATTERY_LEVEL(13),
    SESSION_START_SESSION(257),
    SESSION_STOP_SESSION(258),
    SESSION_RESET_VF(259),
    SESSION_STOP_VF(260),
    SESSION_SET_CLNT_INFO(261),
    VIDEO_START_RECORD(513),
    VIDEO_STOP_RECORD(514),
    VIDEO_GET_RECORD_TIME(515),
    VIDEO_FORCE_SPLIT(516),
    PHOTO_TAKE_PHOTO(769),
    MEDIA_GET_THUMB(1025),
    MEDIA_GET_MEDIA_INFO(1026),
    FILE_DEL_FILE(1281),
    FILE_LS(1282),
    FILE_CD(1283),
    FILE_PWD(1284),
    FILE_PUT_FILE(1286),
    WIFI_RESTART(1537),
    WIFI_SET_WIFI_SETTING(1538),
    WIFI_GET_WIFI_SETTING(1539),
    WIFI_STOP(1540),
    WIFI_START(1541),
    WIFI_GET_WIFI_STATUS(1542),
    QUERY_SESSION_HOLDER(1793),
    /**
     * Vendor ids run from 0x2001 (8193) to 0x200D (8205), all above the highest standard id, 1793,
     * so the two groups never overlap.
     */
    SYSTEM_RESTART(0x2001),
    POWER_OFF(0x2002),
    GET_STORAGE_STATUS(0x2003),
    GET_TEMPERATURE(0x2004),
    CHECK_FW_UPDATE(0x2005),
    GET_LENS_PARAM(0x2006),
    SET_LENS_PARAM(0x2007),
    GET_RTMP_SERVER_ADDR(0x2008),
    SET_RTMP_SERVER_ADDR(0x2009),
    GET_RTMP_STATE(0x200A),
    START_RTMP_PUSH(0x200B),
    STOP_RTMP_PUSH(0x200C),
    SET_CUSTOMIZED_WIFI_CONFIG(0x200D);

    /**
     * The number that goes into or is matched against the msg_id field.
     */
    public final int msgId;

    MsgId(int msgId) {
        this.msgId = msgId;
    }

    /**
     * The constant with this number, or null for an unknown one.
     */
    public static MsgId valueOf(int msgId) {
        // Scans all 47 constants in declaration order; an id with no constant, such as 6 or 8,
        // returns null, so callers must check for null.
        for (MsgId id : values()) {
            if (id.msgId == msgId) {
                return id;
            }
        }
        return null;
    }
}
