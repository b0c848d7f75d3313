/*
 * Settings screen that shows one settings fragment, chosen by the connected camera's type.
 * initViews reads the camera from NetControl and closes the screen when there is none; otherwise
 * it creates the matching generated fragment and hands it to showFragment.
 */
package com.lanlevan.quanjingpai.ui.cameras.setting;

import com.lanlevan.quanjingpai.R;
import com.lanlevan.quanjingpai.hardware.camera.ICamera;
import com.lanlevan.quanjingpai.ui.ActivityBase;
import com.lanlevan.quanjingpai.ui.connect.NetControl;

import org.androidannotations.annotations.EActivity;

@EActivity(R.layout.activity_dtmodule_with_one_fragment)
public class ActivityCameraSetting extends ActivityBase {

    ICamera camera;
    FragmentSetting fragment;

    @Override
    protected void initViews() {
        setTitle(R.string.camerasetting_title);
        camera = NetControl.getInstance().getCamera();
        // finish() does not end this method; the else branch is what keeps the switch from running
        // without a camera.
        if(camera==null){
            finish();
        }
        else{
            // DETU_SPHERE_S and DETU_TWIN_360_N share the Novatek fragment; types with no case
            // assign nothing here.
            switch (camera.getCameraType()){
                case DETU_SPHERE_800:
                    fragment = new FragmentSettingSphere800_();
                    break;
                case DETU_SPHERE_S:
                case DETU_TWIN_360_N:
                    fragment = new FragmentSettingNovatek_();
                    break;
                case DETU_TWIN_360_A:
                    fragment = new FragmentSettingTwinsAmba_();
                    break;
                case DETU_OTUS:
                    fragment = new FragmentSettingOtus_();
                    break;
            }
            showFragment(fragment);
        }

    }



}
