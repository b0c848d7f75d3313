/*
 * Lists ISO options from AUTO at ordinal 0 to ISO_3200 at ordinal 6; getLabel() returns the
 * string-array resource entry at that ordinal.
 */
package com.lanlevan.dispatch.dispatcher.entity;

import com.lanlevan.dispatch.dispatcher.CameraDispatcher;
import com.lanlevan.dispatcher.R;

/**
 * 描   述：Iso选项枚举
 *
 */
public enum IsoEnum {
    AUTO,
    ISO_100,
    ISO_200,
    ISO_400,
    ISO_800,
    ISO_1600,
    ISO_3200;

    public String getLabel() {
        return CameraDispatcher.getContext().getResources().getStringArray(R.array.camerasetting_ISO_array)[ordinal()];
    }
}
