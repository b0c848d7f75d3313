package com.bumptech.glide.load.resource.e;

import android.graphics.Bitmap;

import com.bumptech.glide.load.ResourceDecoder;
import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.model.ImageVideoWrapper;
import com.bumptech.glide.load.resource.bitmap.BitmapResource;
import com.bumptech.glide.load.resource.bitmap.ImageHeaderParser;
import com.bumptech.glide.load.resource.bitmap.RecyclableBufferedInputStream;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.load.resource.gifbitmap.GifBitmapWrapper;
import com.bumptech.glide.load.resource.gifbitmap.GifBitmapWrapperResource;
import com.bumptech.glide.util.ByteArrayPool;

import java.io.IOException;
import java.io.InputStream;

/**
 * A class for decoding to a {@link GifBitmapWrapper} object containing either an
 * {@link android.graphics.Bitmap} or {@link GifDrawable} depending on the format
 * of the data provided by the {@link InputStream}.
 */
public class c implements ResourceDecoder<ImageVideoWrapper, GifBitmapWrapper> {
    /**
     * Read limit for the mark taken before header sniffing. The reset below relies on the type
     * reader staying within this many bytes.
     */
    static final int a = 2048;
    private static final b_2 b = new b_2();
    private static final a_2 c = new a_2();
    private final ResourceDecoder<ImageVideoWrapper, Bitmap> d;
    private final ResourceDecoder<InputStream, GifDrawable> e;
    private final BitmapPool f;
    private final b_2 g;
    private final a_2 h;
    private String i;


    public c(ResourceDecoder<ImageVideoWrapper, Bitmap> bitmapDecoder, ResourceDecoder<InputStream,
            GifDrawable> gifDecoder, BitmapPool bitmapPool) {
        // The shared static type reader and stream factory hold no fields, so every instance can
        // use the same ones.
        this(bitmapDecoder, gifDecoder, bitmapPool, b, c);
    }

    c(ResourceDecoder<ImageVideoWrapper, Bitmap> bitmapDecoder, ResourceDecoder<InputStream,
            GifDrawable> gifDecoder, BitmapPool bitmapPool, b_2 typeReader,
                            a_2 streamFactory) {
        this.d = bitmapDecoder;
        this.e = gifDecoder;
        this.f = bitmapPool;
        this.g = typeReader;
        this.h = streamFactory;
    }

    @Override
    public Resource<GifBitmapWrapper> decode(ImageVideoWrapper source, int width, int height) throws IOException {
        // The borrowed buffer backs the buffered stream built during decoding. The finally block
        // always returns it to the pool, even when decoding throws.
        final ByteArrayPool pool = ByteArrayPool.get();
        byte[] tempBytes = pool.getBytes();
        GifBitmapWrapper result;
        try {
            result = a(source, width, height, tempBytes);
        } finally {
            pool.releaseBytes(tempBytes);
        }
        // A null inner result means no decoder produced anything. It is passed on as null rather
        // than wrapped.
        return result != null ? new GifBitmapWrapperResource(result) : null;
    }

    private GifBitmapWrapper a(ImageVideoWrapper source, int width, int height, byte[] bytes) throws IOException {
        GifBitmapWrapper result;
        // Without a stream there is nothing to sniff, so only the bitmap decoder is tried, with
        // the original source.
        if (source.getStream() != null) {
            result = b(source, width, height, bytes);
        } else {
            result = b(source, width, height);
        }
        return result;
    }

    private GifBitmapWrapper b(ImageVideoWrapper source, int width, int height, byte[] bytes) throws IOException {
        // Mark and reset so that the header can be read before the stream is decoded.
        final InputStream bis = h.a(source.getStream(), bytes);
        bis.mark(a);
        final ImageHeaderParser.ImageType type = g.a(bis);
        bis.reset();

        GifBitmapWrapper result = null;
        if (type == ImageHeaderParser.ImageType.GIF) {
            result = a(bis, width, height);
        }
        
        // Decoding the gif failed or the input stream is of a different type.
        if (result == null) {
            // The buffered stream is passed instead of source.getStream(), because bytes already pulled
            // into the buffer are only reachable through it. source.getFileDescriptor() is carried over unchanged.
            final ImageVideoWrapper forBitmapDecoder = new ImageVideoWrapper(bis, source.getFileDescriptor());
            result = b(forBitmapDecoder, width, height);
        }

        return result;
    }

    private GifBitmapWrapper a(InputStream is, int width, int height) throws IOException {
        final GifBitmapWrapper result;
        // Decoding the gif may fail even if the type matches.
        final Resource<GifDrawable> decoded = e.decode(is, width, height);
        if (decoded != null) {
            // Decoding may fail entirely, or only decode a single frame.
            final GifDrawable gifDrawable = decoded.get();
            // On every path here exactly one of the two resources is non-null. The GIF resource is
            // kept only when gifDrawable.getFrameCount() exceeds 1. Otherwise gifDrawable.getFirstFrame() is wrapped as a
            // bitmap resource with pool f.
            if (gifDrawable.getFrameCount() > 1) {
                result = new GifBitmapWrapper(null /*bitmapResource*/, decoded);
            } else {
                // Decoding only a single frame means that we can encode a single bitmap
                // instead of an entire gif.
                final BitmapResource bitmapResource = new BitmapResource(gifDrawable.getFirstFrame(), f);
                result = new GifBitmapWrapper(bitmapResource, null /*gifResource*/);
            }
        } else {
            result = null;
        }
        return result;
    }

    private GifBitmapWrapper b(ImageVideoWrapper source, int width, int height) throws IOException {
        // Try and decode it as a bitmap.
        final Resource<Bitmap> bitmapResource = d.decode(source, width, height);
        return bitmapResource != null ? new GifBitmapWrapper(bitmapResource, null) : null;
    }

    @Override
    public String getId() {
        if (i == null) {
            // Computed once and then cached: the gif decoder's id followed by the bitmap decoder's
            // id. Swapping the order changes the returned id.
            i = e.getId() + d.getId();
        }
        return i;
    }


    static class b_2 {
        public ImageHeaderParser.ImageType a(InputStream is) throws IOException {
            // A new parser is made on each call and reads from the stream's current position.
            return new ImageHeaderParser(is).getType();
        }
    }

    static class a_2 {
        public InputStream a(InputStream is, byte[] buffer) {
            return new RecyclableBufferedInputStream(is, buffer);
        }
    }
}
