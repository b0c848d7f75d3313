/*
 * Shows the F4 camera settings screen, where each tappable row opens a list dialog and the chosen
 * position is stored in a per-setting index field, while five toggle switches are mirrored into
 * boolean fields. onClick records which setting is being edited in currentRequest before showing a
 * dialog, and onItemClick reads it back to route the picked position, so the two must stay in
 * step. Every dialog reports to this fragment through onItemClick. initView must run before any
 * click, since it creates the dialogs and the CameraSettings reference those handlers use.
 */
package com.lanlevan.quanjingpai.ui.cameras.setting;

import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;

import com.lanlevan.quanjingpai.R;
import com.lanlevan.quanjingpai.ui.cameras.f4Camera.listener.CameraStateListener;
import com.lanlevan.quanjingpai.ui.cameras.f4Camera.packet.CameraSettings;
import com.lanlevan.quanjingpai.ui.widget.dialog.DTListDialog;
import com.lanlevan.quanjingpai.ui.widget.swichbutton.SwitchButton;

@org.androidannotations.annotations.EFragment(R.layout.fragment_camerasetting_f4)
public class FragmentSettingF4 extends FragmentSetting implements  View.OnClickListener, CompoundButton.OnCheckedChangeListener,
        CameraStateListener, DTListDialog.OnItemClickListener {
    public static final int SETTING_REQUEST_CODE = 1005;

    /**
     * Request codes written by onClick and matched in onItemClick; each must be distinct and must
     * not be -1, which marks no pending request.
     */
    private static final int REQUEST_VIDEO_QUALITY = 1;
    private static final int REQUEST_PHOTO_QUALITY = 2;
    private static final int REQUEST_ISO = 3;
    private static final int REQUEST_PHOTO_SIZE = 4;
    private static final int REQUEST_SD_CARD = 6;
    private static final int REQUEST_RECOVERY = 7;
    private static final int REQUEST_AUTO_OFF = 8;
    private static final int REQUEST_BALANCE = 9;
    private static final int REQUEST_DEFAULT_MODE = 10;
    private static final int REQUEST_VIDEO_LIVE_SIZE = 11;
    private static final int REQUEST_EXPOSURE = 12;
    private static final int REQUEST_CYCLIC_RECORD = 13;


    /**
     * Set just before a dialog is shown and read when an item is picked; -1 matches no case in
     * onItemClick, so a pick made then changes nothing.
     */
    private int currentRequest = -1;

    private CameraSettings cameraSettings;

    /**
     * listDialog is shared by most settings and gets its items replaced on every open, while
     * sdCardDialog and exposureDialog each serve one setting.
     */
    private DTListDialog listDialog;
    private DTListDialog sdCardDialog;
    private DTListDialog exposureDialog;

    /**
     * Position last picked in each setting's list, counted from 0 in the order of its string
     * array; each starts at 0 until a choice is made.
     */
    private int videoQualityIndex;
    private int videoLiveSizeIndex;
    private int cyclicRecordIndex;
    private int photoQualityIndex;
    private int isoIndex;
    private int balanceIndex;
    private int autoOffIndex;
    private int defaultModeIndex;
    private int photoSizeIndex;
    private int exposureIndex;


    /**
     * Follow the switches only through onCheckedChanged, so each stays false until its switch is
     * toggled, whatever the switch first shows on screen.
     */
    private boolean videoTimestampEnabled = false;
    private boolean videoTapeEnabled = false;
    private boolean hdrEnabled = false;
    private boolean beepEnabled = false;
    private boolean continuousShotEnabled = false;


    @Override
    protected void initView() {

        // Kept for onItemClick, which passes the video quality choice to it.
        cameraSettings = CameraSettings.getInstance();

        listDialog = new DTListDialog(getActivity());
        sdCardDialog = new DTListDialog(getActivity());
        exposureDialog = new DTListDialog(getActivity());
        // The exposure list is the only one shown in this dialog, so this height setting applies
        // to it alone.
        exposureDialog.setHeightPercentage(0.5f);
        //视频质量
        findViewById(R.id.camerasetting_videoquality).setOnClickListener(this);
        findViewById(R.id.camerasetting_videolivesize).setOnClickListener(this);
        findViewById(R.id.camerasetting_videotype).setOnClickListener(this);
        findViewById(R.id.camerasetting_cyclicRecord).setOnClickListener(this);
        findViewById(R.id.camerasetting_photosize).setOnClickListener(this);
        //照片压缩质量
        findViewById(R.id.camerasetting_photoquality).setOnClickListener(this);
        //WIFI设置
        findViewById(R.id.camerasetting_WIFIsetting).setOnClickListener(this);
        //ISO设置
        findViewById(R.id.camerasetting_ISO).setOnClickListener(this);
        //白平衡设置
        findViewById(R.id.camerasetting_balance).setOnClickListener(this);
        //默认拍摄模式
        findViewById(R.id.camerasetting_defshootingmode).setOnClickListener(this);
        //默认自动关机时间
        findViewById(R.id.camerasetting_autooff).setOnClickListener(this);
        //曝光补偿
        findViewById(R.id.camerasetting_exposure).setOnClickListener(this);
        //固件版本
        findViewById(R.id.camerasetting_FwVersion).setOnClickListener(this);
        // 内存卡初始化
        findViewById(R.id.camerasetting_SDcard).setOnClickListener(this);
        //默认值恢复
        findViewById(R.id.camerasetting_recovery).setOnClickListener(this);

        // These zero the margins of the right-hand text in the version, serial number and firmware
        // rows. setViewMargins leaves a view alone if its params carry no margins.
        setViewMargins(findChildView(findViewById(R.id.camerasetting_cameraVersion), R.id.tv_right), 0, 0, 0, 0);
        setViewMargins(findChildView(findViewById(R.id.camerasetting_SnNumber), R.id.tv_right), 0, 0, 0, 0);
        setViewMargins(findChildView(findViewById(R.id.camerasetting_FwVersion), R.id.tv_right), 0, 0, 0, 0);

        setupSwitches();

    }

    /**
     * Registers this fragment as the listener of all five switches, so onCheckedChanged needs a
     * case for any switch added here.
     */
    private void setupSwitches() {
        ((SwitchButton) findViewById(R.id.camerasetting_videotimestamp)).setOnCheckedChangeListener(this);
        ((SwitchButton) findViewById(R.id.camerasetting_videotape)).setOnCheckedChangeListener(this);
        ((SwitchButton) findViewById(R.id.camerasetting_HDR)).setOnCheckedChangeListener(this);
        ((SwitchButton) findViewById(R.id.camerasetting_beep)).setOnCheckedChangeListener(this);
        ((SwitchButton) findViewById(R.id.camerasetting_continuousshot)).setOnCheckedChangeListener(this);

    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

        // Dispatches on the switch's view id and copies the new state into the matching field; ids
        // without a case are ignored.
        switch (buttonView.getId()) {
            case R.id.camerasetting_videotimestamp:
                videoTimestampEnabled = isChecked;
                break;
            case R.id.camerasetting_HDR:
                hdrEnabled = isChecked;
                break;
            case R.id.camerasetting_videotape:
                videoTapeEnabled = isChecked;
                break;
            case R.id.camerasetting_continuousshot:
                continuousShotEnabled = isChecked;

                break;
            case R.id.camerasetting_beep:
                beepEnabled = isChecked;
                break;

        }
    }

    private static void setViewMargins(View view, int left, int top, int right, int bottom) {
        if (view.getLayoutParams()instanceof ViewGroup.MarginLayoutParams) {
            ((ViewGroup.MarginLayoutParams)
                    view.getLayoutParams()).setMargins(left, top, right, bottom);

            // Changing the params object in place does not schedule a layout pass, so
            // requestLayout makes the new margins take effect.
            view.requestLayout();
        }
    }


    @Override
    public void onClick(View v) {
        // Each list case sets currentRequest before show, because every dialog answers through the
        // shared onItemClick. For example, tapping the ISO row sets it to 3, and picking the third
        // ISO entry then calls onItemClick with which 2, storing isoIndex = 2.
        switch (v.getId()) {
            case R.id.camerasetting_videoquality:
                currentRequest = REQUEST_VIDEO_QUALITY;
                // setItems replaces the shared dialog's items each time, so opening one setting
                // never shows another setting's list.
                listDialog.setItems(getResources().getStringArray(R.array.camerasetting_f4_videoliveViewsize_array), this);
                listDialog.show();
                break;
            case R.id.camerasetting_videolivesize:
                currentRequest = REQUEST_VIDEO_LIVE_SIZE;
                listDialog.setItems(getResources().getStringArray(R.array.camerasetting_videoliveViewsize_array), this);
                listDialog.show();
                break;

            case R.id.camerasetting_cyclicRecord:
                //无缝循环录影
                currentRequest = REQUEST_CYCLIC_RECORD;
                listDialog.setItems(getResources().getStringArray(R.array.camerasetting_cyclicRecord), this);
                listDialog.show();
                break;

            case R.id.camerasetting_photosize:
                //照片尺寸
                currentRequest = REQUEST_PHOTO_SIZE;
                listDialog.setItems(getResources().getStringArray(R.array.camerasetting_photosize_array), this);
                listDialog.show();
                break;

            case R.id.camerasetting_photoquality:
                //照片压缩质量
                currentRequest = REQUEST_PHOTO_QUALITY;
                listDialog.setItems(getResources().getStringArray(R.array.camerasetting_photoquality_array), this);
                listDialog.show();
                break;

            case R.id.camerasetting_exposure:
                //曝光补偿
                currentRequest = REQUEST_EXPOSURE;
                exposureDialog.setItems(getResources().getStringArray(R.array.camerasetting_exposure_array), this);
                exposureDialog.show();
                break;

            case R.id.camerasetting_ISO:
                currentRequest = REQUEST_ISO;
                listDialog.setItems(getResources().getStringArray(R.array.camerasetting_ISO_array), this);
                listDialog.show();
                //ISO设置
                break;
            case R.id.camerasetting_balance:
                //平衡设置
                currentRequest = REQUEST_BALANCE;
                listDialog.setItems(getResources().getStringArray(R.array.camerasetting_balance_array), this);
                listDialog.show();

                break;


            // Closes the host activity. FragmentSettingF4_ also sets a click listener on this row,
            // and since a view holds one click listener, the one set last is the one that runs.
            case R.id.camerasetting_WIFIsetting:
                //WIFI设置
                getActivity().finish();
                break;

            case R.id.camerasetting_autooff:
                //自动关机时间
                currentRequest = REQUEST_AUTO_OFF;
                listDialog.setItems(getResources().getStringArray(R.array.camerasetting_autooff_array), this);
                listDialog.show();
                break;

            case R.id.camerasetting_defshootingmode:
                //默认拍摄模式
                currentRequest = REQUEST_DEFAULT_MODE;
                listDialog.setItems(getResources().getStringArray(R.array.camerasetting_defmode_array), this);
                listDialog.show();
                break;

            case R.id.camerasetting_SDcard:
                //内存卡初始化
                currentRequest = REQUEST_SD_CARD;
                // setTitle returns the dialog, so setItems is chained on it; yes is position 0 and
                // no is position 1.
                sdCardDialog.setTitle(R.string.camerasetting_SDcard_title)
                        .setItems(new String[]{getResources().getString(R.string.yes), getResources().getString(R.string.no)}, this);
                sdCardDialog.show();
                break;
            case R.id.camerasetting_recovery:
                //默认值恢复
                currentRequest = REQUEST_RECOVERY;
                // Reuses the shared dialog with the same yes/no pair, so a pick arrives as 0 for
                // yes or 1 for no.
                listDialog.setItems(new String[]{getResources().getString(R.string.yes), getResources().getString(R.string.no)}, this);
                listDialog.show();
                break;


        }
    }

    @Override
    public void onItemClick(DTListDialog dlg, View view, int which) {
        // Dismisses whichever dialog fired before routing, so it closes for every request,
        // including those with no case below.
        dlg.dismiss();
        switch (currentRequest) {
            case REQUEST_VIDEO_QUALITY:
                // Only this case forwards the choice to CameraSettings; the others just record the
                // index.
                cameraSettings.setVideoQuality(which);
                videoQualityIndex = which;
                break;
            case REQUEST_VIDEO_LIVE_SIZE:
                videoLiveSizeIndex = which;
                break;
            case REQUEST_CYCLIC_RECORD:
                cyclicRecordIndex = which;
                break;
            case REQUEST_PHOTO_QUALITY:
                photoQualityIndex = which;
                break;
            case REQUEST_ISO:
                isoIndex = which;
                break;
            case REQUEST_BALANCE:
                balanceIndex = which;
                break;
            case REQUEST_AUTO_OFF:
                autoOffIndex = which;
                break;
            case REQUEST_DEFAULT_MODE:
                defaultModeIndex = which;
                break;
            case REQUEST_PHOTO_SIZE:
                photoSizeIndex = which;
                break;
            case REQUEST_EXPOSURE:
                exposureIndex = which;
                break;
        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Resets to the idle value so a pick that arrives after destruction falls through the
        // switch.
        currentRequest = -1;
    }

    /**
     * The camera state callbacks have empty bodies, so connection and status events change nothing
     * on this screen.
     */
    @Override
    public void onConnecting() {

    }

    @Override
    public void onConnected() {

    }

    @Override
    public void onDisconnected() {

    }

    @Override
    public void onStatusCode(int code) {

    }
    @Override
    public void onStatusMessage(String message) {

    }



}
