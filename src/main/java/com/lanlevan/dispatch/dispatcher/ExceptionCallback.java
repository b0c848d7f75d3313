package com.lanlevan.dispatch.dispatcher;

/**
 * The request error callback under the top-level name some screens import.
 */
public interface ExceptionCallback extends RequestBuilder.ExceptionCallback {
}
