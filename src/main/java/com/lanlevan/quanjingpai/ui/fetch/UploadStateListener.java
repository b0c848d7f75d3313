package com.lanlevan.quanjingpai.ui.fetch;

/**
 * Told when {@link UploadService} changes the state of a queued upload (3 waiting, 2 uploading,
 * 1 failed, 0 done).
 */
public interface UploadStateListener {

    void onUploadStateChanged(long uploadId, int state);
}
