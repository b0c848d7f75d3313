package com.lanlevan.quanjingpai.ui.cameras.album;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.DhcpInfo;
import android.net.wifi.WifiManager;
import android.support.v4.view.ViewPager;
import android.widget.GridView;

import com.lanlevan.quanjingpai.R;
import com.lanlevan.quanjingpai.TestSupport;
import com.lanlevan.sp.SpSdk;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.OutputStream;
import java.net.InetSocketAddress;

/**
 * The older camera album opens when started directly and lists the files of the SP camera (a
 * Novatek-style stand-in on the Wi-Fi's DHCP server, 127.0.0.46 here).
 */
@RunWith(RobolectricTestRunner.class)
public class CameraAlbumLegacyTest {

    private HttpServer camera;

    @Before
    public void startCamera() throws Exception {
        camera = HttpServer.create(new InetSocketAddress("127.0.0.46", 80), 0);
        camera.createContext("/", exchange -> {
            // Keeps the digits after cmd=, so "custom=1&cmd=3015" gives "3015"; a query without
            // cmd= is left whole.
            String cmd = exchange.getRequestURI().getRawQuery().replaceAll(".*cmd=(\\d+).*", "$1");
            // Command 3015 gets a listing with one file; every other command gets a status-0 reply
            // that echoes its number.
            byte[] body = (cmd.equals("3015")
                    ? "<LIST><ALLFile><File><NAME>a.JPG</NAME><FPATH>A:\\DCIM\\a.JPG</FPATH><SIZE>9</SIZE>"
                    + "<TIMECODE>1</TIMECODE><TIME>2017/01/02 03:04:05</TIME><ATTR>32</ATTR></File></ALLFile></LIST>"
                    : "<Function><Cmd>" + cmd + "</Cmd><Status>0</Status></Function>").getBytes("UTF-8");
            // The length given is the body's byte count, so the response goes out with a fixed
            // length.
            exchange.sendResponseHeaders(200, body.length);
            OutputStream out = exchange.getResponseBody();
            out.write(body);
            out.close();
        });
        camera.start();
        TestSupport.onWifi("sphere-1234");
        DhcpInfo dhcp = new DhcpInfo();
        dhcp.serverAddress = 0x2E00007F;
        shadowOf((WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE)).setDhcpInfo(dhcp);
        // Leaving first drops any connection an earlier test made, so the reconnect starts from
        // this test's Wi-Fi and DHCP address.
        SpSdk.getInstance().exitCamera();
        SpSdk.getInstance().reConnectCamera();
    }

    @After
    public void stopCamera() throws Exception {
        TestSupport.closeAll();
        SpSdk.getInstance().exitCamera();
        // A delay of 0 stops the server at once, without waiting for open exchanges.
        camera.stop(0);
    }

    @Test
    public void cameraFilesAreListed() throws Exception {
        ActivityCameraAlbum_ screen = TestSupport.open(ActivityCameraAlbum_.class,
                new Intent(RuntimeEnvironment.getApplication(), ActivityCameraAlbum_.class));
        ViewPager pager = (ViewPager) screen.findViewById(R.id.vp);
        // One item in the first grid matches the single file in the 3015 reply.
        TestSupport.idleUntil(() -> pager.getChildCount() > 0 && ((GridView) pager.getChildAt(0)).getCount() == 1);
        assertEquals(screen.getString(R.string.camera_album_title), screen.getTitle().toString());
    }
}
