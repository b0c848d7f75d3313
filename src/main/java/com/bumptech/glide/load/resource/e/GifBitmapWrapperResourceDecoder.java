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
public class GifBitmapWrapperResourceDecoder implements ResourceDecoder<ImageVideoWrapper, GifBitmapWrapper> {
    /**
     * Read limit for the mark taken before header sniffing. The reset below relies on the
     * parser staying within this many bytes.
     */
    static final int MARK_LIMIT = 2048;
    private static final ImageTypeParser DEFAULT_PARSER = new ImageTypeParser();
    private static final BufferedStreamFactory DEFAULT_STREAM_FACTORY = new BufferedStreamFactory();
    private final ResourceDecoder<ImageVideoWrapper, Bitmap> bitmapDecoder;
    private final ResourceDecoder<InputStream, GifDrawable> gifDecoder;
    private final BitmapPool bitmapPool;
    private final ImageTypeParser parser;
    private final BufferedStreamFactory streamFactory;
    private String id;


    public GifBitmapWrapperResourceDecoder(ResourceDecoder<ImageVideoWrapper, Bitmap> bitmapDecoder, ResourceDecoder<InputStream,
            GifDrawable> gifDecoder, BitmapPool bitmapPool) {
        // The shared static parser and stream factory hold no fields, so every instance can
        // use the same ones.
        this(bitmapDecoder, gifDecoder, bitmapPool, DEFAULT_PARSER, DEFAULT_STREAM_FACTORY);
    }

    GifBitmapWrapperResourceDecoder(ResourceDecoder<ImageVideoWrapper, Bitmap> bitmapDecoder, ResourceDecoder<InputStream,
            GifDrawable> gifDecoder, BitmapPool bitmapPool, ImageTypeParser parser,
                            BufferedStreamFactory streamFactory) {
        this.bitmapDecoder = bitmapDecoder;
        this.gifDecoder = gifDecoder;
        this.bitmapPool = bitmapPool;
        this.parser = parser;
        this.streamFactory = streamFactory;
    }

    @Override
    public Resource<GifBitmapWrapper> decode(ImageVideoWrapper source, int width, int height) throws IOException {
        // The borrowed buffer backs the buffered stream built during decoding. The finally block
        // always returns it to the pool, even when decoding throws.
        final ByteArrayPool pool = ByteArrayPool.get();
        byte[] tempBytes = pool.getBytes();
        GifBitmapWrapper result;
        try {
            result = decode(source, width, height, tempBytes);
        } finally {
            pool.releaseBytes(tempBytes);
        }
        // A null inner result means no decoder produced anything. It is passed on as null rather
        // than wrapped.
        return result != null ? new GifBitmapWrapperResource(result) : null;
    }

    private GifBitmapWrapper decode(ImageVideoWrapper source, int width, int height, byte[] bytes) throws IOException {
        GifBitmapWrapper result;
        // Without a stream there is nothing to sniff, so only the bitmap decoder is tried, with
        // the original source.
        if (source.getStream() != null) {
            result = decodeStream(source, width, height, bytes);
        } else {
            result = decodeBitmapWrapper(source, width, height);
        }
        return result;
    }

    private GifBitmapWrapper decodeStream(ImageVideoWrapper source, int width, int height, byte[] bytes) throws IOException {
        // Mark and reset so that the header can be read before the stream is decoded.
        final InputStream bis = streamFactory.build(source.getStream(), bytes);
        bis.mark(MARK_LIMIT);
        final ImageHeaderParser.ImageType type = parser.parse(bis);
        bis.reset();

        GifBitmapWrapper result = null;
        if (type == ImageHeaderParser.ImageType.GIF) {
            result = decodeGifWrapper(bis, width, height);
        }
        
        // Decoding the gif failed or the input stream is of a different type.
        if (result == null) {
            // The buffered stream is passed instead of source.getStream(), because bytes already pulled
            // into the buffer are only reachable through it. source.getFileDescriptor() is carried over unchanged.
            final ImageVideoWrapper forBitmapDecoder = new ImageVideoWrapper(bis, source.getFileDescriptor());
            result = decodeBitmapWrapper(forBitmapDecoder, width, height);
        }

        return result;
    }

    private GifBitmapWrapper decodeGifWrapper(InputStream is, int width, int height) throws IOException {
        final GifBitmapWrapper result;
        // Decoding the gif may fail even if the type matches.
        final Resource<GifDrawable> decoded = gifDecoder.decode(is, width, height);
        if (decoded != null) {
            // Decoding may fail entirely, or only decode a single frame.
            final GifDrawable gifDrawable = decoded.get();
            // On every path here exactly one of the two resources is non-null. The GIF resource is
            // kept only when gifDrawable.getFrameCount() exceeds 1. Otherwise gifDrawable.getFirstFrame() is wrapped as a
            // bitmap resource with the bitmap pool.
            if (gifDrawable.getFrameCount() > 1) {
                result = new GifBitmapWrapper(null /*bitmapResource*/, decoded);
            } else {
                // Decoding only a single frame means that we can encode a single bitmap
                // instead of an entire gif.
                final BitmapResource bitmapResource = new BitmapResource(gifDrawable.getFirstFrame(), bitmapPool);
                result = new GifBitmapWrapper(bitmapResource, null /*gifResource*/);
            }
        } else {
            result = null;
        }
        return result;
    }

    private GifBitmapWrapper decodeBitmapWrapper(ImageVideoWrapper source, int width, int height) throws IOException {
        // Try and decode it as a bitmap.
        final Resource<Bitmap> bitmapResource = bitmapDecoder.decode(source, width, height);
        return bitmapResource != null ? new GifBitmapWrapper(bitmapResource, null) : null;
    }

    @Override
    public String getId() {
        if (id == null) {
            // Computed once and then cached: the gif decoder's id followed by the bitmap decoder's
            // id. Swapping the order changes the returned id.
            id = gifDecoder.getId() + bitmapDecoder.getId();
        }
        return id;
    }


    static class ImageTypeParser {
        public ImageHeaderParser.ImageType parse(InputStream is) throws IOException {
            // A new parser is made on each call and reads from the stream's current position.
            return new ImageHeaderParser(is).getType();
        }
    }

    static class BufferedStreamFactory {
        public InputStream build(InputStream is, byte[] buffer) {
            return new RecyclableBufferedInputStream(is, buffer);
        }
    }
}
