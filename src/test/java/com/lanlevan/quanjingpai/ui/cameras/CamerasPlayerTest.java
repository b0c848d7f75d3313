/*
 * Opens ActivityPlayer_ through its generated builder with a preview URL and checks that the URL
 * reaches the surface view's panorama player; TestSupport.closeAll runs after each test.
 */
package com.lanlevan.quanjingpai.ui.cameras;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.lanlevan.module.panoplayer.DTPanoPlayerSurfaceView;
import com.lanlevan.quanjingpai.R;
import com.lanlevan.quanjingpai.TestSupport;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The older plain player opens when started directly and loads the stream given as preview_url
 * into its player.
 */
@RunWith(RobolectricTestRunner.class)
public class CamerasPlayerTest {

    @After
    public void close() throws Exception {
        TestSupport.closeAll();
    }

    @Test
    public void theStreamIsLoaded() {
        // On Android, starting an activity from the application context needs
        // FLAG_ACTIVITY_NEW_TASK.
        ActivityPlayer_ screen = TestSupport.open(ActivityPlayer_.class, ActivityPlayer_.builder(RuntimeEnvironment.getApplication())
                .previewUrl("rtsp://127.0.0.1/live").get().addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        DTPanoPlayerSurfaceView view = (DTPanoPlayerSurfaceView) screen.findViewById(R.id.glView);
        // Idles the main looper so work the screen posted runs before the player's data is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("rtsp://127.0.0.1/live", view.getPanoPlayer().getCurrentPanoramaData().image.url);
    }
}
