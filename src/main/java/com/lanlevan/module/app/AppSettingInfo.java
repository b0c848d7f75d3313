package com.lanlevan.module.app;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;

import java.util.Locale;

/**
 * The app's own settings: the chosen display language (one of {@link #LANGUAGES}) and plain
 * string values, kept in the "app_setting" preferences of {@link DTBaseApplication#getAppContext()}.
 */
public class AppSettingInfo {

    private static final String PREFS_NAME = "app_setting";
    private static final String KEY_LANGUAGE = "language";

    /**
     * The languages the app offers; a saved or system language maps onto one of these instances.
     */
    private static final Locale[] LANGUAGES = {Locale.CHINA, Locale.TAIWAN, Locale.ENGLISH, Locale.FRANCE};

    private static SharedPreferences getPrefs() {
        return DTBaseApplication.getAppContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Returns a context whose resources use the given locale.
     */
    public static Context attachBaseContext(Context context, Locale locale) {
        Configuration config = new Configuration(context.getResources().getConfiguration());
        config.setLocale(locale);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            return context.createConfigurationContext(config);
        }
        context.getResources().updateConfiguration(config, context.getResources().getDisplayMetrics());
        return context;
    }

    /**
     * The saved language, else the one matching the system language (English when none does).
     */
    public static Locale getAppSettingLanguage() {
        String code = getPrefs().getString(KEY_LANGUAGE, null);
        if (code != null) {
            for (Locale l : LANGUAGES) {
                if (l.toString().equals(code)) {
                    return l;
                }
            }
        }
        Locale system = Locale.getDefault();
        if ("zh".equals(system.getLanguage())) {
            return "TW".equals(system.getCountry()) || "HK".equals(system.getCountry()) ? Locale.TAIWAN : Locale.CHINA;
        }
        if ("fr".equals(system.getLanguage())) {
            return Locale.FRANCE;
        }
        return Locale.ENGLISH;
    }

    /**
     * The code of {@link #getAppSettingLanguage()}, e.g. "zh_CN", "en".
     */
    public static String getAppSettingLanguageCode() {
        return getAppSettingLanguage().toString();
    }

    /**
     * The locale the app's resources currently use.
     */
    public static Locale getAppLanguage() {
        return DTBaseApplication.getAppContext().getResources().getConfiguration().locale;
    }

    /**
     * Applies the chosen language to the app's resources.
     */
    public static void initAppLanguage() {
        setLanguage(getAppSettingLanguage());
    }

    /**
     * Saves the chosen language and applies it. Null clears the choice, so the system language is
     * followed.
     */
    public static void saveLang(Locale locale) {
        getPrefs().edit().putString(KEY_LANGUAGE, locale != null ? locale.toString() : null).apply();
        setLanguage(locale != null ? locale : getAppSettingLanguage());
    }

    /**
     * Applies a language to the resources of the contexts that use it, without saving it. Contexts
     * of one language share their resources, so those of another language are left alone.
     */
    public static void setLanguage(Locale locale) {
        if (locale == null) {
            return;
        }
        Resources resources = attachBaseContext(DTBaseApplication.getAppContext(), locale).getResources();
        Configuration config = resources.getConfiguration();
        config.setLocale(locale);
        resources.updateConfiguration(config, resources.getDisplayMetrics());
    }

    public static boolean isChinese() {
        Locale l = getAppSettingLanguage();
        return l == Locale.CHINA || l == Locale.TAIWAN;
    }

    public static boolean isEnglish() {
        return getAppSettingLanguage() == Locale.ENGLISH;
    }

    public static String getString(String key) {
        return getPrefs().getString(key, "");
    }

    public static void saveString(String key, String value) {
        getPrefs().edit().putString(key, value).apply();
    }
}
