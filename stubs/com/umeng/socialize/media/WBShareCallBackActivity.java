// Stand-in for UMeng Social SDK (not served by Maven Central): WBShareCallBackActivity, the
// screen the Weibo app returns to after a share.
package com.umeng.socialize.media;

import android.app.Activity;
import android.os.Bundle;

/**
 * The Weibo app comes back here after a share. Share results reach the waiting listener through
 * UMShareAPI.onActivityResult, so this screen only closes itself.
 */
public class WBShareCallBackActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        finish();
    }
}
