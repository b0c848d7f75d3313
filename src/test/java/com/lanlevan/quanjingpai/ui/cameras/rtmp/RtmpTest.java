package com.lanlevan.quanjingpai.ui.cameras.rtmp;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.DhcpInfo;
import android.net.wifi.WifiManager;
import android.widget.EditText;

import com.lanlevan.ambarella.AmbaCamera;
import com.lanlevan.ambarella.ConnectCallback;
import com.lanlevan.ambarella.type.RvalCode;
import com.lanlevan.quanjingpai.R;
import com.lanlevan.quanjingpai.TestSupport;
import com.lanlevan.quanjingpai.ui.airkiss.AirkissTest;
import com.lanlevan.stubs.camera.AmbaCameraServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;

/**
 * The older RTMP push screen opens when started directly and, on a connected Twin 360 A (the
 * Ambarella stand-in on the Wi-Fi's DHCP server, 127.0.0.43 here), sets the push address and starts the push.
 */
@RunWith(RobolectricTestRunner.class)
public class RtmpTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private AmbaCameraServer camera;
    /**
     * Set by the connect callback and polled by the wait below.
     */
    private boolean connected;

    @Before
    public void connectCamera() throws Exception {
        camera = AmbaCameraServer.start("127.0.0.43", 7878, 8787, 8989, tmp.newFolder());
        TestSupport.onWifi("Twin_A_TB402-0001");
        DhcpInfo dhcp = new DhcpInfo();
        dhcp.serverAddress = 0x2B00007F;
        shadowOf((WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE)).setDhcpInfo(dhcp);
        AmbaCamera.getInstance().connectDefault(new ConnectCallback() {
            @Override
            public void onConnected() {
                connected = true;
            }

            // A failed connect leaves connected false, so the wait below does not pass.
            @Override
            public void onFailed(RvalCode param) {
            }
        });
        TestSupport.idleUntil(() -> connected);
    }

    @After
    public void stopCamera() throws Exception {
        TestSupport.closeAll();
        AmbaCamera.getInstance().close();
        AirkissTest.awaitCameraWork();
        // Null when start threw in the @Before method.
        if (camera != null) {
            camera.stop();
        }
    }

    @Test
    public void pushGoesToTheTypedAddress() throws Exception {
        ActivityRtmp_ screen = TestSupport.open(ActivityRtmp_.class, new Intent(RuntimeEnvironment.getApplication(), ActivityRtmp_.class));
        ((EditText) screen.findViewById(R.id.et_rtmp_addr)).setText("rtmp://127.0.0.1/live/test");
        screen.findViewById(R.id.btn_push).performClick();
        // The latest toast is compared to a fixed text, so the wait ends only on that exact
        // message.
        TestSupport.idleUntil(() -> "启动推流成功".equals(ShadowToast.getTextOfLatestToast()));
        // The server keeps the pushed address in a private field, read here through reflection.
        Field rtmp = AmbaCameraServer.class.getDeclaredField("rtmp");
        rtmp.setAccessible(true);
        assertEquals("rtmp://127.0.0.1/live/test", rtmp.get(camera));
    }
}
