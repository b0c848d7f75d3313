/*
 * Stand-in for the Facebook Android SDK's login (a sign-in service, not reachable here). It shows
 * no Facebook screen: it signs in as the device's Facebook account (AccountManager, type
 * ACCOUNT_TYPE; user id = its user data "id") with the token that account holds for the
 * permissions asked (auth token type: the permissions joined by ','). No such account: the login
 * is cancelled; no token for those permissions: an error. The outcome reaches the registered
 * callbacks on the main thread, as it would once the login screen closed.
 */
package com.facebook.login;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.GraphRequest;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class LoginManager {

    public static final String ACCOUNT_TYPE = "com.facebook.auth.login";

    private static final LoginManager INSTANCE = new LoginManager();

    private final Map<CallbackManager, FacebookCallback<LoginResult>> callbacks = new LinkedHashMap<>();

    public static LoginManager getInstance() {
        return INSTANCE;
    }

    public synchronized void registerCallback(CallbackManager callbackManager, FacebookCallback<LoginResult> callback) {
        callbacks.put(callbackManager, callback);
    }

    public synchronized void unregisterCallback(CallbackManager callbackManager) {
        callbacks.remove(callbackManager);
    }

    public void logOut() {
        AccessToken.setCurrentAccessToken(null);
    }

    public void logInWithPublishPermissions(Activity activity, Collection<String> permissions) {
        AccountManager accounts = AccountManager.get(activity.getApplicationContext());
        Account[] found = accounts.getAccountsByType(ACCOUNT_TYPE);
        LoginResult result = null;
        FacebookException error = null;
        if (found.length > 0) {
            String token = accounts.peekAuthToken(found[0], TextUtils.join(",", permissions));
            if (token == null) {
                error = new FacebookException("Permissions not granted: " + permissions);
            } else {
                AccessToken accessToken = new AccessToken(token, accounts.getUserData(found[0], "id"),
                        new HashSet<String>(permissions));
                AccessToken.setCurrentAccessToken(accessToken);
                GraphRequest.signedIn(accessToken.getUserId(), found[0].name);
                result = new LoginResult(accessToken);
            }
        }
        deliver(result, error);
    }

    private void deliver(final LoginResult result, final FacebookException error) {
        final List<FacebookCallback<LoginResult>> targets;
        synchronized (this) {
            targets = new ArrayList<>(callbacks.values());
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                for (FacebookCallback<LoginResult> callback : targets) {
                    if (result != null) callback.onSuccess(result);
                    else if (error != null) callback.onError(error);
                    else callback.onCancel();
                }
            }
        });
    }
}
