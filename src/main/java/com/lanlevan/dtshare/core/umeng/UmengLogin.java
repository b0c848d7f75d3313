/*
 * Runs a third-party login through the Umeng SDK. authorize() checks that the chosen platform's
 * app is installed and supported, then starts OAuth with an OauthListener. When OAuth completes,
 * OauthListener either hands the auth map straight to a LoginAuthListener (Twitter) or asks the
 * SDK for profile data with that map attached. LoginAuthListener merges both maps and calls the
 * matching ThirdPartyLogin method, and the server reply reaches userInfoListener, which ends in
 * notifySuccess or notifyFailure. setPlatform picks the platform before login(); if it is not
 * called, the index stays 0. The host must forward activity results to onActivityResult.
 */
package com.lanlevan.dtshare.core.umeng;

import android.app.Activity;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.util.Log;

import com.lanlevan.dtshare.core.AbsLogInBase;
import com.lanlevan.dtshare.core.AppInstallChecker;
import com.lanlevan.dtshare.core.DTLoginCallback;
import com.lanlevan.dtshare.core.SharePlatform;
import com.lanlevan.dtshare.core.ThirdPartyLogin;
import com.lanlevan.module.libs.LogUtil;
import com.lanlevan.module.net.core.JsonToDataListener;
import com.lanlevan.module.net.core.NetData;
import com.lanlevan.module.net.user.MineDetailInfo;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class UmengLogin extends AbsLogInBase {

    private static final String TAG = "UmengLogin";

    // 分享相关信息
    private static UMShareAPI shareApi;

    // 平台索引
    private int platformIndex;

    public UmengLogin(DTLoginCallback callback, @NonNull Activity activity) {
        super(callback, activity);
        // shareApi is static, so each new instance replaces it for all instances. Calls made by an
        // older instance then go through the API obtained for the newest activity.
        shareApi = UMShareAPI.get(activity);
    }

    /**
     * The index serves as the SharePlatform id for the installed and supported checks and as the
     * ordinal into SHARE_MEDIA.values(), so both numbering schemes must agree. It returns this so
     * calls can chain, e.g. setPlatform(i).login(true).
     */
    public UmengLogin setPlatform(int index){
        platformIndex = index;
        return this;
    }

    @Override
    public AbsLogInBase login(boolean fetchUserinfo) {
        return authorize(fetchUserinfo);
    }

    /**
     * fetchUserinfo is passed to every listener created for this login. True means a backend login
     * through ThirdPartyLogin after authorization; false means notifySuccess(null) as soon as the
     * SDK reports success. The not-installed and not-supported outcomes are notified before this
     * returns; every other outcome arrives later through a listener.
     */
    public UmengLogin authorize(boolean fetchUserinfo){
        if (AppInstallChecker.isPlatformInstalled(getActivity(),platformIndex)){
            if (SharePlatform.isSupportedPlatform(platformIndex)){
                // This is an ordinal lookup: platformIndex 3, for example, selects the fourth
                // SHARE_MEDIA constant.
                SHARE_MEDIA shareMedia = SHARE_MEDIA.values()[platformIndex];
                shareApi.doOauthVerify(getActivity(),shareMedia,new OauthListener(fetchUserinfo));
            }else{
                LogUtil.e(TAG, "\u6b64\u5e73\u53f0\u4e0d\u652f\u6301\u767b\u5f55 !!! ");
                notifyFailure(DTLoginCallback.Error.ERROR_OTHERS, "Not Support");
            }
        }else{
            notifyNotInstalled(platformIndex);
        }
        return this;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        LogUtil.i(TAG, "onActivityResult()--->arg0:" + requestCode + "\t arg1:" + data);

        // Passing the result to the SDK lets it finish authorization and invoke the registered
        // OauthListener or LoginAuthListener.
        shareApi.onActivityResult(requestCode, resultCode, data);

        LogUtil.i(TAG, "onActivityResult()--->login()");

        // A null intent is only logged: the SDK has already reported its outcome to OauthListener.
        if (data != null) {
            LogUtil.i(TAG, "onActivityResult--->" + data.toString());
        } else {
            LogUtil.e(TAG, "\u6388\u6743\u5f02\u5e38...");

        }
    }

    /**
     * Receives the OAuth outcome and hands it on to a LoginAuthListener, so success, error and
     * cancel are all finally reported by that one class.
     */
    private class OauthListener implements UMAuthListener {

        private boolean fetchUserInfo;

        private OauthListener(boolean fetchUserInfo) {
            this.fetchUserInfo = fetchUserInfo;
        }

        @Override
        public void onStart(SHARE_MEDIA share_media) {
            // 授权开始的回调
        }

        /**
         * The auth map becomes the LoginAuthListener's extraInfo, so its keys are merged into the
         * profile map later. For Twitter the same map serves as both the profile and the
         * extraInfo, and the action code passed on is 0.
         */
        @Override
        public void onComplete(final SHARE_MEDIA platform, int action, Map<String, String> data) {
            LogUtil.i(TAG, "umOauthListener--->onComplete()");
            if (data != null) {  // 授权完成成功的回调
                for (String key : data.keySet()) {
                    LogUtil.i(TAG, "Login--->Key:" + key);
                }
            } else {
                LogUtil.i(TAG, "umOauthListener--->onComplete()--->data is null");
            }

            // Twitter 直接使用授权数据，其他平台再获取用户信息
            if (platform == SHARE_MEDIA.TWITTER) {
                LoginAuthListener loginAuthListener = new LoginAuthListener(fetchUserInfo, data);
                loginAuthListener.onComplete(platform, 0, data);
            } else {
                shareApi.getPlatformInfo(getActivity(), platform, new LoginAuthListener(fetchUserInfo, data));
            }
        }

        @Override
        public void onError(SHARE_MEDIA share_media, int i, final Throwable throwable) {
            // 授权错误的回调
            Log.e(TAG, "\u6388\u6743\u9519\u8bef:" + throwable.toString());
            // A fresh LoginAuthListener turns the throwable's message into notifyFailure with
            // ERROR_OTHERS; its empty map is never read on this path.
            new LoginAuthListener(this.fetchUserInfo, new HashMap<String, String>()).onError(share_media, i, throwable);
        }

        @Override
        public void onCancel(SHARE_MEDIA share_media, int i) {
            // 授权取消的回调
            Log.w(TAG, "\u6388\u6743\u53d6\u6d88");

            // LoginAuthListener.onCancel ends in notifyCancel; the action code passed is 0 and is
            // not used there.
            new LoginAuthListener(this.fetchUserInfo, new HashMap<String, String>()).onCancel(share_media,0);

        }
    }

    /**
     * Final stage of a login. It receives profile data (or Twitter's auth data), merges in
     * extraInfo and starts the backend login, or reports success directly when no user info was
     * requested.
     */
    private class LoginAuthListener implements UMAuthListener {

        private boolean fetchUserInfo;
        private Map<String, String> extraInfo;

        private LoginAuthListener(boolean fetchUserinfo, Map<String, String> extraInfo) {
            this.fetchUserInfo = fetchUserinfo;
            this.extraInfo = extraInfo;
        }

        @Override
        public void onStart(SHARE_MEDIA share_media) {
            // 授权开始的回调
        }

        @Override
        public void onComplete(SHARE_MEDIA share_media, int i, Map<String, String> userInfo) {
            LogUtil.i(TAG, "\u6388\u6743\u6210\u529f\u3002\u3002\u3002");

            // 授权成功的回调
            if (fetchUserInfo) {
                notifyLoginStart();
                // putAll lets extraInfo overwrite profile entries that share a key, so auth values
                // win over profile values on a clash.
                userInfo.putAll(extraInfo);

                try {
                    // The picture URI is stored URL-decoded, e.g. "a%2Fb" becomes "a/b". If the
                    // UTF-8 exception is thrown, the value simply stays encoded.
                    if (userInfo.containsKey("profilePictureUri")) {
                        userInfo.put("profilePictureUri", URLDecoder.decode(userInfo.get("profilePictureUri"), "UTF-8"));
                    }
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }

                for (String key : userInfo.keySet()) {
                    LogUtil.i(TAG, "userInfo--->Key:" + key);
                }

                // Dispatch is by platform. A platform other than these five gets no
                // ThirdPartyLogin call and no further notification from here.
                if (share_media == SHARE_MEDIA.SINA) { //新浪微博
                    ThirdPartyLogin.loginWithWeibo(userInfo, userInfoListener);
                }
                if (share_media == SHARE_MEDIA.WEIXIN) {//微信
                    ThirdPartyLogin.loginWithWeixin(userInfo, userInfoListener);
                }
                if (share_media == SHARE_MEDIA.QQ) {
                    ThirdPartyLogin.loginWithQq(userInfo, userInfoListener);
                }
                if (share_media == SHARE_MEDIA.FACEBOOK) {
                    ThirdPartyLogin.loginWithFacebook(userInfo, userInfoListener);
                }
                if (share_media == SHARE_MEDIA.TWITTER) {
                    ThirdPartyLogin.loginWithTwitter(userInfo, userInfoListener);
                }
            } else {
                // Authorization alone counts as success when no user info was requested, so the
                // callback receives no user object.
                notifySuccess(null);
            }
        }

        @Override
        public void onError(SHARE_MEDIA share_media, int i, final Throwable throwable) {
            // 授权错误的回调
            LogUtil.i(TAG, "\u6388\u6743\u5931\u8d25\u3002\u3002\u3002");

            notifyFailure(DTLoginCallback.Error.ERROR_OTHERS, throwable.getMessage());
        }

        @Override
        public void onCancel(SHARE_MEDIA share_media, int i) {
            // 授权取消的回调
            LogUtil.i(TAG, "\u6388\u6743\u53d6\u6d88\u3002\u3002\u3002");
            notifyCancel();
        }
    }

    /**
     * Shared by every backend login call; it turns the server reply into the final login callback.
     */
    private JsonToDataListener<MineDetailInfo> userInfoListener = new JsonToDataListener<MineDetailInfo>() {

        @Override
        public void onSuccess(int code, String message, NetData<MineDetailInfo> res) {
            Log.w(TAG, "\u670d\u52a1\u7aef\u8fd4\u56de\u767b\u5f55\u4fe1\u606f\u6210\u529f\u3002\u3002\u3002\u3002");
            // 成功
            List<MineDetailInfo> userInfo = res.getData();
            // Only a reply holding exactly one user counts as success. A null list, an empty list
            // or several users are only logged, so no callback fires.
            if (userInfo != null && userInfo.size() == 1) {
                MineDetailInfo user = userInfo.get(0);
                notifySuccess(user);
            } else {
                Log.e(TAG, "LoginCallBack is  null...");
            }
        }

        @Override
        public void onFailure(int errCode, Throwable error) {
            notifyFailure(DTLoginCallback.Error.ERROR_OTHERS, error.getMessage());
        }
    };
}
