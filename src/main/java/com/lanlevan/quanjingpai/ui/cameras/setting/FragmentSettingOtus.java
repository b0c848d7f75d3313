package com.lanlevan.quanjingpai.ui.cameras.setting;

import com.lanlevan.quanjingpai.R;
import com.lanlevan.quanjingpai.ui.widget.SetMenuView;

/**
 * Settings page of the Otus: the camera model and the Wi-Fi row.
 */
@org.androidannotations.annotations.EFragment(R.layout.fragment_camerasetting)
public class FragmentSettingOtus extends FragmentSetting {

    @Override
    protected void initViews() {
        if (camera != null) {
            ((SetMenuView) findViewById(R.id.camerasetting_cameraVersion)).setRightTvInfo(camera.getName());
        }
    }
}
