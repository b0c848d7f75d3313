/*
 * Lets the user download the latest known firmware for one camera model, then hands off to the
 * firmware update screen. initViews reads the device id from the launching intent and looks up the
 * target version. It registers a receiver for the download service's progress, finish and error
 * broadcasts. A click checks the network and then either warns, opens Wi‑Fi settings or starts
 * ServiceDownLoadFw, and the Wi‑Fi-settings or permission result re-enters that flow through
 * onActivityResult. The downloading flag links the button label, the receiver and the
 * back-navigation guard.
 */
package com.lanlevan.quanjingpai.ui.fwupgrade.fwdownload;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.lanlevan.dispatch.camera.BaseCamera;
import com.lanlevan.module.dialog.DTTipDialog;
import com.lanlevan.module.libs.LogUtil;
import com.lanlevan.module.permission.DPermission;
import com.lanlevan.module.widget.DTMenuItem;
import com.lanlevan.quanjingpai.R;
import com.lanlevan.quanjingpai.application.ActivityTitleBarWithDetu;
import com.lanlevan.quanjingpai.common.NetUtil;
import com.lanlevan.quanjingpai.ui.fwupgrade.AppFwVersionQuerier;

//app固件下载
@Route(path = "/camera/firmwaredownload")
public class ActivityDownloadFw extends ActivityTitleBarWithDetu implements View.OnClickListener {
    private final String TAG = ActivityDownloadFw.class.getSimpleName();
    private TextView downloadButton;//下载按钮
    private TextView progressView;//下载进度

    /**
     * Comes from the "dev" intent extra; it is both the service's device extra and the "dev" extra
     * forwarded to the update screen.
     */
    private String deviceId=null;  //设备号
    /**
     * Stays null when AppFwVersionQuerier has no info for the device, and then every download
     * attempt stops at the version check in onClick.
     */
    private String firmwareVersion=null;//设备下载固件版本

    private final int REQUEST_CODE_WIFI_SETTINGS=100;
    private final int REQUEST_CODE_PERMISSION=101;

    /**
     * Set true only after the service is started, and reset by a user cancel or an error
     * broadcast; while true, back navigation is refused.
     */
    private boolean downloading=false;//是否正在下载
    private TextView versionView;

    @Override
    public View getViewContent(LayoutInflater inflater, ViewGroup parent, boolean attach) {
        return inflater.inflate(R.layout.activity_firmware_download,parent,attach);
    }

    @Override
    public void initViews() {
        setImmerseStatusBarBackgroundColor(getResources().getColor(R.color.color_title_bar_title_land));
        setStatusBarColor(getResources().getColor(R.color.color_title_bar_title_land));
        toggleBottomLineVisible(false);
        getBackMemuItem().setImageResource(R.mipmap.public_back_black);  /*返回按钮  黑色*/
        setTitle(R.string.FWDownloadn);
        setTitleTextColor(getResources().getColor(R.color.color_text));

        // Must be read before the version lookup below, which is keyed on this id.
        deviceId=getIntent().getStringExtra("dev");
        AppFwVersionQuerier.AppFirmwareInfo firmwareInfo=AppFwVersionQuerier.getAppFirmwareInfo(deviceId); //检查新的固件版本信息


        downloadButton=(TextView)findViewById(R.id.tv_download);
        progressView=(TextView)findViewById(R.id.tv_progress);
        versionView=(TextView)findViewById(R.id.tv_version);
        downloadButton.setOnClickListener(this);

        if(firmwareInfo!=null) {
            firmwareVersion = firmwareInfo.getFw_max();
            versionView.setText(firmwareInfo.getFw_max());
        }

        // Registered here and unregistered in onDestroy, so progress only reaches this screen
        // while the activity exists.
        registerDownloadReceiver(); //注册下载广播

    }


    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.tv_download://开始下载
                // A second tap cancels: the service is stopped and the button goes back to its
                // start label, whether or not a service was actually started.
                if(downloading){  //正在下载，停止下载
                    stopDownload();
                    downloadButton.setText(R.string.FWDownloadNow);
                    downloading=false;

                }else{ //执行下载（wifi连接：1.相机wifi，2，其他wifi。 没有网络连接）
                    // Both the device id and the version must be non-empty before any network
                    // check; otherwise a toast is shown and nothing else happens.
                    if(deviceId == null || TextUtils.isEmpty(deviceId)){
                        toast("dev no is null");
                        return;
                    }
                    if(firmwareVersion == null || TextUtils.isEmpty(firmwareVersion)){
                        toast("dev fw version is null");
                        return;
                    }
                    // On the camera's own Wi‑Fi or with no network, the firmware server cannot be
                    // reached, so the user is asked to switch networks first.
                    if(NetUtil.getNetworkState() == NetUtil.EnumNetworkState.CAMERA_WIFI || NetUtil.getNetworkState() == NetUtil.EnumNetworkState.NO_NET){//相机wifi
                        LogUtil.i(TAG,"相机wifi");
                        final DTTipDialog dialog = new DTTipDialog(getContext());
                        dialog.updataMessage(R.string.infoFWWiFiCheck);
                        // The negative button, labelled OK, opens the system Wi‑Fi settings; the
                        // positive button, labelled Cancel, only closes the dialog.
                        dialog.setNegativeText(R.string.dialogOK);
                        dialog.setOnNegativeClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialog.dismiss();
                                startActivityForResult(new Intent(Settings.ACTION_WIFI_SETTINGS), REQUEST_CODE_WIFI_SETTINGS);
                            }
                        });
                        dialog.setPositiveText(R.string.dialogCancel);
                        dialog.setOnPositiveClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialog.dismiss();
                            }
                        });
                        dialog.show();
                    }else if(NetUtil.getNetworkState() == NetUtil.EnumNetworkState.OTHER_WIFI){ //其他wifi，执行下载
                        // Ordinary Wi‑Fi is the one state that starts the download with no prompt;
                        // network states not listed in this chain do nothing.
                        LogUtil.i(TAG,"其他wifi");
                        startDownload(deviceId,firmwareVersion);
                    }else if(NetUtil.getNetworkState() == NetUtil.EnumNetworkState.MOBILE){//手机4G提示
                        // On mobile data the user must confirm: OK downloads over mobile data
                        // anyway, and Settings opens Wi‑Fi settings, whose result is handled in
                        // onActivityResult.
                        LogUtil.i(TAG,"手机4G");
                        final DTTipDialog dialog = new DTTipDialog(getContext());
                        dialog.updataMessage(R.string.infoFWNOWiFiDownload);
                        dialog.setNegativeText(R.string.dialogOK);
                        dialog.setOnNegativeClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialog.dismiss();
                                startDownload(deviceId,firmwareVersion);
                            }
                        });
                        dialog.setPositiveText(R.string.dialogSetting);
                        dialog.setOnPositiveClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) { //去系统wifi设置页
                                dialog.dismiss();
                                startActivityForResult(new Intent(Settings.ACTION_WIFI_SETTINGS), REQUEST_CODE_WIFI_SETTINGS);
                            }
                        });
                        dialog.show();
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * Listens for exactly the three actions the service broadcasts.
     */
    private void registerDownloadReceiver(){ //注册下载广播
        IntentFilter filter=new IntentFilter();
        filter.addAction(ServiceDownLoadFw.ACTION_DOWNLOAD_ERROR);
        filter.addAction(ServiceDownLoadFw.ACTION_DOWNLOAD_FINISH);
        filter.addAction(ServiceDownLoadFw.ACTION_DOWNLOAD_PROGRESS);
        registerReceiver(downloadReceiver,filter);
    }

    private void unregisterDownloadReceiver(){//取消广播
        unregisterReceiver(downloadReceiver);
    }

    private BroadcastReceiver downloadReceiver=new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Progress arrives as a whole percentage, 0 when the extra is missing.
            if( intent.getAction().equals(ServiceDownLoadFw.ACTION_DOWNLOAD_PROGRESS)) {
                int progress = intent.getIntExtra(ServiceDownLoadFw.EXTRA_PROGRESS,0);
                LogUtil.i(TAG,"下载进度 ："+progress);
                progressView.setText(progress+"%");
            } else if (intent.getAction().equals(ServiceDownLoadFw.ACTION_DOWNLOAD_FINISH)) {
                // On finish, the service has already renamed the file into place, and it saves the
                // download info to FwDownloadPrefs right after this broadcast.
                toast(R.string.public_app_download_success);
                //下载完成,跳转固件升级页面
                int progress = intent.getIntExtra(ServiceDownLoadFw.EXTRA_PROGRESS,0);
                progressView.setText(progress+"%");

                // Opens the firmware update screen for the same device and closes this one, so
                // back does not return here.
                ARouter.getInstance().build("/camera/firmwareupdate").withString("dev",deviceId).navigation(ActivityDownloadFw.this);
                finish();

            } else if (intent.getAction().equals(ServiceDownLoadFw.ACTION_DOWNLOAD_ERROR)) {
                // On error the percentage text is replaced by a failure message, and the button
                // and flag are reset so the user can try again.
                LogUtil.i(TAG,"下载失败");
                progressView.setText(R.string.public_app_download_failed);
                downloadButton.setText(R.string.FWDownloadNow);
                downloading=false;
            }
        }
    };

    private Intent serviceIntent=null;
    /**
     * Every entry point (direct click, mobile-data confirm, Wi‑Fi settings return, permission
     * return) ends here.
     */
    private void startDownload(String deviceId,String firmwareVersion){//开始下载
        if(TextUtils.isEmpty(deviceId) || TextUtils.isEmpty(firmwareVersion)) {
            LogUtil.i(TAG,"固件保存地址为空");
            return;
        }
       // Without storage permission a permission request is made instead, and onActivityResult
       // with REQUEST_CODE_PERMISSION rechecks the network and retries.
       if(isGranted(DPermission.PERMISSION_STORAGE)){ //有存储权限
           // Only the model matching BaseCamera.MODEL_CODE_8 is sent to the service; any other id
           // is logged and the UI stays as it is.
           if(deviceId.equals(String.valueOf(BaseCamera.MODEL_CODE_8))){  //只开放TB402的固件下载
               serviceIntent=new Intent(ActivityDownloadFw.this, ServiceDownLoadFw.class);
               serviceIntent.setAction(ServiceDownLoadFw.ACTION_DOWNLOAD);
               serviceIntent.putExtra(ServiceDownLoadFw.EXTRA_DEVICE,deviceId);
               serviceIntent.putExtra(ServiceDownLoadFw.EXTRA_VERSION,firmwareVersion);
               startService(serviceIntent);
               // The UI switches to downloading state at once, before any progress broadcast
               // arrives.
               progressView.setText("0%");
               progressView.setVisibility(View.VISIBLE);
               downloadButton.setText(R.string.FWDownloadCancel);
               downloading=true;
           }else {
               LogUtil.i(TAG,"此app不支持其他相机固件下载 :"+deviceId);
           }
       }else { //申请存储权限
           requestPermission(DPermission.PERMISSION_STORAGE,REQUEST_CODE_PERMISSION);
       }
    }

    /**
     * Stopping the service triggers its onDestroy, which clears its keepDownloading flag so the
     * worker thread quits after its next read without renaming the file.
     */
    private void stopDownload(){ //停止下载
        if(serviceIntent!=null){
            stopService(serviceIntent);
            progressView.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // After the Wi‑Fi settings screen, the download starts automatically only on ordinary
        // Wi‑Fi; in any other state the user has to tap again.
        if(requestCode == REQUEST_CODE_WIFI_SETTINGS){  //从wifi设置页回来之后，下载状态检查
            if(NetUtil.getNetworkState() == NetUtil.EnumNetworkState.OTHER_WIFI){ //其他wifi，执行下载
                startDownload(deviceId,firmwareVersion);
            }
        }else if(requestCode == REQUEST_CODE_PERMISSION) {
            // Repeats the click flow's network choice, but with no camera‑Wi‑Fi prompt: only
            // ordinary Wi‑Fi and mobile data are handled.
            if(NetUtil.getNetworkState()== NetUtil.EnumNetworkState.OTHER_WIFI){
                startDownload(deviceId,firmwareVersion);
            }else if(NetUtil.getNetworkState() == NetUtil.EnumNetworkState.MOBILE){//手机4G提示
                // Same confirm dialog as in onClick, so the Settings button can loop back here
                // through REQUEST_CODE_WIFI_SETTINGS.
                LogUtil.i(TAG,"手机4G");
                final DTTipDialog dialog = new DTTipDialog(getContext());
                dialog.updataMessage(R.string.infoFWNOWiFiDownload);
                dialog.setNegativeText(R.string.dialogOK);
                dialog.setOnNegativeClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        startDownload(deviceId,firmwareVersion);
                    }
                });
                dialog.setPositiveText(R.string.dialogSetting);
                dialog.setOnPositiveClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) { //去系统wifi设置页
                        dialog.dismiss();
                        startActivityForResult(new Intent(Settings.ACTION_WIFI_SETTINGS), REQUEST_CODE_WIFI_SETTINGS);

                    }
                });
                dialog.show();
            }
        }
    }

    @Override
    protected void onBackArrowClicked(DTMenuItem backItem) {
        // Back is blocked during a download; the user has to cancel with the button first.
        if(downloading){
            toast(R.string.FWCancelDownload);
        }else {
            super.onBackArrowClicked(backItem);
        }
    }

    @Override
    public void onBackPressed() {
        if(downloading) {
            toast(R.string.FWCancelDownload);
        }else{
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with registerDownloadReceiver in initViews.
        unregisterDownloadReceiver();
    }
}
