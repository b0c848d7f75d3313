package com.lanlevan.ambarella.api;

import com.lanlevan.ambarella.type.RvalCode;

/**
 * Result of connecting to the camera and opening the session.
 */
public interface OnInitializeListener {
    void onInitialized();

    void onInitializeFailed(RvalCode rvalCode);
}
