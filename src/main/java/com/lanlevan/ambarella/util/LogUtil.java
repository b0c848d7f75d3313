package com.lanlevan.ambarella.util;

/**
 * Same log as {@link Logger}, under the name the SDK front end uses.
 */
public class LogUtil extends Logger {
}
