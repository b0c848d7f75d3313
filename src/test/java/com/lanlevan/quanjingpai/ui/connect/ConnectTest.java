/*
 * Puts the phone on a Wi-Fi named SphereS-1234 whose DHCP server address is set through the shadow
 * WifiManager, then opens the connect screen and checks where it leads. It leads to the preview
 * when something listens on port 80 at that address, and to the retry view otherwise. Teardown
 * closes the screens, disconnects NetControl and closes the listening socket if one was opened.
 */
package com.lanlevan.quanjingpai.ui.connect;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.DhcpInfo;
import android.net.wifi.WifiManager;
import android.view.View;

import com.lanlevan.quanjingpai.R;
import com.lanlevan.quanjingpai.TestSupport;
import com.lanlevan.quanjingpai.ui.cameras.preview.ActivityPreview_;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.InetAddress;
import java.net.ServerSocket;

/**
 * The older connect screen opens when started directly on a camera's Wi-Fi (a Sphere S network
 * whose DHCP server is the camera): it connects and hands over to the preview, or shows "not
 * found" when the camera does not answer.
 */
@RunWith(RobolectricTestRunner.class)
public class ConnectTest {

    /**
     * Only answeringCameraLeadsToThePreview opens it, hence the null check in close.
     */
    private ServerSocket camera;

    @After
    public void close() throws Exception {
        TestSupport.closeAll();
        NetControl.getInstance().disconnect();
        if (camera != null) {
            camera.close();
        }
    }

    /**
     * DhcpInfo keeps the address as an int whose lowest byte is the first part of the dotted
     * address.
     */
    private static void onCameraWifi(int dhcpServer) throws Exception {
        TestSupport.onWifi("SphereS-1234");
        DhcpInfo dhcp = new DhcpInfo();
        dhcp.serverAddress = dhcpServer;
        shadowOf((WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE)).setDhcpInfo(dhcp);
    }

    @Test
    public void answeringCameraLeadsToThePreview() throws Exception {
        camera = new ServerSocket(80, 1, InetAddress.getByName("127.0.0.44"));
        onCameraWifi(0x2C00007F);
        ActivityConnectManagerV2_ screen = TestSupport.open(ActivityConnectManagerV2_.class,
                new Intent(RuntimeEnvironment.getApplication(), ActivityConnectManagerV2_.class));
        TestSupport.idleUntil(screen::isFinishing);
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(ActivityPreview_.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void silentCameraShowsNotFound() throws Exception {
        onCameraWifi(0x2D00007F);
        ActivityConnectManagerV2_ screen = TestSupport.open(ActivityConnectManagerV2_.class,
                new Intent(RuntimeEnvironment.getApplication(), ActivityConnectManagerV2_.class));
        // tv_retry may be absent until the failure view is built, so the wait checks that it
        // exists before its visibility is read.
        TestSupport.idleUntil(() -> screen.findViewById(R.id.tv_retry) != null);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.tv_retry).getVisibility());
    }
}
