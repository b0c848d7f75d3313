/*
 * Robolectric tests that build three older "mine" activities straight from an intent with the open
 * helper, each run up to resumed before it is checked. setUp clears the AppHolder singleton before
 * each test, so the captured-file list starts empty. The cloud test relies on CloudRule for a
 * logged-in user and an uploaded file. The folder test lays out the grid and checks which player
 * its first tap starts.
 */
package com.lanlevan.quanjingpai.ui.mine;

import static com.lanlevan.quanjingpai.TestSupport.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.ListFragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;

import com.lanlevan.quanjingpai.CloudRule;
import com.lanlevan.quanjingpai.R;
import com.lanlevan.quanjingpai.application.AppHolder;
import com.lanlevan.quanjingpai.hardware.camera.CameraFile;
import com.lanlevan.quanjingpai.ui.browser.ActivityPanoPlayer;
import com.lanlevan.quanjingpai.ui.browser.ActivityPanoPlayer_;
import com.lanlevan.quanjingpai.ui.browser.ShadowBrowserPlayer;
import com.lanlevan.quanjingpai.ui.mine.captured.MinePagerAdapter;
import com.lanlevan.quanjingpai.ui.mine.cloud.ActivityMineCloudV2_;
import com.lanlevan.quanjingpai.ui.mine.mobileResource.bean.PlayerData;
import com.lanlevan.quanjingpai.ui.mine.mobileResource.detail.ActivityPlayerDetail_;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;

/**
 * The older "mine" screens open when started directly: the captured files, the cloud works (from
 * the cloud stand-in) and a phone folder's files, whose tap opens the older player.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowBrowserPlayer.class)
public class LegacyMineTest {

    /**
     * The rule supplies the login and the upload used below, and its tmp root is also the root of
     * the folder paths in the last test.
     */
    @Rule
    public CloudRule cloud = new CloudRule();

    @Before
    public void setUp() throws Exception {
        // AppHolder keeps its object in the static field instance. Setting that field to null
        // through reflection stops the file list filled by one test from showing up in another,
        // which the empty check at the start of capturedFilesAreListedByKind needs.
        Field instance = AppHolder.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    /**
     * setClass points the intent at type under the application context. setup() drives the
     * activity through create, start and resume, so its views exist before it is returned.
     */
    private static <T extends android.app.Activity> T open(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent.setClass(RuntimeEnvironment.getApplication(), type)).setup().get();
    }

    @Test
    public void capturedFilesAreListedByKind() {
        // With no file inserted, the no-content view shows.
        ActivityMine_ empty = open(ActivityMine_.class, new Intent());
        assertEquals(View.VISIBLE, empty.findViewById(R.id.ll_no_content).getVisibility());

        CameraFile file = new CameraFile();
        file.setName("V0001.MP4");
        AppHolder.getInstance().getFileListHelper().insert("00:11:22", 1, file);
        // A second activity is built after the insert, so the inserted file is there when it
        // starts.
        ActivityMine_ mine = open(ActivityMine_.class, new Intent());
        assertEquals(View.GONE, mine.findViewById(R.id.ll_no_content).getVisibility());
        // The single MP4 is counted on pages 0 and 2 but not on page 1.
        MinePagerAdapter pages = (MinePagerAdapter) ((ViewPager) mine.findViewById(R.id.vp)).getAdapter();
        assertEquals(1, ((ListFragment) pages.getItem(0)).getListAdapter().getCount());
        assertEquals(0, ((ListFragment) pages.getItem(1)).getListAdapter().getCount());
        assertEquals(1, ((ListFragment) pages.getItem(2)).getListAdapter().getCount());
    }

    @Test
    public void cloudWorksAreLoaded() throws Exception {
        cloud.logIn("13800138000");
        CloudRule.upload(cloud.file("p0.jpg", 1000));
        ActivityMineCloudV2_ screen = open(ActivityMineCloudV2_.class, new Intent());
        ListView page = (ListView) screen.findViewById(R.id.lv_cloud);
        // The list is not checked at once; the looper runs until the adapter exists and holds
        // exactly the one uploaded file.
        idleUntil(() -> page.getAdapter() != null && page.getAdapter().getCount() == 1);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.indicator).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.netError).getVisibility());
    }

    @Test
    public void folderFilesOpenInThePlayer() throws Exception {
        ArrayList<PlayerData> files = new ArrayList<>();
        for (String name : new String[]{"a.jpg", "b.mp4"}) {
            PlayerData data = new PlayerData();
            data.name = name;
            // Both paths sit in a DCIM folder under the rule's temporary root. The screen titles
            // itself with that folder's name, as the next assertion checks.
            data.path = new File(cloud.tmp.getRoot(), "DCIM/" + name).getPath();
            files.add(data);
        }
        ActivityPlayerDetail_ folder = open(ActivityPlayerDetail_.class, new Intent().putParcelableArrayListExtra("data", files));
        assertEquals("DCIM", folder.getTitle().toString());
        RecyclerView grid = (RecyclerView) folder.findViewById(R.id.mRecyclerView);
        assertEquals(2, grid.getAdapter().getItemCount());
        // measure(0, 0) passes an unspecified spec of size 0. layout then gives the grid a
        // 1080x1920 frame so that it creates view holders; without them
        // findViewHolderForAdapterPosition would return null.
        grid.measure(0, 0);
        grid.layout(0, 0, 1080, 1920);
        grid.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent play = shadowOf(folder).getNextStartedActivity();
        assertEquals(ActivityPanoPlayer_.class.getName(), play.getComponent().getClassName());
        // The default of -1 makes a missing source extra fail the check.
        assertEquals(ActivityPanoPlayer.SOURCE_MOBILE_RESOURCE, play.getIntExtra("source", -1));
    }
}
