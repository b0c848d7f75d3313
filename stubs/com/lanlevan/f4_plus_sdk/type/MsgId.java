package com.lanlevan.f4_plus_sdk.type;

/**
 * Stand-in for the F4 Plus SDK (not served by Maven Central): notifications, each with the type
 * name the camera sends.
 */
public enum MsgId {
    NOTIFY_F4PRO_BOOT_SUCCESS("fwupdate_verify_success"),
    NOTIFY_F4PRO_BOOT_FAILED("fwupdate_verify_fail"),
    NOTIFY_START_CAPTURE("capture_start"),
    NOTIFY_START_RECORD("record_start"),
    NOTIFY_STOP_RECORD("record_stop"),
    NOTIFY_BATTERY("battery"),
    NOTIFY_SD_FULL("sd_full"),
    NOTIFY_SD_ERROR("sd_run_error"),
    NOTIFY_DC_IN("dc_in"),
    NOTIFY_DC_OUT("dc_out");

    private final String type;

    MsgId(String type) {
        this.type = type;
    }

    public static MsgId fromType(String type) {
        for (MsgId id : values()) {
            if (id.type.equals(type)) {
                return id;
            }
        }
        return null;
    }
}
