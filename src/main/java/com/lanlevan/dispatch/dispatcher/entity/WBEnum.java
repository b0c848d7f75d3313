/*
 * Lists white-balance presets, auto first; getLabel() returns the string-array resource entry at
 * the constant's ordinal, 0 to 4.
 */
package com.lanlevan.dispatch.dispatcher.entity;

import com.lanlevan.dispatch.dispatcher.CameraDispatcher;
import com.lanlevan.dispatcher.R;

/**
 * 描   述：白平衡枚举
 *
 */
public enum WBEnum {

    AWB,
    WB_SUNNY,
    WB_CLOUDY,
    WB_TUNGSTEN_LAMP,
    WB_FLUORESCENT_LAMP;

    public String getLabel() {
        return CameraDispatcher.getContext().getResources().getStringArray(R.array.camerasetting_balance_array)[ordinal()];
    }
}
