/*
 * The second guide page, asking the user to turn on Wi-Fi: next moves to the choose-Wi-Fi step
 * (2), and close ends the flow (step -1).
 */
package com.lanlevan.quanjingpai.ui.spCamera.connect.v2;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.lanlevan.quanjingpai.R;
import com.lanlevan.quanjingpai.application.annotation.BindClick;
import com.lanlevan.quanjingpai.ui.BaseFragment;

/**
 * desc   : 打开wifi
 */
public class FragmentConnectOpenWifi extends BaseFragment {

    private ConnectFlowNavigator host;

    /**
     * Used on recreation; host then comes from the hosting activity.
     */
    public FragmentConnectOpenWifi() {
    }

    public FragmentConnectOpenWifi(ConnectFlowNavigator host) {
        this.host = host;
    }

    @Override
    protected void initViews(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.initViews(inflater, container, savedInstanceState);
        setTitleBarVisible(false);
        setContentLayout(R.layout.fragment_spcamera_openwifi);
        // The cast requires the hosting activity to implement ConnectFlowNavigator.
        if (host == null) {
            host = (ConnectFlowNavigator) getActivity();
        }
    }

    @BindClick(R.id.tv_nextstep)
    void onNextClick() {
        // Step 2 is the page that opens the system Wi-Fi settings.
        host.goToStep(2);
    }

    @BindClick(R.id.iv_close)
    void onCloseClick() {
        host.goToStep(-1);

    }

}
