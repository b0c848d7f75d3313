// Stand-in for Twitter Kit core (not served by Maven Central): TwitterLoginButton, the kit's
// sign-in button (the app only uses its class as a lock).
package com.twitter.sdk.android.core.identity;

import android.content.Context;
import android.widget.Button;

/**
 * The kit's sign-in button.
 */
public class TwitterLoginButton extends Button {

    public TwitterLoginButton(Context context) {
        super(context);
    }
}
