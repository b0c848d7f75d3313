package com.lanlevan.f4_plus_sdk.api;

import com.lanlevan.f4_plus_sdk.type.MsgId;

/**
 * Stand-in for the F4 Plus SDK (not served by Maven Central): camera notifications.
 */
public interface NotificationListener {
    void onNotify(MsgId id, int value);
}
