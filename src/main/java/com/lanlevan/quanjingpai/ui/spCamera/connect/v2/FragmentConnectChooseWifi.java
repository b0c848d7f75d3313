/*
 * The step where the user picks the camera network: it opens the system Wi-Fi settings, and when
 * they return it moves to the connecting step if camera Wi-Fi is now connected, or asks them by
 * toast to choose it. The back button leads to the reset-system step (5).
 */
package com.lanlevan.quanjingpai.ui.spCamera.connect.v2;

import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.lanlevan.quanjingpai.R;
import com.lanlevan.quanjingpai.application.annotation.BindClick;
import com.lanlevan.quanjingpai.ui.BaseFragment;
import com.lanlevan.quanjingpai.ui.spCamera.connect.NetControl;

public class FragmentConnectChooseWifi extends BaseFragment {

    /**
     * Matched in onActivityResult to recognise the return from the settings screen.
     */
    private static final int REQUEST_WIFI_SETTINGS = 10002;
    private NetControl netControl;
    private ConnectFlowNavigator host;


    /**
     * Used when the system recreates the fragment; host is then resolved in initViews.
     */
    public FragmentConnectChooseWifi() {
    }

    public FragmentConnectChooseWifi(ConnectFlowNavigator host) {
        this.host = host;
    }

    @Override
    protected void initViews(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.initViews(inflater, container, savedInstanceState);
        setTitleBarVisible(false);
        setContentLayout(R.layout.fragment_spcamera_choosewifi);
        // The cast requires the hosting activity to be ActivityConnectManagerV2.
        netControl = ((ActivityConnectManagerV2) getActivity()).getNetControl();
        // Checks the parent fragment first, then the activity; if neither implements
        // ConnectFlowNavigator, host stays null.
        if (host == null) {
            if (getParentFragment() instanceof ConnectFlowNavigator) {
                host = (ConnectFlowNavigator) getParentFragment();
            } else if (getActivity() instanceof ConnectFlowNavigator) {
                host = (ConnectFlowNavigator) getActivity();
            }
        }
    }

    @BindClick(R.id.tv_next)
    void onOpenWifiSettings() {
        startActivityForResult(new Intent(Settings.ACTION_WIFI_SETTINGS), REQUEST_WIFI_SETTINGS);
    }

    @BindClick(R.id.tv_back)
    void onBackClick(){
        host.goToStep(5);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The result code is ignored: the settings screen gives no useful result, so the live
        // network state is checked instead.
        if (requestCode == REQUEST_WIFI_SETTINGS) {
            if (netControl.isCameraWifiConnected()) {
                host.goToStep(3);
            } else {
                showToast(R.string.pleaseChooseCameraWifi);
            }
        }
    }
}
