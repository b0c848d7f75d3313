/*
 * Uploads pending items from the upload database, one intent at a time on the IntentService worker
 * thread. Each intent takes the next pending upload and checks its file extension. A .jpg name
 * requests a panorama signature and a .mov name requests a video signature, with this service and
 * the task passed to the callback. uploadPanoImage converts the panorama and uploads the converted
 * file. uploadVideoFile marks the task as in progress and uploads the raw file.
 */
package com.lanlevan.quanjingpai.ui.fetch;

import android.app.IntentService;
import android.content.Intent;
import android.graphics.Bitmap;
import android.util.Log;
import android.widget.Toast;

import com.lanlevan.quanjingpai.R;
import com.lanlevan.quanjingpai.application.App;
import com.lanlevan.quanjingpai.application.AppConfig;
import com.lanlevan.quanjingpai.application.AppHolder;
import com.lanlevan.quanjingpai.application.db.camera.DBFileListHelper;
import com.lanlevan.quanjingpai.application.db.upload.DBUploadHelper;
import com.lanlevan.quanjingpai.application.network.NetPanoPlayer;
import com.lanlevan.quanjingpai.application.network.NetVideo;
import com.lanlevan.quanjingpai.libs.LocalFiles;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.player.util.PanoConverter;

import java.io.File;

public class UploadService extends IntentService {

    final static String TAG = UploadService.class.getSimpleName();

    /**
     * These helpers are read once when the class loads. listener is static, so setListener works
     * whether or not a service instance exists.
     */
    static DBUploadHelper uploadHelper = AppHolder.getInstance().getUploadHelper();
    static DBFileListHelper fileListHelper = AppHolder.getInstance().getFileListHelper();
    static UploadStateListener listener;
    DBUploadHelper.UploadListener progressListener = new UploadProgressListener(this);

    /**
     * Holds the file that uploadPanoImage last converted or reused.
     */
    File convertedFile = null;

    public UploadService() {
        super("upload");
    }

    public static void setListener(UploadStateListener l) {
        listener = l;
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // One upload is started per intent. With nothing pending, or a name that is neither .jpg
        // nor .mov, the intent ends without work.
        DBUploadHelper.DataUpload task = uploadHelper.getNextUpload();
        if (task == null) {
            return;
        }
        if (isJpg(task.getName())) {
            NetPanoPlayer.getPanosSign(new PanoSignCallback(this, task));
        } else if (isMov(task.getName())) {
            NetVideo.getVideoSign(task.getName(), new VideoSignCallback(this, task));
        }
    }

    void uploadPanoImage(NetPanoPlayer.DataPanoSign sign, DBUploadHelper.DataUpload task) {
        String path = LocalFiles.getFilePath(task.getMac(), task.getName());

        String convertPath = LocalFiles.getConvertedPath(task.getMac(), task.getName());
        convertedFile = new File(convertPath);
        Bitmap bm = null;
        // A converted file left from an earlier run is reused. Otherwise the original is decoded
        // with a very large target size, so the loader is not asked to shrink it, then converted
        // and saved through LocalFiles.
        if (!(convertedFile.isFile() && convertedFile.exists())) {
            Log.i("upload", "开始转换");
            PanoConverter mPanoConverter = new PanoConverter(this);
            ImageLoader loader = ImageLoader.getInstance();
            try {
                bm = mPanoConverter.convert(loader.loadImageSync("file://" + path, new ImageSize(999999, 999999)), 1);
            } catch (Exception e) {
                e.printStackTrace();
            }
            convertedFile = LocalFiles.saveConvertedBitmap(bm, task.getMac(),
                    task.getName());
        }

        // A null file means conversion or saving failed, and the task is not uploaded. The toast
        // appears only when a state listener is registered.
        if (convertedFile == null) {
            Log.w("upload", "2:1转换失败");
            if (listener != null) {
                Toast.makeText(App.getApp(), R.string.tip_2_to_1_convert_failure,
                        Toast.LENGTH_LONG).show();
            }

        } else {
            Log.i("upload", "开始上传");
            // 图片处理完毕开始上传图片
            NetPanoPlayer.uploadPano(sign.getSignature(), sign.getPostdata(), sign.getPosttype(), convertedFile, new PanoUploadCallback(
                    this, task));
        }
    }

    void uploadVideoFile(NetVideo.DataVideoSign sign, DBUploadHelper.DataUpload task) {
        String path = LocalFiles.getFilePath(task.getMac(), task.getName());
        // The task is set to state 2 in the database, together with progressListener, before the
        // upload is sent.
        uploadHelper.updateState(task.getId(), 2, progressListener);
        /* 上传视频文件 */
        NetVideo.uploadVideo(sign.getKey(), sign.getToken(),
                AppConfig.getVideoUploadParam(), new File(
                        path), new VideoUploadCallback(this, task));
    }


    /**
     * Compares the last four characters without regard to case. The name must be at least five
     * characters long, so "a.JPG" matches but ".jpg" does not.
     */
    private boolean isJpg(String path) {
        String suffix = "";
        if (path == null) {
            return false;
        }
        int length = path.length();
        if (path != null && length >= 5) {
            suffix = path.subSequence(length - 4, length).toString();
        } else {
            return false;
        }
        if (suffix.equalsIgnoreCase(".JPG")) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Uses the same rule as isJpg, but for ".mov".
     */
    private boolean isMov(String path) {
        String suffix = "";
        if (path == null) {
            return false;
        }
        int length = path.length();
        if (path != null && length >= 5) {
            suffix = path.subSequence(length - 4, length).toString();
        } else {
            return false;
        }
        if (suffix.equalsIgnoreCase(".MOV")) {
            return true;
        } else {
            return false;
        }
    }
}
