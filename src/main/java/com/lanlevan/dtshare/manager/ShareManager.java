/*
 * Routes login and share requests to platform handlers through one shared instance. Twitter
 * requests go to the Twitter classes, and every other platform id goes to the Umeng classes. The
 * handler started most recently is kept in logInBase or shareBase, so that onActivityResult can
 * pass the activity result on to it. Each handler gets this manager as its finish listener, and
 * the finish callbacks set the field back to null. The activity is held in a static weak
 * reference, and getInstance updates it. Because of this, every call made later uses whichever
 * activity was passed to getInstance last.
 */
package com.lanlevan.dtshare.manager;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.util.Log;
import android.view.View;

import com.lanlevan.dtshare.core.AbsLogInBase;
import com.lanlevan.dtshare.core.AbsShareBase;
import com.lanlevan.dtshare.core.AppInstallChecker;
import com.lanlevan.dtshare.core.BitmapUtils;
import com.lanlevan.dtshare.core.DTLoginCallback;
import com.lanlevan.dtshare.core.DTShareCallback;
import com.lanlevan.dtshare.core.LoginFinishListener;
import com.lanlevan.dtshare.core.ShareContent;
import com.lanlevan.dtshare.core.ShareFinishListener;
import com.lanlevan.dtshare.core.SharePlatform;
import com.lanlevan.dtshare.core.account.AccountLogin;
import com.lanlevan.dtshare.core.twitter.TwitterLogin;
import com.lanlevan.dtshare.core.twitter.TwitterShare;
import com.lanlevan.dtshare.core.umeng.UmengLogin;
import com.lanlevan.dtshare.core.umeng.UmengShare;
import com.lanlevan.module.libs.DTUtils;
import com.lanlevan.module.libs.LogUtil;
import com.lanlevan.module.net.user.NetIdentity;

import java.io.File;
import java.lang.ref.WeakReference;

/**
 * 分享,登录管理类
 */
public class ShareManager implements LoginFinishListener, ShareFinishListener {
    private static final String TAG = ShareManager.class.getSimpleName();
    private static ShareManager instance;

    private AbsShareBase shareBase;
    private AbsLogInBase logInBase;

    private static WeakReference<Activity> activityRef;


    /**
     * 获取单例实例
     */
    public static ShareManager getInstance(Activity activity) {
        // The first call builds the instance and stores the activity. A later call replaces the
        // stored reference when the old activity has been collected or when a different activity
        // is passed in.
        if (instance == null) {
            instance = new ShareManager(activity);
        } else if (getActivity() == null || getActivity().getWindow() != activity.getWindow() || getActivity() != activity) {
            ShareManager.setActivity(activity);
        }
        return instance;
    }

    /**
     * 处理登录和分享回调
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        // The login handler is called before the share handler. Both get the same arguments, and
        // this method does not filter by requestCode.
        if (logInBase != null) {
            LogUtil.i(TAG, "onActivityResult() ---> logInBase.onActivityResult  ");
            logInBase.onActivityResult(requestCode, resultCode, data);
        } else {
            LogUtil.i(TAG, "onActivityResult()  is logInBase null !!!");
        }

        if (shareBase != null) {
            LogUtil.i(TAG, "onActivityResult() ---> shareBase.onActivityResult ");
            shareBase.onActivityResult(requestCode, resultCode, data);
        } else {
            LogUtil.i(TAG, "onActivityResult()  shareBase  is null");
        }
    }

    /**
     * 退出登录
     */
    public void logout() {
        // The local identity is cleared first. The state-change broadcast is sent as an ordered
        // broadcast with no permission, and only if the stored activity is still alive.
        NetIdentity.logout();
        if (getActivity() != null) {
            Intent intent = new Intent();
            intent.setAction("com.lanlevan.login.stateChange");
            getActivity().sendOrderedBroadcast(intent, null);
        }
    }

    /**
     * 用户名密码登录
     *
     * @param userName     用户名
     * @param pwd          密码
     * @param loginPointer 回调callBack
     */
    public void loginWithCredentials(String userName, String pwd, DTLoginCallback loginPointer) {
        // The handler returned by the builder chain replaces any earlier login handler.
        // Registering this manager afterwards means that onLoginFinished will clear it.
        logInBase = new AccountLogin(loginPointer, getActivity()).setCredentials(userName,pwd).doLogin(true);
        logInBase.setLoginFinishCallback(this);
    }

    /**
     * 登录第三方后台
     *
     * @param platformType 第三方平台类型
     * @param loginPointer 回调callBack
     */
    public void login(int platformType, DTLoginCallback loginPointer) {
        try {
            // This throws before any handler is made, so an offline device keeps the previous
            // logInBase and the callback gets ERROR_NETWORK_OFFLINE.
            DTUtils.checkNetworkAvailable(getActivity());
            if (platformType == SharePlatform.PLATFORM_ID_TWITTER) {
                logInBase = new TwitterLogin(loginPointer, getActivity()).authorize(true);
            } else {
                logInBase = new UmengLogin(loginPointer, getActivity()).setPlatform(platformType).authorize(true);
            }

            logInBase.setLoginFinishCallback(this);

        } catch (DTUtils.DTOfflineException e) {
            LogUtil.e(TAG, e.getMessage());
            if (loginPointer != null) {
                loginPointer.onLoginError(DTLoginCallback.Error.ERROR_NETWORK_OFFLINE, "网络异常");
            } else {
                Log.e(TAG, platformType + " \t app isInstall");
            }
        }
    }



    /**
     * 对View截屏后分享
     */
    public void shareViewImage(View view, Activity activity, int platformType, DTShareCallback callback, String
            dir, String fileName) {
        // The drawing cache must be turned on for getDrawingCache to return a bitmap. It is turned
        // off again after sharing.
        view.setDrawingCacheEnabled(true);
        view.setDrawingCacheQuality(512 * 1024);
        Bitmap bitmap = view.getDrawingCache();
        // A null, recycled or zero-width bitmap reports ERROR_OTHERS with null content, as does a
        // failed save. Here callback is called without a null check, so it must be non-null.
        if (bitmap != null && !bitmap.isRecycled() && bitmap.getWidth() > 0) {
            File file = BitmapUtils.saveBitmapToFile(bitmap, dir, fileName);
            if (file != null) {
                ShareContent shareContent = new ShareContent(platformType, null, null, file.getAbsolutePath(), "");
                // Going through getInstance with the given activity updates the stored activity
                // before share runs. The content carries only the saved file path.
                getInstance(activity).share(shareContent, callback);
            } else {
                callback.onError(DTShareCallback.Error.ERROR_OTHERS, null);
            }
        } else {
            callback.onError(DTShareCallback.Error.ERROR_OTHERS, null);
        }
        view.setDrawingCacheEnabled(false);
        // The share request has already taken the file path, so recycling the cached bitmap here
        // only frees memory.
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
        }
    }

    /**
     * 分享一项内容到指定平台
     */
    public void share(ShareContent shareContent, DTShareCallback callback) {

        try {
            int platformType = shareContent.getPlatformId();
            // The installed check happens before the network check. When the app is missing, the
            // method returns UNINSTALL and leaves shareBase as it was.
            if (!AppInstallChecker.isPlatformInstalled(getActivity(), platformType)) {
                if (callback != null) {
                    callback.onError(DTShareCallback.Error.UNINSTALL, shareContent);
                }
                Log.w(TAG, platformType + "未安装" + "...");
                return;
            }
            DTUtils.checkNetworkAvailable(getActivity());
            // Each new share replaces shareBase, so onActivityResult reaches only the most recent
            // share handler.
            if (platformType == SharePlatform.PLATFORM_ID_TWITTER) {
                shareBase = new TwitterShare(callback, getActivity()).setContent(shareContent).share();
            } else {
                shareBase = new UmengShare(callback, getActivity()).setContent(shareContent).share();
            }
            shareBase.setShareFinishCallback(this);
            Log.w(TAG, "正在分享中,分享完后会自动执行下一个分享..." + "");
        } catch (DTUtils.DTOfflineException e) {
            LogUtil.e(TAG, e.getMessage());
            if (callback != null) {
                callback.onError(DTShareCallback.Error.ERROR_NETWORK_OFFLINE, shareContent);
            } else {
                Log.e(TAG, "mCurShareCallBack is null..." + "");
            }
        }
    }

    /**
     * The constructor is private, so getInstance is the only way to create the instance, and
     * activityRef is set before any other method can run.
     */
    private ShareManager(Activity activity) {
        ShareManager.setActivity(activity);
    }

    /**
     * 给静态activity对象设值
     */
    private static void setActivity(Activity activity) {
        activityRef = new WeakReference<>(activity);
    }

    /**
     * 获取静态的activity缓存对象
     */
    private static Activity getActivity() {
        // This can return null once the activity has been garbage-collected. Callers such as
        // logout check for that, while login and share pass the value on unchecked.
        return activityRef.get();
    }

    @Override
    public void onLoginFinished() {
        // Clearing the handler lets onActivityResult skip a finished login.
        logInBase = null;
    }

    @Override
    public void onShareFinished() {
        // With the field cleared, later results go only to a login handler that is still active.
        shareBase = null;
    }
}
