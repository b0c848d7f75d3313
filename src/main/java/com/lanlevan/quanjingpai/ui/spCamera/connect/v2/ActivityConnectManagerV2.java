/*
 * A guided connection screen for the camera's Wi-Fi: a ViewPager holds six step pages, and each
 * page calls goToStep to move the pager or close the screen. NetControl runs the connection and
 * reports back through onConnectStateChanged. A non-camera network sends the user to the not-found
 * page. A confirmed camera connection opens the photo screen once and closes this one. Whether the
 * camera is connected, and its SSID, are stored in AppCameraSettings when the screen opens already
 * on camera Wi-Fi and whenever the choose-Wi-Fi step is entered. finish unregisters the listener
 * and clears CameraManager on every exit.
 */
package com.lanlevan.quanjingpai.ui.spCamera.connect.v2;

import android.content.Intent;
import android.net.wifi.ScanResult;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;

import com.lanlevan.quanjingpai.R;
import com.lanlevan.quanjingpai.application.AppCameraSettings;
import com.lanlevan.module.libs.LogUtil;
import com.lanlevan.quanjingpai.ui.ActivityBase;
import com.lanlevan.quanjingpai.ui.spCamera.ActivitySpTakePhoto;
import com.lanlevan.quanjingpai.ui.spCamera.CameraManager;
import com.lanlevan.quanjingpai.ui.spCamera.connect.NetControl;

import java.util.ArrayList;
import java.util.List;

public class ActivityConnectManagerV2 extends ActivityBase implements NetControl.ConnectStateListener, ConnectFlowNavigator {

    private static final String TAG = ActivityConnectManagerV2.class.getSimpleName();
    /**
     * Keywords handed to NetControl in onCreateContent; the array is static, so every instance
     * passes the same values.
     */
    private static String[] ssidKeywords = new String[]{
            "sphere"};

    private NetControl netControl;
    private ViewPager pager;
    /**
     * List order defines the step numbers used by goToStep and onConnectStateChanged, so inserting
     * or reordering pages shifts every step index; position 3 must stay the connecting page.
     */
    private List<Fragment> fragments = new ArrayList<>();
    /**
     * Set on the first WIFI_CONNECTEDCAMERA event so repeated events start ActivitySpTakePhoto
     * only once.
     */
    private boolean photoLaunched;
    /**
     * Kept outside the list as well so goToStep(3) can refresh its text directly.
     */
    private FragmentConnectConnecting connectingFragment;


    @Override
    protected void onCreateContent(Bundle savedInstanceState) {
        super.onCreateContent(savedInstanceState);
        setTitleBarVisible(false);
        setContentView(R.layout.activity_connect_manager_v2);
        // The listener registered here is removed again in finish.
        netControl = new NetControl(this);
        netControl.setListener(this);
        netControl.addSsidKeywords(ssidKeywords);
        pager = (ViewPager) findViewById(R.id.viewPager);
        connectingFragment=new FragmentConnectConnecting(this);
        fragments.add(new FragmentConnectOpenCamera(this));
        fragments.add(new FragmentConnectOpenWifi(this));
        fragments.add(new FragmentConnectChooseWifi(this));
        fragments.add(connectingFragment);
        fragments.add(new FragmentConnectNotFind(this));
        fragments.add(new FragmentConnectRestSys(this));
        pager.setAdapter(new FragmentAdapter());
        pager.addOnPageChangeListener(new PageChangeListener());
        // If the phone is already on the camera network, the guide is skipped: the pager opens on
        // the connecting page (3), the camera is asked to respond and the network state is cached;
        // otherwise it starts at page 0.
        if (netControl.isCameraWifiConnected()) {
            pager.setCurrentItem(3);
            netControl.askCameraToRespond();
            cacheConnectedWifi();
        } else {
            pager.setCurrentItem(0);
        }
    }

    /**
     * Records either connected plus the current SSID, or disconnected with the SSID cleared to an
     * empty string.
     */
    private void cacheConnectedWifi() {
        if (netControl.isConnectedToCamera()) {
            AppCameraSettings.setCameraDisconnected(false);
            AppCameraSettings.setCameraSsid(netControl.getWifiManager().getCurrentSsid());
        } else {
            AppCameraSettings.setCameraDisconnected(true);
            AppCameraSettings.setCameraSsid("");
        }
    }

    public NetControl getNetControl() {
        return netControl;
    }

    /**
     * Steps are page indices: 0 open camera, 1 open wifi, 2 choose wifi,
     * 3 connecting, 4 not found, 5 reset system; -1 closes the screen.
     */
    @Override
    public void goToStep(int step) {
        // Steps 0, 1, 4 and 5 only animate the pager. Step 2 also re-caches the Wi-Fi state. Step
        // 3 asks the camera to respond before switching pages and then refreshes the SSID text.
        // Any other value is ignored.
        switch (step) {
            case -1:
                finish();
                break;
            case 0:
                pager.setCurrentItem(step, true);
                break;
            case 1:
                pager.setCurrentItem(step, true);
                break;
            case 2:
                pager.setCurrentItem(step, true);
                cacheConnectedWifi();
                break;
            case 3:
                netControl.askCameraToRespond();
                pager.setCurrentItem(step, true);
                connectingFragment.updateWaitingText();
                break;
            case 4:
                pager.setCurrentItem(step, true);
                break;
            case 5:
                pager.setCurrentItem(step, true);
                break;
        }
    }


    private class PageChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {

        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    }


    /**
     * Serves the prebuilt fragments by position; the count is the list size, six here.
     */
    private class FragmentAdapter extends FragmentPagerAdapter {

        public FragmentAdapter() {
            super(getSupportFragmentManager());
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }
    }

    @Override
    public void onWifiListChanged(List<ScanResult> results) {
    }

    @Override
    public void onConnectStateChanged(NetControl.CONNSTATE state) {
        LogUtil.d(TAG, "connectStateChange--->" + state.name());
        // States other than these two are only logged.
        switch (state) {
            case WIFI_ERROR_WIFI_NOTCAMERA:
                // A network that is not the camera's moves the pager to the not-found page (4).
                pager.setCurrentItem(4, true);
                break;
            case WIFI_CONNECTEDCAMERA:
                launchTakePhoto();
                break;

        }
    }

    /**
     * FLAG_ACTIVITY_FORWARD_RESULT passes this activity's result target on to the photo screen,
     * and finish closes the guide behind it.
     */
    private void launchTakePhoto() {
        if (!photoLaunched) {
            photoLaunched = true;
            Intent it = new Intent(this, ActivitySpTakePhoto.class);
            it.setFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT);
            startActivity(it);
            finish();
        }
    }

    @Override
    public void finish() {
        // Because launchTakePhoto also goes through here, CameraManager is cleared on every exit,
        // including the hand-off to the photo screen.
        super.finish();
        netControl.clearListener(this);
        CameraManager.getInstance().clear();
    }
}
