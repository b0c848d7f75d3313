package com.lanlevan.quanjingpai;

import org.robolectric.annotation.Implements;

/**
 * The device loads libAndroidDecoder when VideoDecoder's class initializes; its decoders are
 * stand-ins here (stubs/). A shadowed class is instrumented, and Robolectric makes an
 * instrumented class's System.loadLibrary do nothing, so only the load is skipped.
 */
@Implements(className = "com.lanlevan.decoder.VideoDecoder")
public class ShadowVideoDecoder {
}
