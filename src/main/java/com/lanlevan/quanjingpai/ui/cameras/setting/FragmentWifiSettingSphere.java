/*
 * Reads the sphere camera's WiFi info when the view is set up and, on apply, sends the SSID and
 * password to the camera through SpSdk. Both requests report to one listener that clears
 * requesting, shows a success message for the passphrase reply, and on any failure shows an error
 * and calls onSettingFailed.
 */
package com.lanlevan.quanjingpai.ui.cameras.setting;

import com.lanlevan.quanjingpai.R;
import com.lanlevan.quanjingpai.ui.connect.NetControl;
import com.lanlevan.sp.CameraManager;
import com.lanlevan.sp.SdkErrorConstans;
import com.lanlevan.sp.SpResponseListener;
import com.lanlevan.sp.SpSdk;
import com.lanlevan.sp.m.entity.BaseEntiy;

@org.androidannotations.annotations.EFragment(R.layout.fragment_camerasetting_wifi)
public class FragmentWifiSettingSphere extends FragmentWifiSetting {

    private WifiResponseListener responseListener;


    @Override
    protected void initView() {
        // Must exist before applyWifiSettings runs, since both requests pass it.
        responseListener = new WifiResponseListener();

        SpSdk.getInstance().getSpCameraWifiInfi(new WifiInfoListener(this));

    }

    @Override
    protected void applyWifiSettings() {

        // The SSID sent is the fragment's prefix followed by the typed name.
        SpSdk.getInstance().setSSID(getSsidPrefix() + ssidEditText.getText().toString(), responseListener);

        SpSdk.getInstance().setPassword(passwordEditText.getText().toString(), responseListener);
    }

    private class WifiResponseListener extends SpResponseListener {

        @Override
        public void onSuccess(int cmd, int status, Object obj) {
            onSetPassphraseResult(cmd, status, (BaseEntiy) obj);
        }


        /**
         * Clears requesting on every success, but shows the message only when cmd equals the
         * set-passphrase command for the connected camera type.
         */
        public void onSetPassphraseResult(int cmd, int status, BaseEntiy msg) {
            requesting = false;
            if (cmd == CameraManager.getCameraCmds(NetControl.getInstance().getCameraType()).getCmd_set_passphrase()) {
                showSuccess(getActivity().getResources().getString(R.string.ModifySSIDSuccess));
            }
        }


        @Override
        public void onError(int cmd, int msgId) {
            requesting = false;
            showError(SdkErrorConstans.getErrorCodeMsg(msgId));
            onSettingFailed();
        }
    }




}
