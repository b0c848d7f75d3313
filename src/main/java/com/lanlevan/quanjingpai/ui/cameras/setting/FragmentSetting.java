/*
 * Abstract base for the camera settings fragments: it opens the Wi-Fi settings screen when the
 * Wi-Fi item is tapped and reloads the current camera from NetControl whenever the views are
 * ready.
 */
package com.lanlevan.quanjingpai.ui.cameras.setting;

import android.support.v4.app.Fragment;

import com.lanlevan.quanjingpai.R;
import com.lanlevan.quanjingpai.hardware.camera.ICamera;
import com.lanlevan.quanjingpai.ui.cameras.FragmentBaseCamera;
import com.lanlevan.quanjingpai.ui.connect.NetControl;

import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;

@EFragment
public abstract class FragmentSetting extends FragmentBaseCamera {

    ICamera camera;

    @Click(R.id.camerasetting_WIFIsetting)
    void showWifiSettings(){
        // The cast selects the support-fragment intent overload, so the builder launches from this
        // fragment.
        ActivityCameraWifiSetting_.intent((Fragment) this).start();
    }

    @Override
    public void onViewsReady() {
        // Set before super.onViewsReady so that code run from there sees the current camera.
        camera = NetControl.getInstance().getCamera();
        super.onViewsReady();
    }



}
