package com.lanlevan.quanjingpai.ui.cameras.preview;

import com.lanlevan.quanjingpai.R;
import com.lanlevan.quanjingpai.ui.ActivityBase;

import org.androidannotations.annotations.EActivity;

/**
 * Host of the live preview (older screens): the F4 page when started with a Bluetooth device
 * (extra FragmentPreviewF4.EXTRA_DEVICE), else the page of the Wi-Fi camera just connected.
 */
@EActivity(R.layout.activity_dtmodule_with_one_fragment)
public class ActivityPreview extends ActivityBase {

    @Override
    protected void initViews() {
        setTitleBarVisible(false);
        if (getIntent().hasExtra(FragmentPreviewF4.EXTRA_DEVICE)) {
            showFragment(FragmentPreviewF4_.builder().build());
        } else {
            showFragment(FragmentPreviewSphereS_.builder().build());
        }
    }
}
