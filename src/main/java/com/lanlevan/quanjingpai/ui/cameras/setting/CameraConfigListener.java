/*
 * Receives the SDK's reply to a camera config request and writes the reply's text into the
 * fragment's serial-number row. An error code is turned into a message and shown as a toast
 * instead.
 */
package com.lanlevan.quanjingpai.ui.cameras.setting;

import com.lanlevan.sp.SdkErrorConstans;
import com.lanlevan.sp.SpResponseListener;
import com.lanlevan.sp.m.entity.BaseEntiy;

/**
 * Shows the camera's serial number (the config reply's text) on its row.
 */
class CameraConfigListener extends SpResponseListener {

    private final FragmentSettingSphere fragment;

    CameraConfigListener(FragmentSettingSphere fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onSuccess(int id, int status, Object data) {
        // A reply that is not a BaseEntiy, or that carries null text, leaves the row as it was.
        if (data instanceof BaseEntiy && ((BaseEntiy) data).getString() != null) {
            fragment.snNumberMenu.setRightTvInfo(((BaseEntiy) data).getString());
        }
    }

    @Override
    public void onError(int id, int code) {
        fragment.showToast(SdkErrorConstans.getErrorCodeMsg(code));
    }
}
