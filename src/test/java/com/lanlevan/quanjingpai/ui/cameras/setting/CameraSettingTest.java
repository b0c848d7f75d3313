package com.lanlevan.quanjingpai.ui.cameras.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.DhcpInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lanlevan.novatek.NovatekSettings;
import com.lanlevan.quanjingpai.R;
import com.lanlevan.quanjingpai.TestSupport;
import com.lanlevan.quanjingpai.application.CameraSettings;
import com.lanlevan.quanjingpai.ui.connect.NetControl;
import com.lanlevan.sp.SpSdk;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The older camera settings screens open when started directly: without a camera they close; on
 * a Sphere S network whose camera answers (a socket on the DHCP server address) they show the
 * Novatek settings page and its Wi-Fi page. The SP settings page sends a pick to the camera.
 */
@RunWith(RobolectricTestRunner.class)
public class CameraSettingTest {

    /**
     * Set only by connectSphereS, so it stays null in tests that do not call it.
     */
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
        // A plain listening socket with a backlog of 1: connections complete through the backlog,
        // and it never sends anything.
        camera = new ServerSocket(80, 1, InetAddress.getByName("127.0.0.42"));
        DhcpInfo dhcp = new DhcpInfo();
        dhcp.serverAddress = 0x2A00007F;
        shadowOf((WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE)).setDhcpInfo(dhcp);
        NetControl.getInstance().connect(RuntimeEnvironment.getApplication());
        // The screens open only after NetControl holds a camera.
        TestSupport.idleUntil(() -> NetControl.getInstance().getCamera() != null);
    }

    @Test
    public void withoutCameraTheScreenCloses() {
        ActivityCameraSetting_ screen = TestSupport.open(ActivityCameraSetting_.class,
                new Intent(RuntimeEnvironment.getApplication(), ActivityCameraSetting_.class));
        // Without a NetControl camera the screen must already be finishing once setup returns.
        assertTrue(screen.isFinishing());
    }

    @Test
    public void sphereSShowsTheNovatekPages() throws Exception {
        connectSphereS();
        // Stored before the screen opens, so its first read already sees the value.
        NovatekSettings.getInstance().putInt(8023, 1);
        ActivityCameraSetting_ settings = TestSupport.open(ActivityCameraSetting_.class,
                new Intent(RuntimeEnvironment.getApplication(), ActivityCameraSetting_.class));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("DETU Sphere S", ((TextView) settings.findViewById(R.id.camerasetting_cameraVersion).findViewById(R.id.tv_right)).getText().toString());
        assertTrue(((android.widget.Switch) settings.findViewById(R.id.camerasetting_videotape)).isChecked());

        ActivityCameraWifiSetting_ wifi = TestSupport.open(ActivityCameraWifiSetting_.class,
                new Intent(RuntimeEnvironment.getApplication(), ActivityCameraWifiSetting_.class));
        shadowOf(Looper.getMainLooper()).idle();
        // The name field must read "S-1234" for the joined SSID "SphereS-1234".
        assertEquals("S-1234", ((TextView) wifi.findViewById(R.id.camerasetting_wifi_name)).getText().toString());
        ((TextView) wifi.findViewById(R.id.camerasetting_wifi_password)).setText("123");
        // A three-character password must bring up the password tip toast.
        wifi.findViewById(R.id.camerasetting_wifi_ok).performClick();
        assertEquals(wifi.getString(R.string.camerasetting_wifi_password_tip), ShadowToast.getTextOfLatestToast());
    }

    /** A live view size picked on the SP page goes to the camera, and its row shows it. */
    @Test
    public void sphereLiveViewSizeIsSentToTheCamera() throws Exception {
        List<String> requests = new CopyOnWriteArrayList<>();
        HttpServer sphere = sphere(requests);
        try {
            FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
            host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, FragmentSettingSphere_.builder().build()).commitNow();

            // Opens the choice dialog; the third row (index 2) of the latest dialog's list is then
            // picked, the same 2 that appears as par=2 in the expected request.
            host.findViewById(R.id.camerasetting_videolivesize).performClick();
            ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(R.id.ll_choose_list)).getChildAt(2).performClick();
            TextView size = host.findViewById(R.id.camerasetting_videolivesize).findViewById(R.id.tv_right);
            // The row's text changes after the pick, so the test polls until it reads 640×320.
            TestSupport.idleUntil(() -> "640×320".equals(size.getText().toString()));
            // The whole raw query must match, with its parameters in this order.
            assertTrue(requests.contains("custom=1&cmd=2010&par=2"));
        } finally {
            SpSdk.getInstance().exitCamera();
            sphere.stop(0);
        }
    }

    /** The SP page's burst switch goes to the camera, and the page keeps the camera's answer. */
    @Test
    public void sphereBurstSwitchIsSentToTheCamera() throws Exception {
        List<String> requests = new CopyOnWriteArrayList<>();
        HttpServer sphere = sphere(requests);
        try {
            FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
            host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, FragmentSettingSphere_.builder().build()).commitNow();

            host.findViewById(R.id.camerasetting_continuousshot).performClick();
            // Polls the application's CameraSettings, a different class from the F4 CameraSettings
            // in the preview tests, until burst reads on.
            TestSupport.idleUntil(CameraSettings::isBurstCaptureOn);
            // The press must have reached the camera as command 1004 with par=1.
            assertTrue(requests.contains("custom=1&cmd=1004&par=1"));
        } finally {
            SpSdk.getInstance().exitCamera();
            sphere.stop(0);
        }
    }

    /** A Sphere camera on 127.0.0.1:80 that records each request, with the SDK connected to it. */
    private static HttpServer sphere(List<String> requests) throws Exception {
        // Binds loopback port 80, so each caller stops it in a finally block before the next test
        // binds again.
        HttpServer sphere = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 80), 0);
        sphere.createContext("/", exchange -> {
            String query = exchange.getRequestURI().getRawQuery();
            // The whole raw query is kept, so the assertions can check the command and its
            // parameters together.
            requests.add(query);
            // Echoes the command with status 0, so "custom=1&cmd=1004&par=1" gives Cmd 1004.
            byte[] body = ("<Function><Cmd>" + query.replaceAll(".*cmd=(\\d+).*", "$1") + "</Cmd><Status>0</Status></Function>").getBytes("UTF-8");
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        sphere.start();
        TestSupport.onWifi("sphere-1234");
        // The SDK is a singleton: one made by an earlier test holds that test's application.
        java.lang.reflect.Field instance = SpSdk.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        // Leaves any camera first, then connects the instance just made.
        SpSdk.getInstance().exitCamera();
        SpSdk.getInstance().reConnectCamera();
        return sphere;
    }
}
