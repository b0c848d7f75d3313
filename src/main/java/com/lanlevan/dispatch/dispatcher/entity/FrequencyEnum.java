/*
 * Lists two mains-frequency options; getLabel() returns the resource string at the constant's
 * ordinal, 0 or 1.
 */
package com.lanlevan.dispatch.dispatcher.entity;

import com.lanlevan.dispatch.dispatcher.CameraDispatcher;
import com.lanlevan.dispatcher.R;

public enum FrequencyEnum {
    FR_50HZ,
    FR_60HZ;

    public String getLabel() {
        return CameraDispatcher.getContext().getResources().getStringArray(R.array.camerasetting_frequency)[ordinal()];
    }
}
