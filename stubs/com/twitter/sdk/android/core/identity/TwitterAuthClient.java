// Stand-in for Twitter Kit core (not served by Maven Central): TwitterAuthClient, sign-in
// through the Twitter app.
package com.twitter.sdk.android.core.identity;

import android.app.Activity;
import android.content.Intent;

import com.twitter.sdk.android.core.Callback;
import com.twitter.sdk.android.core.Result;
import com.twitter.sdk.android.core.TwitterAuthToken;
import com.twitter.sdk.android.core.TwitterCore;
import com.twitter.sdk.android.core.TwitterException;
import com.twitter.sdk.android.core.TwitterSession;

/**
 * Signs the user in through the Twitter app: its sign-in screen is started for a result
 * ({@link #getRequestCode()}), and the host hands the result to {@link #onActivityResult}. The
 * app answers RESULT_OK with the extras "user_id" (long), "screen_name", "token", "secret" and,
 * if the user shares it, "email"; the session becomes the active one.
 */
public class TwitterAuthClient {

    /** Action of the Twitter app's sign-in screen. */
    public static final String ACTION_AUTHORIZE = "com.twitter.sdk.android.AUTHORIZE";
    private static final int REQUEST_CODE = 7140;
    private Callback<TwitterSession> pending;

    public void authorize(Activity activity, Callback<TwitterSession> callback) {
        pending = callback;
        activity.startActivityForResult(new Intent(ACTION_AUTHORIZE).setPackage("com.twitter.android"), REQUEST_CODE);
    }

    public int getRequestCode() {
        return REQUEST_CODE;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != REQUEST_CODE || pending == null) return;
        Callback<TwitterSession> callback = pending;
        pending = null;
        if (resultCode == Activity.RESULT_OK && data != null && data.getStringExtra("token") != null) {
            TwitterSession session = new TwitterSession(
                    new TwitterAuthToken(data.getStringExtra("token"), data.getStringExtra("secret")),
                    data.getLongExtra("user_id", 0), data.getStringExtra("screen_name"), data.getStringExtra("email"));
            TwitterCore.getInstance().getSessionManager().setActiveSession(session);
            callback.success(new Result<>(session));
        } else {
            callback.failure(new TwitterException(resultCode == Activity.RESULT_CANCELED ? "Authorize canceled" : "Authorize failed"));
        }
    }

    /**
     * The e-mail address the user shared at sign-in; failure when there is none.
     */
    public void requestEmail(TwitterSession session, Callback<String> callback) {
        if (session != null && session.getEmail() != null) {
            callback.success(new Result<>(session.getEmail()));
        } else {
            callback.failure(new TwitterException("Email not shared"));
        }
    }
}
