/*
 * URLs are queued with addUrl, and start loads them one at a time. Each next request is made only
 * from the previous one's completion or failure callback. So the listener hears results in list
 * order, and one failure does not stop the rest of the chain.
 */
package com.player.util;

import android.graphics.Bitmap;
import android.view.View;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Loads a list of image URLs one after another with Universal Image Loader and reports each to
 * the listener, in order.
 */
public class SequentialImageLoader {

    private final ImageLoadListener listener;
    private final List<String> urls = new ArrayList<>();

    public SequentialImageLoader(ImageLoadListener listener) {
        this.listener = listener;
    }

    public void addUrl(String url) {
        urls.add(url);
    }

    public void start() {
        next(0);
    }

    /**
     * The chain ends once index passes the last URL, so start on an empty list reports nothing. A
     * URL added while the chain runs is still loaded if it is added before the index reaches it.
     */
    private void next(final int index) {
        if (index >= urls.size()) return;
        ImageLoader.getInstance().loadImage(urls.get(index), new SimpleImageLoadingListener() {
            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                listener.onLoadingComplete(imageUri, view, loadedImage);
                next(index + 1);
            }

            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                listener.onLoadingError(imageUri, view, failReason);
                next(index + 1);
            }
        });
    }
}
