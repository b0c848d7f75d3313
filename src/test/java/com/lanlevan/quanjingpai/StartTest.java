/*
 * Robolectric tests of the program's start. Each test gets a fresh application with storage
 * permissions granted, then checks one step: the application object and ARouter's route tables,
 * where the splash leads with and without the "launch" flag, the guide's go button, and the main
 * screen's handling of a connectivity broadcast. afterSplash builds the splash and runs two
 * seconds of looper time before reading the screen it started.
 */
package com.lanlevan.quanjingpai;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.widget.TextView;

import com.alibaba.android.arouter.core.LogisticsCenter;
import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.launcher.ARouter;
import com.lanlevan.quanjingpai.application.App;
import com.lanlevan.quanjingpai.ui.main.ActivityMain;
import com.lanlevan.quanjingpai.ui.main.WelcomeActivity;
import com.lanlevan.quanjingpai.ui.main.launcher.ActivityLauncher;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

/**
 * The program's start as a user starts it: App, the splash, the first-run guide, the main screen.
 */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    /**
     * Set in grantStorage before each test.
     */
    private Application app;

    @Before
    public void grantStorage() {
        app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    @Test
    public void appIsCreatedAndInitialised() {
        // Robolectric creates the application class named in the manifest, so this checks that it
        // is App.
        assertTrue(app instanceof App);
        assertSame(app, App.getApp());
        // ARouter found the route tables that its compiler wrote for the app's screens.
        Postcard autowired = ARouter.getInstance().build("/arouter/service/autowired");
        // completion looks the path up in the route tables. The destination stays null when no
        // route matches.
        LogisticsCenter.completion(autowired);
        assertNotNull(autowired.getDestination());
    }

    @Test
    public void welcomeLeadsToTheGuideOnFirstRun() {
        Intent next = afterSplash();
        // No "launch" preference is written in this test, so the splash takes the first-run path
        // to the guide.
        assertEquals(ActivityLauncher.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void welcomeLeadsToMainOnceTheGuideHasRun() {
        // commit writes synchronously, so the flag is stored before the splash reads it.
        app.getSharedPreferences("launch", 0).edit().putBoolean("isLaunch", true).commit();
        Intent next = afterSplash();
        assertEquals(ActivityMain.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void guideGoButtonOpensMainAndWritesTheFlag() {
        // Built without an intent, as the guide needs none to show its go button.
        Activity guide = Robolectric.buildActivity(ActivityLauncher.class).setup().get();
        guide.findViewById(R.id.go_btn).performClick();
        Intent next = shadowOf(guide).getNextStartedActivity();
        assertEquals(ActivityMain.class.getName(), next.getComponent().getClassName());
        // The click must also store isLaunch true, the flag that makes later starts skip the
        // guide.
        assertTrue(app.getSharedPreferences("launch", 0).getBoolean("isLaunch", false));
        // Main is built from the intent the guide started, so it gets whatever extras the guide
        // put in that intent.
        Activity main = Robolectric.buildActivity(ActivityMain.class, next).setup().get();
        assertNotNull(main.findViewById(R.id.drawer_layout));
        assertFalse(main.isFinishing());
    }

    @Test
    public void mainScreenOnAWifiOnlyDeviceTakesANetworkChange() {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Clearing the mobile network info leaves Wi-Fi as the only network type.
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
        Activity main = Robolectric.buildActivity(ActivityMain.class).setup().get();
        // The broadcast reaches receivers through the main looper, so the idle that follows is
        // needed before the text is read.
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
        // With no mobile network and no camera network, the state label must show
        // not_mobile_not_camera.
        assertEquals(app.getString(R.string.not_mobile_not_camera),
                ((TextView) main.findViewById(R.id.tv_network_state)).getText().toString());
        assertFalse(main.isFinishing());
    }

    private Intent afterSplash() {
        Activity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        // Two seconds of looper time lets the splash's delayed start run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
        // The splash must close itself after starting the next screen.
        assertTrue(welcome.isFinishing());
        return shadowOf(welcome).getNextStartedActivity();
    }
}
