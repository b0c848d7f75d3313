// Stand-in for Twitter Kit core (not served by Maven Central): TwitterAuthConfig, the app's
// consumer key and secret.
package com.twitter.sdk.android.core;

/**
 * The app's consumer key pair.
 */
public class TwitterAuthConfig {

    private final String consumerKey;
    private final String consumerSecret;

    public TwitterAuthConfig(String consumerKey, String consumerSecret) {
        this.consumerKey = consumerKey;
        this.consumerSecret = consumerSecret;
    }
}
