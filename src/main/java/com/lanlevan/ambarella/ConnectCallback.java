package com.lanlevan.ambarella;

import com.lanlevan.ambarella.type.RvalCode;

/**
 * Result of {@link AmbaCamera#connect(String, ConnectCallback)}, delivered on the main thread.
 */
public interface ConnectCallback {

    void onConnected();

    void onFailed(RvalCode param);
}
