// Stand-in for Twitter Kit core (not served by Maven Central): TwitterSession.
package com.twitter.sdk.android.core;

/**
 * A signed-in Twitter user; also keeps the e-mail address the user agreed to share, if any.
 */
public class TwitterSession {

    private final TwitterAuthToken authToken;
    private final long userId;
    private final String userName;
    final String email;

    public TwitterSession(TwitterAuthToken authToken, long userId, String userName, String email) {
        this.authToken = authToken;
        this.userId = userId;
        this.userName = userName;
        this.email = email;
    }

    public TwitterAuthToken getAuthToken() {
        return authToken;
    }

    public long getUserId() {
        return userId;
    }

    public String getUserName() {
        return userName;
    }

    public String getEmail() {
        return email;
    }
}
