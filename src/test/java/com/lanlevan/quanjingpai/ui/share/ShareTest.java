/*
 * Opens a local photo in ActivityPanoPlayer, taps an icon in its share menu, and drives the
 * resulting ActivityShareEdit through upload, sign-in, share and result. It runs against the
 * CloudRule server and, for Weibo, a local WeiboServer whose address goes in the lanlevan.weibo
 * system property. Share apps are made present by installing bare PackageInfos. Their answers
 * arrive through receiveResult or a broadcast, and assertResult then idles a second for the page's
 * toast and finish. Scanner and SignIn are Robolectric shadows switched on per test with @Config,
 * and Media is a provider registered for the Facebook case. setUp logs in and writes the photo;
 * tearDown clears the property and stops any Weibo server.
 */
package com.lanlevan.quanjingpai.ui.share;

import static com.lanlevan.quanjingpai.TestSupport.idleUntil;
import static com.lanlevan.quanjingpai.TestSupport.jpeg;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.lanlevan.module.app.online.OnlineConfigure;
import com.lanlevan.module.net.player.Picmode;
import com.lanlevan.module.net.player.PlaySourceInfo;
import com.lanlevan.module.net.player.PlayerData;
import com.lanlevan.quanjingpai.CloudRule;
import com.lanlevan.quanjingpai.R;
import com.lanlevan.quanjingpai.application.AppPreferences;
import com.lanlevan.uploader.UploadManagerProvider;
import com.lanlevan.quanjingpai.ui.player.ActivityPanoPlayer;
import com.sina.weibo.WeiboServer;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;

/**
 * Sharing a phone photo from the player's share menu, logged in, against the cloud and Weibo
 * stand-ins; the share apps answer as the SDK stand-ins describe.
 */
@RunWith(RobolectricTestRunner.class)
public class ShareTest {
    /**
     * The broadcast the Twitter test sends as the composer's success; afterwards no receiver may
     * remain for it.
     */
    private static final String UPLOAD_SUCCESS = "com.twitter.sdk.android.tweetcomposer.UPLOAD_SUCCESS";
    @Rule
    public CloudRule cloud = new CloudRule();
    /**
     * A 400 by 200 JPEG written fresh in setUp under the rule's temporary folder.
     */
    private File photo;
    /**
     * Set only by startWeibo, so it stays null in the other tests, and tearDown stops it only when
     * set.
     */
    private WeiboServer weibo;

    /** The system's media scanner, which gives each scanned file its media store Uri. */
    @Implements(android.media.MediaScannerConnection.class)
    public static class Scanner {
        @Implementation
        protected static void scanFile(Context context, String[] paths, String[] types,
                android.media.MediaScannerConnection.OnScanCompletedListener callback) {
            // Answers at once on the calling thread with one fixed Uri for the first path; the
            // Twitter test expects that Uri as the composer's stream.
            callback.onScanCompleted(paths[0], Uri.parse("content://media/external/images/media/1"));
        }
    }

    /** The phone's MediaStore, which holds the photo as row 11. */
    public static class Media extends ContentProvider {
        @Override
        public Cursor query(Uri uri, String[] columns, String selection, String[] args, String order) {
            // The row holds a single value, so the query must ask for one column; its 11 becomes
            // the /11 Uri the Facebook test expects.
            MatrixCursor row = new MatrixCursor(columns);
            row.addRow(new Object[] {11});
            return row;
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        /**
         * The remaining methods return null or 0; the tests rely only on query.
         */
        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /** Umeng's sign-in, which must be asked for on the main thread; notes the thread it was asked on. */
    @Implements(UMShareAPI.class)
    public static class SignIn {
        /**
         * Boxed so that null means the sign-in was not asked for yet; volatile because it may be
         * written off the test thread and then polled by it.
         */
        static volatile Boolean onMainThread;

        @Implementation
        protected void doOauthVerify(Activity activity, SHARE_MEDIA platform, UMAuthListener listener) {
            // Only records the thread; no sign-in happens and the listener is not called.
            onMainThread = Looper.myLooper() == Looper.getMainLooper();
        }
    }

    @Before
    public void setUp() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Every share here starts from this logged-in user.
        cloud.logIn("13800138000");
        photo = jpeg(new File(cloud.tmp.getRoot(), "P0001.jpg"), 400, 200, null);
    }

    @After
    public void tearDown() {
        // Cleared in every test, so a Weibo address never carries over to the next test.
        System.clearProperty("lanlevan.weibo");
        if (weibo != null) weibo.stop();
    }

    @Test
    public void weChatUploadsThePhotoThenSharesTheNewWorksLink() throws Exception {
        install("com.tencent.mm");
        // Position 1 in the photo menu is WeChat, per the fromPlayer order.
        ActivityShareEdit edit = fromPlayer(1);
        edit.getRightMemuItem().performClick();
        // on mobile data the upload waits for the user's OK
        ShadowDialog.getLatestDialog().findViewById(R.id.bt_cancel).performClick();
        // Waits for the first start-for-result, here the WeChat share sent after the upload.
        IntentForResult send = awaitResult(edit);
        // The new work's id is the first key under works, and the shared text must end in its show
        // link.
        String id = cloud.store().getAsJsonObject("works").keySet().iterator().next();
        assertEquals("com.tencent.mm", send.intent.getPackage());
        assertTrue(send.intent.getStringExtra(Intent.EXTRA_TEXT).endsWith("/pano/show/" + id));
        // RESULT_OK from the app leads to the success toast.
        shadowOf(edit).receiveResult(send.intent, Activity.RESULT_OK, null);
        assertResult(edit, R.string.infoShareSuccess);
    }

    /** Leaving the page while its upload runs: the finished upload no longer starts the share. */
    @Test
    public void aClosedPageDoesNotShareWhenItsUploadFinishes() throws Exception {
        install("com.tencent.mm");
        Activity player = player();
        icon(1);
        // Built by hand so the test keeps the controller and can take the page through to destroy.
        ActivityController<ActivityShareEdit> page = Robolectric.buildActivity(ActivityShareEdit.class,
                shadowOf(player).getNextStartedActivityForResult().intent).setup();
        page.get().getRightMemuItem().performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.bt_cancel).performClick();
        // The page is destroyed while its upload continues.
        page.pause().stop().destroy();
        // Waits until the uploader reports an id other than -1 for this photo's task, meaning the
        // upload has its work id.
        idleUntil(() -> UploadManagerProvider.getInstance().getUploadId(CloudRule.task(photo)) != -1);
        long end = System.currentTimeMillis() + 2000;
        // Two more seconds of idling give a late callback time to start a share on the destroyed
        // page.
        idleUntil(() -> System.currentTimeMillis() > end);
        // Checked on the destroyed page's shadow: nothing was started for a result.
        assertNull(shadowOf(page.get()).getNextStartedActivityForResult());
    }

    /** No second upload; a share cancelled in the app is reported as cancelled. */
    @Test
    public void anUploadedWorkIsSharedByItsLinkAndACancelIsTold() throws Exception {
        install("com.tencent.mm");
        // Uploaded before the page opens; element 0 of the returned array is the id the link must
        // use.
        long id = CloudRule.upload(photo)[0];
        ActivityShareEdit edit = fromPlayer(2);
        edit.getRightMemuItem().performClick();
        IntentForResult send = awaitResult(edit);
        assertTrue(send.intent.getStringExtra(Intent.EXTRA_TEXT).endsWith("/pano/show/" + id));
        // Still one work, so the page did not upload the photo again.
        assertEquals(1, cloud.store().getAsJsonObject("works").size());
        // RESULT_CANCELED from the app leads to the cancel toast.
        shadowOf(edit).receiveResult(send.intent, Activity.RESULT_CANCELED, null);
        assertResult(edit, R.string.infoShareCancel);
    }

    /** A stored title over 20 characters leaves what the user types in the description alone. */
    @Test
    public void typingTheDescriptionUnderALongStoredTitleKeepsTheText() throws Exception {
        install("com.tencent.mm");
        Activity player = player();
        icon(1);
        Intent intent = shadowOf(player).getNextStartedActivityForResult().intent;
        PlaySourceInfo info = intent.getParcelableExtra(ActivityShareEdit.EXTRA_DATA);
        // The title is lengthened to 30 characters and the extra replaced, so the page opens with
        // a stored title over 20 characters.
        info.setTitle("P0001 over the harbour at dusk");
        ActivityShareEdit edit = Robolectric.buildActivity(ActivityShareEdit.class,
                intent.putExtra(ActivityShareEdit.EXTRA_DATA, info)).setup().get();
        TextView desc = edit.findViewById(R.id.et_desc);
        desc.setText("Sunset");
        // The typed text must come back unchanged, not cut or replaced by the title handling.
        assertEquals("Sunset", desc.getText().toString());
    }

    @Test
    @Config(shadows = Scanner.class)
    public void twitterSignsInAndOpensTheComposerWithTheWorksPicture() throws Exception {
        install("com.twitter.android");
        // The photo is already a work when the share starts.
        CloudRule.upload(photo);
        ActivityShareEdit edit = fromPlayer(6);
        edit.getRightMemuItem().performClick();
        // The first start-for-result is the Twitter sign-in.
        IntentForResult auth = awaitResult(edit);
        assertEquals("com.twitter.android", auth.intent.getPackage());
        // The sign-in answer carries token, secret, user id and screen name extras.
        shadowOf(edit).receiveResult(auth.intent, Activity.RESULT_OK, new Intent().putExtra("token", "t")
                .putExtra("secret", "s").putExtra("user_id", 5L).putExtra("screen_name", "bob"));
        Intent[] composer = new Intent[1];
        // The array slot carries the removed intent out of the lambda. Intents without
        // EXTRA_STREAM are removed and skipped, so the wait ends at the composer.
        idleUntil(() -> (composer[0] = shadowOf(edit).getNextStartedActivity()) != null && composer[0].hasExtra(Intent.EXTRA_STREAM));
        // The Uri comes from the Scanner shadow, so the photo was scanned before the composer was
        // started.
        assertEquals(Uri.parse("content://media/external/images/media/1"), composer[0].getParcelableExtra(Intent.EXTRA_STREAM));
        assertTrue(composer[0].getStringExtra(Intent.EXTRA_TEXT).startsWith("P0001"));
        // Sent as the composer's success, with a tweet id, on the page's own context.
        edit.sendBroadcast(new Intent(UPLOAD_SUCCESS).putExtra("EXTRA_TWEET_ID", 42L));
        assertResult(edit, R.string.infoShareSuccess);
        // The success receiver is unregistered once it has handled the broadcast.
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getReceiversForIntent(new Intent(UPLOAD_SUCCESS)).isEmpty());
    }

    @Test
    public void weiboSignsInAndUploadsThePhoto() throws Exception {
        install("com.sina.weibo");
        // The sign-in below hands back the same token the server is started with.
        startWeibo(64, "tok1");
        ActivityShareEdit edit = fromPlayer(0);
        edit.getRightMemuItem().performClick();
        IntentForResult auth = awaitResult(edit);
        assertEquals("com.sina.weibo", auth.intent.getPackage());
        shadowOf(edit).receiveResult(auth.intent, Activity.RESULT_OK, new Intent().putExtra("accessToken", "tok1"));
        String success = edit.getString(R.string.infoShareSuccess);
        // Here the success is shown in a dialog's message, not in a toast.
        idleUntil(() -> ShadowDialog.getLatestDialog().findViewById(R.id.message) != null
                && success.equals(((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.message)).getText().toString()));
        // The first status the server received carries the infoShareSinaDesc text.
        assertEquals(edit.getString(R.string.infoShareSinaDesc), weibo.getStatuses().get(0).text);
    }

    @Test
    public void anExpiredWeiboTokenSignsInAgainAndACancelledUploadIsTold() throws Exception {
        install("com.sina.weibo");
        startWeibo(1, "tok2");
        // A stored token other than the server's tok2 makes the page sign in again before
        // uploading.
        AppPreferences.putPref(AppPreferences.SINA_ACCESS_TOKEN, "expired");
        ActivityShareEdit edit = fromPlayer(0);
        edit.getRightMemuItem().performClick();
        IntentForResult auth = awaitResult(edit);
        shadowOf(edit).receiveResult(auth.intent, Activity.RESULT_OK, new Intent().putExtra("accessToken", "tok2"));
        // Waits for a dialog with a cancel view; the page must still be open while it shows.
        idleUntil(() -> ShadowDialog.getLatestDialog().findViewById(R.id.cancel) != null);
        assertFalse(edit.isFinishing());
        ShadowDialog.getLatestDialog().findViewById(R.id.cancel).performClick();
        idleUntil(edit::isFinishing);
        assertEquals(edit.getString(R.string.infoShareCancel), ShadowToast.getTextOfLatestToast());
        // The new token replaced the expired one in the preferences.
        assertEquals("tok2", AppPreferences.getPref(AppPreferences.SINA_ACCESS_TOKEN));
        // The cancelled upload posted no status.
        assertTrue(weibo.getStatuses().isEmpty());
    }

    @Test
    @Config(shadows = SignIn.class)
    public void anExpiredWeiboTokenAsksForSignInOnTheMainThread() throws Exception {
        install("com.sina.weibo");
        startWeibo(1, "tok2");
        AppPreferences.putPref(AppPreferences.SINA_ACCESS_TOKEN, "expired");
        // Reset because the static field would keep a value from an earlier test in the same JVM.
        SignIn.onMainThread = null;
        fromPlayer(0).getRightMemuItem().performClick();
        idleUntil(() -> SignIn.onMainThread != null);
        assertTrue(SignIn.onMainThread);
    }

    @Test
    public void facebookGetsTheSystemShareWithThePhotosContentUri() throws Exception {
        ResolveInfo composer = new ResolveInfo();
        composer.activityInfo = new ActivityInfo();
        composer.activityInfo.name = "com.facebook.composer.Share";
        composer.activityInfo.packageName = "com.facebook.katana";
        composer.activityInfo.applicationInfo = install("com.facebook.katana").applicationInfo;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .addResolveInfoForIntent(new Intent(Intent.ACTION_SEND).setType("image/*"), composer);
        Robolectric.setupContentProvider(Media.class, "media");
        Activity player = player();
        // Position 5 starts the send directly from the player, with no share page in between.
        icon(5);
        Intent send = shadowOf(player).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("com.facebook.katana", send.getComponent().getPackageName());
        // The stream is the media store Uri built from Media's row 11, not a file Uri.
        assertEquals(Uri.parse("content://media/external/images/media/11"), send.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    private PackageInfo install(String name) {
        // A bare package with only its name and an ApplicationInfo is enough for the package
        // manager to list it as installed; it is returned so callers can reuse its
        // applicationInfo.
        PackageInfo app = new PackageInfo();
        app.packageName = name;
        app.applicationInfo = new android.content.pm.ApplicationInfo();
        app.applicationInfo.packageName = name;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(app);
        return app;
    }

    private void startWeibo(int chunkKb, String token) throws Exception {
        weibo = WeiboServer.start(0, chunkKb, token);
        // Set after the server starts, so the URL carries its real port.
        System.setProperty("lanlevan.weibo", "http://127.0.0.1:" + weibo.getPort());
    }

    /** The photo in the player, as the phone album opens it, with its share menu open. */
    private Activity player() throws Exception {
        // A local picture source whose player XML is built for the photo's file URL.
        PlaySourceInfo info = new PlaySourceInfo();
        info.setSource(PlayerData.DataSource.Local);
        info.setPicmode(Picmode.Pic);
        info.setFilePath(photo.getPath());
        info.setFileName(photo.getName());
        info.setTitle("P0001");
        info.setXmlContent(OnlineConfigure.getInstance().getPanoPlayerXmlStr("file://" + photo.getPath(), 0, Picmode.Pic));
        ActivityPanoPlayer player = Robolectric.buildActivity(ActivityPanoPlayer.class,
                new Intent().putExtra("data", info).putExtra("extra_data", false)).setup().get();
        // Waits for the loading indicator to disappear before the menu is opened.
        idleUntil(() -> player.findViewById(R.id.iv_loading).getVisibility() == View.GONE);
        // The right menu item opens the share dialog that icon() reads.
        player.getRightMemuItem().performClick();
        return player;
    }

    /** Taps the share menu's icon at the position. */
    private static void icon(int position) throws Exception {
        RecyclerView icons = ShadowDialog.getLatestDialog().findViewById(R.id.recyclerView);
        // A RecyclerView binds holders only after layout, so the position is polled until its
        // holder exists.
        idleUntil(() -> icons.findViewHolderForAdapterPosition(position) != null);
        icons.findViewHolderForAdapterPosition(position).itemView.performClick();
    }

    /** Taps a share icon in the player's menu (photo order: Weibo, WeChat, Moments, …, Twitter). */
    private ActivityShareEdit fromPlayer(int position) throws Exception {
        Activity player = player();
        icon(position);
        // The share page is started for a result and is rebuilt here from that intent.
        return Robolectric.buildActivity(ActivityShareEdit.class,
                shadowOf(player).getNextStartedActivityForResult().intent).setup().get();
    }

    /** The next screen the share page starts for a result (a share or sign-in app). */
    private static IntentForResult awaitResult(Activity edit) throws Exception {
        IntentForResult[] next = new IntentForResult[1];
        // getNextStartedActivityForResult removes what it returns, and the array carries that
        // value out of the lambda.
        idleUntil(() -> (next[0] = shadowOf(edit).getNextStartedActivityForResult()) != null);
        return next[0];
    }

    /** The share app's answer reaches the page a second later; it tells the user and closes. */
    private static void assertResult(Activity edit, int message) {
        // idleFor moves the main looper's clock on a second, running the delayed answer before the
        // toast and finish are checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(edit.getString(message), ShadowToast.getTextOfLatestToast());
        assertTrue(edit.isFinishing());
    }
}
