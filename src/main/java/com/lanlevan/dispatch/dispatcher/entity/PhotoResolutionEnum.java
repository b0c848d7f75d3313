/*
 * Lists photo resolutions, mostly 2:1 with four 4:3 sizes, in an order not sorted by size;
 * getLabel() returns the string-array resource entry at the constant's ordinal, so position in
 * this list, not pixel size, ties each constant to its label.
 */
package com.lanlevan.dispatch.dispatcher.entity;

import com.lanlevan.dispatch.dispatcher.CameraDispatcher;
import com.lanlevan.dispatcher.R;

/**
 * 描   述： 照片分辨率属性枚举
 *
 */
public enum PhotoResolutionEnum {

    RESOLUTION_3040_1520, //3040*1520
    RESOLUTION_2048_1024, //2048*1024
    RESOLUTION_5472_2736, //5472*2736
    RESOLUTION_4896_2448, //4896*2448
    RESOLUTION_3888_1944, //3888*1944
    RESOLUTION_7296_3648, //7296*3648
    RESOLUTION_6528_3264, //6528*3264
    RESOLUTION_5184_2592, //5184*2592
    RESOLUTION_4096_2048, //4096*2048
    RESOLUTION_4032_3024, //4032*3024 4:3
    RESOLUTION_3648_2736, //3648*2736
    RESOLUTION_3264_2448, //3264*2448 4:3
    RESOLUTION_2592_1944, //2592*1944 4:3
    RESOLUTION_2048_1536, //2048*1536 4:3
    /**
     * Ordinal 14, so a label lookup on it needs a fifteenth array entry.
     */
    RESOLUTION_AVALID;

    public String getLabel() {
        return CameraDispatcher.getContext().getResources().getStringArray(R.array.camerasetting_photosize_array)[ordinal()];
    }
}
