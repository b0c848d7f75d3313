/*
 * Callback contract for a share menu. onMenuAction gets one of the integer action codes below,
 * together with the DialogPlayerMenuMore that raised it. onCancel reports that the panel closed.
 */
package com.lanlevan.quanjingpai.ui.share;

import android.support.annotation.IntDef;
import android.support.annotation.NonNull;

import com.lanlevan.quanjingpai.ui.player.DialogPlayerMenuMore;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * 菜单项操作动作监听器
 */
public interface ShareMenuListener {
    int ACTION_FACEBOOK = 0;
    int ACTION_TWITTER = 1;
    int ACTION_QQ = 2;
    int ACTION_QZONE = 3;
    int ACTION_WEIXIN = 4;
    int ACTION_WEIXIN_CIRCLE = 5;
    int ACTION_SINA = 6;
    int ACTION_SYSTEM = 7;
    int ACTION_CODE_8 = 8;
    int ACTION_CODE_9 = 9;
    int ACTION_CODE_10 = 10;
    int ACTION_CODE_11 = 11;
    int ACTION_CODE_12 = 12;
    int ACTION_YOUTUBE = 13;

    /**
     * With source retention this IntDef adds nothing at runtime. It only lets lint check that
     * callers pass one of the fourteen codes, 0 to 13.
     */
    @Retention(RetentionPolicy.SOURCE)
    @IntDef({ACTION_FACEBOOK, ACTION_TWITTER, ACTION_QQ, ACTION_QZONE, ACTION_WEIXIN, ACTION_WEIXIN_CIRCLE, ACTION_SINA, ACTION_SYSTEM, ACTION_CODE_8, ACTION_CODE_9, ACTION_CODE_10, ACTION_CODE_11, ACTION_CODE_12, ACTION_YOUTUBE})
    @interface ShareActionDef {

    }

    /**
     * 菜单项点击事件
     */
    void onMenuAction(@ShareActionDef int actionCode, @NonNull DialogPlayerMenuMore sharePlayerMenuMore);


    /**
     * 分享面板关闭
     */
    void onCancel();
}
