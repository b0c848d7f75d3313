/*
 * Sends a Twin 360 A's network name and password together in one AmbaSdk access point call, then
 * shows success or a failure message when the camera replies. Both replies are moved to the main
 * thread before they touch the page.
 */
package com.lanlevan.quanjingpai.ui.cameras.setting;

import android.os.Handler;
import android.os.Looper;

import com.lanlevan.ambarella.api.AmbaSdk;
import com.lanlevan.ambarella.api.CommandRequestListener;
import com.lanlevan.ambarella.enitity.AResBase;
import com.lanlevan.quanjingpai.R;
import com.lanlevan.quanjingpai.ui.connect.NetControl;

/**
 * Wi-Fi page of the Twin 360 A: the whole network name and the password are sent as the camera's
 * access point settings.
 */
@org.androidannotations.annotations.EFragment(R.layout.fragment_camerasetting_wifi)
public class FragmentWifiSettingTwinsAmba extends FragmentWifiSetting {

    /**
     * Bound to the main looper, so posted work runs on the UI thread whatever thread the SDK
     * answers on.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    @Override
    protected void initView() {
        showSsid(NetControl.getInstance().getConnectedSsid());
    }

    @Override
    protected String getSsidPrefix() {
        // With this prefix, showSsid strips nothing and the name is sent exactly as typed.
        return "";
    }

    @Override
    protected void applyWifiSettings() {
        // The password is passed before the name in this call.
        AmbaSdk.getInstance().setWifiApSetting(passwordEditText.getText().toString(), ssidEditText.getText().toString(),
                new CommandRequestListener<AResBase>() {
                    @Override
                    public void onSuccess(AResBase response) {
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                requesting = false;
                                showSuccess(getString(R.string.ModifySSIDSuccess));
                            }
                        });
                    }

                    @Override
                    public void onFailure(AResBase response) {
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                // The reply is not read, so every failure shows the same generic
                                // message; onSettingFailed then clears requesting so OK works
                                // again.
                                showError(getString(R.string.infoOperationFailed));
                                onSettingFailed();
                            }
                        });
                    }
                });
    }
}
