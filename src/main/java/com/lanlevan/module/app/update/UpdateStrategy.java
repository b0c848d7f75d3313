package com.lanlevan.module.app.update;

/**
 * Where the app looks for a newer version of itself.
 */
public enum UpdateStrategy {
    /** The maker's update XML ({@link DetuAppUpdate}). */
    detu,
    /** Bugly's upgrade service ({@link BuglyUpdate}). */
    bugly
}
