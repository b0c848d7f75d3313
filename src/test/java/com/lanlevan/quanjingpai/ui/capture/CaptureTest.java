/*
 * Drives the camera screens end to end against an AmbaCameraServer started on loopback before each
 * test, with a temporary folder as its card. The tests judge what the app did by reading the DCIM
 * folder and the server's private settings and wifi maps. Most tests reach the capture screen
 * through connect(), which taps the main screen's camera button, opens the connect screen and
 * returns the intent it starts next. openCapture() and openSettings() build on connect() in turn,
 * and each waits with idleUntil until its screen is ready. Reflection reaches what the server and
 * CameraConnection keep private, such as the server's event method and the pendingMsgId counter.
 * After each test the opened screens are closed first, and then the server is stopped.
 */
package com.lanlevan.quanjingpai.ui.capture;

import static com.lanlevan.quanjingpai.TestSupport.dialogMessage;
import static com.lanlevan.quanjingpai.TestSupport.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.wifi.SupplicantState;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.os.Parcelable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Checkable;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanlevan.ambarella.session.CameraConnection;
import com.lanlevan.ambarella.session.SocketReader;
import com.lanlevan.dispatch.dispatcher.CameraInfo;
import com.lanlevan.module.app.ActivityWithTitleBar;
import com.lanlevan.quanjingpai.R;
import com.lanlevan.quanjingpai.TestSupport;
import com.lanlevan.quanjingpai.ui.capture.CameraSettings.ActivityCameraSetting;
import com.lanlevan.quanjingpai.ui.capture.CameraSettings.ActivityCameraWifiSetting;
import com.lanlevan.quanjingpai.ui.connect.ActivityConnect;
import com.lanlevan.quanjingpai.ui.main.ActivityMain;
import com.lanlevan.stubs.camera.AmbaCameraServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.time.Duration;
import java.net.InetSocketAddress;
import java.nio.ByteBuffer;
import java.nio.channels.ServerSocketChannel;
import java.nio.channels.SocketChannel;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The camera screens against the stand-in camera: connect from the main screen's camera button,
 * capture (photo, mode and recording, status, notifications), settings, the Wi-Fi password and
 * the guard that closes the camera screens when the camera's network goes away.
 */
@RunWith(RobolectricTestRunner.class)
public class CaptureTest {
    /**
     * Gives each test a fresh folder to serve as the camera's card, so files from one test never
     * show in the next.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    /**
     * Started anew in startCamera and stopped in stopCamera; cameraState reads its private maps.
     */
    private AmbaCameraServer camera;
    /**
     * The card folder the camera writes photos and recordings into; the tests count its entries.
     */
    private File dcim;
    /**
     * Set by openCapture and read by the tests after it; it stays null in tests that never open
     * capture.
     */
    private Activity capture;

    @Before
    public void startCamera() throws Exception {
        File sd = tmp.newFolder();
        // Serves on loopback from the ports given here and keeps its card in the temporary folder.
        camera = AmbaCameraServer.start("127.0.0.1", 7878, 8787, 8989, sd);
        dcim = new File(sd, "DCIM");
        // Reports the phone as joined to this network before any screen opens;
        // cameraScreensCloseWhenTheCameraNetworkGoesAway later drops that connection with a
        // broadcast.
        TestSupport.onWifi("Twin_A_TB402-0001");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    @After
    public void stopCamera() throws Exception {
        // The screens go away while the server still answers, and only then is the server stopped.
        TestSupport.closeAll();
        camera.stop();
    }

    @Test
    public void cameraButtonConnectsAndOpensCapture() throws Exception {
        Intent next = connect();
        assertEquals(ActivityCapture.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void cameraInUsbStorageModeIsRefused() throws Exception {
        // With storage set to "msc" the connect screen finishes without starting another screen,
        // so connect() returns null and a toast names the USB memory mode.
        camera.storage = "msc";
        assertNull(connect());
        assertEquals(text(R.string.infoUSBMemoryMode), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void takePhotoAddsAFileAndShowsItsThumbnail() throws Exception {
        openCapture();
        ImageView album = capture.findViewById(R.id.btn_to_camera_album);
        capture.findViewById(R.id.btn_capture).performClick();
        // Waits until the album button is enabled again and the success toast is the latest one,
        // and only then checks the card.
        idleUntil(() -> album.isEnabled() && text(R.string.infoTakePhotoSuccess).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(1, dcim.list().length);
        assertTrue(dcim.list()[0].endsWith(".JPG"));
        // the camera's 2:1 thumbnail, cut to its left half
        assertEquals(220, ((BitmapDrawable) album.getDrawable()).getBitmap().getWidth());
        assertEquals(220, ((BitmapDrawable) album.getDrawable()).getBitmap().getHeight());
    }

    @Test
    public void recordModeRecordsForAtLeastThreeSeconds() throws Exception {
        openCapture();
        // Switches to record mode; the wait ends when the movie controls become visible.
        capture.findViewById(R.id.btn_change_mode).performClick();
        idleUntil(() -> capture.findViewById(R.id.rl_shoot_movie).getVisibility() == View.VISIBLE);
        // loop recording on, once the camera's settings are read; the reopened record settings
        // show it on
        idleUntil(() -> ((TextView) capture.findViewById(R.id.tv_sd_card_info)).length() > 0);
        // Opens the record settings dialog and turns loop recording on; the wait below checks both
        // the camera's map and the app's CameraInfo.
        capture.findViewById(R.id.btn_capture_setting).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.sb_record_setting_loop).performClick();
        idleUntil(() -> "loop_enc_on".equals(cameraState("settings").get("dt_loop_enc_switch"))
                && CameraInfo.getInstance().isLooping());
        ShadowDialog.getLatestDialog().dismiss();
        capture.findViewById(R.id.btn_capture_setting).performClick();
        assertTrue(((Checkable) ShadowDialog.getLatestDialog().findViewById(R.id.sb_record_setting_loop)).isChecked());
        ShadowDialog.getLatestDialog().dismiss();
        View button = capture.findViewById(R.id.btn_capture);
        // The first tap starts recording and re-enables the button; a second tap at once is
        // refused as too short, leaves the card empty and lets the recording go on.
        button.performClick();
        idleUntil(() -> button.isEnabled());
        button.performClick();
        assertEquals(text(R.string.infoRecordingTimeTooShort), ShadowToast.getTextOfLatestToast());
        assertEquals(0, dcim.list().length);
        // Advances the main looper's clock by three seconds, so the timer reads 0:00:03 and the
        // next tap is accepted as a stop.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals("0:00:03", ((TextView) capture.findViewById(R.id.tv_timer)).getText().toString());
        button.performClick();
        idleUntil(() -> text(R.string.infoVideoSuccess).equals(ShadowToast.getTextOfLatestToast()));
        // the lens pair of one recording
        assertEquals(2, dcim.list().length);
    }

    @Test
    public void statusRefreshShowsFreeSpaceAndLowBattery() throws Exception {
        // A battery of 30 with no adapter makes the status refresh raise the power-too-low dialog.
        camera.battery = 30;
        camera.adapter = false;
        openCapture();
        TextView space = capture.findViewById(R.id.tv_sd_card_info);
        idleUntil(() -> space.length() > 0 && text(R.string.infoPowerTooLow).equals(dialogMessage()));
        // Free space shows as digits and dots followed by G or M, for example 12.5G.
        assertTrue(space.getText().toString().matches("[0-9.]+[GM]"));
    }

    @Test
    public void cameraPowerOffNotificationClosesCapture() throws Exception {
        openCapture();
        // The server's event method and its holder field are private, so reflection calls event
        // with the current holder to send a power_off notification with no parameter.
        Field holder = AmbaCameraServer.class.getDeclaredField("holder");
        holder.setAccessible(true);
        Method event = AmbaCameraServer.class.getDeclaredMethod("event", holder.getType(), String.class, String.class);
        event.setAccessible(true);
        event.invoke(camera, holder.get(camera), "power_off", null);
        idleUntil(() -> text(R.string.infoShutDown).equals(dialogMessage()));
        // The centre button of the shutdown dialog closes the capture screen.
        ShadowDialog.getLatestDialog().findViewById(R.id.bt_center).performClick();
        assertTrue(capture.isFinishing());
    }

    @Test
    public void settingsChangeTheCamera() throws Exception {
        Activity settings = openSettings();
        // One tap on the beep row switches the speaker off, which is later read back as spk_off.
        settings.findViewById(R.id.camerasetting_beep).performClick();
        choose(settings, R.id.camerasetting_light_rate, "60Hz");
        choose(settings, R.id.camerasetting_autosleep, "5 min");
        // Choosing 5 GHz shows up in the camera's wifi map as AP_CHANNEL 36, as checked below.
        choose(settings, R.id.camerasetting_wifi_type, "5 GHz");
        choose(settings, R.id.camerasetting_video_resolution, "2048\u00d71024 30P");
        // state is the server's live map, so a wait on it sees later changes; the test waits only
        // for the last choice and then checks the earlier ones.
        Map<String, String> state = cameraState("settings");
        idleUntil(() -> "2048x1024 30P".equals(state.get("video_resolution")));
        assertEquals("spk_off", state.get("dt_spk_switch"));
        assertEquals("60Hz", state.get("power_freq"));
        assertEquals("5mins", state.get("dt_power_save"));
        assertEquals("36", cameraState("wifi").get("AP_CHANNEL"));
    }

    @Test
    public void settingsFormatTheCardAndResetTheCamera() throws Exception {
        Activity settings = openSettings();
        // A file put straight into DCIM gives the format something to remove.
        new File(dcim, "IMG_1.JPG").createNewFile();
        settings.findViewById(R.id.camerasetting_beep).performClick();
        // Waits for the speaker change to reach the camera, so the reset later has a changed
        // setting to undo.
        idleUntil(() -> "spk_off".equals(cameraState("settings").get("dt_spk_switch")));
        settings.findViewById(R.id.camerasetting_SDcard).performClick();
        // Tapping bt_cancel in this dialog is what starts the format, as the success toast that
        // follows shows.
        ShadowDialog.getLatestDialog().findViewById(R.id.bt_cancel).performClick();
        idleUntil(() -> text(R.string.infoSDCardFormatSuccess).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(0, dcim.list().length);
        settings.findViewById(R.id.camerasetting_recovery).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.bt_cancel).performClick();
        idleUntil(() -> text(R.string.infoResetCameraSuccess).equals(ShadowToast.getTextOfLatestToast()));
        // After the reset the speaker is back to spk_on.
        assertEquals("spk_on", cameraState("settings").get("dt_spk_switch"));
    }

    @Test
    public void wifiPasswordRefusesFiveCharactersAndSendsAGoodOne() throws Exception {
        Activity settings = openSettings();
        settings.findViewById(R.id.camerasetting_WIFIsetting).performClick();
        Intent next = shadowOf(settings).getNextStartedActivity();
        ActivityCameraWifiSetting wifi = TestSupport.open(ActivityCameraWifiSetting.class, next);
        // A five-character password is refused with the eight-to-ten toast, and the camera keeps
        // its earlier password.
        enterPassword(wifi, "abc12");
        assertEquals(text(R.string.infoPasswordAtEightTen), ShadowToast.getTextOfLatestToast());
        assertEquals("1234567890", cameraState("wifi").get("AP_PASSWD"));
        // An eight-character password reaches the camera, and then both the Wi-Fi screen and the
        // settings screen finish.
        enterPassword(wifi, "abcd1234");
        idleUntil(wifi::isFinishing);
        assertEquals("abcd1234", cameraState("wifi").get("AP_PASSWD"));
        assertTrue(settings.isFinishing());
    }

    @Test
    public void splitTimeGoesToTheCamerasSplitSetting() throws Exception {
        openCapture();
        capture.findViewById(R.id.btn_change_mode).performClick();
        idleUntil(() -> ((TextView) capture.findViewById(R.id.tv_sd_card_info)).length() > 0);
        capture.findViewById(R.id.btn_capture_setting).performClick();
        ViewGroup splits = ShadowDialog.getLatestDialog().findViewById(R.id.rg_record_setting_split_time);
        // The group's second child becomes split_5min on the camera, and loop recording stays off.
        splits.getChildAt(1).performClick();
        idleUntil(() -> "split_5min".equals(cameraState("settings").get("dt_video_split_time")));
        assertEquals("loop_enc_off", cameraState("settings").get("dt_loop_enc_switch"));
    }

    @Test
    public void cameraScreensCloseWhenTheCameraNetworkGoesAway() throws Exception {
        Activity settings = openSettings();
        // Sends the supplicant change to DISCONNECTED that the system sends when Wi-Fi drops; the
        // cast picks the Parcelable overload of putExtra, since the enum is also Serializable.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(WifiManager.SUPPLICANT_STATE_CHANGED_ACTION)
                .putExtra(WifiManager.EXTRA_NEW_STATE, (Parcelable) SupplicantState.DISCONNECTED));
        // Delivers the queued broadcast and shows the shutdown dialog it raises.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(text(R.string.infoShutDown), dialogMessage());
        ShadowDialog.getLatestDialog().findViewById(R.id.bt_center).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The capture screen left under settings and the settings screen itself both finish.
        assertTrue(capture.isFinishing());
        assertTrue(settings.isFinishing());
    }

    /** From the main screen's camera button through the connect screen; what that opens next. */
    private static Intent connect() throws Exception {
        ActivityMain main = TestSupport.open(ActivityMain.class, new Intent());
        // TestSupport.tap is used on this button instead of performClick.
        TestSupport.tap(main.findViewById(R.id.iBtn_takePhoto));
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(ActivityConnect.class.getName(), next.getComponent().getClassName());
        Activity connecting = TestSupport.open(ActivityConnect.class, next);
        // Reports Wi-Fi as available once the connect screen is open; the wait then lasts until
        // the connect screen finishes.
        TestSupport.wifiAvailable();
        idleUntil(connecting::isFinishing);
        // Null when the connect screen finished without starting another screen, as in the USB
        // storage case.
        return shadowOf(connecting).getNextStartedActivity();
    }

    /** A notification and a command's reply that reach the app in one read are both taken; the reply wakes its sender. */
    @Test
    public void aReplyReadTogetherWithANotificationReachesItsSender() throws Exception {
        // A loopback socket pair on a free port: the reader reads app, and the test writes cam as
        // the camera would.
        try (ServerSocketChannel server = ServerSocketChannel.open().bind(new InetSocketAddress("127.0.0.1", 0));
             SocketChannel app = SocketChannel.open(server.getLocalAddress());
             SocketChannel cam = server.accept()) {
            CameraConnection connection = new CameraConnection();
            // Sets pendingMsgId to 1 so that message 1 counts as the awaited reply, and the reply
            // below with msg_id 1 goes to the waiter.
            Field pending = CameraConnection.class.getDeclaredField("pendingMsgId");
            pending.setAccessible(true);
            ((AtomicInteger) pending.get(connection)).set(1);
            Constructor<SocketReader> reader = SocketReader.class.getDeclaredConstructor(CameraConnection.class, SocketChannel.class);
            reader.setAccessible(true);
            // The lock on connection.response is taken before the reader is built and the bytes
            // are sent, so the wake-up cannot come before wait begins; wait gives up after 5000
            // ms.
            synchronized (connection.response) {
                reader.newInstance(connection, app);
                // Both JSON objects go out in one write, notification first, so the reader
                // receives them together and has to split them.
                cam.write(ByteBuffer.wrap("{\"msg_id\":7,\"type\":\"battery\"}{\"rval\":0,\"msg_id\":1}".getBytes()));
                connection.response.wait(5000);
            }
            // result holds only the reply's own text, without the notification that came before
            // it.
            assertEquals("{\"rval\":0,\"msg_id\":1}", connection.response.result);
        }
    }

    /** The capture screen the connect screen opens, once its preview has loaded. */
    private void openCapture() throws Exception {
        capture = TestSupport.open(ActivityCapture.class, connect());
        // The capture button becomes enabled once the preview has loaded.
        idleUntil(() -> capture.findViewById(R.id.btn_capture).isEnabled());
    }

    /**
     * The capture screen's settings item once the screen has shown the camera's status (the
     * settings screen starts from the values that refresh read), then the settings screen once it
     * has read the camera.
     */
    private Activity openSettings() throws Exception {
        openCapture();
        TextView space = capture.findViewById(R.id.tv_sd_card_info);
        idleUntil(() -> space.length() > 0);
        ((ActivityWithTitleBar) capture).getRightMemuItem().performClick();
        // The title bar's right item, as getRightMemuItem returns it, starts the settings screen,
        // which is then opened from that intent.
        Activity settings = TestSupport.open(ActivityCameraSetting.class, shadowOf(capture).getNextStartedActivity());
        TextView band = settings.findViewById(R.id.camerasetting_wifi_type).findViewById(R.id.tv_right);
        // The Wi-Fi band row's right-hand text fills in once the settings screen has read the
        // camera.
        idleUntil(() -> band.length() > 0);
        return settings;
    }

    /** Opens a settings row's list and picks the item shown with that text. */
    private static void choose(Activity settings, int row, String item) {
        settings.findViewById(row).performClick();
        ViewGroup list = ShadowDialog.getLatestDialog().findViewById(R.id.ll_choose_list);
        // Matches each row by its shown text and clicks the first match.
        for (int i = 0; i < list.getChildCount(); i++) {
            if (item.equals(((TextView) list.getChildAt(i)).getText().toString())) {
                list.getChildAt(i).performClick();
                return;
            }
        }
        // When no row shows the text, the error names the item, so a renamed option fails clearly.
        throw new AssertionError(item + " is not offered");
    }

    /**
     * Both fields get the same text, and then the title bar's right item submits it.
     */
    private static void enterPassword(ActivityCameraWifiSetting wifi, String password) {
        ((EditText) wifi.findViewById(R.id.wifi_password)).setText(password);
        ((EditText) wifi.findViewById(R.id.wifi_password_again)).setText(password);
        wifi.getRightMemuItem().performClick();
    }

    private static String text(int id) {
        // Reads from the app's own resources, so assertions compare against the text the app
        // shows.
        return RuntimeEnvironment.getApplication().getString(id);
    }

    /** One of the stand-in camera's maps ("settings" or "wifi"), as the camera keeps it. */
    @SuppressWarnings("unchecked")
    private Map<String, String> cameraState(String name) throws Exception {
        // Reads the private field with that name from the running server; the result is the
        // server's own map object, so later changes show through it.
        Field field = AmbaCameraServer.class.getDeclaredField(name);
        field.setAccessible(true);
        return (Map<String, String>) field.get(camera);
    }
}
