/*
 * Queues every camera command as a task on one single-thread executor, so requests reach AmbaSdk
 * in the order they were called and never run at the same time. Each public method wraps its
 * AmbaCallback or ConnectCallback in an SDK listener (base, the inline listener in
 * readCalibration, or initListener). That listener posts the outcome to the main looper, so screen
 * code is always called on the main thread. Both connect methods close the stream and JSON sockets
 * before connecting.
 */
package com.lanlevan.ambarella;

import android.os.Handler;
import android.os.Looper;

import com.lanlevan.ambarella.api.AmbaSdk;
import com.lanlevan.module.app.DTBaseApplication;
import com.lanlevan.ambarella.api.CommandRequestListener;
import com.lanlevan.ambarella.api.OnInitializeListener;
import com.lanlevan.ambarella.enitity.AResBase;
import com.lanlevan.ambarella.enitity.AResParam;
import com.lanlevan.ambarella.type.RvalCode;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Screen-side facade over {@link AmbaSdk} for the live-push screens: connect, station Wi-Fi and
 * RTMP settings, push start/stop, reboot, lens calibration, session end. The socket work runs on
 * one worker thread ("amba-camera") in call order; replies come back on the main thread.
 */
public final class AmbaCamera {

    /**
     * Eager singleton: every caller shares this one worker queue, which is what keeps commands
     * from different screens in order.
     */
    private static final AmbaCamera INSTANCE = new AmbaCamera();
    /**
     * With a single thread, if an SDK call blocks, every command queued after it waits until it
     * returns.
     */
    private final ExecutorService worker = Executors.newSingleThreadExecutor(r -> new Thread(r, "amba-camera"));

    private AmbaCamera() {
    }

    public static AmbaCamera getInstance() {
        return INSTANCE;
    }

    /**
     * Connects anew to the camera on its own access point (the Wi-Fi DHCP server address).
     */
    public void connectDefault(ConnectCallback callback) {
        run(() -> {
            // AmbaSdk.init gets the application context on each default connect, ahead of the
            // getInstance calls in the same task.
            AmbaSdk.init(DTBaseApplication.getAppContext());
            // Any earlier connection's sockets are closed before the new connect starts.
            closeSockets();
            AmbaSdk.getInstance().connect(initListener(callback));
        });
    }

    /**
     * Connects anew to the camera at this address.
     */
    public void connect(String ip, ConnectCallback callback) {
        run(() -> {
            closeSockets();
            AmbaSdk.getInstance().connect(ip, initListener(callback));
        });
    }

    private void run(Runnable command) {
        worker.execute(command);
    }

    /**
     * Sends a Wi-Fi configuration text such as "WIFI_MODE=sta\nESSID=..\nPASSWORD=..".
     */
    public void setWifiConfig(String config, AmbaCallback<AResBase> callback) {
        // The text is passed through unchanged; its layout, such as newline-separated KEY=VALUE
        // lines, is up to the caller.
        run(() -> AmbaSdk.getInstance().setWifiSetting(config, base(callback)));
    }

    public void setPushUrl(String url, AmbaCallback<AResBase> callback) {
        run(() -> AmbaSdk.getInstance().setRtmpServerAddr(url, base(callback)));
    }

    /**
     * Alias of setPushUrl; both end in the same SDK call.
     */
    public void setRtmpUrl(String url, AmbaCallback<AResBase> callback) {
        setPushUrl(url, callback);
    }

    public void startPushFlow(AmbaCallback<AResBase> callback) {
        run(() -> AmbaSdk.getInstance().startRtmpPush(base(callback)));
    }

    public void stopPushFlow(AmbaCallback<AResBase> callback) {
        run(() -> AmbaSdk.getInstance().stopRtmpPush(base(callback)));
    }

    /**
     * Alias of startPushFlow.
     */
    public void startRtmpPush(AmbaCallback<AResBase> callback) {
        startPushFlow(callback);
    }

    /**
     * Alias of stopPushFlow.
     */
    public void stopRtmpPush(AmbaCallback<AResBase> callback) {
        stopPushFlow(callback);
    }

    public void reboot(AmbaCallback<AResBase> callback) {
        run(() -> AmbaSdk.getInstance().systemRestart(base(callback)));
    }

    public void readCalibration(final AmbaCallback<AResParam> callback) {
        // Needs its own listener because base is fixed to AResBase; the AResParam type argument of
        // this anonymous subclass is what CommandRequestListener.handleMessage reads to choose the
        // class the reply is parsed into.
        run(() -> AmbaSdk.getInstance().getLensParamFromCamera(new CommandRequestListener<AResParam>() {
            @Override
            public void onSuccess(AResParam response) {
                deliver(callback, response, true);
            }

            @Override
            public void onFailure(AResParam response) {
                deliver(callback, response, false);
            }
        }));
    }

    /**
     * Stops the view finder (the stream).
     */
    public void stop() {
        // A plain new CommandRequestListener is not a subclass, so responseType finds no type
        // argument and parses the reply as AResSetSetting; the default methods do nothing, so the
        // outcome is dropped.
        run(() -> AmbaSdk.getInstance().stopVf(new CommandRequestListener<AResBase>()));
    }

    /**
     * Ends the session and keeps the sockets; the callback finishes once the request was sent.
     */
    public void stopSession(final AmbaCallback<AResBase> callback) {
        run(() -> {
            AmbaSdk.getInstance().stopSessionWithoutCloseSocket();
            // onFinish is posted as soon as the request call returns, with no onResponse,
            // onSuccess or onFailure, so the caller learns only that the request was made, not how
            // the camera answered.
            new Handler(Looper.getMainLooper()).post(callback::onFinish);
        });
    }

    /**
     * Closes the connection's sockets.
     */
    public void close() {
        run(this::closeSockets);
    }

    private void closeSockets() {
        AmbaSdk.getInstance().destroyStreamSocket();
        AmbaSdk.getInstance().destroyJsonSocket();
    }

    /**
     * The anonymous subclass fixes the type argument to AResBase, so replies are parsed as plain
     * AResBase and any param field in them is not kept.
     */
    private CommandRequestListener<AResBase> base(final AmbaCallback<AResBase> callback) {
        return new CommandRequestListener<AResBase>() {
            @Override
            public void onSuccess(AResBase response) {
                deliver(callback, response, true);
            }

            @Override
            public void onFailure(AResBase response) {
                deliver(callback, response, false);
            }
        };
    }

    /**
     * Always posts, so callbacks run later on the main thread rather than inside the SDK's
     * listener call. Order: onResponse only for a non-null response, then onSuccess with the
     * response or onFailure without it, then onFinish; a reply that failed to parse thus reaches
     * onFailure and onFinish but not onResponse.
     */
    private <T extends AResBase> void deliver(final AmbaCallback<T> callback, final T response, final boolean success) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (response != null) {
                    callback.onResponse(response);
                }
                if (success) {
                    callback.onSuccess(response);
                } else {
                    callback.onFailure();
                }
                callback.onFinish();
            }
        });
    }

    /**
     * Connect results go straight to the ConnectCallback on the main thread; unlike deliver, there
     * is no onFinish step.
     */
    private OnInitializeListener initListener(final ConnectCallback callback) {
        return new OnInitializeListener() {
            @Override
            public void onInitialized() {
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onConnected();
                    }
                });
            }

            @Override
            public void onInitializeFailed(final RvalCode rvalCode) {
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onFailed(rvalCode);
                    }
                });
            }
        };
    }
}
