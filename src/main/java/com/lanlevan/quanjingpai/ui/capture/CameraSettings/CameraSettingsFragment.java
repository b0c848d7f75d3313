/*
 * Builds the camera settings screen: getContentView inflates the fragment_camerasetting layout,
 * and initViews then fetches each menu row and the touch-shutter and beep switches from that
 * inflated view by id into the fields. Every lookup goes through getView(), so initViews must run
 * only after the content view has been created for the fragment.
 */
package com.lanlevan.quanjingpai.ui.capture.CameraSettings;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lanlevan.dispatch.camera.BaseCamera;
import com.lanlevan.module.app.FragmentBase;
import com.lanlevan.module.widget.SetMenuView;
import com.lanlevan.module.widget.swichbutton.SwitchButton;
import com.lanlevan.novatek.protocol.ProtocolConfig;
import com.lanlevan.quanjingpai.R;

/**
 * 相机设置菜单的fragment
 */
public class CameraSettingsFragment extends FragmentBase {
    /**
     * Menu rows filled by findMenuView in initViews; each stays null until initViews has run.
     */
    SetMenuView autoOffView, lightRateView, wifiTypeView, sdCardView,recoveryView,fwVersionView,cameraVersionView,snNumberView,wifiSettingView ;

    SwitchButton  touchShutterSwitch, beepSwitch;
    BaseCamera cameraDispatcher;
    ProtocolConfig protocolClient;

    @Override
    public View getContentView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflating with a null parent means the root element's layout parameters are not resolved
        // against the container.
        return inflater.inflate(R.layout.fragment_camerasetting, null);
    }



    @Override
    public void initViews() {
        lightRateView = findMenuView(R.id.camerasetting_light_rate);
            wifiTypeView = findMenuView(R.id.camerasetting_wifi_type);
            sdCardView = findMenuView(R.id.camerasetting_SDcard);
            recoveryView=findMenuView(R.id.camerasetting_recovery);
            fwVersionView = findMenuView(R.id.camerasetting_FwVersion);

        touchShutterSwitch = (SwitchButton) getView().findViewById(R.id.camerasetting_touch_shutter);
            beepSwitch = (SwitchButton)getView().findViewById(R.id.camerasetting_beep);

            cameraVersionView = findMenuView(R.id.camerasetting_cameraVersion);
            snNumberView = findMenuView(R.id.camerasetting_SnNumber);
            wifiSettingView = findMenuView(R.id.camerasetting_WIFIsetting);
            autoOffView = findMenuView(R.id.camerasetting_autooff);


 }

    /**
     * Casts whatever view carries the id, so an id that points at another widget type throws
     * ClassCastException, while an id absent from the layout yields null.
     */
    public SetMenuView findMenuView(int id) {
        return (SetMenuView) getView().findViewById(id);
    }
}
