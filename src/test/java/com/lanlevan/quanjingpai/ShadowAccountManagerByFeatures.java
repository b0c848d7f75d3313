package com.lanlevan.quanjingpai;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.accounts.AccountManagerCallback;
import android.accounts.AccountManagerFuture;
import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAccountManager;

/**
 * getAuthTokenByFeatures as the platform runs it for one account of the type: that account's
 * token (Robolectric's AccountManager shadow leaves the platform code, which needs the system
 * service, in place).
 */
@Implements(AccountManager.class)
public class ShadowAccountManagerByFeatures extends ShadowAccountManager {

    @Implementation
    protected AccountManagerFuture<Bundle> getAuthTokenByFeatures(String accountType, String authTokenType,
            String[] features, Activity activity, Bundle addAccountOptions, Bundle getAuthTokenOptions,
            AccountManagerCallback<Bundle> callback, Handler handler) {
        Account[] accounts = getAccountsByType(accountType);
        if (accounts.length == 0) {
            return addAccount(accountType, authTokenType, features, addAccountOptions, activity, callback, handler);
        }
        return getAuthToken(accounts[0], authTokenType, getAuthTokenOptions, activity, callback, handler);
    }
}
