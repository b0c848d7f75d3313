package com.lanlevan.quanjingpai;

import com.lanlevan.remux.LibReVideoStitch;
import com.lanlevan.remux.RetCode;
import com.lanlevan.remux.StitchParam;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

/**
 * The device loads libReVideoStitch for ReVideoStitch's picture stitch; here stitchImage goes to
 * its stand-in, LibReVideoStitch (stubs/), on a worker thread as on the device, and the library
 * load is skipped. The whole method is taken over because its NV21 buffer
 * (allocateDirect().array()) has no array on a desktop JVM.
 */
@Implements(className = "com.lanlevan.remux.ReVideoStitch")
public class ShadowReVideoStitch {
    @RealObject
    private Object real;

    @Implementation
    protected static void __staticInitializer__() {
    }

    @Implementation
    protected void stitchImage(final StitchParam param) {
        new Thread(() -> ReflectionHelpers.callInstanceMethod(real, "onVideoStitchStateChanged",
                ClassParameter.from(RetCode.class, LibReVideoStitch.stitchImage(param)))).start();
    }
}
