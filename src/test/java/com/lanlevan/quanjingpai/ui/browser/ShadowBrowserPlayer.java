package com.lanlevan.quanjingpai.ui.browser;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;

/**
 * On the device the older player loads Chilkat's native library when its class loads; Chilkat is
 * a stand-in here (stubs/). A shadowed class is instrumented, and Robolectric makes an
 * instrumented class's System.loadLibrary do nothing, so only the load is skipped and the rest of
 * the static initializer runs. Otherwise it is the activity's usual shadow.
 */
@Implements(className = "com.lanlevan.quanjingpai.ui.browser.ActivityPanoPlayer")
public class ShadowBrowserPlayer extends ShadowActivity {
}
