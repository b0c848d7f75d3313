/*
 * Runs a download, convert and metadata pipeline on one media path, with outputs in baseDir and
 * transcodeDir. The flags bitmask holds the pending stages. start() runs the first pending stage
 * in the order download, convert, metadata. When a download or a successful conversion finishes,
 * its callback clears its bit, points srcPath at its output and calls start() again. The metadata
 * stage reports completion itself. srcPath, destPath, fileName, mode and outputConfig are shared
 * by the stages and persist across runs; stop() uses currentOper to decide what to halt.
 */
package com.lanlevan.downloadconvertmetadata;

import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.media.ExifInterface;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Environment;
import android.util.Log;

import com.lanlevan.downloadconvertmetadata.convertmedia.DeviceStitcher;
import com.lanlevan.downloadconvertmetadata.convertmedia.ExifCalibratedStitcher;
import com.lanlevan.downloadconvertmetadata.download.core.DownloadFailReason;
import com.lanlevan.downloadconvertmetadata.download.core.DownloadListener;
import com.lanlevan.downloadconvertmetadata.download.core.DownloadManager;
import com.lanlevan.downloadconvertmetadata.download.core.dataControl.DownloadTask;
import com.lanlevan.downloadconvertmetadata.metadata.MetadataConverter;
import com.lanlevan.module.libs.FileUtil;
import com.lanlevan.module.libs.LogUtil;
import com.lanlevan.remux.DeviceId;
import com.lanlevan.remux.IVideoStitchListener;
import com.lanlevan.remux.RetCode;
import com.lanlevan.spatialmedia.ConvertMedia;

import java.io.File;
import java.io.IOException;

public class Manager {
    private static final String TAG ="ModulesManager";
    private static final String EMPTY="";

    /**
     * Shared singleton; each download replaces its listener, so the callbacks installed are those
     * of the last download started.
     */
    private DownloadManager downloadManager;
    private DownloadManager downloader;

    /**
     * mode decides how stage progress is scaled into one bar; it starts at 0, the value of
     * MODE_COMBINED, and only a download stage sets it.
     */
    public static int MODE_COMBINED =0;
    public static int MODE_SINGLE =1;
    private int mode;

    private String srcPath=null;
    private String destPath=null;
    /**
     * Default root under external storage; setBaseDir replaces it and rebuilds transcodeDir, where
     * conversion and video metadata outputs go.
     */
    private String baseDir= Environment.getExternalStorageDirectory()+"/downloadconvert/";
    private String transcodeDir =baseDir+"transcode/";

    private Context context;
    /**
     * Pending stages as a bitmask, 0x1110 by default (download, convert, metadata); each stage
     * clears its own bit and 0 means nothing is left.
     */
    private int flags = OperEnum.DOWNLOAD.getFlag()| OperEnum.CONVERT.getFlag()| OperEnum.ADDXMP.getFlag();
    private ExifCalibratedStitcher photoConverter;
    private DeviceStitcher videoConverter;
    private ProgressListener listener;

    /**
     * Tells stop() which converter to halt; the convert stage sets it when it picks the image or
     * video path.
     */
    private boolean isVideo =false;
    /**
     * Shared by every run: a zero width or height is replaced by the measured source size, which
     * then stays here for later runs.
     */
    private OutputConfig outputConfig = new OutputConfig(3040,1520, DeviceId.TWO_FISHEYE);

    private String transcodeDirName ="transcode";
    /**
     * Name the metadata stage writes under; a download sets it from the URL, otherwise start()
     * takes it from the first source path, and it is kept across runs until a download replaces
     * it.
     */
    private String fileName;
    /**
     * Stage last started, read by stop(); it stays at that stage after a run ends.
     */
    private OperEnum currentOper= OperEnum.INIT;

    /**
     * Tag of the current download, which stop() passes to pauseTask.
     */
    private String downloadTag;

    /**
     * Configures the shared download manager with logging on and baseDir as the save root;
     * setBaseDir can change that root later.
     */
    public Manager(Context context) {
        this.context =context;
        downloadManager= DownloadManager.getInstance();
        downloader
                = downloadManager.init(context)      //使用context(上下文对象)初始化下载工具
                .setLogEnabled(true)          //开启debug模式,输出更多日志信息,用于调试和定位问题
                .setBasePath(baseDir);                      //设置下载保存的本地路径
        downloadManager.setSubDir(EMPTY);
    }

    /**
     * Replaces the shared config; later runs measure sizes into the new object.
     */
    public void setOutputConfig(OutputConfig config){
        outputConfig = config;
    }

    /**
     * Stage bits, each in its own hex digit so they can be OR-ed into flags; start() tests only
     * DOWNLOAD, CONVERT and ADDXMP.
     */
    public enum OperEnum{
        INIT(0x01),
        DOWNLOAD(0x0010),
        CONVERT(0x0100),
        ADDXMP(0x1000);
        private int flag;
        OperEnum(int flag){
            this.flag =flag;
        }
        public int getFlag(){
            return flag;
        }
    }

    /**
     * Replaces the whole mask, e.g. 0x1100 (CONVERT|ADDXMP) converts and adds metadata to a local
     * srcPath with no download.
     */
    public void setFlag(int flags){
        Log.i(TAG, "setFlag :"+Integer.toHexString(flags));
        this.flags =flags;
    }
    public void setSrcPath(String srcPath) {
        this.srcPath = srcPath;
    }

    /**
     * Points downloads and transcodeDir at Dir and creates both directories; File.mkdir makes one
     * level only, so Dir's parent must exist, and a failed mkdir is not reported.
     */
    public void setBaseDir(String Dir) {
        this.baseDir = Dir;
        downloadManager.setBasePath(baseDir);
        downloadManager.setSubDir(EMPTY);
        transcodeDir = baseDir+ File.separator+transcodeDirName;
        File file = new File(baseDir);
        if(!file.exists())
            file.mkdir();

        file = new File(transcodeDir);
        if(!file.exists())
           file.mkdir();
    }

    /**
     * Removes one stage bit, e.g. 0x1110 with DOWNLOAD gives 0x1100.
     */
    private void clearFlag(OperEnum clearFlag){
        Log.i(TAG, "modifyFlag start :"+Integer.toHexString(flags));
        this.flags =this.flags &(~clearFlag.getFlag());
        Log.i(TAG, "modifyFlag end :"+Integer.toHexString(flags));
    }


    public void setListener(ProgressListener listener) {
        this.listener = listener;
    }

    /**
     * One call drives the whole chain, because the download and convert callbacks re-enter start()
     * with the new srcPath; a null srcPath does nothing.
     */
    public void start() {
        Log.i(TAG, "flag :"+Integer.toHexString(flags));
        if(srcPath==null){
            Log.i(TAG, "srcPath :"+srcPath);
            return;
        }
        // Without a download stage the metadata stage writes under the first source's name.
        if (fileName == null) {
            fileName = srcPath.substring(srcPath.lastIndexOf("/") + 1);
        }

        /*下载任务*/
        if((flags& OperEnum.DOWNLOAD.getFlag())==OperEnum.DOWNLOAD.getFlag()) {
            if((flags& OperEnum.DOWNLOAD.getFlag())==OperEnum.DOWNLOAD.getFlag()&&(flags& OperEnum.CONVERT.getFlag())==OperEnum.CONVERT.getFlag()){
                LogUtil.i(TAG, "DOWNLOAD_CONVERT :"+flags);
                mode =MODE_COMBINED;
            }else {
                LogUtil.i(TAG, "ONLY_ONE :"+flags);
                mode =MODE_SINGLE;
            }
            currentOper =OperEnum.DOWNLOAD;
            download(srcPath, new DownloadListener() {
                @Override
                public void onStart(DownloadTask task) {
                    if (listener != null) {
                        listener.onStart();
                    }
                }

                @Override
                public void onProgress(DownloadTask task, int percent) {
                    if (listener != null) {
                        // Combined downloads fill 0 to 50 for videos and 0 to 90 for images,
                        // leaving the rest for conversion; e.g. 60% of an image reports 54.
                        if(mode==MODE_COMBINED){
                            if(isVideoFile(srcPath))
                            listener.onProgress(percent/2);
                            else
                                listener.onProgress(percent*9/10);
                        }else
                            listener.onProgress(percent);
                    }
                }

                @Override
                public void onPause(DownloadTask task) {
                    // A pause is reported to the listener as an abort.
                    if (listener != null) {
                        listener.onAbort();
                    }
                }

                @Override
                public void onFail(DownloadTask task, DownloadFailReason error) {
                    if (listener != null) {
                        listener.onError(error.getType().name());
                    }

                }

                @Override
                public void onComplete(DownloadTask task) {
                    // DOWNLOAD is cleared first so the recursive start() moves on to the next
                    // stage.
                    clearFlag(OperEnum.DOWNLOAD);
                    Log.i(TAG, "下载文件成功保存到系统相册 :"+destPath);
                    // The media scanner broadcast makes the downloaded file visible to gallery
                    // apps.
                    context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + destPath)));
                    // With no stage left, completion is reported; otherwise the downloaded file
                    // becomes srcPath. With no listener and flags at 0, start() finds no bit set
                    // and returns.
                    if(flags==0&&listener!=null)
                        listener.onComplete();
                     else {
                        LogUtil.i(TAG, "下载完成开始转码");
                        setSrcPath(destPath);
                        start();
                    }
                }
            });

        }
        /*转码任务*/
        else if((flags& OperEnum.CONVERT.getFlag())==OperEnum.CONVERT.getFlag()) {
            currentOper =OperEnum.CONVERT;
            // This splits at the last dot: "dir/pano.mp4" gives subFilename "pano" and
            // suffixName "mp4".
            String titleName = srcPath.substring(srcPath.lastIndexOf("/")+1,srcPath.length());
            // The name needs a dot: without one lastIndexOf gives -1 and substring throws.
            String subFilename = titleName.substring(0,titleName.lastIndexOf('.'));
            String suffixName = titleName.substring(titleName.lastIndexOf('.')+1, titleName.length());

            LogUtil.i(TAG, "titleName:"+titleName+","+suffixName);
            // This local shadows the field, and the video listener below captures it, so the next
            // stage reads the _convert file.
            String destPath = transcodeDir +File.separator+subFilename+"_convert."+suffixName;
            // A source matching neither extension list starts nothing, sends no callback and
            // leaves CONVERT set.
            if(isImageFile(srcPath)){
                //photo
                photoConverter=new ExifCalibratedStitcher(context);
                photoConverter.setListener(new IVideoStitchListener() {
                    @Override
                    public void onVideoStitchProgressChanged(int percent) {
                        if(listener!=null){
                            LogUtil.i(TAG, "onVideoStitchProgressChanged :"+percent+","+mode);
                            if(mode==MODE_COMBINED) {
                                // Conversion takes the 90 to 100 part of the combined bar, e.g.
                                // 40% becomes 94.
                                listener.onProgress(percent/10+90);
                            }else
                                listener.onProgress(percent);
                        }
                    }

                    @Override
                    public void onVideoStitchStateChanged(RetCode retCode) {
                        // CONVERT is cleared on every outcome; only OK continues the chain, and
                        // any other code, ABORT included, goes to onError.
                        clearFlag(OperEnum.CONVERT);
                        LogUtil.i(TAG, "onVideoStitchStateChanged RetCode :"+retCode.name());
                        if(retCode== RetCode.OK){
                            if(flags==0&&listener!=null){
                                Log.i(TAG, "转码成功回调");
                                context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + transcodeDir+ File.separator+titleName)));
                                listener.onComplete();
                            }else {
                                Log.i(TAG, "转码成功");
                                setSrcPath(transcodeDir+ File.separator+titleName);
                                start();
                            }
                        }else if(listener!=null)
                            listener.onError(retCode.name());
                    }
                });
                isVideo=false;
                // A zero size means the source size is used; bounds-only decoding reads the
                // dimensions without loading pixels.
                if (outputConfig.getHeight()==0||outputConfig.getWidth()==0) {
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    options.inSampleSize = 1;
                    options.inJustDecodeBounds = true;
                    BitmapFactory.decodeFile(srcPath, options);
                    LogUtil.i(TAG, "decode Image :" + options.outWidth + ", " + options.outHeight);
                    outputConfig.setWidth(options.outWidth);
                    outputConfig.setHeight(options.outHeight);
                }
                photoConverter.stitch(srcPath,transcodeDir+ File.separator+titleName,outputConfig.getWidth(),outputConfig.getHeight(),outputConfig.getDevice());
            }else if(isVideoFile(srcPath)){
                videoConverter=new DeviceStitcher(context);
                videoConverter.setListener(new IVideoStitchListener() {
                    @Override
                    public void onVideoStitchProgressChanged(int percent) {
                        if(listener!=null){
                            // Combined video conversion fills 50 to 100 but is capped at 99 here;
                            // e.g. 40% gives 70 and 100% gives 99.
                            if(mode==MODE_COMBINED) {
                                if((percent/2+50)==100)
                                listener.onProgress(percent/2+50-1);
                            else
                                    listener.onProgress(percent/2+50);
                            }else
                                listener.onProgress(percent);
                        }
                    }

                    @Override
                    public void onVideoStitchStateChanged(RetCode retCode) {
                        // Unlike the image path, ABORT is passed on as onAbort rather than
                        // onError.
                        clearFlag(OperEnum.CONVERT);
                        if(retCode==RetCode.OK){
                            if(flags==0&&listener!=null){
                                context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + destPath)));
                                listener.onComplete();
                            }else {
                                // The chain continues from the _convert file, which the metadata
                                // stage then reads.
                                setSrcPath(destPath);
                                LogUtil.i(TAG,"");
                                start();
                            }
                        }else if(retCode==RetCode.ABORT) {
                            if(listener!=null)
                                listener.onAbort();
                        }else if(listener!=null)
                        listener.onError(retCode.name());
                    }
                });
                isVideo=true;
                // Missing size metadata makes Integer.valueOf throw, as does a failing
                // setDataSource, and 2048x1024 is used instead.
                if (outputConfig.getHeight()==0||outputConfig.getWidth()==0) {
                    MediaMetadataRetriever retriever = new MediaMetadataRetriever();
                    try {
                        retriever.setDataSource(srcPath);
                        String width = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH);
                        String height = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT);
                        LogUtil.i(TAG, "decode video :" + width + ", " + height);
                        outputConfig.setWidth(Integer.valueOf(width));
                        outputConfig.setHeight(Integer.valueOf(height));

                    } catch (Exception ex) {
                        Log.e(TAG, "MediaMetadataRetriever exception " + ex);
                        outputConfig.setWidth(2048);
                        outputConfig.setHeight(1024);
                    } finally {
                        // release() always runs; its checked IOException is ignored.
                        try { retriever.release(); } catch (IOException ignored) { }
                    }
                }
                videoConverter.stitch(srcPath,destPath,outputConfig.getWidth(),outputConfig.getHeight(),outputConfig.getDevice());
                Log.i(TAG, "convert srcPath :"+srcPath+"destPath :"+destPath);
            }
        }
        /*添加XMP*/
        else if((flags& OperEnum.ADDXMP.getFlag())==OperEnum.ADDXMP.getFlag()){
            currentOper =OperEnum.ADDXMP;
            String titleName = srcPath.substring(srcPath.lastIndexOf("/")+1,srcPath.length());
            String subFilename = titleName.substring(0,titleName.length()-4);
            String suffixName = titleName.substring(titleName.length()-3, titleName.length());
            String destPath = transcodeDir +File.separator+subFilename+"_meta."+suffixName;
            // Images get XMP through MetadataConverter at their own path, and then their EXIF make
            // and model tags are overwritten; a write failure is only printed and the stage still
            // completes.
            if(isImageFile(srcPath)) {
                MetadataConverter.addXmp(srcPath);
                Log.i(TAG, "AddXmp srcPath:"+srcPath);
                try {
                    ExifInterface exifInterface=new ExifInterface(srcPath);
                    exifInterface.setAttribute(ExifInterface.TAG_MODEL,"Twins");
                    exifInterface.setAttribute(ExifInterface.TAG_MAKE,"Examplecam");
                    exifInterface.saveAttributes();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            else if(isVideoFile(srcPath)) {
                Log.i(TAG, "Add FB value srcPath:"+srcPath+"destPath :"+transcodeDir+ File.separator+this.fileName);
                // Videos are rewritten into transcodeDir under the downloaded (or first source's)
                // name. The source is deleted afterwards.
                ConvertMedia.startConvert(srcPath, transcodeDir+ File.separator+this.fileName);
                FileUtil.deleteFile(srcPath);
            }
            // ADDXMP is the last stage, so it ends the run: the listener gets 100 and then
            // onComplete.
            clearFlag(OperEnum.ADDXMP);
            if(listener!=null) {
                context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + transcodeDir+ File.separator+this.fileName)));
                LogUtil.i(TAG,"保存到系统相册:"+transcodeDir+ File.separator+this.fileName);
                listener.onProgress(100);
                listener.onComplete();
            }
        }
    }

    /**
     * Returns the text after the last character with code 46 when one exists and is not the last
     * character; otherwise it returns the whole path lower-cased, which matches no extension list
     * entry.
     */
    private static String getExtension(String path) {
        if(path != null && path.length() > 0) {
            int dotIndex = path.lastIndexOf(46);
            if(dotIndex > -1 && dotIndex < path.length() - 1) {
                return path.substring(dotIndex + 1);
            }
        }

        return path.toLowerCase();
    }
    /**
     * 判断文件是否为图片
     * @param filePath 文件路径
     * @return 检查后的结果
     */
    private static boolean isImageFile(String filePath){
        String[] extensions = new String[]{"jpg", "jpeg", "png", "bmp", "gif"};
        String extension = getExtension(filePath);

        for(int index = 0; index < extensions.length; ++index)
        {
            String candidate = extensions[index];
            if(candidate.equalsIgnoreCase(extension))
            {
                return true;
            }
        }
        return false;
    }
    /**
     * 判断文件是否为视频
     * @param filePath 文件路径
     * @return 检查后的结果
     */
    private static boolean isVideoFile(String filePath){
        String[] extensions = new String[]{"AVI", "mov", "wma", "rmvb", "rm", "flash", "mp4", "mid", "3GP"};
        String extension = getExtension(filePath);

        for(int index = 0; index < extensions.length; ++index)
        {
            String candidate = extensions[index];
            if(candidate.equalsIgnoreCase(extension))
            {
                return true;
            }
        }
        return false;
    }

    /**
     * 开启下载任务
     *
     * @param url 下载地址
     * @param name 文件命名
     * @param path 下载保存的目标路径
     */
    private void startDownload(String tag, String url, String name, String path, DownloadListener downloadListener) {
        // Each download records tag, destPath and srcPath in fields that the callbacks and stop()
        // read later.
        currentOper =OperEnum.DOWNLOAD;
        // The tag defaults to the URL, so stop() pauses the task by its URL.
        if (tag == null) {
            tag = url;
        }
        downloadTag = tag;

        if (name == null) {
            name = url.substring(url.lastIndexOf("/")+1,url.length());
            // A name taken from the URL is also the one the metadata stage writes under.
            fileName =name;
        }

        if (path == null) {
            // The default target is baseDir plus the last URL segment, e.g. a URL ending in
            // pano.mp4 saves baseDir/pano.mp4.
            path =baseDir+File.separator+name;
        }
        // destPath is where onComplete expects the file and where the next stage starts from.
        destPath=path;
        srcPath =url;
        Log.i(TAG, "download file:"+srcPath+",dest:"+destPath);

        // The shared manager's listener is replaced before the task is queued.
        downloadManager.setListener(downloadListener);
        downloadManager.addTask(tag, url, name, path, false);
        downloadManager.startAll();                                    //开启异步下载线程

    }


    /**
     * Only a download or a video conversion can be stopped; image conversion and the metadata
     * stage have no stop path here.
     */
    public void stop(){
        if(currentOper==OperEnum.DOWNLOAD) {
            Log.i(TAG, "DOWNLOAD Stop :"+downloadTag);
            downloadManager.pauseTask(downloadTag);
        } else if(currentOper==OperEnum.CONVERT) {
            Log.i(TAG, "CONVERT Stop");
            if(isVideo)
                videoConverter.stopStitch();
        }
    }
    /**
     * 下载文件
     *
     * @param url 下载地址
     */
    public void download(String url, DownloadListener downloadListener) {
        startDownload(null, url, null, null, downloadListener);
    }


}
