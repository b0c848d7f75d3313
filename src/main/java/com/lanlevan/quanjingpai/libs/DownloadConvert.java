/*
 * Downloads one camera file if needed, then stitches it into a panoramic output and reports
 * progress and outcome through a ConvertCallback. run picks the path from the requested
 * ControlFlag: DOWNLOAD goes through downloadAndConvert, which enqueues the file with the shared
 * DownloadManager and starts convertFile when the download completes. CONVERT calls convertFile
 * directly. convertFile chooses the output size and device type, then hands off to stitchPhoto or
 * stitchVideo. Each of those runs a ReVideoStitch on a background thread, writes to a ".tmp" path,
 * and then produces the final file. stop reads controlState to cancel either the download or the
 * stitch.
 */
package com.lanlevan.quanjingpai.libs;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.util.Log;

import com.lanlevan.quanjingpai.application.db.camera.DBImportHelper;
import com.lanlevan.module.libs.LogUtil;
import com.lanlevan.quanjingpai.hardware.camera.CameraFile;
import com.lanlevan.quanjingpai.hardware.camera.TwinCameraManager;
import com.lanlevan.downloadconvertmetadata.convertmedia.sephiroth.ExifInterface;
import com.lanlevan.quanjingpai.ui.connect.NetControl;
import com.lanlevan.quanjingpai.ui.fetch.download.DownloadManager;
import com.lanlevan.quanjingpai.ui.fetch.download.core.DownloadFailReason;
import com.lanlevan.quanjingpai.ui.fetch.download.core.DownloadListener;
import com.lanlevan.quanjingpai.ui.fetch.download.core.dataControl.DownloadTask;
import com.lanlevan.quanjingpai.ui.setting.ActivitySettingConvert;
import com.lanlevan.remux.CGSize;
import com.lanlevan.remux.IVideoStitchListener;
import com.lanlevan.remux.ReVideoStitch;
import com.lanlevan.spatialmedia.ConvertMedia;
import com.lanlevan.xmp.XmpUtil;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;

import java.io.File;
import java.io.IOException;

public class DownloadConvert {

    private final String logTag = DownloadConvert.class.getSimpleName();
    /**
     * run acts only on DOWNLOAD and CONVERT; an instance built with UPLOAD or SHARE returns from
     * run without any callback.
     */
    public enum ControlFlag {
        DOWNLOAD,
        CONVERT,
        UPLOAD,
        SHARE
    }

    /**
     * Built by downloadAndConvert and passed again to stop so the same download entry is
     * cancelled; it stays null if the download path never ran.
     */
    private DBImportHelper.DataImport importData;
    /**
     * Current phase, read by stop. It becomes DOWNLOAD when the download listener starts and
     * CONVERT when convertFile begins, so a stop during the download cancels the download rather
     * than the stitch.
     */
    private ControlFlag controlState;

    /**
     * Requested mode. Besides choosing the path in run, the stitch listeners read it to scale
     * progress: under CONVERT the stitch reports 0..100, otherwise the stitch fills 50..100 after
     * the download's 0..50.
     */
    private ControlFlag controlFlag = null;
    /**
     * Created anew by each stitchPhoto or stitchVideo call; stop only reaches it once a stitch has
     * started.
     */
    private ReVideoStitch stitcher = null;
    private Context context = null;
    private int cameraId = -1;
    private CameraFile cameraFile = null;


    public DownloadConvert(Context context, ControlFlag controlFlag, int cameraId, CameraFile cameraFile) {
        this.context = context;
        this.controlFlag = controlFlag;
        this.cameraId = cameraId;
        this.cameraFile = cameraFile;
    }

    /**
     * A missing mode or context makes run return silently, with no callback.
     */
    public void run(final ConvertCallback callback){
        if (controlFlag == null || context == null) {
            return;
        }
        if (controlFlag == ControlFlag.DOWNLOAD) {
            downloadAndConvert(cameraId, cameraFile, callback);
            return;
        } else if (controlFlag == ControlFlag.CONVERT) {
            // Only the final, non-".tmp" name counts, so a partly written stitch output does not
            // count as converted.
            File file = FileUtil.getConvertFile(cameraId, cameraFile.getName());
            if (FileUtil.isFileExist(file.getAbsolutePath())) {
                callback.onAlreadyConverted();
                return;
            }
            callback.onStart();
            LogUtil.d(logTag, "选择转码，开始转码");
            convertFile(cameraId, cameraFile.getName(), callback);
            return;
        }
    }

    /**
     * 下载和转码
     */
    private boolean downloadAndConvert(final int deviceId, final CameraFile cameraFile,final ConvertCallback callback){
        boolean isDownloaded = false;
        String modelName = NetControl.getInstance().getModelName();
        importData = new DBImportHelper.DataImport(deviceId, modelName, -2, cameraFile);
        importData.setProgress(0);
        // When the file is already local, importData is marked as imported and the download step
        // is skipped entirely.
        boolean isExist = DownloadManager.getInstance().isDownloaded(importData);
        if (isExist) {
            isDownloaded = true;
            importData.setImportState(2);
            File resultFile = FileUtil.getConvertFile(deviceId, cameraFile.getName());
            if ( FileUtil.isFileExist(resultFile.getAbsolutePath()))
            {
                callback.onAlreadyConverted();

            }else {
                // The mode switches to CONVERT here so the stitch progress runs 0..100 instead of
                // being squeezed into the upper half.
                controlFlag = ControlFlag.CONVERT;
                LogUtil.d(logTag, "已经下载，开始转码");
                callback.onStart();
                convertFile(cameraId, cameraFile.getName(), callback);
            }
        } else {
            // The listener is installed on the singleton DownloadManager before enqueue, so that
            // the download's events reach this instance's callback.
            DownloadManager.getInstance().setDownloadListener(new DownloadListener() {
                @Override
                public void onStart(DownloadTask dataImport) {
                    callback.onStart();
                    controlState = ControlFlag.DOWNLOAD;
                }

                @Override
                public void onProgress(DownloadTask dataImport, int progress) {
                    // The download takes the first half of the bar, so a raw progress of 80 is
                    // reported as 40.
                    LogUtil.d(logTag, "Download ====== progress :" + progress / 2);
                    callback.onProgress(progress / 2);
                }

                @Override
                public void onStop(DownloadTask dataImport) {

                }

                @Override
                public void onFail(DownloadTask dataImport, DownloadFailReason reason) {
                    callback.onFail("download failed :" + reason.getFailType() + "," + reason.getThrowable());
                }

                @Override
                public void onComplete(DownloadTask dataImport) {
                    LogUtil.d(logTag, "下载完成，开始转码");
                    // Conversion chains directly from download completion, without another
                    // onStart. controlFlag is still DOWNLOAD, so the stitch progress is offset
                    // into 50..100.
                    convertFile(cameraId, dataImport.getFileName(), callback);

                }
            });
            DownloadManager.getInstance().enqueue(importData);
        }
        // True only when the file was already downloaded; run ignores the value.
        return isDownloaded;
    }

    public void convertFile(int deviceId, String cameraFileName, ConvertCallback callback) {

        // stopFlag is reset here so that a stop from an earlier conversion does not suppress this
        // one's final step.
        controlState = ControlFlag.CONVERT;
        stopFlag = false;

        // The input is the downloaded local copy. The stitcher's own output goes to the ".tmp"
        // path below, and the final name is derived later from the cameraId and cameraFile fields,
        // not from these parameters.
        String localPath = FileUtil.getLocalPath(deviceId, cameraFileName);
        // The stitcher writes to "<name>.tmp". The final name only appears once the output is
        // finished, so its existence is what the checks in run and downloadAndConvert treat as
        // "already converted".
        String convertPath = FileUtil.getConvertFile(deviceId, cameraFileName + ".tmp").getAbsolutePath();
        // Twin devices get stitcher type 0 and all others type 2. stitchVideo reads its
        // calibration from the media only for type 0.
        boolean isUnity = false;
        if ( deviceId == TwinCameraManager.getInstance().getType() || deviceId == TwinCameraManager.getInstance().getType() )
        {
            isUnity = true;
        }
        int type = isUnity ? 0 : 2;
        SharedPreferences prefs = context.getSharedPreferences(ActivitySettingConvert.convertPrefName,
                Context.MODE_PRIVATE);
        // When no preference is stored, the convertThree setting applies. A stored value that
        // matches neither setting leaves the size at -1 by -1, and that size is passed on to the
        // stitcher as is.
        int flag = prefs.getInt(ActivitySettingConvert.resolutionKey, ActivitySettingConvert.convertThree);
        int convertWidth = -1;
        int convertHeight = -1;
        if (flag == ActivitySettingConvert.convertThree) {
            convertWidth = 3040;
            convertHeight = 1520;
        } else if (flag == ActivitySettingConvert.convertTwo) {
            convertWidth = 2048;
            convertHeight = 1024;
        }
        // The file name alone decides between the photo and video stitchers.
        if (MediaTypeChecker.isImage(cameraFileName)) {
            LogUtil.d(logTag, "ConvertPhoto ====== localPath :" + localPath + ",convertPath :"
                            + convertPath + ",ConvertWidth :" + convertWidth + ",ConvertHeight :" + convertHeight
                            + ",type :" + type
            );
            stitchPhoto(localPath, convertPath, convertWidth, convertHeight, type,callback);
        } else {
            LogUtil.d(logTag, "ConvertVideo ====== localPath :" + localPath + ",convertPath :"
                            + convertPath + ",ConvertWidth :" + convertWidth + ",ConvertHeight :" + convertHeight
                            + ",type :" + type
            );
            stitchVideo(localPath, convertPath, convertWidth, convertHeight, type,callback);
        }
    }

    public void stitchPhoto(final String path, final String savePath, int width, int height, int type, final ConvertCallback callback) {

        // The singleton ImageLoader is initialised again on every call. A thread priority of 3
        // equals Thread.NORM_PRIORITY - 2 (5 - 2), which matches stitchVideo.
        DisplayImageOptions defaultDisplayImageOptions = new DisplayImageOptions.Builder().imageScaleType(ImageScaleType.NONE).cacheInMemory().cacheOnDisc().build();
        ImageLoaderConfiguration configuration = new ImageLoaderConfiguration.Builder(context).defaultDisplayImageOptions(defaultDisplayImageOptions).threadPriority(3).denyCacheImageMultipleSizesInMemory().discCacheFileNameGenerator(new Md5FileNameGenerator()).tasksProcessingOrder(QueueProcessingType.FIFO).build();
        ImageLoader.getInstance().init(configuration);


        stitcher = new ReVideoStitch();
        stitcher.path = path;
        stitcher.savepath = savePath;
        // The view and panorama sizes are the same, for example 3040 by 1520 at the default
        // setting.
        stitcher.viewSize = new CGSize(width, height);
        stitcher.panoSize = new CGSize(width, height);
        stitcher.offset = null;

        // A failed EXIF read is only logged; the tag lookups below then find no calibration, and
        // the method returns.
        ExifInterface tmp_exif =new ExifInterface();
        try {
            tmp_exif.readExif(path,63);
        } catch (IOException e) {
            e.printStackTrace();
        }

        String strTmp = null;
        strTmp = tmp_exif.getTagStringValue(ExifInterface.TAG_LENS_MODEL);
        // Calibration comes from the lens model tag and falls back to the lens specs tag. Only a
        // value that starts with "6_" is accepted, and it is trimmed before it is stored as the
        // offset.
        if (strTmp!=null && strTmp.startsWith("6_"))
        {
            Log.i(logTag , "calib TAG_LENS_MODEL :"+strTmp.trim());
            stitcher.offset = strTmp.trim();
        } else
        {
            strTmp = tmp_exif.getTagStringValue(ExifInterface.TAG_LENS_SPECS);
            if ( strTmp != null && strTmp.startsWith("6_"))
            {
                Log.i(logTag , "calib TAG_LENS_SPECS :"+strTmp.trim());
                stitcher.offset = strTmp.trim();
            } else
            {
                Log.i(logTag , "calib no exist!");
                // No stitcher runs in this case, so no progress, completion or failure callback
                // follows the onStart already sent by the caller.
                return;
            }
        }

        Bitmap decoded = BitmapFactory.decodeFile(path);
        // The photo is decoded fully into memory and then limited to 3000 pixels wide by
        // scaleBitmap before stitching.
        final Bitmap bitmap = scaleBitmap(decoded);

        stitcher.deivceid = type;
        stitcher.InitGLES2();
        stitcher.setListener(new IVideoStitchListener() {
            @Override
            public void VideoStitchState(long total, long progress) {
                Log.d(logTag, "VideoStitchState" + total + "," + progress);
                // Under CONVERT the computed value is passed on unchanged. Otherwise a value of 60
                // becomes 60 / 2 + 50 = 80, to follow the download's half.
                if (controlFlag == ControlFlag.CONVERT) {
                    callback.onProgress((int) (total * 100 / progress));
                    LogUtil.d(logTag, "CONVERT ====== progress :" + total * 100 / progress);
                } else {
                    LogUtil.d(logTag, "CONVERT ====== progress :" + ((int) (total * 100 / progress) / 2 + 50));
                    callback.onProgress((int) (total * 100 / progress) / 2 + 50);
                }
            }

            @Override
            public void VideoStitchEnd() {
                Log.d(logTag, "VideoStitchEnd");
                callback.onComplete();
            }

            @Override
            public void VideoStitchError(int code, String msg) {
                Log.d(logTag, "VideoStitchError");
                callback.onFail("convert failed :" + msg);
            }

            // A fallback circle string built from the frame: centre row, centre column, and half
            // the height as the radius, then width and height. A 4000 by 2000 bitmap gives
            // "5_1000_2000_1000_4000_2000_236_0_0_0".
            @Override
            public String VideoStitch_FindCircle_CallBack(Bitmap bitmap) {
                Log.e(logTag, "VideoStitch_FindCircle_CallBack ");
                int width = bitmap.getWidth();
                int height = bitmap.getHeight();
                int centerY = bitmap.getHeight() / 2;
                int centerX = bitmap.getWidth() / 2;
                int clipRadius = bitmap.getHeight() / 2;
                return String.format("5_%d_%d_%d_%d_%d_236_0_0_0",
                        centerY, centerX, clipRadius, width, height);
            }
        });
        // StitchImage is called on this worker thread and returns before the rename, so the output
        // exists once the call ends.
        new Thread(new Runnable() {
            @Override
            public void run() {
                Log.i(logTag, "StitchImage start");
                stitcher.StitchImage(bitmap);
                File convertFile = FileUtil.getConvertFile(cameraId, cameraFile.getName());
                String convertPath = convertFile.getAbsolutePath();
                File srcFile = new File(savePath);
                File dstFile = new File(convertPath);
                // A missing or unmovable ".tmp" output is reported as a failure. On success the
                // final name appears only through this rename.
                if (!srcFile.renameTo(dstFile)) {
                    Log.i(logTag, "StitchImage no output");
                    callback.onFail("convert failed :" + savePath);
                    return;
                }

                // XMP metadata is added to the renamed JPEG before completion is reported.
                XmpUtil.addXmpToJPEG(convertPath);

                callback.onComplete();
                Log.i(logTag, "StitchImage end");
            }
        }).start();
    }
    /**
     * Set by stop just before stitcher.Stop(). The video end handler checks it so that a stopped
     * stitch does not go on to produce a final file.
     */
    private boolean stopFlag = false;
    public void stitchVideo(final String path, final String savePath, int width, int height,
                            final int type, final ConvertCallback callback) {

        DisplayImageOptions defaultDisplayImageOptions =
                new DisplayImageOptions.Builder()
                        .imageScaleType(ImageScaleType.NONE)
                        .cacheInMemory()
                        .cacheOnDisc()
                        .build();

        ImageLoaderConfiguration configuration =
                new ImageLoaderConfiguration.Builder(context)
                        .defaultDisplayImageOptions(defaultDisplayImageOptions)
                        .threadPriority(Thread.NORM_PRIORITY - 2)
                        .denyCacheImageMultipleSizesInMemory()
                        .discCacheFileNameGenerator(new Md5FileNameGenerator())
                        .tasksProcessingOrder(QueueProcessingType.FIFO)
                        .build();
        ImageLoader.getInstance().init(configuration);

        stitcher = new ReVideoStitch();
        stitcher.path = path;
        stitcher.savepath = savePath;
        stitcher.viewSize = new CGSize(width, height);
        stitcher.panoSize = new CGSize(width, height);
        stitcher.deivceid = type;

        // 获取offset
        if (type == 0) {
            // For twin devices the calibration is read from the video's own format and info
            // blocks. Native code fills the fixed 1024- and 512-byte buffers.
            Log.i(logTag, "Twins device");
            String offsetString = null;
            byte[] mediaFormat = new byte[1024];//视频的格式内容（其中有传感器标定文件）
            byte[] mediaInfo = new byte[512];
            Log.i(logTag, "getFmtAndInf start");

            ConvertMedia.getFmtAndInf(path, mediaFormat, mediaInfo);

            Log.i(logTag, "getFmtAndInf end");

            // Decoding the whole buffer with the default charset keeps any unused trailing bytes,
            // so the values are trimmed before use. The "6_" check runs on the untrimmed text.
            String fmtString = new String(mediaFormat);
            String infString = new String(mediaInfo);
            Log.i(logTag, "fmtString :" + fmtString.trim() + "infString:" + infString.trim());

            // The format block wins over the info block. If neither starts with "6_", the offset
            // is null.
            if (fmtString != null && fmtString.startsWith("6_")) {
                offsetString = fmtString.trim();
            } else if (infString != null && infString.startsWith("6_")) {
                offsetString = infString.trim();
            }

            Log.i(logTag, "calibration is " + offsetString);
            stitcher.offset = offsetString;
        } else if (type == 2) {
            Log.i(logTag, "Sphere device");
            stitcher.offset = "";
        }

        stitcher.setListener(new IVideoStitchListener() {

            @Override
            public void VideoStitchState(long total, long progress) {
                Log.d(logTag, "VideoStitchState" + total + "," + progress);
                // Same scaling as the photo listener: direct under CONVERT, and mapped into
                // 50..100 when following a download.
                if (controlFlag == ControlFlag.CONVERT) {
                    callback.onProgress((int) (total * 100 / progress));
                    LogUtil.d(logTag, "CONVERT ====== progress :" + total * 100 / progress);
                } else {
                    LogUtil.d(logTag, "CONVERT ====== progress :" + ((int) (total * 100 / progress) / 2 + 50));
                    callback.onProgress((int) (total * 100 / progress) / 2 + 50);
                }
            }

            @Override
            public void VideoStitchEnd() {
                LogUtil.d(logTag, "VideoStitchEnd stopFlag " + stopFlag);
                // A stopped stitch ends here, with no final file and no completion callback.
                if (stopFlag) {
                    return;
                }
                // Finishing runs on its own thread and waits 2000 ms before reading the ".tmp"
                // output.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            Thread.sleep(2000);

                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        File convertFile = FileUtil.getConvertFile(cameraId, cameraFile.getName());
                        String convertPath = convertFile.getAbsolutePath();
                        // ConvertMedia writes the final file from the ".tmp" output, which is then
                        // deleted. The final name therefore appears only after a full stitch.
                        ConvertMedia.startConvert(savePath, convertPath);
                        FileUtil.deleteFile(savePath);
                        callback.onComplete();
                    }
                }).start();
            }

            @Override
            public void VideoStitchError(int code, String msg) {
                Log.d(logTag, "VideoStitchError");
                callback.onFail("convert failed :" + code + "," + msg);
            }

            @Override
            public String VideoStitch_FindCircle_CallBack(Bitmap bitmap) {
                Log.e("VideoStitch", "VideoStitch_FindCircle_CallBack ");
                int width = bitmap.getWidth();
                int height = bitmap.getHeight();
                int centerY = bitmap.getHeight() / 2;
                int centerX = bitmap.getWidth() / 2;
                int clipRadius = bitmap.getHeight() / 2;
                return String.format("5_%d_%d_%d_%d_%d_236_0_0_0",
                        centerY, centerX, clipRadius, width, height);
            }
        });

        // Unlike stitchPhoto, the listener is set before InitGLES2 here.
        stitcher.InitGLES2();

        new Thread(new Runnable() {
            @Override
            public void run() {
                // Stitch reads the input path itself and reports progress, end or error through
                // the listener above, on whatever thread it uses.
                stitcher.Stitch();
            }
        }).start();
    }

    /**
     * onStart comes before progress, except on the download path, where conversion continues
     * without a second onStart. onAlreadyConverted replaces all the other callbacks when the final
     * file already exists.
     */
    public interface ConvertCallback {
        void onComplete();
        void onProgress(int progress);
        void onFail(String error);
        void onAlreadyConverted();
        void onStart();
    }

    /**
     * 停止下载或者停止转码，都走这个方法
     */
    public void stop() {
        // With controlState still null (nothing started yet), stop does nothing.
        if (controlState == ControlFlag.DOWNLOAD) {
            LogUtil.d(logTag, "DOWNLOAD Stop");
            DownloadManager.getInstance().stopDownload(importData);
            return;
        }
         else if (controlState == ControlFlag.CONVERT) {
            LogUtil.d(logTag, "CONVERT Stop");
            if (stitcher != null) {
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // The flag is set before Stop so that the end callback Stop may trigger
                        // sees it and skips finalisation. This runs on a new thread, and that
                        // thread is the one that calls Stop.
                        stopFlag = true;
                        stitcher.Stop();
                    }
                }).start();
            }
        }
    }

    /**
     * Limits the width to 3000 pixels and keeps the aspect ratio. A 6000 by 3000 image scales by
     * 0.5 to 3000 by 1500. A 3000 by 1600 image scales by 1.0 and stays the same size.
     */
    private static Bitmap scaleBitmap(Bitmap bitmap) {
        Matrix matrix = new Matrix();
        if (bitmap.getWidth() <= 3000 && bitmap.getHeight() <= 1500) {
            matrix.postScale(1, 1);
        } else {
            float scale = 3000f / bitmap.getWidth();
            matrix.postScale(scale, scale);
        }

        // A new bitmap is built even at scale 1, with filtering on.
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }


}
