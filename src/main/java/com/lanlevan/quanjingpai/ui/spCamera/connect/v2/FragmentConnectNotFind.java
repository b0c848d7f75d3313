/*
 * The page shown when the joined network is not the camera's: retry returns to choosing Wi-Fi
 * (step 2), and close ends the flow (step -1).
 */
package com.lanlevan.quanjingpai.ui.spCamera.connect.v2;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.lanlevan.quanjingpai.R;
import com.lanlevan.quanjingpai.application.annotation.BindClick;
import com.lanlevan.quanjingpai.ui.BaseFragment;

public class FragmentConnectNotFind extends BaseFragment{
    private ConnectFlowNavigator host;

    /**
     * Used on recreation; host then comes from the activity.
     */
    public FragmentConnectNotFind() {
    }

    public FragmentConnectNotFind(ConnectFlowNavigator host) {
        this.host = host;
    }
    @Override
    protected void initViews(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.initViews(inflater, container, savedInstanceState);
        setTitleBarVisible(false);
        setContentLayout(R.layout.fragment_spcamera_nofind);
        // The cast requires the hosting activity to implement ConnectFlowNavigator.
        if (host == null) {
            host = (ConnectFlowNavigator) getActivity();
        }
    }
    @BindClick(R.id.tv_retry)
    void onRetryClick(){
        host.goToStep(2);
    }
    @BindClick(R.id.iv_close)
    void onCloseClick(){
        host.goToStep(-1);

    }
}
