/*
 * Lists three photo quality levels, high first; getLabel() returns the resource string at the
 * ordinal, 0 to 2.
 */
package com.lanlevan.dispatch.dispatcher.entity;

import com.lanlevan.dispatch.dispatcher.CameraDispatcher;
import com.lanlevan.dispatcher.R;

/**
 * 描   述： 拍照质量枚举
 *
 */
public enum QualityEnum {
    PQ_HIGH,
    PQ_MID,
    PQ_LOW;

    public String getLabel() {
        return CameraDispatcher.getContext().getResources().getStringArray(R.array.camerasetting_photoquality_array)[ordinal()];
    }
}
