/*
 * Turns a Facebook login into a live-video stream URL for one caller. login shows a loading
 * dialog, registers a callback on the shared LoginManager, logs out and starts a login that asks
 * for publish_actions. The result reaches that callback only after the hosting activity forwards
 * its onActivityResult to getCallbackManager. On success the session fetches the user's profile,
 * posts a live_videos request for that user id and hands secure_stream_url to
 * LiveCallback.onStreamUrl. Callers call release when done, so LoginManager stops delivering
 * results to this session's CallbackManager.
 */
package com.lanlevan.quanjingpai.ui.live.usb;

import android.app.Activity;
import android.os.Bundle;

import com.lanlevan.module.dialog.DTIndicatorDialog;
import com.lanlevan.module.libs.LogUtil;
import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.HttpMethod;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;

import java.util.Arrays;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class FacebookLiveSession {

    /**
     * Created once per session; the activity feeds its activity results into it, and release
     * unregisters it.
     */
    private CallbackManager callbackManager = null;

    private DTIndicatorDialog loadingDialog;
    private Activity activity;

    /**
     * Needs the activity that will receive the login result, since the login is started from it
     * and the loading dialog is shown on it.
     */
    public FacebookLiveSession(Activity activity) {
        callbackManager = CallbackManager.Factory.create();
        this.activity = activity;
        loadingDialog = new DTIndicatorDialog(this.activity);
    }

    public CallbackManager getCallbackManager() {
        return callbackManager;
    }

    public void reset() {

    }

    /**
     * Each outcome notifies the callback and then dismisses the dialog. SDK login errors use code
     * 4, failures of either graph request or of their JSON use code 5, and a cancelled login calls
     * onCancel.
     */
    public void login(final LiveCallback callback) {
        loadingDialog.show();
        LoginManager.getInstance().registerCallback(callbackManager, new FacebookCallback() {
            @Override
            public void onSuccess(Object o) {
                handleLoginResult((LoginResult) o);
            }

            public void handleLoginResult(LoginResult loginResult) {
                LogUtil.i("jdoe", "onSuccess");
                // The profile request runs with the token that the login has just made current.
                GraphRequest request = GraphRequest.newMeRequest(
                        AccessToken.getCurrentAccessToken(),
                        new GraphRequest.GraphJSONObjectCallback() {
                            @Override
                            public void onCompleted(JSONObject object, GraphResponse response) {
                                try {
                                    // A null body means the request failed, and the response's
                                    // error text becomes the message.
                                    if (object == null) {
                                        callback.onError(5, String.valueOf(response.getError()));
                                        loadingDialog.dismiss();
                                        return;
                                    }
                                    // The id is read as a long; a missing or non-numeric id throws
                                    // JSONException, which the catch below handles.
                                    long uid = object.getLong("id");
                                    String name = object.getString("name");
                                    LogUtil.i("jdoe", "uid :" + uid + ",name :" + name);
                                    Bundle data = new Bundle();
                                    data.putString("description", "哈哈，内容");
                                    // Posts to the user's live_videos edge; with a uid of 123 the
                                    // path is /123/live_videos.
                                    new GraphRequest(
                                            AccessToken.getCurrentAccessToken(),
                                            String.format("/%d/live_videos", uid),
                                            data,
                                            HttpMethod.POST,
                                            new GraphRequest.Callback() {
                                                @Override
                                                public void onCompleted(GraphResponse response) {
                                                    try {
                                                        if (response.getJSONObject() == null) {
                                                            callback.onError(5, String.valueOf(response.getError()));
                                                            loadingDialog.dismiss();
                                                            return;
                                                        }
                                                        String secureStreamUrl = response.getJSONObject().getString("secure_stream_url");
                                                        LogUtil.i("jdoe", "onCompleted\u00a0secure_stream_url received");
                                                        // Only secure_stream_url is handed on; if it is
                                                        // absent, getString throws and the catch reports
                                                        // code 5.
                                                        callback.onStreamUrl(response.getJSONObject().getString("secure_stream_url"));
                                                        loadingDialog.dismiss();
                                                    } catch (JSONException e) {
                                                        e.printStackTrace();
                                                        callback.onError(5, e.getMessage());
                                                        loadingDialog.dismiss();
                                                    }
                                                }

                                            }
                                    ).executeAsync();

                                } catch (JSONException e) {
                                    e.printStackTrace();
                                    // If the profile response lacks id or name, the dialog is
                                    // dismissed and the callback gets error 5.
                                    callback.onError(5, e.getMessage());
                                    loadingDialog.dismiss();
                                }
                            }
                        });
                // These fields are requested, but only id and name are read above.
                Bundle parameters = new Bundle();
                parameters.putString("fields", "id,name,email,gender,birthday");
                request.setParameters(parameters);
                request.executeAsync();
            }

            @Override
            public void onCancel() {
                callback.onCancel();
                loadingDialog.dismiss();
            }

            @Override
            public void onError(FacebookException e) {
                callback.onError(4, e.getMessage());
                loadingDialog.dismiss();
            }
        });
        // Logging out first clears any current token, so the new login and its publish permission
        // request run through the callback registered above.
        LoginManager.getInstance().logOut();
        List<String> permissions = Arrays.asList("publish_actions");
        LoginManager.getInstance().logInWithPublishPermissions(activity, permissions);
    }

    /**
     * Unregisters from the LoginManager singleton; without this, a later login would still reach
     * this session's callback.
     */
    public void release() {
        LoginManager.getInstance().unregisterCallback(callbackManager);
    }

}
