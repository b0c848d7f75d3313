package com.lanlevan.quanjingpai.ui.spCamera;

import com.lanlevan.sp.ICheckCameraConnectStateListener;
import com.lanlevan.sp.SpResponseListener;
import com.lanlevan.sp.SpSdk;
import com.lanlevan.sp.hardware.ICamera;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Watches the sphere camera for the SP screens: one check on request while connecting, then the
 * SpSdk heartbeat while monitoring. Listeners hear the outcome on the main thread.
 */
public class CameraManager {

    /**
     * Connecting screens hear connected or connect failed, the capture screen connected (each
     * heartbeat) or disconnected.
     */
    public interface CameraListener {
        void onCameraConnected();

        default void onCameraConnectFailed() {
        }

        default void onCameraDisconnected() {
        }
    }

    private static CameraManager instance;
    private final List<CameraListener> listeners = new CopyOnWriteArrayList<>();
    private boolean connecting;

    public static synchronized CameraManager getInstance() {
        if (instance == null) {
            instance = new CameraManager();
        }
        return instance;
    }

    public void addListener(CameraListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeListener(CameraListener listener) {
        listeners.remove(listener);
    }

    public void clear() {
        listeners.clear();
    }

    /**
     * Asks the camera of the current Wi-Fi to answer: connected or connect failed.
     */
    public void requestCameraResponse() {
        connecting = true;
        SpSdk.getInstance().checkSpCameraConnectState(new ICheckCameraConnectStateListener() {
            @Override
            public void connectCameraSuccess(ICamera camera, String ssid) {
                for (CameraListener listener : listeners) {
                    if (connecting) {
                        listener.onCameraConnected();
                    }
                }
            }

            @Override
            public void connectCameraFailure() {
                for (CameraListener listener : listeners) {
                    if (connecting) {
                        listener.onCameraConnectFailed();
                    }
                }
            }
        });
    }

    /**
     * Ends the connect request; a late answer to it is dropped.
     */
    public void finishConnecting() {
        connecting = false;
    }

    /**
     * Each heartbeat answered reports connected, each one missed disconnected.
     */
    public void startMonitoring() {
        SpSdk.getInstance().startHeartbeat(new SpResponseListener() {
            @Override
            public void onSuccess(int id, int status, Object data) {
                for (CameraListener listener : listeners) {
                    listener.onCameraConnected();
                }
            }

            @Override
            public void onError(int id, int code) {
                for (CameraListener listener : listeners) {
                    listener.onCameraDisconnected();
                }
            }
        });
    }

    public void stopMonitoring() {
        SpSdk.getInstance().stopHeartbeat();
    }
}
