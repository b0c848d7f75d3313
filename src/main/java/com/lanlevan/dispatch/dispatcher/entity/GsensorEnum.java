/*
 * Lists G-sensor levels; getLabel() indexes a string-array resource by ordinal, so GSENSOR_ID_MAX
 * at ordinal 4 needs a fifth array entry.
 */
package com.lanlevan.dispatch.dispatcher.entity;

import com.lanlevan.dispatch.dispatcher.CameraDispatcher;
import com.lanlevan.dispatcher.R;

/**
 * 描   述：Gsensor 选项枚举
 *
 */
public enum GsensorEnum {

    GSENSOR_OFF,
    GSENSOR_LOW,
    GSENSOR_MED,
    GSENSOR_HIGH,
    GSENSOR_ID_MAX;

    public String getLabel() {
        return CameraDispatcher.getContext().getResources().getStringArray(R.array.camerasetting_gsensor)[ordinal()];
    }
}
