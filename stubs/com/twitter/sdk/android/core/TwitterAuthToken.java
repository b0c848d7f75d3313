// Stand-in for Twitter Kit core (not served by Maven Central): TwitterAuthToken.
package com.twitter.sdk.android.core;

/**
 * The OAuth token pair of a signed-in user.
 */
public class TwitterAuthToken {

    public final String token;
    public final String secret;

    public TwitterAuthToken(String token, String secret) {
        this.token = token;
        this.secret = secret;
    }
}
