package com.lanlevan.ambarella.enitity;

/**
 * Reply to get_single_setting_options.
 */
public class AResSettingOptions extends AResParam {
}
