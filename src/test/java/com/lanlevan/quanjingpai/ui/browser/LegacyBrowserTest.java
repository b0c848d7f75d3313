/*
 * Starts the older panorama player on a generated JPEG, and the demo screen, under Robolectric
 * with ShadowBrowserPlayer shadowing ActivityPanoPlayer. The player test fills a PlayerData with
 * the file's name, path and size and waits for the loading logo to hide. It then opens the more
 * menu and its information view. The demo test resets AppHolder, presses the demo button and
 * queries the file list.
 */
package com.lanlevan.quanjingpai.ui.browser;

import static com.lanlevan.quanjingpai.TestSupport.idleUntil;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.lanlevan.quanjingpai.R;
import com.lanlevan.quanjingpai.TestSupport;
import com.lanlevan.quanjingpai.application.AppHolder;
import com.lanlevan.quanjingpai.application.db.core.DBOperationParam;
import com.lanlevan.quanjingpai.ui.mine.mobileResource.bean.PlayerData;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.lang.reflect.Field;

/**
 * The older full-screen player, started for a phone file (source 5): it plays the file, and its
 * more menu shows the file's information; the demo screen adds a sample file to the file list.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowBrowserPlayer.class)
public class LegacyBrowserTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void phoneFilePlaysAndShowsItsInformation() throws Exception {
        // A real 400×200 JPEG in a temporary folder, so the player gets a decodable file and
        // data.size matches its length.
        File photo = TestSupport.jpeg(tmp.newFile("P0003.JPG"), 400, 200, null);
        PlayerData data = new PlayerData();
        data.name = "P0003.JPG";
        data.path = photo.getPath();
        data.size = photo.length();
        data.cameraType = 1;
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActivityPanoPlayer_.class)
                .putExtra("source", ActivityPanoPlayer.SOURCE_MOBILE_RESOURCE).putExtra("data", data);
        // Built through the generated ActivityPanoPlayer_ subclass, the class the intent names.
        ActivityPanoPlayer_ player = Robolectric.buildActivity(ActivityPanoPlayer_.class, intent).setup().get();
        assertEquals("P0003.JPG", player.getTitle().toString());
        // The check waits for INVISIBLE exactly; a logo set to GONE would not end the wait.
        idleUntil(() -> player.findViewById(R.id.logo_loading).getVisibility() == View.INVISIBLE);

        player.getRightItem().performClick();
        // The info item and the media title are looked up from the window's decor view rather than
        // through the activity.
        View root = player.getWindow().getDecorView();
        root.findViewById(R.id.tv_info).performClick();
        assertEquals(player.getString(R.string.photo_info_name, "P0003.JPG"),
                ((TextView) root.findViewById(R.id.tv_media_title)).getText().toString());
    }

    @Test
    public void demoAddsASampleFile() throws Exception {
        Field instance = AppHolder.class.getDeclaredField("instance");
        instance.setAccessible(true);
        // Sets the private static AppHolder instance to null before the demo starts, so the lookup
        // below does not begin from a holder left by an earlier test.
        instance.set(null, null);
        ActivityDemo demo = Robolectric.buildActivity(ActivityDemo.class).setup().get();
        demo.findViewById(R.id.bt).performClick();
        // One click must leave exactly one row named "1".
        assertEquals(1, AppHolder.getInstance().getFileListHelper().query(new DBOperationParam().put("name", "1")).size());
    }
}
