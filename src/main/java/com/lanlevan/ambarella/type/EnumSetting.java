/*
 * Maps each setting constant to the lower-case name the camera protocol uses. toString returns
 * that name, so string concatenation and String.valueOf give the wire name rather than the
 * constant name.
 */
package com.lanlevan.ambarella.type;

/**
 * Camera settings; toString gives the name sent in "type" / "param".
 */
public enum EnumSetting {
    APP_STATUS("app_status"),
    CAMERA_CLOCK("camera_clock"),
    DEFAULT_SETTING("default_setting"),
    DT_LOOP_ENC_SWITCH("dt_loop_enc_switch"),
    DT_MIC_SWITCH("dt_mic_switch"),
    DT_PHOTO_QUALITY("dt_photo_quality"),
    DT_PHOTO_SIZE("dt_photo_size"),
    DT_SPK_SWITCH("dt_spk_switch"),
    DT_VIDEO_SPLIT_TIME("dt_video_split_time"),
    NETCTRL_STR_DETU_POWER_SAVE("dt_power_save"),
    NETCTRL_STR_DETU_WIFI_CHANNEL_COUNTRY("dt_wifi_channel_country"),
    POWER_FREQ("power_freq"),
    TEN_MINUTES_RECORD("dt_long_time_record"),
    VIDEO_QUALITY("video_quality"),
    VIDEO_RESOLUTION("video_resolution"),
    WORK_MODE("work_mode");

    private final String name;

    EnumSetting(String name) {
        this.name = name;
    }

    /**
     * name() still gives the Java constant name, e.g. NETCTRL_STR_DETU_POWER_SAVE, while toString
     * gives dt_power_save.
     */
    @Override
    public String toString() {
        return name;
    }
}
