/*
 * Called by AbsShareBase right after onShareSuccess or onShareError.
 */
package com.lanlevan.dtshare.core;

/**
 * 分享完成回调
 */

public  interface  ShareFinishListener {

    void onShareFinished();

}
