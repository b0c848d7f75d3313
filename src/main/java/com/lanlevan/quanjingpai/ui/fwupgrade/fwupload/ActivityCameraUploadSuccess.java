package com.lanlevan.quanjingpai.ui.fwupgrade.fwupload;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.lanlevan.dispatch.dispatcher.CameraDispatcher;
import com.lanlevan.quanjingpai.R;
import com.lanlevan.quanjingpai.application.ActivityTitleBarWithDetu;

/**
 * 固件上传  -- 3 -- 固件传输结束
 */
@Route(path = "/camera/updatesuccess")
public class ActivityCameraUploadSuccess extends ActivityTitleBarWithDetu {
    @Override
    public View getViewContent(LayoutInflater inflater, ViewGroup viewGroup, boolean attachToRoot) {
        return inflater.inflate(R.layout.activity_camera_uploadfw_success, viewGroup, attachToRoot);
    }

    @Override
    public void initViews() {
        setImmerseStatusBarBackgroundColor(getResources().getColor(R.color.color_title_bar));
        setStatusBarColor(getResources().getColor(R.color.color_title_bar));
        toggleBottomLineVisible(false);
        getBackMemuItem().setImageResource(R.mipmap.public_back_white);

        // The camera restart is requested as soon as the page opens and its result is not awaited.
        CameraDispatcher.getInstance().restartCamera().execute();

        findViewById(R.id.bt_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The "com.lanlevan.fw_update.success" broadcast is sent only from this button.
                // Leaving through the title-bar back does not send it.
                ActivityCameraUploadSuccess.this.finish();
                Intent intent=new Intent("com.lanlevan.fw_update.success");
                sendBroadcast(intent);
            }
        });
    }
}
