package com.lanlevan.quanjingpai;

import android.graphics.SurfaceTexture;
import android.media.MediaCodec;
import android.media.MediaCrypto;
import android.view.Surface;

import com.lanlevan.remuxandflow.EncodedPacket;
import com.lanlevan.stubs.media.SurfaceFeed;

import org.robolectric.annotation.ClassName;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowMediaCodec;
import org.robolectric.shadows.ShadowSurface;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.lang.ref.WeakReference;
import java.nio.ByteBuffer;

/**
 * Robolectric's MediaCodec (ShadowMediaCodec passes buffers through, not coded) with the surfaces
 * of a device's hardware codec: a frame released for rendering reaches the output surface (its
 * SurfaceFeed consumer, if a stand-in made it; else, into a SurfaceTexture's, it becomes the image
 * GL on this thread draws, see ShadowWindowEGL14, and the texture hears of it), each frame drawn
 * into an encoder's input surface is queued as its input, and signalEndOfInputStream ends that
 * input.
 */
@Implements(MediaCodec.class)
public class ShadowSurfaceMediaCodec extends ShadowMediaCodec {
    @RealObject
    private MediaCodec codec;
    private Surface output;
    private Surface input;
    private long lastTimeUs;

    @Implementation(minSdk = 27)
    protected void native_configure(String[] keys, Object[] values, Surface surface, MediaCrypto crypto,
                                    @ClassName("android.os.IHwBinder") Object descramblerBinder, int flags) {
        output = surface;
        super.native_configure(keys, values, surface, crypto, descramblerBinder, flags);
    }

    @Implementation
    protected Surface createInputSurface() {
        input = new Surface();
        SurfaceFeed.attach(input, frame -> queue(frame.data, frame.timestamp, 0));
        return input;
    }

    @Implementation
    protected void signalEndOfInputStream() {
        SurfaceFeed.detach(input);
        queue(ByteBuffer.allocate(0), lastTimeUs, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
    }

    @Implementation
    protected void releaseOutputBuffer(int index, boolean render) {
        if (render && output != null) {
            EncodedPacket frame = new EncodedPacket();
            ByteBuffer data = getBuffer(false, index).duplicate();
            frame.size = data.remaining();
            frame.data = ByteBuffer.allocate(frame.size).put(data);
            frame.data.flip();
            SurfaceTexture texture = ((ShadowSurface) Shadow.extract(output)).getSurfaceTexture();
            if (!SurfaceFeed.draw(output, frame) && texture != null) {
                ShadowWindowEGL14.TEXTURE_IMAGE.set(frame);
                ReflectionHelpers.callStaticMethod(SurfaceTexture.class, "postEventFromNative",
                        ClassParameter.from(WeakReference.class, new WeakReference<>(texture)));
            }
        }
        super.releaseOutputBuffer(index, render);
    }

    private void queue(ByteBuffer data, long timeUs, int flags) {
        int index = codec.dequeueInputBuffer(-1);
        codec.getInputBuffer(index).put(data.duplicate());
        codec.queueInputBuffer(index, 0, data.remaining(), timeUs, flags);
        lastTimeUs = timeUs;
    }
}
