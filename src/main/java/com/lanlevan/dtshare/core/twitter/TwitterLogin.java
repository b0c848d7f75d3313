/*
 * Logs in through Twitter. login calls authorize, which starts the Twitter Kit authorization on
 * the held activity. On success AuthorizeCallback requests the user's email, and
 * EmailAuthorizeCallback then either posts the active session's user id and screen name through
 * ThirdPartyLogin.loginWithTwitter or ends with notifySuccess(null). The server's reply reaches
 * loginListener, which reports a single MineDetailInfo as success and any other data as failure.
 * The auth client is created lazily and used by authorize, the callbacks and onActivityResult, so
 * the hosting activity's results have to be forwarded to onActivityResult for the authorization to
 * finish.
 */
package com.lanlevan.dtshare.core.twitter;

import android.app.Activity;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.util.Log;

import com.lanlevan.dtshare.core.AbsLogInBase;
import com.lanlevan.dtshare.core.DTLoginCallback;
import com.lanlevan.dtshare.core.ThirdPartyLogin;
import com.lanlevan.module.libs.LogUtil;
import com.lanlevan.module.net.core.JsonToDataListener;
import com.lanlevan.module.net.core.NetData;
import com.lanlevan.module.net.user.MineDetailInfo;
import com.twitter.sdk.android.core.Callback;
import com.twitter.sdk.android.core.Result;
import com.twitter.sdk.android.core.Twitter;
import com.twitter.sdk.android.core.TwitterAuthToken;
import com.twitter.sdk.android.core.TwitterCore;
import com.twitter.sdk.android.core.TwitterException;
import com.twitter.sdk.android.core.TwitterSession;
import com.twitter.sdk.android.core.identity.TwitterAuthClient;
import com.twitter.sdk.android.core.identity.TwitterLoginButton;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TwitterLogin extends AbsLogInBase {

    private static final String LOG_TAG = "TwitterLogin";
    /**
     * Volatile so that the double-checked creation in getAuthClient hands other threads a fully
     * built client.
     */
    private volatile TwitterAuthClient authClient;
    private JsonToDataListener<MineDetailInfo> loginListener = new JsonToDataListener<MineDetailInfo>() {
        @Override
        public void onSuccess(int code, String msg, NetData<MineDetailInfo> t) {

            Log.w("TwitterLogin", "服务端返回登录信息成功。。。。");
            List<MineDetailInfo> datas = t.getData();

            // Missing, empty or multi-entry data is reported as a failure rather than dropped.
            if (datas == null || datas.size() != 1) {
                Log.e("TwitterLogin", "LoginActivity  is  null or isFinishing()...");
                notifyFailure(DTLoginCallback.Error.ERROR_OTHERS, "unexpected login data");
                return;
            }

            MineDetailInfo info = datas.get(0);
            notifySuccess(info);
        }

        @Override
        public void onFailure(int httpStatusCode, Throwable error) {
            // Request failures are dropped without a callback once the activity is gone or
            // finishing; the success path makes no such check.
            if (getActivity() == null || getActivity().isFinishing()) {
                Log.e("TwitterLogin", "LoginCallBack is  null...");
                return;
            }
            notifyFailure(DTLoginCallback.Error.ERROR_OTHERS, error.getMessage());
        }
    };
    private WeakReference<Activity> activityRef;

    public TwitterLogin(DTLoginCallback mCallBack, @NonNull Activity activity) {
        super(mCallBack,activity);
        // Holds the activity weakly, so authorize gets null once the activity has been collected.
        activityRef = new WeakReference<Activity>(getActivity());
        LogUtil.i(LOG_TAG,"TwitterLogin over...");
    }

    public TwitterLogin authorize(boolean fetchEmail) {
        getAuthClient().authorize(activityRef.get(), new AuthorizeCallback(fetchEmail));
        return this;
    }

    private TwitterLogin postUserInfo(Result<TwitterSession> result) {
        // The session is read from the session manager, not from the result argument; with no
        // active session nothing is posted and no callback fires.
        TwitterSession session = TwitterCore.getInstance().getSessionManager().getActiveSession();

        if (session == null){
            LogUtil.e(LOG_TAG, "login() TwitterSession  is null , please use authorize()  first !!!");
            return this;
        }

        TwitterAuthToken authToken = session.getAuthToken();

        final String token = authToken.token;//这里使用Twitter sdk
        final String secret = authToken.secret;

        Map<String, String> parms = new HashMap<>();
        // The server gets the Twitter user id and screen name, with an empty profile image URL and
        // gender "0".
        parms.put("id", String.valueOf(session.getUserId()));
        parms.put("screenName", session.getUserName());
        parms.put("originalProfileImageURL", "");
        parms.put("gender", String.valueOf(0));

        ThirdPartyLogin.loginWithTwitter(parms, loginListener);

        return this;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {

        LogUtil.i(LOG_TAG,"onActivityResult...");
        if (authClient == null) {
            return;
        }

        // Only results carrying the auth client's own request code are handed on; any other
        // request code is ignored here.
        if (requestCode == authClient.getRequestCode()) {
            authClient.onActivityResult(requestCode, resultCode, intent);
        }
    }

    public TwitterSession getSession() {
        return TwitterCore.getInstance().getSessionManager().getActiveSession();
    }

    public TwitterAuthClient getAuthClient() {
        if (authClient == null) {
            // Double-checked locking: the second null test inside the lock keeps two threads from
            // each creating a client.
            synchronized (TwitterLoginButton.class) {
                if (authClient == null) {
                    authClient = new TwitterAuthClient();
                }
            }
        }
        return authClient;
    }

    private void initTwitterKit() {
        try {
            // Twitter Kit is already initialized.
            TwitterCore.getInstance();

        } catch (IllegalStateException e) {
            // Handle the error caused by trying to access Twitter Kit before it is initialized.
            Twitter.getLogger().e("Twitter", e.getMessage());
        }
    }

    @Override
    public AbsLogInBase login(boolean fetchEmail) {
        return authorize(fetchEmail);
    }

    /**
     * fetchEmail becomes EmailAuthorizeCallback's shouldLogin. With false, nothing is posted to
     * the server and, as in UmengLogin without user info, the login ends with notifySuccess(null),
     * which AbsLogInBase reports as an error for want of a user.
     */
    class AuthorizeCallback extends Callback<TwitterSession> {

        private boolean fetchEmail = false;

        private AuthorizeCallback(boolean fetchEmail) {
            this.fetchEmail = fetchEmail;
        }

        @Override
        public void success(Result<TwitterSession> result) {
            LogUtil.i(LOG_TAG, "Authorize success ");
            TwitterSession session = TwitterCore.getInstance().getSessionManager().getActiveSession();
            // authClient is set here, because authorize created it through getAuthClient before
            // this callback could run.
            authClient.requestEmail(session, new EmailAuthorizeCallback(result, fetchEmail));
        }

        @Override
        public void failure(TwitterException exception) {
            LogUtil.i(LOG_TAG, "Authorize fail ");
            notifyFailure(DTLoginCallback.Error.ERROR_OTHERS, exception.getMessage());
        }
    }

    class EmailAuthorizeCallback extends Callback<String> {

        private boolean shouldLogin = false;
        /**
         * Holds the authorization Result, which is handed on to postUserInfo.
         */
        private Result<TwitterSession> session;

        private EmailAuthorizeCallback(Result<TwitterSession> session, boolean shouldLogin) {
            this.shouldLogin = shouldLogin;
            this.session = session;
        }

        @Override
        public void success(Result<String> emailResult) {
            LogUtil.i(LOG_TAG, "AuthorizeEmail success ");
            if (shouldLogin) {
                postUserInfo(session);
            } else {
                notifySuccess(null);
            }
        }

        @Override
        public void failure(TwitterException exception) {
            LogUtil.i(LOG_TAG, "AuthorizeEmail failure ");
            // Failing to get the email is handled as success with no email, so the flow still goes
            // on to post or to notifySuccess(null), as shouldLogin decides; the email value itself
            // is never read.
            success(null);
        }
    }
}
