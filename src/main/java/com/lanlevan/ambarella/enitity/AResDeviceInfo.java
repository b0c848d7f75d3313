/*
 * Plain holder for the get_device_info reply; the fields keep the reply's snake_case JSON keys so
 * Gson fills them by name.
 */
package com.lanlevan.ambarella.enitity;

/**
 * Reply to get_device_info.
 */
public class AResDeviceInfo extends AResBase {
    private String machine_id;
    private String fw_version;
    private String fw_build_version;

    public String getMachine_id() {
        return machine_id;
    }

    public String getFw_version() {
        return fw_version;
    }

    public String getFw_build_version() {
        return fw_build_version;
    }
}
