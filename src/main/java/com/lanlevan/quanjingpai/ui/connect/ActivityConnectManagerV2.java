/*
 * Hosts the camera connection flow, swapping a connecting screen and a not-found screen in one
 * container as NetControl reports Wi-Fi state. It registers with the NetControl singleton in
 * initViews and unregisters in onDestroy. Fragments report back through ConnectActionListener step
 * codes: -1 closes, 2 shows connecting and 3 shows not found. When a camera connects it opens
 * ActivityPreview_ and finishes, and the navigating flag stops onDestroy from disconnecting in
 * that case.
 */
package com.lanlevan.quanjingpai.ui.connect;

import android.support.v4.app.FragmentManager;

import com.lanlevan.quanjingpai.R;
import com.lanlevan.quanjingpai.hardware.camera.ICamera;
import com.lanlevan.module.libs.LogUtil;
import com.lanlevan.quanjingpai.ui.ActivityBase;
import com.lanlevan.quanjingpai.ui.cameras.preview.ActivityPreview_;

import org.androidannotations.annotations.EActivity;

@EActivity(R.layout.activity_connect_manager_v2)
public class ActivityConnectManagerV2 extends ActivityBase implements NetControl.ConnectStateListener, ConnectActionListener {

    private static final String TAG = ActivityConnectManagerV2.class.getSimpleName();
    private FragmentManager fragmentManager;
    private FragmentConnectConnecting connectingFragment;
    private FragmentConnectNotFind notFoundFragment;
    private NetControl netControl;
    /**
     * Set just before leaving for the preview, so that onDestroy keeps the camera connection open.
     */
    private boolean navigating = false;
    /**
     * Set in onDestroy. A connection callback that arrives after that point does not start the
     * preview.
     */
    private boolean destroyed = false;

    @Override
    protected void initViews() {
        setTitleBarVisible(false);
        fragmentManager = getSupportFragmentManager();
        netControl = NetControl.getInstance();
        netControl.addListener(this);

        // Both fragments are created once and reused by every replace call, and each keeps this
        // activity as its listener.
        connectingFragment = new FragmentConnectConnecting_().setListener(this);
        notFoundFragment = new FragmentConnectNotFind_().setListener(this);

        // If the phone is already on a camera network, the connecting screen appears at once.
        // Otherwise the container stays empty until a state callback arrives.
        if (netControl.isCameraWifi()){
            onStepChanged(2);
        }
    }

    @Override
    public void onCameraSelected(ICamera camera) {

    }

    @Override
    public void onStepChanged(int step) {
        LogUtil.d(TAG, "connectActionChangeListener--->" + step);
        switch (step) {
            case -1:
                finish();
                break;
            case 2:
                fragmentManager.beginTransaction().replace(R.id.fl_container, connectingFragment).commit();
                break;
            case 3:
                fragmentManager.beginTransaction().replace(R.id.fl_container, notFoundFragment).commit();
                break;
            default:
                break;
        }
    }

    @Override
    public void onConnectStateChanged(NetControl.ConnectCameraState connectCameraState) {
        LogUtil.d(TAG, "connectStateChange--->" + connectCameraState.name());
        switch (connectCameraState) {
            case WIFI_CONNECTING:
                onStepChanged(2);
                break;
            case WIFI_CONNECT_CAMERA_FAILED:
                onStepChanged(3);
                break;
            // Shows the same fragment as step 3, but directly rather than through onStepChanged.
            case WIFI_ERROR_WIFI_NOT_CAMERA:
                fragmentManager.beginTransaction().replace(R.id.fl_container, notFoundFragment).commit();
                break;
            default:
                break;
        }
    }

    @Override
    public void onCameraConnected(ICamera camera) {
        LogUtil.i(TAG, "链接成功:" + camera.getDeviceInfo());
        if (!destroyed) {
            navigating = true;
            ActivityPreview_.intentBuilder(this).start();
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        // Leaving this screen in any way other than a successful connection drops the camera link.
        if (!navigating) {
            NetControl.getInstance().disconnect();
        }
        destroyed = true;
        netControl.removeListener(this);
        super.onDestroy();
    }
}
