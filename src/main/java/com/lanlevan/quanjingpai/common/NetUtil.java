/*
 * Classifies the device's active network for the app. Android's connectivity service reports
 * whether a network is up and what type it is. For wifi, NetControl's camera check decides between
 * the camera's network and any other one. The two boolean helpers only compare against that
 * result, and every call queries afresh because nothing is cached.
 */
package com.lanlevan.quanjingpai.common;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.lanlevan.dispatch.network.NetControl;
import com.lanlevan.module.libs.LogUtil;
import com.lanlevan.quanjingpai.application.App;

public class NetUtil {


    public enum EnumNetworkState {
        UNKOWN,
        CAMERA_WIFI,
        OTHER_WIFI,
        MOBILE,
        VPN,
        NO_NET,
    }

    private static final String TAG = NetUtil.class.getSimpleName();

    /**
     * Needs App.getAppContext() to be ready. On wifi it also runs refreshCameraConnection, so a
     * call can do more than a lookup.
     */
    public static EnumNetworkState getNetworkState() {
        EnumNetworkState state = EnumNetworkState.NO_NET;
        ConnectivityManager connectivityManager = (ConnectivityManager) App.getAppContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        if (networkInfo != null) {
            if (networkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
                boolean isCameraWifi = NetControl.getInstance().refreshCameraConnection();
                if (isCameraWifi) {
                    LogUtil.i(TAG, "CAMERA_WIFI");
                    state = EnumNetworkState.CAMERA_WIFI;
                } else {
                    LogUtil.i(TAG, "OTHER_WIFI");
                    state = EnumNetworkState.OTHER_WIFI;
                }
            } else if (networkInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
                LogUtil.i(TAG, "MOBILE");
                state = EnumNetworkState.MOBILE;
            } else {
                LogUtil.i(TAG, "UNKOWN");
                state = EnumNetworkState.UNKOWN;
            }
        } else {
            LogUtil.i(TAG, "WIFI_DISABLE");
            state = EnumNetworkState.NO_NET;
        }

        return state;
    }

    public static boolean isOtherWifiOrMobile() {
        // The second comparison calls getNetworkState again. When the first result is not
        // OTHER_WIFI, the wifi camera check can therefore run twice.
        return getNetworkState() == EnumNetworkState.OTHER_WIFI || getNetworkState() == EnumNetworkState.MOBILE;
    }

    public static boolean isMobile() {
        return getNetworkState() == EnumNetworkState.MOBILE;
    }


}
