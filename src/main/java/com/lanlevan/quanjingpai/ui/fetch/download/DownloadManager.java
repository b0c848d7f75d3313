/*
 * Keeps one app-wide bridge between the shared camera download queue and the older album and
 * player screens. The constructor registers the bridge as that queue's listener, and each queue
 * event is fanned out to every registered screen listener and to the single download callback. A
 * task's import state picks the callback call: 0 sends progress, 1 completion and -1 failure.
 * States 1 and -1, and every add, delete or all-finished event, resend the unfinished list.
 * Enqueueing and stopping also report start and pause to the callback themselves, since the queue
 * gives no such event.
 */
package com.lanlevan.quanjingpai.ui.fetch.download;

import com.lanlevan.quanjingpai.application.db.camera.DBImportHelper.DataImport;
import com.lanlevan.quanjingpai.ui.fetch.download.core.DownloadCallback;
import com.lanlevan.quanjingpai.ui.fetch.download.core.DownloadFailReason;
import com.lanlevan.quanjingpai.ui.fetch.download.core.DownloadListener;
import com.lanlevan.quanjingpai.ui.fetch.download.core.dataControl.DownloadTask;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The camera download queue as the older album and player screens use it: the queue of
 * {@link com.lanlevan.quanjingpai.ui.fetch.DownloadManager}, its reports passed on to the screens'
 * listeners and to one caller's callback.
 */
public class DownloadManager implements com.lanlevan.quanjingpai.ui.fetch.DownloadListener {

    /**
     * Created lazily by getInstance, so the queue registration in the constructor happens once per
     * process.
     */
    private static DownloadManager instance;
    private final com.lanlevan.quanjingpai.ui.fetch.DownloadManager queue = com.lanlevan.quanjingpai.ui.fetch.DownloadManager.getInstance();
    /**
     * Copy-on-write, so a listener can add or remove listeners while an event is being dispatched
     * without disturbing that pass.
     */
    private final List<com.lanlevan.quanjingpai.ui.fetch.download.DownloadListener> listeners = new CopyOnWriteArrayList<>();
    /**
     * Only one callback at a time; setting a new one, directly or through setDownloadListener,
     * replaces the old one.
     */
    private DownloadCallback callback;

    private DownloadManager() {
        queue.addListener(this);
    }

    public static synchronized DownloadManager getInstance() {
        if (instance == null) {
            instance = new DownloadManager();
        }
        return instance;
    }

    public void addListener(com.lanlevan.quanjingpai.ui.fetch.download.DownloadListener listener) {
        listeners.add(listener);
    }

    public void removeListener(com.lanlevan.quanjingpai.ui.fetch.download.DownloadListener listener) {
        listeners.remove(listener);
    }

    /**
     * The callback that follows the downloads enqueued from now on.
     */
    public void setDownloadCallback(DownloadCallback callback) {
        this.callback = callback;
    }

    /**
     * Adapts the older listener shape to DownloadCallback (pause goes to onStop, failure to
     * onFail) and installs it as the current callback, replacing any earlier one.
     */
    public void setDownloadListener(final DownloadListener listener) {
        setDownloadCallback(new DownloadCallback() {
            @Override
            public void onStart(DownloadTask task) {
                listener.onStart(task);
            }

            @Override
            public void onProgress(DownloadTask task, int progress) {
                listener.onProgress(task, progress);
            }

            @Override
            public void onPause(DownloadTask task) {
                listener.onStop(task);
            }

            @Override
            public void onFailure(DownloadTask task, DownloadFailReason reason) {
                listener.onFail(task, reason);
            }

            @Override
            public void onComplete(DownloadTask task) {
                listener.onComplete(task);
            }
        });
    }

    /**
     * Whether the file is queued or in the app already.
     */
    public boolean isDownloaded(DataImport dataImport) {
        return queue.isDownloaded(dataImport);
    }

    /**
     * onStart fires before the task reaches the queue, so the callback hears the start before any
     * progress the queue reports for it.
     */
    public void enqueue(DataImport dataImport) {
        if (callback != null) {
            callback.onStart(new DownloadTask(dataImport));
        }
        queue.add(dataImport);
    }

    public void startDownload(List<DataImport> imports) {
        for (DataImport dataImport : imports) {
            enqueue(dataImport);
        }
    }

    /**
     * A task that is not in the queue is left alone, so cancelling it twice does nothing.
     */
    public void cancel(DataImport dataImport) {
        if (queue.isInQueue(dataImport)) {
            queue.cancel(dataImport);
        }
    }

    /**
     * onPause is sent even when cancel found nothing to cancel.
     */
    public void stopDownload(DataImport dataImport) {
        cancel(dataImport);
        if (callback != null) {
            callback.onPause(new DownloadTask(dataImport));
        }
    }

    /**
     * Sends no pause to the callback, unlike stopDownload.
     */
    public void stopAll() {
        queue.cancelAll();
    }

    public List<DataImport> getTasks() {
        return queue.getTasks();
    }

    /**
     * Listeners hear every state change, and running tasks (state 0) also get showImportProgress.
     * A new DownloadTask wraps the import on each event, so callbacks should not compare tasks by
     * identity.
     */
    @Override
    public void onTaskChanged(DataImport task) {
        for (com.lanlevan.quanjingpai.ui.fetch.download.DownloadListener l : listeners) {
            l.onImportStateChanged(task);
            if (task.getImportState() == 0) {
                l.showImportProgress(task);
            }
        }
        if (callback != null) {
            DownloadTask downloadTask = new DownloadTask(task);
            if (task.getImportState() == 0) {
                callback.onProgress(downloadTask, task.getProgress());
            } else if (task.getImportState() == 1) {
                callback.onComplete(downloadTask);
            } else if (task.getImportState() == -1) {
                callback.onFailure(downloadTask, new DownloadFailReason(DownloadFailReason.FailType.IO_ERROR, null));
            }
        }
        // A finished or failed task leaves the unfinished list, so screens get the shorter list
        // right away.
        if (task.getImportState() == 1 || task.getImportState() == -1) {
            onListChanged();
        }
    }

    @Override
    public void onAllFinished() {
        onListChanged();
    }

    @Override
    public void onTaskAdded(DataImport task) {
        onListChanged();
    }

    @Override
    public void onTaskDeleted(DataImport task) {
        onListChanged();
    }

    /**
     * Reads the list once and gives the same list to every listener; when it is empty, each
     * listener also gets onLoadEmpty after onImportListChanged.
     */
    private void onListChanged() {
        List<DataImport> tasks = queue.getTasks();
        for (com.lanlevan.quanjingpai.ui.fetch.download.DownloadListener l : listeners) {
            l.onImportListChanged(tasks);
            if (tasks.isEmpty()) {
                l.onLoadEmpty();
            }
        }
    }
}
