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
 * alive. Subclasses report through loginSuccess or loginError, and both end by calling the finish
 * listener.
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
    public abstract AbsLogInBase configure(boolean isEncrypt);

    /**
     * Order is: save the user info locally, then broadcast the state change, then the callback,
     * then the finish listener. A null userInfo is routed to loginError instead.
     */
    protected void loginSuccess(MineDetailInfo userInfo){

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
                callback.onSuccess(userInfo);
            }
        } else {
            LogUtil.e(TAG,"loginSuccess(MineDetailInfo userInfo)-->  userInfo  is null,  error");
            loginError(DTLoginCallback.Error.ERROR_OTHERS,"userInfo  is null");
        }
        notifyFinished();

    }
    protected void notifyStart() {
        if (callback != null) {
            callback.onStart();
        }
    }

    protected void notifyComplete() {
        if (callback != null) {
            callback.onComplete();
        }
    }

    /**
     * Calls onError first and then the finish listener.
     */
    protected void loginError(DTLoginCallback.Error errorCode, String errorMsg) {

        if (callback != null) {
            callback.onError(errorCode, errorMsg);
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
