/*
 * Receives a share state code, STATE_STARTED or STATE_FINISHED, with a message.
 */
package com.lanlevan.dtshare.core;

public interface ShareStatusListener {
    int STATE_STARTED = 1;
    int STATE_FINISHED = 2;
    void onStatus(int state, String msg);
}
