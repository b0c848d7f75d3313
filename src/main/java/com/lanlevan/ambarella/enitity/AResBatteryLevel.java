package com.lanlevan.ambarella.enitity;

import com.lanlevan.ambarella.type.EnumPowerSource;

/**
 * Reply to get_battery_level: "param" is the level in percent, "type" the power source
 * ("adapter" or "battery").
 */
public class AResBatteryLevel extends AResParam {
    private String type;

    public int getBatteryLevel() {
        return Integer.parseInt(param.trim());
    }

    public EnumPowerSource getPowerSource() {
        return "adapter".equalsIgnoreCase(type) ? EnumPowerSource.ADAPTER : EnumPowerSource.BATTERY;
    }
}
