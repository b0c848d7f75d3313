/*
 * Once shown, the page hides its title bar, asks the camera through SpSdk to power off, and lets
 * the back button close the activity.
 */
package com.lanlevan.quanjingpai.ui.cameras.update;

import android.view.View;

import com.lanlevan.quanjingpai.R;
import com.lanlevan.quanjingpai.ui.ActivityBase;
import com.lanlevan.sp.SpResponseListener;
import com.lanlevan.sp.SpSdk;
import com.lanlevan.sp.m.Protocol;

import org.androidannotations.annotations.EActivity;

/**
 * Firmware upload finished: the camera is told to power off so it installs the new firmware;
 * back closes the page.
 */
@EActivity(R.layout.activity_camera_upload_success)
public class ActivityCameraUploadSuccess extends ActivityBase {

    @Override
    protected void initViews() {
        setTitleBarVisible(false);
        // Both callbacks are empty, so the page neither waits for nor reports the power-off reply.
        SpSdk.getInstance().powerOf(Protocol.POWEROFF_SETTING.POWEROFF_SETTING_MAX, new SpResponseListener() {
            @Override
            public void onSuccess(int cmd, int status, Object obj) {
            }

            @Override
            public void onError(int cmd, int flag) {
            }
        });
        findViewById(R.id.bt_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closing the page does not depend on whether the power-off reply has arrived.
                finish();
            }
        });
    }
}
