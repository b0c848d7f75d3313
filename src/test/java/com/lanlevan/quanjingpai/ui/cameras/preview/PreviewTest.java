package com.lanlevan.quanjingpai.ui.cameras.preview;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.TextView;

import com.lanlevan.quanjingpai.R;
import com.lanlevan.quanjingpai.TestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * The older F4 preview page opens on the F4's Wi-Fi: it shows the network and the camera menus,
 * and refuses the shutter while the camera's Bluetooth link is down.
 */
@RunWith(RobolectricTestRunner.class)
public class PreviewTest {

    @Test
    public void f4PageShowsTheNetworkAndWaitsForTheCamera() throws Exception {
        TestSupport.onWifi("f4-0001");
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        FragmentPreviewF4 page = FragmentPreviewF4_.builder().build();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(host.getString(R.string.net_current, "f4-0001"), ((TextView) host.findViewById(R.id.cur_net)).getText().toString());
        assertEquals(View.VISIBLE, host.findViewById(R.id.ltb_mode).getVisibility());
        host.findViewById(R.id.iv_takePhoto).performClick();
        assertEquals(host.getString(R.string.f4_isConnecting), ShadowToast.getTextOfLatestToast());
    }
}
