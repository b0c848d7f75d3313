/*
 * Called by AbsLogInBase after success, failure, cancel or missing app.
 */
package com.lanlevan.dtshare.core;

/**
 * 登录完成后 回调
 */
public interface LoginFinishListener {
    void onLoginFinished();
}
