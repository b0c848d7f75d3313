package com.lanlevan.quanjingpai.ui.spCamera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.DhcpInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.support.v4.view.ViewPager;

import com.lanlevan.novatek.CameraApi;
import com.lanlevan.novatek.model.CmdResponse;
import com.lanlevan.novatek.protocol.ProtocolCommand;
import com.lanlevan.novatek.protocol.ProtocolConfig;
import com.lanlevan.novatek.task.CommandSender;
import com.lanlevan.novatek.task.ResponseCallback;
import com.lanlevan.quanjingpai.R;
import com.lanlevan.quanjingpai.TestSupport;
import com.lanlevan.quanjingpai.application.AppServices;
import com.lanlevan.quanjingpai.application.CameraSettingState;
import com.lanlevan.quanjingpai.ui.spCamera.album.ActivitySpCameraAlbum;
import com.lanlevan.quanjingpai.ui.spCamera.connect.ActivityConnectManager;
import com.lanlevan.quanjingpai.ui.spCamera.connect.v2.ActivityConnectManagerV2;
import com.lanlevan.quanjingpai.ui.spCamera.setting.ActivitySpCameraSetting;
import com.lanlevan.quanjingpai.ui.spCamera.setting.ActivitySpCameraWIFISetting;
import com.lanlevan.quanjingpai.ui.spCamera.update.ActivityCameraFwDownLoad;
import com.lanlevan.quanjingpai.ui.spCamera.update.ActivityCameraUploadFwStart;
import com.lanlevan.quanjingpai.ui.spCamera.update.ActivityCameraUploadProgress;
import com.lanlevan.quanjingpai.ui.spCamera.update.ActivityCameraUploadSuccess;
import com.lanlevan.quanjingpai.ui.spCamera.update.ServiceDownLoadFw;
import com.lanlevan.sp.SpResponseListener;
import com.lanlevan.sp.SpSdk;
import com.lanlevan.sp.m.Protocol;
import com.lanlevan.sp.m.entity.SPFile;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWifiInfo;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The sphere camera (SP) screens open when started directly; SpSdk sends its numbered commands to
 * the Wi-Fi's DHCP server (a Novatek stand-in on 127.0.0.31:80 here) and hands the replies on.
 */
@RunWith(RobolectricTestRunner.class)
public class SpCameraTest {

    /**
     * Bound to a fixed address on port 80, so the server must be stopped after each test before
     * the next setUp can bind it again.
     */
    private HttpServer camera;
    /**
     * Raw query strings in arrival order, for example custom=1&cmd=2020&par=3. Copy-on-write
     * because the server's handler thread adds to it while the test thread reads it.
     */
    private final List<String> requests = new CopyOnWriteArrayList<>();
    /**
     * Outcome lines from the callbacks: "<id> ok", "<id> error <code>", or a file's thumbnail URL.
     * The assertions index into it, so they depend on arrival order.
     */
    private final List<String> replies = new CopyOnWriteArrayList<>();

    @Before
    public void cameraIsTheDhcpServer() throws Exception {
        // A backlog of 0 lets the JDK pick its default. If this address and port cannot be bound,
        // setUp throws and the test fails before any screen opens.
        camera = HttpServer.create(new InetSocketAddress("127.0.0.31", 80), 0);
        camera.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                String query = exchange.getRequestURI().getRawQuery();
                requests.add(query);
                // Keeps only the digits after cmd=, so custom=1&cmd=3015 becomes 3015. A query
                // with no cmd= does not match and is returned whole, so it reaches reply's default
                // branch.
                String cmd = query.replaceAll(".*cmd=(\\d+).*", "$1");
                // The length given to sendResponseHeaders counts bytes, so the body is encoded
                // before it is sent.
                byte[] body = reply(cmd).getBytes("UTF-8");
                exchange.sendResponseHeaders(200, body.length);
                OutputStream out = exchange.getResponseBody();
                out.write(body);
                out.close();
            }
        });
        camera.start();
        DhcpInfo dhcp = new DhcpInfo();
        dhcp.serverAddress = 0x1F00007F;
        WifiManager wifi = (WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE);
        shadowOf(wifi).setDhcpInfo(dhcp);
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setSSID("sphere-1234");
        shadowOf(wifi).setConnectionInfo(info);
        // The SDK is a singleton: one made by an earlier test holds that test's application.
        java.lang.reflect.Field instance = SpSdk.class.getDeclaredField("instance");
        instance.setAccessible(true);
        // Clearing the static field makes the next getInstance call build a new SDK for this test.
        instance.set(null, null);
        // The new instance is told to leave and then to reconnect, in that order, before any test
        // sends a command.
        SpSdk.getInstance().exitCamera();
        SpSdk.getInstance().reConnectCamera();
    }

    /**
     * The stand-in camera's answer: the file list, a settings list, a version, values, or the
     * status (a full card refuses to format).
     */
    private static String reply(String cmd) {
        switch (cmd) {
            case "3015":
                return "<LIST><ALLFile><File><NAME>a.JPG</NAME><FPATH>A:\\DCIM\\a.JPG</FPATH><SIZE>9</SIZE>"
                        + "<TIMECODE>1</TIMECODE><TIME>2017/01/02 03:04:05</TIME><ATTR>32</ATTR></File></ALLFile></LIST>";
            case "3014":
                // Status 3 under 2020 matches the par=3 that ISO_400 sends, which is why the
                // capture screen test reads its ISO as "400".
                return "<Function><Cmd>2020</Cmd><Status>3</Status><Cmd>2019</Cmd><Status>1</Status></Function>";
            case "3012":
                return "<Function><Cmd>3012</Cmd><Status>0</Status><String>S8_1.0</String></Function>";
            case "3019":
                // Value 2 is the battery level the capture screen test waits for.
                return "<Function><Cmd>3019</Cmd><Status>0</Status><Value>2</Value></Function>";
            default:
                // Any other command gets status 0. Only 3010, the format command, gets -11, which
                // the SDK passes to onError as its code, giving "3010 error -11".
                return "<Function><Cmd>" + cmd + "</Cmd><Status>" + (cmd.equals("3010") ? -11 : 0) + "</Status></Function>";
        }
    }

    @After
    public void stopCamera() {
        // The SDK leaves first, then the server stops without waiting, which frees port 80 for the
        // next test.
        SpSdk.getInstance().exitCamera();
        camera.stop(0);
    }

    /**
     * Starts the activity with an explicit intent naming its own class, runs setup (create, start,
     * resume) and returns the live instance.
     */
    private static <T extends Activity> T open(Class<T> type) {
        return Robolectric.buildActivity(type, new Intent(RuntimeEnvironment.getApplication(), type)).setup().get();
    }

    /**
     * Shared listener for SDK calls. An SPFile reply is recorded as its first file's thumbnail
     * URL, any other success as "<id> ok", and an error as its id and code.
     */
    private final SpResponseListener recorder = new SpResponseListener() {
        @Override
        public void onSuccess(int id, int status, Object data) {
            replies.add(data instanceof SPFile ? ((SPFile) data).getAllSpFile().get(0).getThumbUrl() : id + " ok");
        }

        @Override
        public void onError(int id, int code) {
            replies.add(id + " error " + code);
        }
    };

    @Test
    public void commandsReachTheCameraAndRepliesComeBack() throws Exception {
        // Port 80 is the HTTP default, so the URL built from the DHCP address carries no port.
        assertEquals("http://127.0.0.31/?custom=1", ProtocolConfig.baseUrl);
        // The three commands are sent back to back. The index checks below assume their replies
        // arrive in this order: ISO, then file list, then format.
        SpSdk.getInstance().setCameraISO(Protocol.WIFI_APP_ISO.ISO_400, recorder);
        SpSdk.getInstance().getSPCameraFileList(recorder);
        SpSdk.getInstance().formatSSD(true, recorder);
        TestSupport.idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return replies.size() == 3;
            }
        });
        // ISO_400 goes out as cmd 2020 with par=3.
        assertTrue(requests.contains("custom=1&cmd=2020&par=3"));
        assertEquals("2020 ok", replies.get(0));
        assertEquals("http://127.0.0.31/DCIM/a.JPG?custom=1&cmd=4001", replies.get(1));
        assertEquals("3010 error -11", replies.get(2));
    }

    @Test
    public void languageIsSentAsTheLanguageCommand() throws Exception {
        // CameraApi is initialised with the application before getInstance is called.
        CameraApi.init(RuntimeEnvironment.getApplication());
        CameraApi.getInstance().setLanguageMode(ProtocolCommand.LanguageMode.CHINESE, new ResponseCallback<CmdResponse>() {
            @Override
            public void onSuccess(int cmd, int status, CmdResponse response) {
                replies.add(cmd + " ok");
            }

            @Override
            public void onFailure(int cmd, int status) {
                replies.add(cmd + " error");
            }
        });
        // Waits for either callback. Only the query that was sent is checked, not the result.
        TestSupport.idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !replies.isEmpty();
            }
        });
        // CHINESE is sent as cmd 3008 with par=1. If the check fails, the message lists every
        // query received.
        assertTrue(requests.toString(), requests.contains("custom=1&cmd=3008&par=1"));
    }

    /** A camera that stops in the middle of a reply is given up on and asked again, so later commands are not held. */
    @Test
    public void aStalledReplyIsAskedAgain() throws Exception {
        final ServerSocket stalling = new ServerSocket(0, 2, InetAddress.getByName("127.0.0.1"));
        // Accepted sockets are kept open, so the first connection stays stalled until the finally
        // block closes it.
        final List<Socket> held = new CopyOnWriteArrayList<>();
        new Thread() {
            @Override
            public void run() {
                String body = "<Function><Cmd>2020</Cmd><Status>0</Status></Function>";
                try {
                    held.add(stalling.accept());
                    // Promises 99 bytes but sends only five and never closes, so the sender's read
                    // hangs until it gives up.
                    held.get(0).getOutputStream().write("HTTP/1.1 200 OK\r\nContent-Length: 99\r\n\r\n<Func".getBytes());
                    // The second accept only returns once the sender connects again.
                    held.add(stalling.accept());
                    // The second connection gets a complete reply. The body is ASCII, so its char
                    // count equals its byte count for Content-Length.
                    held.get(1).getOutputStream().write(("HTTP/1.1 200 OK\r\nContent-Length: " + body.length() + "\r\n\r\n" + body).getBytes());
                } catch (IOException ignored) {
                }
            }
        }.start();
        // A bare command 2020 is pointed at the stalling listener through setPath rather than the
        // DHCP address.
        CommandSender.Command command = new CommandSender.Command(2020);
        command.setPath("http://127.0.0.1:" + stalling.getLocalPort() + "/?custom=1");
        CommandSender.getInstance(RuntimeEnvironment.getApplication()).send(command, new ResponseCallback<CmdResponse>() {
            @Override
            public void onSuccess(int cmd, int status, CmdResponse response) {
                replies.add(cmd + " ok");
            }

            @Override
            public void onFailure(int cmd, int status) {
                replies.add(cmd + " error");
            }
        });
        try {
            TestSupport.idleUntil(new Callable<Boolean>() {
                @Override
                public Boolean call() {
                    return !replies.isEmpty();
                }
            });
            // The first connection can never complete, so a success here shows that the command
            // was sent again.
            assertEquals("2020 ok", replies.get(0));
        } finally {
            // Closing the listener and every held socket ends the helper thread and any blocked
            // read, even when the wait failed.
            stalling.close();
            for (Socket socket : held) {
                socket.close();
            }
        }
    }

    @Test
    public void captureScreenStartsWithTheCamerasState() throws Exception {
        final ActivitySpTakePhoto screen = open(ActivitySpTakePhoto.class);
        TestSupport.idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The battery value comes from the 3019 reply and the 2015 request from the
                // screen's own start-up, so the test waits for both.
                return screen.batteryLevel == 2 && requests.toString().contains("cmd=2015&par=1");
            }
        });
        assertTrue(screen.initialized);
        // One file, from the single File entry in the 3015 reply.
        assertEquals(1, screen.fileList.size());
        assertEquals(SPCamera.MediaState.MODE_TAKEPHOTO, AppServices.mediaState);
        // Read from the 3014 list, where 2020 has status 3.
        assertEquals("400", CameraSettingState.getIso());
    }

    /** Heartbeats back after a lost link end that loss, so a later loss is shown again. */
    @Test
    public void captureScreenShowsASecondLossOfTheCamera() throws Exception {
        ActivitySpTakePhoto screen = open(ActivitySpTakePhoto.class);
        TestSupport.idleUntil(() -> screen.initialized);
        // The test relies on four loss reports in a row raising a dialog, since it dismisses the
        // latest dialog without checking it.
        for (int i = 0; i < 4; i++) {
            screen.onCameraDisconnected();
        }
        Dialog first = ShadowDialog.getLatestDialog();
        first.dismiss();
        // Runs the work queued by the dismiss on the main looper before the reconnect is reported.
        shadowOf(Looper.getMainLooper()).idle();
        screen.onCameraConnected();
        for (int i = 0; i < 4; i++) {
            screen.onCameraDisconnected();
        }
        // A different dialog instance shows that the second loss was shown rather than held back
        // by the first.
        assertNotSame(first, ShadowDialog.getLatestDialog());
    }

    @Test
    public void otherScreensOpen() {
        // Each screen only has to get through create, start and resume without throwing.
        open(ActivitySpCameraSetting.class);
        open(ActivitySpCameraWIFISetting.class);
        open(ActivityConnectManager.class);
        open(ActivityConnectManagerV2.class);
        open(ActivityCameraFwDownLoad.class);
        open(ActivitySpCameraAlbum.class);
    }

    @Test
    public void firmwareDownloadScreenReleasesItsReceiverWhenDestroyed() {
        // Built with no intent, then resumed and destroyed.
        Robolectric.buildActivity(ActivityCameraFwDownLoad.class).setup().destroy();
        // After destroy, no receiver may remain registered for the download progress action.
        assertTrue(shadowOf(RuntimeEnvironment.getApplication())
                .getReceiversForIntent(new Intent(ServiceDownLoadFw.ACTION_DOWNLOAD_PROGRESS)).isEmpty());
    }

    /** Turning the phone rebuilds the wizard's step pages, which still move the wizard on. */
    @Test
    public void connectWizardSurvivesRotation() {
        ActivityController<ActivityConnectManagerV2> wizard = Robolectric.buildActivity(ActivityConnectManagerV2.class,
                new Intent(RuntimeEnvironment.getApplication(), ActivityConnectManagerV2.class)).setup();
        // recreate destroys and rebuilds the activity as a configuration change does. The lookups
        // below go through wizard.get() to reach the new instance.
        wizard.recreate();
        ViewPager pager = (ViewPager) wizard.get().findViewById(R.id.viewPager);
        assertEquals(0, pager.getCurrentItem());
        wizard.get().findViewById(R.id.tv_nextstep).performClick();
        assertEquals(1, pager.getCurrentItem());
    }

    @Test
    public void firmwareUploadScreensOpen() {
        ActivityCameraUploadFwStart start = open(ActivityCameraUploadFwStart.class);
        // Only the intent is checked here. The progress screen itself is opened separately below.
        start.findViewById(R.id.bt_startUpdate).performClick();
        assertEquals(ActivityCameraUploadProgress.class.getName(),
                shadowOf(start).getNextStartedActivity().getComponent().getClassName());
        open(ActivityCameraUploadProgress.class);
        ActivityCameraUploadSuccess success = open(ActivityCameraUploadSuccess.class);
        success.findViewById(R.id.bt_back).performClick();
        // The back button must finish the success screen.
        assertTrue(success.isFinishing());
    }
}
