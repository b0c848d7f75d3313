/*
 * Drives a firmware upload from the phone to a connected camera and shows each phase on one
 * screen. A tap on the update button checks the camera Wi-Fi link and any VPN. startUpload then
 * connects the dispatcher, and UpdateHandler runs a chain of checks: free card space, then
 * battery, then capture mode, and only after that the upload of the firmware file. Progress and
 * outcome arrive three ways: dispatcher callbacks, camera notifications in onNotification, and a
 * disconnect broadcast. Each of these goes through showState, which posts UI changes to the main
 * thread and records the new state. The failureReported and uploadDone flags, guarded by
 * stateLock, let the failure screen appear at most once, and keep the completion callback and the
 * receiver silent after success.
 */
package com.lanlevan.quanjingpai.ui.fwupgrade.fwupload;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.lanlevan.dispatch.dispatcher.CameraDispatcher;
import com.lanlevan.dispatch.dispatcher.CameraInfo;
import com.lanlevan.dispatch.dispatcher.DispatchCallback;
import com.lanlevan.dispatch.dispatcher.DispatcherCallback;
import com.lanlevan.dispatch.dispatcher.DispatcherError;
import com.lanlevan.dispatch.dispatcher.DispatcherException;
import com.lanlevan.dispatch.dispatcher.CameraNotificationListener;
import com.lanlevan.dispatch.dispatcher.NotificationType;
import com.lanlevan.dispatch.dispatcher.RequestBuilder;
import com.lanlevan.dispatch.dispatcher.entity.BatteryInfo;
import com.lanlevan.dispatch.dispatcher.entity.BatteryStateEnum;
import com.lanlevan.dispatch.dispatcher.entity.DispatchResult;
import com.lanlevan.dispatch.libs.StringUtils;
import com.lanlevan.dispatch.network.NetControl;
import com.lanlevan.module.dialog.DTTipDialog;
import com.lanlevan.module.libs.LogUtil;
import com.lanlevan.module.libs.StringUtil;
import com.lanlevan.module.widget.DTMenuItem;
import com.lanlevan.quanjingpai.R;
import com.lanlevan.quanjingpai.application.ActivityTitleBarWithDetu;
import com.lanlevan.quanjingpai.ui.fwupgrade.AppFwVersionQuerier;
import com.lanlevan.quanjingpai.ui.fwupgrade.fwdownload.FwDownloadPrefs;
import com.lanlevan.quanjingpai.ui.widget.RoundProgressBar;

import java.io.File;
import java.net.NetworkInterface;
import java.util.Collections;
import java.util.Enumeration;

import io.reactivex.annotations.NonNull;
import io.reactivex.functions.Consumer;

/**
 * Reached through the router path. The launching intent must carry a "dev" extra holding the
 * device id as a decimal integer string. startUpload and the upload calls parse it with
 * Integer.valueOf, which throws NumberFormatException on null or non-numeric text.
 */
@Route(path = "/camera/firmwareupdate")
public class ActivityUpdateFw extends ActivityTitleBarWithDetu implements View.OnClickListener, CameraNotificationListener {


    private String tag = ActivityUpdateFw.class.getSimpleName();
    private TextView contentText, versionText, updateButton;
    private RoundProgressBar progressBar;
    private final int requestCode = 100;// 打开系统设置页面的请求码
    private String deviceId = null, firmwareVersion = null;
    /**
     * Screen states. showState maps each one to a layout of the text, version, progress and button
     * views, and onClick and both back handlers branch on the current one. stateExit is set only
     * by the exit dialog.
     */
    private final int stateStart = 1, stateUploading = 2, stateFailed = 3, stateSuccess = 4, stateVerify = 5, stateSdRemoved = 6, stateSdFull = 7, statePowerLow = 8,
            stateSystemBusy = 9, stateUsbMode = 10, stateHdmiIn = 11, stateExit = 12;
    /**
     * Written only on the main thread, inside the runnable that showState posts or in the exit
     * dialog. A read right after a showState call therefore still sees the previous state.
     */
    private int state = stateStart;
    private DTTipDialog successDialog = null, exitDialog;
    /**
     * Byte length of the local file, taken in startUpload. The transfer-complete notification's
     * parameter must equal it for the upload to count as a success. File.length gives 0 for a
     * missing file.
     */
    private long fileSize;
    /**
     * lowVersion picks the upload path in UpdateHandler: true uploads straight away, false stops
     * the viewfinder first. modeSwitched tells onDestroy that a USB or HDMI switch already
     * disconnected the camera. uploading gates the disconnect receiver, so a disconnect before
     * startUpload is ignored.
     */
    private boolean lowVersion = false, modeSwitched = false, uploading = false;
    private Object stateLock = new Object();// 更新失败可由回调线程或广播接收线程触发
    /**
     * Both flags are read and written under stateLock and are never reset. The failure screen
     * therefore appears at most once for the life of the activity.
     */
    private boolean failureReported = false, uploadDone = false;

    @Override
    public View getViewContent(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        return inflater.inflate(R.layout.activity_firmware_update, parent, attachToParent);
    }

    @Override
    public void initViews() {
        setTitle(R.string.infoFWTitleUpload);
        setTitleTextColor(Color.BLACK);
        setImmerseStatusBarBackgroundColor(Color.WHITE);
        setStatusBarColor(Color.WHITE);
        toggleBottomLineVisible(false);
        getBackMemuItem().setImageResource(R.mipmap.public_back_black);

        contentText = (TextView) findViewById(R.id.tv_content);
        versionText = (TextView) findViewById(R.id.tv_version);
        updateButton = (TextView) findViewById(R.id.tv_update);
        progressBar = (RoundProgressBar) findViewById(R.id.round_progress_bar);
        // The bar starts at 1 because the progress callbacks only apply values above 1.
        progressBar.setProgress(1);

        // Device id from the launching intent. It is the key for both the firmware info and the
        // downloaded file path.
        deviceId = getIntent().getStringExtra("dev");
        AppFwVersionQuerier.AppFirmwareInfo firmwareInfo = AppFwVersionQuerier.getAppFirmwareInfo(deviceId);
        // Without firmware info, the version label stays empty, firmwareVersion stays null and
        // lowVersion stays false. The upload then takes the stop-viewfinder path.
        if (firmwareInfo != null) {
            versionText.setText(getResources().getString(R.string.pageFirmwareVersion) + " : " + firmwareInfo.getFw_max());
            firmwareVersion = StringUtils.parseFirmwareVersion(CameraInfo.getInstance().getFirmwareVersion());
            // lowVersion is just the result of StringUtil.compareVersion on the camera's parsed
            // version and 1.0.6.
            lowVersion = StringUtil.compareVersion(firmwareVersion, "1.0.6");
            LogUtil.i(tag, "当前固件版本:" + firmwareVersion + "是否为低版本 :" + lowVersion);
        }

        updateButton.setOnClickListener(this);

        // Registered here and unregistered in onDestroy, so camera disconnects are caught for the
        // whole life of the screen.
        registerDisconnectReceiver();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Runs when the user returns from the Wi-Fi or VPN settings opened with requestCode. The
        // result code is ignored and the same checks as onClick run again. A VPN that is still
        // active reopens the VPN dialog, so this loop repeats until the VPN is off or the user
        // leaves.
        if (requestCode == this.requestCode) {
            // If the phone is still not on the camera network, nothing happens and the screen
            // stays in its start state.
            if (NetControl.getInstance().refreshCameraConnection()) {
                if (isVpnActive()) {
                    showVpnDialog();
                } else {
                    startUpload();
                }
            } else {
                LogUtil.i(tag, "非相机网络");
            }
        }
    }

    /**
     * The handler is added as a listener so that the replies to getFreeSpace, queryBattery and
     * syncCaptureMode come in as its message cases 2, 45 and 1. Those cases chain the checks in
     * that order before any upload call.
     */
    private void startUpload() {
        // The upload calls repeat this same path lookup later. The length measured here is what
        // the completion notification is checked against.
        String filePath = FwDownloadPrefs.getDownloadedFilePath(getContext(), Integer.valueOf(deviceId));
        fileSize = new File(filePath).length();
        LogUtil.i(tag, "upload file :" + filePath + ",size :" + fileSize);
        showState(stateUploading);
        // Set before the connection attempt so the disconnect receiver can report a failure from
        // the start.
        uploading = true;
        CameraDispatcher.getInstance().start(new DispatchCallback() {
            @Override
            public void onSuccess() {
                // 获取存储卡剩余容量
                CameraDispatcher.getInstance().getFreeSpace().execute();
            }

            @Override
            public void onError(DispatcherException e) {
                LogUtil.i(tag, "连接相机失败");
                // A failed connection uses up the single failure report, so later failure sources
                // stay silent.
                synchronized (stateLock) {
                    if (!failureReported) {
                        showState(stateFailed);
                        failureReported = true;
                    }
                }
            }
        }).addListener(handler).setNotificationListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_update:
                LogUtil.i(tag, "click :" + state);
                // In stateStart the tap checks the camera link. Off the camera Wi-Fi it opens
                // Wi-Fi settings and resumes in onActivityResult. With a VPN up it asks the user
                // to turn it off. Otherwise it uploads.
                if (state == stateStart) {
                    if (NetControl.getInstance().refreshCameraConnection()) {
                        if (isVpnActive()) {
                            showVpnDialog();
                        } else {
                            startUpload();
                        }
                    } else {
                        LogUtil.i(tag, "非相机网络");
                        startActivityForResult(new Intent(android.provider.Settings.ACTION_WIFI_SETTINGS), requestCode);
                    }

                } else if (state == stateFailed || state == stateSuccess || state == stateSdFull || state == stateSdRemoved || state == statePowerLow) {
                    // Screens in the listed states finish on tap. Any other state, such as
                    // uploading, verify or exit, ignores the tap.
                    finish();
                }
                break;
        }
    }


    /**
     * Created when the activity is constructed, so it is bound to the main looper. The dispatcher
     * delivers replies here until onDestroy removes it.
     */
    private UpdateHandler handler = new UpdateHandler();

    /**
     * Each message case either shows a blocking state and stops the chain, or issues the next
     * query. Case 1 finally starts the upload.
     */
    private class UpdateHandler extends Handler {


        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:// 拍摄模式
                    CameraInfo.CaptureMode mode = (CameraInfo.CaptureMode) msg.obj;
                    // While the camera is recording the update is blocked. The busy screen is
                    // shown and no upload call is made.
                    if (mode == CameraInfo.CaptureMode.RECORDING) {
                        showState(stateSystemBusy);
                    } else {
                        // Only the stop-viewfinder path shows the verify screen, from its onStart.
                        // The direct path stays on the uploading screen.
                        if (ActivityUpdateFw.this.lowVersion) {
                            //如果是低版本,则直接上传
                            CameraDispatcher.getInstance().uploadFirmware(new DispatcherCallback() {
                                @Override
                                public void onStart() {

                                }

                                @Override
                                public void onFinish() {
                                    // onFinish counts as a failure unless success or a failure was
                                    // already recorded. An upload that ends without a matching
                                    // completion or verify notification therefore shows the
                                    // failure screen.
                                    synchronized (stateLock) {
                                        if (!failureReported && !uploadDone) {
                                            showState(stateFailed);
                                            failureReported = true;
                                        }
                                    }
                                }

                                @Override
                                public void onProgress(int percent) {
                                    LogUtil.i(tag, "上传进度 :" + percent);
                                    // Values of 0 and 1 are skipped, which keeps the bar at the 1
                                    // set in initViews. Larger values are shown as they are.
                                    if (percent > 1) {
                                        progressBar.setProgress(percent);
                                    }
                                }
                            }, FwDownloadPrefs.getDownloadedFilePath(getContext(), Integer.valueOf(deviceId))).execute();
                        } else {
                            // The upload is chained in the stop-viewfinder success callback, so it
                            // never starts if the stop request fails.
                            CameraDispatcher.getInstance().stopViewfinder().setNextCallback(new Consumer<DispatchResult>() {
                                @Override
                                public void accept(@NonNull DispatchResult result) throws Exception {
                                    CameraDispatcher.getInstance().uploadFirmware(new DispatcherCallback() {
                                        @Override
                                        public void onStart() {
                                            // Moving to stateVerify leaves stateUploading. From
                                            // here on, back presses skip the exit dialog.
                                            showState(stateVerify);
                                        }

                                        @Override
                                        public void onFinish() {
                                            synchronized (stateLock) {
                                                if (!failureReported && !uploadDone) {
                                                    showState(stateFailed);
                                                    failureReported = true;
                                                }
                                            }
                                        }

                                        // Same progress rule as the direct path: only values above
                                        // 1 move the bar.
                                        @Override
                                        public void onProgress(int percent) {
                                            LogUtil.i(tag, "上传进度 :" + percent);
                                            if (percent > 1) {
                                                progressBar.setProgress(percent);
                                            }
                                        }
                                    }, FwDownloadPrefs.getDownloadedFilePath(getContext(), Integer.valueOf(deviceId))).execute();
                                }
                            }).setErrorCallback(new RequestBuilder.ExceptionCallback() {
                                @Override
                                public void onException(DispatcherException e) {
                                    // Only four error codes map to a screen. Any other code, or an
                                    // exception without an entity, leaves the uploading screen as
                                    // it is.
                                    if (e != null && e.getEntity() != null && getContext() != null) {
                                        if (e.getEntity().errorCode == DispatcherError.ErrorEnum.CARD_REMOVED_ERROR) {
                                            showState(stateSdRemoved);
                                        } else if (e.getEntity().errorCode == DispatcherError.ErrorEnum.NO_MORE_SPACE) {
                                            showState(stateSdFull);
                                        } else if (e.getEntity().errorCode == DispatcherError.ErrorEnum.SYSTEM_BUSY) {
                                            showState(stateSystemBusy);
                                        } else if (e.getEntity().errorCode == DispatcherError.ErrorEnum.LOW_BATTERY) {
                                            showState(statePowerLow);
                                        }
                                    }
                                }
                            }).execute();
                        }
                    }
                    break;
                case 2:// 存储卡剩余空间
                    LogUtil.i(tag, "space :" + msg.obj);
                    // -1 is taken as a removed card. Otherwise the integer division by 1024 must
                    // exceed 80. For example, 82943 gives 80 and counts as full, while 82944 gives
                    // 81 and moves on to the battery query.
                    long space = (long) msg.obj;
                    if (space == -1) {
                        showState(stateSdRemoved);
                    } else if (space / 1024 <= 80) {
                        showState(stateSdFull);
                    } else {
                        CameraDispatcher.getInstance().queryBattery().execute();
                    }
                    break;
                case 45:// 电量
                    BatteryInfo entity = (BatteryInfo) msg.obj;
                    LogUtil.i(tag, "Battery_Entity : " + entity.state + "," + entity.level);
                    // Low power needs both conditions. At level 20 a camera that is not charging
                    // is blocked, while a charging camera at any level goes on to the capture-mode
                    // query.
                    if (entity.state != BatteryStateEnum.BATTERY_CHARGE && entity.level <= 20) {
                        showState(statePowerLow);
                    } else {
                        CameraDispatcher.getInstance().syncCaptureMode().execute();
                    }
                    break;
            }
        }
    }


    /**
     * Reports a failure only once uploading is set and neither a success nor another failure has
     * been recorded.
     */
    private BroadcastReceiver disconnectReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("com.lanlevan.camera.disconnected")) {
                if (uploading) {
                    synchronized (stateLock) {
                        if (!failureReported && !uploadDone) {
                            showState(stateFailed);
                            LogUtil.i(tag, "与相机断连");
                            failureReported = true;
                        }
                    }
                }
            }
        }
    };

    private void registerDisconnectReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.lanlevan.camera.disconnected");
        registerReceiver(disconnectReceiver, intentFilter);
    }

    private void unregisterDisconnectReceiver() {
        unregisterReceiver(disconnectReceiver);
    }

    @Override
    public void onNotification(NotificationType type, int parameter) {
        LogUtil.i(tag, "接收到通知 :" + type + ",参数 :" + parameter);
        if (type == NotificationType.FWUPDATE_PUT_FILE_COMPLETE) {// 传输完成
            // parameter is the size the camera reports; it is widened to long and must equal
            // fileSize from startUpload.
            if (fileSize == parameter) {
                //文件大小一致，更新完成，显示提示信息
                synchronized (stateLock) {
                    uploadDone = true;
                }
                // Success here skips the verify notifications. uploadDone is set first so that
                // onFinish and the disconnect receiver stay silent afterwards.
                showSuccessDialog();
            } else {
                // On a size mismatch the file at the fixed camera path is deleted. There are up to
                // three attempts, each error callback issuing the next, and the screen closes
                // after the first success or the third failure.
                LogUtil.i(tag, "传文件完成,大小不对");
                synchronized (stateLock) {
                    // This check looks only at failureReported, not uploadDone.
                    if (!failureReported) {
                        showState(stateFailed);
                        failureReported = true;
                    }
                }
                //拷贝失败,删除文件
                CameraDispatcher.getInstance().deleteFile("/tmp/SD0/TB402_ROM.bin").setNextCallback(new Consumer<DispatchResult>() {
                    @Override
                    public void accept(@NonNull DispatchResult result) throws Exception {
                        LogUtil.i(tag, "删除文件成功");
                        hideProgress();
                        finish();
                    }
                }).setErrorCallback(new RequestBuilder.ExceptionCallback() {
                    @Override
                    public void onException(DispatcherException e) {
                        // Second attempt, issued only from the first attempt's error callback.
                        CameraDispatcher.getInstance().deleteFile("/tmp/SD0/TB402_ROM.bin").setNextCallback(new Consumer<DispatchResult>() {
                            @Override
                            public void accept(@NonNull DispatchResult result) throws Exception {
                                LogUtil.i(tag, "删除文件成功");
                                hideProgress();
                                finish();
                            }
                        }).setErrorCallback(new RequestBuilder.ExceptionCallback() {
                            @Override
                            public void onException(DispatcherException e) {
                                // Third and last attempt. Its error callback gives up and closes
                                // the screen.
                                CameraDispatcher.getInstance().deleteFile("/tmp/SD0/TB402_ROM.bin").setNextCallback(new Consumer<DispatchResult>() {
                                    @Override
                                    public void accept(@NonNull DispatchResult result) throws Exception {
                                        LogUtil.i(tag, "删除文件成功");
                                        hideProgress();
                                        finish();
                                    }
                                }).setErrorCallback(new RequestBuilder.ExceptionCallback() {
                                    @Override
                                    public void onException(DispatcherException e) {
                                        LogUtil.i(tag, "删除文件失败");
                                        hideProgress();
                                        finish();
                                    }
                                }).execute();
                            }
                        }).execute();
                    }
                }).execute();
            }
        } else if (type == NotificationType.FWUPDATE_PUT_FILE_FAIL) {// 传输失败
            // Same three-attempt delete as the size-mismatch case, but no failure screen is shown
            // first. The activity simply closes once the delete chain ends.
            LogUtil.i(tag, "传文件失败");
            //传接失败,删除文件
            CameraDispatcher.getInstance().deleteFile("/tmp/SD0/TB402_ROM.bin").setNextCallback(new Consumer<DispatchResult>() {
                @Override
                public void accept(@NonNull DispatchResult result) throws Exception {
                    LogUtil.i(tag, "删除文件成功");
                    hideProgress();
                    finish();
                }
            }).setErrorCallback(new RequestBuilder.ExceptionCallback() {
                @Override
                public void onException(DispatcherException e) {
                    // Retry issued from the first delete's error callback. The one below it is the
                    // last.
                    CameraDispatcher.getInstance().deleteFile("/tmp/SD0/TB402_ROM.bin").setNextCallback(new Consumer<DispatchResult>() {
                        @Override
                        public void accept(@NonNull DispatchResult result) throws Exception {
                            LogUtil.i(tag, "删除文件成功");
                            hideProgress();
                            finish();
                        }
                    }).setErrorCallback(new RequestBuilder.ExceptionCallback() {
                        @Override
                        public void onException(DispatcherException e) {
                            CameraDispatcher.getInstance().deleteFile("/tmp/SD0/TB402_ROM.bin").setNextCallback(new Consumer<DispatchResult>() {
                                @Override
                                public void accept(@NonNull DispatchResult result) throws Exception {
                                    LogUtil.i(tag, "删除文件成功");
                                    hideProgress();
                                    finish();
                                }
                            }).setErrorCallback(new RequestBuilder.ExceptionCallback() {
                                @Override
                                public void onException(DispatcherException e) {
                                    LogUtil.i(tag, "删除文件失败");
                                    hideProgress();
                                    finish();
                                }
                            }).execute();
                        }
                    }).execute();
                }
            }).execute();
        } else if (type == NotificationType.FWUPDATE_TRANSFER_FAIL) {// 传输出错
            // Transfer error, verify failure and camera power-off all end in the same guarded
            // failure screen. Each leaves the activity open so the user can go back.
            LogUtil.i(tag, "传输失败");
            synchronized (stateLock) {
                if (!failureReported) {
                    showState(stateFailed);
                    failureReported = true;
                }
            }
        } else if (type == NotificationType.FWUPDATE_VERIFY_FAIL) {// 校验失败
            LogUtil.i(tag, "较验失败");
            synchronized (stateLock) {
                if (!failureReported) {
                    showState(stateFailed);
                    failureReported = true;
                }
            }
        } else if (type == NotificationType.FWUPDATE_VERIFY_SUCCESS) {// 校验成功
            // The other success route. uploadDone is set under the lock before the dialog, so
            // later onFinish or disconnect events stay silent.
            synchronized (stateLock) {
                uploadDone = true;
            }
            showSuccessDialog();
        } else if (type == NotificationType.POWER_OFF) {// 相机关机
            LogUtil.i(tag, "相机关机，上传失败");
            synchronized (stateLock) {
                if (!failureReported) {
                    showState(stateFailed);
                    failureReported = true;
                }
            }
        } else if (type == NotificationType.USB_MSC_ENTER) {
            // A USB storage or HDMI switch ends the session. The dispatcher disconnects here, and
            // modeSwitched stops onDestroy from disconnecting again.
            showState(stateUsbMode);
            modeSwitched = true;
            CameraDispatcher.getInstance().disconnect();
        } else if (type == NotificationType.HDMI_IN) {
            showState(stateHdmiIn);
            modeSwitched = true;
            CameraDispatcher.getInstance().disconnect();
        }
    }

    /**
     * Asks the camera to check the firmware update, then shows the success state and dialog. The dialog
     * is reused if this runs more than once.
     */
    private void showSuccessDialog() {
        CameraDispatcher.getInstance().checkFirmwareUpdate().execute();
        showState(stateSuccess);
        if (successDialog == null) {
            successDialog = new DTTipDialog(getContext());
        }
        successDialog.updataMessage(R.string.FWUpdateSuccess);
        // The listener is set again on every call. OK dismisses the dialog and closes the screen.
        successDialog.setOnCenterClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                successDialog.dismiss();
                finish();
            }
        });
        successDialog.setCenterText(R.string.dialogOK);
        successDialog.show();

    }

    private void showState(final int targetState) {
        // Posting to the main looper lets dispatcher callbacks and the broadcast receiver call
        // this from any thread. Runnables run in posting order, and the state field changes only
        // when one runs.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (targetState == stateStart) {
                    LogUtil.i(tag, "更新开始");
                    contentText.setVisibility(View.GONE);
                    versionText.setVisibility(View.VISIBLE);
                    progressBar.setVisibility(View.GONE);
                    updateButton.setVisibility(View.VISIBLE);
                    updateButton.setText(R.string.FWUpdate);
                    state = stateStart;
                } else if (targetState == stateUploading) {
                    LogUtil.i(tag, "更新中");
                    contentText.setVisibility(View.VISIBLE);
                    versionText.setVisibility(View.GONE);
                    progressBar.setVisibility(View.VISIBLE);
                    updateButton.setVisibility(View.GONE);
                    state = stateUploading;
                } else if (targetState == stateFailed) {
                    LogUtil.i(tag, "更新失败");
                    // Failure and success call hideProgress, matching the showCancelableProgress
                    // calls in the verify state and the exit dialog.
                    hideProgress();
                    contentText.setVisibility(View.VISIBLE);
                    contentText.setText(R.string.FWUpdatefailure);
                    versionText.setVisibility(View.GONE);
                    progressBar.setVisibility(View.GONE);
                    updateButton.setVisibility(View.VISIBLE);
                    updateButton.setText(R.string.pageBack);
                    state = stateFailed;
                } else if (targetState == stateSuccess) {
                    LogUtil.i(tag, "更新成功");
                    hideProgress();
                    contentText.setVisibility(View.VISIBLE);
                    contentText.setText(R.string.FWUpdateSuccess);
                    versionText.setVisibility(View.GONE);
                    progressBar.setVisibility(View.GONE);
                    updateButton.setVisibility(View.VISIBLE);
                    updateButton.setText(R.string.pageBack);
                    state = stateSuccess;
                    // Closes a pending exit prompt, so its confirm button, which calls
                    // cancelUpdate, cannot be pressed after success.
                    dismissExitDialog();
                } else if (targetState == stateVerify) {
                    LogUtil.i(tag, "更新验证");
                    showCancelableProgress();
                    contentText.setVisibility(View.VISIBLE);
                    contentText.setText(R.string.infoFWUpdateVerify);
                    versionText.setVisibility(View.GONE);
                    progressBar.setVisibility(View.GONE);
                    updateButton.setVisibility(View.VISIBLE);
                    updateButton.setText(R.string.pageBack);
                    state = stateVerify;
                } else if (targetState == stateSdRemoved) {
                    contentText.setVisibility(View.VISIBLE);
                    contentText.setText(R.string.infoSDCardRemove);
                    versionText.setVisibility(View.GONE);
                    progressBar.setVisibility(View.GONE);
                    updateButton.setVisibility(View.VISIBLE);
                    updateButton.setText(R.string.pageBack);
                    state = stateSdRemoved;
                } else if (targetState == stateSdFull) {
                    contentText.setVisibility(View.VISIBLE);
                    contentText.setText(R.string.infoSDCardFull);
                    versionText.setVisibility(View.GONE);
                    progressBar.setVisibility(View.GONE);
                    updateButton.setVisibility(View.VISIBLE);
                    updateButton.setText(R.string.pageBack);
                    state = stateSdFull;
                } else if (targetState == statePowerLow) {
                    contentText.setVisibility(View.VISIBLE);
                    contentText.setText(R.string.infoPowerTooLow);
                    versionText.setVisibility(View.GONE);
                    progressBar.setVisibility(View.GONE);
                    updateButton.setVisibility(View.VISIBLE);
                    updateButton.setText(R.string.pageBack);
                    state = statePowerLow;
                } else if (targetState == stateSystemBusy) {
                    contentText.setVisibility(View.VISIBLE);
                    contentText.setText(R.string.infoStopVideoFirst);
                    versionText.setVisibility(View.GONE);
                    progressBar.setVisibility(View.GONE);
                    updateButton.setVisibility(View.VISIBLE);
                    updateButton.setText(R.string.pageBack);
                    // The busy, HDMI and USB screens record statePowerLow. onClick therefore
                    // treats them like the low-power screen, and a tap finishes the activity.
                    state = statePowerLow;
                } else if (targetState == stateHdmiIn) {
                    contentText.setVisibility(View.VISIBLE);
                    contentText.setText(R.string.infoHdmiIn);
                    versionText.setVisibility(View.GONE);
                    progressBar.setVisibility(View.GONE);
                    updateButton.setVisibility(View.VISIBLE);
                    updateButton.setText(R.string.pageBack);
                    state = statePowerLow;
                } else if (targetState == stateUsbMode) {
                    contentText.setVisibility(View.VISIBLE);
                    contentText.setText(R.string.infoUSBMemoryMode);
                    versionText.setVisibility(View.GONE);
                    progressBar.setVisibility(View.GONE);
                    updateButton.setVisibility(View.VISIBLE);
                    updateButton.setText(R.string.pageBack);
                    state = statePowerLow;
                }
            }
        });

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removing the handler first stops dispatcher replies from reaching an activity that is
        // being torn down.
        CameraDispatcher.getInstance().removeListener(handler);
        // Both branches disconnect and differ only in the log line. Nothing is sent after a USB or
        // HDMI switch, because that switch already disconnected.
        if (!modeSwitched) {// 如果模式切换了就不退机了
            if (StringUtil.compareVersion("1.0.4", firmwareVersion)) {
                LogUtil.i(tag, "1.0.6 退出");
                CameraDispatcher.getInstance().disconnect();
            } else {
                LogUtil.i(tag, "1.0.4 退出");
                CameraDispatcher.getInstance().disconnect();
            }
        }
        // Pairs with registerDisconnectReceiver in initViews.
        unregisterDisconnectReceiver();
    }

    /**
     * Treats the phone as on a VPN when any interface that is up and has an address is named tun0
     * or ppp0. Any error while listing interfaces counts as no VPN.
     */
    public boolean isVpnActive() {
        try {
            Enumeration<NetworkInterface> niList = NetworkInterface.getNetworkInterfaces();
            // getNetworkInterfaces may return null when the device has no interfaces, and that
            // case returns false.
            if (niList != null) {
                for (NetworkInterface intf : Collections.list(niList)) {
                    if (!intf.isUp() || intf.getInterfaceAddresses().size() == 0) {
                        continue;
                    }
                    LogUtil.i("devuser", "NetworkInterface :" + intf.getName());
                    if ("tun0".equals(intf.getName()) || "ppp0".equals(intf.getName())) {
                        return true;
                    }
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * OK opens the VPN settings under the shared request code, so onActivityResult runs the
     * connection and VPN checks again when the user returns.
     */
    private void showVpnDialog() {

        final DTTipDialog dialog = new DTTipDialog(getContext());
        dialog.updataMessage(R.string.infoCloseVpn);
        dialog.setCenterText(R.string.dialogOK);
        dialog.setOnCenterClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                startActivityForResult(new Intent(android.provider.Settings.ACTION_VPN_SETTINGS), requestCode);
            }
        });
        dialog.show();

    }

    @Override
    protected void onBackArrowClicked(DTMenuItem menuItem) {
        // Only an upload in progress asks for confirmation. Every other state leaves through the
        // normal back handling.
        if (state == stateUploading) {
            showExitDialog();
        } else {
            super.onBackArrowClicked(menuItem);
        }
    }

    @Override
    public void onBackPressed() {
        // Same rule as the title-bar back arrow, so both ways out behave alike.
        if (state == stateUploading) {
            showExitDialog();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * A new dialog replaces any earlier one held in exitDialog. The negative button, labelled OK,
     * confirms: it sets stateExit on the main thread, asks the dispatcher to cancel and shows a
     * progress indicator, but does not finish the activity itself. The positive button, labelled
     * cancel, only closes the dialog.
     */
    private void showExitDialog() {
        exitDialog = new DTTipDialog(getContext());
        exitDialog.updataMessage(R.string.infoExitUpdate);
        exitDialog.setNegativeText(R.string.dialogOK);
        exitDialog.setOnNegativeClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                exitDialog.dismiss();
                state = stateExit;
                CameraDispatcher.getInstance().cancelUpdate();
                showCancelableProgress();
            }
        });
        exitDialog.setPositiveText(R.string.dialogCancel);
        exitDialog.setOnPositiveClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                exitDialog.dismiss();
            }
        });
        exitDialog.show();
    }

    private void dismissExitDialog() {
        // exitDialog stays null until the first exit prompt, hence the check.
        if (exitDialog != null) {
            exitDialog.dismiss();
        }
    }

}
