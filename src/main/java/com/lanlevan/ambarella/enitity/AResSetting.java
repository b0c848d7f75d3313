package com.lanlevan.ambarella.enitity;

/**
 * Reply to get_setting: "param" is the current value of the setting.
 */
public class AResSetting extends AResParam {
}
