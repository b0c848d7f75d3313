/*
 * Keeps one account name and one token per live platform in the private SharedPreferences file
 * live_account. getAccount reads both values for platform 1 (Facebook keys) or platform 2 (YouTube
 * keys) into an AccountInfo. saveAccount writes them under the same keys, and ids other than these
 * two are ignored by both methods.
 */
package com.lanlevan.quanjingpai.ui.live.usb;

import android.content.Context;
import android.content.SharedPreferences;

public class LiveAccountStore {
    public static final int PLATFORM_FACEBOOK = 1;
    public static final int PLATFORM_YOUTUBE = 2;

    public static final String FACEBOOK_KEY = "facebook";
    public static final String YOUTUBE_KEY = "youtube";
    public static final String FACEBOOK_TOKEN_KEY = "facebook_token";
    public static final String YOUTUBE_TOKEN_KEY = "youtube_token";

    private SharedPreferences preferences;
    private final String prefsName = "live_account";

    public LiveAccountStore() {
    }

    /**
     * Returns null for an unknown id; for a known id it returns an AccountInfo whose fields are
     * null where nothing was saved.
     */
    public AccountInfo getAccount(Context context, int platformId) {
        AccountInfo accountInfo = null;

        preferences = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        if (platformId == PLATFORM_FACEBOOK) {
            accountInfo = new AccountInfo();
            accountInfo.setAccountName(preferences.getString(FACEBOOK_KEY, null));
            accountInfo.setToken(preferences.getString(FACEBOOK_TOKEN_KEY, null));

        } else if (platformId == PLATFORM_YOUTUBE) {
            accountInfo = new AccountInfo();
            accountInfo.setAccountName(preferences.getString(YOUTUBE_KEY, null));
            accountInfo.setToken(preferences.getString(YOUTUBE_TOKEN_KEY, null));
        }
        return accountInfo;
    }

    /**
     * An unknown id returns before anything is written. commit writes synchronously, so a
     * following getAccount sees the new values, and a null name or token passed to putString
     * removes that key.
     */
    public void saveAccount(Context context, int platformId, String accountName, String token) {
        preferences = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);

        SharedPreferences.Editor editor = preferences.edit();

        if (platformId == PLATFORM_FACEBOOK) {
            editor.putString(FACEBOOK_KEY, accountName);
            editor.putString(FACEBOOK_TOKEN_KEY, token);
        } else if (platformId == PLATFORM_YOUTUBE) {
            editor.putString(YOUTUBE_KEY, accountName);
            editor.putString(YOUTUBE_TOKEN_KEY, token);
        } else {
            return;
        }

        editor.commit();
    }

    /**
     * An inner, non-static class, so it has to be created through a store instance, as getAccount
     * does.
     */
    public class AccountInfo {
        public String accountName;
        public String token;

        public String getAccountName() {
            return accountName;
        }

        public void setAccountName(String accountName) {
            this.accountName = accountName;
        }

        public String getToken() {
            return token;
        }

        public void setToken(String token) {
            this.token = token;
        }
    }

}
