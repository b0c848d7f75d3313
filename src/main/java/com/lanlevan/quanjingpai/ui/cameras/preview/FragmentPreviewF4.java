/*
 * Drives the live preview screen for an F4 camera. onCreate registers this fragment as the
 * listener of the shared CameraSettings instance and starts connecting to the Bluetooth device
 * passed in the host activity's intent. The connected flag changes only in the onCameraConnected
 * and onCameraDisconnected callbacks, and the photo, record and mode-switch commands refuse to
 * run, with a toast, until it is true. Each network label change (mobile, named network or none)
 * and each return from the system Wi-Fi settings screen reruns refreshCameraViews. That method
 * shows the camera menus and starts preview only when NetControl's current camera has the F4
 * device index.
 */
package com.lanlevan.quanjingpai.ui.cameras.preview;

import android.annotation.TargetApi;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.lanlevan.quanjingpai.R;
import com.lanlevan.quanjingpai.hardware.camera.ICamera.CameraState;
import com.lanlevan.quanjingpai.hardware.camera.ICamera.CaptureMode;
import com.lanlevan.quanjingpai.ui.cameras.f4Camera.control.CameraSettings;
import com.lanlevan.quanjingpai.ui.cameras.f4Camera.listener.CameraStateListener;
import com.lanlevan.quanjingpai.ui.connect.NetControl;
import com.lanlevan.sp.SpSdk;
import com.lanlevan.sp.hardware.ICamera;
import com.lanlevan.sp.hardware.camera.F4Camera;
import com.lanlevan.sp.m.Protocol;

import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

/**
 * 实时预览F4相机
 */
@EFragment(R.layout.fragment_preview_f4)
@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
public class FragmentPreviewF4 extends FragmentPreview implements CameraStateListener {

    /**
     * Request code for the Wi-Fi settings screen, so onActivityResult can tell its return apart
     * from other results.
     */
    public static final int REQUEST_WIFI_SETTINGS = 1001;
    /**
     * Intent extra key under which the host activity supplies the BluetoothDevice that onCreate
     * connects to.
     */
    public static final String EXTRA_DEVICE = "DEVICE";
    /**
     * Set in onCreate; every camera command on this screen goes through it.
     */
    private CameraSettings cameraSettings;
    /**
     * Gate for the capture commands: false until the camera listener reports a connection, and
     * false again after a disconnect.
     */
    boolean connected = false;

    @ViewById(R.id.cur_net)
    TextView curNetText;

    @ViewById(R.id.tv_preview_not_support)
    TextView notSupportText;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        cameraSettings = CameraSettings.getInstance();
        // The listener is set before connect so that connection callbacks raised by connect
        // already reach this fragment.
        cameraSettings.setListener(this);
        // getParcelableExtra returns null when the intent has no such extra, and connect then
        // receives that null.
        BluetoothDevice device = getActivity().getIntent().getParcelableExtra(EXTRA_DEVICE);
        cameraSettings.connect(getActivity(), device);

    }


    @Override
    protected void refreshCameraViews() {
        super.refreshCameraViews();
        // Views are re-enabled on every refresh, and the branch below only decides which camera
        // controls are visible.
        setViewsEnabled(true);

        // The MAC info block is hidden in both branches.
        findViewById(R.id.rl_macInfo).setVisibility(View.INVISIBLE);


        // Connected here means that NetControl reports an F4 as the current camera, which is
        // separate from the connected field set by the listener callbacks.
        if (isF4Connected()) {
            findViewById(R.id.ltb_mode).setVisibility(View.VISIBLE);


            showCameraMenus(true);

            startLivePreview();
        } else {
            findViewById(R.id.menu_settingMenu).setVisibility(View.INVISIBLE);
            findViewById(R.id.ltb_mode).setVisibility(View.INVISIBLE);

            showCameraMenus(false);
            Log.e(getLogTag(), "相机网络未连接或 不是F4相机");
        }
    }


    @Override
    void showNotSupported() {
        showToast(R.string.not_support);
    }

    @Override
    public boolean isPreviewSupported() {
        return true;
    }

    @Override
    protected void showMobileNet() {
        super.showMobileNet();
        // Fills the net_current format string with the mobile-network label, then refreshes,
        // because the camera network may have changed.
        curNetText.setText(String.format(getString(R.string.net_current), getString(R.string.net_mobile)));

        refreshCameraViews();
    }

    @Override
    protected void showNetName(String netName) {
        super.showNetName(netName);
        curNetText.setText(String.format(getString(R.string.net_current), netName));
        refreshCameraViews();
    }

    @Override
    protected void showNoNet() {
        super.showNoNet();
        curNetText.setText(String.format(getString(R.string.net_current), getString(R.string.net_none)));

        refreshCameraViews();
    }

    public boolean isF4Connected() {
        ICamera current = NetControl.getInstance().getCurrentCamera();
        // An F4 is recognised by its device index alone; a null current camera counts as not
        // connected.
        if (current != null && current.getDeviceIndex() == F4Camera.get().getDeviceIndex()) {
            return true;
        }
        return false;
    }

    @Override
    protected void onNetStatusChanged(boolean connected) {

    }

    @Override
    protected void onCameraStatusChanged(boolean available) {
    }

    @Override
    void onWbChanged(Protocol.WIFI_APP_WB wb) {

    }

    @Override
    void onIsoChanged(Protocol.WIFI_APP_ISO iso) {

    }

    @Click(R.id.ltb_switchNet)
    void openWifiSettings() {
        // The result comes back through onActivityResult under REQUEST_WIFI_SETTINGS, which then
        // refreshes the views.
        startActivityForResult(new Intent(Settings.ACTION_WIFI_SETTINGS), REQUEST_WIFI_SETTINGS);
    }

    @Override
    protected void onPreviewStateChanged(int state) {

    }

    @Override
    protected void switchCaptureMode(CaptureMode mode) {
        // A tap while the Bluetooth link is still pending only shows the connecting toast and
        // leaves the capture mode unchanged.
        if (!connected) {
            showToast(R.string.f4_isConnecting);
            return;
        }

        if (mode == CaptureMode.RECORD) {
            // RECORD sends mode 0 and PIC sends mode 1. Any other mode sends no command but still
            // reaches setCaptureMode.
            cameraSettings.setMode(0);
        } else if (mode == CaptureMode.PIC) {
            cameraSettings.setMode(1);
        }
        setCaptureMode(mode);
    }


    @Override
    protected void takePhoto() {
        if (!connected) {
            showToast(R.string.f4_isConnecting);
            return;
        }

        // The state is TAKEPHOTO only while cameraSettings.takePhoto runs, and goes back to IDLE
        // as soon as that call returns.
        cameraState = CameraState.TAKEPHOTO;
        //执行拍照指令
        cameraSettings.takePhoto();
        showToast(R.string.takePhotoFinish);
        cameraState = CameraState.IDLE;
    }

    @Override
    protected void startVideoRecord() {
        if (!connected) {
            showToast(R.string.f4_isConnecting);
            return;
        }

        cameraSettings.startRecord();

        //开始计时
        viewTimer.init();
        // The timer is reset before it starts, so each recording counts from zero.
        viewTimer.start();
        viewTimer.setVisibility(View.VISIBLE);
        //改变状态
        cameraState = CameraState.RECORD;
    }

    @Override
    protected void stopVideoRecord() {
        if (!connected) {
            showToast(R.string.f4_isConnecting);
            return;
        }

        cameraSettings.stopRecord();//停止录像
        showToast(R.string.recordVideoFinish);
        //暂停录像计时
        viewTimer.stop();
        // The timer is hidden with GONE, so it frees its layout space until the next recording.
        viewTimer.setVisibility(View.GONE);
        //改变状态
        cameraState = CameraState.IDLE;
        showToast(R.string.recordVideoFinish);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The camera settings are released here, as onCreate connected them, and not with the
        // view, which the back stack rebuilds without onCreate. Then the SDK camera is exited.
        cameraSettings.release();
        SpSdk.getInstance().exitCamera();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Returning from Wi-Fi settings re-checks whether the F4 is now the current camera.
        if (requestCode == REQUEST_WIFI_SETTINGS) {
            refreshCameraViews();
        }
    }


    @Override
    public void onCameraReady() {

    }

    @Override
    public void onCameraConnected() {
        connected = true;

    }

    @Override
    public void onCameraDisconnected() {
        connected = false;
    }

    @Override
    public void onCameraInfo(String s) {

    }

    @Override
    public void onCameraEvent(int i) {

    }

    @Override
    public void onCameraPaused() {
        super.onCameraPaused();
    }
}
