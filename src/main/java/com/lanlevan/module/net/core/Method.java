package com.lanlevan.module.net.core;

/**
 * HTTP method of a request made through NetBase.
 */
public enum Method {
    GET, POST, HEAD
}
