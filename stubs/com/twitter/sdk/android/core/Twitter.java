// Stand-in for Twitter Kit core (not served by Maven Central): Twitter, the kit's start-up.
// There is no Twitter service here; initialize only keeps the config.
package com.twitter.sdk.android.core;

/**
 * Holds the kit's configuration once the app has initialised it.
 */
public class Twitter {

    private static TwitterConfig config;

    public static void initialize(TwitterConfig twitterConfig) {
        config = twitterConfig;
    }

    public static Logger getLogger() {
        return new Logger();
    }
}
