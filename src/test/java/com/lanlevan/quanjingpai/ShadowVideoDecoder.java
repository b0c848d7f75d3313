package com.lanlevan.quanjingpai;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * The device loads libAndroidDecoder when VideoDecoder's class initializes; here the library load
 * is skipped (its decoders are stand-ins in stubs/).
 */
@Implements(className = "com.lanlevan.decoder.VideoDecoder")
public class ShadowVideoDecoder {

    @Implementation
    protected static void __staticInitializer__() {
    }
}
