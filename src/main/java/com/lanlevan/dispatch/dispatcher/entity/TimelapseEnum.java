/*
 * Lists time-lapse intervals from off through one day, thirteen constants with ordinals 0 to 12;
 * getLabel() returns the string-array resource entry at that ordinal.
 */
package com.lanlevan.dispatch.dispatcher.entity;

import com.lanlevan.dispatch.dispatcher.CameraDispatcher;
import com.lanlevan.dispatcher.R;

/**
 * 描   述：录像延时(拍照间隔)属性枚举
 *
 */
public enum TimelapseEnum {

    MOIVE_TIMELAPSE_REC_OFF,    // OFF
    MOIVE_TIMELAPSE_REC_1SEC,   // 1s
    MOIVE_TIMELAPSE_REC_5SEC,   // 5s
    MOIVE_TIMELAPSE_REC_10SEC,  // 10s
    MOIVE_TIMELAPSE_REC_30SEC,  // 30s
    MOIVE_TIMELAPSE_REC_1MIN,   // 1min
    MOIVE_TIMELAPSE_REC_5MIN,   // 5min
    MOIVE_TIMELAPSE_REC_10MIN,  // 10min
    MOIVE_TIMELAPSE_REC_30MIN,  // 30min
    MOIVE_TIMELAPSE_REC_1HOUR,  // 1hour
    MOIVE_TIMELAPSE_REC_2HOUR,  // 2hour
    MOIVE_TIMELAPSE_REC_3HOUR,  // 3hour
    MOIVE_TIMELAPSE_REC_1DAY;   // 1day

    /**
     * For example MOIVE_TIMELAPSE_REC_1MIN has ordinal 5 and shows entry 5; inserting a constant
     * shifts every later label.
     */
    public String getLabel() {
        return CameraDispatcher.getContext().getResources().getStringArray(R.array.camerasetting_videotimelapse)[ordinal()];
    }

}
