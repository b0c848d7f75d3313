package com.lanlevan.ambarella.enitity;

/**
 * Reply to set_setting and to commands whose listener names no reply type.
 */
public class AResSetSetting extends AResParam {
}
