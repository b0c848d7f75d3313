/*
 * Lists auto power-off times, each with a fixed string such as "3mins" from getValue() and a
 * localized label from getLabel(), which indexes a string-array resource by ordinal.
 */
package com.lanlevan.dispatch.dispatcher.entity;

import com.lanlevan.dispatch.dispatcher.CameraDispatcher;
import com.lanlevan.dispatcher.R;

/**
 * @Desc: 相机自动关机时间
 */
public enum PowerOffEnum {

    POWER_OFF("off"),
    POWER_3MIN("3mins"),
    POWER_5MIN("5mins"),
    POWER_10MIN("10mins");

    String value;

    PowerOffEnum(String value) {
        this.value = value;
    }

    public String getLabel() {
        return CameraDispatcher.getContext().getResources().getStringArray(R.array.camerasetting_autosleep_array)[ordinal()];
    }

    public String getValue() {
        return value;
    }
}
