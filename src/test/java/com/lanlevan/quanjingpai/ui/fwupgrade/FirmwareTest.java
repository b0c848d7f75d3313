/*
 * Runs the firmware flow end to end against a local CloudServer and AmbaCameraServer. start writes
 * a version list and a 200000-byte ROM into the cloud's data folder, and fetchVersionList fills
 * the version cache from it. upgradePrompt connects on the camera's network and follows the
 * forced-upgrade prompt, while updateScreen downloads the ROM first so that the same prompt opens
 * the update screen instead of the download one. The upload tests tap update and then change the
 * camera server's state, the downloaded file or the camera's folder before wifi comes up. The two
 * preference caches are static, so they are cleared before and after each test.
 */
package com.lanlevan.quanjingpai.ui.fwupgrade;

import static com.lanlevan.quanjingpai.TestSupport.idleUntil;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.widget.TextView;

import com.lanlevan.module.Config;
import com.lanlevan.quanjingpai.R;
import com.lanlevan.quanjingpai.TestSupport;
import com.lanlevan.quanjingpai.ui.connect.ActivityConnect;
import com.lanlevan.quanjingpai.ui.fwupgrade.fwdownload.ActivityDownloadFw;
import com.lanlevan.quanjingpai.ui.fwupgrade.fwdownload.FwDownloadPrefs;
import com.lanlevan.quanjingpai.ui.fwupgrade.fwdownload.ServiceDownLoadFw;
import com.lanlevan.quanjingpai.ui.fwupgrade.fwupload.ActivityCameraUploadProgress;
import com.lanlevan.quanjingpai.ui.fwupgrade.fwupload.ActivityUpdateFw;
import com.lanlevan.quanjingpai.ui.main.ActivityMain;
import com.lanlevan.stubs.camera.AmbaCameraServer;
import com.lanlevan.stubs.cloud.CloudServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Comparator;
import java.util.Random;
import java.util.stream.Stream;

/**
 * Firmware: the version list from the cloud stand-in, the upgrade gate on connect, the download of
 * the firmware file and its upload to the stand-in camera.
 */
@RunWith(RobolectricTestRunner.class)
public class FirmwareTest {
    /**
     * The SSID that upgradePrompt joins to connect; fetchVersionList and the unreachable-camera
     * test use HomeNet instead.
     */
    private static final String CAMERA_WIFI = "Twin_A_TB402-0001";

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private final Application app = RuntimeEnvironment.getApplication();
    private CloudServer cloud;
    private AmbaCameraServer camera;
    private File sd;
    /**
     * Filled from a Random seeded with 7, so its content is the same in every run; the download
     * test compares the downloaded file with it byte for byte.
     */
    private byte[] rom = new byte[200000];

    @Before
    public void start() throws Exception {
        File data = tmp.newFolder();
        File install = new File(data, "static/install");
        new File(install, "app").mkdirs();
        // The key "8" is the device id that the tests query with, and fw_max 1.0.9 names the
        // folder the ROM is written to below.
        Files.write(new File(install, "app/versionupdate.json").toPath(),
                "{\"8\":{\"app_latest_version\":\"3.0.7\",\"fw_min\":\"1.0.8\",\"fw_max\":\"1.0.9\"}}".getBytes("UTF-8"));
        new File(install, "fw/1.0.9").mkdirs();
        new Random(7).nextBytes(rom);
        Files.write(new File(install, "fw/1.0.9/TB402_ROM.bin").toPath(), rom);
        // Port 0 is passed, and the bound port is read back through getPort to build Config.CLOUD.
        cloud = CloudServer.start(0, data);
        Config.CLOUD = "http://127.0.0.1:" + cloud.getPort();
        sd = tmp.newFolder();
        // The camera server keeps uploaded files in sd, so the upload tests check for
        // TB402_ROM.bin there.
        camera = AmbaCameraServer.start("127.0.0.1", 7878, 8787, 8989, sd);
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        clearCaches();
    }

    @After
    public void stop() throws Exception {
        TestSupport.closeAll();
        camera.stop();
        cloud.stop();
        // Config.CLOUD is static, so it is reset here rather than left pointing at a stopped
        // server.
        Config.CLOUD = null;
        clearCaches();
    }

    /** The version and download caches keep their preferences statically; no test leaves them set. */
    private void clearCaches() {
        // commit rather than apply, so the clear is written before the test goes on.
        AppFwVersionCache.getPrefs(app).edit().clear().commit();
        FwDownloadPrefs.getSharedPrefs(app).edit().clear().commit();
    }

    @Test
    public void versionListIsFetchedOnAnotherNetwork() throws Exception {
        // The cache holds what start wrote for key "8": fw_min 1.0.8 and fw_max 1.0.9.
        fetchVersionList();
        assertEquals("1.0.8", AppFwVersionQuerier.getAppFirmwareInfo("8").getFw_min());
        assertEquals("1.0.9", AppFwVersionQuerier.getAppFirmwareInfo("8").getFw_max());
    }

    @Test
    public void olderFirmwareLeadsToTheForcedDownload() throws Exception {
        fetchVersionList();
        Intent next = upgradePrompt();
        // With no firmware downloaded, the forced prompt leads to the download screen, and it
        // passes the device id as the string extra "dev".
        assertEquals(ActivityDownloadFw.class.getName(), next.getComponent().getClassName());
        assertEquals("8", next.getStringExtra("dev"));
    }

    @Test
    public void upgradeTypes() {
        AppFwVersionQuerier.AppFirmwareInfo info = new AppFwVersionQuerier.AppFirmwareInfo();
        info.setApp_latest_version("3.0.7");
        info.setFw_min("1.0.5");
        info.setFw_max("1.0.9");
        // With latest app 3.0.7, fw_min 1.0.5 and fw_max 1.0.9, an older app gives UPGRADE_APP
        // even on the newest firmware. On the latest app, firmware at fw_max needs nothing and
        // firmware at fw_min itself is only offered. One step below (1.0.4) is forced, and two
        // below (1.0.3) gives UPGRADE_WEB.
        assertEquals(UpgradeType.UPGRADE_APP, UpgradeChecker.getUpgradeType("3.0.6", "1.0.9", info));
        assertEquals(UpgradeType.UPGRADE_NONE, UpgradeChecker.getUpgradeType("3.0.7", "1.0.9", info));
        assertEquals(UpgradeType.UPGRADE_FW_NOFORCE, UpgradeChecker.getUpgradeType("3.0.7", "1.0.5", info));
        assertEquals(UpgradeType.UPGRADE_FW_FORCE, UpgradeChecker.getUpgradeType("3.0.7", "1.0.4", info));
        assertEquals(UpgradeType.UPGRADE_WEB, UpgradeChecker.getUpgradeType("3.0.7", "1.0.3", info));
    }

    @Test
    public void downloadFetchesTheFileAndOpensTheUpdateScreen() throws Exception {
        fetchVersionList();
        Activity download = TestSupport.open(ActivityDownloadFw.class, new Intent().putExtra("dev", "8"));
        download.findViewById(R.id.tv_download).performClick();
        // Robolectric records started services without running them, so the service is built from
        // the recorded intent and its start command is run by hand.
        Robolectric.buildService(ServiceDownLoadFw.class, shadowOf(app).getNextStartedService()).create().startCommand(0, 1);
        // The download screen finishes once the file is complete, after it has started the update
        // screen.
        idleUntil(download::isFinishing);
        assertEquals("100%", ((TextView) download.findViewById(R.id.tv_progress)).getText().toString());
        // FwDownloadPrefs takes the device id as the int 8, whereas the download screen's intent
        // carries the string "8".
        assertArrayEquals(rom, Files.readAllBytes(new File(FwDownloadPrefs.getDownloadedFilePath(app, 8)).toPath()));
        Intent next = shadowOf(download).getNextStartedActivity();
        assertEquals(ActivityUpdateFw.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void updateUploadsTheFileToTheCamera() throws Exception {
        Activity update = updateScreen();
        update.findViewById(R.id.tv_update).performClick();
        // The tap comes first and the network second, so the tests below can change the file or
        // the camera folder in between.
        TestSupport.wifiAvailable();
        // the stand-in confirms a file of the right size and md5 only; the update then installs it
        idleUntil(() -> text(R.string.FWUpdateSuccess).equals(content(update)) && !new File(sd, "TB402_ROM.bin").exists());
        assertEquals(text(R.string.FWUpdateSuccess), TestSupport.dialogMessage());
    }

    @Test
    public void updateIsRefusedOnLowBattery() throws Exception {
        // The camera server is set to battery 15 with no adapter; the screen refuses, and the ROM
        // never reaches sd.
        camera.battery = 15;
        camera.adapter = false;
        Activity update = updateScreen();
        update.findViewById(R.id.tv_update).performClick();
        TestSupport.wifiAvailable();
        idleUntil(() -> text(R.string.infoPowerTooLow).equals(content(update)));
        assertFalse(new File(sd, "TB402_ROM.bin").exists());
    }

    @Test
    public void sizeMismatchFailsAndRemovesTheFileFromTheCamera() throws Exception {
        Activity update = updateScreen();
        update.findViewById(R.id.tv_update).performClick();
        // the file changes after the screen took its size
        try (FileOutputStream out = new FileOutputStream(FwDownloadPrefs.getDownloadedFilePath(app, 8), true)) {
            out.write(1);
        }
        TestSupport.wifiAvailable();
        // The screen finishes with the failure text, and the assert below shows that the partial
        // upload was removed from sd.
        idleUntil(update::isFinishing);
        assertEquals(text(R.string.FWUpdatefailure), content(update));
        assertFalse(new File(sd, "TB402_ROM.bin").exists());
    }

    @Test
    public void aRefusedUploadShowsTheFailure() throws Exception {
        Activity update = updateScreen();
        update.findViewById(R.id.tv_update).performClick();
        // the camera's media folder is no folder, so it refuses the put-file command
        try (Stream<Path> all = Files.walk(sd.toPath())) {
            // In reverse order each path comes after its children, so files are deleted before
            // their folders and sd itself goes last.
            all.sorted(Comparator.reverseOrder()).map(Path::toFile).forEach(File::delete);
        }
        // sd is then recreated as an empty plain file where the folder was.
        assertTrue(sd.createNewFile());
        TestSupport.wifiAvailable();
        idleUntil(() -> text(R.string.FWUpdatefailure).equals(content(update)));
    }

    @Test
    public void uploadProgressClosesWithAMessageWhenTheCameraCannotBeReached() throws Exception {
        TestSupport.onWifi("HomeNet");
        // The phone is on HomeNet rather than the camera's network; here the "dev" extra is an
        // int, unlike the download screen's string.
        Activity progress = TestSupport.open(ActivityCameraUploadProgress.class, new Intent().putExtra("dev", 8));
        idleUntil(progress::isFinishing);
        assertNotNull(ShadowToast.getTextOfLatestToast());
    }

    /** The app's network receiver on a network that is not the camera's fills the version cache. */
    private void fetchVersionList() throws Exception {
        TestSupport.onWifi("HomeNet");
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        // Polls until the querier holds an entry for device "8", which the fetch adds
        // asynchronously.
        idleUntil(() -> AppFwVersionQuerier.getAppFirmwareInfo("8") != null);
    }

    /**
     * Connects from the main screen's camera button on the camera's network; the connect screen's
     * upgrade result goes back to the main screen, whose forced-upgrade prompt leads on.
     */
    private Intent upgradePrompt() throws Exception {
        TestSupport.onWifi(CAMERA_WIFI);
        ActivityMain main = TestSupport.open(ActivityMain.class, new Intent());
        TestSupport.tap(main.findViewById(R.id.iBtn_takePhoto));
        // The connect intent is kept so that the connect screen's result can be routed back to
        // main below.
        Intent connect = shadowOf(main).getNextStartedActivity();
        Activity connecting = TestSupport.open(ActivityConnect.class, connect);
        TestSupport.wifiAvailable();
        idleUntil(connecting::isFinishing);
        // Robolectric does not pass results between activities opened separately, so result code
        // 105 and its intent are handed to main by receiveResult.
        assertEquals(105, shadowOf(connecting).getResultCode());
        shadowOf(main).receiveResult(connect, 105, shadowOf(connecting).getResultIntent());
        assertEquals(text(R.string.FWNeedUpdateForce), TestSupport.dialogMessage());
        // bt_center is the prompt's button; tapping it starts the next screen, which is read from
        // main's queue of started activities.
        ShadowDialog.getLatestDialog().findViewById(R.id.bt_center).performClick();
        return shadowOf(main).getNextStartedActivity();
    }

    /** With the firmware downloaded, the forced prompt on connect opens the update screen. */
    private Activity updateScreen() throws Exception {
        fetchVersionList();
        // Device "8" and version 1.0.9 go to the service directly, skipping the download screen,
        // and the service is run by hand as in the download test.
        Intent service = new Intent(app, ServiceDownLoadFw.class).putExtra(ServiceDownLoadFw.EXTRA_DEVICE, "8")
                .putExtra(ServiceDownLoadFw.EXTRA_VERSION, "1.0.9");
        Robolectric.buildService(ServiceDownLoadFw.class, service).create().startCommand(0, 1);
        // Once the prefs mark 1.0.9 as downloaded for device 8, the forced prompt leads to the
        // update screen instead of the download screen.
        idleUntil(() -> FwDownloadPrefs.isVersionDownloaded(app, 8, "1.0.9"));
        Intent next = upgradePrompt();
        assertEquals(ActivityUpdateFw.class.getName(), next.getComponent().getClassName());
        return TestSupport.open(ActivityUpdateFw.class, next);
    }

    /**
     * tv_content holds the update screen's outcome messages, which the tests compare with string
     * resources.
     */
    private static String content(Activity update) {
        return ((TextView) update.findViewById(R.id.tv_content)).getText().toString();
    }

    private String text(int id) {
        return app.getString(id);
    }
}
