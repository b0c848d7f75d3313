package com.lanlevan.module.net.core;

/**
 * Supplies the debug and release base paths of the JSON API.
 */
public interface PathInitialization {

    String getDebugPath();

    String getReleasePath();
}
