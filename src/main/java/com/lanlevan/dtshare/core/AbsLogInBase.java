package com.lanlevan.dtshare.core;

import android.app.Activity;
import android.content.Intent;
import android.support.annotation.NonNull;

import com.lanlevan.module.libs.LogUtil;
import com.lanlevan.module.net.user.MineDetailInfo;
import com.lanlevan.module.net.user.NetIdentity;

import java.lang.ref.WeakReference;

/**
 * Base for one login provider. The Activity is held weakly so a pending login does not keep it
 * alive. Subclasses report through notifySuccess, notifyFailure, notifyCancel or
 * notifyNotInstalled, and each ends by calling the finish listener.
 */
public abstract class AbsLogInBase {
    private static final String TAG = "AbsLogInBase";

    private WeakReference<Activity> activityRef;
    private DTLoginCallback callback;
    private LoginFinishListener finishListener;


    public AbsLogInBase(DTLoginCallback loginCallback, @NonNull Activity activity) {
        this.callback = loginCallback;
        this.activityRef = new WeakReference<>(activity);
    }

    /**
     * 登录完成回调
     */
    public void setLoginFinishCallback(LoginFinishListener listener){
        this.finishListener = listener;
    }
    /**
     * Returns null once the Activity has been collected.
     */
    public Activity getActivity() {
        return activityRef.get();
    }




    /**
     * Returns the provider so that calls can be chained.
     */
    public abstract AbsLogInBase login(boolean isEncrypt);

    /**
     * Order is: save the user info locally, then broadcast the state change, then the callback,
     * then the finish listener. A null userInfo is routed to notifyFailure instead.
     */
    protected void notifySuccess(MineDetailInfo userInfo){

        if (userInfo != null) {                                                                      //当userInfo不为空表示登录等请求成功
            NetIdentity.saveUserInfo(userInfo);                                                      //保存userInfo信息到本地
            // The broadcast is skipped when the Activity is gone or finishing, but the callback
            // still runs.
            if (getActivity() != null && !getActivity().isFinishing()) {
                Intent loginIntent = new Intent();
                loginIntent.setAction("com.lanlevan.login.stateChange");
                getActivity().sendOrderedBroadcast(loginIntent, null);
            } else {
                LogUtil.e(TAG,"loginSuccess(MineDetailInfo userInfo)-->getActivity()  is  null  or isFinishing");
            }
            if (callback != null) {
                callback.onLoginSuccess(userInfo);
            }
        } else {
            LogUtil.e(TAG,"loginSuccess(MineDetailInfo userInfo)-->  userInfo  is null,  error");
            notifyFailure(DTLoginCallback.Error.ERROR_OTHERS,"userInfo  is null");
            return;
        }
        notifyFinished();

    }
    protected void notifyLoginStart() {
        if (callback != null) {
            callback.onLoginStart();
        }
    }

    protected void notifyComplete() {
        if (callback != null) {
            callback.onLoginComplete();
        }
    }

    /**
     * Calls onLoginError first and then the finish listener.
     */
    protected void notifyFailure(DTLoginCallback.Error errorCode, String errorMsg) {

        if (callback != null) {
            callback.onLoginError(errorCode, errorMsg);
        }
        notifyFinished();
    }

    /**
     * The user turned the sign-in down: onLoginCancel, then the finish listener.
     */
    protected void notifyCancel() {
        if (callback != null) {
            callback.onLoginCancel();
        }
        notifyFinished();
    }

    /**
     * The platform's app is missing: onAppNotInstalled with the platform id, then the finish
     * listener.
     */
    protected void notifyNotInstalled(int platformId) {
        if (callback != null) {
            callback.onAppNotInstalled(platformId);
        }
        notifyFinished();
    }

    protected void notifyStatus(int status) {
        if (callback != null) {
            callback.onStatus(status);
        }
    }

    protected void notifyFinished(){
        if (finishListener != null){
            finishListener.onLoginFinished();
        }
    }


    public abstract void onActivityResult(int requestCode, int resultCode, Intent data);
}
