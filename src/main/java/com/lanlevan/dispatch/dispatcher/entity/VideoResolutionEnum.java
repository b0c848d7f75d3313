/*
 * Lists video resolution and frame-rate choices, with 1440*1080 offered at both 60 and 30 frames;
 * getLabel() returns the string-array resource entry at the constant's ordinal.
 */
package com.lanlevan.dispatch.dispatcher.entity;

import com.lanlevan.dispatch.dispatcher.CameraDispatcher;
import com.lanlevan.dispatcher.R;

/**
 * 描   述： 录像分辨率属性枚举
 *
 */
public enum VideoResolutionEnum {

    RESOLUTION_3040_1520_30P, //3040*1520
    RESOLUTION_2048_1024_30P, //2048*1024
    RESOLUTION_2880_1440_30P, //2880*1440
    RESOLUTION_2160_1080_30P, //2160*1080
    RESOLUTION_1440_720_30P,  //1440*720
    RESOLUTION_1920_1440_30P, //1920*1440
    RESOLUTION_1728_1296_30P, //1728*1296
    RESOLUTION_1440_1080_60P, //1440*1080
    RESOLUTION_1440_1080_30P, //1440*1080
    RESOLUTION_960_720_30P,   //960*720
    RESOLUTION_640_480_30P,   //640*480
    /**
     * Ordinal 11, so a label lookup on it needs a twelfth array entry.
     */
    RESOLUTION_AVALID;

    public String getLabel() {
        return CameraDispatcher.getContext().getResources().getStringArray(R.array.camerasetting_videoRecordsize_array)[ordinal()];
    }

}
