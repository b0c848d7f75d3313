/*
 * Sends the edited name and password to a Novatek camera through CameraApi and shows the result on
 * the page. The name call has no callback, so only the password reply decides between success and
 * error and clears requesting.
 */
package com.lanlevan.quanjingpai.ui.cameras.setting;

import com.lanlevan.novatek.CameraApi;
import com.lanlevan.novatek.protocol.ErrorCode;
import com.lanlevan.novatek.task.ResponseCallback;
import com.lanlevan.quanjingpai.R;
import com.lanlevan.quanjingpai.ui.connect.NetControl;

/**
 * Wi-Fi page of the Novatek cameras: sends the name (command 3003) and then the password (3004);
 * the password reply tells the result.
 */
@org.androidannotations.annotations.EFragment(R.layout.fragment_camerasetting_wifi)
public class FragmentWifiSettingNovatek extends FragmentWifiSetting {

    @Override
    protected void initView() {
        // The connected network name is shown without the "Sphere" prefix, so Sphere1234 appears
        // as 1234.
        showSsid(NetControl.getInstance().getConnectedSsid());
    }

    @Override
    protected void applyWifiSettings() {
        // The prefix is added back, so typing 1234 sends Sphere1234.
        CameraApi.getInstance().setWifiName(getSsidPrefix() + ssidEditText.getText().toString(), null);
        CameraApi.getInstance().setWifiPassword(passwordEditText.getText().toString(), new ResponseCallback<com.lanlevan.novatek.model.CmdResponse>() {
            @Override
            public void onSuccess(int cmd, int status, com.lanlevan.novatek.model.CmdResponse response) {
                requesting = false;
                showSuccess(getString(R.string.ModifySSIDSuccess));
            }

            @Override
            public void onFailure(int cmd, int status) {
                showError(ErrorCode.getMessage(status));
                // Clears requesting so that OK can be pressed again after an error.
                onSettingFailed();
            }
        });
    }
}
