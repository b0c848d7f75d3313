// Stand-in for Twitter Kit core (not served by Maven Central): TwitterException.
package com.twitter.sdk.android.core;

/**
 * A failed or refused Twitter Kit request.
 */
public class TwitterException extends RuntimeException {

    public TwitterException(String message) {
        super(message);
    }
}
