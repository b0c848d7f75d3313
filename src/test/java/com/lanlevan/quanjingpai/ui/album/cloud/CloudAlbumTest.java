package com.lanlevan.quanjingpai.ui.album.cloud;

import static com.lanlevan.quanjingpai.TestSupport.idleUntil;
import static com.lanlevan.quanjingpai.TestSupport.jpeg;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.load.resource.bitmap.GlideBitmapDrawable;
import com.lanlevan.module.net.player.PlaySourceInfo;
import com.lanlevan.module.net.player.PlayerData;
import com.lanlevan.quanjingpai.CloudRule;
import com.lanlevan.quanjingpai.R;
import com.lanlevan.quanjingpai.ui.album.AlbumAdapter;
import com.lanlevan.quanjingpai.ui.login.ActivityLogin;
import com.lanlevan.quanjingpai.ui.main.ActivityMain;
import com.lanlevan.quanjingpai.ui.player.ActivityPanoPlayer;
import com.player.panoplayer.PanoPlayer;
import com.player.panoplayer.plugin.SpherePlugin;
import com.player.panoplayer.plugin.VideoPlugin;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

import java.io.File;
import java.util.Arrays;

/**
 * The cloud album from the main screen's drawer: login first (then the empty page), the user's
 * works page by page from the cloud stand-in, pull-to-refresh, and a tap into the player.
 */
@RunWith(RobolectricTestRunner.class)
public class CloudAlbumTest {
    @Rule
    public CloudRule cloud = new CloudRule();

    @Test
    public void loggedOutItAsksForLoginThenShowsTheAlbumEmpty() throws Exception {
        Activity album = open();
        // When logged out, the album starts the login screen for a result instead of loading.
        IntentForResult login = shadowOf(album).getNextStartedActivityForResult();
        assertEquals(ActivityLogin.class.getName(), login.intent.getComponent().getClassName());
        // What the login screen does on success (AccountTest covers the screen itself).
        cloud.logIn("13800138000");
        // The state-change broadcast and the RESULT_OK reply are both sent, as the login screen
        // would send them, before the album reloads.
        RuntimeEnvironment.getApplication().sendOrderedBroadcast(new Intent("com.lanlevan.login.stateChange"), null);
        shadowOf(album).receiveResult(login.intent, Activity.RESULT_OK, new Intent());
        // Nothing was uploaded, so after login the album shows the empty-cloud page and stays
        // open.
        idleUntil(() -> album.findViewById(R.id.tv_empty) != null);
        assertEquals(album.getString(R.string.pageCloudIsNull), ((TextView) album.findViewById(R.id.tv_empty)).getText().toString());
        assertFalse(album.isFinishing());
    }

    @Test
    public void listsTheWorksPageByPageAndOpensOneInThePlayer() throws Exception {
        cloud.logIn("13800138000");
        File[] photos = new File[21];
        // 21 works: one more than the first page of 20, so a second page must load.
        for (int i = 0; i < photos.length; i++) photos[i] = cloud.file("p" + i + ".jpg", 1000);
        long[] ids = CloudRule.upload(photos);
        Arrays.sort(ids);
        Activity album = open();
        CloudAlbumFragment list = list(album);
        AlbumAdapter adapter = list.getAdapter();
        idleUntil(() -> adapter.getItemCount() == 20);
        // Scrolling far past the end of the list triggers loading of the next page.
        list.recyclerView.scrollBy(0, 100000);
        idleUntil(() -> adapter.getItemCount() == 21);
        // The list runs in descending id order: row 0 holds ids[20], the largest, and row 20 holds
        // ids[0].
        for (int i = 0; i < 21; i++) assertEquals(ids[20 - i], adapter.files.get(i).getId());

        list.recyclerView.scrollToPosition(0);
        idleUntil(() -> list.recyclerView.findViewHolderForAdapterPosition(0) != null);
        ((AlbumAdapter.FileViewHolder) list.recyclerView.findViewHolderForAdapterPosition(0)).thumbnail.performClick();
        Intent play = shadowOf(album).getNextStartedActivity();
        assertEquals(ActivityPanoPlayer.class.getName(), play.getComponent().getClassName());
        PlaySourceInfo info = play.getParcelableExtra("data");
        assertEquals(PlayerData.DataSource.Net, info.getSource());
        // The top row carries the largest id, so that is the work the player receives.
        assertEquals(ids[20], info.getId());
    }

    @Test
    public void aPhotoAndAVideoShowTheirThumbnailsAndPlay() throws Exception {
        cloud.logIn("13800138000");
        // A 64 × 32 JPEG and a non-image file; the 64 is checked against the sphere plugin's
        // bitmap.
        File photo = jpeg(new File(cloud.tmp.getRoot(), "photo.jpg"), 64, 32, null), video = cloud.file("video.mp4", 1000);
        long[] ids = CloudRule.upload(photo, video);
        // A fresh album is opened for each work, and the row is found by id because the test does
        // not rely on the order of the two works.
        for (long id : ids) {
            Activity album = open();
            AlbumAdapter adapter = list(album).getAdapter();
            idleUntil(() -> adapter.getItemCount() == 2);
            int row = adapter.files.get(0).getId() == id ? 0 : 1;
            idleUntil(() -> list(album).recyclerView.findViewHolderForAdapterPosition(row) != null);
            ImageView thumbnail = ((AlbumAdapter.FileViewHolder) list(album).recyclerView.findViewHolderForAdapterPosition(row)).thumbnail;
            // The click is made only once Glide has delivered a bitmap to the thumbnail.
            idleUntil(() -> thumbnail.getDrawable() instanceof GlideBitmapDrawable);
            thumbnail.performClick();
            PanoPlayer player = CloudRule.play(album);
            if (id == ids[0]) {
                assertEquals(64, ((SpherePlugin) player.getCurPlugin()).panoramaData.imageData.bitmap.getWidth());
            } else {
                assertTrue(player.getCurPlugin() instanceof VideoPlugin);
                // A video is played by URL, and the player's URL must equal the row's file path.
                assertEquals(adapter.files.get(row).getFilePath(), player.getCurPlugin().panoramaData.imageData.url);
            }
        }
    }

    @Test
    public void pullToRefreshReloadsFromTheFirstPage() throws Exception {
        cloud.logIn("13800138000");
        CloudRule.upload(cloud.file("a.jpg", 1000), cloud.file("b.jpg", 1000));
        CloudAlbumFragment list = list(open());
        idleUntil(() -> list.getAdapter().getItemCount() == 2);
        long[] added = CloudRule.upload(cloud.file("c.jpg", 1000));
        long t = SystemClock.uptimeMillis();
        // Each step is an action and a y coordinate at x = 100: a press at 10, moves to 200 and
        // 400, then a release at 400, which is a 390-pixel drag down.
        for (int[] step : new int[][]{{MotionEvent.ACTION_DOWN, 10}, {MotionEvent.ACTION_MOVE, 200}, {MotionEvent.ACTION_MOVE, 400}, {MotionEvent.ACTION_UP, 400}}) {
            list.refreshLayout.dispatchTouchEvent(MotionEvent.obtain(t, t, step[0], 100, step[1], 0));
        }
        idleUntil(() -> list.getAdapter().getItemCount() == 3);
        // The work uploaded after the first load must come first after the refresh.
        assertEquals(added[0], list.getAdapter().files.get(0).getId());
    }

    /** Opens the cloud album from the main screen's drawer. */
    private static Activity open() {
        ActivityMain main = Robolectric.buildActivity(ActivityMain.class).setup().get();
        main.findViewById(R.id.tv_cloud_album).performClick();
        // The album is built from the intent the drawer started, not from a hand-made intent.
        return Robolectric.buildActivity(ActivityUserDataList.class, shadowOf(main).getNextStartedActivity()).setup().get();
    }

    private static CloudAlbumFragment list(Activity album) {
        return (CloudAlbumFragment) ((ActivityUserDataList) album).getSupportFragmentManager().findFragmentById(R.id.fragment);
    }
}
