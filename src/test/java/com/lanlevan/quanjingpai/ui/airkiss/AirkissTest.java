package com.lanlevan.quanjingpai.ui.airkiss;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.DhcpInfo;
import android.net.wifi.WifiManager;
import android.view.View;
import android.widget.EditText;

import com.lanlevan.ambarella.AmbaCamera;
import com.lanlevan.quanjingpai.R;
import com.lanlevan.quanjingpai.TestSupport;
import com.lanlevan.stubs.camera.AmbaCameraServer;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.Map;

/**
 * The older live menu and live push screens open when started directly: the menu leads to the
 * push screen, which sets up the camera on its own network (the Ambarella stand-in on the Wi-Fi's
 * DHCP server, 127.0.0.47 here): station Wi-Fi, push address, restart.
 */
@RunWith(RobolectricTestRunner.class)
public class AirkissTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private AmbaCameraServer camera;

    @After
    public void close() throws Exception {
        TestSupport.closeAll();
        awaitCameraWork();
        AmbaCamera.getInstance().close();
        awaitCameraWork();
        if (camera != null) {
            camera.stop();
        }
    }

    /**
     * Waits until the camera work the screens queued (the session end on destroy, the socket
     * close it leads to) has run, so the next test starts with the connection closed.
     */
    public static void awaitCameraWork() throws Exception {
        for (int i = 0; i < 2; i++) {
            TestSupport.idleUntil(() -> Thread.getAllStackTraces().keySet().stream()
                    .filter(t -> t.getName().equals("amba-camera")).allMatch(t -> t.getState() == Thread.State.WAITING));
        }
    }

    @Test
    public void menuLeadsToThePushScreen() {
        ActivityExtra_ menu = TestSupport.open(ActivityExtra_.class, new Intent(RuntimeEnvironment.getApplication(), ActivityExtra_.class));
        assertEquals(View.GONE, menu.getTitleBar().getVisibility());
        menu.findViewById(R.id.tv_live).performClick();
        assertEquals(ActivityAirkiss_.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    @SuppressWarnings("unchecked")
    public void cameraIsSetUpForTheHotspot() throws Exception {
        camera = AmbaCameraServer.start("127.0.0.47", 7878, 8787, 8989, tmp.newFolder());
        TestSupport.onWifi("Twin_A_TB402-0001");
        DhcpInfo dhcp = new DhcpInfo();
        dhcp.serverAddress = 0x2F00007F;
        shadowOf((WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE)).setDhcpInfo(dhcp);
        ActivityAirkiss_ push = TestSupport.open(ActivityAirkiss_.class, new Intent(RuntimeEnvironment.getApplication(), ActivityAirkiss_.class));
        ((EditText) push.findViewById(R.id.edit_ssid)).setText("home");
        ((EditText) push.findViewById(R.id.edit_password)).setText("12345678");
        ((EditText) push.findViewById(R.id.home_id)).setText("42");
        push.findViewById(R.id.btn_set_wifi).performClick();
        TestSupport.idleUntil(() -> push.findViewById(R.id.btn_start_receive).isEnabled());

        Field wifi = AmbaCameraServer.class.getDeclaredField("wifi");
        wifi.setAccessible(true);
        assertEquals("home", ((Map<String, String>) wifi.get(camera)).get("ESSID"));
        Field rtmp = AmbaCameraServer.class.getDeclaredField("rtmp");
        rtmp.setAccessible(true);
        assertEquals("rtmp://publish.live.example/stream/42", rtmp.get(camera));
        assertTrue(push.findViewById(R.id.btn_start_receive).isEnabled());
    }
}
