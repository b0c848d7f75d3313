/*
 * Runs the screen that brings the phone onto the camera's Wi-Fi and then opens the photo screen.
 * It builds a NetControl with the SSID keywords, makes itself the listener and registers the
 * broadcast receiver, then either shows the power tip or starts searching. From then on NetControl
 * callbacks drive the view: onWifiListChanged shows the matching networks, and
 * onConnectStateChanged picks one screen per state. Each screen method first calls hideAllViews
 * and then shows only its own views, and the shared Next button gets a new click listener on each
 * screen that uses it. Cancel, back and a successful camera connection all end the attempt, drop
 * NetControl as camera listener and unregister the receiver before finishing.
 */
package com.lanlevan.quanjingpai.ui.spCamera.connect;

import android.content.Intent;
import android.graphics.Typeface;
import android.net.wifi.ScanResult;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.lanlevan.quanjingpai.R;
import com.lanlevan.quanjingpai.application.AppCameraSettings;
import com.lanlevan.quanjingpai.application.annotation.BindClick;
import com.lanlevan.quanjingpai.application.annotation.BindView;
import com.lanlevan.module.libs.LogUtil;
import com.lanlevan.quanjingpai.ui.ActivityBase;
import com.lanlevan.quanjingpai.ui.spCamera.ActivitySpTakePhoto;
import com.lanlevan.quanjingpai.ui.spCamera.CameraManager;

import java.util.ArrayList;
import java.util.List;

import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;

public class ActivityConnectManager extends ActivityBase implements AdapterView.OnItemClickListener,
        NetControl.ConnectStateListener {

    /** 全景拍相机 的匹配 SSID关键词*/
    private static String[] ssidKeywords = new String[]{"sphere"};

    private final String tag = this.getClass().getSimpleName();

    @BindView(value = R.id.tv_tip1)
    private TextView tvTip1;
    @BindView(value = R.id.tv_tip2)
    private TextView tvTip2;
    @BindView(value = R.id.macList)
    private ListView macList;
    @BindView(value = R.id.tv_watingToConnect)
    private TextView tvWaitingToConnect;

    @BindView(value = R.id.gifView)
    private GifImageView gifView;
    /**
     * Taken once from gifView in onCreateContent; hideAllViews stops it and the searching and
     * connecting screens start it.
     */
    private GifDrawable gifDrawable;

    @BindView(value = R.id.bt_nextSteup)
    private Button nextButton;
    @BindView(value = R.id.bt_cancel)
    private Button cancelButton;

    @BindView(value = R.id.et_passWord)
    EditText passwordEditText;
    /** 网络相关管理类*/
    NetControl netControl;

    /**
     * Backing list owned by wifiListAdapter; onWifiListChanged refills it in place so the adapter
     * keeps seeing the same instance.
     */
    private List<ScanResult> scanResults;
    private ScanResultAdapter wifiListAdapter;
    /**
     * SSID shown in the password prompt and the waiting-for-camera text; set on a list click or,
     * when already on a camera network, from the current connection.
     */
    private String selectedSsid;
    String password;
    /**
     * Network picked from the list; inputPassword requires it non-null and hands it to
     * connectWithPassword.
     */
    ScanResult currentScanResult;

    //防止多次打开相机activity
    private boolean navigatedToPhoto = false;

    @Override
    protected void onCreateContent(Bundle savedInstanceState) {
        super.onCreateContent(savedInstanceState);

        setTitleBarVisible(false);
        setContentView(R.layout.activity_connect_manager);
        // The NetControl constructor registers it with CameraManager, and the listener and
        // receiver are set here before any search can produce callbacks.
        netControl = new NetControl(this);
        netControl.addSsidKeywords(ssidKeywords);
        netControl.setListener(this);
        netControl.registerReceiver();


        // Initialize the GIF view
        ViewGroup.LayoutParams lp = gifView.getLayoutParams();
        // Makes the GIF square, one third of the screen width per side; a 1080-pixel-wide screen
        // gives a 360 by 360 view.
        lp.width = getScreenWidth() / 3;
        lp.height = getScreenWidth() / 3;
        gifView.setLayoutParams(lp);
        gifDrawable = (GifDrawable) gifView.getDrawable();
        // Must come after gifDrawable is assigned, because hideAllViews calls stop on it; it
        // leaves every view hidden until a screen method shows its own.
        hideAllViews();

        scanResults = new ArrayList<>();
        wifiListAdapter = new ScanResultAdapter(this, scanResults);
        macList.setOnItemClickListener(this);
        macList.setAdapter(wifiListAdapter);



        // While the tip is pending, searching waits until the user presses Next; otherwise it
        // starts at once.
        if(AppCameraSettings.shouldShowPowerTip()){
            showPowerButtons();
        }else{
            startSearchingWifi();
        }


    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * isConnectedToCamera is true when the gateway is the camera address. A camera SSID goes
     * straight to the address check, and any other network is dropped before scanning. Otherwise
     * the tip flag is set and the saved SSID cleared.
     */
    final void startSearchingWifi() {
        LogUtil.d(tag, "startSearchingWifi()...");
        if (netControl.isConnectedToCamera()) {
            // The gateway already matches, so the power tip is switched off and the current SSID
            // is stored as the connected one.
            AppCameraSettings.setShowPowerTip(false);
            AppCameraSettings.setConnectedSsid(netControl.getWifiManager().getCurrentSsid());

            if (netControl.isCameraWifiConnected()) {
                selectedSsid = netControl.getCurrentSsid();
                netControl.checkCameraAddress();
            } else {
                netControl.disconnectCurrent();
                LogUtil.d(tag, "断开当前wifi,");
                netControl.startSearching();
            }

        } else {
            AppCameraSettings.setShowPowerTip(true);
            AppCameraSettings.setConnectedSsid("");
            netControl.startSearching();
        }
    }

    /**
     * Resets the screen to blank: every view hidden, the GIF stopped, and the password field's
     * font and cursor reset. Callers then make visible only what their state needs.
     */
    private void hideAllViews() {
        /** 电源按钮 图标 */
        findViewById(R.id.iv_power).setVisibility(View.GONE);

        /**提示1 , 提示轮播 */
        tvTip1.setVisibility(View.INVISIBLE);

        /** 提示2 */
        tvTip2.setVisibility(View.GONE);

        /** 条件列表 */
        macList.setVisibility(View.GONE);

        /** 等待连接 或者 等待相机回应 */
        tvWaitingToConnect.setVisibility(View.GONE);

        /** 滚轮 */
        gifView.setVisibility(View.GONE);
        gifDrawable.stop();

        /** 下一步 */
        nextButton.setVisibility(View.GONE);

        /** 取消 按钮*/
        cancelButton.setVisibility(View.GONE);

        /** 输密码框 */
        passwordEditText.setVisibility(View.GONE);
        passwordEditText.setTypeface(Typeface.DEFAULT);
        // Places the cursor after the last character of whatever text the field holds.
        passwordEditText.setSelection(passwordEditText.getText().toString().length());
    }

    /**
     * 取消按钮
     */
    @BindClick(value = R.id.bt_cancel)
    private void onCancelClicked() {
        // Same teardown order as navigateToTakePhoto: end the connection attempt, stop camera
        // callbacks to NetControl, then drop the Wi-Fi receiver.
        CameraManager.getInstance().finishConnecting();
        CameraManager.getInstance().removeListener(netControl);
        netControl.unregisterReceiver();
        // RESULT_EXIT is returned together with the intent that launched this activity.
        setResult(ActivitySpTakePhoto.RESULT_EXIT, getIntent());
        finish();
    }

    @Override
    public void onBackPressed() {
        // onCancelClicked sets the result and finishes.
        onCancelClicked();
    }

    /**
     * Does not call hideAllViews itself and relies on the views left hidden by onCreateContent; it
     * shows the power icon, both tips, the GIF and both buttons.
     */
    private void showPowerButtons() {
        /** 电源按钮 图标 */
        findViewById(R.id.iv_power).setVisibility(View.VISIBLE);

        /**提示1 , 提示轮播 */
        tvTip1.setVisibility(View.VISIBLE);

        /** 提示2 */
        tvTip2.setVisibility(View.VISIBLE);

        /** 滚轮 */
        gifView.setVisibility(View.VISIBLE);

        cancelButton.setVisibility(View.VISIBLE);
        nextButton.setVisibility(View.VISIBLE);

        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Confirms the tip before searching; startSearchingWifi then sets the tip flag
                // again from the gateway check.
                AppCameraSettings.onPowerTipConfirmed();
                startSearchingWifi();
            }
        });

        // From here on, cancel runs the same cancel handler.
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onCancelClicked();
            }
        });
    }

    /**
     * Shown when NetControl reports no usable password for the chosen network; with no network
     * chosen it only logs and leaves the screen as it is.
     */
    private void inputPassword() {
        if (currentScanResult == null) {
            LogUtil.d(tag, "inputPassWord()----> currentScannerResult is null");
            return;
        }

        hideAllViews();

        /** 提示2 */
        tvTip2.setText(""+getResources().getString(R.string.wifi_connectTo)+selectedSsid);
        tvTip2.setVisibility(View.VISIBLE);

        /** 取消 */
        cancelButton.setVisibility(View.VISIBLE);

        /** 下一步 */
        nextButton.setText(R.string.wifi_nextSteup);
        nextButton.setVisibility(View.VISIBLE);

        /** 输密码框 */
        passwordEditText.setVisibility(View.VISIBLE);
        passwordEditText.requestFocusFromTouch();
        // Clears any earlier entry so that a retried password starts empty.
        passwordEditText.setText("");
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                password = passwordEditText.getText().toString();
                // Empty input and input shorter than 8 characters get separate toasts and no
                // connect. For example, a 7-character password stops at the second check, while an
                // 8-character one is passed on.
                if (password.isEmpty()) {
                    showToast(R.string.wifi_inputPassword);
                    return;
                }

                if (password.length() < 8) {
                    showToast(R.string.wifi_passWordNumError);
                    return;
                }

                // The outcome comes back through onConnectStateChanged as NetControl reports the
                // attempt.
                netControl.connectWithPassword(currentScanResult, password);
            }
        });
    }

    /**
     * checkCamera is true for WIFI_ERROR_WIFI_NOTCAMERA, so Retry re-runs the gateway check on the
     * current network. It is false for WIFI_TIMEOUT_SEARCH, so Retry starts a new scan.
     */
    private void showConnectFailed(final boolean checkCamera) {
        hideAllViews();

        /** 提示1 */
        tvTip1.setText(R.string.wifi_connectCameraFailed);
        tvTip1.setVisibility(View.VISIBLE);

        /** 提示2 */
        tvTip2.setText(R.string.wifi_reCheckmacWifi);
        tvTip2.setVisibility(View.VISIBLE);

        /** 下一步 */
        nextButton.setVisibility(View.VISIBLE);
        nextButton.setText(R.string.wifi_reTry);

        nextButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (checkCamera) {
                    netControl.checkCameraAddress();
                } else {
                    netControl.startSearching();
                }
            }
        });

        /** 取消 */
        cancelButton.setText(R.string.cancel);
        cancelButton.setVisibility(View.VISIBLE);
    }

    /**
     * Screen for WIFI_SEARCHING: the cancel button, the searching animation and the waiting text.
     */
    private void showSearching() {
        LogUtil.d(tag, "wifiIsScanning");
        hideAllViews();

        /** 取消 */
        cancelButton.setText(R.string.cancel);
        cancelButton.setVisibility(View.VISIBLE);

        /** 滚轮 */
        gifView.setImageResource(R.drawable.searching);
        gifView.setVisibility(View.VISIBLE);
        gifDrawable.start();

        /** 等待连接 */
        tvWaitingToConnect.setText(R.string.wifi_waitingToConnect);
        tvWaitingToConnect.setVisibility(View.VISIBLE);
    }

    private void navigateToTakePhoto() {
        if (navigatedToPhoto) return;
        Intent it = new Intent(this, ActivitySpTakePhoto.class);
        // FLAG_ACTIVITY_FORWARD_RESULT passes the photo screen's result on to whatever started
        // this activity, since this one finishes right away.
        it.setFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT);
        startActivity(it);

        CameraManager.getInstance().finishConnecting();
        CameraManager.getInstance().removeListener(netControl);
        netControl.unregisterReceiver();
        finish();
        // Once set, the check at the top ignores any further WIFI_CONNECTEDCAMERA reports.
        navigatedToPhoto = true;
    }

    private void showConnectingCamera() {
        LogUtil.d(tag, "connectingCamera");
        hideAllViews();

        /** 取消 */
        cancelButton.setText(R.string.cancel);
        cancelButton.setVisibility(View.VISIBLE);

        /** 滚轮 */
        gifView.setImageResource(R.drawable.connecting);
        gifView.setVisibility(View.VISIBLE);
        gifDrawable.start();

        /** 等待相机回应 */
        tvWaitingToConnect.setText(String.format(getResources().getString(R.string.wifi_waitingToCameraResponse), selectedSsid));
        tvWaitingToConnect.setVisibility(View.VISIBLE);
    }

    private void showPasswordError() {
        LogUtil.d(tag, "passWordError");
        showToast(R.string.wifi_passWordError);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Keeps the picked network so inputPassword can reuse it if NetControl asks for a
        // password.
        currentScanResult = wifiListAdapter.getItem(position);
        selectedSsid = currentScanResult.SSID;

        netControl.connectToScanResult(currentScanResult);
    }

    @Override
    public void onWifiListChanged(List<ScanResult> scanResults) {
        hideAllViews();

        /** 提示2 */
        tvTip2.setText(R.string.wifi_ChooseWifiMac);
        tvTip2.setVisibility(View.VISIBLE);

        /** 条件列表 */
        macList.setVisibility(View.VISIBLE);

        /** 取消按钮 */
        cancelButton.setVisibility(View.VISIBLE);

        // Copies into the adapter's own list instead of replacing it, then tells the adapter to
        // redraw.
        this.scanResults.clear();
        this.scanResults.addAll(scanResults);
        wifiListAdapter.notifyDataSetChanged();
    }

    @Override
    public void onConnectStateChanged(NetControl.CONNSTATE connstate) {
        LogUtil.d(tag, "connectStateChange--->" + connstate.name());
        // WIFI_TIMEOUT_SCANNER and WIFI_CONNECTEDWIFI fall to default and leave the screen
        // unchanged.
        switch (connstate) {
            // 状态为密码出错，就提示密码出错
            case WIFI_ERROR_PASSWORD:
                showPasswordError();
                break;

            // 没有保存密码时，显示输入密码的界面
            case WIFI_ERROR_PASSWORD_NOTSAVE:
                // NetControl also sends this state when the supplicant disconnects during a
                // connect attempt, so a failed connection also leads back to password entry.
                inputPassword();
                break;

            // 状态为连接的不是相机，就显示连接相机失败的界面
            case WIFI_ERROR_WIFI_NOTCAMERA:
                showConnectFailed(true);
                break;

            // 状态为扫描时间超时，就显示连接相机失败的界面
            case WIFI_TIMEOUT_SEARCH:
                showConnectFailed(false);
                break;

            // 状态为开始扫描时，显示扫描界面
            case WIFI_SEARCHING:
                showSearching();
                break;

            // 状态为正在连接，显示等待相机回应
            case WIFI_CONNECTING:
                showConnectingCamera();
                break;

            // 状态为连接上相机了，就跳转页面
            case WIFI_CONNECTEDCAMERA:
                navigateToTakePhoto();
                break;
            default:
                break;
        }
    }

}
