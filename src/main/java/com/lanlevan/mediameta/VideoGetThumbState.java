/*
 * Enum with no constants, so its only possible value is null.
 */
package com.lanlevan.mediameta;

public enum VideoGetThumbState {
    ;
}
