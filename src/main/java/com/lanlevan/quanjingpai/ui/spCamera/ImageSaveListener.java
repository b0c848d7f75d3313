/*
 * When the image loader has an image, writes its bitmap as a JPEG at quality 100 to the local file
 * LocalFiles derives from the image URL. A failed write or a failed load is only logged, so no
 * caller hears of it.
 */
package com.lanlevan.quanjingpai.ui.spCamera;

import android.graphics.Bitmap;
import android.view.View;

import com.lanlevan.quanjingpai.libs.LocalFiles;
import com.lanlevan.module.libs.LogUtil;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Saves a loaded image as JPEG at the local path of its URL.
 */
class ImageSaveListener extends SimpleImageLoadingListener {
    private static final String TAG = "ImageSaveListener";
    private final SaveBitmapService service;

    ImageSaveListener(SaveBitmapService service) {
        this.service = service;
    }

    @Override
    public void onLoadingComplete(String imageUri, View view, Bitmap bitmap) {
        // The try-with-resources closes the stream even when compress throws; a path that cannot
        // be opened raises FileNotFoundException, an IOException, and lands in the same catch.
        try (FileOutputStream out = new FileOutputStream(LocalFiles.getLocalPathForUrl(imageUri))) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        } catch (IOException e) {
            LogUtil.e(TAG, e);
        }
    }

    @Override
    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
        LogUtil.w(TAG, "not loaded: " + imageUri);
    }
}
