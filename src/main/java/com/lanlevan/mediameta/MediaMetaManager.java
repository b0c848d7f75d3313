/*
 * Process-wide entry point for media metadata work; most methods pass straight to the native
 * MediaMetaJni calls. setVideoMetas adds path handling: a source or destination whose path
 * contains a space goes through a copy under /mnt/sdcard/temp/, and that directory is deleted
 * afterwards. Picture EXIF tags are written in Java through android.media.ExifInterface.
 */
package com.lanlevan.mediameta;

import android.graphics.Bitmap;
import android.media.ExifInterface;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class MediaMetaManager {

    private static MediaMetaManager instance = null;

    private MediaMetaManager() {

    }

    /**
     * Lazy singleton; synchronized so that concurrent first calls still create only one instance.
     */
    public static synchronized MediaMetaManager getInstance() {
        if (instance == null) {
            instance = new MediaMetaManager();
        }
        return instance;
    }

    /**
     * 根据媒体的文件的路径判断生成的图片，还是视频
     */
    public CameraMediaInfo getCameraInfo(String mediaPath) {
        return MediaMetaJni.getCameraMediaInfo(mediaPath);
    }

    /**
     * 设置视频的metas信息
     */
    public boolean setVideoMetas(String mediaSrcPath, String mediaDstPath, List<MetaItem> metaItems) {

        // A null path, a null list or an empty list returns false before any file work.
        if (mediaSrcPath == null || mediaDstPath == null || metaItems == null
                || metaItems.size() == 0) {
            return false;
        }

        String srcPath = mediaSrcPath.trim();
        String dstPath = mediaDstPath.trim();
        boolean flag = false;

        File tempDir = new File("/mnt/sdcard/temp/");
        if (!tempDir.exists()) {
            tempDir.mkdirs();
        }

        // The space test uses the untrimmed path. For a source "/a b.mp4", the native call reads a
        // copy named from the current millis plus "src.MP4" in the temp directory; if the copy
        // fails, false is returned.
        if (mediaSrcPath.contains(" ")) {  // 路径含空格时，先拷贝文件生成一个没有空格的影片
            srcPath = "/mnt/sdcard/temp/" + System.currentTimeMillis() + "src.MP4";
            if (!FileUtils.copyFile(mediaSrcPath, srcPath))
                return false;
        }

        // The native call writes to a temp file, and only a successful write is copied to the
        // requested destination below.
        boolean dstHasSpace = mediaDstPath.contains(" ");
        if (dstHasSpace) {  // 输出文件先输出到临时目录吧，
            dstPath = "/mnt/sdcard/temp/" + System.currentTimeMillis() + "dst.MP4";
        }

        int size = metaItems.size();
        String[] keys = new String[size];
        String[] values = new String[size];
        // keys and values are parallel arrays: item i fills keys[i] and values[i]. A single null
        // or invalid item aborts the whole call before native code runs.
        for (int i = 0; i < size; i++) {
            MetaItem metaItem = metaItems.get(i);
            if (metaItem == null || !metaItem.isValidate()) {
                FileUtils.delDir("/mnt/sdcard/temp/");  // 删除临时文件夹
                return false;
            }
            keys[i] = metaItem.key;
            values[i] = metaItem.value;
        }
        flag = MediaMetaJni.setVideoMetaData(dstPath, srcPath, keys, values);
        if (flag) {
            if (dstHasSpace) {
                flag = FileUtils.copyFile(dstPath, mediaDstPath); // 再将文件拷贝到原目录下
            }
        }
        // The whole temp directory is removed, including any other files in it, whether the native
        // call succeeded or failed.
        FileUtils.delDir("/mnt/sdcard/temp/");  // 删除临时文件夹
        return flag;
    }

    /**
     * 获取多媒体文件的信息（图片或者视频）视频按时间戳
     */
    public LiveMediaInfo getLiveMetaInfo(String mediaSrcPath, long currentTime) {
        return MediaMetaJni.getLiveMetaInfo(mediaSrcPath, currentTime);
    }

    /**
     * 设置图片的exif信息
     */
    public boolean setPictureExif(String mediaPath, MetaItem metaItem) {

        // Wraps the single item in a one-element list so both entry points share one writer.
        List<MetaItem> metaItems = new ArrayList<>(1);
        metaItems.add(metaItem);
        return setPictureExifs(mediaPath, metaItems);
    }

    /**
     * 设置图片的exif信息
     */
    public boolean setPictureExifs(String mediaPath, List<MetaItem> metaItems) {

        boolean flag = false;
        if (mediaPath == null || mediaPath.isEmpty()) {
            return flag;
        }
        if (metaItems == null || metaItems.size() == 0) {
            return flag;
        }
        try {
            // Attributes are held in memory and reach the file only in saveAttributes(); an
            // IOException from opening or saving makes the result false.
            ExifInterface exifInterface = new ExifInterface(mediaPath);
            for (MetaItem metaItem : metaItems) {
                exifInterface.setAttribute(metaItem.key, metaItem.value);
            }
            exifInterface.saveAttributes();
            flag = true;
        } catch (IOException e) {
            e.printStackTrace();
        }

        return flag;
    }

    /**
     * 获取一图流url
     */
    public String getOneSphereCalibration(Bitmap bitmap) {
        return null;
    }

    /**
     * 获取本地视频指定位置的缩略图
     */
    public boolean getVideoThumbJpegByTimeMills(String mediaPath, int outputPicMaxWidth, int outPutPicMaxHeight,
                                                int thumbnailCount, long[] thumbNailTimeMills,
                                                String[] thumbnailPaths, IVideoGetThumbListener videoGetThumbListener) {
        // Unlike FfmegUtils, this performs no argument checks; the arguments and listener go to
        // native code unchanged.
        return MediaMetaJni.getVideoThumbJpegByTimeMills(mediaPath, outputPicMaxWidth, outPutPicMaxHeight,
                thumbnailCount, thumbNailTimeMills, thumbnailPaths, videoGetThumbListener);

    }

    /**
     * 停止创建缩略图动作
     */
    public void stopVideoThumbJpegByTimeMills() {
        MediaMetaJni.stopVideoThumbJpegByTimeMills();
    }

    /**
     * 剪切视频
     */
    public boolean cutVideoByTimeMills(String srcMediaPath, String dstMediaPath,
                                       int startTime, int endTime, IVideoCutListener videoCutListener) {
        return MediaMetaJni.cutVideoByTimeMills(srcMediaPath, dstMediaPath, startTime, endTime, videoCutListener);
    }
}
