/*
 * Wi-Fi settings screen that picks a Wi-Fi settings fragment from the connected camera's type and
 * shows it, or closes at once when NetControl has no camera.
 */
package com.lanlevan.quanjingpai.ui.cameras.setting;

import com.lanlevan.quanjingpai.R;
import com.lanlevan.quanjingpai.hardware.camera.ICamera;
import com.lanlevan.quanjingpai.ui.ActivityBase;
import com.lanlevan.quanjingpai.ui.connect.NetControl;

import org.androidannotations.annotations.EActivity;

@EActivity(R.layout.activity_dtmodule_with_one_fragment)
public class ActivityCameraWifiSetting extends ActivityBase {

    FragmentWifiSetting fragment;

    @Override
    protected void initViews() {
        setTitle(R.string.camerasetting_wifi_title);

        // Read fresh on each call rather than kept in a field; only its type is used.
        ICamera camera = NetControl.getInstance().getCamera();
        if(camera==null){
            finish();
        }
        else{
            // Same grouping as the camera settings screen except that there is no DETU_OTUS case,
            // so that type assigns nothing here.
            switch (camera.getCameraType()){
                case DETU_SPHERE_800:
                    fragment = new FragmentWifiSettingSphere800_();
                    break;
                case DETU_SPHERE_S:
                case DETU_TWIN_360_N:
                    fragment = new FragmentWifiSettingNovatek_();
                    break;
                case DETU_TWIN_360_A:
                    fragment = new FragmentWifiSettingTwinsAmba_();
                    break;
            }
            showFragment(fragment);
        }
    }
}
