/*
 * Queues file uploads as database rows, fetches a signing key and token for each row, then sends
 * the file through the Qiniu client and reports each change to listeners. A row moves from waiting
 * to uploading, then to success or failed; startNextUpload starts one waiting row whenever the
 * count of uploading rows is below the concurrency limit. Completion, failure and the task actions
 * call it again, which drains the queue one slot at a time. The shared cancelSignals list links
 * row ids to transfers in progress, so pause and cancel can reach them. This object is both the
 * progress and the completion handler for every put.
 */
package com.lanlevan.uploader;

import android.content.Context;

import com.lanlevan.module.Config;
import com.lanlevan.module.libs.LogUtil;
import com.lanlevan.module.libs.MediaUtils;
import com.lanlevan.module.net.core.JsonToDataListener;
import com.lanlevan.module.net.core.NetData;
import com.lanlevan.module.net.player.FileInfo;
import com.lanlevan.module.net.player.Picmode;
import com.lanlevan.module.net.sign.DataSign;
import com.lanlevan.module.net.sign.NetSign;
import com.lanlevan.module.net.user.NetIdentity;
import com.lanlevan.uploader.db.DataUpload;
import com.lanlevan.uploader.db.UploadDaoSession;
import com.lanlevan.uploader.db.UploadSessionHolder;
import com.qiniu.android.common.FixedZone;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.Configuration;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UpProgressHandler;
import com.qiniu.android.storage.UploadOptions;

import static com.lanlevan.uploader.UploadListener.*;

import java.net.URI;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.json.JSONObject;

class UploadManagerImpl extends BaseUploader implements UpCompletionHandler, UpProgressHandler {
    /**
     * Created lazily by getInstance with no locking; the first caller's context is kept.
     */
    private static UploadManagerImpl instance;
    private static final String TAG = UploadManagerImpl.class.getSimpleName();
    /**
     * One entry is added by doUpload for each transfer started and removed by complete;
     * cancelUpload sets the flag on the matching entry.
     */
    private List<UploadCancelSignal> cancelSignals = new ArrayList<UploadCancelSignal>();
    /**
     * Passed as the share media value for tasks queued through addTasks.
     */
    private static final int NO_ID = -1;

    public static UploadManagerImpl getInstance(Context context) {
        if (instance == null) {
            instance = new UploadManagerImpl(context);
        }
        return instance;
    }

    /**
     * No transfer belongs to a new instance, so rows left uploading in the table are reset to
     * waiting before the queue restarts. Each waiting row then triggers startNextUpload, which
     * starts at most one row per call and stops starting rows once isBusy reports the limit is
     * reached.
     */
    private UploadManagerImpl(Context context) {
        setContext(context);
        for (DataUpload upload : getDaoSession().getUploadList()) {
            if (upload.getState() == STATE_UPLOADING) {
                getDaoSession().updateState(upload.getId(), STATE_WAITING);
                upload.setState(STATE_WAITING);
            }
            if (upload.getState() == STATE_WAITING) {
                startNextUpload();
            }
        }
    }

    @Override
    public Configuration createConfig() {
        Configuration.Builder config = new Configuration.Builder();
        // Files over 512 KiB are sent in 256 KiB chunks, smaller ones in one request; timeouts are
        // in seconds.
        config.chunkSize(256 * 1024).putThreshhold(512 * 1024).connectTimeout(10).responseTimeout(60);
        // With the cloud setting the upload host is that server, and the SDK sends no statistics.
        if (Config.CLOUD != null) {
            com.qiniu.android.collect.Config.isUpload = false;
            config.zone(new FixedZone(new String[]{URI.create(Config.CLOUD).getAuthority()})).useHttps(false);
        }
        return config.build();
    }

    @Override
    public List<FileInfo> getTaskList() {
        List<DataUpload> uploadList = getDaoSession().getUploadList();
        List<FileInfo> list = new ArrayList<FileInfo>();
        if (!uploadList.isEmpty()) {
            for (DataUpload upload : uploadList) {
                FileInfo fileInfo = new FileInfo();
                if (upload.getState() == UploadListener.STATE_FAILED) {
                    fileInfo.setFileState(3);

                } else if (upload.getState() == UploadListener.STATE_SUCCESS) {
                    continue;
                } else if (upload.getState() == UploadListener.STATE_UPLOADING) {
                    fileInfo.setFileState(2);
                } else if (upload.getState() == UploadListener.STATE_WAITING) {
                    fileInfo.setFileState(1);
                } else {
                    continue;
                }
                fileInfo.setTitle(upload.getName());
                fileInfo.setId(upload.getId());
                String path = upload.getUploadFile();
                // Picmode is set only for image or video file names; other files keep the FileInfo
                // default.
                if (MediaUtils.isImage(path)) {
                    fileInfo.setPicmode(Picmode.Pic);
                } else if (MediaUtils.isVideoByName(path)) {
                    fileInfo.setPicmode(Picmode.Video);
                }
                fileInfo.setFilePath(path);
                fileInfo.setDevice(upload.getDevice());
                fileInfo.setProgressPercent(upload.getProgress());
                list.add(fileInfo);
            }
        }
        return list;
    }

    @Override
    public BaseUploader addListener(UploadListener listener) {
        super.addListener(listener);
        return this;
    }

    @Override
    public boolean isUploaded(FileInfo fileInfo) {
        DataUpload dataUpload = getDaoSession().getDataUploadByFilePath(fileInfo.getFilePath());
        if (dataUpload != null) {
            if (dataUpload.getState() == STATE_SUCCESS) {
                return true;
            } else {
                return false;
            }
        }
        return false;
    }


    @Override
    public long getUploadId(FileInfo fileInfo) {
        long id = -1;
        DataUpload dataUpload = getDaoSession().getDataUploadByFilePath(fileInfo.getFilePath());
        if (dataUpload != null) {
            if (dataUpload.getState() == STATE_SUCCESS)
                id = dataUpload.getUploadId();
        }
        return id;
    }


    @Override
    public Long startUpload(final FileInfo fileInfo, int shareMedia, boolean startNow) {
        DataUpload dataUpload = getDaoSession().getDataUploadByFilePath(fileInfo.getFilePath());
        boolean isInDb = dataUpload != null;
        long id;
        if (isInDb) {
            id = dataUpload.getId();
            dataUpload.setShareMedia(shareMedia);
            dataUpload.setShareContent(fileInfo.getDescription());
            // Setting success again resends the completed notification to listeners.
            if (dataUpload.getState() == STATE_SUCCESS) {
                LogUtil.i(TAG, "db STATE_SUCCESS");
                // 将数据库状态改为成功
                updateUploadState(dataUpload, STATE_SUCCESS);
            } else if (dataUpload.getState() == STATE_FAILED) {
                cancelUpload(id);
                LogUtil.i(TAG, "db " + dataUpload.getState());
                updateUploadState(dataUpload, STATE_WAITING);
                if (startNow) {
                    startUpload(dataUpload);
                } else {
                    // 上传下一条
                    startNextUpload();
                }
            } else if (dataUpload.getState() == STATE_WAITING) {
                LogUtil.i(TAG, "db " + dataUpload.getState());
                if (startNow) {
                    startUpload(dataUpload);
                } else {
                    // 上传下一条
                    startNextUpload();
                }
            } else if (dataUpload.getState() == STATE_UPLOADING) {
                // An uploading row with a registered signal already has a transfer running and is
                // left untouched; without one it is started again or moved back to waiting.
                LogUtil.i(TAG, "db " + dataUpload.getState());
                if (!hasCancelSignal(id)) {
                    if (startNow) {
                        startUpload(dataUpload);
                    } else {
                        // 将数据库状态改为等待
                        updateUploadState(dataUpload, STATE_WAITING);
                        // 上传下一条
                        startNextUpload();
                    }
                }
            } else {
                // Remaining states, such as canceled, are reset to waiting.
                updateUploadState(dataUpload, STATE_WAITING);
                if (startNow) {
                    startUpload(dataUpload);
                } else {
                    startNextUpload();
                }
            }
        } else {
            DataUpload upload = new DataUpload();
            upload.setShareMedia(shareMedia);
            upload.setDevice(fileInfo.getDevice());
            upload.setShareContent(fileInfo.getDescription());
            upload.setName(fileInfo.getFileName());
            upload.setUploadFile(fileInfo.getFilePath());
            upload.setState(STATE_WAITING);
            // A null id lets insert assign a new row id, which is returned to the caller.
            upload.setId(null);
            id = getDaoSession().insert(upload);
            if (startNow) {
                startUpload(upload);
            } else {
                startNextUpload();
            }
            // The list grew, so listeners are told to reload it even when the new row only waits.
            notifyTaskListChanged();
        }
        LogUtil.i(TAG, "upload()--> isInDb:" + isInDb + "\t id:" + id);
        return id;
    }

    @Override
    public void addTasks(List<FileInfo> list) {
        // Each file is queued without starting, so files begin only as slots free up; a path that
        // already has a row follows the existing row cases.
        if (list != null && !list.isEmpty()) {
            for (FileInfo fileInfo : list) {
                startUpload(fileInfo, NO_ID, false);
            }
        }
    }


    @Override
    public void cancelTask(long id) {
        // The signal is set before the row is deleted because cancelUpload looks the row up by id
        // and does nothing once it is gone.
        LogUtil.i(TAG, "delete() : " + id);
        cancelUpload(id);
        getDaoSession().deleteById(id);
        startNextUpload();
    }

    @Override
    public void pauseTask(long id) {
        // Only the signal flag is set here; the row stays uploading in the table until complete
        // runs, so isBusy may still count it when startNextUpload checks.
        LogUtil.i(TAG, "pause() : " + id);
        cancelUpload(id);
        startNextUpload();
    }

    @Override
    public void resumeTask(long id) {
        LogUtil.i(TAG, "pause() : " + id);
        DataUpload dataUpload = getDaoSession().getDataUploadById(id);
        if (dataUpload != null) {
            // Setting waiting also fires notifyTaskListChanged through updateUploadState.
            updateUploadStateById(id, STATE_WAITING);
        }
        // The queue starts the resumed row once the uploading count is below the limit.
        startNextUpload();
    }


    @Override
    public void clear() {
        super.clear();
        getDaoSession().clear();
        // The signal list is emptied without setting any flag on its entries.
        cancelSignals.clear();

    }


    // 百分比 小数
    @Override
    public void progress(String key, double percent) {

        // percent is a fraction, so 0.537 becomes 53. The row is found by the Qiniu key stored
        // with its sign, and it is written and listeners notified only when the whole percent
        // changes, so repeated callbacks at 53 cause no writes.
        int curProgress = (int) (percent * 100);
        DataUpload dataUpload = getDaoSession().getDataUploadBySignKey(key);
        if (dataUpload != null) {
            if (curProgress != dataUpload.getProgress()) {
                LogUtil.i(TAG, "DBProgress--> key:" + key + "\t percent:" + curProgress);
                dataUpload.setProgress(curProgress);
                updateUploadState(dataUpload, STATE_UPLOADING);
            } else {
                LogUtil.i(TAG, "Progress:" + curProgress + "\tDBProgress ==  curProgress --> key:" + key);
            }
        } else {
            LogUtil.d(TAG, "progress --> dataUpload  is  null !!! " + key);
        }
    }

    @Override
    public void complete(String key, ResponseInfo respInfo, JSONObject jsonData) {

        LogUtil.e(TAG, "complete()--> key:" + key);
        // A null response marks the row failed. Its cancel signal is removed from the list.
        if (jsonData == null) {
            LogUtil.e(TAG, "uploadComplete--> key:" + key + "\t response: error");
            DataUpload failedUpload = getDaoSession().getDataUploadBySignKey(key);
            if (failedUpload != null) {
                removeCancelSignal(failedUpload.getId());
            }
            // updateUploadState ignores a null row, so an unknown key only leads to the next start
            // below.
            updateUploadState(failedUpload, STATE_FAILED);
        } else {
            LogUtil.i(TAG, "uploadComplete--> key:" + key + "\t response:" + jsonData.toString());
            DataUpload dataUpload = getDaoSession().getDataUploadBySignKey(key);
            if (dataUpload != null) {
                try {
                    // A response such as {"data":{"id":"42"}} stores 42 as the server id; a
                    // missing field or a non-numeric id throws and the row is marked failed
                    // instead.
                    long uploadId = Long.parseLong(jsonData.getJSONObject("data").getString("id"));
                    dataUpload.setUploadId(uploadId);
                    getDaoSession().updateUploadId(dataUpload.getId(), uploadId);
                    updateUploadState(dataUpload, STATE_SUCCESS);
                } catch (Exception e) {
                    LogUtil.e(TAG, e.getMessage());
                    updateUploadState(dataUpload, STATE_FAILED);
                }
                removeCancelSignal(dataUpload.getId());
            }
        }
        // Called on every outcome so the slot this transfer held can go to the next waiting row.
        startNextUpload();
    }

    private UploadDaoSession getDaoSession() {
        // Fetched from the holder on each call, using the context kept by BaseUploader.
        return UploadSessionHolder.getSession(getContext());
    }

    private void startNextUpload() {
        // isBusy counts uploading rows in the table, and startUpload marks a row uploading before
        // its sign request returns, so rows still waiting for a sign count toward the limit.
        if (!isBusy()) {
            DataUpload dataUpload = getDaoSession().getOneAtWaitingState();
            startUpload(dataUpload);
        }
    }

    private void startUpload(final DataUpload dataUpload) {
        // A null row, as when no row is waiting, is only logged.
        if (dataUpload == null) {
            LogUtil.i(TAG, "getOneAtWaitingState  is  null  !!! ");
        } else {
            // 重置数据库进度
            dataUpload.setProgress(0);
            // 开始上传时,将数据库状态变为正在上传
            updateUploadState(dataUpload, STATE_UPLOADING);
            // The sign request runs asynchronously; the row is already uploading and at progress 0
            // when this call returns.
            NetSign.getSign(dataUpload.getUploadFile(), new JsonToDataListener<DataSign>() {
                @Override
                public void onSuccess(int statusCode, String responseString, NetData<DataSign> data) {
                    // Only the first sign in the response is used.
                    DataSign dataSign = data.getData().get(0);
                    if (dataSign != null) {
                        // updateSign stores key and token on the row and returns its id, or a
                        // negative value when the write fails.
                        long fileId = getDaoSession().updateSign(dataUpload.getId(), dataSign.getKey(), dataSign.getToken());
                        LogUtil.e(TAG, "签名获取成功,dataSign : " + dataSign.getKey() + " - id:" + fileId);
                        if (fileId >= 0) {
                            // The row is read again so doUpload gets the key and token just
                            // written.
                            doUpload(getDaoSession().getDataUploadById(fileId));
                        } else {
                            updateUploadStateById(dataUpload.getId(), STATE_FAILED);
                            LogUtil.e(TAG, "更新数据库失败,fileId < 0   !!! ");
                        }
                    } else {
                        updateUploadStateById(dataUpload.getId(), STATE_FAILED);
                        LogUtil.e(TAG, "签名获取失败,dataSign  is null  !!! ");
                    }
                }

                @Override
                public void onFailure(int statusCode, Throwable error) {
                    super.onFailure(statusCode, error);
                    LogUtil.e(TAG, "签名获取失败-->Path:" + dataUpload.getUploadFile() + "\t id:" + dataUpload.getId() + "\t response:" + error.getMessage());
                    // Marking failed also notifies listeners and starts the next waiting row
                    // through updateUploadState.
                    updateUploadStateById(dataUpload.getId(), STATE_FAILED);
                }
            });
        }
    }

    private void doUpload(DataUpload dataUpload) {
        if (dataUpload == null) {
            LogUtil.i(TAG, "上传失败,dataUpload  is null  !!! ");
        } else {
            // Without a login the row is failed before any signal is registered or data sent.
            if (!NetIdentity.isLogin()) {
                LogUtil.e(TAG, "上传失败,未登录 !!! filePath : " + dataUpload.getUploadFile());
                updateUploadStateById(dataUpload.getId(), STATE_FAILED);
                return;
            }
            HashMap<String, String> fileInfo = new HashMap<String, String>();
            fileInfo.put("key", dataUpload.getSign().getKey());
            fileInfo.put("token", dataUpload.getSign().getToken());
            // Keys starting with x: are sent to Qiniu as custom variables alongside the file.
            fileInfo.put("x:usercode", NetIdentity.getUserCode());
            fileInfo.put("x:name", dataUpload.getName());
            fileInfo.put("x:devicename", String.valueOf(dataUpload.getDevice()));
            fileInfo.put("x:infojson", "");
            fileInfo.put("x:extjson", "");
            fileInfo.put("x:identifier", "");
            fileInfo.put("x:prealign", String.valueOf(dataUpload.getDirection()));
            fileInfo.put("file", dataUpload.getUploadFile());
            UploadCancelSignal cancellationSignal = new UploadCancelSignal(dataUpload.getId(), false);
            // The signal is registered before put so cancelUpload can find it while the transfer
            // runs; complete removes it.
            cancelSignals.add(cancellationSignal);
            LogUtil.i(TAG, "七牛开始上传啦!!!" + dataUpload.getUploadFile());
            // In UploadOptions, null leaves the MIME type to the client, true turns on CRC
            // checking, and this receives progress; this also receives completion.
            getClient().put(dataUpload.getUploadFile(), dataUpload.getSign().getKey(), dataUpload.getSign().getToken(), this, new UploadOptions(fileInfo, null, true, this, cancellationSignal));
        }
    }


    private void removeCancelSignal(long id) {
        // Stops at the first match, so if a row was started more than once only one of its signals
        // goes per call.
        for (Iterator<UploadCancelSignal> iterator = cancelSignals.iterator(); iterator.hasNext(); ) {
            UploadCancelSignal cancelSignal = iterator.next();
            if (cancelSignal.getUploadId() == id) {
                iterator.remove();
                break;
            }
        }
    }

    private DataUpload cancelUpload(long id) {
        // Sets the flag on the first signal with this id and returns the row; returns null when
        // the row is missing or no signal matches.
        DataUpload dataUpload = getDaoSession().getDataUploadById(id);
        if (dataUpload != null) {
            for (UploadCancelSignal cancelSignal : cancelSignals) {
                LogUtil.i(TAG, "cancelCancellationSignal " + cancelSignal.getUploadId() + "\t" + id);
                if (cancelSignal.getUploadId() == id) {
                    cancelSignal.setCancelled(true);
                    LogUtil.i(TAG, "取消文件上传 !!! ");
                    return dataUpload;
                }
            }
        }
        return null;
    }

    private boolean hasCancelSignal(long id) {
        // True only when the row exists and a signal with its id is registered.
        DataUpload dataUpload = getDaoSession().getDataUploadById(id);
        if (dataUpload != null) {
            for (UploadCancelSignal cancelSignal : cancelSignals) {
                LogUtil.i(TAG, "cancelCancellationSignal " + cancelSignal.getUploadId() + "\t" + id);
                if (cancelSignal.getUploadId() == id) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Writes the state to the row, then builds a FileInfo with display codes failed 3, success 8,
     * uploading 2 with progress, waiting 1, and notifies the matching listener method. A null row
     * changes nothing and sends no notification.
     */
    protected void updateUploadState(DataUpload dataUpload, int oprateState) {
        FileInfo fileInfo = new FileInfo();
        if (dataUpload != null) {
            dataUpload.setState(oprateState);
            getDaoSession().update(dataUpload);
            LogUtil.i(TAG, "updateUploadState " + dataUpload.getUploadFile() + ",id = " + dataUpload.getId());
            fileInfo.setId(dataUpload.getId());
            fileInfo.setFilePath(dataUpload.getUploadFile());
            fileInfo.setFileName(dataUpload.getName());
            fileInfo.setDevice(dataUpload.getDevice());
            fileInfo.setTitle(dataUpload.getName());
            if (dataUpload.getState() == STATE_FAILED) {
                fileInfo.setFileState(3);
            } else if (dataUpload.getState() == STATE_SUCCESS) {
                fileInfo.setFileState(8);
            } else if (dataUpload.getState() == STATE_UPLOADING) {
                fileInfo.setProgressPercent(dataUpload.getProgress());
                fileInfo.setFileState(2);
            } else if (dataUpload.getState() == STATE_WAITING) {
                fileInfo.setFileState(1);
            }
            fileInfo.setShare_media(dataUpload.getShareMedia());
            switch (oprateState) {
                case UploadListener.STATE_FAILED:
                    notifyError(fileInfo, -1, "Upload Error");
                    // A failed row frees a slot, so the next waiting row is started here.
                    startNextUpload();
                    break;
                case UploadListener.STATE_SUCCESS:
                    // On success the FileInfo id becomes the server id instead of the row id.
                    fileInfo.setId(dataUpload.getUploadId());
                    notifyCompleted(fileInfo);
                    break;
                case UploadListener.STATE_UPLOADING:
                    notifyUploading(fileInfo);
                    break;
                case UploadListener.STATE_WAITING:
                    // Waiting sends only a list change, so listeners reload the task list.
                    notifyTaskListChanged();
                default:
                    break;
            }
        }
    }


    protected void updateUploadStateBySignKey(String signKey, int oprateState) {
        // An unknown key gives a null row, which updateUploadState ignores.
        DataUpload dataUpload = getDaoSession().getDataUploadBySignKey(signKey);
        updateUploadState(dataUpload, oprateState);
    }


    protected void updateUploadStateById(long id, int oprateState) {
        DataUpload dataUpload = getDaoSession().getDataUploadById(id);
        updateUploadState(dataUpload, oprateState);
    }

    private boolean isBusy() {
        // Busy when uploading rows reach the limit: with a limit of 5, four uploading rows let one
        // more start and five block it.
        final int maxConcurrent = getMaxConcurrent();
        int uploadIngFile = getDaoSession().getUploadLoadIngFiles().size();
        boolean isBusy = uploadIngFile >= maxConcurrent;
        LogUtil.i(TAG, "isBusy() --> max :" + maxConcurrent + "\tuploadIngFile :" + uploadIngFile + "\t isBusy:" + isBusy);
        return uploadIngFile >= maxConcurrent;
    }

}
