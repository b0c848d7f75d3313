/*
 * Exercises the live-streaming screens against an AmbaCameraServer on the loopback address, with
 * the phone on the camera's wifi before each test. The menu test follows each entry into the
 * screen it starts, using next to pop and check each started intent. The push-screen tests open
 * ActivityLiveSetting, wait for it to reach the camera, and read the server's private fields by
 * reflection to see what arrived. The USB-live tests put accounts and tokens into the
 * AccountManager shadow and check the stream URL that the preview is started with.
 */
package com.lanlevan.quanjingpai.ui.live;

import static com.lanlevan.quanjingpai.TestSupport.idleUntil;
import static com.lanlevan.quanjingpai.TestSupport.open;
import static com.lanlevan.quanjingpai.TestSupport.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import com.lanlevan.module.net.player.PlaySourceInfo;
import com.lanlevan.quanjingpai.R;
import com.lanlevan.quanjingpai.ShadowAccountManagerByFeatures;
import com.lanlevan.quanjingpai.TestSupport;
import com.lanlevan.quanjingpai.ui.live.usb.ActivityUsbLivePreview;
import com.lanlevan.quanjingpai.ui.live.usb.ActivityUsbLiveSetting;
import com.lanlevan.quanjingpai.ui.main.ActivityMain;
import com.lanlevan.quanjingpai.ui.player.ActivityPanoPlayer;
import com.lanlevan.quanjingpai.ui.sacnner.ActivityCapture;
import com.lanlevan.stubs.camera.AmbaCameraServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Map;

/**
 * The live menu from the main screen, the camera push screen against the stand-in camera, and the
 * USB-live platform screen's Facebook and YouTube sign-ins up to the preview.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowAccountManagerByFeatures.class)
public class LiveTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private final Application app = RuntimeEnvironment.getApplication();
    private AmbaCameraServer camera;

    @Before
    public void startCamera() throws Exception {
        // Each test gives the camera server a new temporary folder, so no test sees another's
        // files.
        camera = AmbaCameraServer.start("127.0.0.1", 7878, 8787, 8989, tmp.newFolder());
        TestSupport.onWifi("Twin_A_TB402-0001");
        TestSupport.routeFromThisApp();
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.GET_ACCOUNTS);
    }

    @After
    public void stopCamera() throws Exception {
        TestSupport.closeAll();
        camera.stop();
    }

    @Test
    public void liveMenuOpensEachEntryAndAScannedSourcePlays() throws Exception {
        ActivityMain main = open(ActivityMain.class, new Intent());
        tap(main.findViewById(R.id.tv_live));
        // Each click only records a started intent, and next pops it and checks its type, so the
        // menu stays open for the following entry.
        Activity menu = open(ActivityExtra.class, next(main, ActivityExtra.class));
        menu.findViewById(R.id.setting_live).performClick();
        next(menu, ActivityLiveSetting.class);
        menu.findViewById(R.id.usb_live).performClick();
        next(menu, ActivityUsbLiveSetting.class);
        menu.findViewById(R.id.setting_watch_live).performClick();
        // The watch entry starts ActivityCapture for a result with request code 100.
        ShadowActivity.IntentForResult scan = shadowOf(menu).getNextStartedActivityForResult();
        assertEquals(ActivityCapture.class.getName(), scan.intent.getComponent().getClassName());
        assertEquals(100, scan.requestCode);
        // The scan result is handed back by hand, with an empty PlaySourceInfo under "data". The
        // player is then started through the application rather than the menu, so next reads the
        // application's queue.
        shadowOf(menu).receiveResult(scan.intent, Activity.RESULT_OK, new Intent().putExtra("data", new PlaySourceInfo()));
        next(app, ActivityPanoPlayer.class);
    }

    @Test
    public void pushScreenRefusesAnEmptySsidThenSendsTheValuesAndKeepsThem() throws Exception {
        ActivityLiveSetting live = openPushScreen();
        // URL and password are filled first, so that the SSID alone decides whether the start
        // button is enabled.
        text(live, R.id.edit_url, "rtmp://127.0.0.1/live/abc");
        text(live, R.id.edit_password, "secret123");
        View start = live.findViewById(R.id.tv_start_live);
        assertFalse(start.isEnabled());
        text(live, R.id.edit_ssid, "HomeNet");
        assertTrue(start.isEnabled());
        start.performClick();
        // The start button opens a confirmation dialog, and the test goes on through that dialog's
        // confirm button.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirm_start_live).performClick();
        // the screen goes back to the main one once the camera has answered its restart
        idleUntil(() -> shadowOf(live).peekNextStartedActivity() != null);
        next(live, ActivityMain.class);
        // The camera server's settings and wifi maps and its rtmp field hold what the screen sent:
        // live work mode, the SSID and password, and the push URL.
        assertEquals("live", state("settings").get("work_mode"));
        assertEquals("HomeNet", state("wifi").get("ESSID"));
        assertEquals("secret123", state("wifi").get("PASSWORD"));
        assertEquals("rtmp://127.0.0.1/live/abc", field("rtmp"));

        // A new screen opened with no extras shows the same three values, so they are kept between
        // openings.
        ActivityLiveSetting again = open(ActivityLiveSetting.class, new Intent());
        assertEquals("HomeNet", ((EditText) again.findViewById(R.id.edit_ssid)).getText().toString());
        assertEquals("secret123", ((EditText) again.findViewById(R.id.edit_password)).getText().toString());
        assertEquals("rtmp://127.0.0.1/live/abc", ((EditText) again.findViewById(R.id.edit_url)).getText().toString());
    }

    @Test
    public void aRecordingCameraIsRefused() throws Exception {
        // The server's private recStart is set to the current time, which makes it answer as a
        // recording camera.
        Field recStart = AmbaCameraServer.class.getDeclaredField("recStart");
        recStart.setAccessible(true);
        recStart.setLong(camera, System.currentTimeMillis());
        ActivityLiveSetting live = open(ActivityLiveSetting.class, new Intent());
        TestSupport.wifiAvailable();
        // the screen tells it two seconds after the camera's answer
        idleUntil(() -> {
            // Each poll moves the main looper's clock on by 100 ms, so a two-second delay comes
            // due after about 20 polls.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return live.isFinishing();
        });
        assertEquals(app.getString(R.string.infoStopVideoFirst), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void facebookWithoutAnAccountIsCancelledAndWithOneOpensThePreview() throws Exception {
        ActivityUsbLiveSetting setting = open(ActivityUsbLiveSetting.class, new Intent());
        setting.findViewById(R.id.iv_live_facebook).performClick();
        setting.findViewById(R.id.tv_next).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // With no Facebook account stored, tapping next starts nothing, and the screen stays open
        // for the second try.
        assertNull(shadowOf(setting).getNextStartedActivity());

        AccountManager accounts = AccountManager.get(app);
        // An account of type com.facebook.auth.login, with "id" user data and a publish_actions
        // token, goes into the same AccountManager before next is tapped again.
        Account jane = new Account("Jane Doe", "com.facebook.auth.login");
        shadowOf(accounts).addAccount(jane);
        accounts.setUserData(jane, "id", "100012345");
        accounts.setAuthToken(jane, "publish_actions", "EAAtoken");
        setting.findViewById(R.id.tv_next).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent preview = next(setting, ActivityUsbLivePreview.class);
        // The URL is also the failure message, so a mismatch shows it. The pattern asks for rtmps
        // on port 443 of the loopback address, a numeric path part, and s_ps and a query
        // parameters.
        assertTrue(preview.getStringExtra("stream_url"), preview.getStringExtra("stream_url")
                .matches("rtmps://127\\.0\\.0\\.1:443/rtmp/\\d+\\?s_ps=1&a=\\w+"));
    }

    @Test
    public void youtubeCreatesABroadcastAndOpensThePreview() throws Exception {
        // Registers an enabled package named com.google.android.gms with the package manager
        // shadow before the screen opens.
        PackageInfo services = new PackageInfo();
        services.packageName = "com.google.android.gms";
        services.applicationInfo = new ApplicationInfo();
        services.applicationInfo.packageName = services.packageName;
        services.applicationInfo.enabled = true;
        shadowOf(app.getPackageManager()).installPackage(services);
        ActivityUsbLiveSetting setting = open(ActivityUsbLiveSetting.class, new Intent());
        AccountManager accounts = AccountManager.get(setting);
        Account jane = new Account("jane@example.com", "com.google");
        shadowOf(accounts).addAccount(jane);
        // The token is stored under an oauth2 scope string that covers profile and YouTube access.
        accounts.setAuthToken(jane, "oauth2:profile https://www.googleapis.com/auth/youtube", "ya29.token");
        setting.findViewById(R.id.iv_live_youtobe).performClick();
        setting.findViewById(R.id.tv_next).performClick();
        // Unlike the Facebook case, one idle is not enough here, so the test polls until a screen
        // has been started.
        idleUntil(() -> shadowOf(setting).peekNextStartedActivity() != null);
        Intent preview = next(setting, ActivityUsbLivePreview.class);
        // The pattern asks for plain rtmp on the loopback address under live2, with a key of word
        // characters and dashes.
        assertTrue(preview.getStringExtra("stream_url"), preview.getStringExtra("stream_url")
                .matches("rtmp://127\\.0\\.0\\.1/live2/[\\w-]+"));
    }

    /** The push screen once it has connected to the camera and seen its network. */
    private ActivityLiveSetting openPushScreen() throws Exception {
        ActivityLiveSetting live = open(ActivityLiveSetting.class, new Intent());
        TestSupport.wifiAvailable();
        // Polls the server's private holder field until it is set. The connectivity broadcast is
        // then sent and the looper idled, so the screen has handled it before the test types.
        idleUntil(() -> field("holder") != null);
        app.sendBroadcast(new Intent(android.net.ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
        return live;
    }

    /** The screen that the activity (or the application) started last, which must be of that type. */
    private static Intent next(Object from, Class<?> type) {
        // getNextStartedActivity removes the intent it returns, so each call moves on to the next
        // started screen. With none started, next is null and reading its component throws.
        Intent next = from instanceof Activity ? shadowOf((Activity) from).getNextStartedActivity()
                : shadowOf((Application) from).getNextStartedActivity();
        assertEquals(type.getName(), next.getComponent().getClassName());
        return next;
    }

    private static void text(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /** A field of the stand-in camera, as the camera keeps it. */
    private Object field(String name) throws Exception {
        // Reads a private field of AmbaCameraServer by reflection; a wrong name throws
        // NoSuchFieldException.
        Field field = AmbaCameraServer.class.getDeclaredField(name);
        field.setAccessible(true);
        return field.get(camera);
    }

    @SuppressWarnings("unchecked")
    private Map<String, String> state(String name) throws Exception {
        // The unchecked cast holds for the settings and wifi fields, which the push test reads as
        // string maps.
        return (Map<String, String>) field(name);
    }
}
