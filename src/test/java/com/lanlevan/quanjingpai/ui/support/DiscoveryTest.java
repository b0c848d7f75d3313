package com.lanlevan.quanjingpai.ui.support;

import static com.lanlevan.quanjingpai.TestSupport.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import com.lanlevan.module.net.player.PlaySourceInfo;
import com.lanlevan.module.net.player.PlayerData;
import com.lanlevan.quanjingpai.CloudRule;
import com.lanlevan.quanjingpai.R;
import com.lanlevan.quanjingpai.ui.main.ActivityMain;
import com.lanlevan.quanjingpai.ui.player.ActivityPanoPlayer;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.Arrays;

/**
 * The discovery page from the main screen's drawer: a channel's collections page by page from the
 * cloud stand-in, and a tap into the player.
 */
@RunWith(RobolectricTestRunner.class)
public class DiscoveryTest {
    @Rule
    public CloudRule cloud = new CloudRule();

    @Test
    public void listsTheChannelPageByPageAndOpensOneInThePlayer() throws Exception {
        cloud.logIn("13800138000");
        File[] works = new File[22];
        for (int i = 0; i < works.length; i++) works[i] = cloud.file("w" + i + ".jpg", 1000);
        long[] ids = CloudRule.upload(works);
        Arrays.sort(ids);
        ActivityMain main = Robolectric.buildActivity(ActivityMain.class).setup().get();
        main.findViewById(R.id.tv_discovery).performClick();
        ActivityDiscovery discovery = Robolectric.buildActivity(ActivityDiscovery.class, shadowOf(main).getNextStartedActivity()).setup().get();
        RecyclerView list = discovery.projectFragment.recyclerView;
        idleUntil(() -> list.getAdapter().getItemCount() == 21);
        list.scrollBy(0, 100000);
        idleUntil(() -> list.getAdapter().getItemCount() == 22);

        list.scrollToPosition(0);
        idleUntil(() -> list.findViewHolderForAdapterPosition(0) != null);
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.iv_img).performClick();
        Intent play = shadowOf(discovery).getNextStartedActivity();
        assertEquals(ActivityPanoPlayer.class.getName(), play.getComponent().getClassName());
        PlaySourceInfo info = play.getParcelableExtra("data");
        assertEquals(PlayerData.DataSource.Net, info.getSource());
        assertEquals(ids[21], info.getId());
    }
}
