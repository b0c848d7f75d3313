package com.bumptech.glide.load.resource.e;

import android.graphics.Bitmap;

import com.bumptech.glide.load.engine.j;
import com.bumptech.glide.load.resource.bitmap.ImageHeaderParser;
import com.bumptech.glide.load.resource.bitmap.RecyclableBufferedInputStream;

import java.io.IOException;
import java.io.InputStream;

/**
 * A class for decoding to a {@link com.bumptech.glide.load.resource.e.a_2} object containing either an
 * {@link android.graphics.Bitmap} or {@link com.bumptech.glide.load.resource.d.b_2} depending on the format
 * of the data provided by the {@link InputStream}.
 */
public class c implements com.bumptech.glide.load.d<com.bumptech.glide.load.b.g, com.bumptech.glide.load.resource.e.a_2> {
    /**
     * Read limit for the mark taken before header sniffing. The reset below relies on the type
     * reader staying within this many bytes.
     */
    static final int a = 2048;
    private static final b_2 b = new b_2();
    private static final a_2 c = new a_2();
    private final com.bumptech.glide.load.d<com.bumptech.glide.load.b.g, Bitmap> d;
    private final com.bumptech.glide.load.d<InputStream, com.bumptech.glide.load.resource.d.b_2> e;
    private final com.bumptech.glide.load.engine.a.c f;
    private final b_2 g;
    private final a_2 h;
    private String i;


    public c(com.bumptech.glide.load.d<com.bumptech.glide.load.b.g, Bitmap> bitmapDecoder, com.bumptech.glide.load.d<InputStream,
            com.bumptech.glide.load.resource.d.b_2> gifDecoder, com.bumptech.glide.load.engine.a.c bitmapPool) {
        // The shared static type reader and stream factory hold no fields, so every instance can
        // use the same ones.
        this(bitmapDecoder, gifDecoder, bitmapPool, b, c);
    }

    c(com.bumptech.glide.load.d<com.bumptech.glide.load.b.g, Bitmap> bitmapDecoder, com.bumptech.glide.load.d<InputStream,
            com.bumptech.glide.load.resource.d.b_2> gifDecoder, com.bumptech.glide.load.engine.a.c bitmapPool, b_2 typeReader,
                            a_2 streamFactory) {
        this.d = bitmapDecoder;
        this.e = gifDecoder;
        this.f = bitmapPool;
        this.g = typeReader;
        this.h = streamFactory;
    }

    @Override
    public j<com.bumptech.glide.load.resource.e.a_2> a(com.bumptech.glide.load.b.g source, int width, int height) throws IOException {
        // The borrowed buffer backs the buffered stream built during decoding. The finally block
        // always returns it to the pool, even when decoding throws.
        final com.bumptech.glide.h.a_2 pool = com.bumptech.glide.h.a_2.a();
        byte[] tempBytes = pool.c();
        com.bumptech.glide.load.resource.e.a_2 result;
        try {
            result = a(source, width, height, tempBytes);
        } finally {
            pool.a(tempBytes);
        }
        // A null inner result means no decoder produced anything. It is passed on as null rather
        // than wrapped.
        return result != null ? new com.bumptech.glide.load.resource.e.b_2(result) : null;
    }

    private com.bumptech.glide.load.resource.e.a_2 a(com.bumptech.glide.load.b.g source, int width, int height, byte[] bytes) throws IOException {
        com.bumptech.glide.load.resource.e.a_2 result;
        // Without a stream there is nothing to sniff, so only the bitmap decoder is tried, with
        // the original source.
        if (source.a() != null) {
            result = b(source, width, height, bytes);
        } else {
            result = b(source, width, height);
        }
        return result;
    }

    private com.bumptech.glide.load.resource.e.a_2 b(com.bumptech.glide.load.b.g source, int width, int height, byte[] bytes) throws IOException {
        // Mark and reset so that the header can be read before the stream is decoded.
        final InputStream bis = h.a(source.a(), bytes);
        bis.mark(a);
        final ImageHeaderParser.ImageType type = g.a(bis);
        bis.reset();

        com.bumptech.glide.load.resource.e.a_2 result = null;
        if (type == ImageHeaderParser.ImageType.GIF) {
            result = a(bis, width, height);
        }
        
        // Decoding the gif failed or the input stream is of a different type.
        if (result == null) {
            // The buffered stream is passed instead of source.a(), because bytes already pulled
            // into the buffer are only reachable through it. source.b() is carried over unchanged.
            final com.bumptech.glide.load.b.g forBitmapDecoder = new com.bumptech.glide.load.b.g(bis, source.b());
            result = b(forBitmapDecoder, width, height);
        }

        return result;
    }

    private com.bumptech.glide.load.resource.e.a_2 a(InputStream is, int width, int height) throws IOException {
        final com.bumptech.glide.load.resource.e.a_2 result;
        // Decoding the gif may fail even if the type matches.
        final j<com.bumptech.glide.load.resource.d.b_2> decoded = e.a(is, width, height);
        if (decoded != null) {
            // Decoding may fail entirely, or only decode a single frame.
            final com.bumptech.glide.load.resource.d.b_2 gifDrawable = decoded.b();
            // On every path here exactly one of the two resources is non-null. The GIF resource is
            // kept only when gifDrawable.f() exceeds 1. Otherwise gifDrawable.b() is wrapped as a
            // bitmap resource with pool f.
            if (gifDrawable.f() > 1) {
                result = new com.bumptech.glide.load.resource.e.a_2(null /*bitmapResource*/, decoded);
            } else {
                // Decoding only a single frame means that we can encode a single bitmap
                // instead of an entire gif.
                final com.bumptech.glide.load.resource.bitmap.d bitmapResource = new com.bumptech.glide.load.resource.bitmap.d(gifDrawable.b(), f);
                result = new com.bumptech.glide.load.resource.e.a_2(bitmapResource, null /*gifResource*/);
            }
        } else {
            result = null;
        }
        return result;
    }

    private com.bumptech.glide.load.resource.e.a_2 b(com.bumptech.glide.load.b.g source, int width, int height) throws IOException {
        // Try and decode it as a bitmap.
        final j<Bitmap> bitmapResource = d.a(source, width, height);
        return bitmapResource != null ? new com.bumptech.glide.load.resource.e.a_2(bitmapResource, null) : null;
    }

    @Override
    public String a() {
        if (i == null) {
            // Computed once and then cached: the gif decoder's id followed by the bitmap decoder's
            // id. Swapping the order changes the returned id.
            i = e.a() + d.a();
        }
        return i;
    }


    static class b_2 {
        public ImageHeaderParser.ImageType a(InputStream is) throws IOException {
            // A new parser is made on each call and reads from the stream's current position.
            return new ImageHeaderParser(is).b();
        }
    }

    static class a_2 {
        public InputStream a(InputStream is, byte[] buffer) {
            return new RecyclableBufferedInputStream(is, buffer);
        }
    }
}
