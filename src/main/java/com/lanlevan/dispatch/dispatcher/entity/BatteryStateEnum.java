package com.lanlevan.dispatch.dispatcher.entity;

/**
 * Whether the camera battery is charging.
 */
public enum BatteryStateEnum {
    BATTERY_CHARGE,
    BATTERY_NOT_CHARGE
}
