package com.lanlevan.novatek.protocol;

/**
 * Text of a Novatek status or client code, as the preview screens name it.
 */
public class ErrorCode {

    public static String getMessage(int code) {
        return NovatekErrorMessages.getErrorMessage(code);
    }
}
