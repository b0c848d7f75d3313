package com.lanlevan.quanjingpai.ui.cameras.setting;

import com.lanlevan.quanjingpai.ui.connect.NetControl;
import com.lanlevan.sp.SdkErrorConstans;
import com.lanlevan.sp.SpResponseListener;

/**
 * Reply to reading the camera's Wi-Fi: the page shows the joined camera network's name.
 */
class WifiInfoListener extends SpResponseListener {

    private final FragmentWifiSetting fragment;

    WifiInfoListener(FragmentWifiSetting fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onSuccess(int id, int status, Object data) {
        fragment.showSsid(NetControl.getInstance().getConnectedSsid());
    }

    @Override
    public void onError(int id, int code) {
        fragment.showError(SdkErrorConstans.getErrorCodeMsg(code));
    }
}
