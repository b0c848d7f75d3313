// Stand-in for Twitter Kit core (not served by Maven Central): SessionManager.
package com.twitter.sdk.android.core;

/**
 * Holds the session of the user signed in last.
 */
public class SessionManager<T> {

    private T activeSession;

    public T getActiveSession() {
        return activeSession;
    }

    public void setActiveSession(T session) {
        activeSession = session;
    }
}
