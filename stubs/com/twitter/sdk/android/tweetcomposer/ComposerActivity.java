// Stand-in for Twitter Kit tweet composer (not served by Maven Central): ComposerActivity.Builder,
// the intent of the compose screen.
package com.twitter.sdk.android.tweetcomposer;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.twitter.sdk.android.core.TwitterSession;

/**
 * The tweet compose screen; here the Twitter app's, which posts the tweet and then broadcasts
 * com.twitter.sdk.android.tweetcomposer.UPLOAD_SUCCESS (extra EXTRA_TWEET_ID) or UPLOAD_FAILURE
 * (extra EXTRA_RETRY_INTENT).
 */
public class ComposerActivity {

    /** Action of the compose screen. */
    public static final String ACTION_COMPOSE = "com.twitter.sdk.android.tweetcomposer.COMPOSE";

    public static class Builder {

        private final Intent intent = new Intent(ACTION_COMPOSE).setPackage("com.twitter.android");

        public Builder(Context context) {
        }

        public Builder session(TwitterSession session) {
            intent.putExtra("user_id", session == null ? 0 : session.getUserId());
            return this;
        }

        public Builder image(Uri image) {
            intent.putExtra(Intent.EXTRA_STREAM, image);
            return this;
        }

        public Builder text(String text) {
            intent.putExtra(Intent.EXTRA_TEXT, text);
            return this;
        }

        public Builder hashtags(String... hashtags) {
            intent.putExtra("hashtags", hashtags);
            return this;
        }

        public Intent createIntent() {
            return intent;
        }
    }
}
