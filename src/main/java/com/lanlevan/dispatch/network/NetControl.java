/*
 * Tracks which camera the phone's Wi-Fi is joined to. A lazily created singleton reads the current
 * SSID and BSSID from WifiManager, matches the SSID to a camera through CameraRegistry, and keeps
 * that camera until disconnectCamera resets it. Static helpers bind the whole process to a Wi-Fi
 * network and later release that binding, reporting readiness through a ConnectCallback.
 * CameraDispatcher.getContext() must return a context before the first getInstance call, because
 * the constructor fetches both system services from it.
 */
package com.lanlevan.dispatch.network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.net.NetworkRequest;
import android.net.wifi.SupplicantState;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;

import com.lanlevan.dispatch.camera.BaseCamera;
import com.lanlevan.dispatch.camera.CameraRegistry;
import com.lanlevan.dispatch.dispatcher.CameraDispatcher;
import com.lanlevan.dispatch.libs.DTLog;
import com.lanlevan.dispatch.libs.StringUtils;

import java.util.Iterator;
import java.util.List;

public class NetControl {

    private static String TAG = NetControl.class.getSimpleName();

    private WifiManager wifiManager;
    private ConnectivityManager connectivityManager;

    /**
     * Volatile so the double-checked locking in getInstance hands other threads a fully built
     * instance.
     */
    private static volatile NetControl instance;

    /**
     * Camera matched by connectCamera; null before any match and after disconnectCamera.
     */
    private BaseCamera connectedCamera;


    /**
     * The unsynchronized check skips locking once the instance exists, and the second check inside
     * the lock keeps two racing threads from each building one.
     */
    public static NetControl getInstance() {

        if (instance == null) {
            synchronized (NetControl.class) {
                if (instance == null) {
                    instance = new NetControl();
                }
            }
        }
        return instance;
    }


    private NetControl() {
        connectivityManager = (ConnectivityManager) CameraDispatcher.getContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE);

        wifiManager = (WifiManager) CameraDispatcher.getContext()
                .getApplicationContext()
                .getSystemService(Context.WIFI_SERVICE);
    }


    /**
     * Asks for a Wi-Fi, non-VPN network. When one becomes available, the process is bound to it,
     * the callback unregisters itself so it fires once, and onComplete runs unless the
     * ConnectCallback is already flagged connected. Below Lollipop nothing is requested and
     * onComplete runs at once.
     */
    public static void requestWifiNetwork(ConnectCallback callback) {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            final ConnectivityManager manager = (ConnectivityManager) CameraDispatcher.getContext()
                    .getSystemService(Context.CONNECTIVITY_SERVICE);

            NetworkRequest.Builder request = new NetworkRequest.Builder();
            request.addTransportType(NetworkCapabilities.TRANSPORT_WIFI);
            request.addCapability(NetworkCapabilities.NET_CAPABILITY_NOT_VPN);

            manager.registerNetworkCallback(request.build(), new ConnectivityManager.NetworkCallback() {
                @Override
                public void onAvailable(Network network) {
                    super.onAvailable(network);

                    // API 23 and later use bindProcessToNetwork; API 21–22 fall back to the static
                    // setProcessDefaultNetwork.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && manager != null) {
                        manager.bindProcessToNetwork(network);
                    } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        ConnectivityManager.setProcessDefaultNetwork(network);
                    }

                    // Unregistering here stops later network changes from rebinding the process or
                    // calling back again.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && manager != null) {
                        manager.unregisterNetworkCallback(this);
                    }

                    if (!callback.isConnected()) {
                        callback.setConnected(true);
                        callback.onComplete();
                    }
                }
            });

        } else {
            callback.onComplete();
        }
    }


    /**
     * Clears the process-wide binding set by requestWifiNetwork so traffic follows the system
     * default again; does nothing below Lollipop.
     */
    public static void unbindWifiNetwork() {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            ConnectivityManager manager = (ConnectivityManager) CameraDispatcher.getContext()
                    .getSystemService(Context.CONNECTIVITY_SERVICE);

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                manager.bindProcessToNetwork(null);
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                ConnectivityManager.setProcessDefaultNetwork(null);
            }
        }
    }


    public void setConnectedCamera(BaseCamera connectedCamera) {
        this.connectedCamera = connectedCamera;
    }


    /**
     * On a registry match, stores that camera and returns true. Otherwise it returns false and
     * leaves the previously stored camera untouched.
     */
    public boolean connectCamera(String ssid) {

        boolean ret = false;

        BaseCamera cameraSSID = CameraRegistry.findByName(ssid);

        if (cameraSSID != null) {
            ret = true;
            setConnectedCamera(cameraSSID);
        }

        return ret;
    }

    /**
     * Strips one leading and one trailing double quote, so "\"Cam01\"" becomes "Cam01". Quotes
     * inside the string are kept, and input that StringUtils.isEmpty accepts is returned
     * unchanged.
     */
    public String trimQuotes(String str) {

        if (StringUtils.isEmpty(str)) {
            return str;
        }

        if (str.length() >= 1 && str.contains("\"")) {
            if (str.substring(0, 1).equals("\"")) {
                str = str.substring(1, str.length());
            }

            int len = str.length();
            if (str.subSequence(len - 1, len).equals("\"")) {
                str = str.substring(0, len - 1);
            }
        }

        return str;
    }


    public void disconnectCamera() {

        if (this.connectedCamera != null) {
            this.connectedCamera.reset();
            this.connectedCamera = null;
        }
    }


    /**
     * Checks against the camera found for the live SSID rather than the stored connectedCamera, so
     * the answer follows the actual Wi-Fi state.
     */
    public boolean isCurrentCamera(BaseCamera camera) {

        BaseCamera cur = CameraRegistry.findByName(getCurrentSsid());
        return cur != null && cur.equals(camera);
    }


    /**
     * If the phone has moved to a non-camera network, this returns false but the earlier camera
     * stays stored.
     */
    public boolean refreshCameraConnection() {

        DTLog.logInfo(TAG, "isWifiConnect :" + isWifiConnected());

        // make sure if it is a camera
        return connectCamera(getCurrentSsid());
    }


    public BaseCamera getConnectedCamera() {
        return connectedCamera;
    }


    /**
     * Returns an empty string unless the supplicant has completed association and connection info
     * exists.
     */
    public String getCurrentBssid() {

        if (isWifiConnected()) {
            return wifiManager.getConnectionInfo() == null ? "" : wifiManager.getConnectionInfo().getBSSID();
        } else {
            return "";
        }
    }


    /**
     * @return 如果取不到真实的SSID，会返回空。
     */
    public String getCurrentSsid() {

        // Before Android 8.1 the SSID comes straight from the connection info. From 8.1 on, it is
        // taken from the saved configuration whose networkId matches the current connection.
        if (isWifiConnected()) {

            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O_MR1) {
                return trimQuotes(wifiManager.getConnectionInfo() == null ? "" : wifiManager.getConnectionInfo().getSSID());

            } else {
                WifiInfo connectionInfo = wifiManager.getConnectionInfo();
                if (connectionInfo != null) {

                    List<WifiConfiguration> configuredNetworks = wifiManager.getConfiguredNetworks();

                    if (configuredNetworks != null && !configuredNetworks.isEmpty()) {
                        Iterator<WifiConfiguration> iterator = configuredNetworks.iterator();
                        while (iterator.hasNext()) {
                            WifiConfiguration configuration = iterator.next();
                            if (configuration.networkId == connectionInfo.getNetworkId()) {
                                return trimQuotes(configuration.SSID);
                            }
                        }
                    }
                }
            }
        }

        // Reached when Wi-Fi is not connected or no saved configuration matches; yields an empty
        // string.
        return trimQuotes("");
    }


    public boolean isMobileDataConnected() {

        // A device without a mobile network type gets null here, which is reported as not
        // connected.
        NetworkInfo mobileNetworkInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);

        return mobileNetworkInfo != null && mobileNetworkInfo.isConnected();
    }


    /**
     * @return 返回当前网络是否为WiFi
     */
    public boolean isWifiConnected() {

        // Connected means the supplicant state is COMPLETED; states such as SCANNING or
        // ASSOCIATING, or missing connection info, give false.
        WifiInfo connectionInfo = wifiManager.getConnectionInfo();

        if (connectionInfo != null) {

            SupplicantState supplicantState = connectionInfo.getSupplicantState();

            if (SupplicantState.COMPLETED.equals(supplicantState)) {
                return true;
            }
        }

        return false;
    }


    /**
     * True when Wi-Fi is not associated or, on 8.1 and later, no saved configuration matches the
     * connection.
     */
    public boolean hasNoSsid() {
        return getCurrentSsid().isEmpty();
    }


    public enum ConnectCameraState {
        WIFI_ERROR_WIFI_NOT_CAMERA, WIFI_CONNECTING, WIFI_CONNECTED_CAMERA, WIFI_CONNECT_CAMERA_FAILED
    }


    /**
     * The connected flag starts false and is set just before onComplete in requestWifiNetwork's
     * network callback, so one instance completes through that path at most once.
     */
    public static abstract class ConnectCallback {

        private boolean connected;

        public ConnectCallback() {
            connected = false;
        }

        public abstract void onComplete();

        public void setConnected(boolean connected) {
            this.connected = connected;
        }

        public boolean isConnected() {
            return connected;
        }
    }
}
