// Stand-in for Twitter Kit core (not served by Maven Central): TwitterCore.
package com.twitter.sdk.android.core;

/**
 * The kit's shared state: the session manager.
 */
public class TwitterCore {

    private static TwitterCore instance;
    private final SessionManager<TwitterSession> sessionManager = new SessionManager<>();

    public static synchronized TwitterCore getInstance() {
        if (instance == null) instance = new TwitterCore();
        return instance;
    }

    public SessionManager<TwitterSession> getSessionManager() {
        return sessionManager;
    }
}
