package com.lanlevan.module;

/**
 * Module-wide build switches; {@link DtModule#setDebugMode(boolean)} sets them.
 */
public class Config {

    /**
     * True: the network layer talks to the debug API path instead of the release one.
     */
    public static boolean DEBUG = false;

    /**
     * Root of the maker's cloud, e.g. "http://127.0.0.1:8080": the JSON API, the app-update files
     * and the other static files are then all fetched from it under their usual paths. Null (the
     * default, unless the system property "lanlevan.cloud" is set) keeps the hosts the code names.
     */
    public static String CLOUD = System.getProperty("lanlevan.cloud");

    /**
     * The url with its scheme and host replaced by {@link #CLOUD} when that is set.
     */
    public static String cloudUrl(String url) {
        if (CLOUD == null || url == null || !url.contains("://")) return url;
        int path = url.indexOf('/', url.indexOf("://") + 3);
        return CLOUD.replaceAll("/+$", "") + (path < 0 ? "/" : url.substring(path));
    }
}
