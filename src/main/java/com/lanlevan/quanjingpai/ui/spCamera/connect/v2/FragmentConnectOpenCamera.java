/*
 * The first guide page, asking the user to switch the camera on: next moves to the open-Wi-Fi step
 * (1), and close ends the flow (step -1).
 */
package com.lanlevan.quanjingpai.ui.spCamera.connect.v2;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.lanlevan.quanjingpai.R;
import com.lanlevan.quanjingpai.application.annotation.BindClick;
import com.lanlevan.quanjingpai.ui.BaseFragment;

/**
 * desc   : 打开设备
 */
public class FragmentConnectOpenCamera extends BaseFragment {

    private ConnectFlowNavigator host;

    /**
     * Used when the system recreates the fragment; host is then taken from the activity in
     * initViews.
     */
    public FragmentConnectOpenCamera() {
    }

    public FragmentConnectOpenCamera(ConnectFlowNavigator host) {
        this.host = host;
    }

    @Override
    protected void initViews(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.initViews(inflater, container, savedInstanceState);
        setTitleBarVisible(false);
        setContentLayout(R.layout.fragment_spcamera_open_camera);
        // The cast requires the hosting activity to implement ConnectFlowNavigator.
        if (host == null) {
            host = (ConnectFlowNavigator) getActivity();
        }
    }

    /**
     * Step 1 is the open-Wi-Fi page in the activity's pager order.
     */
    @BindClick(R.id.tv_nextstep)
    void onNextClick(){
        host.goToStep(1);
    }

    @BindClick(R.id.iv_close)
    void onCloseClick(){
        host.goToStep(-1);

    }

}
