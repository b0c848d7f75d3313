/*
 * Keeps one Downloader per task ID in an in-memory list and routes add, start, pause, delete,
 * listener and query calls to it by a linear scan on the ID. init must run first. It opens the
 * "UserInfo" preferences and builds a one-thread executor that every Downloader shares, so
 * downloads run one after another. It also installs the finish callback before reloading the
 * current user's stored tasks. Switching users with setUserID pauses everything and rebuilds the
 * list from DownloadTaskStore. A completed download reports back through onTaskFinished, which
 * drops it from the list.
 */
package com.lanlevan.downloadconvertmetadata.download.core;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.lanlevan.downloadconvertmetadata.download.core.dataControl.DownloadConfig;
import com.lanlevan.downloadconvertmetadata.download.core.dataControl.DownloadTask;
import com.lanlevan.downloadconvertmetadata.download.core.dataControl.DownloadTaskStore;
import com.lanlevan.quanjingpai.ui.fetch.download.core.dataControl.FileADDState;

import java.io.File;
import java.util.ArrayList;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * 多个任务的下载器。
 *
 */
public class DownloadManager {
    /**
     * Holds one entry per task ID, because checkState stops addTask from creating a second
     * Downloader with the same ID; reload replaces the whole list rather than clearing it.
     */
    private ArrayList<Downloader> tasks;
    /**
     * Shared listener given to every Downloader under the "public" tag; it is kept here so tasks
     * added or reloaded later also get it, even after setAllPublic stripped it from the existing
     * ones.
     */
    private DownloadListener listener;
    private boolean logEnabled;
    private Context context;
    private ThreadPoolExecutor executor;
    private SharedPreferences preferences;
    /**
     * Created lazily by getInstance; the setters return it so calls can be chained.
     */
    private static DownloadManager instance;

    private static final String TAG = DownloadManager.class.getSimpleName();

    /**
     * One worker thread, so a second task's DownloadThread waits in the executor queue until the
     * first finishes or is taken out by stop.
     */
    private final int threadCount = 1;

    private DownloadManager() {
        tasks = new ArrayList();
    }

    /**
     * Built in init and passed to each Downloader; the Downloader's notifyComplete invokes it so a
     * finished task leaves the list.
     */
    private Downloader.OnTaskFinished onTaskFinished = null;

    /**
     * 返回下载器实体。
     *
     * @return
     */
    public static DownloadManager getInstance() {
        // Checked once without the lock and again inside it, so two racing first calls still
        // create a single instance.
        if (instance == null) {
            synchronized (DownloadManager.class) {
                if (instance == null) {
                    instance = new DownloadManager();
                }
            }
        }
        return instance;
    }

    /**
     * 初始化下载器。
     *
     * @param context 应用上下文
     * @return 当前下载器实例
     */
    public DownloadManager init(Context context) {
        this.context = context;
        // Holds the current user ID under the key "UserID"; getUserID and setUserID go through it,
        // so init must run before either.
        preferences = this.context.getSharedPreferences("UserInfo", Context.MODE_PRIVATE);
        // Core and max size are both threadCount (1). The bounded queue holds up to 2000 waiting
        // downloads, and ThreadPoolExecutor's default policy rejects further execute calls with
        // RejectedExecutionException.
        executor = new ThreadPoolExecutor(threadCount, threadCount, 30, TimeUnit.SECONDS, new ArrayBlockingQueue<Runnable>(2000));

        // Must be assigned before reload below, because reload hands this callback to every
        // Downloader it creates.
        onTaskFinished = new Downloader.OnTaskFinished() {
            @Override
            public void onFinished(String taskID) {
                int size = tasks.size();
                for (int i = 0; i < size; i++) {
                    Downloader downloader = tasks.get(i);
                    if (downloader.getTaskID().equals(taskID)) {
                        // Removing and breaking at once keeps the loop from reading past the
                        // shortened list with the stale size.
                        tasks.remove(downloader);
                        break;
                    }
                }
            }
        };
        // Loads the tasks stored for the saved user, or for DownloadConfig's default ID when none
        // was saved; the loaded Downloaders are not started.
        this.reload(this.context, getUserID());
        return instance;
    }

    /**
     * 设置是否记录日志。
     *
     * @param enabled true 记录，false 不记录
     * @return 当前下载器实例
     */
    public DownloadManager setLogEnabled(boolean enabled) {
        this.logEnabled = enabled;
        return instance;
    }


    /**
     * 设置下载基础路径（下载的文件格式：）
     *
     * @param path 路径
     * @return 当前下载器实例
     */
    public DownloadManager setBasePath(String path) {
        DownloadConfig.setBasePath(path);
        Log.i(TAG, "DownLoadBasePath :" + path);
        return instance;
    }

    /**
     * Sets the sub folder of the base path that downloads go to; empty for the base path itself.
     */
    public DownloadManager setSubDir(String dir) {
        DownloadConfig.setSubDir(dir);
        return instance;
    }

    /**
     * 设置用户，进行任务隔绝
     *
     * @param userID 当前用户ID
     * @return 当前下载器实例
     */
    public DownloadManager setUserID(String userID) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString("UserID", userID);
        // commit writes synchronously, so the new ID is stored before reload reads tasks for it;
        // DownloadConfig keeps its own copy of the ID as well.
        editor.commit();
        DownloadConfig.setUserID(userID);
        // Pauses the previous user's downloads and swaps in the stored tasks of the new user.
        this.reload(context, userID);
        return instance;
    }

    /**
     * 取得当自用户身份。
     *
     * @return 返回当前用户id
     */
    public String getUserID() {
        // Falls back to DownloadConfig's default ID when no user was ever set.
        return preferences.getString("UserID", DownloadConfig.getDefaultUserID());
    }


    /**
     * 添加一个下载任务。（taskID默认使用url）
     *
     * @param url      下载地址
     * @param fileName 文件名称
     * @return ADD_TASK_STATE 添加的值情况
     */
    public FileADDState addTask(String url, String fileName) {
        // The URL doubles as the task ID, with no custom path and no breakpoint support.
        return this.addTask(url, url, fileName, null, false);
    }


    /**
     * 添加一个下载任务。
     *
     * @param taskID   当前路径任务的id
     * @param url      下载地址
     * @param fileName 文件名称
     * @return ADD_TASK_STATE 添加的值情况
     */
    public FileADDState addTask(String taskID, String url, String fileName) {
        return this.addTask(taskID, url, fileName, null, false);
    }

    /**
     * 添加一个下载任务。
     *
     * @param taskID    当前路径任务的id
     * @param url       下载地址
     * @param fileName  文件名称
     * @param taskPath  文件下载路径
     * @param supportBreakpoint 是否需要保存任务下载进度记录
     * @return ADD_TASK_STATE 添加的值情况
     */
    public FileADDState addTask(String taskID, String url, String fileName, String taskPath, boolean supportBreakpoint) {
        // A null ID falls back to the file name, so two adds with the same file name and no ID
        // count as the same task.
        taskID = taskID == null ? fileName : taskID;
        // 先检查该任务是否真实存在。（存在则不创建）
        FileADDState state = this.checkState(taskID, fileName, taskPath);
        Log.i(TAG, "ADD_TASK_STATE:\b" + state.name());
        // 进行任务创建
        if (state != FileADDState.IN_TASK) {
            // Only IN_TASK stops creation. For EXIT_NATIVE, where the file is already on disk, a
            // new task is still built and the state is overwritten with ADD_SUCCESS.
            DownloadTask task = new DownloadTask();
            // The task is stamped with the current user so DownloadTaskStore.getTasks(userID)
            // finds it on the next reload.
            task.setUserID(getUserID());
            task.setDownloadedSize(0);
            task.setFileSize(0);
            task.setTaskID(taskID);
            task.setFileName(fileName);
            task.setUrl(url);
            task.setSupportBreakpoint(supportBreakpoint);
            if (taskPath == null) {
                // Default target is the base path, then the DownloadConfig tag of the ID in
                // parentheses, then the file name. With base "/sdcard/dl", tag "T" and "a.mp4"
                // this gives "/sdcard/dl/(T)a.mp4". checkState builds the same path, so both must
                // change together.
                taskPath = DownloadConfig.getBasePath() + "/(" + DownloadConfig.getTaskTag(taskID) + ")" + fileName;
            }

            Log.d(TAG, "url : " + url);
            Log.d(TAG, "download filepath : " + taskPath);
            task.setFilePath(taskPath);
            // first=true makes the Downloader persist the new task at once when breakpoint support
            // is on.
            Downloader downloader = new Downloader(context, task, executor, this.logEnabled, true);
            downloader.setOnTaskFinished(onTaskFinished);
            downloader.setSupportBreakpoint(supportBreakpoint);
            // start queues the download thread and posts the start message through the
            // Downloader's handler before the public listener is attached on the next line.
            downloader.start();
            downloader.setListener("public", listener);
            // Added after starting; onTaskFinished later removes it by ID.
            tasks.add(downloader);
            state = FileADDState.ADD_SUCCESS;
        }
        return state;
    }

    /**
     * 删除一个任务。
     *
     * @param taskID 任务名称
     * @return 当前下载器实例
     */
    public DownloadManager deleteTask(String taskID) {
        // delete stops the download and removes the stored record and the temp file, leaving the
        // file at the task's final path alone. onTaskFinished is not called here because the list
        // entry is dropped directly.
        int size = tasks.size();
        for (int i = 0; i < size; i++) {
            Downloader downloader = tasks.get(i);
            if (downloader.getTaskID().equals(taskID)) {
                downloader.delete();
                tasks.remove(downloader);
                break;
            }
        }
        return instance;
    }

    /**
     * 获取所有任务名称。
     *
     * @return 任务名称列表
     */
    public ArrayList<String> getTaskIds() {
        // Order follows the tasks list: stored tasks from the last reload, then tasks added since.
        ArrayList<String> ret = new ArrayList<String>();
        int size = tasks.size();
        for (int i = 0; i < size; i++) {
            Downloader downloader = tasks.get(i);
            ret.add(downloader.getTaskID());
        }
        return ret;
    }

    /**
     * 获取所有的任务简单信息。
     *
     * @return
     */
    public ArrayList<DownloadInfo> getTaskInfos() {
        ArrayList<DownloadInfo> ret = new ArrayList<DownloadInfo>();
        int size = tasks.size();
        for (int i = 0; i < size; i++) {
            Downloader downloader = tasks.get(i);
            // getTask first copies the Downloader's live byte count into the task, so the sizes
            // read below are current.
            DownloadTask downloadTask = downloader.getTask();
            DownloadInfo info = new DownloadInfo();
            info.setFileName(downloadTask.getFileName());
            info.setRunning(downloader.isRunning());
            info.setTaskID(downloadTask.getTaskID());
            info.setFileSize(downloadTask.getFileSize());
            info.setDownloadedSize(downloadTask.getDownloadedSize());
            ret.add(info);
        }
        return ret;
    }

    /**
     * 开始下载指定的任务。
     *
     * @param taskID 任务名称
     * @return 当前下载器实例
     */
    public DownloadManager startTask(String taskID) {
        // Does nothing when the ID is unknown or the task already has a download thread.
        int size = tasks.size();
        for (int i = 0; i < size; i++) {
            Downloader downloader = tasks.get(i);
            if (downloader.getTaskID().equals(taskID)) {
                downloader.start();
                break;
            }
        }
        return instance;
    }

    /**
     * 暂停下载指定的任务。
     *
     * @param taskID 任务名称
     * @return 当前下载器实例
     */
    public DownloadManager pauseTask(String taskID) {
        // stop posts a pause event and, with breakpoint support, saves progress so a later
        // startTask resumes with a Range request.
        int size = tasks.size();
        for (int i = 0; i < size; i++) {
            Downloader downloader = tasks.get(i);
            if (downloader.getTaskID().equals(taskID)) {
                downloader.stop();
                break;
            }
        }
        return instance;
    }

    /**
     * 开始下载所有的任务。
     *
     * @return 当前下载器实例
     */
    public DownloadManager startAll() {
        // Each start is queued on the one-thread executor, so the tasks download one at a time in
        // list order.
        int size = tasks.size();
        for (int i = 0; i < size; i++) {
            Downloader downloader = tasks.get(i);
            downloader.start();
        }
        return instance;
    }

    /**
     * 暂停下载所有的任务。
     *
     * @return 当前下载器实例
     */
    public DownloadManager pauseAll() {
        int size = tasks.size();
        for (int i = 0; i < size; i++) {
            Downloader downloader = tasks.get(i);
            downloader.stop();
        }
        return instance;
    }

    /**
     * 根据用户id重新加载本地数据库的数据。
     * (userID == null 的时候加载所有任务的操作指令)
     *
     * @return
     */
    private DownloadManager reload(Context context, String userID) {
        // Stops the old user's threads before the list is replaced; otherwise they would keep
        // downloading with no entry left to pause or delete them.
        this.pauseAll();
        tasks = new ArrayList<Downloader>();
        DownloadTaskStore store = new DownloadTaskStore(context);
        ArrayList<DownloadTask> storeTasks;
        // A null user ID loads every stored task regardless of owner.
        if (userID == null) {
            storeTasks = store.getAllTasks();
        } else {
            storeTasks = store.getTasks(userID);
        }

        if (storeTasks.size() > 0) {
            int size = storeTasks.size();
            for (int i = 0; i < size; i++) {
                DownloadTask task = storeTasks.get(i);
                // first=false because the records came from the store, so they are not written
                // again; the tasks stay idle until startTask or startAll.
                Downloader downloader = new Downloader(context, task, executor, this.logEnabled, false);
                downloader.setOnTaskFinished(onTaskFinished);
                downloader.setListener("public", listener);
                tasks.add(downloader);
            }
        }
        return instance;
    }

    /**
     * 根据taskID检查下taskID对应的文件是否存在
     *
     * @param taskID
     * @return state 当前任务的状态
     */
    private FileADDState checkState(String taskID, String fileName, String filePath) {
        // Returns IN_TASK for an ID already in the list and EXIT_NATIVE when no such task exists
        // but the target file is already on disk; otherwise it returns ADD_SUCCESS.
        FileADDState state = FileADDState.ADD_SUCCESS;

        // 先检查该任务是否真实存在。（存在则不创建）
        int size = tasks.size();
        for (int i = 0; i < size; i++) {
            Downloader downloader = tasks.get(i);
            if (downloader.getTaskID().equals(taskID)) {
                state = FileADDState.IN_TASK;
                break;
            }
        }

        // 如果任务不存在，则进行再次检查对应的文件是否存在
        if (state == FileADDState.ADD_SUCCESS) {
            File newFile = null;
            if (filePath == null) {
                // Same default path formula that addTask uses when taskPath is null.
                newFile = new File(DownloadConfig.getBasePath() + "/(" + DownloadConfig.getTaskTag(taskID) + ")" + fileName);
            } else {
                newFile = new File(filePath);
            }

            // Checks the final path only; a leftover temp file does not count.
            if (newFile.exists()) {
                state = FileADDState.EXIT_NATIVE;
            }
        }

        return state;

    }

    /**
     * 为指定的任务设置监听器。
     *
     * @param taskID   任务名称
     * @param listener 监听器（null移除监听器）
     * @return 当前下载器实例
     */
    public DownloadManager setTaskListener(String taskID, DownloadListener listener) {
        int size = tasks.size();
        for (int i = 0; i < size; i++) {
            Downloader downloader = tasks.get(i);
            if (downloader.getTaskID().equals(taskID)) {
                // The "private" slot sits beside "public" in the Downloader's map, so a task can
                // notify both a shared listener and its own; a null listener clears the slot.
                downloader.setListener("private", listener);
                break;
            }
        }
        return instance;
    }

    /**
     * 为所有的任务添加一个共用监听器。
     *
     * @param listener 监听器（null移除监听器）
     * @return 当前下载器实例
     */
    public DownloadManager setListener(DownloadListener listener) {
        // Also stored for tasks created later by addTask or reload.
        this.listener = listener;
        int size = tasks.size();
        for (int i = 0; i < size; i++) {
            Downloader downloader = tasks.get(i);
            downloader.setListener("public", listener);
        }
        return instance;
    }

    /**
     * 移除指定任务的私有监听器。
     *
     * @param taskID 任务名称
     * @return 当前下载器实例
     */
    public DownloadManager setTaskPrivate(String taskID) {
        // Detaches only the task's "private" listener, keeping the shared one; unknown IDs are
        // ignored.
        Downloader downloader = findTask(taskID);
        if (downloader != null) {
            downloader.removeListener("private");
        }
        return instance;
    }

    /**
     * 移除所有任务的共用监听器。
     *
     * @return 当前下载器实例
     */
    public DownloadManager setAllPublic() {
        // Clears the "public" slot of existing Downloaders only. The listener field is kept, so
        // later addTask and reload calls attach it again.
        int size = tasks.size();
        for (int i = 0; i < size; i++) {
            Downloader downloader = tasks.get(i);
            downloader.removeListener("public");
        }
        return instance;
    }

    /**
     * 判断指定任务是否正在下载中。
     *
     * @param taskID 任务名称
     * @return true 下载中，false 未下载
     */
    public boolean isTaskRunning(String taskID) {
        Downloader downloader = findTask(taskID);
        // An unknown ID reports false rather than failing.
        return downloader != null ? downloader.isRunning() : false;
    }

    /**
     * 根据taskId获取下载器。
     *
     * @param taskID 任务名称
     * @return 下载器
     */
    private Downloader findTask(String taskID) {

        for (int i = 0; i < tasks.size(); i++) {
            Downloader downloader = tasks.get(i);
            // Tests taskID first, so a null argument matches nothing and the method returns null.
            if (taskID != null && taskID.equals(downloader.getTaskID())) {
                return downloader;
            }
        }
        return null;
    }

    /**
     * 根据taskId获取对应下载器的简单信息。
     *
     * @param taskID 任务名称
     * @return 下载任务的简单信息
     */
    public DownloadInfo getTaskInfo(String taskID) {
        // Returns null for an unknown ID; otherwise it returns a snapshot copied field by field,
        // which does not change as the download goes on.
        DownloadInfo info = null;
        Downloader downloader = findTask(taskID);
        if (downloader != null) {
            DownloadTask downloadTask = downloader.getTask();

            if (downloadTask != null) {
                info = new DownloadInfo();
                info.setFileName(downloadTask.getFileName());
                info.setTaskID(downloadTask.getTaskID());
                info.setDownloadedSize(downloadTask.getDownloadedSize());
                info.setFileSize(downloadTask.getFileSize());
                info.setRunning(downloader.isRunning());
            }
        }
        return info;
    }

}
