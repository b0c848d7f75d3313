/*
 * Drives the main screen's drawer entries end to end against the CloudRule server: feedback checks
 * and submission, switching languages, the about screen's update check, download, md5 check and
 * installer hand-off, cache clearing, and the crash screen's restart. Most pages are reached
 * through drawer(), which taps an entry on a fresh ActivityMain and returns the intent it started,
 * so each page gets exactly the extras the drawer set. Asynchronous work is awaited with idleUntil
 * on a visible result such as a toast, a dialog text or the finishing flag. dialog() picks the
 * latest showing dialog by its text. The @After closes every activity TestSupport opened.
 */
package com.lanlevan.quanjingpai.ui.settings;

import static com.lanlevan.quanjingpai.TestSupport.idleUntil;
import static com.lanlevan.quanjingpai.TestSupport.tap;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.lanlevan.module.app.update.NotifyProgressManager;
import com.lanlevan.module.libs.FileUtil;
import com.lanlevan.quanjingpai.CloudRule;
import com.lanlevan.quanjingpai.R;
import com.lanlevan.quanjingpai.TestSupport;
import com.lanlevan.quanjingpai.ui.main.ActivityMain;

import org.junit.After;
import org.junit.Assume;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.security.Permission;
import java.util.Random;

/**
 * The main screen's drawer settings against the cloud stand-in: feedback, language, about with the
 * app update, clear cache; and the crash screen.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    /**
     * JUnit makes a new instance of this class for each test method, so each test gets its own
     * CloudRule; tests read its data folder and its stored JSON.
     */
    @Rule
    public CloudRule cloud = new CloudRule();
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        // Storage permissions are granted up front, so code that checks them finds them granted
        // when it writes downloads or the cache.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    @After
    public void tearDown() {
        TestSupport.closeAll();
    }

    @Test
    public void feedbackNeedsContentAndAPhoneOrEmailAndIsKeptByTheServer() throws Exception {
        ActivityFeedBack page = TestSupport.open(ActivityFeedBack.class, drawer(R.id.rl_feedback));
        EditText content = page.findViewById(R.id.feedback_content);
        EditText contact = page.findViewById(R.id.feedback_contact);
        // Send is enabled by typing and stays so when the text is deleted again
        content.setText("x");
        content.setText("");
        // Empty content is reported first, while the contact field is also still empty.
        page.getRightMemuItem().performClick();
        assertEquals(page.getString(R.string.pageEnterComments), ShadowToast.getTextOfLatestToast());
        content.setText("Nice app");
        // A contact that is neither a phone number nor an email address is rejected with
        // infoRightContact.
        contact.setText("nope");
        page.getRightMemuItem().performClick();
        assertEquals(page.getString(R.string.infoRightContact), ShadowToast.getTextOfLatestToast());
        contact.setText("a@b.com");
        page.getRightMemuItem().performClick();
        // Waits for the page to finish before the success toast and the stored feedback entry are
        // checked.
        idleUntil(page::isFinishing);
        assertEquals(page.getString(R.string.infoFeedbackSuccess), ShadowToast.getTextOfLatestToast());
        // The first element of the server's feedback array holds the submitted content and
        // contact.
        JsonObject kept = cloud.store().getAsJsonArray("feedback").get(0).getAsJsonObject();
        assertEquals("Nice app", kept.get("content").getAsString());
        assertEquals("a@b.com", kept.get("contact").getAsString());
    }

    @Test
    public void chineseAndThenEnglishChangeTheScreensTexts() throws Exception {
        ActivityController<ActivitySetLanguage> page = Robolectric.buildActivity(ActivitySetLanguage.class,
                drawer(R.id.rl_languageSupport)).setup();
        // The title is polled rather than read at once, so a relabel that happens after the click
        // returns is still seen.
        page.get().findViewById(R.id.rb_Language_zh_rcn).performClick();
        idleUntil(() -> "语言".equals(page.get().getTitleMenuItem().getLabelView().getText().toString()));
        // supportEntry opens a new ActivityMain, so this checks that a freshly created main screen
        // shows the chosen language.
        assertEquals("服务与支持", supportEntry());
        page.get().findViewById(R.id.rb_Language_en).performClick();
        idleUntil(() -> "Language".equals(page.get().getTitleMenuItem().getLabelView().getText().toString()));
        assertEquals("Service and support", supportEntry());
    }

    @Test
    public void aboutFindsTheNewVersionDownloadsItAndHandsItToTheInstaller() throws Exception {
        // release returns the exact bytes it served, so the downloaded file can be compared byte
        // for byte.
        byte[] apk = release("3.0.8");
        ActivityAbout about = TestSupport.open(ActivityAbout.class, drawer(R.id.rl_aboutCamera));
        about.findViewById(R.id.btn_update).performClick();
        // on mobile data: confirm the check, then the download
        dialog(R.id.message, about.getString(R.string.infoFWNOWiFiDownload)).findViewById(R.id.bt_cancel).performClick();
        // The update dialog is found by the version in its title, then accepted with bt_ok to
        // start the download.
        dialog(R.id.title, "3.0.8").findViewById(R.id.bt_ok).performClick();
        // The mobile-data download prompt is matched by its message and confirmed.
        dialog(R.id.message, about.getString(R.string.public_app_not_in_wifi_net_isDownLoad)).findViewById(R.id.bt_ok).performClick();
        // peek leaves the intent queued, so the get on the next line still returns it.
        idleUntil(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent installer = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, installer.getAction());
        assertEquals("application/vnd.android.package-archive", installer.getType());
        // The file is saved in the download folder as version plus .apk, here /3.0.8.apk, and must
        // equal the served bytes exactly.
        assertArrayEquals(apk, Files.readAllBytes(new File(FileUtil.getAppDownLoadSavePath("/3.0.8.apk")).toPath()));

        // The download also starts NotifyProgressManager with NOTIFY_SHOW. Robolectric only
        // records started services, so the service is built and started by hand.
        Intent show = shadowOf(app).getNextStartedService();
        assertEquals(NotifyProgressManager.NOTIFY_SHOW, show.getAction());
        // startCommand(0, 1) passes flags 0 and start id 1; afterwards exactly one notification
        // must be posted.
        Robolectric.buildService(NotifyProgressManager.class, show).create().startCommand(0, 1);
        assertEquals(1, shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).size());
    }

    @Test
    public void aboutReportsAFailedDownloadInsteadOfInstallingTheErrorPage() throws Exception {
        // Only the release files matter here; the bytes are not compared, because the apk is
        // deleted below.
        release("3.0.8");
        ActivityAbout about = TestSupport.open(ActivityAbout.class, drawer(R.id.rl_aboutCamera));
        about.findViewById(R.id.btn_update).performClick();
        dialog(R.id.message, about.getString(R.string.infoFWNOWiFiDownload)).findViewById(R.id.bt_cancel).performClick();
        Dialog found = dialog(R.id.title, "3.0.8");
        // the APK is gone from the server by the time it is fetched: it answers 404
        assertTrue(new File(cloud.data, "static/static/app/android/vendor-camera/3.0.8.apk").delete());
        found.findViewById(R.id.bt_ok).performClick();
        // Runs queued main-thread work, so a mobile-data confirmation, if any, is shown before it
        // is looked up.
        shadowOf(Looper.getMainLooper()).idle();
        Dialog onMobile = ShadowDialog.getLatestDialog();
        // The confirmation appears only on mobile data, so it is answered only when a dialog newer
        // than the update dialog is showing.
        if (onMobile != found && onMobile.isShowing()) {
            onMobile.findViewById(R.id.bt_ok).performClick(); // on mobile data: confirm the download
        }
        // Either toast is accepted, since the 404 may be reported as a network error or as a
        // failed update.
        idleUntil(() -> about.getString(R.string.infoNetworkIsError).equals(ShadowToast.getTextOfLatestToast())
                || about.getString(R.string.public_app_file_update_failed).equals(ShadowToast.getTextOfLatestToast()));
        // No installer intent was queued, so the failed download was not handed on as a package.
        assertEquals(null, shadowOf(app).peekNextStartedActivity());
    }

    @Test
    public void aboutInstallsNoPackageThatDiffersFromTheUpdateInfosMd5() throws Exception {
        release("3.0.8");
        ActivityAbout about = TestSupport.open(ActivityAbout.class, drawer(R.id.rl_aboutCamera));
        about.findViewById(R.id.btn_update).performClick();
        dialog(R.id.message, about.getString(R.string.infoFWNOWiFiDownload)).findViewById(R.id.bt_cancel).performClick();
        Dialog found = dialog(R.id.title, "3.0.8");
        // the package changes on its way after the update info (with its md5) was read
        Files.write(new File(cloud.data, "static/static/app/android/vendor-camera/3.0.8.apk").toPath(), new byte[] {1, 2, 3});
        found.findViewById(R.id.bt_ok).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Dialog onMobile = ShadowDialog.getLatestDialog();
        if (onMobile != found && onMobile.isShowing()) {
            onMobile.findViewById(R.id.bt_ok).performClick(); // on mobile data: confirm the download
        }
        // Only the update-failed toast is accepted here, since the fetch itself answers normally.
        idleUntil(() -> about.getString(R.string.public_app_file_update_failed).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(null, shadowOf(app).peekNextStartedActivity());
    }

    @Test
    public void aboutSaysLatestWhenTheServersVersionIsNotNewer() throws Exception {
        // 3.0.7 is listed, which the test expects not to be newer, so no update dialog appears,
        // only the public_app_Is_new toast.
        release("3.0.7");
        Activity about = TestSupport.open(ActivityAbout.class, drawer(R.id.rl_aboutCamera));
        about.findViewById(R.id.btn_update).performClick();
        idleUntil(() -> about.getString(R.string.public_app_Is_new).equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void clearCacheEmptiesTheCacheFolderAndShowsTheNewSize() throws Exception {
        File junk = new File(FileUtil.getCacheDir(), "junk.bin");
        // 3 << 20 is 3,145,728 bytes, exactly 3 MiB, shown as 3.00M. The file is written before
        // the main screen opens, so the first size includes it.
        Files.write(junk.toPath(), new byte[3 << 20]);
        ActivityMain main = TestSupport.open(ActivityMain.class, null);
        TextView size = main.findViewById(R.id.tv_clearCache);
        // Polled because the size text may be filled in after the screen opens.
        idleUntil(() -> "3.00M".equals(size.getText().toString()));
        tap(main.findViewById(R.id.rl_clearCache));
        // The confirmation dialog's bt_ok starts the clearing.
        ShadowDialog.getLatestDialog().findViewById(R.id.bt_ok).performClick();
        // The size drops to 0.00M and the junk file is gone, so the folder was emptied and the
        // size recomputed.
        idleUntil(() -> "0.00M".equals(size.getText().toString()));
        assertFalse(junk.exists());
        assertEquals(main.getString(R.string.infoClearSuccess), ShadowToast.getTextOfLatestToast());
    }

    /** Send on the crash screen ends the process (stopped here) and starts the main screen anew. */
    @Test
    public void crashScreenRestartsTheMainScreen() throws Exception {
        // Opened with a stack trace under the extra key the crash screen reads.
        ActivityCrashFeedBack crash = TestSupport.open(ActivityCrashFeedBack.class, new Intent()
                .putExtra("cat.ereza.customactivityoncrash.EXTRA_STACK_TRACE", "java.lang.RuntimeException: boom"));
        try {
            // A security manager whose checkExit throws turns System.exit into a catchable
            // SecurityException. The empty checkPermission lets every other check pass, so the
            // rest of the run is unaffected.
            System.setSecurityManager(new SecurityManager() {
                @Override
                public void checkPermission(Permission perm) {
                }

                @Override
                public void checkExit(int status) {
                    throw new SecurityException("exit " + status);
                }
            });
        } catch (UnsupportedOperationException e) {
            // On JVMs that refuse a security manager, setSecurityManager throws
            // UnsupportedOperationException, and the test is then skipped rather than failed.
            Assume.assumeNoException("this JVM cannot stop System.exit", e);
        }
        try {
            // The click must reach System.exit and throw. The finish and restart intent are
            // checked afterwards, so both have to happen before the exit call.
            assertThrows(SecurityException.class, () -> crash.getRightMemuItem().performClick());
        } finally {
            // Removed in finally, so the exit block does not outlive this test even when the
            // assertion fails.
            System.setSecurityManager(null);
        }
        assertTrue(crash.isFinishing());
        // shadowOf(crash) records the activities started from the crash screen itself.
        assertEquals(ActivityMain.class.getName(), shadowOf(crash).getNextStartedActivity().getComponent().getClassName());
    }

    /** Taps the main screen's drawer entry; the screen it starts. */
    private static Intent drawer(int entry) throws Exception {
        // Each call builds a fresh main screen; the returned intent is removed from that screen's
        // queue.
        ActivityMain main = TestSupport.open(ActivityMain.class, null);
        tap(main.findViewById(entry));
        return shadowOf(main).getNextStartedActivity();
    }

    private static String supportEntry() {
        // Opens a new main screen on each call and reads the service-and-support entry's label.
        return ((TextView) TestSupport.open(ActivityMain.class, null).findViewById(R.id.tv_service_support)).getText().toString();
    }

    /** Puts an app version with its notes on the stand-in, which lists it in its update XML. */
    private byte[] release(String version) throws Exception {
        // The same folder the failure tests delete from or overwrite, so those paths must stay in
        // step with this one.
        File dir = new File(cloud.data, "static/static/app/android/vendor-camera");
        dir.mkdirs();
        // The notes file sits beside the apk under the same version name: a Chinese line, an
        // English line and a line with 0, written as UTF-8 so the Chinese text keeps its bytes.
        Files.write(new File(dir, version + ".txt").toPath(), "修复\nfixes\n0\n".getBytes("UTF-8"));
        byte[] apk = new byte[100000];
        // Seeded with 1, so the 100000 bytes are the same on every run.
        new Random(1).nextBytes(apk);
        Files.write(new File(dir, version + ".apk").toPath(), apk);
        return apk;
    }

    /** Waits for a dialog whose view shows the text. */
    private static Dialog dialog(int view, String text) throws Exception {
        // Waits until the latest dialog is showing and the given view contains the text; contains
        // lets a longer message match.
        idleUntil(() -> {
            Dialog d = ShadowDialog.getLatestDialog();
            return d != null && d.isShowing() && d.findViewById(view) != null
                    && ((TextView) d.findViewById(view)).getText().toString().contains(text);
        });
        // Read again after the wait; this is the dialog the condition accepted unless another
        // appeared in between.
        return ShadowDialog.getLatestDialog();
    }
}
