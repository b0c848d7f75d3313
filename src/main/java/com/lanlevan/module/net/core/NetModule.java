/*
 * Public entry for configuring NetBase: every method first checks with Class.forName that
 * okhttp3.OkHttpClient can be loaded and, if not, prints the stack trace and does nothing;
 * otherwise it forwards to the package-private NetBase method.
 */
package com.lanlevan.module.net.core;

import android.content.Context;

import com.lanlevan.module.libs.ResUtil;

public class NetModule {

    public NetModule() {

    }


    public void initPathInitialization(PathInitialization pathInitialization) {
        if (!hasOkHttpClient()) return;
        NetBase.initPathInitialization(pathInitialization);
    }

    /**
     * A null value throws NullPointerException from toString.
     */
    public void addBasicColumn(String columnName, Number value) {
        if (!hasOkHttpClient()) return;
        NetBase.addBasicColumn(columnName, value.toString());
    }

    public void addBasicColumn(String columnName, String value) {
        if (!hasOkHttpClient()) return;
        NetBase.addBasicColumn(columnName, value);
    }

    public void addNetStringRes(Context mContext) {
        if (!hasOkHttpClient()) return;
        NetBase.addNetStringStr("infoNetworkIsError", ResUtil.getStringRes(mContext, "infoNetworkIsError"));
    }

    private boolean hasOkHttpClient() {
        try {
            Class.forName("okhttp3.OkHttpClient");
            return true;
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
        return false;
    }
}
