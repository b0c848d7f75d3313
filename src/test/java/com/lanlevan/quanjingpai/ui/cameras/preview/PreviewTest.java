/*
 * Hosts the F4 and Sphere S preview fragments in a bare FragmentActivity, each added with
 * commitNow so its views can be found at once. The F4 tests join the F4's Wi-Fi and either give no
 * Bluetooth device, expecting the connecting toast, or hand the page a shadow device whose GATT
 * link the test drives to connected before pushing and popping the back stack. The Sphere S tests
 * start an HTTP camera with sphereS, which records each command, then set values in the
 * NovatekSettings singleton and press the shutter. They watch the commands, the toasts and the
 * shutter's enabled state on the paused main looper, and each ends by disconnecting NetControl and
 * stopping the server.
 */
package com.lanlevan.quanjingpai.ui.cameras.preview;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.TextView;

import com.lanlevan.novatek.NovatekSettings;
import com.lanlevan.novatek.protocol.ProtocolConfig;
import com.lanlevan.quanjingpai.R;
import com.lanlevan.quanjingpai.TestSupport;
import com.lanlevan.quanjingpai.hardware.camera.ICamera.CaptureMode;
import com.lanlevan.quanjingpai.ui.cameras.f4Camera.control.CameraSettings;
import com.lanlevan.quanjingpai.ui.connect.NetControl;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowToast;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.time.Duration;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The older F4 preview page opens on the F4's Wi-Fi: it shows the network and the camera menus,
 * and refuses the shutter while the camera's Bluetooth link is down. The Sphere S page sends its
 * shutter to the camera (a Novatek-style stand-in on the Wi-Fi's DHCP server).
 */
@RunWith(RobolectricTestRunner.class)
public class PreviewTest {

    @Test
    public void f4PageShowsTheNetworkAndWaitsForTheCamera() throws Exception {
        TestSupport.onWifi("f4-0001");
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        FragmentPreviewF4 page = FragmentPreviewF4_.builder().build();
        // commitNow attaches the page synchronously, so its views exist before the idle below.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();
        // Runs anything the page posted while starting, before the checks read its views.
        shadowOf(Looper.getMainLooper()).idle();

        // The expected text is net_current formatted with the SSID joined above.
        assertEquals(host.getString(R.string.net_current, "f4-0001"), ((TextView) host.findViewById(R.id.cur_net)).getText().toString());
        assertEquals(View.VISIBLE, host.findViewById(R.id.ltb_mode).getVisibility());
        host.findViewById(R.id.iv_takePhoto).performClick();
        // No device was given, so the shutter only raises the connecting toast.
        assertEquals(host.getString(R.string.f4_isConnecting), ShadowToast.getTextOfLatestToast());
    }

    /** Back from the back stack, with its view rebuilt, the page still drives the camera's link. */
    @Test
    public void f4ShutterReachesTheCameraAfterTheBackStack() throws Exception {
        TestSupport.onWifi("f4-0001");
        BluetoothDevice device = ShadowBluetoothDevice.newInstance("00:11:22:33:44:55");
        // The device rides in the host's intent under EXTRA_DEVICE for the page to read.
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class,
                new Intent().putExtra(FragmentPreviewF4.EXTRA_DEVICE, device)).setup().get();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, FragmentPreviewF4_.builder().build()).commitNow();
        // The page must have opened a GATT link to the device while starting; get(0) throws if it
        // did not.
        BluetoothGatt gatt = shadowOf(device).getBluetoothGatts().get(0);
        // The UUIDs are random: the test supplies one primary service with one writable
        // characteristic and names no fixed UUID.
        BluetoothGattService service = new BluetoothGattService(UUID.randomUUID(), BluetoothGattService.SERVICE_TYPE_PRIMARY);
        service.addCharacteristic(new BluetoothGattCharacteristic(UUID.randomUUID(),
                BluetoothGattCharacteristic.PROPERTY_WRITE, BluetoothGattCharacteristic.PERMISSION_WRITE));
        shadowOf(gatt).addDiscoverableService(service);
        // Reports the link as connected through the page's own GATT callback.
        shadowOf(gatt).getGattCallback().onConnectionStateChange(gatt, BluetoothGatt.GATT_SUCCESS, BluetoothProfile.STATE_CONNECTED);
        shadowOf(Looper.getMainLooper()).idle();

        // Replacing the page and adding that change to the back stack destroys its view; popping
        // it rebuilds the view, so the shutter clicked below is a new view.
        host.getSupportFragmentManager().beginTransaction().replace(android.R.id.content, new Fragment()).addToBackStack(null).commit();
        host.getSupportFragmentManager().executePendingTransactions();
        host.getSupportFragmentManager().popBackStackImmediate();
        host.findViewById(R.id.iv_takePhoto).performClick();
        // The write must land on the GATT opened before the back stack, as the command byte
        // followed by 0.
        assertArrayEquals(new byte[]{CameraSettings.CMD_TAKE_PHOTO, 0}, shadowOf(gatt).getLatestWrittenBytes());
    }

    /** With the camera's photo delay set, the shutter still has the camera take the photo. */
    @Test
    public void sphereSShutterCapturesWithTheCamerasDelaySet() throws Exception {
        // A copy-on-write list, because the server's handler thread adds commands while the test
        // thread reads them.
        List<String> commands = new CopyOnWriteArrayList<>();
        HttpServer camera = sphereS(commands);
        try {
            // a card in the camera, and its 3 s photo delay
            NovatekSettings.getInstance().putInt(3024, 1);
            NovatekSettings.getInstance().putInt(9000, 1);
            FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
            host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, FragmentPreviewSphereS_.builder().build()).commitNow();

            host.findViewById(R.id.iv_takePhoto).performClick();
            // Passes only once both the 1001 command has reached the camera and the finish toast
            // is the latest, whichever comes first.
            TestSupport.idleUntil(() -> commands.contains("1001") && host.getString(R.string.takePhotoFinish).equals(ShadowToast.getTextOfLatestToast()));
            // Advances the paused looper's clock by two seconds and runs the tasks that fall due,
            // after which the shutter must be enabled.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
            assertTrue(host.findViewById(R.id.iv_takePhoto).isEnabled());
        } finally {
            // Runs even when an assertion fails, so the next test finds NetControl disconnected
            // and port 80 free.
            NetControl.getInstance().disconnect();
            camera.stop(0);
        }
    }

    /** The photo's reply does not hold the screen: the shutter comes back two seconds after the press. */
    @Test
    public void sphereSShutterComesBackWithoutHoldingTheScreen() throws Exception {
        HttpServer camera = sphereS(new CopyOnWriteArrayList<>());
        try {
            NovatekSettings.getInstance().putInt(3024, 1);
            FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
            host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, FragmentPreviewSphereS_.builder().build()).commitNow();

            View shutter = host.findViewById(R.id.iv_takePhoto);
            shutter.performClick();
            TestSupport.idleUntil(() -> host.getString(R.string.takePhotoFinish).equals(ShadowToast.getTextOfLatestToast()));
            // Right after the finish toast the shutter is still disabled, so it is the delay, not
            // the reply, that brings it back.
            assertFalse(shutter.isEnabled());
            // Two seconds of looper time, as the test's name says, must bring the shutter back.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
            assertTrue(shutter.isEnabled());
        } finally {
            NetControl.getInstance().disconnect();
            camera.stop(0);
        }
    }

    /** A card put back while the page was away lets the shutter take a photo again. */
    @Test
    public void sphereSCardPutBackAllowsCaptureAgain() throws Exception {
        List<String> commands = new CopyOnWriteArrayList<>();
        HttpServer camera = sphereS(commands);
        try {
            // The page starts while 3024 holds 0, not the card value 1 the other tests store.
            NovatekSettings.getInstance().putInt(3024, 0);
            ActivityController<FragmentActivity> host = Robolectric.buildActivity(FragmentActivity.class).setup();
            host.get().getSupportFragmentManager().beginTransaction().add(android.R.id.content, FragmentPreviewSphereS_.builder().build()).commitNow();
            NovatekSettings.getInstance().putInt(3024, 1);
            // Pause then resume stands for the page going away and coming back after the stored
            // value changed.
            host.pause().resume();

            host.get().findViewById(R.id.iv_takePhoto).performClick();
            // Passes only if the camera receives 1001 after the press.
            TestSupport.idleUntil(() -> commands.contains("1001"));
        } finally {
            NetControl.getInstance().disconnect();
            camera.stop(0);
        }
    }

    /** A Novatek-style camera on 127.0.0.1:80 that records each command, connected in photo mode. */
    private static HttpServer sphereS(List<String> commands) throws Exception {
        // Binds loopback port 80, the address handed to ProtocolConfig below, so each caller's
        // finally block must stop it before the next test binds again.
        HttpServer camera = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 80), 0);
        camera.createContext("/", exchange -> {
            // "custom=1&cmd=1001" gives "1001"; every command is recorded before the reply is
            // built.
            String cmd = exchange.getRequestURI().getRawQuery().replaceAll(".*cmd=(\\d+).*", "$1");
            commands.add(cmd);
            // Every command gets a status-0 reply that echoes its number.
            byte[] body = ("<Function><Cmd>" + cmd + "</Cmd><Status>0</Status></Function>").getBytes("UTF-8");
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            // Closing the exchange ends the response once the body is written.
            exchange.close();
        });
        camera.start();
        TestSupport.onWifi("SphereS-1234");
        // Points the Novatek protocol at the loopback host this server binds, so commands reach
        // it.
        ProtocolConfig.setIpAddress(InetAddress.getLoopbackAddress().getHostAddress());
        NetControl.getInstance().connect(RuntimeEnvironment.getApplication());
        // Waits until NetControl holds a camera before setting its mode.
        TestSupport.idleUntil(() -> NetControl.getInstance().getCamera() != null);
        // Photo mode, so a shutter press is handled as a photo capture.
        NetControl.getInstance().getCamera().setCaptureMode(CaptureMode.PIC);
        return camera;
    }
}
