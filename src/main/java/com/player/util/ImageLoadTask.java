/*
 * Wraps one Universal Image Loader request and hands its outcome to the listener given at
 * construction. setUrl must come before load, because load reads the url field as it stands then.
 */
package com.player.util;

import android.graphics.Bitmap;
import android.view.View;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

/**
 * Loads one image URL with Universal Image Loader and reports it to the listener.
 */
public class ImageLoadTask {

    private final ImageLoadListener listener;
    private String url;

    public ImageLoadTask(ImageLoadListener listener) {
        this.listener = listener;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void load() {
        // Each call starts a separate request, so calling it twice reports to the listener twice.
        // The loader's onLoadingFailed arrives at the listener as onLoadingError.
        ImageLoader.getInstance().loadImage(url, new SimpleImageLoadingListener() {
            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                listener.onLoadingComplete(imageUri, view, loadedImage);
            }

            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                listener.onLoadingError(imageUri, view, failReason);
            }
        });
    }
}
