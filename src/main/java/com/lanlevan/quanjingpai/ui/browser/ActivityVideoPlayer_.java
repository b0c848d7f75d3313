package com.lanlevan.quanjingpai.ui.browser;

import android.content.Context;

/**
 * The older video player screen. The browser player plays videos too, with the same extras
 * (source, data, camera), so these intents start that screen.
 */
public final class ActivityVideoPlayer_ {

    private ActivityVideoPlayer_() {
    }

    public static ActivityPanoPlayer_.IntentBuilder_ intent(Context context) {
        return ActivityPanoPlayer_.intent(context);
    }

    public static ActivityPanoPlayer_.IntentBuilder_ builder(android.support.v4.app.Fragment fragment) {
        return ActivityPanoPlayer_.builder(fragment);
    }
}
