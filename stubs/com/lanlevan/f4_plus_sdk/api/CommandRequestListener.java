package com.lanlevan.f4_plus_sdk.api;

import com.lanlevan.f4_plus_sdk.type.RvalCode;

/**
 * Stand-in for the F4 Plus SDK (not served by Maven Central): result of one command.
 */
public class CommandRequestListener<T> {
    public void onSuccess(T result) {
    }

    public void onFailure(RvalCode rvalCode) {
    }
}
