/*
 * Matches the joined Wi-Fi's SSID against four camera managers in connect, reports CONNECTING,
 * probes the camera's port from a new thread and posts the outcome to the main looper, where
 * onConnectResult stores and marks the camera and notifies listeners. getCurrentCamera is a
 * separate live SSID lookup over the protocol-layer models and does not depend on connect. The
 * singleton's camera field holds the connected camera, set by a successful connect and cleared by
 * disconnect.
 */
package com.lanlevan.quanjingpai.ui.connect;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.Looper;
import android.text.format.Formatter;

import com.lanlevan.module.app.DTBaseApplication;
import com.lanlevan.novatek.protocol.Protocol;
import com.lanlevan.quanjingpai.application.App;
import com.lanlevan.quanjingpai.hardware.camera.CameraManager;
import com.lanlevan.quanjingpai.hardware.camera.TwinCameraManager;
import com.lanlevan.quanjingpai.hardware.camera.CameraProvider;
import com.lanlevan.quanjingpai.hardware.camera.ICamera;
import com.lanlevan.quanjingpai.hardware.camera.SphereCameraManager;
import com.lanlevan.sp.hardware.CameraEntry;
import com.lanlevan.sp.hardware.camera.F4Camera;
import com.lanlevan.sp.hardware.camera.OtusCamera;
import com.lanlevan.sp.hardware.camera.Sphere800Camera;
import com.lanlevan.sp.hardware.camera.Sphere_SCamera;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Network state and camera connection of the older camera screens. The camera is picked by the
 * Wi-Fi network name; its address is the Wi-Fi DHCP server (the camera's access point), and it
 * counts as connected once it accepts a TCP connection on its port (a Novatek model then sets up
 * the Novatek protocol labels). Listeners hear the states and the connected camera on the main
 * thread.
 */
public final class NetControl {

    /**
     * Within one connect the order is either WIFI_ERROR_WIFI_NOT_CAMERA alone, or WIFI_CONNECTING
     * followed by exactly one of WIFI_CONNECTED_CAMERA or WIFI_CONNECT_CAMERA_FAILED.
     */
    public enum ConnectCameraState {
        WIFI_ERROR_WIFI_NOT_CAMERA, WIFI_CONNECTING, WIFI_CONNECTED_CAMERA, WIFI_CONNECT_CAMERA_FAILED
    }

    /**
     * The first state of a connect is delivered on the thread that called connect; the result
     * state and onCameraConnected come from the main looper, the state first.
     */
    public interface ConnectStateListener {
        void onConnectStateChanged(ConnectCameraState state);

        void onCameraConnected(ICamera camera);
    }

    /**
     * Bounds the reachability probe, so an unreachable camera reports failure after about five
     * seconds.
     */
    private static final int CONNECT_TIMEOUT_MS = 5000;
    private static NetControl instance;

    /**
     * Copy-on-write lets a listener add or remove listeners while being notified; each loop sees
     * the list as it was when the loop began, and a listener added twice is called twice.
     */
    private final List<ConnectStateListener> listeners = new CopyOnWriteArrayList<>();
    /**
     * Order matters: findCamera returns the first manager whose isCameraSsid accepts the SSID.
     */
    private final ICamera[] cameras = {CameraManager.getInstance(), SphereCameraManager.getInstance(),
            CameraProvider.getInstance(), TwinCameraManager.getInstance()};
    /**
     * Read by getCamera and getCurrentDevice; written on the main looper by a successful connect
     * and cleared by disconnect.
     */
    private ICamera camera;

    public static synchronized NetControl getInstance() {
        if (instance == null) {
            instance = new NetControl();
        }
        return instance;
    }

    private WifiManager wifiManager() {
        return (WifiManager) DTBaseApplication.getAppContext().getSystemService(Context.WIFI_SERVICE);
    }

    private ConnectivityManager connectivityManager() {
        return (ConnectivityManager) DTBaseApplication.getAppContext().getSystemService(Context.CONNECTIVITY_SERVICE);
    }

    public void addListener(ConnectStateListener listener) {
        listeners.add(listener);
    }

    public void removeListener(ConnectStateListener listener) {
        listeners.remove(listener);
    }

    /**
     * Connects to the camera of the current Wi-Fi network in the background.
     */
    public void connect(Context context) {
        final ICamera target = findCamera(getConnectedSsid());
        // With no matching manager no thread is started and the previous camera, if any, is left
        // in place.
        if (target == null) {
            notifyState(ConnectCameraState.WIFI_ERROR_WIFI_NOT_CAMERA);
            return;
        }
        notifyState(ConnectCameraState.WIFI_CONNECTING);
        // The address is read here on the calling thread, before the probe thread starts.
        final String ip = getCameraIp();
        new Thread(new Runnable() {
            @Override
            public void run() {
                boolean reached;
                // The socket only tests reachability and is closed in every case; refused
                // connections and timeouts are both IOExceptions and count as not reached.
                Socket socket = new Socket();
                try {
                    socket.connect(new InetSocketAddress(ip, target.getPort()), CONNECT_TIMEOUT_MS);
                    reached = true;
                } catch (IOException e) {
                    reached = false;
                } finally {
                    try {
                        socket.close();
                    } catch (IOException e) {
                        // closing an unconnected socket
                    }
                }
                final boolean connected = reached;
                // Each call starts its own thread, and overlapping calls each deliver a result, in
                // the order their probes finish.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        onConnectResult(target, connected);
                    }
                });
            }
        }, "camera-connect").start();
    }

    private void onConnectResult(ICamera target, boolean connected) {
        // A failed probe leaves the field and any previously connected camera untouched.
        if (!connected) {
            notifyState(ConnectCameraState.WIFI_CONNECT_CAMERA_FAILED);
            return;
        }
        // Stored before Protocol setup and notification so listeners calling getCamera see the new
        // camera.
        camera = target;
        camera.setConnected(true);
        // Only DETU_SPHERE_S and DETU_TWIN_360_N trigger setup, mapped to SPHERE_S and TWIN_N;
        // other types connect without it.
        if (camera.getCameraType() == com.lanlevan.quanjingpai.hardware.camera.CameraEntry.DETU_SPHERE_S
                || camera.getCameraType() == com.lanlevan.quanjingpai.hardware.camera.CameraEntry.DETU_TWIN_360_N) {
            // the Novatek setting labels (photo and video sizes) depend on the model
            Protocol.initialize(App.getApp(), camera.getCameraType()
                    == com.lanlevan.quanjingpai.hardware.camera.CameraEntry.DETU_SPHERE_S ? Protocol.CAMERA.SPHERE_S : Protocol.CAMERA.TWIN_N);
        }
        notifyState(ConnectCameraState.WIFI_CONNECTED_CAMERA);
        for (ConnectStateListener listener : listeners) {
            listener.onCameraConnected(camera);
        }
    }

    private void notifyState(ConnectCameraState state) {
        for (ConnectStateListener listener : listeners) {
            listener.onConnectStateChanged(state);
        }
    }

    public void disconnect() {
        // Listeners are not told of a disconnect; calling it with no camera does nothing.
        if (camera != null) {
            camera.setConnected(false);
            camera = null;
        }
    }

    private ICamera findCamera(String ssid) {
        for (ICamera c : cameras) {
            if (c.isCameraSsid(ssid)) {
                return c;
            }
        }
        return null;
    }

    /**
     * The connected camera, or null.
     */
    public ICamera getCamera() {
        return camera;
    }

    public ICamera getCurrentDevice() {
        return camera;
    }

    /**
     * The protocol-layer description of the camera whose Wi-Fi network is joined, or null.
     */
    public com.lanlevan.sp.hardware.ICamera getCurrentCamera() {
        // Looked up from the current SSID on each call, so it can be non-null while no camera is
        // connected; the first of F4, Sphere_S, Sphere800 and Otus that accepts the SSID wins.
        String ssid = getConnectedSsid();
        com.lanlevan.sp.hardware.ICamera[] devices = {F4Camera.get(), Sphere_SCamera.get(), Sphere800Camera.get(), OtusCamera.get()};
        for (com.lanlevan.sp.hardware.ICamera device : devices) {
            if (device.isCameraDeviceBySsid(ssid)) {
                return device;
            }
        }
        return null;
    }

    public CameraEntry getCameraType() {
        com.lanlevan.sp.hardware.ICamera device = getCurrentCamera();
        // Null when no model matches, while getModelName falls back to an empty string.
        return device == null ? null : device.getName();
    }

    public String getModelName() {
        com.lanlevan.sp.hardware.ICamera device = getCurrentCamera();
        return device == null ? "" : device.getDisplayName();
    }

    /**
     * Address of the camera: the DHCP server of the joined Wi-Fi network.
     */
    public String getCameraIp() {
        // serverAddress holds the address with its first octet in the low byte, so 0x0101A8C0
        // formats as 192.168.1.1.
        return Formatter.formatIpAddress(wifiManager().getDhcpInfo().serverAddress);
    }

    public boolean isCameraWifi() {
        return isWifiConnected() && findCamera(getConnectedSsid()) != null;
    }

    public boolean isCameraSsid(String ssid) {
        // && binds tighter than ||: true if a manager accepts ssid, or if the model of the joined
        // network also accepts this ssid.
        return findCamera(ssid) != null || getCurrentCamera() != null && getCurrentCamera().isCameraDeviceBySsid(ssid);
    }

    /**
     * Name of the joined Wi-Fi network without quotes, or "".
     */
    public String getConnectedSsid() {
        // Delegates to the dispatch module's NetControl, a different class of the same name.
        return com.lanlevan.dispatch.network.NetControl.getInstance().getCurrentSsid();
    }

    public String getWifiSsid() {
        return getConnectedSsid();
    }

    /**
     * BSSID of the joined Wi-Fi network, or "".
     */
    public String getMac() {
        WifiInfo info = wifiManager().getConnectionInfo();
        return info == null || info.getBSSID() == null ? "" : info.getBSSID();
    }

    public boolean isWifiConnected() {
        return com.lanlevan.dispatch.network.NetControl.getInstance().isWifiConnected();
    }

    public boolean isMobileConnected() {
        NetworkInfo info = connectivityManager().getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        return info != null && info.isConnected();
    }

    public boolean isConnected() {
        NetworkInfo info = connectivityManager().getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /**
     * True when a network is joined but reports no validated internet access.
     */
    public boolean isNetLimited() {
        if (!isConnected()) {
            return false;
        }
        NetworkCapabilities capabilities = connectivityManager().getNetworkCapabilities(connectivityManager().getActiveNetwork());
        return capabilities != null && !capabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED);
    }

    /**
     * Type name of the active network ("WIFI", "MOBILE", ...), or "".
     */
    public String getNetType() {
        NetworkInfo info = connectivityManager().getActiveNetworkInfo();
        return info == null ? "" : info.getTypeName();
    }
}
