/*
 * Keeps an in-memory catalogue of local pictures and videos and reports it to two sets of
 * listeners: one gets every entry, the other only entries whose width is twice their height. A
 * scan either asks the system media scanner to index external storage and then requeries
 * MediaStore, or requeries MediaStore at once; single files or folders can also be probed
 * directly. MediaStore queries and file probes run on a private HandlerThread. Progress and finish
 * reports are handed to UIHandler, which adds entries to the caches and fires callbacks on the
 * Looper of the thread that built the singleton. The static init must be called with the
 * Application before get() first builds the instance, because the constructor registers a
 * broadcast receiver with that context.
 */
package com.lanlevan.datamodule.libs;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaMetadataRetriever;
import android.media.MediaScannerConnection;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.lanlevan.mediameta.CameraMediaInfo;
import com.lanlevan.mediameta.FfmegUtils;
import com.lanlevan.mediameta.MediaMetaManager;
import com.lanlevan.module.libs.LogUtil;
import com.lanlevan.module.libs.MediaUtils;
import com.lanlevan.module.net.player.FileInfo;
import com.lanlevan.module.net.player.Picmode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.CountDownLatch;

public class LocalMediaManager {

    private static final String TAG = LocalMediaManager.class.getSimpleName();

    /**
     * Gates most diagnostic logging; a few log calls, such as those in notifyScanMediaProgress and
     * checkFile, print regardless.
     */
    public static boolean Debug = true;

    /**
     * Set by init; the constructor uses context, so init must run before the first get().
     */
    private static Application application;
    private static LocalMediaManager localMediaManager;
    private static Context context;
    /**
     * Marks a timer-started scan as in progress. CheckFileChangeTimerTask sets it after starting a
     * scan, and checkQueryMediaFinish or stopCheckFileTimer clears it. While it is set,
     * notifySystemScanFiles skips scanner requests.
     */
    private boolean mTimerWorking = false;
    private Timer mCheckFileTimer = null;
    /**
     * Accepts names that MediaUtils classes as video or image; used only for sacnFile's one-level
     * directory listing, so subfolders are not visited.
     */
    FilenameFilter filenameFilter = new FilenameFilter() {
        @Override
        public boolean accept(File dir, String filename) {
            return MediaUtils.isVideoByName(filename)||MediaUtils.isImageByName(filename)?true:false;
        }
    };

    /**
     * Start time of the last scanner request, used only to log how long the scan took.
     */
    private long timeStart = 0;
    /**
     * Set on the UIHandler thread when the query-finished message arrives; cleared when a
     * scanner-based scan starts.
     */
    private boolean queryImageFinish;
    /**
     * Message codes for UIHandler: one per found entry, and one for the end of the MediaStore
     * query.
     */
    private static final int what_progreess = 1;
    private static final int what_finish_image = 2;
    /**
     * Repeat period of the file-check timer in milliseconds, 20 seconds; the first tick comes
     * after 5000 ms.
     */
    private static final int DELAY = 20*1000;
    /**
     * Only the scanner-finished action triggers a requery; mounted and eject broadcasts also match
     * the filter but are ignored here.
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if(Intent.ACTION_MEDIA_SCANNER_FINISHED.equals(intent.getAction())){
                findMedia();
                long current = System.currentTimeMillis();
                if(Debug){
                    LogUtil.i(TAG,"扫描完成 --->"+current+"耗时 --->" + (current-timeStart)+"\n Path :"+intent.getData().toString());
                }
            }
        }
    };
    
    /**
     * Used on KitKat and later; each completed path starts a MediaStore requery on the worker
     * looper.
     */
    private MediaScannerConnection.OnScanCompletedListener listener = new MediaScannerConnection.OnScanCompletedListener() {
        @Override
        public void onScanCompleted(String path, Uri uri) {
            long current = System.currentTimeMillis();
            if (Debug)
                LogUtil.i(TAG, "扫描完成 --->" + current + "耗时 --->" + (current - timeStart) + "\n Path :" + path);
            findMedia();
        }
    };

    /**
     * Cache of every reported picture and video, filled on the UIHandler thread and handed as-is
     * to the all-media finished callbacks.
     */
    private List<FileInfo> allFiles = new ArrayList<>();
    /**
     * Subset of reported entries that passed isPanoFile.
     */
    private List<FileInfo> panoFiles = new ArrayList<>();
    private final List<MediaScanCallBack> mListeners = new ArrayList<>();
    private final List<MediaAllScanCallBack> mediaAllScanCallBackList = new ArrayList<>();
    /**
     * Created with no Looper argument during construction, so it runs on the Looper of the thread
     * that first calls get(); that thread must have a Looper or construction throws.
     */
    private UIHandler uiHandler = new UIHandler();
    private final IntentFilter intentFilter = new IntentFilter();
    /**
     * Worker looper for MediaStore queries and file probes; tasks posted to it run one at a time,
     * in order.
     */
    private Looper taskLooperPic;

    /**
     * Stores the application context used for the receiver, the content resolver and the scanner.
     */
    public static void init(Application app){
        application = app;
        context = application.getApplicationContext();
    }

    /**
     * Builds the single instance lazily under the class lock, checking null again inside so a
     * caller that waited on the lock does not build a second one.
     */
    public static LocalMediaManager get(){
        if(localMediaManager == null){
            synchronized (LocalMediaManager.class){
                if(localMediaManager == null ){
                    localMediaManager = new LocalMediaManager();
                }
            }
        }
        return localMediaManager;
    }

    private LocalMediaManager(){
        //广播注册
        //接收系统查询完多媒体广播
        intentFilter.addAction(Intent.ACTION_MEDIA_SCANNER_FINISHED);
        intentFilter.addAction(Intent.ACTION_MEDIA_MOUNTED);
        intentFilter.addAction(Intent.ACTION_MEDIA_EJECT);
        intentFilter.addDataScheme("file");
        // Registered once for the life of the singleton; onReceive runs on the main thread.
        context.registerReceiver(receiver,intentFilter);

        // Dedicated worker thread; its Looper is kept so findMedia and sacnFile can post work off
        // the calling thread.
        HandlerThread taskThreadPic = new HandlerThread(TAG,android.os.Process.THREAD_PRIORITY_DEFAULT);
        taskThreadPic.start();

        taskLooperPic = taskThreadPic.getLooper();

    }

    /**
     *   注册回调
     */
    public LocalMediaManager regesterCallBack(MediaScanCallBack callBack){
        // Adds the listener once, then replays the cached panorama entries to it on the caller's
        // thread, so a late registrant catches up without a new scan.
        if(callBack != null){
           if(mListeners != null && !mListeners.contains(callBack)){
               mListeners.add(callBack);
           }
        }
        // The replay also prunes entries whose file is gone, even when callBack is null. No
        // finished callback is sent here.
        if(!panoFiles.isEmpty()){
            Iterator<FileInfo> iterator = panoFiles.iterator();
            while (iterator.hasNext()){
                FileInfo fileInfo = iterator.next();
                File file   = new File(fileInfo.getFilePath());
                if(file.exists()){
                    if(callBack != null )
                        callBack.scanMedidaProgress(fileInfo);
                } else {
                    if(Debug)
                        LogUtil.i(TAG,"文件不存在，删除 --->"+fileInfo.getFileName());
                    iterator.remove();
                }
            }
        }
        // Returns the singleton for chaining.
        return localMediaManager;
    }

    /**
     *    注册全部多媒体资源回调
     */
    public LocalMediaManager registerAllCallBack(MediaAllScanCallBack callBack){
        // Same pattern as regesterCallBack, but for listeners that want every entry.
        if(callBack != null){
            if(mediaAllScanCallBackList != null && !mediaAllScanCallBackList.contains(callBack)){
                mediaAllScanCallBackList.add(callBack);
            }
        }
        // Replays and prunes allFiles only; panoFiles is not pruned by this path.
        if(!allFiles.isEmpty()){
            Iterator<FileInfo> iterator = allFiles.iterator();
            while (iterator.hasNext()){
                FileInfo fileInfo = iterator.next();
                File file   = new File(fileInfo.getFilePath());
                if(file.exists()){
                    if(callBack != null )
                        callBack.scanAllMediaProgress(fileInfo);
                } else {
                    if(Debug)
                        LogUtil.i(TAG,"文件不存在，删除 --->"+fileInfo.getFileName());
                    iterator.remove();
                }
            }
        }
        return localMediaManager;
    }

    /**
     * Removing an unregistered or null listener leaves the list unchanged.
     */
    public LocalMediaManager removeCallBack(MediaScanCallBack callBack){
        if(mListeners != null){
            mListeners.remove(callBack);
        }
        return localMediaManager;
    }

    public LocalMediaManager removeAllCallBack(MediaAllScanCallBack callBack){
        if(mediaAllScanCallBackList != null){
            mediaAllScanCallBackList.remove(callBack);
        }
        return localMediaManager;
    }

    /**
     * Runs on the UIHandler thread. The entry is cached only once, but all-media listeners are
     * told about it on every report, even when it was already cached.
     */
    private void notifyScanMediaProgress(FileInfo mediaInfo){
        if(!allFiles.contains(mediaInfo)){
            LogUtil.i(TAG,"notifyScanMediaProgress :"+mediaInfo.getFilePath()+",width :"+mediaInfo.getWidth()+",height :"+mediaInfo.getHeight());
            allFiles.add(mediaInfo);
        }

        for (MediaAllScanCallBack allScanCallBack : mediaAllScanCallBackList) {
            allScanCallBack.scanAllMediaProgress(mediaInfo);
        }

        // Panorama listeners hear only about entries that pass isPanoFile, and they too are told
        // on every report.
        if(isPanoFile(mediaInfo)){
            if(!panoFiles.contains(mediaInfo))
                panoFiles.add(mediaInfo);

            for (MediaScanCallBack listener : mListeners) {
                listener.scanMedidaProgress(mediaInfo);
            }

        }
    }
    /**
     * Passes the live cache lists, not copies, so later changes, such as the clear at the start of
     * the next query, are visible to anyone holding them.
     */
    private void notifyScanMediaFinished(){
        for (MediaAllScanCallBack allScanCallBack : mediaAllScanCallBackList) {
            allScanCallBack.scanAllMediaFinished(allFiles);
        }
        for (MediaScanCallBack listener : mListeners) {
            listener.scanMediaFinished(panoFiles);
        }
    }

    /**
     * Each call posts a fresh query; because every post shares the single worker looper,
     * overlapping requests run back to back rather than in parallel.
     */
    private void findMedia(){
        Handler handler = new Handler(taskLooperPic);
        handler.post(new Runnable() {
            @Override
            public void run() {
                queryAllImage();
            }
        });
    }

    /**
     * Starts the periodic check unless a timer scan is marked running; the first tick comes after
     * 5000 ms, then one every DELAY.
     */
    private void startCheckFileTimer(){
        if(!mTimerWorking ){
            if(Debug){
                LogUtil.i(TAG,"startCheckFileTimer() ");
            }
            mCheckFileTimer = new Timer();
            mCheckFileTimer.schedule(new CheckFileChangeTimerTask(),5000,DELAY);
        }
    }

    /**
     * Cancels the timer and clears the running flag so a later start can schedule again.
     */
    private void stopCheckFileTimer(){
        if(mCheckFileTimer != null){
            mCheckFileTimer.cancel();
            mCheckFileTimer = null;
            mTimerWorking   = false;
        }
    }

     class   CheckFileChangeTimerTask extends TimerTask{
        @Override
        public void run() {
            // Skips the tick while an earlier timer scan is running. The flag is set after
            // sacnAllMediaFile returns, and that call only asks the scanner, so the flag stays set
            // until the query-finished message clears it.
            if(!mTimerWorking){
                if(Debug)
                    LogUtil.i(TAG,"CheckFileChangeTimerTask Start !!!");
                sacnAllMediaFile(true);
                mTimerWorking = true;
            }
        }
    }

    /**
     * Removes the entry from allFiles only; panoFiles, the file on disk and the listeners are left
     * as they are.
     */
    public void deleteFile(FileInfo fileInfo){
        if(allFiles != null  && fileInfo != null){
            if(allFiles.contains(fileInfo))
                allFiles.remove(fileInfo);
        }
    }

    /**
     * Hands the entry to UIHandler so cache changes and callbacks happen on its thread, in the
     * order the entries were found.
     */
    private void notifityDataSetChanged(FileInfo fileInfo){
        if(Debug)
            LogUtil.i(TAG,"扫描到文件 --->"+fileInfo.getFilePath());
        Message message = new Message();
        message.what = what_progreess;
        message.obj  = fileInfo;
        uiHandler.sendMessage(message);
    }

    /**
     * Finished callbacks fire only once the query has reported its end; the timer scan flag is
     * then cleared.
     */
    private void checkQueryMediaFinish(){
        if(queryImageFinish){
            notifyScanMediaFinished();
            mTimerWorking = false;
        }
    }

    /**
     * Called from queryAllImage's finally block, so the finish report is sent even when the query
     * fails.
     */
    private void notifityQueryImageFinish(){
        if(Debug)
            LogUtil.i(TAG,"图片扫描完成 !!! ");
        Message message = new Message();
        message.what    = what_finish_image;
        uiHandler.sendMessage(message);
    }

    /**
     * 通过文件的尺寸筛选全景文件
     */
    private boolean isPanoFile(FileInfo file){
        // Panorama rule: both sides nonzero and width exactly twice height. For example, 3840x1920
        // passes, while 1920x1080 and 1920x1921 fail. Sizes are cast to int first.
        int width = (int) file.getWidth();
        int height = (int) file.getHeight();
        if(width != 0 && height !=0 && width == height*2){
            return true;
        }
        return false;
    }

    public LocalMediaManager sacnAllMediaFile(boolean useSystemScanner){
        // Scans the whole external storage root for images and videos.
        return notifySystemScanFiles(Environment.getExternalStorageDirectory().getAbsolutePath(), new String[]{"image/*","video/*"}, useSystemScanner);
    }

    public LocalMediaManager sacnFile(File file){
        // The work runs on the worker looper, so this returns before any file is checked.
        Handler handler = new Handler(taskLooperPic);
        handler.post(new Runnable() {
            @Override
            public void run() {
                // A single file goes straight to checkFile whatever its name; a folder contributes
                // only its direct children that the name filter accepts.
                if(file != null  && file.exists()){
                    if(file.isFile()){
                        checkFile(file);
                    } else  if(file.isDirectory()){
                        File[] listFiles = file.listFiles(filenameFilter);
                        if(listFiles != null && listFiles.length>0){
                            for (File itemFile:listFiles){
                                checkFile(itemFile);
                            }
                        }
                    }
                }
            }
        });
        return this;
    }

    private void checkFile(File file){
        if(Debug)
            LogUtil.i(TAG,"开始检测文件 !!!");
        // Missing paths and folders are ignored. Any file that MediaUtils does not class as video
        // by name falls into the picture branch below.
        if(file != null && file.exists() && file.isFile()){
            if(MediaUtils.isVideoByName(file.getAbsolutePath())){
                FileInfo fileInfo = new FileInfo();
                String filePath= file.getAbsolutePath();
                // Only the path is set before the contains probe, so duplicate detection depends
                // on how FileInfo compares entries.
                fileInfo.setFilePath(filePath);
                synchronized (allFiles){
                    if(!allFiles.contains(fileInfo)){
                        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
                        String heightStr = null;
                        String widthStr = null;
                        try {
                            // If the retriever cannot open the file, width and height stay null
                            // and the video is skipped without a report.
                            retriever.setDataSource(file.getAbsolutePath());
                            heightStr = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT);
                            widthStr = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH);
                        } catch (RuntimeException e) {
                            e.printStackTrace();
                        }
                        try {
                            // release is declared to throw IOException; it is rethrown unchecked,
                            // which ends this checkFile call.
                            retriever.release();
                        } catch (IOException e) {
                            throw new RuntimeException(e);
                        }
                        LogUtil.i(TAG,"checkFile :"+filePath+","+widthStr+","+heightStr);
                        // Both sizes are needed; without them nothing is reported for this video.
                        if(!TextUtils.isEmpty(heightStr) && !TextUtils.isEmpty(widthStr)){
                            int height = Integer.parseInt(heightStr);
                            int width = Integer.parseInt(widthStr);
                            fileInfo.setHeight(height);
                            fileInfo.setWidth(width);
                            fileInfo.setFilePath(filePath);
                            // May write a thumbnail file next to the video; see getThumbPath.
                            fileInfo.setThumburl(getThumbPath(filePath));
                            //默认先全部按视频处理 !
                            fileInfo.setPicmode(Picmode.Video);
                            fileInfo.setTime(file.lastModified());
                            fileInfo.setFileName(file.getName());
                            if(isPanoFile(fileInfo)){
                                // Only panorama-shaped videos get calibration data and a device
                                // value; the device string is parsed as an int.
                                CameraMediaInfo cameraMediaInfo =  MediaMetaManager.getInstance().getCameraInfo(file.getAbsolutePath());
                                if(cameraMediaInfo != null){
                                    if(cameraMediaInfo != null){
                                        String calibration = cameraMediaInfo.getCalibration();
                                        if(Debug)
                                            LogUtil.i(TAG,filePath+"\n获取到标定 ："+calibration);
                                        fileInfo.setDevice(Integer.parseInt(cameraMediaInfo.getPlayerDevive()));
                                        fileInfo.setCalibration(calibration);
                                    }
                                }
                            }
                               // The cache add happens later, on the UIHandler thread.
                               notifityDataSetChanged(fileInfo);
                        }

                    }
                }

            } else {
                FileInfo fileInfo = new FileInfo();
                String filePath = file.getAbsolutePath();
                fileInfo.setFilePath(filePath);
                synchronized (allFiles){
                    if(!allFiles.contains(fileInfo)){
                        // A picture serves as its own thumbnail.
                        fileInfo.setThumburl(filePath);
                        fileInfo.setPicmode(Picmode.Pic);
                        fileInfo.setTime(file.lastModified());
                        fileInfo.setFileName(file.getName());

                        BitmapFactory.Options options = new BitmapFactory.Options();
                        // Reads only the header to get the size without decoding pixels; a file
                        // that cannot be decoded leaves non-positive sizes, which fail isPanoFile.
                        options.inJustDecodeBounds = true;
                        BitmapFactory.decodeFile(file.getAbsolutePath(),options);
                        int width = options.outWidth;
                        int height = options.outHeight;

                        fileInfo.setWidth(width);
                        fileInfo.setHeight(height);

                        if(isPanoFile(fileInfo)){
                            // Unlike the MediaStore path, calibration is stored here even when it
                            // is empty.
                            CameraMediaInfo cameraMediaInfo = MediaMetaManager.getInstance().getCameraInfo(filePath);
                            if(cameraMediaInfo != null){
                                String calibration = cameraMediaInfo.getCalibration();
                                if(Debug)
                                    LogUtil.i(TAG,filePath+"\n获取到标定 ："+calibration);
                                fileInfo.setDevice(Integer.parseInt(cameraMediaInfo.getPlayerDevive()));
                                fileInfo.setCalibration(calibration);
                            }
                        }

                        // Pictures not yet cached are reported whatever their size.
                        notifityDataSetChanged(fileInfo);
                    }
                }
            }
        }
    }

    /**
     *  通知系统扫描资源
     * @param mimeTypes 扫描的媒体类型
     */
    public LocalMediaManager notifySystemScanFiles(String path,String[] mimeTypes,boolean useSacnner){
        // While a scan is marked as running, a new request is only logged. With the scanner, the
        // MediaStore requery runs when the listener hears the scan completed (before KitKat, when
        // the scanner-finished broadcast arrives).
        if(useSacnner){
            if(!mTimerWorking ){
                // Resets the finish flag so the finished callbacks wait for this scan's own query.
                queryImageFinish    = false;
                timeStart = System.currentTimeMillis();
                if(Debug)
                    LogUtil.i(TAG,"开始扫描 --->"+timeStart+"\n Path :"+path);

                // On KitKat and later, the path and MIME types go to MediaScannerConnection, whose
                // listener receives each completed path.
                if(Build.VERSION.SDK_INT >=Build.VERSION_CODES.KITKAT){
                    MediaScannerConnection.scanFile(context,new String[]{path},mimeTypes,listener);
                }else {
                    // The MIME types are not passed on this route; the mounted broadcast names
                    // only the path.
                    context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_MOUNTED, Uri.parse("file://"+path)));
                }
            } else {
                if(Debug)
                  LogUtil.i(TAG,"正在扫描中,扫描 --->"+timeStart+"\n Path :"+path);
            }


        } else {
            // Without the scanner, MediaStore is requeried at once, even while a timer scan is
            // marked running.
            findMedia();
        }

        return localMediaManager;
    }

    /**
     * Rebuilds both caches from MediaStore on the worker thread, reporting each row through
     * UIHandler and ending with a finish message.
     */
    private void queryAllImage(){
        if(Debug){
            LogUtil.i(TAG,"开始搜索图片 !!!");
        }
        Cursor cursor = null;
        try{
            Uri fileUri = MediaStore.Files.getContentUri("external");
             //查找条件：图片或视频
            String       selection   = MediaStore.Files.FileColumns.MEDIA_TYPE+"="+MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE +" OR "+  MediaStore.Files.FileColumns.MEDIA_TYPE+"="+MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO;

            // WIDTH and HEIGHT come from the image columns but are read for video rows too.
            String[]     projection  = new String[]{MediaStore.Files.FileColumns._ID,
                    MediaStore.Files.FileColumns.DATA,
                    MediaStore.Files.FileColumns.DATE_ADDED,
                    MediaStore.Files.FileColumns.MEDIA_TYPE,
                    MediaStore.Files.FileColumns.DISPLAY_NAME,
                    MediaStore.Images.ImageColumns.WIDTH,
                    MediaStore.Images.ImageColumns.HEIGHT
            };

            // Oldest first, so entries are reported in the order they were added.
            String      order       = MediaStore.Images.Media.DATE_ADDED+" ASC"; // DESC 降序 ASC 升序
            cursor = context.getContentResolver().query(fileUri, projection, selection, null, order);
            if (cursor != null) {
                // The clear is posted to UIHandler and awaited, so it runs on the thread that adds
                // entries and before any progress message from this walk is queued; the caches
                // start empty for this pass.
                final CountDownLatch cleared = new CountDownLatch(1);
                uiHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        allFiles.clear();
                        panoFiles.clear();
                        cleared.countDown();
                    }
                });
                cleared.await();
                // Each row is handled while holding the allFiles lock, which checkFile also takes.
                while (cursor.moveToNext()) {
                    synchronized (allFiles){
                        FileInfo  imageItem = new FileInfo();
                        String path         = cursor.getString(cursor.getColumnIndex(MediaStore.Files.FileColumns.DATA));
                        File     file       = new File(path);
                        // Rows whose file is gone from disk are skipped.
                        if(!file.exists()){
                            if(Debug)
                                LogUtil.d("LocalMediaManager",path + "-->File is not exists !!!");
                            continue;
                        }
                        // Hidden files, whose names start with a dot, are skipped.
                        if(file.getName().startsWith("."))
                            continue;
                        imageItem.setFilePath(file.getAbsolutePath());
                        if(!allFiles.contains(imageItem)){
                            int width           = cursor.getInt(cursor.getColumnIndex(MediaStore.Images.ImageColumns.WIDTH));
                            int height          = cursor.getInt(cursor.getColumnIndex(MediaStore.Images.ImageColumns.HEIGHT));

                            // A zero size from MediaStore falls back to reading the image header,
                            // as checkFile does for pictures.
                            if(width == 0 || height == 0){
                                BitmapFactory.Options options = new BitmapFactory.Options();
                                options.inJustDecodeBounds = true;
                                BitmapFactory.decodeFile(file.getAbsolutePath(),options);
                                width = options.outWidth;
                                height = options.outHeight;

                            }

                            if(Debug)
                                LogUtil.i(TAG,"搜索到图片:"+path+"--宽:"+   width+"--高:"+height);
                            String uri          = "content://media/external/images/media/"+ cursor.getInt(cursor.getColumnIndex(MediaStore.Images.Media._ID));
                            imageItem.setThumburl(file.getAbsolutePath());
                            String title        = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DISPLAY_NAME));
                            // Drops the last extension: 'IMG_01.jpg' gives 'IMG_01' and 'a.b.jpg'
                            // gives 'a.b'; names without a dot stay as they are.
                            if(!TextUtils.isEmpty(title) && title.contains("."))
                                    title    = title.substring(0,title.lastIndexOf("."));
                            imageItem.setTitle(title);
                            // MediaStore DATE_ADDED is in seconds since the epoch; it is stored in
                            // milliseconds, as checkFile stores lastModified().
                            imageItem.setTime(cursor.getLong(cursor.getColumnIndex(MediaStore.Files.FileColumns.DATE_ADDED)) * 1000L);
                            imageItem.setFileName(cursor.getString(cursor.getColumnIndex(MediaStore.Files.FileColumns.DISPLAY_NAME)));
                            imageItem.setWidth(width);
                            imageItem.setHeight(height);
                            int type            = cursor.getInt(cursor.getColumnIndex(MediaStore.Files.FileColumns.MEDIA_TYPE));
                            // The selection admits only image and video rows, so any row that is
                            // not a video is treated as a picture.
                            if(type == MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO){
                                imageItem.setPicmode(Picmode.Video);
                            } else {
                                imageItem.setPicmode(Picmode.Pic);
                            }


                           // Calibration is fetched only for panorama-shaped entries, and the
                           // fetch time is logged; device and calibration are set only when the
                           // calibration text is non-empty.
                           if(isPanoFile(imageItem)){
                               long startTime = System.currentTimeMillis();
                               //获取标定文件
                               CameraMediaInfo cameraMediaInfo = MediaMetaManager.getInstance().getCameraInfo(path);
                               if(Debug)
                                   LogUtil.i(TAG,"获取标定用时 ："+(System.currentTimeMillis()-startTime));

                               if(cameraMediaInfo != null){
                                   String calibration = cameraMediaInfo.getCalibration();
                                   if(Debug)
                                        LogUtil.i(TAG,path+"\n获取到标定 ："+calibration);
                                   if(!TextUtils.isEmpty(calibration)){
                                       imageItem.setDevice(Integer.parseInt(cameraMediaInfo.getPlayerDevive()));
                                       imageItem.setCalibration(calibration);
                                   }

                               }

                            }

                            // Reported through UIHandler; paths already cached are only logged.
                            notifityDataSetChanged(imageItem);
                        } else {
                            if(Debug)
                                LogUtil.i(TAG,"已包含此文件:"+imageItem.getFilePath());
                        }
                    }
                }

            }
        }catch (Exception e) {
            // Any exception, including a failed device parse, ends the walk; entries already
            // reported stay cached.
            e.printStackTrace();
        } finally {
            // Closes the cursor and posts the finish message in every case, so the finished
            // callbacks still fire after an error or a null cursor.
            if (cursor != null) {
                cursor.close();
                cursor = null;
            }
            notifityQueryImageFinish();
        }

        return ;

    }

    /**
     * Runs on the constructing thread's Looper; progress messages grow the caches here, and the
     * finish message sets the finish flag here.
     */
    private class UIHandler extends Handler {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if(msg.what == what_progreess){
                FileInfo mediaInfo = (FileInfo) msg.obj;
                notifyScanMediaProgress(mediaInfo);
            } else if(msg.what == what_finish_image){
                // The flag is set before the check so that checkQueryMediaFinish delivers the
                // finished callbacks.
                queryImageFinish = true;
                checkQueryMediaFinish();
            }
        }
    }

    /**
     * Thumbnail path is the video path with its extension replaced by 'thumb', so
     * '/sdcard/DCIM/v1.mp4' becomes '/sdcard/DCIM/v1thumb'. An existing file there is reused.
     * Otherwise the system thumbnail is tried, then FfmegUtils, then the video path itself. A path
     * with no dot makes substring throw.
     */
    private static String getThumbPath(String videoPath) {
        String outfile = videoPath.substring(0,videoPath.lastIndexOf("."))+"thumb";
        File          file      = new File(outfile);
        if(!file.exists()){
            String thumb    = getVideoThumbnail(videoPath,outfile);
            if(!TextUtils.isEmpty(thumb)){
                outfile    = thumb;
            } else {
                // Success returns the output path directly; failure falls through to using the
                // video path.
                if(FfmegUtils.getVideoThumb(videoPath ,outfile,200,200))
                    return outfile;
                // 缩略图生成失败时返回视频路径
                outfile    = videoPath;
            }

        }

        return outfile;
    }

    /**
     * Returns null when the video is missing or no frame bitmap is produced, so getThumbPath moves
     * on to the next source.
     */
    private static String getVideoThumbnail(String filePath, String fileThumb) {
        String thumb = null;
        if( new File(filePath).exists()){
            thumb   = bitmap2File(ThumbnailUtils.createVideoThumbnail(filePath,MediaStore.Images.Thumbnails.MINI_KIND),fileThumb);
        }

        return thumb;
    }
    /**
     * Writes the bitmap as PNG to outfile, replacing any existing file, and returns its absolute
     * path, or null for a null bitmap or a write error. The bitmap is recycled either way, so
     * callers must not reuse it.
     */
    private static String bitmap2File(Bitmap bitmap,String outfile){
        String filePath = null;
        File file = new File(outfile);
        if(null!=bitmap){
            if(file.exists()){
                file.delete();
            }
            FileOutputStream fos = null;
            try {
                fos = new FileOutputStream(file);
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
                fos.flush();
                fos.close();
                if(!bitmap.isRecycled()){
                    bitmap.recycle();
                }
                filePath = file.getAbsolutePath();
            } catch (IOException e) {
                // A failed write deletes the partial file so that a later getThumbPath does not
                // reuse it.
                if(file.exists()){
                    file.delete();
                }
            } finally {
                if(fos != null){
                    try {
                        fos.close();
                    } catch (IOException ignored) {
                    }
                }
                // The isRecycled check avoids recycling a second time after the success path
                // already did.
                if(!bitmap.isRecycled()){
                    bitmap.recycle();
                }
            }
        }
        return filePath;
    }

    /**
     * Panorama listener: progress gets each panorama entry, and finished gets the panorama cache
     * list.
     */
    public interface  MediaScanCallBack {
        void  scanMedidaProgress(FileInfo fileInfo);
        void  scanMediaFinished(List<FileInfo> fileInfos);
    }

    /**
     * All-media listener: progress gets every entry, and finished gets the whole cache list.
     */
    public interface MediaAllScanCallBack {
        void  scanAllMediaProgress(FileInfo fileInfo);
        void  scanAllMediaFinished(List<FileInfo> fileInfos);
    }
}
