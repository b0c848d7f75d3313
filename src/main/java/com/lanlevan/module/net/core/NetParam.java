/*
 * Collects one request's target and parameters for NetBase: a base URL, an action path, string
 * columns and file columns, both kept in insertion order. NetBase calls setBaseParams, then reads
 * the maps through the getters, which return the live maps, and calls getUrl. getUrl resolves the
 * address each time it is called, and toString renders it with the columns for logging.
 */
package com.lanlevan.module.net.core;

import android.text.TextUtils;

import com.lanlevan.module.Config;
import com.lanlevan.module.libs.LogUtil;
import com.lanlevan.module.net.user.NetIdentity;

import java.io.File;
import java.util.LinkedHashMap;
import java.util.Map;

public class NetParam {

    private static final String TAG = "NetParam";
    private String baseUrl;
    private String action;
    private Map<String, File> fileParams;
    private Map<String, String> stringParams;

    public NetParam() {
        fileParams = new LinkedHashMap<>();
        stringParams = new LinkedHashMap<>();
    }

    /**
     * A null or empty value makes getUrl choose the debug or release path instead.
     */
    public final NetParam baseUrl(String baseUrl ){
       this.baseUrl = baseUrl;
        return this;
    }

    public final String getBaseUrl(){
        return baseUrl;
    }

    public final NetParam action(String action) {
        this.action = action;
        return this;
    }

    public final String getAction() {
        return action == null ? "" : action;
    }

    /**
     * A repeated key replaces the earlier value; string and file columns are separate maps, so one
     * key may appear in both.
     */
    public final NetParam column(String key, String value) {
        this.stringParams.put(key, value);
        return this;
    }

    /**
     * A null number is stored as the text "null".
     */
    public final NetParam column(String key, Number number) {
        this.stringParams.put(key, String.valueOf(number));
        return this;
    }

    public final NetParam column(String key, File file) {
        this.fileParams.put(key, file);
        return this;
    }

    public final Map<String, File> getFileParams() {
        return fileParams;
    }

    public final Map<String, String> getStringParams() {
        return stringParams;
    }

    /**
     * 设置基本参数
     *
     * @param baseParams 基本参数
     */
    public final void setBaseParams(Map<String, String> baseParams) {
        if (baseParams.size() > 0) {
            for (String key : baseParams.keySet()) {
                column(key, baseParams.get(key));
            }
        }

        String identity = NetIdentity.getUserCode();
        if (!TextUtils.isEmpty(identity)) {
            column(NetConstants.COLUMN_USERCODE, identity);
        }
    }

    /**
     * @return 未设置 baseUrl 时, debug 返回测试地址, release 返回正式地址
     */
    public String getUrl() {
        // Example: with no baseUrl and Config.DEBUG false, the release path goes through
        // Config.cloudUrl; if that returns "base/" and action is "list", the result is
        // "base/list", and a return of "base" also gives "base/list", since the separator is added
        // only when missing and File.separator is "/" on Android.
        String requestUrl = "";
        if(TextUtils.isEmpty(baseUrl)){
            if(Config.DEBUG){
                requestUrl = NetConstants.PATH_DEBUG_H_TEST_P_MOBILE2;
            }else {
                requestUrl = NetConstants.PATH_RELEASE_API_MOBILE;
            }
        } else {
            requestUrl = baseUrl;
        }
        requestUrl = Config.cloudUrl(requestUrl);
        
        if (!TextUtils.isEmpty(this.getAction())) {
            if (!requestUrl.endsWith(File.separator))
                requestUrl += File.separator;
            requestUrl += this.getAction();
        }

        // Logs on every call, including each time toString runs.
        LogUtil.i(TAG, "requestUrl :" + requestUrl);
        return requestUrl;
    }

    @Override
    public String toString() {
        // Renders the URL followed by key=value pairs joined by "&", e.g. "U&a=1&b=2"; the last
        // "&" is cut, which with no columns removes the one after the URL. File columns follow in
        // their own section as key=absolute path pairs.
        StringBuilder result = new StringBuilder();
        result.append(this.getUrl()).append("&");
        for (String key : stringParams.keySet()) {
            String value = stringParams.get(key);
            result.append(key).append("=").append(value).append("&");
        }
        int index = result.lastIndexOf("&");
        result.delete(index, result.length());
        if (!fileParams.isEmpty()) {
            result.append("\n File : \n ");
            for (String key : fileParams.keySet()) {
                File file = fileParams.get(key);
                result.append(key).append("=").append(file.getAbsolutePath()).append("&");
            }
            index = result.lastIndexOf("&");
            result.delete(index, result.length());
        }
        return result.toString();

    }
}
