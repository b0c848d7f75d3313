/*
 * Maps this module's permission codes to Android manifest permission names and app-op names, then
 * checks them, requests them or opens the settings screen for them. Each check first calls
 * shouldAskPermission, so on API 22 and below every permission counts as granted without a lookup.
 * getOpsPermissionState adds an app-op check on top of the runtime check: the runtime result is
 * the fallback, and the app-op mode replaces it whenever an op name exists. requestPermission
 * raises the system dialog only when isGranted is false, and the result returns to the caller's
 * onRequestPermissionsResult under the given request code.
 */
package com.lanlevan.module.permission;

import android.Manifest;
import android.app.Activity;
import android.app.AppOpsManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Process;
import android.support.annotation.IntDef;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.AppOpsManagerCompat;
import android.support.v4.app.Fragment;
import android.text.TextUtils;

import com.lanlevan.module.libs.LogUtil;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class DPermission {

    private static final String TAG = DPermission.class.getSimpleName();
    /**
     * Permission codes taken by every method here; getPermission and getOpStr turn them into
     * platform strings, and any other value maps to an empty string.
     */
    public static final int PERMISSION_CAMERA = 0x01;
    public static final int PERMISSION_INTERNET = 0x02;
    public static final int PERMISSION_STORAGE = 0x03;
    public static final int PERMISSION_LOCATION = 0x04;
    public static final int PERMISSION_GET_ACCOUNTS = 0x05;
    /**
     * Result values of getOpsPermissionState; their numbers match the AppOpsManager modes
     * MODE_ALLOWED 0, MODE_IGNORED 1 and MODE_DEFAULT 3, so each handled mode pairs with the state
     * of the same number.
     */
    public static final int PERMISSION_STATE_IGNORED = 1;
    public static final int PERMISSION_STATE_ALLOWED = 0;
    public static final int PERMISSION_STATE_DEFAULT = 3;

    /**
     * Source-only annotation that lets lint flag an int argument outside the five permission
     * codes; it has no effect at runtime.
     */
    @IntDef({PERMISSION_CAMERA, PERMISSION_INTERNET, PERMISSION_STORAGE, PERMISSION_LOCATION, PERMISSION_GET_ACCOUNTS})
    @Retention(RetentionPolicy.SOURCE)
    public @interface Permission {
    }

    @IntDef({PERMISSION_STATE_ALLOWED, PERMISSION_STATE_IGNORED, PERMISSION_STATE_DEFAULT})
    @Retention(RetentionPolicy.SOURCE)
    public @interface PermissionState {
    }

    /**
     * 获取Permission
     */
    public static final String getPermission(@Permission int permissionName) {
        // Stays empty for a code outside the five cases, and requestPermission treats empty as
        // nothing to request.
        String permission = "";
        switch (permissionName) {
            case PERMISSION_CAMERA:
                permission = Manifest.permission.CAMERA;
                break;
            case PERMISSION_INTERNET:
                permission = Manifest.permission.INTERNET;
                break;
            case PERMISSION_STORAGE:
                permission = Manifest.permission.WRITE_EXTERNAL_STORAGE;
                break;
            case PERMISSION_LOCATION:
                permission = Manifest.permission.ACCESS_FINE_LOCATION;
                break;
            case PERMISSION_GET_ACCOUNTS:
                permission = Manifest.permission.GET_ACCOUNTS;
                break;
            default:
                break;
        }
        return permission;
    }

    /**
     * 获取OP权限
     */
    public static String getOpStr(@Permission int permissionName) {
        // Empty means no app-op check; PERMISSION_INTERNET gets no op name here, so
        // getOpsPermissionState relies on the runtime check alone for it.
        String permissionOpsStr = "";
        switch (permissionName) {
            case PERMISSION_CAMERA:
                permissionOpsStr = AppOpsManager.OPSTR_CAMERA;
                break;
            case PERMISSION_INTERNET:
                break;
            case PERMISSION_STORAGE:
                permissionOpsStr = AppOpsManager.OPSTR_WRITE_EXTERNAL_STORAGE;
                break;
            case PERMISSION_LOCATION:
                permissionOpsStr = AppOpsManager.OPSTR_FINE_LOCATION;
                break;
            case PERMISSION_GET_ACCOUNTS:
                permissionOpsStr = AppOpsManager.OPSTR_GET_ACCOUNTS;
                break;
            default:
                break;
        }
        return permissionOpsStr;
    }



    public static boolean isGranted(Context context, @Permission int permissionName) {
        // True at once below API 23; otherwise the runtime grant of the mapped manifest permission
        // decides, and a null context counts as not granted.
        return !shouldAskPermission() || isPermissionGranted(context, getPermission(permissionName));
    }

    /**
     * 获取权限状态
     */
    @PermissionState
    public static int getOpsPermissionState(Context context, @Permission int permissionName) {
        try {
            // Below API 23 there is nothing to ask, so the state is allowed.
            if (!shouldAskPermission()) return PERMISSION_STATE_ALLOWED;
            final String permissionOpsStr = getOpStr(permissionName);
            // The runtime check becomes a fallback mode: granted gives MODE_ALLOWED, and denied or
            // a null context gives MODE_IGNORED.
            int checkResult = isPermissionGranted(context, getPermission(permissionName))
                    ? AppOpsManagerCompat.MODE_ALLOWED : AppOpsManagerCompat.MODE_IGNORED;
            // With both an op name and a context, the app-op mode replaces the fallback, and
            // noteOp records the access for this app's own uid and package. Example: camera
            // granted at runtime but its op set to ignore returns PERMISSION_STATE_IGNORED.
            if (context != null && !TextUtils.isEmpty(permissionOpsStr)) {
                int uid = Process.myUid();
                checkResult = AppOpsManagerCompat.noteOp(context, permissionOpsStr, uid, context.getPackageName());
            }
            if (AppOpsManagerCompat.MODE_ALLOWED == checkResult) {
                LogUtil.e(TAG, "OpsPermission : " + permissionOpsStr + "\t State: MODE_ALLOWED");
                return PERMISSION_STATE_ALLOWED;
            } else if (AppOpsManagerCompat.MODE_DEFAULT == checkResult) {
                LogUtil.e(TAG, "OpsPermission : " + permissionOpsStr + "\t State: MODE_DEFAULT");
                return PERMISSION_STATE_DEFAULT;
            } else if (AppOpsManagerCompat.MODE_IGNORED == checkResult) {
                LogUtil.e(TAG, "OpsPermission : " + permissionOpsStr + "\t State: MODE_IGNORED");
                return PERMISSION_STATE_IGNORED;
            }
        } catch (SecurityException securityException) {
            // A SecurityException from noteOp is logged and then falls through to the ignored
            // result below.
            LogUtil.e(TAG, securityException);
        }
        // Any mode other than the three handled ones, such as MODE_ERRORED, and any caught
        // exception end up as ignored.
        return PERMISSION_STATE_IGNORED;
    }


    public static void requestPermission(Activity activity, @Permission int permissionName, int requestCode) {
        String permission = getPermission(permissionName);
        // A null activity or an unmapped code such as 0 does nothing.
        if (activity == null || TextUtils.isEmpty(permission)) return;
        // Already granted, or running below API 23: no dialog is shown.
        if (!DPermission.isGranted(activity, permissionName)) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(activity, permission)) {
                ActivityCompat.requestPermissions(activity, new String[]{permission}, requestCode);
            } else {
                ActivityCompat.requestPermissions(activity, new String[]{permission}, requestCode);
            }
        }
    }

    public static void requestPermission(Fragment fragment, @Permission int permissionName, int requestCode) {
        String permission = getPermission(permissionName);
        if (fragment == null || TextUtils.isEmpty(permission)) return;
        // Uses the fragment's own requestPermissions, so the result goes to the fragment's
        // onRequestPermissionsResult instead of the activity's; a null fragment context counts as
        // not granted and leads to a request.
        if (!DPermission.isGranted(fragment.getContext(), permissionName)) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(fragment.getActivity(), permission)) {
                fragment.requestPermissions(new String[]{permission}, requestCode);
            } else {
                fragment.requestPermissions(new String[]{permission}, requestCode);
            }
        }
    }

    /**
     * 统一启动APP详细设置页
     * 在onActivityResult()中作跳转处理
     */
    public static void startAppDetailSettingIntent(Activity activity, int requestCode) {
        // The settings screen is started for result, so the caller sees the user's return in
        // onActivityResult with requestCode and can check the permission again.
        if (activity == null) return;
        Intent intent = new Intent();
        final int apiLevel = Build.VERSION.SDK_INT;
        // API 9 and above use the public details action with a package URI naming this app; the
        // two conditions together cover every API level, so the intent always gets an action.
        if (apiLevel >= 9) { //2.3（ApiLevel 9）以上，使用SDK提供的接口
            intent.setAction(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            intent.setData(Uri.fromParts("package", activity.getPackageName(), null));
        } else if (apiLevel <= 8) {//2.3以下，使用非公开的接口
            intent.setAction(Intent.ACTION_VIEW);
            intent.setClassName("com.android.settings", "com.android.settings.InstalledAppDetails");
            intent.putExtra("com.android.settings.ApplicationPkgName", activity.getPackageName());
        }
        activity.startActivityForResult(intent, requestCode);
    }


    private static boolean isPermissionGranted(Context context, String permission) {
        // A null context gives false without calling checkSelfPermission.
        return context != null && ActivityCompat.checkSelfPermission(context, permission) ==
                PackageManager.PERMISSION_GRANTED;
    }


    private static boolean shouldAskPermission() {
        // True from API 23 on, where dangerous permissions are granted at runtime instead of at
        // install time.
        return Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1;
    }


}
