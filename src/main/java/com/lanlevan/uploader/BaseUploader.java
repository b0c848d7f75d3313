/*
 * Shared base for upload managers built on the Qiniu UploadManager. Subclasses supply the client
 * configuration through createConfig() and implement the task operations. This class lazily builds
 * one client per instance and fans upload events out to registered listeners. Each of notifyError,
 * notifyCompleted and notifyUploading first writes a fixed state code into the FileInfo (3, 8 or
 * 2) and then calls the matching callback on every listener, so listeners already see the new
 * state.
 */
package com.lanlevan.uploader;

import android.content.Context;

import com.lanlevan.module.net.player.FileInfo;
import com.qiniu.android.storage.Configuration;
import com.qiniu.android.storage.UploadManager;

import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public abstract class BaseUploader {

    private static final String TAG = BaseUploader.class.getSimpleName();
    /**
     * Listeners are held in a HashSet, so adding the same one twice keeps a single entry, and
     * callbacks run in no fixed order.
     */
    private Set<UploadListener> listeners = new HashSet<UploadListener>();
    // 最大并发数
    private int maxConcurrent = 5;
    private UploadManager client; // 七牛 sdk 客户端

    /**
     * createConfig() is called only while client is still null, and the cached client is returned
     * after that; the null check is repeated inside the lock so two threads that both saw null do
     * not each build a client.
     */
    protected UploadManager getClient() {
        // 单例
        if (client == null) {
            synchronized (UploadManager.class) {
                if (client == null) {
                    client = new UploadManager(createConfig());
                }
            }
        }
        return client;
    }

    public int getMaxConcurrent() {
        return maxConcurrent;
    }

    /**
     * Stores any value without a bound check and returns this so calls can be chained.
     */
    public BaseUploader setMaxConcurrent(int maxConcurrent) {
        this.maxConcurrent = maxConcurrent;
        return this;
    }



    /**
     * 清理掉所有监听
     */
    public void clear() {
        listeners.clear();
    }


    public BaseUploader addListener(UploadListener listener) {
        listeners.add(listener);
        return this;
    }

    /**
     * Removes the entry identical to the argument (==, not equals); a null argument or an empty
     * set leaves the set unchanged.
     */
    public BaseUploader removeListener(UploadListener listener) {
        if (listener != null && !listeners.isEmpty()) {
            for (Iterator<UploadListener> it = listeners.iterator(); it.hasNext(); ) {
                if (it.next() == listener) {
                    it.remove();
                    break;
                }
            }
        }
        return this;
    }

    /**
     * Tells the listeners that the task list changed.
     */
    protected BaseUploader notifyTaskListChanged() {
        // A listener that adds or removes listeners from inside its callback changes the set
        // during this loop, and the HashSet iterator then throws ConcurrentModificationException.
        for (UploadListener listener : listeners) {
            listener.onTaskListChanged();
        }
        return this;
    }

    /**
     * 错误通知
     */
    protected BaseUploader notifyError(FileInfo info, int errCode, String errMsg) {
        info.setFileState(3);
        for (UploadListener l : listeners) {
            l.onUploadError(info, errCode,errMsg);
        }
        return this;
    }

    /**
     * 完成通知
     */
    protected BaseUploader notifyCompleted(FileInfo info) {
        info.setFileState(8);
        for (UploadListener l : listeners) {
            l.onUploadCompleted(info);
        }
        return this;
    }

    /**
     * 状态改变通知
     */
    protected BaseUploader notifyUploading(FileInfo info) {
        info.setFileState(2);
        for (UploadListener l : listeners) {
            l.onStateChanged(info);
        }
        return this;
    }


    private Context context;

    protected BaseUploader setContext(Context con) {
        this.context = con;
        return this;
    }

    protected Context getContext() {
        return context;
    }

    public abstract Long startUpload(FileInfo fileInfo, int shareMedia, boolean startNow);

    public abstract void cancelTask(long recordId);

    public abstract void addTasks(List<FileInfo> tasks);

    public abstract boolean isUploaded(FileInfo info);

    public abstract long getUploadId(FileInfo info);

    public abstract List<FileInfo> getTaskList();

    public abstract void pauseTask(long	recordId);

    public abstract void resumeTask(long	recordId);

    // 由子类提供上传配置
    public abstract Configuration createConfig();


}
