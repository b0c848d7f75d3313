package com.lanlevan.module;

/**
 * Module-wide build switches; {@link DtModule#setDebugMode(boolean)} sets them.
 */
public class Config {

    /**
     * True: the network layer talks to the debug API path instead of the release one.
     */
    public static boolean DEBUG = false;
}
