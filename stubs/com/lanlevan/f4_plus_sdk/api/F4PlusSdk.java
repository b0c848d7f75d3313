package com.lanlevan.f4_plus_sdk.api;

import android.app.Application;

import com.lanlevan.ambarella.api.AmbaSdk;
import com.lanlevan.ambarella.api.OnInitializeListener;
import com.lanlevan.ambarella.enitity.AResParam;
import com.lanlevan.f4_plus_sdk.enitity.ResultCameraCalibration;
import com.lanlevan.f4_plus_sdk.enitity.ResultWithCaptureParam;
import com.lanlevan.f4_plus_sdk.type.MsgId;
import com.lanlevan.f4_plus_sdk.type.RvalCode;

/**
 * Stand-in for the F4 Plus camera SDK (vendor AAR, not served by Maven Central): speaks the
 * camera's JSON-over-TCP protocol (msg_id/rval/token/param) through the app's own AmbaSdk, and
 * answers on the calling thread like the commands it wraps.
 */
public class F4PlusSdk {
    private static final F4PlusSdk instance = new F4PlusSdk();

    public static F4PlusSdk getInstance() {
        return instance;
    }

    public static void init(Application application) {
        AmbaSdk.init(application);
    }

    /**
     * Forwards the camera notifications whose type names a MsgId; the payload is the numeric
     * param, else 0.
     */
    public void registerNotificationListener(final NotificationListener listener) {
        AmbaSdk.getInstance().registerNotificationListener(new com.lanlevan.ambarella.api.NotificationListener() {
            @Override
            public void onReceive(String type, String param, String server) {
                MsgId id = MsgId.fromType(type);
                if (id != null) {
                    listener.onNotify(id, param != null && param.matches("-?\\d+") ? Integer.parseInt(param) : 0);
                }
            }
        });
    }

    public void connect(final OnInitListener listener) {
        AmbaSdk.getInstance().connect(new OnInitializeListener() {
            @Override
            public void onInitialized() {
                listener.onSuccess();
            }

            @Override
            public void onInitializeFailed(com.lanlevan.ambarella.type.RvalCode rvalCode) {
                listener.onFailure(RvalCode.of(rvalCode.rvalCode));
            }
        });
    }

    /**
     * Takes a photo; the reply's param lists the photo paths, one per lens, comma-separated.
     */
    public void capture(final CommandRequestListener<ResultWithCaptureParam> listener) {
        AmbaSdk.getInstance().takePhoto(new Reply(listener) {
            @Override
            public void onSuccess(AResParam response) {
                listener.onSuccess(new ResultWithCaptureParam(response.getParam()));
            }
        });
    }

    public void getCameraCalibration(final CommandRequestListener<ResultCameraCalibration> listener) {
        AmbaSdk.getInstance().getLensParamFromCamera(new Reply(listener) {
            @Override
            public void onSuccess(AResParam response) {
                listener.onSuccess(new ResultCameraCalibration(response.getParam()));
            }
        });
    }

    /**
     * Ends the session and keeps the sockets; a given listener is told success afterwards.
     */
    public void stopSession(CommandRequestListener<Object> listener) {
        AmbaSdk.getInstance().stopSession(false);
        if (listener != null) {
            listener.onSuccess(null);
        }
    }

    /**
     * Ends the session and closes the sockets.
     */
    public void destroy() {
        AmbaSdk.getInstance().stopSession(true);
    }

    /**
     * Reports a failed reply with its rval, or SOCKET_IO_EXCEPTION when none arrived.
     */
    private abstract static class Reply extends com.lanlevan.ambarella.api.CommandRequestListener<AResParam> {
        private final CommandRequestListener<?> listener;

        Reply(CommandRequestListener<?> listener) {
            this.listener = listener;
        }

        @Override
        public void onFailure(AResParam response) {
            listener.onFailure(response == null ? RvalCode.SOCKET_IO_EXCEPTION : RvalCode.of(response.getRval()));
        }
    }
}
