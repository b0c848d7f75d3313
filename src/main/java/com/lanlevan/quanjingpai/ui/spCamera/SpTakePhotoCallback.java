package com.lanlevan.quanjingpai.ui.spCamera;

import com.lanlevan.sp.SpResponseListener;
import com.lanlevan.sp.m.entity.BaseEntiy;

/**
 * Base of the capture screen's SpSdk callbacks: an error is shown as a tip.
 */
abstract class SpTakePhotoCallback extends SpResponseListener {
    final ActivitySpTakePhoto activity;

    SpTakePhotoCallback(ActivitySpTakePhoto activity) {
        this.activity = activity;
    }

    @Override
    public void onError(int id, int code) {
        activity.showErrorCode(code);
    }

    /**
     * The reply's Value as a number, -1 when it has none.
     */
    static long valueOf(Object data) {
        String value = data instanceof BaseEntiy ? ((BaseEntiy) data).getValue() : null;
        try {
            return value == null ? -1 : Long.parseLong(value.trim());
        } catch (NumberFormatException e) {
            return -1;
        }
    }
}
