/*
 * Throws an IllegalArgumentException whose message is built by String.format from a pattern and
 * its arguments.
 */
package com.lanlevan.module.net.core.okhttp.utils;

public class Exceptions {
  public static void illegalArgument(String msg, Object... params) {
    throw new IllegalArgumentException(String.format(msg, params));
  }
}
