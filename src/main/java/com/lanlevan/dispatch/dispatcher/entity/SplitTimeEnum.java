/*
 * Lists three recording split lengths; getLabel() returns the string-array resource entry at the
 * ordinal, so SPLIT_3MIN maps to entry 0.
 */
package com.lanlevan.dispatch.dispatcher.entity;

import com.lanlevan.dispatch.dispatcher.CameraDispatcher;
import com.lanlevan.dispatcher.R;

/**
 * 描   述：录像分割时间枚举
 *
 */
public enum SplitTimeEnum {

    SPLIT_3MIN,
    SPLIT_5MIN,
    SPLIT_10MIN;

    public String getLabel() {
        return CameraDispatcher.getContext().getResources().getStringArray(R.array.camerasetting_split)[ordinal()];
    }
}
