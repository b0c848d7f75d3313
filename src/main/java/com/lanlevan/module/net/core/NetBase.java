/*
 * Sends HTTP requests through the OkHttpUtils builders and reports the outcome to listeners, and
 * downloads files through its own OkHttpClient. Static state is shared by every call: urlParams
 * holds base columns merged into each NetParam, stringRes holds the user-facing error text, and
 * downLoadingUrl tracks downloads in flight. String tasks pass the raw body to a
 * StringTaskListener, while execute parses the body with parseResponse into NetData of the
 * listener's type argument. Both build a RequestCall and hand it to request, which enqueues it or
 * runs it in place. Base columns and messages are read when each request is built, so register
 * them first.
 */
package com.lanlevan.module.net.core;

import com.lanlevan.module.libs.LogUtil;
import com.lanlevan.module.net.core.okhttp.OkHttpUtils;
import com.lanlevan.module.net.core.okhttp.callback.Callback;
import com.lanlevan.module.net.core.okhttp.callback.StringCallback;
import com.lanlevan.module.net.core.okhttp.request.RequestCall;
import com.google.gson.Gson;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.ParameterizedType;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NetBase {

    public static final String TAG = "NetBase";
    /**
     * Base columns registered through addBasicColumn and copied into every NetParam-based request
     * by setBaseParams. ConcurrentHashMap lets registration and requests happen on different
     * threads, but it rejects null keys and values with a NullPointerException.
     */
    private static final Map<String, String> urlParams = new ConcurrentHashMap<>();
    /**
     * User-facing messages by key; only "infoNetworkIsError" is read here. Until it is registered,
     * get returns null and every failure Throwable carries a null message.
     */
    private static final Map<String, String> stringRes = new ConcurrentHashMap<>();
    /**
     * Built with default settings; downloadFile sends through it, and getAsyncHttpClient hands out
     * this same instance.
     */
    private static OkHttpClient httpClient = new OkHttpClient.Builder().build();
    private static PathInitialization defaultPathInitialization = new PathInitialization() {
        @Override
        public String getDebugPath() {
            return NetConstants.PATH_DEBUG_H_TEST_P_MOBILE2;
        }

        @Override
        public String getReleasePath() {
            return NetConstants.PATH_RELEASE_API_MOBILE;
        }
    };

    /**
     * Replaces the path source for later calls; passing null makes every JSON execute log and
     * return without calling its listener.
     */
    static void initPathInitialization(PathInitialization pathInitialization) {
        defaultPathInitialization = pathInitialization;
    }

    /**
     * 获取OkhttpClient实例
     */
    public static OkHttpClient getAsyncHttpClient() {
        return httpClient;
    }

    /**
     * 初始化请求连接的参数表.
     */
    static void addBasicColumn(String columnName, String value) {
        // A repeated column name replaces the earlier value.
        urlParams.put(columnName, value);
    }

    //Sdk 所需网络提示语
    static void addNetStringStr(String columnName, String value) {
        stringRes.put(columnName, value);
    }


    /************************************************************************************
     *                      网络请求方法
     ************************************************************************************/
    public static final void get(NetParam netParam, StringTaskListener taskListener) {
        executeStringTask(Method.GET, netParam, taskListener);
    }

    public static final void post(NetParam netParam, StringTaskListener taskListener) {
        executeStringTask(Method.POST, netParam, taskListener);
    }

    /**
     * 网络请求命令
     */
    public static final void executeStringTask(Method method, final NetParam netParam, final StringTaskListener listener) {
        // A null method falls back to GET. netParam must be non-null, since the next line
        // dereferences it.
        if (method == null) method= Method.GET;
        // Mutates netParam: base columns and the user code are written into its string parameters,
        // replacing same-named columns the caller set, and this repeats on every call with the
        // same object.
        netParam.setBaseParams(urlParams);
        StringCallback callback = new StringCallback() {
            @Override
            public void onError(Call call, Exception e) {
                LogUtil.e(TAG, "request:" + netParam.toString() + "\n response: onError()-->" + e.getMessage());
                // Transport errors carry code 0 and the shared error text; the exception itself
                // only reaches the log.
                if(listener != null) listener.onFailure(0, new Throwable(stringRes.get("infoNetworkIsError"))) ;
            }

            @Override
            public void onResponse(String response, Response orgResponse) {
                LogUtil.e(TAG, "request:\n" + netParam.toString() + "\n response: onResponse()\n"  +orgResponse.toString() + "\nresult : \n" + response);
                if(listener != null){
                    // Any 2xx status counts as success with code 1 and the raw body; other
                    // statuses pass the HTTP code, e.g. 404, with the shared error text.
                    if(orgResponse.isSuccessful()){
                        listener.onSuccess(1, response);
                    } else {
                        listener.onFailure(orgResponse.code(), new Throwable(stringRes.get("infoNetworkIsError")));
                    }
                }
            }
        };

        Map<String, File> fileParams = netParam.getFileParams();
        Map<String, String> column = netParam.getStringParams();

        RequestCall requestCall = null;
        // Any attached file forces a POST upload whatever method was asked for, so a GET with one
        // file still posts the files together with the string columns.
        if (!fileParams.isEmpty()) {
            LogUtil.i(TAG, "有文件, 执行Post 文件上传... ");
            requestCall = OkHttpUtils
                    .post()
                    .url(netParam.getUrl())
                    .files(fileParams)
                    .params(column)
                    .build();
        }else {
            // Only POST and GET have builders; any other method leaves requestCall null, and then
            // the listener gets no callback.
            switch (method) {
                case POST:
                    requestCall = OkHttpUtils
                            .post()
                            .url(netParam.getUrl())
                            .params(column)
                            .build();
                    break;
                case GET:
                    requestCall = OkHttpUtils
                            .get()
                            .url(netParam.getUrl())
                            .params(column)
                            .build();
                    break;
                default:
                    break;
            }
        }


        if (requestCall != null) {
            request(true, requestCall, callback);
        } else {
            LogUtil.e(TAG, "requestCall  is  null !!! ");
        }
    }

    /**
     * Sends the bare URL with neither base columns nor other parameters, then reports by the same
     * success and failure rules as the NetParam overload.
     */
    public static final void executeStringTask(Method method, final String url, final StringTaskListener listener) {
        if (method == null) method= Method.GET;
        StringCallback callback = new StringCallback() {
            @Override
            public void onError(Call call, Exception e) {
                LogUtil.e(TAG, "request:" + url + "\n response: onError()-->" + e.getMessage());
                if(listener != null) listener.onFailure(0, new Throwable(stringRes.get("infoNetworkIsError"))) ;
            }

            @Override
            public void onResponse(String response, Response orgResponse) {
                LogUtil.e(TAG, "request:\n" + url + "\n response: onResponse()\n"  +orgResponse.toString() + "\nresult : \n" + response);
                if(listener != null){
                    if(orgResponse.isSuccessful()){
                        listener.onSuccess(1, response);
                    } else {
                        listener.onFailure(orgResponse.code(), new Throwable(stringRes.get("infoNetworkIsError")));
                    }
                }
            }
        };

        RequestCall requestCall = null;
        switch (method) {
            case POST:
                requestCall = OkHttpUtils.post().url(url).build();
                break;
            case GET:
                requestCall = OkHttpUtils.get().url(url).build();
                break;
            default:
                break;
        }

        if (requestCall != null) {
            request(true, requestCall, callback);
        } else {
            LogUtil.e(TAG, "requestCall  is  null !!! ");
        }
    }

    /**
     * Calls execute instead of enqueue and returns a NetData whose code is set to 0 and never
     * changed; a null url returns it at once with no data. The callback stores the body as a
     * one-element list without checking the status, so an error body is stored too, while onError
     * leaves data unset. An IOException from execute propagates to the caller.
     */
    public static final NetData<String> executeStringTaskSync(Method method, final String url) throws IOException {
        final NetData<String> netData = new NetData<>();
        netData.setCode(0);
        if (url == null) return netData;
        if (method == null) method= Method.GET;
        StringCallback callback = new StringCallback() {
            @Override
            public void onError(Call call, Exception e) {
                LogUtil.e(TAG, "request:" + url + "\n response: onError()-->" + e.getMessage());
            }

            @Override
            public void onResponse(String response, Response orgResponse) {
                LogUtil.e(TAG, "request:\n" + url + "\n response: onResponse()\n"  +orgResponse.toString() + "\nresult : \n" + response);
                List<String> data = new ArrayList<>();
                data.add(response);
                netData.setData(data);
            }
        };

        switch (method) {
            case POST:
                OkHttpUtils.post().url(url).build().execute(callback);
                break;
            case GET:
                OkHttpUtils.get().url(url).build().execute(callback);
                break;
            default:
                break;
        }

        return netData;
    }

    public static final <T> void get(NetParam netParam, JsonToDataListener<T> listener) {
        execute(Method.GET, netParam, listener);
    }

    public static final <T> void post(NetParam netParam, JsonToDataListener<T> listener) {
        execute(Method.POST, netParam, listener);
    }

    /**
     * HEAD has no builder in execute, so unless files are attached nothing is sent and the
     * listener gets onFailure with the shared error text.
     */
    public static final <T> void head(NetParam netParam, JsonToDataListener<T> listener) {
        execute(Method.HEAD, netParam, listener);
    }

    public static final <T> void execute(Method method, NetParam netParam, JsonToDataListener<T> listener) {
        // Always asynchronous, with the current default path source.
        execute(method, true, netParam, listener, defaultPathInitialization);
    }

    private static final <T> void execute(Method method, boolean async, final NetParam netParam,
                                          final JsonToDataListener<T> listener, PathInitialization initialization) {
        // Without a listener there is nobody to report to, so the call returns after logging.
        if (listener == null) {
            LogUtil.d(TAG, "JsonToDataListener  is null !!!");
            return;
        }
        if (initialization == null) {
            LogUtil.d(TAG, "PathInitialization  is null !!!");
            return;
        }

        // A null method or netParam returns silently. The lookup below needs the listener's class
        // to have a parameterized generic superclass whose first type argument is a plain class,
        // as with an anonymous subclass declared with a concrete type; otherwise a cast throws
        // before any request is built.
        if (method == null || netParam == null) return;

        // The information about its actual class is retained at runtime :
        final Class<T> clazz = (Class<T>)
                ((ParameterizedType) listener.getClass().getGenericSuperclass()).getActualTypeArguments()[0];

        StringCallback callback = new StringCallback() {
            @Override
            public void onError(Call call, Exception e) {
                LogUtil.e(TAG, "request:" + netParam.toString() + "\n response: onError()-->" + e.getMessage());
                if (listener != null)
                    listener.onFailure(0, new Throwable(stringRes.get("infoNetworkIsError")));
            }

            @Override
            public void onResponse(String response, Response orgResponse) {
                LogUtil.e(TAG, "request:\n" + netParam.toString() + "\n response: onResponse()\n" + orgResponse.toString() + "\nresult : \n" + response);
                if (orgResponse != null) {
                    if (orgResponse.isSuccessful()) {
                        try {
                            //将返回值存入对象中
                            NetData<T> data = parseResponse(response, clazz);
                            int resultCode = data.getCode();
                            LogUtil.i(TAG, "服务端返回的resultCode :" + resultCode);
                            // The body's "code" decides the outcome:
                            // {"code":1,"msg":"ok","data":{...}} goes to onSuccess with code 1,
                            // the raw body and the parsed data, while code 0 sends the server's
                            // msg to onFailure. A body without a "data" object or array makes
                            // parseResponse throw, so it lands in the catch instead, even when
                            // code is 0.
                            if (resultCode != 0) {
                                LogUtil.i(TAG, "服务端返回的resultCode !=0 ,数据获取成功 !!! ");
                                listener.onSuccess(1, response, data);
                            } else {
                                String msg = data.getMsg();
                                LogUtil.i(TAG, "服务端返回的resultCode ==0 , 数据获取失败--> msg: " + msg);
                                listener.onFailure(0, new Throwable(msg));
                            }
                        } catch (Throwable throwable) {
                            LogUtil.e(TAG, throwable.fillInStackTrace().getMessage());
                            listener.onFailure(0, new Throwable(stringRes.get("infoNetworkIsError")));
                        }
                    } else {
                        LogUtil.e(TAG, "response.isSuccessful()  ==  false");
                        // Unlike the string tasks, an HTTP error status is reported with code 0,
                        // not the status code.
                        listener.onFailure(0, new Throwable(stringRes.get("infoNetworkIsError")));
                    }
                } else {
                    LogUtil.e(TAG, "response ==  null  !!! ");
                    listener.onFailure(0, new Throwable(stringRes.get("infoNetworkIsError")));
                }
            }
        };

        // Same merge as in executeStringTask: base columns and the user code overwrite the
        // caller's same-named columns.
        netParam.setBaseParams(urlParams);
        Map<String, File> fileParams = netParam.getFileParams();
        Map<String, String> column = netParam.getStringParams();

        RequestCall requestCall = null;
        if (!fileParams.isEmpty()) {
            LogUtil.i(TAG, "有文件, 执行Post 文件上传... ");
            requestCall = OkHttpUtils
                    .post()
                    .files(fileParams)
                    .url(netParam.getUrl())
                    .params(column)
                    .build();
        }else {
            switch (method) {
                case POST:
                    requestCall = OkHttpUtils
                            .post()
                            .url(netParam.getUrl())
                            .params(column)
                            .build();
                    break;
                case GET:
                    requestCall = OkHttpUtils
                            .get()
                            .url(netParam.getUrl())
                            .params(column)
                            .build();
                    break;
                default:
                    break;
            }
        }

        if (requestCall != null) {
            request(async, requestCall, callback);
        } else {
            LogUtil.e(TAG, "requestCall  is  null !!! ");
            // Unlike the string tasks, a request that could not be built is reported to the
            // listener, e.g. HEAD without files.
            listener.onFailure(0, new Throwable(stringRes.get("infoNetworkIsError")));
        }

    }

    /**
     * With async the call is enqueued; otherwise execute runs it, and an IOException is passed to
     * callback.onError, so callers see the same failure path as a failed asynchronous call.
     */
    private static void request(boolean async, RequestCall requestCall, Callback callback) {
        if (async) {
            requestCall.enqueue(callback);
        } else {
            try {
                requestCall.execute(callback);
            } catch (IOException e) {
                LogUtil.e(TAG, e);
                callback.onError(requestCall.getCall(), e);
            }
        }
    }

    //下载文件
    private final static List<String> downLoadingUrl = Collections.synchronizedList(new ArrayList<String>());

    /**
     * Check and add happen under the list's own lock, which is also the lock the synchronized list
     * uses, so two calls for the same URL cannot both pass; false means that URL is already
     * downloading.
     */
    private static boolean startDownloading(String url) {
        synchronized (downLoadingUrl) {
            if (downLoadingUrl.contains(url)) return false;
            return downLoadingUrl.add(url);
        }
    }

    /**
     * Downloads url into savePath and reports through downloadListener, which must be non-null. A
     * URL already downloading is ignored without any callback; the URL alone is the key, so the
     * same URL with another savePath is ignored as well.
     */
    public static void downloadFile(final String url, final String savePath, final OnDownloadListener downloadListener) {
        if(startDownloading(url)){
            Request request = new Request.Builder().url(url).build();
            httpClient.newCall(request).enqueue(new okhttp3.Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    LogUtil.e(TAG, "request:" + url + "\n response: onError()-->" + e.getMessage());
                    downloadListener.onDownloadFailed(url, savePath, e); //下载失败
                    downLoadingUrl.remove(url);
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    LogUtil.e(TAG, "request:" + url + "\n response: onResponse()" + response.toString());
                    InputStream is = null;
                    byte[] buf = new byte[2048];
                    int len = 0;
                    FileOutputStream fos = null;
                    try {
                        is = response.body().byteStream();
                        if (!response.isSuccessful()) {
                            throw new IOException("HTTP " + response.code());
                        }
                        // contentLength is -1 when the size is unknown, which turns off the
                        // progress reports below.
                        long total = response.body().contentLength();

                        //建立输出流
                        File file = new File(savePath);
                        fos = new FileOutputStream(file);

                        //进行下载
                        long sum = 0;
                        while ((len = is.read(buf)) != -1) {
                            fos.write(buf, 0, len);
                            sum += len;
                            if (total > 0) {
                                // Percentage truncated toward zero: 1024 of 4096 bytes gives 25,
                                // 4095 of 4096 gives 99, and 100 only once every byte has arrived.
                                int progress = (int) (sum * 1.0f / total * 100);

                                downloadListener.onDownloading(url, savePath, progress); //下载中
                            }
                        }
                        fos.flush();

                        // Success is reported after flush but before the finally block closes the
                        // file.
                        downloadListener.onDownloadSuccess(url, savePath); //下载完成

                    } catch (Exception e) {
                        // Covers the status error, file creation, read and write failures, and
                        // exceptions thrown by the listener's own callbacks.
                        LogUtil.e(TAG, e);
                        downloadListener.onDownloadFailed(url, savePath, e); //下载失败
                    } finally {
                        try {
                            if (fos != null)
                                fos.close();
                            if (is != null)
                                is.close();
                        } catch (IOException e) {
                            LogUtil.e(TAG, e);
                        }
                        // Runs whatever the outcome, so a finished or failed download never blocks
                        // a later request for the same URL.
                        downLoadingUrl.remove(url);
                    }
                }
            });
        }
    }

    /*********************************************************************************************************
     *               工具方法
     **********************************************************************************************************/
    private static <T> NetData<T> parseResponse(String responseString, Class<T> clazz) throws Throwable {
        // The body must be a JSON object with a string "msg" and an int "code", otherwise
        // JSONException is thrown. "data" is read first as an array, each element converted by
        // Gson into clazz; failing that, it is read as one object and wrapped in a one-element
        // list. E.g. "data":[{...},{...}] yields two items and "data":{...} yields one.
        JSONObject jsonObject = new JSONObject(responseString);
        String msg = jsonObject.getString("msg");
        int code = jsonObject.getInt("code");
        NetData<T> data = new NetData<>();
        data.setCode(code);
        data.setMsg(msg);

        List<T> lists = new ArrayList<>();
        try {
            JSONArray jsonArray = jsonObject.getJSONArray("data");
            int length = jsonArray.length();
            for(int i = 0; i<length; i++){
                JSONObject object = jsonArray.getJSONObject(i);
                lists.add( new Gson().fromJson(object.toString(), clazz));
            }
            data.setData( lists);
        }catch (JSONException e){
            // Reached when "data" is missing, is not an array, or holds a non-object element; the
            // object read below then throws again unless "data" is an object, and that exception
            // leaves the method.
            LogUtil.e(TAG, e);
            JSONObject object = jsonObject.getJSONObject("data");
            lists.add( new Gson().fromJson(object.toString(), clazz));
            data.setData( lists);
        }
        return data;
    }


}
