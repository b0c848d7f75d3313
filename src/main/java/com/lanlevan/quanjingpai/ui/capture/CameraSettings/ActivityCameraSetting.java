/*
 * Camera settings screen that inflates a single-fragment container layout, sets the page title and
 * places a FragmentSettingSphere into that container. The fragment is created and attached in
 * initViews. Each time the screen resumes, it sets the home-stop flag in CaptureSessionState to
 * true.
 */
package com.lanlevan.quanjingpai.ui.capture.CameraSettings;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.lanlevan.dispatch.camera.BaseCamera;
import com.lanlevan.quanjingpai.R;
import com.lanlevan.quanjingpai.application.ActivityCamera;
import com.lanlevan.quanjingpai.ui.capture.CaptureSessionState;

@Route(path = "/camera/settings")
public class ActivityCameraSetting extends ActivityCamera {

    CameraSettingsFragment settingFragment;

    BaseCamera cameraDispatcher;

    @Override
    public View getViewContent(LayoutInflater inflater, ViewGroup container, boolean attachToRoot) {
        return inflater.inflate(R.layout.activity_dtmodule_with_one_fragment, container, attachToRoot);
    }

    @Override
    public void initViews() {
        setTitle(R.string.pageCameraSettings);
        // The field is declared as CameraSettingsFragment but holds the sphere variant, which
        // replaceFragment receives through the base type.
        settingFragment = new FragmentSettingSphere();
        replaceFragment(settingFragment, R.id.fl_dtmodule_base_container);
    }

    @Override
    protected void onResume() {
        super.onResume();
        CaptureSessionState.setSupportHomeStopSession(true);
    }
}
