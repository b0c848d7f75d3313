/*
 * Stand-in for the Facebook Android SDK (a sign-in service, not rebuilt here): the error its
 * calls report.
 */
package com.facebook;

public class FacebookException extends RuntimeException {

    public FacebookException(String message) {
        super(message);
    }
}
