package com.lanlevan.quanjingpai.ui.browser;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;

/**
 * On the device the older player loads Chilkat's native library when its class loads; Chilkat is
 * a stand-in here (stubs/), so the load is skipped. Otherwise it is the activity's usual shadow.
 */
@Implements(className = "com.lanlevan.quanjingpai.ui.browser.ActivityPanoPlayer")
public class ShadowBrowserPlayer extends ShadowActivity {

    @Implementation
    protected static void __staticInitializer__() {
    }
}
