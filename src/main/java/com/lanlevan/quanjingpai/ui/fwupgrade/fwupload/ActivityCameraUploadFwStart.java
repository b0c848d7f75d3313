/*
 * Shows the firmware version from the `fw_max` value stored for the device id in the "dev" extra,
 * and starts the upload once the phone reaches the camera. The start button and the return from
 * Wi-Fi settings both call `NetControl.refreshCameraConnection()`. On success the page routes to
 * "/camera/updateprogress" with the id as an int and finishes. Otherwise the button opens Wi-Fi
 * settings, and the return shows a toast.
 */
package com.lanlevan.quanjingpai.ui.fwupgrade.fwupload;

import android.content.Intent;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.lanlevan.dispatch.network.NetControl;
import com.lanlevan.quanjingpai.R;
import com.lanlevan.quanjingpai.application.ActivityTitleBarWithDetu;
import com.lanlevan.quanjingpai.ui.fwupgrade.AppFwVersionQuerier;

/**
 * 固件上传  -- 1 --提示界面 连接wifi
 */
@Route(path = "/camera/updatestart")
public class ActivityCameraUploadFwStart extends ActivityTitleBarWithDetu {
    private final String tag = ActivityCameraUploadFwStart.class.getSimpleName();
    private String devId;
    /**
     * Tags the Wi-Fi settings launch so that `onActivityResult` can recognise its return.
     */
    private final int requestCode = 100;


    @Override
    public View getViewContent(LayoutInflater inflater, ViewGroup viewGroup, boolean attachToRoot) {
        return inflater.inflate(R.layout.activity_camera_uploadfw_start, viewGroup, attachToRoot);
    }

    @Override
    public void initViews() {
        setImmerseStatusBarBackgroundColor(getResources().getColor(R.color.color_title_bar));
        setStatusBarColor(getResources().getColor(R.color.color_title_bar));
        toggleBottomLineVisible(false);
        getBackMemuItem().setImageResource(R.mipmap.public_back_white);

        // The id arrives as a String but is forwarded through `Integer.valueOf`, so it must hold
        // decimal digits; a null or non-numeric extra throws `NumberFormatException` at navigation
        // time.
        devId = getIntent().getStringExtra("dev");
        AppFwVersionQuerier.AppFirmwareInfo info = AppFwVersionQuerier.getAppFirmwareInfo(devId);

        //显示固件
        ((TextView) findViewById(R.id.fw_version)).setText(getResources().getString(R.string.pageFirmwareVersion) + " : " + info.getFw_max());


        findViewById(R.id.bt_startUpdate).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //提示wifi设置
                if (!NetControl.getInstance().refreshCameraConnection()) {
                    startActivityForResult(new Intent(Settings.ACTION_WIFI_SETTINGS), requestCode);
                } else {
                    ARouter.getInstance().build("/camera/updateprogress").withInt("dev", Integer.valueOf(devId)).navigation(ActivityCameraUploadFwStart.this);
                    // Finishing removes this page from the back stack, so going back from the
                    // progress page does not return here.
                    ActivityCameraUploadFwStart.this.finish();
                }


            }
        });


    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The settings screen's result code is ignored; only the re-checked connection decides
        // whether to move on.
        if (requestCode == this.requestCode) {
            if (NetControl.getInstance().refreshCameraConnection()) {
                ARouter.getInstance().build("/camera/updateprogress").withInt("dev", Integer.valueOf(devId)).navigation(ActivityCameraUploadFwStart.this);
                ActivityCameraUploadFwStart.this.finish();
            } else
                toast("选择网络");

        }
    }
}
