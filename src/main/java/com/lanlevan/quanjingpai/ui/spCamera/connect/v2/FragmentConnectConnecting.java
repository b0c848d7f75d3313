/*
 * The connecting page: it shows which Wi-Fi network the app is waiting on for the camera to
 * respond, and its close button ends the whole flow through step -1.
 */
package com.lanlevan.quanjingpai.ui.spCamera.connect.v2;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lanlevan.quanjingpai.R;
import com.lanlevan.quanjingpai.application.annotation.BindClick;
import com.lanlevan.quanjingpai.application.annotation.BindView;
import com.lanlevan.quanjingpai.ui.BaseFragment;
import com.lanlevan.quanjingpai.ui.spCamera.connect.WifiConnextManager;

/**
 * desc   : 正在连接到设备
 */
public class FragmentConnectConnecting extends BaseFragment {

    @BindView(R.id.tv_watingToConnect)
    TextView waitingText;

    private ConnectFlowNavigator host;

    public FragmentConnectConnecting() {
    }

    /**
     * The host is passed in when the activity builds the pager; the no-argument form falls back to
     * the activity in initViews.
     */
    public FragmentConnectConnecting(ConnectFlowNavigator host) {
        this.host = host;
    }

    @Override
    protected void initViews(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.initViews(inflater, container, savedInstanceState);
        setTitleBarVisible(false);
        setContentLayout(R.layout.fragment_spcamera_connecting);
        // The fallback cast requires the hosting activity to implement ConnectFlowNavigator.
        if (host == null) {
            host = (ConnectFlowNavigator) getActivity();
        }
        updateWaitingText();
    }

    @BindClick(R.id.iv_close)
    void onCancelClick(){
        host.goToStep(-1);
    }

    /**
     * Reads the current SSID afresh on each call, so the text follows network changes made since
     * the page was created. For an SSID "Cam1" it formats wifi_waitingToCameraResponse with
     * "Cam1". A null or empty SSID leaves the previous text in place. It runs at view creation and
     * on every goToStep(3).
     */
    public void updateWaitingText() {
        String currentSsid = new WifiConnextManager(getActivity()).getCurrentSsid();
        if(!TextUtils.isEmpty(currentSsid)) {
            waitingText.setText(String.format(getResources().getString(R.string.wifi_waitingToCameraResponse), currentSsid));
        }
    }

}
