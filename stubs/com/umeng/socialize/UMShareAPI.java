// Stand-in for UMeng Social SDK (not served by Maven Central): UMShareAPI, sign-in and share
// through the platforms' apps.
package com.umeng.socialize;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.EnumMap;
import java.util.HashMap;
import java.util.Map;

/**
 * Signs in and shares through the platform's app: its screen is started for a result
 * ({@link #REQUEST_CODE}) and the host activity hands the result to {@link #onActivityResult}.
 * The platform's app answers a sign-in with RESULT_OK and the signed-in user's profile as string
 * extras, under the keys of that platform's profile map (QQ: openid, unionid, screen_name,
 * profile_image_url, gender; WeChat: openid, unionid, name, iconurl, gender; Weibo: uid, name,
 * iconurl, gender; Facebook: id, name, profilePictureUri), and a share with RESULT_OK;
 * RESULT_CANCELED is a cancel. getPlatformInfo answers with the profile of the last sign-in.
 */
public class UMShareAPI {

    /** Request code the platform app's screen is started with. */
    public static final int REQUEST_CODE = 5650;
    /** Action of the sign-in screen of a platform's app. */
    public static final String ACTION_AUTHORIZE = "com.umeng.socialize.action.AUTHORIZE";
    /** The action argument of UMAuthListener: sign-in, or profile request. */
    public static final int ACTION_AUTH = 0, ACTION_INFO = 2;

    private static UMShareAPI instance;
    private final Map<SHARE_MEDIA, Map<String, String>> profiles = new EnumMap<>(SHARE_MEDIA.class);
    private SHARE_MEDIA pending;
    private UMAuthListener authListener;
    private UMShareListener shareListener;

    public static synchronized UMShareAPI get(Context context) {
        if (instance == null) instance = new UMShareAPI();
        return instance;
    }

    /**
     * Whether the platform's app is on the device.
     */
    public boolean isInstall(Activity activity, SHARE_MEDIA platform) {
        if (platform.getPackageName() == null) return false;
        try {
            activity.getPackageManager().getPackageInfo(platform.getPackageName(), 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public void doOauthVerify(Activity activity, SHARE_MEDIA platform, UMAuthListener listener) {
        authListener = listener;
        shareListener = null;
        listener.onStart(platform);
        start(activity, platform, new Intent(ACTION_AUTHORIZE));
    }

    public void getPlatformInfo(Activity activity, SHARE_MEDIA platform, UMAuthListener listener) {
        Map<String, String> profile = profiles.get(platform);
        if (profile == null) {
            listener.onError(platform, ACTION_INFO, new Throwable("Authorize failed: not signed in"));
        } else {
            listener.onComplete(platform, ACTION_INFO, new HashMap<>(profile));
        }
    }

    /**
     * Opens the platform app's share screen (ShareAction).
     */
    void share(Activity activity, SHARE_MEDIA platform, Intent intent, UMShareListener listener) {
        authListener = null;
        shareListener = listener;
        if (listener != null) listener.onStart(platform);
        start(activity, platform, intent);
    }

    private void start(Activity activity, SHARE_MEDIA platform, Intent intent) {
        pending = platform;
        activity.startActivityForResult(intent.setPackage(platform.getPackageName()), REQUEST_CODE);
    }

    /**
     * Delivers the answer of the platform's app to the waiting listener; other requests are
     * ignored.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != REQUEST_CODE || pending == null) return;
        SHARE_MEDIA platform = pending;
        pending = null;
        Bundle extras = data == null ? null : data.getExtras();
        if (authListener != null) {
            UMAuthListener listener = authListener;
            authListener = null;
            if (resultCode == Activity.RESULT_CANCELED) {
                listener.onCancel(platform, ACTION_AUTH);
            } else if (resultCode != Activity.RESULT_OK || extras == null || extras.isEmpty()) {
                listener.onError(platform, ACTION_AUTH, new Throwable("Authorize failed"));
            } else {
                Map<String, String> profile = new HashMap<>();
                for (String key : extras.keySet()) {
                    if (extras.get(key) != null) profile.put(key, String.valueOf(extras.get(key)));
                }
                profiles.put(platform, profile);
                listener.onComplete(platform, ACTION_AUTH, new HashMap<>(profile));
            }
        } else if (shareListener != null) {
            UMShareListener listener = shareListener;
            shareListener = null;
            if (resultCode == Activity.RESULT_OK) {
                listener.onResult(platform);
            } else if (resultCode == Activity.RESULT_CANCELED) {
                listener.onCancel(platform);
            } else {
                listener.onError(platform, new Throwable("Share failed"));
            }
        }
    }
}
