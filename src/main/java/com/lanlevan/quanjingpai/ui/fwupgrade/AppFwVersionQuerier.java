/*
 * Fetches the remote app and firmware version table and turns it into per-device AppFirmwareInfo
 * records. queryAppFirmwareInfos issues a GET, passes the body to parseVersionInfos, saves the
 * resulting map through AppFwVersionCache and only then notifies the callback. getAppFirmwareInfo
 * reads from that cache alone, so it yields null for a device until a successful query has stored
 * its entry.
 */
package com.lanlevan.quanjingpai.ui.fwupgrade;

import com.lanlevan.module.libs.LogUtil;
import com.lanlevan.module.Config;
import com.lanlevan.module.net.core.Method;
import com.lanlevan.module.net.core.NetBase;
import com.lanlevan.module.net.core.NetData;
import com.lanlevan.module.net.core.StringTaskListener;
import com.lanlevan.quanjingpai.application.App;
import com.google.gson.Gson;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONObject;

public class AppFwVersionQuerier extends NetBase {
    private static final String TAG = AppFwVersionQuerier.class.getSimpleName();

    /**
     * Chosen once, when the class loads, from the App.DBUG flag; the address is then passed
     * through Config.cloudUrl at request time.
     */
    private static final String versionUrl = App.DBUG ?
        //测试接口
            "http://static.vendor.example/install/test-app/versionupdatenew.json" :
            //正式接口
            "http://static.vendor.example/install/app/versionupdate.json";

    /**
     * Wrapper around the device-keyed map; a successful parse puts exactly one of these in the
     * result list.
     */
    public static class AppFirmwareInfos implements Serializable {
        private static final long serialVersionUID = 1L;
        protected HashMap<String,AppFirmwareInfo> spCamerafws;

        public HashMap<String, AppFirmwareInfo> getSpCamerafws() {
            return spCamerafws;
        }

        public void setSpCamerafws(HashMap<String, AppFirmwareInfo> spCamerafws) {
            this.spCamerafws = spCamerafws;
        }
    }


    /**
     * Gson fills these fields by name, so the JSON properties must be named app_latest_version,
     * fw_min and fw_max; any that are absent stay null.
     */
    public static class AppFirmwareInfo implements Serializable {
        private static final long serialVersionUID = 1L;
        protected String app_latest_version;
        protected String fw_min;
        protected String fw_max;


        public String getApp_latest_version() {
            return app_latest_version;
        }

        public void setApp_latest_version(String app_latest_version) {
            this.app_latest_version = app_latest_version;
        }


        public String getFw_min() {
            return fw_min;
        }

        public void setFw_min(String fw_min) {
            this.fw_min = fw_min;
        }

        public String getFw_max() {
            return fw_max;
        }

        public void setFw_max(String fw_max) {
            this.fw_max = fw_max;
        }

    }

    public static AppFirmwareInfo getAppFirmwareInfo(String devId) {
        return AppFwVersionCache.loadVersionInfo(App.getAppContext(), devId);
    }

    public static void queryAppFirmwareInfos(final AppFwVersionCallback callback) {
        executeStringTask(Method.GET , Config.cloudUrl(versionUrl) , new StringTaskListener() {
            @Override
            protected void onSuccess(int code, String res) {
                 NetData<AppFirmwareInfos> infos = parseVersionInfos(res);
                 // A null data list means parsing failed; the raw response text becomes the error
                 // passed to this listener's onFailure, so the callback sees a failure rather than
                 // a partial map.
                 if (infos.getData() == null) { onFailure(code, new Exception(res)); return; }
                 // Index 0 is the single wrapper that parseVersionInfos builds; the map is cached
                 // before the callback runs.
                 HashMap<String,AppFirmwareInfo> info = infos.getData().get(0).getSpCamerafws();
                AppFwVersionCache.saveVersionInfos(App.getAppContext(), info);
                 if(callback != null) {
                     callback.onSuccess(info);
                 }
            }

            @Override
            protected void onFailure(int code, Throwable error) {
                super.onFailure(code, error);
                if(callback != null) {
                    callback.onFailure(code, error);
                }
            }
        });
    }


    /**
     * Expects a JSON object whose top-level keys are device keys, each mapped to an object such as
     * {"app_latest_version":"2.1.0","fw_min":"1.0.5","fw_max":"1.1.0"}. Any exception, including a
     * non-object value under one key, aborts the whole parse and leaves the data unset, so no
     * partial map is returned.
     */
    public static NetData<AppFirmwareInfos> parseVersionInfos(String json) {
        NetData<AppFirmwareInfos> result = new NetData<>();
         HashMap<String,AppFirmwareInfo> hashMap = new HashMap<>();
        ArrayList<AppFirmwareInfos> resultList = new ArrayList<>();
        AppFirmwareInfos appFirmwareInfos = new AppFirmwareInfos();

        try {
            JSONObject jsonObject = new JSONObject(json);
            JSONObject deviceJson = null;
            AppFirmwareInfo infoBean=null;

            if(jsonObject!=null) {
            Iterator iterator = jsonObject.keys();
            while (iterator.hasNext()) {
                String key = iterator.next().toString();
                deviceJson = jsonObject.getJSONObject(key);
                LogUtil.i(TAG , "获取到："+deviceJson.toString());
                Gson gson=new Gson();
                infoBean = gson.fromJson(deviceJson.toString(),AppFirmwareInfo.class);
                LogUtil.i(TAG , "app固件版本 设备号: - "+key+ "范围 :"+infoBean.getApp_latest_version()+","+infoBean.getFw_max()+","+infoBean.getFw_min());
                hashMap.put(key,infoBean);
            }

            appFirmwareInfos.setSpCamerafws(hashMap);

                resultList.add(appFirmwareInfos);
                result.setData(resultList);
            }else{
                LogUtil.e(TAG, new Exception("获取固件app版本异常"));
            }
        } catch (Exception e) {
            LogUtil.e(TAG, e);
            e.printStackTrace();
        }
        return result;
    }

}
