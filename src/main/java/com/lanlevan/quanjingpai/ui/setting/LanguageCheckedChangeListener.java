/*
 * Maps the checked language button to a locale and stores it. It then calls
 * App.initLanguageContext and broadcasts LANGUAGE_REFRESH so other screens can redraw.
 */
package com.lanlevan.quanjingpai.ui.setting;

import android.app.Activity;
import android.content.Intent;
import android.widget.RadioGroup;

import com.lanlevan.module.app.AppSettingInfo;
import com.lanlevan.quanjingpai.R;
import com.lanlevan.quanjingpai.application.App;

import java.util.Locale;

/**
 * Saves and applies the language chosen on the older language screen, then tells the open older
 * screens (com.lanlevan.main.LANGUAGE_REFRESH) to take it on.
 */
class LanguageCheckedChangeListener implements RadioGroup.OnCheckedChangeListener {

    private final Activity activity;

    LanguageCheckedChangeListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        Locale locale;
        switch (checkedId) {
            case R.id.rb_Language_zh_rcn:
                locale = Locale.CHINA;
                break;
            case R.id.rb_Language_zh_tw:
                locale = Locale.TAIWAN;
                break;
            case R.id.rb_Language_en:
                locale = Locale.ENGLISH;
                break;
            case R.id.rb_Language_followSys:
                // Following the system language is stored as a null locale.
                locale = null;
                break;
            default:
                // An unknown button id returns early, so nothing is saved or broadcast.
                return;
        }
        // Saved first, so the language context set up next and any screens acting on the broadcast
        // both come after the new choice is stored.
        AppSettingInfo.saveLang(locale);
        App.initLanguageContext();
        activity.sendBroadcast(new Intent("com.lanlevan.main.LANGUAGE_REFRESH"));
    }
}
