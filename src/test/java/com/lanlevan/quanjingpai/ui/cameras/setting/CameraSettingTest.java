package com.lanlevan.quanjingpai.ui.cameras.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.DhcpInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.widget.TextView;

import com.lanlevan.novatek.NovatekSettings;
import com.lanlevan.quanjingpai.R;
import com.lanlevan.quanjingpai.TestSupport;
import com.lanlevan.quanjingpai.ui.connect.NetControl;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.net.InetAddress;
import java.net.ServerSocket;

/**
 * The older camera settings screens open when started directly: without a camera they close; on
 * a Sphere S network whose camera answers (a socket on the DHCP server address) they show the
 * Novatek settings page and its Wi-Fi page.
 */
@RunWith(RobolectricTestRunner.class)
public class CameraSettingTest {

    private ServerSocket camera;

    @After
    public void closeCamera() throws Exception {
        TestSupport.closeAll();
        NetControl.getInstance().disconnect();
        if (camera != null) {
            camera.close();
        }
    }

    /** Joins the camera's network and connects the older screens' NetControl to it. */
    private void connectSphereS() throws Exception {
        TestSupport.onWifi("SphereS-1234");
        camera = new ServerSocket(80, 1, InetAddress.getByName("127.0.0.42"));
        DhcpInfo dhcp = new DhcpInfo();
        dhcp.serverAddress = 0x2A00007F;
        shadowOf((WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE)).setDhcpInfo(dhcp);
        NetControl.getInstance().connect(RuntimeEnvironment.getApplication());
        TestSupport.idleUntil(() -> NetControl.getInstance().getCamera() != null);
    }

    @Test
    public void withoutCameraTheScreenCloses() {
        ActivityCameraSetting_ screen = TestSupport.open(ActivityCameraSetting_.class,
                new Intent(RuntimeEnvironment.getApplication(), ActivityCameraSetting_.class));
        assertTrue(screen.isFinishing());
    }

    @Test
    public void sphereSShowsTheNovatekPages() throws Exception {
        connectSphereS();
        NovatekSettings.getInstance().putInt(8023, 1);
        ActivityCameraSetting_ settings = TestSupport.open(ActivityCameraSetting_.class,
                new Intent(RuntimeEnvironment.getApplication(), ActivityCameraSetting_.class));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("DETU Sphere S", ((TextView) settings.findViewById(R.id.camerasetting_cameraVersion).findViewById(R.id.tv_right)).getText().toString());
        assertTrue(((android.widget.Switch) settings.findViewById(R.id.camerasetting_videotape)).isChecked());

        ActivityCameraWifiSetting_ wifi = TestSupport.open(ActivityCameraWifiSetting_.class,
                new Intent(RuntimeEnvironment.getApplication(), ActivityCameraWifiSetting_.class));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("S-1234", ((TextView) wifi.findViewById(R.id.camerasetting_wifi_name)).getText().toString());
        ((TextView) wifi.findViewById(R.id.camerasetting_wifi_password)).setText("123");
        wifi.findViewById(R.id.camerasetting_wifi_ok).performClick();
        assertEquals(wifi.getString(R.string.camerasetting_wifi_password_tip), ShadowToast.getTextOfLatestToast());
    }
}
