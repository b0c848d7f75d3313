package com.lanlevan.ambarella.enitity;

/**
 * Reply to get_temperature.
 */
public class AResValue extends AResParam {
}
