/*
 * Opens the discovery screen through the main screen's drawer and drives its project list against
 * the CloudRule backend. Works are uploaded, assigned to a channel, paged into the list and tapped
 * to start ActivityPanoPlayer. The first test pages through 22 works and checks the player intent.
 * The second switches the saved language to show that English reads channel 36 and Chinese reads
 * channel 25, and plays each work through CloudRule.play.
 */
package com.lanlevan.quanjingpai.ui.support;

import static com.lanlevan.quanjingpai.TestSupport.idleUntil;
import static com.lanlevan.quanjingpai.TestSupport.jpeg;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import com.lanlevan.module.app.AppSettingInfo;
import com.lanlevan.module.net.player.PlaySourceInfo;
import com.lanlevan.module.net.player.PlayerData;
import com.lanlevan.quanjingpai.CloudRule;
import com.lanlevan.quanjingpai.R;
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

import java.io.File;
import java.util.Arrays;
import java.util.Locale;

/**
 * The discovery page from the main screen's drawer: a channel's collections page by page from the
 * cloud stand-in, each language's own channel, and a tap into the player.
 */
@RunWith(RobolectricTestRunner.class)
public class DiscoveryTest {
    /**
     * A new rule per test supplies the login, uploads, channels and temporary folder.
     */
    @Rule
    public CloudRule cloud = new CloudRule();

    @Test
    public void listsTheChannelPageByPageAndOpensOneInThePlayer() throws Exception {
        cloud.logIn("13800138000");
        // 22 works is one more than the 21 rows of the first page, so scrolling must load a second
        // page.
        File[] works = new File[22];
        for (int i = 0; i < works.length; i++) works[i] = cloud.file("w" + i + ".jpg", 1000);
        long[] ids = CloudRule.upload(works);
        // Sorted ascending, so ids[21] is the largest. The tapped top row has that id, which means
        // the list puts the newest id first.
        Arrays.sort(ids);
        cloud.channel("36", ids);
        ActivityDiscovery discovery = open();
        RecyclerView list = discovery.projectFragment.recyclerView;
        idleUntil(() -> list.getAdapter().getItemCount() == 21);
        // Scrolling far past the end makes the list ask for the next page.
        list.scrollBy(0, 100000);
        idleUntil(() -> list.getAdapter().getItemCount() == 22);

        // Back to the top so that row 0 has a view holder to tap.
        list.scrollToPosition(0);
        idleUntil(() -> list.findViewHolderForAdapterPosition(0) != null);
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.iv_img).performClick();
        Intent play = shadowOf(discovery).getNextStartedActivity();
        assertEquals(ActivityPanoPlayer.class.getName(), play.getComponent().getClassName());
        PlaySourceInfo info = play.getParcelableExtra("data");
        assertEquals(PlayerData.DataSource.Net, info.getSource());
        // The player gets the net source and the id of the top row's work.
        assertEquals(ids[21], info.getId());
    }

    /** The English channel holds a photo, the Chinese one a video; each plays from its list. */
    @Test
    public void eachLanguagesChannelListsAndPlaysItsOwnWorks() throws Exception {
        cloud.logIn("13800138000");
        // jpeg writes a 64 by 32 image into the rule's temp folder. ids[0] is the photo and ids[1]
        // the video.
        long[] ids = CloudRule.upload(jpeg(new File(cloud.tmp.getRoot(), "photo.jpg"), 64, 32, null), cloud.file("video.mp4", 1000));
        // Each channel holds one work, so a list of one shows which channel the screen requested.
        cloud.channel("36", ids[0]);
        cloud.channel("25", ids[1]);
        for (Locale language : new Locale[]{Locale.ENGLISH, Locale.CHINA}) {
            // Saved before each open, so the main screen and discovery page built next use this
            // language.
            AppSettingInfo.saveLang(language);
            ActivityDiscovery discovery = open();
            RecyclerView list = discovery.projectFragment.recyclerView;
            idleUntil(() -> list.getAdapter().getItemCount() == 1 && list.findViewHolderForAdapterPosition(0) != null);
            list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.iv_img).performClick();
            // Read with peek so the started intent stays queued when CloudRule.play runs.
            PlaySourceInfo work = shadowOf(discovery).peekNextStartedActivity().getParcelableExtra("data");
            PanoPlayer player = CloudRule.play(discovery);
            if (language == Locale.ENGLISH) {
                assertEquals(ids[0], work.getId());
                // The photo plays in the sphere plugin at its 64-pixel width.
                assertEquals(64, ((SpherePlugin) player.getCurPlugin()).panoramaData.imageData.bitmap.getWidth());
            } else {
                assertEquals(ids[1], work.getId());
                assertTrue(player.getCurPlugin() instanceof VideoPlugin);
                // The video plugin's source URL is the file path carried in the intent.
                assertEquals(work.getFilePath(), player.getCurPlugin().panoramaData.imageData.url);
            }
        }
    }

    /** Opens the discovery page from the main screen's drawer. */
    private static ActivityDiscovery open() {
        // Each call builds a new main screen. The drawer entry's click starts discovery, and that
        // intent builds the returned activity.
        ActivityMain main = Robolectric.buildActivity(ActivityMain.class).setup().get();
        main.findViewById(R.id.tv_discovery).performClick();
        return Robolectric.buildActivity(ActivityDiscovery.class, shadowOf(main).getNextStartedActivity()).setup().get();
    }
}
