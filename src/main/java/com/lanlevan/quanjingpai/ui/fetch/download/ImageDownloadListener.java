package com.lanlevan.quanjingpai.ui.fetch.download;

import android.graphics.Bitmap;

import com.nostra13.universalimageloader.core.assist.FailReason;

/**
 * Told how the download of a picture goes.
 */
public interface ImageDownloadListener {

    void onLoadProgress(String filePath, int progress);

    void onLoadComplete(String filePath, Bitmap loadedImage);

    void onLoadFailed(String filePath, FailReason failReason);
}
