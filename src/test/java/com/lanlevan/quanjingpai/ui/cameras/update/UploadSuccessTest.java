/*
 * Opens the upload-success activity from a plain intent naming it, checks that its title bar is
 * hidden, then taps the back button and checks that the activity is finishing.
 */
package com.lanlevan.quanjingpai.ui.cameras.update;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import com.lanlevan.quanjingpai.R;
import com.lanlevan.quanjingpai.TestSupport;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The older "firmware uploaded" screen opens when started directly, without its title bar, and
 * back closes it.
 */
@RunWith(RobolectricTestRunner.class)
public class UploadSuccessTest {

    @After
    public void close() throws Exception {
        // Runs after every test so that a screen opened here is closed before the next Robolectric
        // test starts.
        TestSupport.closeAll();
    }

    @Test
    public void backClosesThePage() {
        ActivityCameraUploadSuccess_ screen = TestSupport.open(ActivityCameraUploadSuccess_.class,
                new Intent(RuntimeEnvironment.getApplication(), ActivityCameraUploadSuccess_.class));
        assertEquals(View.GONE, screen.getTitleBar().getVisibility());
        // The back button is the screen's own bt_back view, not the system back key.
        screen.findViewById(R.id.bt_back).performClick();
        assertTrue(screen.isFinishing());
    }
}
