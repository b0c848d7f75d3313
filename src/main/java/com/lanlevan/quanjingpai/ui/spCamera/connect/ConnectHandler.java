/*
 * On each tick that SearchTimerTask posts to the main looper, compares NetControl's elapsedSeconds
 * with its scanTimeout. Once the limit is reached, it stops NetControl's timer and, if a listener
 * is set, reports the timeout state.
 */
package com.lanlevan.quanjingpai.ui.spCamera.connect;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * Ends a search that found no camera within the scan timeout (WIFI_TIMEOUT_SEARCH).
 */
class ConnectHandler extends Handler {
    private final NetControl netControl;

    ConnectHandler(NetControl netControl) {
        super(Looper.getMainLooper());
        this.netControl = netControl;
    }

    @Override
    public void handleMessage(Message msg) {
        if (netControl.elapsedSeconds >= netControl.scanTimeout) {
            netControl.stopTimer();
            if (netControl.listener != null) {
                netControl.listener.onConnectStateChanged(NetControl.CONNSTATE.WIFI_TIMEOUT_SEARCH);
            }
        }
    }
}
