/*
 * Downloads one task's URL into a temp file and moves it to the task's final path when done. start
 * queues a DownloadThread on the shared executor. The thread reads the body in 4096-byte chunks,
 * resumes with an HTTP Range request when a size is known, and retries up to maxRetry times when
 * breakpoint support is on. Progress is persisted through DownloadTaskStore. Events travel as
 * message codes to a Handler, which calls every registered listener on that Handler's thread.
 * stop, delete and completion clear downloadThread so a later start can begin anew.
 */
package com.lanlevan.downloadconvertmetadata.download.core;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.lanlevan.downloadconvertmetadata.download.core.dataControl.DownloadConfig;
import com.lanlevan.downloadconvertmetadata.download.core.dataControl.DownloadTask;
import com.lanlevan.downloadconvertmetadata.download.core.dataControl.DownloadTaskStore;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map.Entry;
import java.util.Set;
import java.util.concurrent.ThreadPoolExecutor;

/**
 * 单个文件下载器。
 *
 */
public class Downloader {

    private static String TAG = Downloader.class.getSimpleName();

    /** 是否记录日志 */
    public boolean logEnabled = true;

    /**
     * Null when idle; start creates a thread only when this is null, and stop, delete and the
     * thread's own exit paths reset it.
     */
    private DownloadThread downloadThread;
    /**
     * At most one listener per tag; DownloadManager uses the "public" and "private" tags.
     */
    private HashMap<String, DownloadListener> listeners;

    /**
     * Message codes for the handler's what field; each one maps to one notify method.
     */
    private int startMsg = 0;
    private int pauseMsg = 1;
    private int progressMsg = 2;
    private int failMsg = 3;
    private int completeMsg = 4;

    /**
     * When false, progress is never persisted, a pause resets the count to zero, and an IO error
     * fails at once without retrying.
     */
    private boolean supportBreakpoint = false;

    private ThreadPoolExecutor executor;
    /** 源文件大小 */
    private long fileSize = 0;
    /**
     * Bytes written to the temp file so far, which is also the resume offset and the Range start;
     * getTask and saveTask copy it into task.
     */
    private long downloadedSize = 0;

    private DownloadTask task;

    private DownloadTaskStore taskStore;

    /**
     * Attempts per run with breakpoint support; the thread's retryCount is also forced to this
     * value to end the loop.
     */
    private int maxRetry = 3;
    /**
     * DownloadManager reads this through isRunning. It is set true on start and false on stop,
     * delete, failure and completion.
     */
    private boolean running = false;
    private OnTaskFinished onTaskFinished;

    /**
     * first=true saves the task right away (when breakpoint support is on) for a newly added task;
     * reloaded tasks pass false.
     */
    public Downloader(Context context, DownloadTask task, ThreadPoolExecutor executor, boolean logEnabled, boolean first) {
        Log.i(TAG, "DownLoader :" + DownloadConfig.getUserID());
        this.supportBreakpoint = task.isSupportBreakpoint();
        this.executor = executor;
        this.logEnabled = logEnabled;
        this.fileSize = task.getFileSize();
        this.downloadedSize = task.getDownloadedSize();
        this.taskStore = new DownloadTaskStore(context);
        this.listeners = new HashMap();
        this.task = task;
        if (first) {
            saveTask();
        }
    }

    public String getTaskID() {
        return task.getTaskID();
    }

    /**
     * 开始下载。
     */
    public void start() {

        // Ignored when a thread already exists, so repeated start calls do not queue a second
        // download.
        if (downloadThread == null) {
            running = true;
            // The start event goes out before the thread is queued, so listeners hear onStart even
            // while the task still waits behind another download.
            handler.sendEmptyMessage(startMsg);
            downloadThread = new DownloadThread();
            // DownloadThread is used only as a Runnable here; the executor's worker runs it and it
            // is not started as its own Thread.
            executor.execute(downloadThread);
        }
    }

    /**
     * 停止下载。
     */
    public void stop() {

        // Reads the field once so the checks below act on one thread object even if the download
        // thread clears the field meanwhile.
        DownloadThread current = downloadThread;
        if (current != null) {
            running = false;
            // stopDownload flags the thread to leave its read loop and saves progress; a read
            // already in progress still writes its chunk.
            current.stopDownload();
            // If the thread is still queued this takes it out, so it never runs; for a running
            // thread remove has no effect and the flag does the work.
            executor.remove(current);
            downloadThread = null;
        }
    }

    /**
     * 设置下载监听器。
     *
     * @param tag      监听器标识
     * @param listener 监听器（null移除监听器）
     */
    public void setListener(String tag, DownloadListener listener) {
        // Passing null detaches the tag rather than storing a null value, so the notify loops
        // never meet a null listener.
        if (listener == null) {
            removeListener(tag);
        } else {
            this.listeners.put(tag, listener);
        }
    }

    /**
     * 根据标识移除监听器。
     *
     * @param tag 监听器标识
     */
    public void removeListener(String tag) {
        if (listeners.containsKey(tag)) {
            listeners.remove(tag);
        }
    }

    /**
     * 设置任务丢弃回调（任务删除或者下完）
     */
    public void setOnTaskFinished(OnTaskFinished onTaskFinished) {
        this.onTaskFinished = onTaskFinished;
    }

    /**
     * 删除任务。（暂停任务 + 删除文件）
     */
    public void delete() {

        // Unlike stop, this does not call executor.remove. A thread still queued will run, but
        // stopDownload has already set its retryCount to maxRetry, so its loop exits without a
        // request.
        if (downloadThread != null) {
            running = false;
            downloadThread.stopDownload();
            downloadThread = null;
        }

        // Removes the stored record, so the task is gone after the next reload.
        taskStore.deleteTask(task.getUserID(), task.getTaskID());

        // Only the temp file is deleted; a finished file at the task's final path stays.
        File target = DownloadConfig.getTempFile(task.getFileName());
        if (target.exists()) {
            target.delete();
        }
    }

    /**
     * 是否在下载中
     *
     * @return 是否在下载中
     */
    public boolean isRunning() {
        return running;
    }

    /**
     * 获取当前任务
     *
     * @return
     */
    public DownloadTask getTask() {
        // Refreshes the task's byte count from the live field, so listeners and DownloadManager
        // see current progress.
        task.setDownloadedSize(downloadedSize);
        return task;
    }

    /**
     * 设置是否支持断点
     *
     * @param value
     */
    public void setSupportBreakpoint(boolean value) {
        this.supportBreakpoint = value;
    }

    /**
     * 任务被丢弃的回调方法。（包括任务删除或者下载结束）
     */
    public interface OnTaskFinished {
        void onFinished(String taskID);
    }

    /**
     * 默认的下载线程，单个下载任务可创建独立线程来下载。
     *
     */
    class DownloadThread extends Thread {

        /**
         * 源文件线路
         */
        private URL url;
        private HttpURLConnection conn;
        /**
         * 要下载的文件
         */
        private InputStream in;
        /**
         * 临时文件
         */
        private RandomAccessFile raf;
        /**
         * Starts at -1 so the first chunk always posts a progress event.
         */
        private int lastPercent = -1;

        /**
         * Cleared by stopDownload; it is checked after every read and in the catch block to tell a
         * stop from a real failure.
         */
        private boolean active = true;
        /**
         * Counts failed attempts under breakpoint support; reaching maxRetry ends the run loop.
         * Success, stop and non-resumable failures jump straight to maxRetry to leave. Each thread
         * keeps its own, so a stopped thread still finishing its read does not end the next one.
         */
        private int retryCount = 0;

        public DownloadThread() {

        }

        @Override
        public void run() {

            while (retryCount < maxRetry) {

                try {
                    // 已经下载完成，则跳过
                    if (downloadedSize == fileSize && fileSize > 0) {
                        // The file is already fully downloaded, so this reports 100% and ends
                        // without a request, rename or completion event.
                        running = false;
                        Message msg = new Message();
                        msg.what = progressMsg;
                        msg.arg1 = 100;
                        handler.sendMessage(msg);
                        retryCount = maxRetry;
                        downloadThread = null;

                    } else {
                        // Opens a fresh connection on each attempt, so a retry after an IO error
                        // reconnects from scratch.
                        url = new URL(task.getUrl());
                        if (logEnabled) {
                            Log.d(TAG, "开始下载:" + task.getUrl());
                        }
                        conn = (HttpURLConnection) url.openConnection();
                        // The connection must open within 5 s and each read must wait at most 10
                        // s; otherwise an IOException goes to the retry path.
                        conn.setConnectTimeout(5 * 1000);
                        conn.setReadTimeout(10 * 1000);

                        // When the size is not yet known, ask the server and create the temp file;
                        // otherwise resume from the saved offset.
                        if (fileSize < 1) {
                            prepareFile();
                        } else {
                            File targetFile = DownloadConfig.getTempFile(task.getFileName());
                            if (targetFile.exists()) {
                                raf = new RandomAccessFile(targetFile, "rwd");
                                // Writing continues where the last run stopped; with
                                // downloadedSize 1048576 the header sent is "bytes=1048576-". The
                                // header is set before getInputStream opens the connection, as it
                                // must be.
                                raf.seek(downloadedSize);
                                conn.setRequestProperty("Range", "bytes=" + downloadedSize + "-");
                            } else {
                                // 如果源文件不存在，则清空下载进行
                                fileSize = 0;
                                // The temp file vanished, so the saved offset is useless: zero the
                                // counters, store that, and fetch the size again.
                                downloadedSize = 0;
                                saveTask();
                                prepareFile();
                            }
                        }

                        // 获取文件大小失败时已通知失败，结束本次下载
                        if (raf == null) {
                            // prepareFile leaves raf unset when the server gave no usable length
                            // and has already posted the failure, so this run ends without
                            // retrying.
                            retryCount = maxRetry;
                            running = false;
                            downloadThread = null;
                            return;
                        }

                        in = conn.getInputStream();
                        // A server that ignores Range sends the whole body, so writing starts over
                        // from the beginning of the file.
                        if (downloadedSize > 0 && conn.getResponseCode() != HttpURLConnection.HTTP_PARTIAL) {
                            // Example: resuming at 500 bytes, a 200 OK reply carries the body from
                            // byte 0, so appending at 500 would misplace every byte.
                            downloadedSize = 0;
                            raf.seek(0);
                        }
                        byte[] buffer = new byte[4096];
                        int len = 0;
                        int totalSize = 0;
                        // Speed is measured over windows of at least one second.
                        long startTime = System.currentTimeMillis();

                        // active is tested after each read, so after stop one more chunk may be
                        // written before the loop ends.
                        while ((len = in.read(buffer)) != -1 && active) {// 循环读取流
                            raf.write(buffer, 0, len);// 将缓冲区中的数据写到rif文件里面去
                            downloadedSize += len;
                            totalSize += len;

                            long endTime = System.currentTimeMillis();
                            if (endTime - startTime >= 1000) {
                                // Logs bytes/1000 per whole second of the window. For example,
                                // 300000 bytes over 1500 ms give 300 / 1 = 300 KB, because the
                                // divisor uses long division.
                                Log.i(TAG, "下载速度 :" + (((float) totalSize / 1000) / ((endTime - startTime) / 1000)) + "KB");
                                totalSize = 0;
                                startTime = endTime;
                            }

                            // 记录百分比变化
                            int percent = (int) ((downloadedSize * 100) / fileSize);
                            // Posts only when the whole percent rises. With fileSize 10000, reads
                            // of 4096 bytes give 40, then 81, then 100.
                            if (percent > lastPercent) {
                                lastPercent = percent;
                                Message msg = Message.obtain(handler);
                                msg.what = progressMsg;
                                msg.arg1 = percent;
                                handler.sendMessage(msg);
                                if (logEnabled) {
                                    Log.i(TAG, "文件下载进度:" + lastPercent);
                                }
                            }
                        }

                        // A stream that ends short while still active was broken off: a read
                        // failure, as the platform's HTTP stack reports it (a JVM's does not).
                        if (active && downloadedSize < fileSize) {
                            throw new IOException("stream ended at " + downloadedSize + " of " + fileSize);
                        }
                        // Reached after a full read, and after a stop only if the last chunk
                        // happened to finish the file.
                        if (downloadedSize == fileSize) {
                            // A successful rename posts completeMsg, whose handling also fires
                            // onTaskFinished; a failed rename deletes the temp file and posts
                            // IO_ERROR.
                            if (renameTempFile()) {
                                handler.sendEmptyMessage(completeMsg);
                            } else {
                                File tempFile = DownloadConfig.getTempFile(task.getFileName());
                                tempFile.delete();

                                // 传回命名出错。
                                Message msg = Message.obtain(handler);
                                Log.i(TAG, "下载完成命名出错");
                                msg.what = failMsg;
                                msg.obj = new DownloadFailReason(DownloadFailReason.FailType.IO_ERROR, new Throwable());
                                handler.sendMessage(msg);
                            }

                            // Deleted on success and on rename failure alike, so the task does not
                            // come back on reload.
                            taskStore.deleteTask(task.getUserID(), task.getTaskID());
                            downloadThread = null;
                            running = false;
                        }

                        // Ends the loop on every path through the try that did not throw,
                        // including a stop mid-stream, for which stop has already sent its pause
                        // event.
                        retryCount = maxRetry;
                    }
                } catch (IOException e) {
                    // When active is false, stopDownload already ran, so the error is treated as
                    // part of the stop and only ends the loop.
                    if (active) {
                        if (supportBreakpoint) {
                            // Below maxRetry the while loop tries again at once with no delay;
                            // since fileSize is known by then, the retry resumes via Range from
                            // downloadedSize.
                            retryCount++;
                            if (retryCount >= maxRetry) {
                                if (fileSize > 0) {
                                    // Saves the offset reached so a later start resumes from it.
                                    // The failure message carries no reason object, so the handler
                                    // reports UNKNOWN.
                                    saveTask();
                                }
                                executor.remove(downloadThread);
                                downloadThread = null;
                                running = false;
                                Log.i(TAG, "IO异常<支持断点>");
                                handler.sendEmptyMessage(failMsg);
                            }

                        } else {
                            // Without breakpoint support the partial bytes are discarded and the
                            // task fails on the first error.
                            downloadedSize = 0;
                            retryCount = maxRetry;
                            running = false;
                            downloadThread = null;
                            Log.i(TAG, "IO异常<不支持断点>");
                            handler.sendEmptyMessage(failMsg);
                        }

                    } else {
                        retryCount = maxRetry;
                    }
                    e.printStackTrace();
                } finally {
                    // Runs after every attempt, so each retry opens its own connection, stream and
                    // file handle; each close is guarded separately so one failure does not skip
                    // the others.
                    try {
                        if (conn != null) {
                            conn.disconnect();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    try {
                        if (in != null) {
                            in.close();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    try {
                        if (raf != null) {
                            raf.close();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            }
        }

        public void stopDownload() {
            // run reads retryCount too, so forcing it stops a queued or retrying loop from
            // starting another attempt.
            active = false;
            retryCount = maxRetry;

            // 当前已经下载，才进行保存进度
            if (fileSize > 0) {
                // Saves only once a size is known; before that the store has nothing to resume
                // from.
                saveTask();
            }
            // Posts pause even if the thread has not run yet; the handler's notifyPause zeroes the
            // count when breakpoints are off.
            handler.sendEmptyMessage(pauseMsg);
        }

        /**
         * getHeaderField opens the connection to read the length, so no request header can be
         * added after this. The method then preallocates the temp file to that length and records
         * it as fileSize.
         */
        private void prepareFile() throws IOException {
            long total = 0;
            // A missing header falls back to getContentLength, which returns -1 for an unknown
            // length; a present header must be a decimal number, since parseLong throws
            // NumberFormatException otherwise.
            String size = conn.getHeaderField("content-length");
            if (size != null) {
                total = Long.parseLong(size);
            } else {
                Log.i(TAG, "getHeaderField is null");
                // 兼容HttpURLConnection取总流量条数不准确
                size = conn.getHeaderField("content-length");
                if (size == null) {
                    total = conn.getContentLength();
                    Log.i(TAG, "getHeaderField is null gain " + total);
                }
            }

            // Zero or -1 means no usable length, so failMsg is posted and raf stays unset for run
            // to check next.
            if (total > 0) {
                File tempFile = DownloadConfig.getTempFile(task.getFileName());
                Log.i(TAG, "temFile : " + tempFile.getAbsolutePath());
                if (!tempFile.getParentFile().exists()) {
                    Log.i(TAG, "000");
                    tempFile.getParentFile().mkdirs();
                }
                Log.i(TAG, "111");
                tempFile.createNewFile();
                raf = new RandomAccessFile(tempFile, "rwd");
                // Preallocates the full length so resumed writes at any offset fit; the file's
                // size therefore says nothing about progress, which only downloadedSize tracks.
                raf.setLength(total);
                task.setFileSize(total);
                fileSize = total;
                // A thread stopped meanwhile skips the save, leaving the stored record as
                // stopDownload wrote it.
                if (active) {
                    saveTask();
                }
            } else {
                Log.i(TAG, "获取文件大小异常 :" + total);
                handler.sendEmptyMessage(failMsg);
            }
        }
    }

    /**
     * 保存任务到本地数据库
     */
    private void saveTask() {
        // Nothing is stored without breakpoint support, so such tasks are not restored by reload.
        if (this.supportBreakpoint) {
            task.setDownloadedSize(this.downloadedSize);
            taskStore.saveTask(task);
        }
    }

    /**
     * 处理任务的线程通信
     */
    Handler handler = new Handler() {

        // The no-argument Handler binds to the Looper of the thread that constructs this
        // Downloader, so that thread needs a Looper and all listener callbacks run on it.
        public void handleMessage(android.os.Message msg) {
            if (msg.what == startMsg) {
                notifyStart();
            } else if (msg.what == pauseMsg) {
                notifyPause();
            } else if (msg.what == progressMsg) {
                notifyProgress(msg.arg1);
            } else if (msg.what == failMsg) {
                // Only the rename failure attaches a reason; every other failMsg arrives without
                // one and is reported as UNKNOWN.
                if (msg.obj != null) {
                    notifyFail((DownloadFailReason) msg.obj);
                }else{
                    notifyFail(new DownloadFailReason(DownloadFailReason.FailType.UNKNOWN, new Throwable()));
                }
            } else if (msg.what == completeMsg) {
                notifyComplete();
            }
        };
    };

    /**
     * 遍历所有的监听器并通知开始下载的事件。
     */
    private void notifyStart() {
        if (!listeners.isEmpty()) {
            Set<Entry<String, DownloadListener>> entries = listeners.entrySet();
            for (Entry<String, DownloadListener> entry : entries) {
                DownloadListener listener = entry.getValue();
                // getTask runs once per listener, refreshing the byte count each time.
                listener.onStart(getTask());
            }
        }
    }

    /**
     * 遍历所有的监听器并通知正在下载的事件。
     */
    private void notifyProgress(int progress) {
        if (!listeners.isEmpty()) {
            Set<Entry<String, DownloadListener>> entries = listeners.entrySet();
            for (Entry<String, DownloadListener> entry : entries) {
                DownloadListener listener = entry.getValue();
                listener.onProgress(getTask(), progress);
            }
        }
    }

    /**
     * 遍历所有的监听器并通知暂停下载的事件。
     */
    private void notifyPause() {
        // 不支持断点的保存，则把当前下载大小直接置为0
        if (!supportBreakpoint) {
            // Runs on the handler thread after stop; without breakpoint support the next start
            // downloads from scratch, and the listeners below already see 0.
            downloadedSize = 0;
        }
        if (!listeners.isEmpty()) {
            Set<Entry<String, DownloadListener>> entries = listeners.entrySet();
            for (Entry<String, DownloadListener> entry : entries) {
                DownloadListener listener = entry.getValue();
                listener.onPause(getTask());
            }
        }
    }

    /**
     * 遍历所有的监听器并通知下载失败的事件。
     */
    private void notifyFail(DownloadFailReason reason) {
        if (!listeners.isEmpty()) {
            Set<Entry<String, DownloadListener>> entries = listeners.entrySet();
            for (Entry<String, DownloadListener> entry : entries) {
                DownloadListener listener = entry.getValue();
                listener.onFail(getTask(), reason);
            }
        }
    }

    /**
     * 遍历所有的监听器并通知已下载完成。
     */
    private void notifyComplete() {
        if (!listeners.isEmpty()) {
            Set<Entry<String, DownloadListener>> entries = listeners.entrySet();
            for (Entry<String, DownloadListener> entry : entries) {
                DownloadListener listener = entry.getValue();
                listener.onComplete(getTask());
            }
        }
        // Listeners are told first, then the manager removes this Downloader from its list by task
        // ID.
        if (onTaskFinished != null) {
            onTaskFinished.onFinished(task.getTaskID());
        }
    }

    /**
     * 重命名临时文件。
     *
     * @return 重命名是否成功
     */
    public boolean renameTempFile() {
        // An existing file at targetFile is deleted first so renameTo can take its place.
        File targetFile = new File(task.getFilePath());
        if (targetFile.exists())
            targetFile.delete();
        File tempFile = DownloadConfig.getTempFile(task.getFileName());
        String path = task.getFilePath();
        // The final path must contain a '/', since lastIndexOf returns -1 otherwise and
        // substring(0, -1) throws.
        String fileDir = path.substring(0, path.lastIndexOf("/"));
        File targetDir = new File(fileDir);
        if (!targetDir.exists())
            targetDir.mkdirs();

        if (logEnabled) {
            Log.i(TAG, "文件下载完成开始转移: from-->" + tempFile.getAbsolutePath() + "\n to-->" + targetFile.getAbsolutePath() + "\nnewFile :" + targetFile.getAbsolutePath());
        }

        // File.renameTo returns false rather than throwing when the move fails, for example when
        // the temp and target files are on different file systems.
        return tempFile.renameTo(targetFile);

    }

}
