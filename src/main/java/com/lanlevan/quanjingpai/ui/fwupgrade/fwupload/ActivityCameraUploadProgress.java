/*
 * Sends the downloaded firmware file to the camera and shows its progress. `initViews` first
 * starts `CameraDispatcher`, and only in that start's success callback builds and executes the
 * upload. The upload uses the file path stored in `FwDownloadPrefs` for the device id. Upload
 * progress drives the round bar, and finishing routes to "/camera/updatesuccess". A failed start
 * logs the exception, shows a toast and closes the page, so the upload is never attempted.
 */
package com.lanlevan.quanjingpai.ui.fwupgrade.fwupload;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.lanlevan.dispatch.dispatcher.CameraDispatcher;
import com.lanlevan.dispatch.dispatcher.DispatcherCallback;
import com.lanlevan.dispatch.dispatcher.DispatcherException;
import com.lanlevan.dispatch.dispatcher.DispatchCallback;
import com.lanlevan.module.libs.LogUtil;
import com.lanlevan.quanjingpai.R;
import com.lanlevan.quanjingpai.application.ActivityTitleBarWithDetu;
import com.lanlevan.quanjingpai.ui.fwupgrade.fwdownload.FwDownloadPrefs;
import com.lanlevan.quanjingpai.ui.widget.RoundProgressBar;

/**
 * 固件上传  -- 2 -- 上传进度
 */
@Route(path = "/camera/updateprogress")
public class ActivityCameraUploadProgress extends ActivityTitleBarWithDetu {
    private final String tag = ActivityCameraUploadProgress.class.getSimpleName();
    private RoundProgressBar progressBar;

    @Override
    public View getViewContent(LayoutInflater inflater, ViewGroup viewGroup, boolean attachToRoot) {
        return inflater.inflate(R.layout.activity_camera_uploadfw_progress, viewGroup, attachToRoot);
    }

    @Override
    public void initViews() {
        setImmerseStatusBarBackgroundColor(getResources().getColor(R.color.color_title_bar));
        setStatusBarColor(getResources().getColor(R.color.color_title_bar));
        toggleTitleBarVisible(false);

        progressBar = (RoundProgressBar) findViewById(R.id.rpb);
        progressBar.setProgress(1);

        // The start page sends "dev" as an int; 8 is used only when the extra is missing, and the
        // same id selects the file path both in the log line and in the upload call.
        final int devId = getIntent().getIntExtra("dev", 8);
        LogUtil.i(tag, "upload file :" + FwDownloadPrefs.getDownloadedFilePath(getContext(), devId));

        //开始上传固件
        CameraDispatcher.getInstance().start(new DispatchCallback() {
            @Override
            public void onSuccess() {
                // 开始上传
                CameraDispatcher.getInstance()
                        .uploadFirmware(new DispatcherCallback() {
                            @Override
                            public void onStart() {

                            }

                            @Override
                            public void onProgress(int progress) {
                                // The callback's value is handed to the bar unchanged, so its
                                // scale must match the bar's.
                                progressBar.setProgress(progress);
                            }

                            @Override
                            public void onFinish() {
                                // The success page is opened and this one finished, so back
                                // navigation cannot return to a completed upload.
                                ARouter.getInstance().build("/camera/updatesuccess").navigation(ActivityCameraUploadProgress.this);
                                ActivityCameraUploadProgress.this.finish();
                            }
                        }, FwDownloadPrefs.getDownloadedFilePath(getContext(), devId)).execute();
            }

            @Override
            public void onError(DispatcherException e) {
                // This handles only a failed dispatcher start; the upload callback below has no
                // error branch.
                LogUtil.i(tag, "dispatcher start failed: " + e);
                Toast.makeText(getContext(), "固件上传失败，请重试", Toast.LENGTH_SHORT).show();
                ActivityCameraUploadProgress.this.finish();
            }
        });

    }
}
