/*
 * Sends HTTP requests through a shared asynchronous client and turns each JSON reply into an
 * ApiResponse for a typed ResponseCallback. request reads the callback's generic argument and
 * builds a handler that parses the envelope's code, msg and data, with Gson building the data
 * items. The handler then routes the result to onSuccess or onFailure. NetParam supplies the
 * action path and the common app fields. The firmware check is one such POST, reduced to onValid
 * or onInvalid.
 */
package com.lanlevan.quanjingpai.common;

import com.lanlevan.module.libs.LogUtil;
import com.lanlevan.quanjingpai.application.App;
import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.BaseJsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.SyncHttpClient;

import cz.msebera.android.httpclient.Header;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.io.Serializable;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NetworkChecker {

    private static final String TAG = NetworkChecker.class.getSimpleName();
    /**
     * Path segment that withAction stores and request appends to the base URL for the firmware
     * lookup.
     */
    private static final String ACTION_FIRMWARE = "get_firmware_by_appversion";

    private static SyncHttpClient syncClient = new SyncHttpClient();
    private static AsyncHttpClient asyncClient;

    static {
        // Both clients get a one-second timeout and a single retry. The clients are static, so
        // these settings apply to every request made through this class.
        syncClient.setTimeout(1000);
        syncClient.setMaxRetriesAndTimeout(1, 1000);

        asyncClient = new AsyncHttpClient();
        asyncClient.setTimeout(1000);
        asyncClient.setMaxRetriesAndTimeout(1, 1000);
    }

    /**
     * Receives the outcome of checkFirmwareValid. onValid follows a reply accepted by the default
     * handler, and onInvalid follows an HTTP failure or a reply code other than 1.
     */
    public static interface FirmwareValidityListener {
        void onValid();

        void onInvalid();
    }

    /**
     * Parsed form of a server reply. The default parser fills code and message from the "code" and
     * "msg" keys, and fills data only when code is 1, so data stays null for every other code.
     */
    public static class ApiResponse<T> {

        public static final String KEY_MSG = "msg";
        public static final String KEY_DATA = "data";
        public static final String KEY_CODE = "code";

        /**
         * The value 1 marks success for request's default handler. Any other value reaches
         * onFailure as its id.
         */
        private int code;
        private String message;
        /**
         * Holds one element per array item, or exactly one element when the reply's data is a
         * single object.
         */
        private List<T> data;

        public int getCode() {
            return code;
        }

        public void setCode(int code) {
            this.code = code;
        }

        public String getMessage() {
            return message;
        }

        public void setMessage(String message) {
            this.message = message;
        }

        public List<T> getData() {
            return data;
        }

        public void setData(List<T> data) {
            this.data = data;
        }
    }

    public static enum Method {
        GET,
        POST,
        HEAD
    }

    /**
     * Callback contract; ResponseCallback supplies defaults for everything except onSuccess.
     */
    private interface CallbackListener<T> {
        void onStart();

        void onSuccess(int id, ApiResponse<T> response);

        void onFailure(int id, Throwable error);

        void onProgress(long progress, long total, int percent);
    }

    /**
     * Subclass this with a concrete type argument, as in new ResponseCallback<FirmwareInfos>()
     * {...}. request reads that argument by reflection to choose the Gson target class.
     */
    public static abstract class ResponseCallback<T> implements CallbackListener<T> {

        @Override
        public void onStart() {
        }

        /**
         * Default failure handling only logs. The id is the HTTP status or the reply's own code.
         * Because status 0 is turned into 501 first, id 0 only arrives from a reply whose code
         * field is 0, and that case logs the throwable's message.
         */
        @Override
        public void onFailure(int id, Throwable error) {
            if (error != null) {
                LogUtil.i(TAG, "NetBase parse data error: resultCode :" + id + " --throwable :" + error.getMessage());
            }
            if (id == 0) {
                LogUtil.e(TAG, error.getMessage());
            } else {
                LogUtil.e(TAG, "网络出错");
            }
        }

        @Override
        public void onProgress(long progress, long total, int percent) {
        }

        /**
         * Hook for a custom reply format. Returning a non-null ApiResponse skips the default JSON
         * parsing, while null, the default, falls back to it. isFailed is always false when this
         * is reached from request, because error replies return before the call.
         */
        protected ApiResponse<T> parseResponse(String responseString, boolean isFailed)
                throws Throwable {
            return null;
        }

    }

    /**
     * Request parameters plus an action path. Build one with new NetParam().withAction(...) so the
     * common app fields are included, then chain the add calls.
     */
    public static class NetParam extends RequestParams {

        private String action;

        /**
         * Stores the action and adds the four common fields. Returning this keeps the builder
         * chain going.
         */
        public final NetParam withAction(String action) {
            this.action = action;
            return addCommonParams();
        }

        public final String getAction() {
            // An unset action yields "", so request then targets the bare base URL.
            return this.action == null ? "" : this.action;
        }

        public final NetParam addNumber(String k, Number v) {
            // String.valueOf turns a null number into the text "null", which is then sent as the
            // value.
            put(k, String.valueOf(v));
            return this;
        }

        public final NetParam addString(String k, String v) {
            put(k, v);
            return this;
        }

        public final NetParam addFile(String k, File v) {
            try {
                put(k, v);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
            return this;
        }

        public final NetParam addStream(String k, InputStream v) {
            put(k, v);
            return this;
        }

        @Override
        public String toString() {
            // Produces the action, a question mark, then the parameters as the parent class prints
            // them. Here it is only used in log lines.
            return getAction() + "?" + super.toString();
        }

        /**
         * Protected so subclasses can change the shared fields; every withAction call passes
         * through it.
         */
        protected NetParam addCommonParams() {
            put("appversion", App.getAppVersion());
            put("identifier", App.getAppIdentifier());
            put("mobiledevice", App.getMobileDevice());
            put("mobilesystem", App.getMobileSyetem());

            return this;
        }

    }

    /**
     * Nothing is sent when callback is null, for HEAD, or for GET with null param. POST with null
     * param uses anyCodeHandler, which hands every parsed reply to onSuccess whatever its code.
     */
    public static final <T> void request(final String serverUrl, final Method method, final NetParam param, final ResponseCallback<T> callback) {
        // Without a callback there is nobody to report to, so nothing is sent.
        if (callback == null) {
            return;
        }

        if (param != null) {
            LogUtil.i(TAG, "basePath:" + serverUrl + "params:" + param.toString());

        }

        // The type argument is only present when the callback's class directly extends
        // ResponseCallback with a concrete type. A raw subclass, or one passing on its own type
        // variable, makes the cast below throw ClassCastException.
        Type superclassType = callback.getClass().getGenericSuperclass();
        // 获取超类的泛型参数的实际类型. 泛型擦除
        final Class<T> clz = (Class<T>) ((ParameterizedType) superclassType)
                .getActualTypeArguments()[0];

        // Handler for GET and for POST with parameters. Only a null reply or one with code 1
        // reaches onSuccess; any other code is turned into onFailure.
        BaseJsonHttpResponseHandler httpHandler = new BaseJsonHttpResponseHandler() {

            @Override
            public void onSuccess(int resultCode, Header[] headers, String callString,
                          Object response) {
                // The library passes on whatever parseResponse returned, which is why the cast to
                // ApiResponse holds.
                deliverSuccess(resultCode, headers, callString,
                        (ApiResponse) response);
            }

            @Override
            public void onFailure(int resultCode, Header[] headers, Throwable throwable,
                          String callString, Object response) {
                deliverFailure(
                        resultCode, headers,
                        throwable, callString, (ApiResponse) response);
            }

            @Override
            protected Object parseResponse(String responseStr, boolean isError) throws Throwable {
                // Its result becomes the response object handed to onSuccess or onFailure.
                return parseEnvelope(responseStr, isError);
            }

            protected ApiResponse<T> parseEnvelope(String responseStr, boolean isError) throws Throwable {
                // Error and null bodies are never parsed, so onFailure always receives a null
                // response and deliverSuccess can receive null.
                if (isError || responseStr == null) {
                    return null;
                }
                ApiResponse<T> response = null;

                // 解析外部传入的自定义数据解析
                if (callback != null) {
                    response = callback.parseResponse(responseStr, isError);
                }
                if (response != null) {
                    return response;
                }
                // 自定义解析无结果，按默认格式解析

                JSONObject jResponse = new JSONObject(responseStr);
                String msg = jResponse.getString(ApiResponse.KEY_MSG);
                int code = jResponse.getInt(ApiResponse.KEY_CODE);
                response = new ApiResponse<T>();
                response.setCode(code);
                response.setMessage(msg);

                // isAssignableFrom(Void.class) is true for Void and Object. ResponseCallback<Void>
                // or <Object> therefore leaves data null even on code 1.
                if (code == 1 && !clz.isAssignableFrom(Void.class)) {
                    List<T> data = new ArrayList<T>();
                    Gson gson = new Gson();
                    try {
                        // An array becomes one bean per element. For example,
                        // {"code":1,"msg":"ok","data":[{...},{...}]} gives a two-element list.
                        JSONArray jData = jResponse.getJSONArray(ApiResponse.KEY_DATA);
                        int length = jData.length();
                        for (int i = 0; i < length; i++) {
                            T bean = gson.fromJson(jData.getJSONObject(i).toString(), clz);
                            data.add(bean);
                        }
                        response.setData(data);
                    } catch (JSONException e) {
                        // When data is not an array it is read as one object and wrapped in a
                        // one-element list. If it is neither, this second JSONException escapes
                        // the method.
                        T bean = gson.fromJson(jResponse.getJSONObject(ApiResponse.KEY_DATA)
                                .toString(), clz);
                        data.add(bean);
                        response.setData(data);
                    }
                }

                return response;
            }

            public void deliverFailure(int resultCode, Header[] headers,
                          Throwable throwable, String callString, ApiResponse<T> response) {
                LogUtil.e(TAG, new Exception("NetBase onFailure: resultCode :" + resultCode + " --throwable :" + throwable.getMessage()));


                if (callback != null) {
                    if (resultCode == 0) {
                        // A status of 0 is handed to the callback as 501.
                        resultCode = 501;
                    }
                    callback.onFailure(resultCode, throwable);
                }
            }

            public void deliverSuccess(int resultCode, Header[] headers,
                          String callString, ApiResponse<T> response) {
                // A null response still counts as success. A reply with code 0 reaches onFailure
                // with id 0 and with msg as the throwable's message.
                if (response == null || response.getCode() == 1) {
                    if (callback != null) {
                        callback.onSuccess(resultCode, response);
                    }
                } else {
                    if (callback != null) {
                        callback.onFailure(response.getCode(),
                                new Throwable(response.getMessage()));
                    }
                }
            }

            @Override
            public void onProgress(long progress, long total) {
                LogUtil.e(TAG, "onProgress");
                // Truncated percentage: 512 of 2048 bytes gives 25. A zero or unknown total gives
                // -1.
                long percent = total > 0 ? (long) ((progress * 1.0d / total) * 100) : -1;
                if (callback != null) {
                    callback.onProgress(progress, total, (int) percent);
                }
            }

            @Override
            public void onStart() {
                if (callback != null) {
                    callback.onStart();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBytes, Throwable error) {
                // Keeps the library's default failure handling; this override only adds a log
                // line.
                super.onFailure(statusCode, headers, responseBytes, error);
                LogUtil.e(TAG, "onFailure4");
            }


        };

        // Mirrors httpHandler step by step. deliverSuccess is the only method that behaves
        // differently.
        BaseJsonHttpResponseHandler anyCodeHandler = new BaseJsonHttpResponseHandler() {
            @Override
            public void onStart() {
                if (callback != null) {
                    callback.onStart();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBytes, Throwable error) {
                super.onFailure(statusCode, headers, responseBytes, error);
                LogUtil.e(TAG, "onFailure3");
            }

            @Override
            public void onSuccess(int resultCode, Header[] headers, String callString,
                          Object response) {
                deliverSuccess(resultCode, headers, callString,
                        (ApiResponse) response);
            }

            @Override
            public void onFailure(int resultCode, Header[] headers, Throwable throwable,
                          String callString, Object response) {
                deliverFailure(
                        resultCode, headers,
                        throwable, callString, (ApiResponse) response);
            }

            public void deliverSuccess(int resultCode, Header[] headers, String callString,
                          ApiResponse<T> response) {
                // There is no code check, so callers of this path must read response.getCode()
                // themselves and allow for a null response.
                if (callback != null) {
                    callback.onSuccess(resultCode, response);
                }
            }

            public void deliverFailure(int statusCode, Header[] headers, Throwable throwable, String responseString, ApiResponse<T> data) {

                LogUtil.e(TAG, new Exception(" onFailure: resultCode :" + statusCode + " --throwable :" + throwable.getMessage()));


                if (callback != null) {
                    // Same 0-to-501 mapping as httpHandler.
                    if (statusCode == 0) {
                        statusCode = 501;
                    }
                    callback.onFailure(statusCode, throwable);
                }
            }

            @Override
            public void onProgress(long progress, long total) {
                long percent = total > 0 ? (long) ((progress * 1.0d / total) * 100) : -1;
                if (callback != null) {
                    callback.onProgress(progress, total, (int) percent);
                }
            }

            @Override
            protected Object parseResponse(String responseStr, boolean isError)
                    throws Throwable {
                return parseEnvelope(responseStr, isError);
            }

            // Same envelope rules as httpHandler's parseEnvelope, including the single-object
            // fallback for data.
            protected ApiResponse<T> parseEnvelope(String responseStr, boolean isError)
                    throws Throwable {
                if (isError || responseStr == null) {
                    return null;
                }
                ApiResponse<T> response = null;

                // 解析外部传入的自定义数据解析
                if (callback != null) {
                    response = callback.parseResponse(responseStr, isError);
                }
                if (response != null) {
                    return response;
                }
                // 自定义解析无结果，按默认格式解析

                JSONObject jResponse = new JSONObject(responseStr);
                String msg = jResponse.getString(ApiResponse.KEY_MSG);
                int code = jResponse.getInt(ApiResponse.KEY_CODE);
                response = new ApiResponse<T>();
                response.setCode(code);
                response.setMessage(msg);

                if (code == 1 && !clz.isAssignableFrom(Void.class)) {
                    List<T> data = new ArrayList<T>();
                    Gson gson = new Gson();
                    try {
                        JSONArray jData = jResponse.getJSONArray(ApiResponse.KEY_DATA);
                        int length = jData.length();
                        for (int i = 0; i < length; i++) {
                            T bean = gson.fromJson(jData.getJSONObject(i).toString(), clz);
                            data.add(bean);
                        }
                        response.setData(data);
                    } catch (JSONException e) {
                        T bean = gson.fromJson(jResponse.getJSONObject(ApiResponse.KEY_DATA).toString(), clz);
                        data.add(bean);
                        response.setData(data);
                    }
                }

                return response;
            }
        };


        if (param != null) {
            LogUtil.d(TAG, "request url --- " + serverUrl + param.toString());
        }
        // HEAD falls to default, so no request is sent for it.
        switch (method) {
            case GET:
                if (param != null) {
                    // The action is appended directly to serverUrl, so the base URL must already
                    // end with the separator the server expects.
                    asyncClient.get(serverUrl + param.getAction(), param, httpHandler);
                }
                break;
            case POST:
                if (param != null) {
                    asyncClient.post(serverUrl + param.getAction(), param, httpHandler);
                } else {
                    // With no parameters the body is empty and the target is the bare serverUrl.
                    asyncClient.post(serverUrl, param, anyCodeHandler);
                }
                break;
            default:
                break;
        }
    }

    /**
     * 固件信息请求成功时回调 onValid，失败时回调 onInvalid
     */
    public static void checkFirmwareValid(final FirmwareValidityListener listener) {
        LogUtil.i(TAG, "isValid start");
        // listener must be non-null; it gets exactly the routing of the callback methods below.
        fetchFirmwareInfos(new ResponseCallback<FirmwareInfos>() {

            @Override
            public void onSuccess(int status, ApiResponse<FirmwareInfos> response) {
                LogUtil.i(TAG, "isValid onSuccess");
                listener.onValid();
            }

            @Override
            public void onFailure(int statusCode, Throwable error) {
                // Calling super first keeps the default failure logging.
                super.onFailure(statusCode, error);
                LogUtil.i(TAG, "isValid onFailure");
                listener.onInvalid();
            }

        });
    }


    public static void fetchFirmwareInfos(final ResponseCallback<FirmwareInfos> callback) {
        // withAction also adds the common app fields, such as appversion.
        NetParam params = new NetParam().withAction(ACTION_FIRMWARE);
        // A POST with parameters, so httpHandler's code-1 rule decides success.
        request("http://www.panorama.example/api/mobile2/", Method.POST, params, callback);
    }


    /**
     * Gson target for the firmware reply's data object. Gson fills spCamerafws from a JSON key of
     * the same name and leaves it null when that key is absent.
     */
    public static class FirmwareInfos implements Serializable {

        private static final long serialVersionUID = 1L;

        protected HashMap<String, FirmwareInfo> spCamerafws;

        public HashMap<String, FirmwareInfo> getSpCamerafws() {
            return spCamerafws;
        }

        public void setSpCamerafws(HashMap<String, FirmwareInfo> spCamerafws) {
            this.spCamerafws = spCamerafws;
        }

    }

    /**
     * One firmware entry, filled by Gson from keys named version, path, info and time.
     */
    public static class FirmwareInfo implements Serializable {
        private static final long serialVersionUID = 1L;
        protected String version;
        protected String path;
        protected String info;
        protected long time;

        public String getInfo() {
            return info;
        }

        public void setInfo(String info) {
            this.info = info;
        }

        public long getTime() {
            return time;
        }

        public void setTime(long time) {
            this.time = time;
        }

        public String getVersion() {
            return version;
        }

        public void setVersion(String version) {
            this.version = version;
        }

        public String getPath() {
            return path;
        }

        public void setPath(String path) {
            this.path = path;
        }

    }

}
