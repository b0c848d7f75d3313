package com.lanlevan.quanjingpai.ui.fetch;

import com.lanlevan.quanjingpai.application.db.camera.DBFileListHelper.DataFileList;
import com.lanlevan.quanjingpai.application.db.upload.DBUploadHelper.DataUpload;
import com.umeng.socialize.bean.SHARE_MEDIA;

/**
 * Told by {@link com.lanlevan.quanjingpai.ui.fetch.upload.DTUploadManager} as its uploads go; a
 * screen overrides what it needs. Each report the manager makes also reaches the names the
 * screens use for it: a failure reaches onFailure and onUploadFailed, a finished upload onSuccess,
 * progress onUploadProgress, a share that is due onShareReady.
 */
public abstract class UploadListener {

    public void onStart() {
    }

    public void onUploadFailure(DataUpload upload, int code, String message) {
        onFailure(upload, code, message);
        onUploadFailed();
    }

    public void onFailure(DataUpload upload, int code, String message) {
    }

    public void onUploadFailed() {
    }

    public void onUploadComplete(DataFileList file) {
        onSuccess(file);
    }

    public void onSuccess(DataFileList file) {
    }

    public void onProgress(DataUpload upload) {
        onUploadProgress(upload);
    }

    public void onUploadProgress(DataUpload upload) {
    }

    /**
     * The file is in the cloud and is to be shared to the platform with the text.
     */
    public void onShare(SHARE_MEDIA media, DataFileList file, String shareContent) {
        onShareReady(media, file, shareContent);
    }

    public void onShareReady(SHARE_MEDIA media, DataFileList file, String shareContent) {
    }

    /**
     * The queue changed.
     */
    public void onDataChanged() {
    }
}
