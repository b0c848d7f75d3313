package com.lanlevan.sp;

import com.lanlevan.novatek.protocol.NovatekErrorMessages;

/**
 * Text for the codes SpSdk reports; the camera speaks the Novatek protocol, so its table is used.
 */
public class SdkErrorConstans {

    public static String getErrorCodeMsg(int code) {
        return NovatekErrorMessages.getErrorMessage(code);
    }
}
