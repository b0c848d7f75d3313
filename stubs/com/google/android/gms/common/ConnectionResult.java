/*
 * Stand-in for Google Play services (play-services-base, not served by Maven Central): the
 * availability codes the app reads.
 */
package com.google.android.gms.common;

public class ConnectionResult {
    public static final int SUCCESS = 0;
    public static final int SERVICE_MISSING = 1;
    public static final int SERVICE_VERSION_UPDATE_REQUIRED = 2;
    public static final int SERVICE_DISABLED = 3;
}
