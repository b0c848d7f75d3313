/*
 * Crash variant of the feedback screen: sending or pressing back logs the typed contact and
 * comments together with the crash details carried in the launching intent, then restarts the app
 * on ActivityMain instead of posting feedback.
 */
package com.lanlevan.quanjingpai.ui.settings;

import android.content.Intent;
import android.text.TextUtils;

import cat.ereza.customactivityoncrash.CustomActivityOnCrash;

import com.lanlevan.module.libs.LogUtil;
import com.lanlevan.module.widget.DTMenuItem;
import com.lanlevan.quanjingpai.ui.main.ActivityMain;

public class ActivityCrashFeedBack extends ActivityFeedBack {

    private static final String logTag = ActivityCrashFeedBack.class.getSimpleName();


    @Override
    protected void onRightMenuItemClicked(DTMenuItem item) {
        // Does not call the parent handler, so no field checks or feedback request run here.
        reportCrash();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        reportCrash();

    }


    public void reportCrash() {
        String errorStr = CustomActivityOnCrash.getAllErrorDetailsFromIntent(this, getIntent());

        LogUtil.e(logTag, TextUtils.isEmpty(errorStr) ? "null errorStr" : "联系方式 : " + getContact() + "\t 反馈建议: " + getContent() + "\t错误日志:" + errorStr);

        CustomActivityOnCrash.restartApplicationWithIntent(this, new Intent(this, ActivityMain.class));
    }


}
