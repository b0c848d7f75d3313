/*
 * Queues camera files for HTTP download and fetches them one at a time on a background thread.
 * Tasks live in a static map keyed by file name, and each carries a state: -2 queued, 0
 * downloading, 1 done, -1 failed. add, retry, cancel and delete change the map and then call
 * startNext, which starts a DownloadTask for the first queued or retryable task. The worker calls
 * startNext again through finish when it ends. Progress and the all-finished signal go to the
 * static handler as messages. notifyTaskChanged saves a task in state 1 to the import database and
 * informs listeners.
 */
package com.lanlevan.quanjingpai.ui.fetch;

import android.os.Handler;
import android.os.Message;

import com.lanlevan.quanjingpai.application.AppHolder;
import com.lanlevan.quanjingpai.application.db.camera.DBFileListHelper;
import com.lanlevan.quanjingpai.application.db.camera.DBImportHelper;
import com.lanlevan.quanjingpai.application.db.camera.DBImportHelper.DataImport;
import com.lanlevan.quanjingpai.application.db.core.DBOperationParam;
import com.lanlevan.quanjingpai.libs.LocalFiles;
import com.lanlevan.module.libs.LogUtil;
import com.lanlevan.sp.m.entity.SPFile;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

public class DownloadManager {


    private static final String TAG = DownloadManager.class.getSimpleName();
    /**
     * A MSG_PROGRESS message carries the task in obj for a state or progress change. A
     * MSG_ALL_FINISHED message has no payload and is sent when startNext finds nothing left to
     * run.
     */
    private static final int MSG_PROGRESS = 1;
    private static final int MSG_ALL_FINISHED = 2;
    private static DBImportHelper importHelper;
    /**
     * Shared by all callers and the static notify methods. Each file name maps to at most one
     * task, so adding a file whose name is already queued replaces that entry.
     */
    private static ConcurrentHashMap<String, DBImportHelper.DataImport> tasks;
    private static Handler handler;

    private DownloadTask worker;
    // true while no download thread is active, so the next task may start
    private volatile boolean running = true;
    /**
     * Set true by startNext only when no task is queued, retryable or running. It is set false
     * when a task in another state stops the scan.
     */
    private boolean finished = false;
    private static DownloadManager instance;
    private DBFileListHelper fileListHelper;
    private static List<DownloadListener> listeners;

    /**
     * getInstance builds the singleton at most once, so the static map and listener list are
     * created on first access.
     */
    private DownloadManager() {
        tasks = new ConcurrentHashMap();
        listeners = new ArrayList();
        fileListHelper = AppHolder.getInstance().getFileListHelper();
        importHelper = AppHolder.getInstance().getImportHelper();
    }

    public static synchronized DownloadManager getInstance() {
        if (instance == null) {
            instance = new DownloadManager();
        }
        return instance;
    }

    public void addListener(DownloadListener listener) {
        listeners.add(listener);
    }

    public void removeListener(DownloadListener listener) {
        listeners.remove(listener);
    }

    /**
     * Returns a copy, so callers and startNext can iterate without seeing later adds or removes.
     * The order follows the map's hash order, not the order tasks were added.
     */
    public List<DataImport> getTasks() {
        List<DataImport> snapshot = new ArrayList();
        snapshot.addAll(tasks.values());
        return snapshot;
    }

    /**
     * A task in state 1 is stored in the import database under its MAC address and removed from
     * the queue before listeners hear of it. Listeners therefore see a finished task that is no
     * longer in getTasks.
     */
    static void notifyTaskChanged(DataImport task) {
        if (task.getImportState() == 1) {
            importHelper.save(task, task.getMacAddress());
            tasks.remove(task.getFile().getName());
        }
        for (DownloadListener l : listeners) {
            l.onTaskChanged(task);
        }
    }

    static void notifyFinished() {
        for (DownloadListener l : listeners) {
            l.onAllFinished();
        }
    }

    private void notifyTaskAdded(DataImport task) {
        for (DownloadListener l : listeners) {
            l.onTaskAdded(task);
        }
    }

    private void notifyTaskDeleted(DataImport task) {
        for (DownloadListener l : listeners) {
            l.onTaskDeleted(task);
        }
    }

    /**
     * Synchronized so that two threads cannot both start a worker. It returns at once while a
     * worker is active.
     */
    private synchronized void startNext() {
        if (!this.running) {
            return;
        }
        for (DataImport task : getTasks()) {
            LogUtil.d(TAG, "下一个...");
            // Example with snapshot states [1, -1 with no retry left, -2]: the done task is
            // skipped, the failed one is passed over, and the third starts. A task in state 0
            // stops the scan instead, because a download is still in progress.
            if (task.getImportState() == -2) {
                this.worker = new DownloadTask(task);
                this.worker.start();
                this.running = false;
                LogUtil.d(TAG, "开始下载下一个....");
                return;
            }else if (task.getImportState() == -1) {
                if (task.canRetry()) {
                    this.worker = new DownloadTask(task);
                    this.worker.start();
                    this.running = false;
                    LogUtil.d(TAG, "失败数据开始重试下载下一个....");
                    return;
                }
            } else if (task.getImportState() == 1) {//下载完成,判断下一个
                continue;
            } else {
                this.finished = false;//下载中等
                return;
            }
        }
        // Reached only when the queue is empty or every task is done or failed with no retry left.
        // The handler is then told that everything has finished.
        this.finished = true;
        if (this.finished) {
            Message msg = Message.obtain(handler);
            msg.what = MSG_ALL_FINISHED;
            handler.sendMessage(msg);
        }
    }

    /**
     * Empties the queue and interrupts any worker, which notices after its next read and deletes
     * its partial file. running is reset here so the next add can start at once.
     */
    public void cancelAll() {
        LogUtil.d(TAG, "停止下载任务...");
        tasks.clear();
        if (this.worker != null) {
            this.worker.interrupt();
            this.running = true;
        }
    }

    /**
     * Marks the queued entry failed and tells listeners. It stops the worker only when the worker
     * holds that same queued object, compared by reference, and then lets startNext choose the
     * next task. The lookup is by file name, so the file must still be in the queue.
     */
    public void cancel(DataImport task) {
        tasks.get(task.getFile().getName()).setImportState(-1);
        notifyTaskChanged(task);
        if (this.worker != null && this.worker.task == tasks.get(task.getFile().getName())) {
            this.worker.interrupt();
            this.running = true;
        }
        LogUtil.d(TAG, "取消下载....");
        startNext();
    }

    /**
     * The retry mark goes on both the caller's object and the queued one, since they can be
     * different objects. The queued entry returns to -2, so startNext treats it as a fresh queued
     * task. A file no longer in the queue is only logged.
     */
    public void retry(DataImport task) {
        task.markRetry();
        DataImport queued = tasks.get(task.getFile().getName());
        if (queued != null) {
            queued.setImportState(-2);
            queued.markRetry();
            notifyTaskChanged(task);
            LogUtil.d(TAG, "重新下载....");
            startNext();
            return;
        }
        LogUtil.e(TAG, "重试失败,没有数据...");
    }

    /**
     * Removes the task and tells listeners without interrupting the worker. startNext then returns
     * at once if a worker is still running.
     */
    public void delete(DataImport task) {
        if (tasks.containsKey(task.getFile().getName())) {
            tasks.remove(task.getFile().getName());
            notifyTaskDeleted(task);
            LogUtil.d(TAG, "删除....");
            startNext();
            return;
        }
        LogUtil.d(TAG, "没有包含此键值的数据....");
    }

    /**
     * A new DataImport in state -2 is queued instead of the caller's object, so later state
     * changes happen on the queued copy. cancel and retry find that copy by file name.
     */
    public void add(DataImport task) {
        DataImport newTask = new DataImport(task.getMacAddress(), -2, task.getFile());
        tasks.put(task.getFile().getName(), newTask);
        notifyTaskAdded(newTask);
        LogUtil.d(TAG, "添加..state" + newTask.getImportState());
        startNext();
    }

    /**
     * Each add calls startNext, but only the first can start a worker. Later calls return early
     * while it runs.
     */
    public void addAll(List<DataImport> tasks) {
        for (DataImport task : tasks) {
            add(task);
        }
    }

    /**
     * True when the file is still queued or already listed in the file-list database.
     */
    public boolean isDownloaded(DataImport task) {
        boolean isIn;
        if (isInQueue(task) || isInDb(task)) {
            isIn = true;
        } else {
            isIn = false;
        }
        LogUtil.d(TAG, "是否下载过  :" + isIn);
        return isIn;
    }

    public boolean isInDb(DataImport task) {
        boolean isIn;
        // A database match needs both the file name and the same MAC address.
        if (fileListHelper.query(new DBOperationParam().put("name", task.getFile().getName()).and().put("mac", task.getMacAddress())).isEmpty()) {
            isIn = false;
        } else {
            isIn = true;
        }
        LogUtil.d(TAG, "isInDB-->" + isIn);
        return isIn;
    }

    public boolean isInQueue(DataImport task) {
        boolean containsKey = tasks.containsKey(task.getFile().getName());
        LogUtil.d(TAG, "isInQuery-->" + containsKey);
        return containsKey;
    }

    /**
     * Worker thread for one task. It downloads the file and then its thumbnail, and resumes the
     * queue through finish. cancel and cancelAll interrupt it.
     */
    private class DownloadTask extends Thread {
        public File thumbFile;
        public HttpURLConnection connection;
        public DataImport task;
        public File videoFile;

        public DownloadTask(DataImport task) {
            this.task = task;
        }

        /**
         * Runs on the worker thread. It closes the connection, sets the thread's interrupt flag,
         * marks the manager idle and calls startNext, which is synchronized against calls from
         * other threads.
         */
        void finish() {
            if (this.connection != null) {
                this.connection.disconnect();
            }
            interrupt();
            DownloadManager.this.running = true;
            LogUtil.d(DownloadManager.TAG, "准备下载下一个....");
            DownloadManager.this.startNext();
        }

        @Override
        public void run() {
            try {
                if (this.connection != null) {
                    this.connection.disconnect();
                    this.connection = null;
                }
                // The connect timeout is 10 s and the read timeout 20 s. A timeout throws, and the
                // task ends as failed.
                this.connection = (HttpURLConnection) new URL(this.task.getFile().getHttpFpath()).openConnection();
                this.connection.setConnectTimeout(10000);
                this.connection.setReadTimeout(20000);
                InputStream is = this.connection.getInputStream();
                // The size used for the percentage is chosen in order: a positive Content-Length
                // wins, otherwise a positive size already stored on the file is kept, and as a
                // last resort the bytes available right now are used.
                int cl = this.connection.getContentLength();
                if (cl > 0) {
                    this.task.getFile().setSize(String.valueOf(cl));
                }else if(this.task.getFile().getSize() != null && Long.parseLong(this.task.getFile().getSize()) > 0){
                    // keep the size already known
                } else {
                    this.task.getFile().setSize(String.valueOf(is.available()));
                }

                byte[] buf = new byte[102400];

                int total = 0;
                // Any earlier copy at the target path is deleted, so the download starts from an
                // empty file.
                this.videoFile = new File(LocalFiles.getFilePath(this.task.getMacAddress(), this.task.getFile().getName()));
                if (this.videoFile.exists()) {
                    this.videoFile.delete();
                }
                this.videoFile.createNewFile();
                BufferedOutputStream bos = null;
                long mLastNotify = 0;
                int lastProgress = 0;
                bos = new BufferedOutputStream(new FileOutputStream(this.videoFile));
                while (true) {
                    int len = is.read(buf);
                    if (len == -1) {
                        break;
                    }
                    // cancel and cancelAll interrupt the thread and move the queue on themselves
                    if (isInterrupted()) {
                        // The check follows each read, so a blocked read delays the exit until
                        // data arrives or the read times out. The partial file is removed and
                        // finish is not called.
                        bos.close();
                        is.close();
                        this.videoFile.delete();
                        return;
                    }
                    total += len;
                    bos.write(buf, 0, len);
                    // Example: a size of 1,000,000 with 250,000 bytes written gives 25.
                    int progress = (int) ((((double) total) / Double.parseDouble(this.task.getFile().getSize())) * 100.0d);
                    // A message goes out only when progress is more than one point above
                    // lastProgress and over a second has passed. lastProgress grows by one per
                    // message rather than jumping to progress, so a fast download sends about one
                    // message per second.
                    if (progress - 1 > lastProgress && System.currentTimeMillis() - mLastNotify > 1000) {
                        lastProgress++;
                        this.task.setImportState(0);
                        this.task.setProgress(progress);
                        Message msg = Message.obtain(DownloadManager.handler);
                        msg.what = MSG_PROGRESS;
                        msg.obj = this.task;
                        DownloadManager.handler.sendMessage(msg);
                        LogUtil.d(DownloadManager.TAG, " downLoad app progress " + progress + "%");
                        mLastNotify = System.currentTimeMillis();
                    }
                }
                bos.flush();
                bos.close();
                buf.clone();
                is.close();
                // State 1 reaches the handler before post-processing and the thumbnail, so the
                // file counts as done even if the thumbnail later fails.
                this.task.setImportState(1);
                this.task.setProgress(100);
                Message msg = Message.obtain(DownloadManager.handler);
                msg.what = MSG_PROGRESS;
                msg.obj = this.task;
                DownloadManager.handler.sendMessage(msg);
                LogUtil.d(DownloadManager.TAG, "文件下载完成....");
                LocalFiles.processDownloadedFile(this.videoFile);
                // On success, the finally block of downloadThumb is what calls finish and moves
                // the queue on.
                downloadThumb();
                return;
            }catch (Exception e) {
                e.printStackTrace();
                this.task.setImportState(-1);
                Message msg = Message.obtain(DownloadManager.handler);
                msg.what = MSG_PROGRESS;
                msg.obj = this.task;
                DownloadManager.handler.sendMessage(msg);
                if (this.videoFile != null) {
                    this.videoFile.delete();
                }
                LogUtil.d(DownloadManager.TAG, "文件下载失败...." + e.getMessage());
                finish();
            }
        }

        /**
         * Thumbnail failures do not change the task state, and a partial thumbnail is deleted.
         * finally always calls finish, so the queue moves on either way.
         */
        private void downloadThumb() {
            String fileName;
            try {
                LogUtil.d(DownloadManager.TAG, "开始下载缩略图。。。");
                if (this.connection != null) {
                    this.connection.disconnect();
                    this.connection = null;
                }
                this.connection = (HttpURLConnection) new URL(this.task.getFile().getThumbUrl()).openConnection();
                this.connection.setConnectTimeout(10000);
                this.connection.setReadTimeout(20000);
                InputStream is = this.connection.getInputStream();
                byte[] buffer = new byte[102400];
                fileName = this.task.getFile().getName();
                this.thumbFile = new File(LocalFiles.getThumbPath(this.task.getMacAddress(), fileName));
                if (this.thumbFile.exists()) {
                    this.thumbFile.delete();
                }
                this.thumbFile.createNewFile();
                BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(this.thumbFile));
                LogUtil.d(DownloadManager.TAG, "缩略图文件初始化完成....");
                while (true) {
                    int read = is.read(buffer);
                    if (read != -1) {
                        bos.write(buffer, 0, read);
                    } else {
                        bos.flush();
                        bos.close();
                        buffer.clone();
                        is.close();
                        LogUtil.d(DownloadManager.TAG, "缩略图下载完成....");
                        return;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                LogUtil.d(DownloadManager.TAG, "缩略图下载失败..." + e.getMessage());
                if (this.thumbFile != null) {
                    this.thumbFile.delete();
                    return;
                }
                return;
            } finally {
                finish();
            }

        }
    }

    static {
        // The handler is created when the class loads, so it exists before any worker posts a
        // message.
        handler = new DownloadHandler();
    }

    /**
     * A cloud-side file whose getters return the stored fields directly. The screen nail is also
     * served from the thumbnail URL.
     */
    public static class CloudFile extends SPFile.File {

        private static final long serialVersionUID = 1L;


        @Override
        public String getHttpFpath() {
            return httpFpath;
        }

        @Override
        public String getThumbUrl() {
            return thumbUrl;
        }

        @Override
        public String getScreenNail() {
            return thumbUrl;
        }


    }
}
