package com.lanlevan.quanjingpai.ui.spCamera.connect;

import java.util.TimerTask;

/**
 * One second of searching: counted, and checked on the main thread by ConnectHandler.
 */
class SearchTimerTask extends TimerTask {
    private final NetControl netControl;

    SearchTimerTask(NetControl netControl) {
        this.netControl = netControl;
    }

    @Override
    public void run() {
        netControl.elapsedSeconds++;
        netControl.handler.sendEmptyMessage(1);
    }
}
