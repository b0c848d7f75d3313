/*
 * Language picker with four radio buttons, mapped to Locale.CHINA, Locale.TAIWAN, Locale.ENGLISH
 * and Locale.FRANCE. initViews relabels the buttons, checks the one matching the saved locale, and
 * only then registers the change listener. A new choice is saved through AppSettingInfo, applied
 * with App.initLanguageContext and announced with sendInitViewBroadcast.
 */
package com.lanlevan.quanjingpai.ui.settings;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.lanlevan.module.app.AppSettingInfo;
import com.lanlevan.quanjingpai.R;
import com.lanlevan.quanjingpai.application.ActivityTitleBarWithDetu;
import com.lanlevan.quanjingpai.application.App;

import java.util.Locale;

/**
 * 语言切换
 */
@Route(path = "/settings/language")
public class ActivitySetLanguage extends ActivityTitleBarWithDetu {

    @Override
    public View getViewContent(LayoutInflater inflater, ViewGroup container, boolean attachToParent) {
        return inflater.inflate(R.layout.activity_set_language, container, attachToParent);
    }

    @Override
    public void initViews() {

        // The title and button labels are set from string resources in code before the saved
        // choice is restored.
        initLabels();

        final RadioGroup rgLanguage = (RadioGroup) findViewById(R.id.rg_language);
        //语言的初始化
        Locale initSettingLanguage = AppSettingInfo.getAppSettingLanguage();
        // With no saved locale, the English button is checked. Each branch compares by reference
        // against a Locale constant, so a saved locale matching none of the four branches leaves
        // the group with no button checked.
        if (initSettingLanguage == null) {
            rgLanguage.check(R.id.rb_Language_en);
        } else if (initSettingLanguage == Locale.CHINA) {
            rgLanguage.check(R.id.rb_Language_zh_rcn);
        } else if (initSettingLanguage == Locale.TAIWAN) {
            rgLanguage.check(R.id.rb_Language_zh_tw);
        } else if (initSettingLanguage == Locale.ENGLISH) {
            rgLanguage.check(R.id.rb_Language_en);
        } else if (initSettingLanguage == Locale.FRANCE) {
            rgLanguage.check(R.id.rb_Language_fr_rfr);
        }

        // The listener is attached after the initial check call, so restoring the saved choice
        // does not save it again or send the broadcast.
        rgLanguage.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Each case runs the same three steps in the same order: save the locale, rebuild
                // the language context, then broadcast. An unknown id does nothing.
                switch (checkedId) {
                    case R.id.rb_Language_zh_rcn:
                        AppSettingInfo.saveLang(Locale.CHINA);
                        App.initLanguageContext();
                        sendInitViewBroadcast();
                        break;
                    case R.id.rb_Language_zh_tw:
                        AppSettingInfo.saveLang(Locale.TAIWAN);
                        App.initLanguageContext();
                        sendInitViewBroadcast();
                        break;
                    case R.id.rb_Language_en:
                        AppSettingInfo.saveLang(Locale.ENGLISH);
                        App.initLanguageContext();
                        sendInitViewBroadcast();
                        break;
                    case R.id.rb_Language_fr_rfr:
                        AppSettingInfo.saveLang(Locale.FRANCE);
                        App.initLanguageContext();
                        sendInitViewBroadcast();
                        break;
                    default:
                        break;
                }
            }
        });
    }

    private void initLabels() {
        setTitle(R.string.pageLanguage);
        RadioButton rb_Language_zh_rcn = (RadioButton) findViewById(R.id.rb_Language_zh_rcn);
        rb_Language_zh_rcn.setText(R.string.language_zh_rcn);

        RadioButton rb_Language_zh_tw = (RadioButton) findViewById(R.id.rb_Language_zh_tw);
        rb_Language_zh_tw.setText(R.string.language_zh_tw);

        RadioButton rb_Language_en = (RadioButton) findViewById(R.id.rb_Language_en);
        rb_Language_en.setText(R.string.language_en);

        RadioButton rb_Language_fr_rfr = (RadioButton) findViewById(R.id.rb_Language_fr_rfr);
        rb_Language_fr_rfr.setText(R.string.language_fr_rfr);
    }
}
