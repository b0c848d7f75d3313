/*
 * Opens the older shooting activity through the shared test helper with an explicit intent, checks
 * that its title is the shoot-photo string, then presses back and reads the message of the dialog
 * that appears. The helper's closeAll runs after each test.
 */
package com.lanlevan.quanjingpai.ui.theta;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import com.lanlevan.quanjingpai.R;
import com.lanlevan.quanjingpai.TestSupport;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The older camera shooting screen opens when started directly (title, player) and asks before
 * leaving.
 */
@RunWith(RobolectricTestRunner.class)
public class ThetaTest {

    @After
    public void close() throws Exception {
        TestSupport.closeAll();
    }

    @Test
    public void backAsksBeforeLeaving() {
        ActivityThetaTakePhoto_ screen = TestSupport.open(ActivityThetaTakePhoto_.class,
                new Intent(RuntimeEnvironment.getApplication(), ActivityThetaTakePhoto_.class));
        assertEquals(screen.getString(R.string.shoot_photo), screen.getTitle().toString());
        screen.onBackPressed();
        // The back press must raise a dialog with the exit-tip message rather than simply leave.
        assertEquals(screen.getString(R.string.exitSpCameraTip), TestSupport.dialogMessage());
    }
}
