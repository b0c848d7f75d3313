package com.lanlevan.ambarella.type;

/**
 * Power source reported with the battery level.
 */
public enum EnumPowerSource {
    ADAPTER,
    BATTERY
}
