package com.lanlevan.ambarella.enitity;

import java.util.List;
import java.util.Map;

/**
 * Reply to get_all_current_settings: "param" is a list of one-entry objects, setting name to
 * value.
 */
public class AResAllSetting extends AResBase {
    private List<Map<String, String>> param;

    public List<Map<String, String>> getAllSettings() {
        return param;
    }
}
