/*
 * Stand-in for the Facebook Android SDK's Graph requests (a sign-in service, not reachable here).
 * It answers in place of the Graph API for the signed-in user of the current access token: GET
 * "me" gives id and name (of the account that signed in, see LoginManager); POST
 * "{user id}/live_videos" (needs publish_actions) creates a live video whose stream URLs point at
 * the host of the setting "facebook.live.host" (default this machine). Any other request, or a
 * token that is not the current one, gets an error (null JSON). Answers arrive on the main thread.
 */
package com.facebook;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

public class GraphRequest {

    public interface Callback {
        void onCompleted(GraphResponse response);
    }

    public interface GraphJSONObjectCallback {
        void onCompleted(JSONObject object, GraphResponse response);
    }

    /** Names of the users that signed in, by user id. */
    private static final Map<String, String> USERS = new ConcurrentHashMap<>();

    /** Ids of the live videos created so far. */
    private static final AtomicLong LIVE_VIDEOS = new AtomicLong(System.currentTimeMillis());

    private final AccessToken accessToken;
    private final String graphPath;
    private final HttpMethod method;
    private final Callback callback;
    private Bundle parameters;

    public GraphRequest(AccessToken accessToken, String graphPath, Bundle parameters, HttpMethod method,
                        Callback callback) {
        this.accessToken = accessToken;
        this.graphPath = graphPath.startsWith("/") ? graphPath.substring(1) : graphPath;
        this.parameters = parameters != null ? parameters : new Bundle();
        this.method = method;
        this.callback = callback;
    }

    public static GraphRequest newMeRequest(AccessToken accessToken, final GraphJSONObjectCallback callback) {
        return new GraphRequest(accessToken, "me", null, HttpMethod.GET, new Callback() {
            @Override
            public void onCompleted(GraphResponse response) {
                callback.onCompleted(response.getJSONObject(), response);
            }
        });
    }

    public void setParameters(Bundle parameters) {
        this.parameters = parameters;
    }

    public void executeAsync() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                GraphResponse response = answer();
                if (callback != null) callback.onCompleted(response);
            }
        });
    }

    private GraphResponse answer() {
        AccessToken current = AccessToken.getCurrentAccessToken();
        if (accessToken == null || current == null || !accessToken.getToken().equals(current.getToken())) {
            return new GraphResponse(null, "Invalid OAuth access token");
        }
        String userId = accessToken.getUserId();
        try {
            JSONObject body = new JSONObject();
            if (method == HttpMethod.GET && "me".equals(graphPath)) {
                String fields = parameters.getString("fields", "id,name");
                for (String field : fields.split(",")) {
                    if ("id".equals(field)) body.put("id", userId);
                    if ("name".equals(field)) body.put("name", userName(userId));
                }
                return new GraphResponse(body, null);
            }
            if (method == HttpMethod.POST && graphPath.equals(userId + "/live_videos")) {
                if (!accessToken.getPermissions().contains("publish_actions")) {
                    return new GraphResponse(null, "Requires publish_actions permission");
                }
                String id = String.valueOf(LIVE_VIDEOS.incrementAndGet());
                String key = id + "?s_ps=1&a=" + UUID.randomUUID().toString().replace("-", "");
                String host = System.getProperty("facebook.live.host", "127.0.0.1");
                body.put("id", id);
                body.put("stream_url", "rtmp://" + host + ":80/rtmp/" + key);
                body.put("secure_stream_url", "rtmps://" + host + ":443/rtmp/" + key);
                return new GraphResponse(body, null);
            }
        } catch (JSONException e) {
            return new GraphResponse(null, e.getMessage());
        }
        return new GraphResponse(null, "Unsupported request: " + method + " /" + graphPath);
    }

    /** The stand-in service learns who signed in (LoginManager), to answer "me". */
    public static void signedIn(String userId, String name) {
        if (userId != null && name != null) USERS.put(userId, name);
    }

    private static String userName(String userId) {
        return userId == null ? null : USERS.get(userId);
    }
}
