/*
 * Stand-in for the Facebook Android SDK (a sign-in service, not rebuilt here): Graph request
 * methods.
 */
package com.facebook;

public enum HttpMethod {
    GET,
    POST,
    DELETE
}
