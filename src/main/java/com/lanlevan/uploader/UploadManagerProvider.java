/*
 * Static entry point that keeps a weak reference to a context and hands out the upload manager
 * singleton. init must run first, because every other path reads appContext, which is null before
 * it. Calling init creates the manager early, which resets interrupted rows and restarts the
 * queue. getUploader also sets the concurrency limit each time it is called.
 */
package com.lanlevan.uploader;

import android.content.Context;

import com.lanlevan.module.net.player.FileInfo;

import java.lang.ref.WeakReference;

public class UploadManagerProvider {

    private static UploadManagerProvider instance;
    private static WeakReference<Context> appContext;
    private BaseUploader uploader;
    /**
     * Applied to the manager by getUploader, so isBusy checks made before the first getUploader
     * call use BaseUploader's existing limit.
     */
    private static final int MAX_UPLOAD_COUNT = 5;

    public static void init(Context context) {
        appContext = new WeakReference<>(context);
        // Creating the manager here runs its constructor, which resumes waiting rows before any
        // screen asks for the uploader.
        UploadManagerImpl.getInstance(appContext.get());
    }

    public static UploadManagerProvider getInstance() {
        // Checked again inside the lock so two threads racing here create only one provider.
        if (instance == null) {
            synchronized (UploadManagerProvider.class) {
                if (instance == null) {
                    instance = new UploadManagerProvider();
                }
            }
        }
        return instance;
    }

    @SuppressWarnings("unused")
    private UploadManagerProvider(){

    }

    public BaseUploader getUploader() {
        if (uploader == null) {
            uploader = UploadManagerImpl.getInstance(appContext.get());
        }
        // Set on every call, so this value overrides any limit set elsewhere on the shared
        // manager.
        uploader.setMaxConcurrent(MAX_UPLOAD_COUNT);
        return uploader;
    }

    public boolean isUploaded(FileInfo fileInfo) {
        // Fetches the manager without setting the concurrency limit.
        if (uploader == null) {
            uploader = UploadManagerImpl.getInstance(appContext.get());
        }
        return uploader.isUploaded(fileInfo);
    }


    public long getUploadId(FileInfo fileInfo) {
        if (uploader == null) {
            uploader = UploadManagerImpl.getInstance(appContext.get());
        }
        return uploader.getUploadId(fileInfo);
    }
}
