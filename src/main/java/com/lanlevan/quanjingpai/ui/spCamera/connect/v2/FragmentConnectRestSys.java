/*
 * The reset-system page, reached by back from choose-Wi-Fi: its only button, tv_next, ends the
 * whole flow through step -1 rather than moving to another page.
 */
package com.lanlevan.quanjingpai.ui.spCamera.connect.v2;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.lanlevan.quanjingpai.R;
import com.lanlevan.quanjingpai.application.annotation.BindClick;
import com.lanlevan.quanjingpai.ui.BaseFragment;

public class FragmentConnectRestSys extends BaseFragment{
    private ConnectFlowNavigator host;

    /**
     * Used on recreation; host is then taken from the hosting activity.
     */
    public FragmentConnectRestSys() {
    }

    public FragmentConnectRestSys(ConnectFlowNavigator host) {
        this.host = host;
    }
    @Override
    protected void initViews(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.initViews(inflater, container, savedInstanceState);
        setTitleBarVisible(false);
        setContentLayout(R.layout.fragment_spcamera_reset_system);
        // The cast requires the hosting activity to implement ConnectFlowNavigator.
        if (host == null) {
            host = (ConnectFlowNavigator) getActivity();
        }
    }

    @BindClick(R.id.tv_next)
    void onCloseClick(){
        host.goToStep(-1);

    }
}
