/*
 * Builds the activity through Robolectric's full setup lifecycle and passes a fresh Menu to
 * onCreateOptionsMenu by hand. It then checks that the activity did not finish during setup and
 * that the menu now holds the settings item.
 */
package com.lanlevan.spatialmedia;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

import android.view.Menu;
import android.widget.PopupMenu;

import com.lanlevan.quanjingpai.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/**
 * The spatial-media test page opens when started directly, with its menu.
 */
@RunWith(RobolectricTestRunner.class)
public class SpatialMediaActivityTest {

    @Test
    public void opensWithItsMenu() {
        ActivityController<SpatialMediaActivity> controller = Robolectric.buildActivity(SpatialMediaActivity.class).setup();
        // The PopupMenu is never shown; it only supplies an empty Menu for the activity to fill.
        Menu menu = new PopupMenu(controller.get(), controller.get().getWindow().getDecorView()).getMenu();
        controller.get().onCreateOptionsMenu(menu);
        assertFalse(controller.get().isFinishing());
        assertNotNull(menu.findItem(R.id.action_settings));
    }
}
