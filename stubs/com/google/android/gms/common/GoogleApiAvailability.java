/*
 * Stand-in for Google Play services' availability check (play-services-base, not served by Maven
 * Central): the services count as available when the package com.google.android.gms is installed
 * and enabled; the error dialog only says that they are missing or disabled.
 */
package com.google.android.gms.common;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

public class GoogleApiAvailability {

    private static final GoogleApiAvailability INSTANCE = new GoogleApiAvailability();

    public static GoogleApiAvailability getInstance() {
        return INSTANCE;
    }

    public int isGooglePlayServicesAvailable(Context context) {
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo("com.google.android.gms", 0);
            return info.enabled ? ConnectionResult.SUCCESS : ConnectionResult.SERVICE_DISABLED;
        } catch (PackageManager.NameNotFoundException e) {
            return ConnectionResult.SERVICE_MISSING;
        }
    }

    public boolean isUserResolvableError(int errorCode) {
        return errorCode == ConnectionResult.SERVICE_MISSING
                || errorCode == ConnectionResult.SERVICE_VERSION_UPDATE_REQUIRED
                || errorCode == ConnectionResult.SERVICE_DISABLED;
    }

    public Dialog getErrorDialog(Activity activity, int errorCode, int requestCode) {
        return new AlertDialog.Builder(activity)
                .setMessage(errorCode == ConnectionResult.SERVICE_DISABLED
                        ? "Google Play services are disabled." : "Google Play services are missing.")
                .setPositiveButton(android.R.string.ok, null)
                .create();
    }
}
