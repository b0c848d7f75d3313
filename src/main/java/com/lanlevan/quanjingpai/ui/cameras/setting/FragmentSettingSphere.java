/*
 * Camera settings screen that turns taps on menu rows and switches into camera commands and shows
 * the values the camera accepted. A row tap stores which setting is being edited in
 * selectedRequest and opens a list dialog; the picked row index is kept in a per-setting field and
 * sent as a command. A switch change likewise stores the new state in a boolean before sending. On
 * a success reply SettingResponseListener matches the command id, copies the pending index or
 * boolean into CameraSettings and redraws that row, while on error a toggled switch is put back
 * without resending. After any successful reply, onPause asks the camera to save its settings.
 */
package com.lanlevan.quanjingpai.ui.cameras.setting;

import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;

import com.lanlevan.quanjingpai.R;
import com.lanlevan.quanjingpai.application.CameraSettings;
import com.lanlevan.module.libs.ViewUtil;
import com.lanlevan.quanjingpai.ui.widget.SetMenuView;
import com.lanlevan.quanjingpai.ui.widget.dialog.DTListDialog;
import com.lanlevan.quanjingpai.ui.widget.dialog.DTTipDialog;
import com.lanlevan.quanjingpai.ui.widget.swichbutton.SwitchButton;
import com.lanlevan.sp.CameraManager;
import com.lanlevan.sp.SdkErrorConstans;
import com.lanlevan.sp.SpResponseListener;
import com.lanlevan.sp.SpSdk;
import com.lanlevan.sp.hardware.CameraEntry;
import com.lanlevan.sp.m.Protocol;
import com.lanlevan.sp.m.entity.BaseEntiy;

import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

/**
 * 相机设置界面
 */
@EFragment(R.layout.fragment_camerasetting)
public class FragmentSettingSphere extends FragmentSetting implements View.OnClickListener, CompoundButton.OnCheckedChangeListener, DTListDialog.OnItemClickListener {
    /**
     * Request codes that onClick stores in selectedRequest so the shared onItemClick can tell
     * which list a picked row belongs to; they only need to differ from each other and from -1.
     */
    protected static final int REQ_VIDEO_QUALITY = 1;
    protected static final int REQ_LIVE_SIZE = 11;
    protected static final int REQ_PHOTO_SIZE = 4;
    protected static final int REQ_PHOTO_QUALITY = 2;
    protected static final int REQ_ISO = 3;
    protected static final int REQ_BALANCE = 9;
    protected static final int REQ_EXPOSURE = 12;
    protected static final int REQ_AUTO_OFF = 8;
    protected static final int REQ_DEF_MODE = 10;
    protected static final int REQ_SD_CARD = 6;
    protected static final int REQ_RECOVERY = 7;
    protected static final int REQ_CYCLIC_RECORD = 13;
    public static final int SETTING_REQUEST_CODE = 1005;
    protected static final int REQ_GSENSOR = 14;
    protected static final int REQ_TIMELAPSE = 15;
    protected static final int REQ_CAPTURE_DELAY = 16;
    protected static final int REQ_FREQUENCY = 17;
    public static int sphereSettingFlag = 0;
    /**
     * Static, so it is shared by all instances and outlives this fragment; it is set the moment a
     * video resolution row is picked, before the camera replies, using the row-to-rate mapping in
     * onItemClick.
     */
    public static int movieFrameRate = 0;  // 视频帧率


    /**
     * Menu rows bound from the layout by AndroidAnnotations; most open a list dialog through
     * onClick, and their right-hand text is filled from CameraSettings.
     */
    @ViewById(R.id.camerasetting_videoquality)
    SetMenuView videoQualityMenu;
    @ViewById(R.id.camerasetting_videolivesize)
    SetMenuView videoLiveSizeMenu;
    @ViewById(R.id.camerasetting_cyclicRecord)
    SetMenuView cyclicRecordMenu;
    @ViewById(R.id.camerasetting_exposure)
    SetMenuView exposureMenu;
    @ViewById(R.id.camerasetting_ISO)
    SetMenuView isoMenu;
    @ViewById(R.id.camerasetting_balance)
    SetMenuView balanceMenu;
    @ViewById(R.id.camerasetting_autooff)
    SetMenuView autoOffMenu;
    @ViewById(R.id.camerasetting_defshootingmode)
    SetMenuView defShootingModeMenu;
    @ViewById(R.id.camerasetting_photosize)
    SetMenuView photoSizeMenu;
    @ViewById(R.id.camerasetting_FwVersion)
    SetMenuView fwVersionMenu;
    @ViewById(R.id.camerasetting_SDcard)
    SetMenuView sdCardMenu;
    @ViewById(R.id.camerasetting_recovery)
    SetMenuView recoveryMenu;
    @ViewById(R.id.camerasetting_photoquality)
    SetMenuView photoQualityMenu;
    @ViewById(R.id.camerasetting_WIFIsetting)
    SetMenuView wifiSettingMenu;
    @ViewById(R.id.camerasetting_SnNumber)
    SetMenuView snNumberMenu;
    @ViewById(R.id.camerasetting_cameraVersion)
    SetMenuView cameraVersionMenu;
    @ViewById(R.id.camerasetting_videotype)
    SetMenuView videoTypeMenu;
    @ViewById(R.id.camerasetting_videoGsensor)
    SetMenuView gsensorMenu;
    @ViewById(R.id.camerasetting_timelapserec)
    SetMenuView timelapseMenu;
    @ViewById(R.id.camerasetting_delaycapture)
    SetMenuView delayCaptureMenu;
    @ViewById(R.id.camerasetting_frequency)    //频率
    SetMenuView frequencyMenu;


    /**
     * Each of these eight switches has a case in onCheckedChanged, a boolean below holding its
     * pending state, and a rollback branch in onError.
     */
    @ViewById(R.id.camerasetting_videotimestamp)
    SwitchButton videoTimestampSwitch;
    @ViewById(R.id.camerasetting_videotape)
    SwitchButton videoAudioSwitch;
    @ViewById(R.id.camerasetting_HDR)
    SwitchButton hdrSwitch;
    @ViewById(R.id.camerasetting_beep)
    SwitchButton beepSwitch;
    @ViewById(R.id.camerasetting_antishake)
    SwitchButton antishakeSwitch;
    @ViewById(R.id.camerasetting_continuousshot)
    SwitchButton continuousShotSwitch;
    @ViewById(R.id.camerasetting_motionstatus)
    SwitchButton motionStatusSwitch;
    @ViewById(R.id.camerasetting_wdr)
    SwitchButton wdrSwitch;
    @ViewById(R.id.layout_image_stab)
    RelativeLayout imageStabLayout;
    @ViewById(R.id.layout_motion)
    RelativeLayout motionLayout;
    @ViewById(R.id.layout_wdr)
    RelativeLayout wdrLayout;

    /**
     * Which list dialog is open; it is -1 before any row tap and again after onDestroy, and in
     * that state onItemClick matches no case and only closes the dialog.
     */
    protected int selectedRequest = -1;


    /**
     * listDialog is reused for most settings by replacing its rows each time; titledListDialog
     * carries the SD card title; exposureListDialog holds the thirteen exposure rows with its own
     * height setting.
     */
    protected DTListDialog listDialog;
    protected DTListDialog titledListDialog;
    protected DTListDialog exposureListDialog;


    /**
     * Row last picked in each list. The value waits here until the matching success reply arrives,
     * when applyResponse copies it into CameraSettings; picking the same setting again before that
     * reply replaces it, and a failed command leaves the failed pick here.
     */
    protected int photoQualityIndex;
    protected int cyclicRecordIndex;
    protected int defModeIndex;
    protected int photoSizeIndex;
    protected int powerOffIndex;
    protected int whiteBalanceIndex;
    protected int isoIndex;
    protected int movieRecordSizeIndex;
    protected int liveViewSizeIndex;
    protected int exposureIndex;
    protected int gsensorIndex;
    protected int timelapseIndex;
    protected int captureDelayIndex;
    protected int frequencyIndex;


    /**
     * Passed with every command that changes a setting, including those sent by
     * CyclicRecordListener, so all such replies pass through applyResponse or onError.
     */
    protected SettingResponseListener responseListener;
    /**
     * Turns true on the first successful reply and is not cleared anywhere in this class, so from
     * then on every onPause saves the camera's settings.
     */
    private boolean settingsChanged = false;

    /**
     * Switch states as last toggled by the user, written in onCheckedChanged before the command is
     * sent and copied into CameraSettings only when the reply succeeds.
     */
    private boolean dateImprintOn = false;
    private boolean movieAudioOn = false;
    private boolean hdrOn = false;
    private boolean beepOn = false;
    private boolean burstCaptureOn = false;
    private boolean motionDetectionOn = false;
    private boolean wdrOn = false;
    private boolean antishakeOn = false;

    @Override
    protected void initViews() {
        // Current values are loaded and drawn first and the switch listeners are bound only at the
        // end, so the setChecked calls in refreshMenuValues set the initial switch states without
        // sending any command.
        loadCameraInfo();
        refreshMenuValues();

        listDialog = new DTListDialog(getActivity());
        titledListDialog = new DTListDialog(getActivity());
        exposureListDialog = new DTListDialog(getActivity());
        // Only the exposure dialog gets this height setting, since its list is the longest.
        exposureListDialog.setHeightPercentage(0.5f);
        // Created before any row or switch listener is attached, because every command those
        // handlers send passes this listener.
        responseListener = new SettingResponseListener();
        // 相机视频分辨率
        videoQualityMenu.setOnClickListener(this);
        // 相机视频直播分辨率
        videoLiveSizeMenu.setOnClickListener(this);


        videoTypeMenu.setOnClickListener(this);
        cyclicRecordMenu.setOnClickListener(this);
        gsensorMenu.setOnClickListener(this);
        timelapseMenu.setOnClickListener(this);


        photoSizeMenu.setOnClickListener(this);
        photoQualityMenu.setOnClickListener(this);

        //  拍照延时模式
        delayCaptureMenu.setOnClickListener(this);

        // 曝光
        exposureMenu.setOnClickListener(this);
        // ISO
        isoMenu.setOnClickListener(this);
        // 白平衡
        balanceMenu.setOnClickListener(this);

        // WiFi设置
        wifiSettingMenu.setOnClickListener(this);


        // 自动关机
        autoOffMenu.setOnClickListener(this);
        // 默认模式
        defShootingModeMenu.setOnClickListener(this);
        // 固件版本
        fwVersionMenu.setOnClickListener(this);
        // SD卡状态
        sdCardMenu.setOnClickListener(this);
        // 恢复出厂设置
        recoveryMenu.setOnClickListener(this);


        frequencyMenu.setOnClickListener(this);


        // 调整数值靠右对齐   相机型号
        setViewMargins(ViewUtil.findViewById(cameraVersionMenu, R.id.tv_right), 0, 0, 0, 0);
        // sn号码
        setViewMargins(ViewUtil.findViewById(snNumberMenu, R.id.tv_right), 0, 0, 0, 0);
        // 固件版本号
        setViewMargins(ViewUtil.findViewById(fwVersionMenu, R.id.tv_right), 0, 0, 0, 0);

        // 绑定开关开关监听
        bindSwitchListeners();
    }


    /**
     * 绑定开关监听
     */
    private void bindSwitchListeners() {
        // All switches share onCheckedChanged, which tells them apart by view id.
        videoTimestampSwitch.setOnCheckedChangeListener(this);// 日期印章
        videoAudioSwitch.setOnCheckedChangeListener(this); // 视频录音
        hdrSwitch.setOnCheckedChangeListener(this);  //   hdr
        beepSwitch.setOnCheckedChangeListener(this); //  报警提示音
        continuousShotSwitch.setOnCheckedChangeListener(this);// 连拍

        motionStatusSwitch.setOnCheckedChangeListener(this);//移动侦测
        wdrSwitch.setOnCheckedChangeListener(this);               //宽动态


        antishakeSwitch.setOnCheckedChangeListener(this);//防抖
    }


    // 监听：开 关
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Each case first saves the new state in its boolean, so applyResponse can store it in
        // CameraSettings once the camera confirms, then sends the command with responseListener.
        switch (buttonView.getId()) {
            //日期印章
            case R.id.camerasetting_videotimestamp:
                dateImprintOn = isChecked;
                SpSdk.getInstance().setMovieDateInPrint(isChecked, responseListener);
                break;
            // 移动侦测
            case R.id.camerasetting_motionstatus:
                motionDetectionOn = isChecked;
                SpSdk.getInstance().toggleMovieMotionDetection(isChecked, responseListener);
                break;
            // hdr
            case R.id.camerasetting_HDR:
                hdrOn = isChecked;
                SpSdk.getInstance().toggleMovieHDR(isChecked, responseListener);
                break;
            // 宽动态
            case R.id.camerasetting_wdr:
                wdrOn = isChecked;
                SpSdk.getInstance().toggleMovieWDR(isChecked, responseListener);
                break;
            // 视频录音
            case R.id.camerasetting_videotape:
                movieAudioOn = isChecked;
                SpSdk.getInstance().toggleMovieAudio(isChecked, responseListener);
                break;
            // 防抖
            case R.id.camerasetting_antishake:
                antishakeOn = isChecked;
                SpSdk.getInstance().toggleAntishake(isChecked, responseListener);
                break;
            // 报警提示音
            case R.id.camerasetting_beep:
                beepOn = isChecked;
                SpSdk.getInstance().toggleSphereBeep(isChecked, responseListener);
                break;
            // 连拍
            case R.id.camerasetting_continuousshot:
                // On a burst-capture reply, applyResponse stores this boolean only for
                // DETU_SPHERE_800; for other cameras that reply updates the capture delay row
                // instead.
                burstCaptureOn = isChecked;
                SpSdk.getInstance().burstCapture(isChecked, responseListener);
                break;
            default:
                break;
        }
    }


    /**
     * 刷新SD卡状态
     */
    private void refreshSdCardState() {
        // The reply goes to an SdCardStateListener built on this fragment, not to
        // responseListener; this runs at start and again after a successful format.
        SpSdk.getInstance().getSDCardSatet(new SdCardStateListener(this));
    }


    /**
     * 加载相机的相关信息
     */
    private void loadCameraInfo() {
        // SD 卡状态
        refreshSdCardState();
        // The configuration query also uses its own listener, separate from responseListener.
        SpSdk.getInstance().getCameraConfig(new CameraConfigListener(this));
        // The firmware text is the connected camera's version with a leading "V", so version 1.2
        // shows as V1.2.
        fwVersionMenu.setRightTvInfo("V" + CameraManager.getCameraFwVersion(CameraSettings.getConnectedCamera()));
        cameraVersionMenu.setRightTvInfo(cameraEntry.getDisplayName()); // 相机类型
    }


    /**
     * 设置视图外边距，用于数值对齐
     */
    private static void setViewMargins(View view, int left, int top, int right, int bottom) {
        // Only views whose layout params support margins are changed; requestLayout makes the new
        // margins apply on the next layout pass. initViews calls this with all-zero margins for
        // the right-hand text of the camera model, SN and firmware rows.
        if (view.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
            ((ViewGroup.MarginLayoutParams) view.getLayoutParams()).setMargins(left, top, right, bottom);
            view.requestLayout();
        }
    }


    @Override
    public void onClick(View v) {
        // Every list case sets selectedRequest before showing the dialog, because onItemClick
        // reads it to decide what the picked row means; this fragment is passed as the item
        // listener each time.
        switch (v.getId()) {
            // 视频分辨率
            case R.id.camerasetting_videoquality:
                selectedRequest = REQ_VIDEO_QUALITY;
                // setItems replaces the shared dialog's rows on each tap, so the string array's
                // order must match the row-to-value mapping in onItemClick.
                listDialog.setItems(getResources().getStringArray(R.array.camerasetting_videoRecordsize_array), this);
                listDialog.show();
                break;
            // 视频直播分辨率
            case R.id.camerasetting_videolivesize:
                selectedRequest = REQ_LIVE_SIZE;
                listDialog.setItems(getResources().getStringArray(R.array.camerasetting_videoliveViewsize_array), this);
                listDialog.show();
                break;
            // 视频循环录制
            case R.id.camerasetting_cyclicRecord:
                selectedRequest = REQ_CYCLIC_RECORD;
                listDialog.setItems(getResources().getStringArray(R.array.camerasetting_cyclicRecord), this);
                listDialog.show();
                break;
            // 陀螺仪
            case R.id.camerasetting_videoGsensor:
                selectedRequest = REQ_GSENSOR;
                listDialog.setItems(getResources().getStringArray(R.array.camerasetting_gsensor), this);
                listDialog.show();
                break;
            //延时录像
            case R.id.camerasetting_timelapserec:
                selectedRequest = REQ_TIMELAPSE;
                listDialog.setItems(getResources().getStringArray(R.array.camerasetting_videotimelapse), this);
                listDialog.show();
                break;

            // 相机照片尺寸
            case R.id.camerasetting_photosize:
                selectedRequest = REQ_PHOTO_SIZE;
                listDialog.setItems(getResources().getStringArray(R.array.camerasetting_photosize_array_S), this);
                listDialog.show();
                break;


            // 相机照片质量
            case R.id.camerasetting_photoquality:
                selectedRequest = REQ_PHOTO_QUALITY;
                listDialog.setItems(getResources().getStringArray(R.array.camerasetting_photoquality_array), this);
                listDialog.show();
                break;


            //延时拍照
            case R.id.camerasetting_delaycapture:
                selectedRequest = REQ_CAPTURE_DELAY;
                listDialog.setItems(getResources().getStringArray(R.array.camerasetting_delaycapture), this);
                listDialog.show();
                break;

            // 曝光
            case R.id.camerasetting_exposure:
                selectedRequest = REQ_EXPOSURE;
                // Exposure shows its own dialog, which initViews gave a height setting of 0.5f.
                exposureListDialog.setItems(getResources().getStringArray(R.array.camerasetting_exposure_array), this);
                exposureListDialog.show();
                break;
            // ISO
            case R.id.camerasetting_ISO:
                selectedRequest = REQ_ISO;
                listDialog.setItems(getResources().getStringArray(R.array.camerasetting_ISO_array_S), this);
                listDialog.show();
                break;
            // 白平衡
            case R.id.camerasetting_balance:
                selectedRequest = REQ_BALANCE;
                listDialog.setItems(getResources().getStringArray(R.array.camerasetting_balance_array), this);
                listDialog.show();
                break;
            // WiFi设置
            case R.id.camerasetting_WIFIsetting:
                // The WiFi row opens no list and leaves selectedRequest alone; it starts the WiFi
                // setting activity and finishes the current one.
                ActivityCameraWifiSetting_.intent(getContext()).start();
                getActivity().finish();
                break;
            // 自动关机
            case R.id.camerasetting_autooff:
                selectedRequest = REQ_AUTO_OFF;
                listDialog.setItems(getResources().getStringArray(R.array.camerasetting_autooff_array_S), this);
                listDialog.show();
                break;
            // 默认模式

            case R.id.camerasetting_defshootingmode:
                selectedRequest = REQ_DEF_MODE;
                listDialog.setItems(getResources().getStringArray(R.array.camerasetting_defmode_array), this);
                listDialog.show();
                break;

            //频率
            case R.id.camerasetting_frequency:
                selectedRequest = REQ_FREQUENCY;
                listDialog.setItems(getResources().getStringArray(R.array.camerasetting_frequency), this);
                listDialog.show();
                break;
            // SD卡状态
            case R.id.camerasetting_SDcard:
                selectedRequest = REQ_SD_CARD;
                // The SD card dialog offers only yes and no, in that order, so onItemClick treats
                // row 0 as yes.
                titledListDialog.setTitle(R.string.camerasetting_SDcard_title).setItems(new String[]{getResources().getString(R.string.yes),
                        getResources().getString(R.string.no)}, this);
                titledListDialog.show();
                break;
            // 恢复出厂设置
            case R.id.camerasetting_recovery:
                selectedRequest = REQ_RECOVERY;
                // Recovery uses the untitled shared dialog with the same yes/no rows, row 0
                // meaning yes.
                listDialog.setItems(new String[]{getResources().getString(R.string.yes), getResources().getString(R.string.no)}, this);
                listDialog.show();
                break;
        }
    }

    @Override
    public void onItemClick(DTListDialog settingDialog, View view, int which) {
        // The dialog is closed first, whatever was picked. Each setting case maps the row to a
        // camera value, sends it and stores the row for applyResponse; in the if-chains a row with
        // no matching branch sends nothing yet still overwrites the stored index.
        settingDialog.dismiss();

        switch (selectedRequest) {
            // 相机视频分辨率
            case REQ_VIDEO_QUALITY:


                // Rows do not map one-to-one to size codes: rows 0 and 1 send codes 0 and 1, then
                // rows 2 to 6 send codes 4 to 8, so codes 2 and 3 are never sent. The frame rate
                // is set at once, before any reply; for example row 4 sends code 6 and sets
                // movieFrameRate to 120.
                switch (which) {

                    case  0:
                        SpSdk.getInstance().setMovieRecordSize(0,
                                responseListener);
                        movieFrameRate = 24;
                        break;
                    case  1:
                        SpSdk.getInstance().setMovieRecordSize(1,
                                responseListener);
                        movieFrameRate = 30;
                        break;
                    case  2:
                        SpSdk.getInstance().setMovieRecordSize(4,
                                responseListener);
                        movieFrameRate = 60;
                        break;
                    case  3:
                        SpSdk.getInstance().setMovieRecordSize(5,
                                responseListener);
                        movieFrameRate = 30;
                        break;
                    case  4:
                        SpSdk.getInstance().setMovieRecordSize(6,
                                responseListener);
                        movieFrameRate = 120;
                        break;
                    case  5:
                        SpSdk.getInstance().setMovieRecordSize(7,
                                responseListener);
                        movieFrameRate = 60;
                        break;
                    case  6:
                        SpSdk.getInstance().setMovieRecordSize(8,
                                responseListener);
                        movieFrameRate = 120;
                        break;
                }

                // Stored after the inner switch for every row, including one past 6 that sent
                // nothing and left movieFrameRate unchanged.
                movieRecordSizeIndex = which;
                break;
            //   相机照片画质
            case REQ_PHOTO_QUALITY:
                if (which == 0) {
                    SpSdk.getInstance().setPhoQuality(Protocol.WIFI_APP_PQ.PQ_HIGH, responseListener);
                } else if (which == 1) {
                    SpSdk.getInstance().setPhoQuality(Protocol.WIFI_APP_PQ.PQ_MID, responseListener);
                } else if (which == 2) {
                    SpSdk.getInstance().setPhoQuality(Protocol.WIFI_APP_PQ.PQ_LOW, responseListener);
                }
                photoQualityIndex = which;
                break;
            //  相机ISO
            case REQ_ISO:
                // Six rows: AUTO first, then ISO_100 up to ISO_1600 in rising order.
                if (which == 0) {
                    SpSdk.getInstance().setCameraISO(Protocol.WIFI_APP_ISO.AUTO, responseListener);
                } else if (which == 1) {
                    SpSdk.getInstance().setCameraISO(Protocol.WIFI_APP_ISO.ISO_100, responseListener);
                } else if (which == 2) {
                    SpSdk.getInstance().setCameraISO(Protocol.WIFI_APP_ISO.ISO_200, responseListener);
                } else if (which == 3) {
                    SpSdk.getInstance().setCameraISO(Protocol.WIFI_APP_ISO.ISO_400, responseListener);
                } else if (which == 4) {
                    SpSdk.getInstance().setCameraISO(Protocol.WIFI_APP_ISO.ISO_800, responseListener);
                } else if (which == 5) {
                    SpSdk.getInstance().setCameraISO(Protocol.WIFI_APP_ISO.ISO_1600, responseListener);
                }
                isoIndex = which;
                break;
            // Rows 0 to 2 are PHOTO_SIZE_12M, _10M and _8M; on reply, DETU_SPHERE_800 cameras
            // store the index through a separate setter.
            case REQ_PHOTO_SIZE:
                // 相机照片尺寸
                if (which == 0) {
                    SpSdk.getInstance().setCaptureSize(Protocol.WIFI_APP_PHOTO_SIZE.PHOTO_SIZE_12M, responseListener);
                } else if (which == 1) {
                    SpSdk.getInstance().setCaptureSize(Protocol.WIFI_APP_PHOTO_SIZE.PHOTO_SIZE_10M, responseListener);
                } else if (which == 2) {
                    SpSdk.getInstance().setCaptureSize(Protocol.WIFI_APP_PHOTO_SIZE.PHOTO_SIZE_8M, responseListener);
                }
                photoSizeIndex = which;
                break;
            // Five rows, with AWB first and the fixed presets after it.
            case REQ_BALANCE:
                // 相机白平衡设置
                if (which == 0) {
                    SpSdk.getInstance().setCameraWB(Protocol.WIFI_APP_WB.AWB, responseListener); // 自动
                } else if (which == 1) {
                    SpSdk.getInstance().setCameraWB(Protocol.WIFI_APP_WB.WB_SUNNY, responseListener); // 晴朗
                } else if (which == 2) {
                    SpSdk.getInstance().setCameraWB(Protocol.WIFI_APP_WB.WB_CLOUDY, responseListener);//多云
                } else if (which == 3) {
                    SpSdk.getInstance().setCameraWB(Protocol.WIFI_APP_WB.WB_TUNGSTEN_LAMP, responseListener);//钨丝灯
                } else if (which == 4) {
                    SpSdk.getInstance().setCameraWB(Protocol.WIFI_APP_WB.WB_FLUORESCENT_LAMP, responseListener);//荧光灯
                }
                whiteBalanceIndex = which;
                break;
            // Row 0 sends POWER_OFF and rows 1 to 3 the timed values; the reply picks a sphere-800
            // setter when the camera name matches.
            case REQ_AUTO_OFF:
                // 相机自动关机
                if (which == 0) {
                    SpSdk.getInstance().powerOfSphereS(Protocol.POWEROFF_SETTING_S.POWER_OFF, responseListener);  // 不关机
                } else if (which == 1) {
                    SpSdk.getInstance().powerOfSphereS(Protocol.POWEROFF_SETTING_S.POWER_1MIN, responseListener);  //  1 分钟
                } else if (which == 2) {
                    SpSdk.getInstance().powerOfSphereS(Protocol.POWEROFF_SETTING_S.POWER_3MIN, responseListener);  //  3 分钟
                } else if (which == 3) {
                    SpSdk.getInstance().powerOfSphereS(Protocol.POWEROFF_SETTING_S.POWER_5MIN, responseListener);   // 5分钟
                }
                powerOffIndex = which;
                break;
            // Two rows only: row 0 is MODE_MOVIE and row 1 MODE_PHOTO.
            case REQ_DEF_MODE:
                // 设置默认模式
                if (which == 0) {
                    SpSdk.getInstance().setCameraOnDefMode(Protocol.WIFI_APP_DEF_MODE.MODE_MOVIE, responseListener);   // 录像
                } else if (which == 1) {
                    SpSdk.getInstance().setCameraOnDefMode(Protocol.WIFI_APP_DEF_MODE.MODE_PHOTO, responseListener);   // 拍照
                }
                defModeIndex = which;
                break;
            // Indices 0 to 2 are the size codes 1080P, WVGA and VGA, in list order. The index is
            // copied into CameraSettings when the live-view-size response arrives.
            case REQ_LIVE_SIZE:
                SpSdk.getInstance().setMovieLiveViewSize(which, responseListener);
                liveViewSizeIndex = which;
                break;
            case REQ_EXPOSURE:
                // Rows run from the highest value down: row 0 is EV_P20, row 6 EV_00 and row 12
                // EV_N20, so the exposure string array must keep this descending order.
                if (which == 0) {
                    SpSdk.getInstance().setMovieEv(Protocol.WIFI_APP_EXPOSURE.EV_P20, responseListener);
                } else if (which == 1) {
                    SpSdk.getInstance().setMovieEv(Protocol.WIFI_APP_EXPOSURE.EV_P16, responseListener);
                } else if (which == 2) {
                    SpSdk.getInstance().setMovieEv(Protocol.WIFI_APP_EXPOSURE.EV_P13, responseListener);
                } else if (which == 3) {
                    SpSdk.getInstance().setMovieEv(Protocol.WIFI_APP_EXPOSURE.EV_P10, responseListener);
                } else if (which == 4) {
                    SpSdk.getInstance().setMovieEv(Protocol.WIFI_APP_EXPOSURE.EV_P06, responseListener);
                } else if (which == 5) {
                    SpSdk.getInstance().setMovieEv(Protocol.WIFI_APP_EXPOSURE.EV_P03, responseListener);
                } else if (which == 6) {
                    SpSdk.getInstance().setMovieEv(Protocol.WIFI_APP_EXPOSURE.EV_00, responseListener);
                } else if (which == 7) {
                    SpSdk.getInstance().setMovieEv(Protocol.WIFI_APP_EXPOSURE.EV_N03, responseListener);
                } else if (which == 8) {
                    SpSdk.getInstance().setMovieEv(Protocol.WIFI_APP_EXPOSURE.EV_N06, responseListener);
                } else if (which == 9) {
                    SpSdk.getInstance().setMovieEv(Protocol.WIFI_APP_EXPOSURE.EV_N10, responseListener);
                } else if (which == 10) {
                    SpSdk.getInstance().setMovieEv(Protocol.WIFI_APP_EXPOSURE.EV_N13, responseListener);
                } else if (which == 11) {
                    SpSdk.getInstance().setMovieEv(Protocol.WIFI_APP_EXPOSURE.EV_N16, responseListener);
                } else if (which == 12) {
                    SpSdk.getInstance().setMovieEv(Protocol.WIFI_APP_EXPOSURE.EV_N20, responseListener);
                }
                exposureIndex = which;
                break;
            case REQ_CYCLIC_RECORD:
                // Row 0 turns cyclic recording off straight away; any other row first shows a tip
                // dialog, and only its confirm button sends a length, through CyclicRecordListener
                // with the same row number.
                if (which == 0) {
                    SpSdk.getInstance().toggleMovieCyclicRecord(Protocol.WIFI_APP_MOVIE_CYCLICREC.MOVIE_CYCLICREC_OFF,
                            responseListener);
                } else {
                    // 开启循环录制前先提示确认
                    DTTipDialog tipDialog = new DTTipDialog(getContext());
                    tipDialog.updataMessage(R.string.reCycleRecordOpenTip)
                            .setOnPositiveClickListener(new CyclicRecordListener(this, tipDialog, which))
                            .setOnNegativeClickListener(new DismissDialogListener(this, tipDialog)).show();
                }
                // Stored even if the user then cancels the tip dialog; CameraSettings changes only
                // when a cyclic-record reply comes back.
                cyclicRecordIndex = which;
                break;
            case REQ_SD_CARD:
                // Only row 0 formats, and row 1 just closes the dialog; on success applyResponse
                // shows a toast and queries the SD card state again.
                if (which == 0) {
                    SpSdk.getInstance().formatSSD(true, responseListener);
                }
                break;
            case REQ_RECOVERY:
                // Row 0 resets the camera; on success applyResponse shows a toast, asks to
                // reconnect and finishes the activity.
                if (which == 0) {
                    SpSdk.getInstance().resetCameraSystem(responseListener);
                }
                break;

            case REQ_GSENSOR:
                if (which == 0) {
                    SpSdk.getInstance().setMovieGsensor(Protocol.WIFI_APP_GSENSOR.GSENSOR_OFF, responseListener);
                } else if (which == 1) {
                    SpSdk.getInstance().setMovieGsensor(Protocol.WIFI_APP_GSENSOR.GSENSOR_LOW, responseListener);
                } else if (which == 2) {
                    SpSdk.getInstance().setMovieGsensor(Protocol.WIFI_APP_GSENSOR.GSENSOR_MED, responseListener);
                } else if (which == 3) {
                    SpSdk.getInstance().setMovieGsensor(Protocol.WIFI_APP_GSENSOR.GSENSOR_HIGH, responseListener);
                }
                gsensorIndex = which;
                break;
            case REQ_TIMELAPSE:
                if (which == 0) {
                    // Thirteen rows, from MOIVE_TIMELAPSE_REC_OFF at row 0 up to
                    // MOIVE_TIMELAPSE_REC_1DAY at row 12, matching the order of the time-lapse
                    // string array.
                    SpSdk.getInstance().setMovieLapseTime(Protocol.WIFI_APP_TIMELAPSE.MOIVE_TIMELAPSE_REC_OFF, responseListener);
                } else if (which == 1) {
                    SpSdk.getInstance().setMovieLapseTime(Protocol.WIFI_APP_TIMELAPSE.MOIVE_TIMELAPSE_REC_1SEC, responseListener);
                } else if (which == 2) {
                    SpSdk.getInstance().setMovieLapseTime(Protocol.WIFI_APP_TIMELAPSE.MOIVE_TIMELAPSE_REC_5SEC, responseListener);
                } else if (which == 3) {
                    SpSdk.getInstance().setMovieLapseTime(Protocol.WIFI_APP_TIMELAPSE.MOIVE_TIMELAPSE_REC_10SEC, responseListener);
                } else if (which == 4) {
                    SpSdk.getInstance().setMovieLapseTime(Protocol.WIFI_APP_TIMELAPSE.MOIVE_TIMELAPSE_REC_30SEC, responseListener);
                } else if (which == 5) {
                    SpSdk.getInstance().setMovieLapseTime(Protocol.WIFI_APP_TIMELAPSE.MOIVE_TIMELAPSE_REC_1MIN, responseListener);
                } else if (which == 6) {
                    SpSdk.getInstance().setMovieLapseTime(Protocol.WIFI_APP_TIMELAPSE.MOIVE_TIMELAPSE_REC_5MIN, responseListener);
                } else if (which == 7) {
                    SpSdk.getInstance().setMovieLapseTime(Protocol.WIFI_APP_TIMELAPSE.MOIVE_TIMELAPSE_REC_10MIN, responseListener);
                } else if (which == 8) {
                    SpSdk.getInstance().setMovieLapseTime(Protocol.WIFI_APP_TIMELAPSE.MOIVE_TIMELAPSE_REC_30MIN, responseListener);
                } else if (which == 9) {
                    SpSdk.getInstance().setMovieLapseTime(Protocol.WIFI_APP_TIMELAPSE.MOIVE_TIMELAPSE_REC_1HOUR, responseListener);
                } else if (which == 10) {
                    SpSdk.getInstance().setMovieLapseTime(Protocol.WIFI_APP_TIMELAPSE.MOIVE_TIMELAPSE_REC_2HOUR, responseListener);
                } else if (which == 11) {
                    SpSdk.getInstance().setMovieLapseTime(Protocol.WIFI_APP_TIMELAPSE.MOIVE_TIMELAPSE_REC_3HOUR, responseListener);
                } else if (which == 12) {
                    SpSdk.getInstance().setMovieLapseTime(Protocol.WIFI_APP_TIMELAPSE.MOIVE_TIMELAPSE_REC_1DAY, responseListener);
                }
                timelapseIndex = which;
                break;

            case REQ_CAPTURE_DELAY:
                // 延时拍照功能
                if (which == 0) {
                    SpSdk.getInstance().setCaptureDelay(Protocol.WIFI_APP_CAPTURE_DELAY_TIME.CAPTURE_DELAY_OFF, responseListener);   // 延时取消
                } else if (which == 1) {
                    SpSdk.getInstance().setCaptureDelay(Protocol.WIFI_APP_CAPTURE_DELAY_TIME.CAPTURE_DELAY_3MIN, responseListener);    // 3 分钟
                } else if (which == 2) {
                    SpSdk.getInstance().setCaptureDelay(Protocol.WIFI_APP_CAPTURE_DELAY_TIME.CAPTURE_DELAY_5MIN, responseListener);    // 5分钟
                } else if (which == 3) {
                    SpSdk.getInstance().setCaptureDelay(Protocol.WIFI_APP_CAPTURE_DELAY_TIME.CAPTURE_DELAY_10MIN, responseListener);   //10 分钟
                }
                // applyResponse copies this index into CameraSettings only on a burst-capture
                // reply, and only for cameras other than DETU_SPHERE_800.
                captureDelayIndex = which;
                break;
            // Two rows: row 0 is FR_50HZ and row 1 FR_60HZ.
            case REQ_FREQUENCY:
                // 频率
                if (which == 0) {
                    SpSdk.getInstance().setSphereFrequency(Protocol.WIFI_APP_FREQUENCY.FR_50HZ, responseListener);   // 50HZ
                } else if (which == 1) {
                    SpSdk.getInstance().setSphereFrequency(Protocol.WIFI_APP_FREQUENCY.FR_60HZ, responseListener);    // 60HZ
                }
                frequencyIndex = which;
                break;
        }
    }

    /**
     * 保存设置
     */
    private void saveSettings() {
        // Passes null as the listener, so no reply reaches responseListener and settingsChanged is
        // not touched by the save.
        SpSdk.getInstance().saveSettingStates(null);
    }

    // 退出界面保存配置文件信息
    @Override
    public void onPause() {
        super.onPause();
        // Saving happens only after at least one successful reply, so opening and closing the
        // screen without changes sends nothing.
        if (settingsChanged) {
            saveSettings();
        }
    }

    // 销毁界面 重置当前设置项
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clearing selectedRequest means a late item click matches no case in onItemClick.
        selectedRequest = -1;
    }

    /**
     * 刷新视图
     */
    private void refreshMenuValues() {
        // Reads the value rows and all eight switches from CameraSettings, the store that
        // applyResponse updates, so the screen shows the last accepted values; it runs before the
        // switch listeners are bound.
        videoQualityMenu.setRightTvInfo(CameraSettings.getMovieRecordSizeText());
        videoLiveSizeMenu.setRightTvInfo(CameraSettings.getLiveViewSizeText());
        cyclicRecordMenu.setRightTvInfo(CameraSettings.getCyclicRecordText());
        motionStatusSwitch.setChecked(CameraSettings.isMotionDetectionOn());

        wdrSwitch.setChecked(CameraSettings.isWdrOn());
        gsensorMenu.setRightTvInfo(CameraSettings.getGsensorText());
        timelapseMenu.setRightTvInfo(CameraSettings.getTimelapseText());
        videoTimestampSwitch.setChecked(CameraSettings.isDateImprintOn());
        videoAudioSwitch.setChecked(CameraSettings.isMovieAudioOn());
        photoSizeMenu.setRightTvInfo(CameraSettings.getPhotoSizeText());
        photoQualityMenu.setRightTvInfo(CameraSettings.getPhotoQualityText());
        continuousShotSwitch.setChecked(CameraSettings.isBurstCaptureOn());
        delayCaptureMenu.setRightTvInfo(CameraSettings.getCaptureDelayText());
        hdrSwitch.setChecked(CameraSettings.isHdrOn());

        exposureMenu.setRightTvInfo(CameraSettings.getExposureText());
        isoMenu.setRightTvInfo(CameraSettings.getIsoText());
        balanceMenu.setRightTvInfo(CameraSettings.getWhiteBalanceText());
        antishakeSwitch.setChecked(CameraSettings.isAntishakeOn());
        beepSwitch.setChecked(CameraSettings.isBeepOn());
        frequencyMenu.setRightTvInfo(CameraSettings.getFrequencyText());
        autoOffMenu.setRightTvInfo(CameraSettings.getAutoOffText());
        defShootingModeMenu.setRightTvInfo(CameraSettings.getDefModeText());
    }

    /**
     * Sets a switch without sending a command.
     */
    private void restoreSwitch(SwitchButton switchButton, boolean on) {
        // Detaching the listener stops setChecked from calling onCheckedChanged, which would
        // resend the command that just failed; the listener is put back afterwards.
        switchButton.setOnCheckedChangeListener(null);
        switchButton.setChecked(on);
        switchButton.setOnCheckedChangeListener(this);
    }

    /**
     * 发送请求监听
     */
    protected class SettingResponseListener extends SpResponseListener {


        @Override
        public void onSuccess(int id, int status, Object data) {
            // data must be a BaseEntiy or null, because it is cast before being passed on.
            applyResponse(id, status, (BaseEntiy) data);
        }

        public void applyResponse(int id, int status, BaseEntiy entity) {
            // Replies can arrive after the fragment has left its activity; returning early keeps
            // the branches below from touching views or calling getActivity() on a detached
            // fragment.
            if (getActivity() == null || !isAdded()) {
                return;
            }

            // Branches are matched by command id from commandSet. Each copies the pending index or
            // boolean into CameraSettings, then redraws its row from CameraSettings, so the row
            // shows the stored value rather than the raw pick.
            if (id == commandSet.getCmd_movie_rec_size()) {
                // 视频分辨率
                if (CameraEntry.DETU_SPHERE_800.equals(cameraEntry.getName())) {
                    // DETU_SPHERE_800 cameras store the resolution through their own setter; photo
                    // size and auto-off split the same way, while the text is read back
                    // identically.
                    CameraSettings.setSphere800MovieRecordSize(movieRecordSizeIndex);
                } else {

                    CameraSettings.setMovieRecordSize(movieRecordSizeIndex);
                }
                videoQualityMenu.setRightTvInfo(CameraSettings.getMovieRecordSizeText());
            } else if (id == commandSet.getCmd_movie_liveview_size()) {
                // 视频直播分辨率
                CameraSettings.setLiveViewSize(liveViewSizeIndex);
                videoLiveSizeMenu.setRightTvInfo(CameraSettings.getLiveViewSizeText());
            } else if (id == commandSet.getCmd_cyclic_rec()) {
                // 视频循环录制
                CameraSettings.setCyclicRecord(cyclicRecordIndex);
                cyclicRecordMenu.setRightTvInfo(CameraSettings.getCyclicRecordText());
            } else if (id == commandSet.getCmd_capturesize()) {
                // 照片尺寸
                if (CameraEntry.DETU_SPHERE_800.equals(cameraEntry.getName())) {
                    CameraSettings.setSphere800PhotoSize(photoSizeIndex);

                } else {
                    CameraSettings.setPhotoSize(photoSizeIndex);
                }
                photoSizeMenu.setRightTvInfo(CameraSettings.getPhotoSizeText());
            } else if (id == commandSet.getCmd_capture_quality()) {
                // 照片画质 选项值
                CameraSettings.setPhotoQuality(photoQualityIndex);
                photoQualityMenu.setRightTvInfo(CameraSettings.getPhotoQualityText());
            } else if (id == commandSet.getCmd_capture_iso() || id == commandSet.getCmd_capture_iso()) {
                // 相机ISO
                CameraSettings.setIso(isoIndex);
                isoMenu.setRightTvInfo(CameraSettings.getIsoText());
            } else if (id == commandSet.getCmd_capture_wb() || id == commandSet.getCmd_capture_wb()) {
                // 相机白平衡
                CameraSettings.setWhiteBalance(whiteBalanceIndex);
                balanceMenu.setRightTvInfo(CameraSettings.getWhiteBalanceText());
            } else if (id == commandSet.getCmd_movie_ev() || id == commandSet.getCmd_movie_ev()) {
                // 视频曝光
                CameraSettings.setExposure(exposureIndex);
                exposureMenu.setRightTvInfo(CameraSettings.getExposureText());
            } else if (id == commandSet.getCmd_poweroff()) {
                // 相机自动关机
                if (CameraEntry.DETU_SPHERE_800.equals(cameraEntry.getName())) {
                    CameraSettings.setSphere800AutoOff(powerOffIndex);
                    autoOffMenu.setRightTvInfo(CameraSettings.getAutoOffText());
                } else {
                    CameraSettings.setAutoOff(powerOffIndex);
                    autoOffMenu.setRightTvInfo(CameraSettings.getAutoOffText());
                }
            } else if (id == commandSet.getCmd_set_def_mode()) {
                // 默认模式 录像还是拍照
                CameraSettings.setDefMode(defModeIndex);
                defShootingModeMenu.setRightTvInfo(CameraSettings.getDefModeText());
            } else if (id == commandSet.getCmd_format()) {
                // 格式化sd卡
                showToast(R.string.camerasetting_SDcard_success);
                // The card state is queried again so the SD card row can be updated after the
                // format.
                refreshSdCardState();
            } else if (id == commandSet.getCmd_sysreset()) {
                // 恢复出厂设置
                showToast(R.string.camerasetting_recovery_success);
                // 重新连接相机
                SpSdk.getInstance().reConnectCamera();
                // After the reset the activity is finished right after the reconnect request, so
                // this screen does not stay open on the reset camera.
                getActivity().finish();
            } else if (id == commandSet.getCmd_set_warning()) {
                // 报警提示
                CameraSettings.setBeepOn(beepOn);
                beepSwitch.setChecked(CameraSettings.isBeepOn());
            } else if (id == commandSet.getCmd_dateimprint()) {
                // 视频日期印章
                CameraSettings.setDateImprintOn(dateImprintOn);
                videoTimestampSwitch.setChecked(CameraSettings.isDateImprintOn());
            } else if (id == commandSet.getCmd_movie_audio()) {
                // 视频录音
                CameraSettings.setMovieAudioOn(movieAudioOn);
                videoAudioSwitch.setChecked(CameraSettings.isMovieAudioOn());
            } else if (id == commandSet.getCmd_movie_hdr()) {
                // 视频 hdr
                CameraSettings.setHdrOn(hdrOn);
                hdrSwitch.setChecked(CameraSettings.isHdrOn());
            } else if (id == commandSet.getCmd_burst_capture()) {
                // 连拍或延时拍照
                if (CameraEntry.DETU_SPHERE_800.equals(cameraEntry.getName())) {
                    // DETU_SPHERE_800 stores the burst switch here; other cameras take the else
                    // branch, store captureDelayIndex and redraw the delay row, leaving the burst
                    // switch as last toggled.
                    CameraSettings.setBurstCaptureOn(burstCaptureOn);
                    continuousShotSwitch.setChecked(CameraSettings.isBurstCaptureOn());
                } else {
                    CameraSettings.setCaptureDelay(captureDelayIndex);
                    delayCaptureMenu.setRightTvInfo(CameraSettings.getCaptureDelayText());
                }
            } else if (id == commandSet.getCmd_motion_det()) {
                // 移动侦测
                CameraSettings.setMotionDetectionOn(motionDetectionOn);
                motionStatusSwitch.setChecked(CameraSettings.isMotionDetectionOn());
            } else if (id == commandSet.getCmd_movie_wdr()) {
                // 视频宽动态
                CameraSettings.setWdrOn(wdrOn);
                wdrSwitch.setChecked(CameraSettings.isWdrOn());
            } else if (id == commandSet.getCmd_movie_gsensor_sens()) {
                // 相机运动传感器
                CameraSettings.setGsensor(gsensorIndex);
                gsensorMenu.setRightTvInfo(CameraSettings.getGsensorText());
            } else if (id == commandSet.getCmd_movie_timelapse_rec()) {
                // 视频延时录制
                CameraSettings.setTimelapse(timelapseIndex);
                timelapseMenu.setRightTvInfo(CameraSettings.getTimelapseText());
            } else if (id == commandSet.getCmd_antishake()) {
                // 防抖
                CameraSettings.setAntishakeOn(antishakeOn);
                antishakeSwitch.setChecked(CameraSettings.isAntishakeOn());
            } else if (id == commandSet.getCmd_set_warning()) {
                // 提示音开关
                CameraSettings.setBeepOn(beepOn);
                beepSwitch.setChecked(CameraSettings.isBeepOn());
            } else if (id == commandSet.getCmd_frequency()) {
                // 频率
                CameraSettings.setFrequency(frequencyIndex);
                frequencyMenu.setRightTvInfo(CameraSettings.getFrequencyText());
            }
            // Set for every successful reply that passes the guard, including ids matched by no
            // branch and the reset branch that has just finished the activity.
            settingsChanged = true;
        }

        @Override
        public void onError(int id, int code) {
            // On error a message is shown and a toggled switch goes back to its stored state.
            // CameraSettings and the rows keep their previous values.
            showToast(SdkErrorConstans.getErrorCodeMsg(code));
            // Only switch commands are rolled back; a failed list setting needs nothing here
            // because its index never reached CameraSettings, though the pending index field keeps
            // the failed pick.
            if (id == commandSet.getCmd_dateimprint()) {
                restoreSwitch(videoTimestampSwitch, CameraSettings.isDateImprintOn());
            } else if (id == commandSet.getCmd_movie_audio()) {
                restoreSwitch(videoAudioSwitch, CameraSettings.isMovieAudioOn());
            } else if (id == commandSet.getCmd_movie_hdr()) {
                restoreSwitch(hdrSwitch, CameraSettings.isHdrOn());
            } else if (id == commandSet.getCmd_set_warning()) {
                restoreSwitch(beepSwitch, CameraSettings.isBeepOn());
            } else if (id == commandSet.getCmd_motion_det()) {
                restoreSwitch(motionStatusSwitch, CameraSettings.isMotionDetectionOn());
            } else if (id == commandSet.getCmd_movie_wdr()) {
                restoreSwitch(wdrSwitch, CameraSettings.isWdrOn());
            } else if (id == commandSet.getCmd_antishake()) {
                restoreSwitch(antishakeSwitch, CameraSettings.isAntishakeOn());
            } else if (id == commandSet.getCmd_burst_capture()) {
                restoreSwitch(continuousShotSwitch, CameraSettings.isBurstCaptureOn());
            }
        }
    }

}
