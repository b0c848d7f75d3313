package com.lanlevan.quanjingpai.application.share.core;

//分享结果类，分享的过程中是会有多种结果的
public enum DTShareResult {
    /**
     * WAIT means a result is still pending its callback.
     */
    WAIT, //等待回调
    SUCCESS,//成功
    CANCEL, //取消
    FAIL, //失败
    NOTSUPPORT, //不支持
}
