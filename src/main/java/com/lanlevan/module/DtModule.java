package com.lanlevan.module;

import android.app.Application;
import android.content.Context;

import com.lanlevan.module.net.core.NetModule;

/**
 * Entry point of the shared module: holds the application context and the network module.
 * The Application calls {@link #init(Application)} first thing in onCreate.
 */
public class DtModule {

    public static final NetModule NET_MODULE = new NetModule();

    private static Application application;

    public static void init(Application application) {
        DtModule.application = application;
    }

    public static void setDebugMode(boolean debug) {
        Config.DEBUG = debug;
    }

    /**
     * The application context; null before {@link #init(Application)}.
     */
    public static Context getContext() {
        return application;
    }
}
