/*
 * Shows one radio button per language, checks the button that matches the stored app locale, and
 * hands later choices to LanguageCheckedChangeListener. The activity also listens for the
 * language-refresh broadcast: it sets the button texts again and then closes. The receiver is
 * registered while the content is created and unregistered in onDestroy.
 */
package com.lanlevan.quanjingpai.ui.setting;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.lanlevan.quanjingpai.R;
import com.lanlevan.module.app.AppSettingInfo;
import com.lanlevan.quanjingpai.application.annotation.BindView;
import com.lanlevan.quanjingpai.ui.ActivityBase;

import java.util.Locale;

/***
 * 语言设置
 *
 */
public class ActivitySetttingLanguage extends ActivityBase {
    private static final String TAG = ActivitySetttingLanguage.class.getSimpleName();
    @BindView(id=R.id.rg_language)
    private RadioGroup languageGroup;
    private SettingLanguageReceiver languageReceiver;

    protected void onCreateContent(Bundle savedInstanceState) {
        super.onCreateContent(savedInstanceState);
        setContentView(R.layout.activity_setting_language);
        initViews();
        // The receiver is kept in a field so that onDestroy can unregister it.
        registerReceiver(languageReceiver = new SettingLanguageReceiver(), new IntentFilter("com.lanlevan.main.LANGUAGE_REFRESH"));
        Locale mylocale = AppSettingInfo.getAppSettingLanguage();
        // With no stored locale, English is checked.
        if (mylocale == null) {
            languageGroup.check(R.id.rb_Language_en);
        } else if (mylocale == Locale.CHINA) {
            languageGroup.check(R.id.rb_Language_zh_rcn);
        } else if (mylocale == Locale.TAIWAN) {
            languageGroup.check(R.id.rb_Language_zh_tw);
        } else if (mylocale == Locale.ENGLISH) {
            languageGroup.check(R.id.rb_Language_en);
        }
        // The listener is attached after the initial check so that the check above does not
        // trigger it.
        languageGroup.setOnCheckedChangeListener(new LanguageCheckedChangeListener(this));
    }

    @Override
    protected void onDestroy() {
        // This unregisters the receiver registered in onCreateContent.
        unregisterReceiver(languageReceiver);
        super.onDestroy();
    }

    /**
     * 初始化控件
     */
    protected void initViews() {
        setTitle(R.string.setting_language);
        ((RadioButton) findViewById(R.id.rb_Language_followSys)).setText(R.string.language_followSys);
        ((RadioButton) findViewById(R.id.rb_Language_zh_rcn)).setText(R.string.language_zh_rcn);
        ((RadioButton) findViewById(R.id.rb_Language_zh_tw)).setText(R.string.language_zh_tw);
        ((RadioButton) findViewById(R.id.rb_Language_en)).setText(R.string.language_en);
    }

    private class SettingLanguageReceiver extends BroadcastReceiver {
        private SettingLanguageReceiver() {
        }

        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("com.lanlevan.main.LANGUAGE_REFRESH")) {
                // The texts are set again from their resource ids before the activity closes.
                initViews();
                finish();
            }
        }
    }
}
