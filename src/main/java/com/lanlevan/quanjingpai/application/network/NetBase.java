/*
 * Sends one request of the older API and hands the parsed reply to a JsonToDataListener.
 * Subclasses call execute (queued) or executeSync (blocking). request adds the user code to the
 * columns, picks POST when asked for or when files are attached, and builds the URL from a
 * PathInitialization plus the action. parse reads the envelope and turns "data" into a list of the
 * listener's type argument. The listener sees onStart first, then exactly one of onSuccess or
 * onFailure.
 */
package com.lanlevan.quanjingpai.application.network;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.lanlevan.module.Config;
import com.lanlevan.module.libs.LogUtil;
import com.lanlevan.module.net.core.NetConstants;
import com.lanlevan.module.net.core.okhttp.OkHttpUtils;
import com.lanlevan.module.net.core.okhttp.builder.OkHttpRequestBuilder;
import com.lanlevan.module.net.core.okhttp.callback.StringCallback;
import com.lanlevan.module.net.core.okhttp.request.RequestCall;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The older client of the maker's JSON API. A request (action and columns, plus the user code
 * when logged in) goes out through the module's okhttp wrapper to the base path of a
 * {@link PathInitialization}; the reply has the envelope {"code","msg","data"} of the current
 * {@link com.lanlevan.module.net.core.NetBase}: a code other than 0 is success, and each element of
 * "data" is parsed into the listener's type.
 */
public class NetBase {

    private static final String TAG = "NetBase";

    public enum Method {
        GET, POST
    }

    /**
     * Base paths of the API; by default those of the current network layer.
     */
    public static class PathInitialization {
        /**
         * Config.DEBUG decides in getUrl which of these two paths is used.
         */
        public String getDebugPath() {
            return NetConstants.PATH_DEBUG_H_TEST_P_MOBILE2;
        }

        public String getReleasePath() {
            return NetConstants.PATH_RELEASE_API_MOBILE;
        }
    }

    /**
     * The action and the columns of one request.
     */
    public static class NetParam {
        /**
         * An empty action leaves the base URL unchanged.
         */
        private String action = "";
        /**
         * Insertion-ordered, so columns go out in the order they were added; a repeated key keeps
         * only its last value.
         */
        private final Map<String, String> strings = new LinkedHashMap<>();
        private final Map<String, File> files = new LinkedHashMap<>();

        public NetParam action(String action) {
            this.action = action;
            return this;
        }

        public NetParam column(String key, String value) {
            strings.put(key, value);
            return this;
        }

        public NetParam column(String key, Number value) {
            strings.put(key, String.valueOf(value));
            return this;
        }

        public NetParam column(String key, File file) {
            files.put(key, file);
            return this;
        }

        /**
         * For example, a base ending in "/mobile" and the action "rename_picture" give
         * ".../mobile/rename_picture". A base that already ends in "/" gets no second slash.
         */
        String getUrl(PathInitialization path) {
            String url = Config.cloudUrl(Config.DEBUG ? path.getDebugPath() : path.getReleasePath());
            if (!TextUtils.isEmpty(action)) {
                url += (url.endsWith("/") ? "" : "/") + action;
            }
            return url;
        }
    }

    /**
     * Parsed reply: code, message and the elements of "data".
     */
    public static class NetData<T> {
        private int code;
        private String msg;
        private List<T> data;

        public int getCode() {
            return code;
        }

        public String getMsg() {
            return msg;
        }

        public List<T> getData() {
            return data;
        }
    }

    /**
     * Result of a request; subclassed with the element type of "data" (Void: not parsed).
     */
    public abstract static class JsonToDataListener<T> {

        public void onStart() {
        }

        /**
         * code is always 1 when called from request; the server's own code is in data.getCode().
         */
        public abstract void onSuccess(int code, NetData<T> data);

        /**
         * Codes seen here are 0 for transport, parse or server-side failures, or the HTTP status
         * of a non-2xx reply.
         */
        public void onFailure(int code, Throwable throwable) {
            LogUtil.e(TAG, "onFailure " + code + ": " + (throwable == null ? null : throwable.getMessage()));
        }
    }

    protected static <T> void execute(Method method, NetParam param, JsonToDataListener<T> listener, PathInitialization path) {
        request(true, method, param, listener, path);
    }

    /**
     * Like execute, but runs the request on the calling thread (a worker's) and calls the
     * listener there.
     */
    protected static <T> void executeSync(Method method, NetParam param, JsonToDataListener<T> listener, PathInitialization path) {
        request(false, method, param, listener, path);
    }

    private static <T> void request(boolean async, Method method, NetParam param, final JsonToDataListener<T> listener,
                                    PathInitialization path) {
        // Reads T from the listener's direct superclass. The listener must therefore be a class,
        // usually anonymous, that extends JsonToDataListener with a type argument; otherwise the
        // cast to ParameterizedType fails.
        Type type = ((ParameterizedType) listener.getClass().getGenericSuperclass()).getActualTypeArguments()[0];
        // A type argument that is not a plain class, such as List<X>, is treated like Void, so
        // "data" is left unparsed.
        final Class<?> dataType = type instanceof Class ? (Class<?>) type : Void.class;
        // The user code is added to the caller's NetParam itself, so reusing a param sends it
        // again under the same key.
        String userCode = com.lanlevan.module.net.user.NetIdentity.getUserCode();
        if (!TextUtils.isEmpty(userCode)) {
            param.column("usercode", userCode);
        }
        // Files can only be sent in a body, so any file forces POST even when GET was asked for.
        boolean post = method == Method.POST || !param.files.isEmpty();
        OkHttpRequestBuilder builder = post ? OkHttpUtils.post() : OkHttpUtils.get();
        RequestCall call = builder.url(param.getUrl(path)).params(param.strings).files(param.files).build();
        StringCallback callback = new StringCallback() {
            @Override
            public void onError(Call c, Exception e) {
                listener.onFailure(0, e);
            }

            @Override
            public void onResponse(String body, Response response) {
                if (!response.isSuccessful()) {
                    listener.onFailure(response.code(), new Throwable(response.message()));
                    return;
                }
                NetData<T> data;
                try {
                    data = parse(body, dataType);
                } catch (Exception e) {
                    listener.onFailure(0, e);
                    return;
                }
                // A nonzero server code is reported through onSuccess; a zero code goes to
                // onFailure carrying the server's msg.
                if (data.code != 0) {
                    listener.onSuccess(1, data);
                } else {
                    listener.onFailure(0, new Throwable(data.msg));
                }
            }
        };
        // Called before the request starts, on the caller's thread, in both modes.
        listener.onStart();
        if (async) {
            call.enqueue(callback);
        } else {
            try {
                call.execute(callback);
            } catch (IOException e) {
                listener.onFailure(0, e);
            }
        }
    }

    @SuppressWarnings("unchecked")
    private static <T> NetData<T> parse(String body, Class<?> type) throws Exception {
        JSONObject json = new JSONObject(body);
        NetData<T> data = new NetData<>();
        data.code = json.getInt("code");
        data.msg = json.getString("msg");
        data.data = new ArrayList<>();
        // opt returns null for a missing key, which yields an empty list rather than an exception.
        Object items = json.opt("data");
        if (type != Void.class && items != null && items != JSONObject.NULL) {
            // A single object is wrapped into a one-element array, so getData always returns a
            // list.
            JSONArray array = items instanceof JSONArray ? (JSONArray) items : new JSONArray().put(items);
            for (int i = 0; i < array.length(); i++) {
                // Each element is converted back to JSON text and parsed by Gson into the
                // listener's type.
                data.data.add((T) new Gson().fromJson(array.get(i).toString(), type));
            }
        }
        return data;
    }
}
