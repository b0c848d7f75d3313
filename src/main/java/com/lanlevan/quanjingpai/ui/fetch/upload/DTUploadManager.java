/*
 * A process-wide singleton that keeps an upload queue in a database table, uploads one row at a
 * time to Qiniu storage, and can pass finished files on to a share step. enqueue writes or reuses
 * a row and calls uploadNext. uploadNext takes the next pending row, fetches a key and token from
 * NetSign, and starts qiniuManager.put with this object as the progress and completion handler.
 * complete stores the server id, marks the row 0 and calls dispatchUpload, which deletes the row
 * and either asks listeners to share or reports completion and moves on. Every failure goes
 * through the internal uploadListener, which marks state 1, clears the uploading flag and tries
 * the next row.
 */
package com.lanlevan.quanjingpai.ui.fetch.upload;

import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;

import com.lanlevan.module.net.user.UserInfo;
import com.lanlevan.module.share.core.DTShareCallback;
import com.lanlevan.module.share.core.ShareResult;
import com.lanlevan.quanjingpai.R;
import com.lanlevan.quanjingpai.application.App;
import com.lanlevan.quanjingpai.application.AppHolder;
import com.lanlevan.quanjingpai.application.db.camera.DBFileListHelper;
import com.lanlevan.quanjingpai.application.db.core.DBOperationParam;
import com.lanlevan.quanjingpai.application.db.upload.DBUploadHelper;
import com.lanlevan.quanjingpai.application.network.NetBase;
import com.lanlevan.quanjingpai.application.network.NetPanoData;
import com.lanlevan.quanjingpai.application.network.NetSign;
import com.lanlevan.quanjingpai.hardware.camera.CameraFile;
import com.lanlevan.module.libs.LogUtil;
import com.lanlevan.quanjingpai.ui.fetch.UploadListener;
import com.google.gson.Gson;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.Configuration;
import com.qiniu.android.storage.UpCancellationSignal;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UpProgressHandler;
import com.qiniu.android.storage.UploadManager;
import com.qiniu.android.storage.UploadOptions;
import com.qiniu.android.storage.persistent.FileRecorder;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 上传controller;
 */

public class DTUploadManager implements DTShareCallback, UpCompletionHandler, UpProgressHandler {
    private static final String logTag = DTUploadManager.class.getSimpleName();

    /**
     * Created lazily by getInstance, which checks it a second time under the class lock so that
     * racing callers build only one manager.
     */
    private static DTUploadManager instance;


    /**
     * True from the sign request until complete or onUploadFailure; uploadNext returns early
     * while set, so only one upload runs at a time.
     */
    private AtomicBoolean uploading = new AtomicBoolean(false);
    /**
     * Built once in the constructor; uploadNext starts nothing while this is null.
     */
    private UploadManager qiniuManager;


    /**
     * Cache data manipulation
     */
    private DBFileListHelper fileListDb;
    /**
     * Upload rows: state (3 when queued, 0 when done, 1 when failed, as set in this class),
     * progress, sign key and token.
     */
    private DBUploadHelper uploadDb;
    /**
     * Replaced on every enqueue call, even with null from enqueueAll, so only the latest caller
     * gets onShareSuccess and onShareError forwarded.
     */
    private DTShareCallback shareCallback;


    //flag cancel current uploading task;
    private boolean cancelled = false;
    //row id of the task the cancel flag applies to;
    private long currentUploadId = -1;


    /**
     * Qiniu setup: 256 KiB chunks, files over 512 KiB sent in chunks, 10 s connect and 60 s
     * response timeouts, fixed zone0. The FileRecorder keeps chunk progress on disk so an
     * interrupted chunked upload can resume.
     */
    private DTUploadManager() {
        fileListDb = AppHolder.getInstance().getFileListHelper();
        uploadDb = AppHolder.getInstance().getUploadHelper();
        try {

            // If building the config throws IOException, the manager is built without a recorder.
            Configuration config = new Configuration.Builder()
                    .chunkSize(1024 * 256)
                    .putThreshhold(1024 * 512)
                    .connectTimeout(10)
                    .responseTimeout(60)
                    .recorder(new FileRecorder(getRecorderPath()))
                    .zone(com.qiniu.android.common.FixedZone.zone0)
                    .build();
            qiniuManager = new UploadManager(config);

        } catch (IOException e) {
            e.printStackTrace();
            // Same settings but no recorder, so chunked uploads are not resumed after an
            // interruption.
            qiniuManager = new UploadManager(new Configuration.Builder()
                    .chunkSize(1024 * 256)
                    .putThreshhold(1024 * 512)
                    .connectTimeout(10)
                    .responseTimeout(60)
                    .zone(com.qiniu.android.common.FixedZone.zone0)
                    .build());
        }
    }


    /**
     * 获取七牛录制保存路径；
     */
    private String getRecorderPath() {
            // The leading slash is taken as relative, so this gives a recorderPath folder inside
            // the external storage root.
            return new File(Environment.getExternalStorageDirectory(), "/recorderPath").getAbsolutePath();
    }

    public static DTUploadManager getInstance() {
        if (instance == null) {
            synchronized (DTUploadManager.class) {
                if (instance == null) {
                    instance = new DTUploadManager();
                }
            }

        }
        return instance;
    }

    /**
     * 添加到任务队列，并且完成之后直接分享出去；
     */
    public boolean enqueue(DBFileListHelper.DataFileList dataFileList, String shareContent, final SHARE_MEDIA shareMedia, final DTShareCallback shareCallback) {
        // Returns true only when a new row is inserted. Reusing an existing row, null input or a
        // failed insert all return false.
        boolean flag = false;

        this.shareCallback = shareCallback;
        if (dataFileList == null) {
            LogUtil.w(logTag, "上传数据为空!!!");

        } else {
            final CameraFile file = dataFileList.getFile();

            // A file counts as a duplicate when a row already has the same file name and device
            // mac.
            List<DBUploadHelper.DataUpload> dataUploads = uploadDb.query(new DBOperationParam().put("name", file.getName()).and().put("mac", dataFileList.getMac()));

            // 添加之前检查数据库,可能已经有正在上传列队里面;
            if (dataUploads.size() > 0) {
                LogUtil.d(logTag, "// 不能重复添加任务,如果已经完成直接分享");
                DBUploadHelper.DataUpload dataUpload = dataUploads.get(0);
                // A state-0 row is already uploaded; dispatchUpload uses the share media and
                // content stored on that row, not the arguments passed here.
                if (dataUpload.getState() == 0) {
                    //已经上传完成的,直接分享文件;
                    if (shareMedia != null) {

                        dispatchUpload(dataUpload);
                    }
                } else {
                    LogUtil.d(logTag, "// 已经添加到任务队列，但是是失败状态");
                    //如果不是上传完成,直接重新添加;
                    uploadDb.updateState(dataUpload.getId(), 3);
                    uploadNext();
                }
            } else {
                // 添加到上传列队,等待之后上传;
                DBUploadHelper.DataUpload dataUpload;
                // New rows start in state 3, the state the retry and re-add paths also use before
                // calling uploadNext.
                dataUpload = new DBUploadHelper.DataUpload(0L, 0L,
                        dataFileList.getFile().getName(),
                        dataFileList.getFile().getSize(),
                        3,
                        dataFileList.getMac(),
                        dataFileList.getDevice(),
                        dataFileList.getTranscodeFile());

                dataUpload.setFileId(dataFileList.getId());

                dataUpload.setShareMedia(shareMedia);
                dataUpload.setShareContent(shareContent);


                dataUpload.setUploadId(dataFileList.getUploadId());

                // A database id of 0 or less means the insert failed, and nothing else happens.
                long uploadDbId = uploadDb.insert(dataUpload);
                if (uploadDbId > 0) {
                    flag = true;
                    uploadListener.onDataChanged();

                    // A file list entry that already has a server id skips the upload. For
                    // example, uploadId 57 sets the row to 0, and if a share media is given,
                    // dispatchUpload deletes it and shares. With no media, the row stays in state
                    // 0.
                    if (dataFileList.getUploadId() > 0) {
                        LogUtil.d(logTag, "// 有UploadId直接标记上传成功");
                        uploadDb.updateState(uploadDbId, 0);
                        if (shareMedia != null) {

                            dispatchUpload(dataUpload);
                        }
                    } else {
                        LogUtil.d(logTag, "// 没有UploadID,执行上传操作");
                        uploadNext();
                    }
                }

            }
        }
        return flag;
    }

    /**
     * 添加到列队实现；
     */
    public void enqueueAll(List<DBFileListHelper.DataFileList> databaseList) {
        // Passes null media and callback, so no file is shared and shareCallback is cleared.
        for (DBFileListHelper.DataFileList dataFileList : databaseList) {
            enqueue(dataFileList, "", null, null);
        }
    }

    /**
     * 直接分享数据，不添加直接启动分享；
     */
    private boolean dispatchUpload(DBUploadHelper.DataUpload dataUpload) {
        // Returns true only when a share was started. The upload row is deleted before the branch
        // is chosen, so a finished upload leaves the queue either way.
        boolean flag = false;

        SHARE_MEDIA shareMedia = dataUpload.getShareMedia();
        String shareContent = dataUpload.getShareContent();

        DBFileListHelper.DataFileList dataFileList = fileListDb.findByUploadId(dataUpload.getUploadId());
        uploadDb.delete(dataUpload.getId());

        uploadListener.onDataChanged();


        if (shareMedia != null && dataFileList != null && dataFileList.getFile() != null) {
            flag = true;

            // uploadNext is not called on this path; the queue continues from onShareSuccess or
            // onShareError.
            uploadListener.onShare(shareMedia, dataFileList, shareContent);

        } else {

            // Looks the file up again by server id, so listeners may receive null, then starts the
            // next queued row.
            uploadListener.onUploadComplete(fileListDb.findByUploadId(dataUpload.getUploadId()));
            uploadNext();
        }

        return flag;

    }

    /**
     * Fires onDataChanged to all registered listeners, so the newly added one refreshes right
     * away.
     */
    public void addListener(UploadListener listener) {
        listeners.add(listener);
        uploadListener.onDataChanged();
    }

    public void removeListener(UploadListener listener) {
        if (listeners.contains(listener)) {
            listeners.remove(listener);

        }
    }

    @Override
    public void complete(String key, ResponseInfo rinfo, JSONObject data) {
        Log.i(logTag, "complete()-->ResponseInfo:" + rinfo.toString());
        DBUploadHelper.DataUpload dataUpload = uploadDb.findByKey(key);
        // The row may have been deleted during the transfer by cancelUpload, deleteUpload or
        // clearUploads; the flag is still cleared so the queue keeps moving.
        if (dataUpload == null) {
            uploading.set(false);
            uploadNext();
            return;
        }
        // The response is parsed only when rinfo.isOK() is true; otherwise the row is marked failed.
        if (rinfo.isOK()) {
            Log.i(logTag, "complete()-->response:" + data.toString());
            Gson gson = new Gson();
            NetPanoData.DataUploadPanoResult dataUploadPanoResult = gson.fromJson(data.toString(), NetPanoData.DataUploadPanoResult.class);
            try {
                // Expects the server reply to hold data.id. For example, {"data":{"id":123}}
                // stores 123 on the upload row and on the file list row given by getFileId.
                JSONObject rsp = data.getJSONObject("data");
                dataUpload.setUploadId(rsp.getLong("id"));
                uploadDb.updateState(dataUpload.getId(), 0);
                Log.d(logTag, "modify " + fileListDb.updateUploadId(dataUpload.getFileId(), dataUpload.getUploadId()));
                // Cleared so the next pending upload is allowed to start.
                uploading.set(false);
                // Must come after the flag is cleared: its non-share branch calls uploadNext,
                // which would otherwise only log busy.
                dispatchUpload(dataUpload);
            } catch (JSONException e) {
                e.printStackTrace();
                // State 1 is set here and again in onUploadFailure; the error code is 1 or 2
                // depending on rinfo.isNetworkBroken().
                uploadDb.updateState(dataUpload.getId(), 1);
                if (rinfo.isNetworkBroken()) {
                    uploadListener.onUploadFailure(dataUpload, 1, rinfo.error);
                } else {
                    uploadListener.onUploadFailure(dataUpload, 2, rinfo.error);
                }

            }
        } else {
            // Non-OK replies, including a transfer stopped by the cancel signal, reach
            // uploadListener.onUploadFailure, which also clears the flag and continues the queue.
            uploadDb.updateState(dataUpload.getId(), 1);
            if (rinfo.isNetworkBroken()) {
                uploadListener.onUploadFailure(dataUpload, 1, rinfo.error);
            } else {
                uploadListener.onUploadFailure(dataUpload, 2, rinfo.error);
            }
        }

    }

    private void release() {
    }

    @Override
    public void progress(String key, double percent) {
        // Qiniu gives a fraction from 0 to 1; for example 0.456 becomes 45, since the cast drops
        // the fraction.
        int pro = (int) (percent * 100);
        DBUploadHelper.DataUpload dataUpload = uploadDb.findByKey(key);
        Log.i(logTag, "progress():" + pro + "\b%");
        if (dataUpload != null) {

            dataUpload.setProgress(pro);
            if (dataUpload != null) {
                uploadDb.updateProgress(dataUpload.getId(), pro);
            }

            uploadListener.onProgress(dataUpload);
        }
    }


    @Override
    public void onShareSuccess(ShareResult result) {
        // The uploading flag was already cleared in complete, so this can start the next queued
        // row.
        if (shareCallback != null) {
            shareCallback.onShareSuccess(result);
        }
        uploadNext();
    }

    @Override
    public void onShareError(Error err) {

        if (shareCallback != null) {
            shareCallback.onShareError(err);
        }

        uploadNext();

    }

    /**
     * Starts at most one upload. The flag is set before the asynchronous sign request, so calls
     * made during that request or the transfer return early.
     */
    private void uploadNext() {


        if (uploading.get()) {
            Log.i(logTag, "IS BUSY!!!");
        } else {


            final DBUploadHelper.DataUpload dataUpload = uploadDb.getNextPending();
            if (dataUpload == null) {
                Log.i(logTag, "dataUpload is  null...");
            }
            if (qiniuManager == null) {
                Log.i(logTag, "qiniuUploadManager is  null...");
            }
            if (qiniuManager != null && dataUpload != null) {
                uploading.set(true);


                // Asks the server for a storage key and token for this file name; exactly one sign
                // must come back.
                NetSign.getSign(dataUpload.getName(), new NetBase.JsonToDataListener<NetSign.DataSign>() {
                    @Override
                    public void onSuccess(int resultCode, NetBase.NetData<NetSign.DataSign> data) {
                        LogUtil.d(logTag, "getVideoSign签名成功");
                        List<NetSign.DataSign> signs = data.getData();
                        if (signs != null && signs.size() == 1) {
                            dataUpload.setSign(signs.get(0));
                            // Saving the key is needed because progress and complete find the row
                            // only by key.
                            uploadDb.updateSign(dataUpload.getId(), signs.get(0).getKey(), signs.get(0).getToken());

                            String path = null;
                            if(TextUtils.isEmpty(path)){
                                path = dataUpload.getUploadFile().getAbsolutePath();
                            }

                            // A missing local file fails with code 4, which marks the row as 1 and
                            // moves on to the next row.
                            if (!new File(path).exists()) {
                                Log.e(logTag, "文件不存在Path:" + path);
                                uploadListener.onUploadFailure(dataUpload, 4, "");
                            } else {

                                // Keys with the x: prefix are Qiniu custom variables sent along
                                // with the file to the server.
                                HashMap<String, String> params = new HashMap<>();
                                params.put("key", dataUpload.getSign().getKey());
                                params.put("token", dataUpload.getSign().getToken());
                                params.put("x:usercode", UserInfo.getUserCode());

                                params.put("x:name", dataUpload.getName());
                                params.put("x:devicename", String.valueOf(dataUpload.getDeviceIndex()));
                                params.put("x:infojson", "");
                                params.put("x:extjson", "");


                                params.put("x:identifier", "");
                                // Sends the enum ordinal as a number, so reordering that enum's
                                // constants changes what the server receives.
                                params.put("x:prealign", String.valueOf(dataUpload.getDirection().ordinal()));

                                params.put("file", path);


                                Log.d(logTag, "七牛开始上传啦!!!" + dataUpload.getSign().getKey() + "," + dataUpload.getUploadFile());

                                // Resets the cancel flag and records which row it applies to, so a
                                // later cancelUpload stops only this transfer.
                                cancelled = false;
                                currentUploadId = dataUpload.getId();
                                // This object is both the completion and the progress handler. The
                                // UploadOptions arguments are custom params, no MIME type, CRC
                                // check on, progress handler and cancel signal.
                                qiniuManager.put(dataUpload.getUploadFile(), dataUpload.getSign().getKey(), dataUpload.getSign().getToken(), DTUploadManager.this,
                                        new UploadOptions(params, null, true, DTUploadManager.this, new UpCancellationSignal() {
                                            @Override
                                            public boolean isCancelled() {

                                                LogUtil.d(logTag, "isCancelled :" + cancelled);
                                                // Polled by the SDK during the transfer; returning
                                                // true stops it.
                                                return cancelled;

                                            }
                                        }));
                            }
                        } else {
                            // An empty result or more than one sign counts as a failure, reported
                            // with the server's result code and the generic network message.
                            uploadListener.onUploadFailure(dataUpload, resultCode, App.getApp().getString(R.string.net_error));
                        }
                    }

                    @Override
                    public void onFailure(int resultCode, Throwable throwable) {
                        // Uses the exception message when there is one, and otherwise the generic
                        // network error string.
                        if (throwable != null) {
                            LogUtil.d(logTag, "getVideoSign签名失败---->" + "resultCode:" + resultCode + "///" + "+throwable:" + throwable.getMessage());
                            LogUtil.e(logTag, throwable);
                            uploadListener.onUploadFailure(dataUpload, resultCode, throwable.getMessage());
                        } else {
                            uploadListener.onUploadFailure(dataUpload, resultCode, App.getApp().getString(R.string.net_error));
                        }
                    }
                });

            } else {
                Log.e(logTag, "break uploading!!!");
            }
        }
    }

    /**
     * 检查文件是否已经上传;
     */
    public boolean isUploaded(DBFileListHelper.DataFileList dataFileList) {
        // Checks the passed object first and then the stored file row. findById must return a row,
        // or get(0) throws.
        boolean flag = false;

        long uploadId = dataFileList.getUploadId();

        if (uploadId > 0) {
            flag = true;
            LogUtil.d(logTag, dataFileList.getFile().getName() + "文件已上传过...");
        } else {
            uploadId = fileListDb.findById(dataFileList.getId()).get(0).getUploadId();
            if (uploadId > 0) {
                flag = true;
                LogUtil.d(logTag, dataFileList.getFile().getName() + "本地数据库记录文件已上传过...");
            } else {
                LogUtil.d(logTag, dataFileList.getFile().getName() + "文件未上传过...");
            }
        }

        return flag;
    }

    /**
     * 删除上传记录实现;
     */
    public void deleteUpload(long id) {
        // Only removes the row and does not signal the running transfer. If it was the active row,
        // complete later finds no row and moves on.
        uploadDb.delete(id);
        uploadListener.onDataChanged();
    }

    /**
     * Deletes the row whether or not it is running. For the active row, the cancel signal also
     * stops the Qiniu transfer.
     */
    public void cancelUpload(long id) {
        // The flag is set only when the id is the running transfer.
        if (id == currentUploadId) {
            cancelled = true;
        }
        uploadDb.delete(id);
        uploadListener.onDataChanged();
    }

    public void retryUpload(long id) {

        // Requires the row to exist. It resets state to 3 and calls uploadNext, which starts it
        // unless another upload is running.
        LogUtil.d(logTag, uploadDb.findById(id).get(0).getName() + "上传失败,正在重试");
        uploadDb.updateState(id, 3);

        uploadListener.onDataChanged();
        uploadNext();

    }

    public void clearUploads() {
        // Empties the upload table but leaves any running transfer going; its completion then
        // finds no row.
        uploadDb.clear();
        uploadListener.onDataChanged();
    }

    /**
     * Internal dispatcher: every method fans out to the registered listeners, and onUploadFailure
     * also does the queue bookkeeping.
     */
    private UploadListener uploadListener = new UploadListener() {
        @Override
        public void onUploadFailure(DBUploadHelper.DataUpload upload, int code, String message) {
            super.onUploadFailure(upload, code, message);
            // Marks the row failed (state 1), even where complete has already done so.
            uploadDb.updateState(upload.getId(), 1);
            for (UploadListener listener : listeners) {
                listener.onUploadFailure(upload, code, message);
            }
            // Cleared before uploadNext so that the next row can start after a failure.
            uploading.set(false);
            uploadNext();
        }

        @Override
        public void onUploadComplete(DBFileListHelper.DataFileList file) {
            super.onUploadComplete(file);
            for (UploadListener listener : listeners) {
                listener.onUploadComplete(file);
            }
        }

        @Override
        public void onDataChanged() {
            super.onDataChanged();
            for (UploadListener listener : listeners) {
                listener.onDataChanged();
            }
        }

        @Override
        public void onProgress(DBUploadHelper.DataUpload dataUpload) {
            super.onProgress(dataUpload);
            for (UploadListener listener : listeners) {
                listener.onProgress(dataUpload);
            }
        }

        @Override
        public void onShare(SHARE_MEDIA shareMedia, DBFileListHelper.DataFileList dataFileList, String shareContent) {
            super.onShare(shareMedia, dataFileList, shareContent);
            for (UploadListener listener : listeners) {
                listener.onShare(shareMedia, dataFileList, shareContent);
            }
        }


    };
    //所有的监听器
    private Set<UploadListener> listeners = new HashSet<UploadListener>();

    /**
     * 根据文件名检查是不是图片文件;
     */
    private static boolean isImageFile(String filename) {
        // Matches the extension without regard to case, so "a.JPG" is an image and "clip.mp4" is
        // not. A null name gives false.
        boolean isImage = false;
        String[] imagesSuffix = new String[]{"jpg", "jpeg", "png", "bmp", "gif"};

        String extension = getFileExtension(filename);

        for (String suffix : imagesSuffix) {
            if (suffix.equalsIgnoreCase(extension)) {
                isImage = true;
                break;
            }
        }

        return isImage;
    }

    /**
     * 提取出文件后缀名;
     */
    private static String getFileExtension(String filename) {
        // "clip.mp4" gives "mp4". A name without a dot, or ending in one such as "x.", is returned
        // whole. Null or empty input is returned unchanged.
        String suffix = filename;

        if (suffix != null && suffix.length() > 0) {
            int fromIndex = suffix.lastIndexOf('.');
            if (fromIndex > -1 && fromIndex < suffix.length() - 1) {
                // 去掉 .
                fromIndex++;
                suffix = suffix.substring(fromIndex);
            }
        }

        return suffix;
    }

    public static class OutOfMemoryException extends Exception {
    }

}
