package com.lanlevan.mediameta;

import android.graphics.Bitmap;

/**
 * All native entry points. The static block loads libmediameta on first use of this class and
 * throws UnsatisfiedLinkError if it is missing.
 */
class MediaMetaJni {
    static {
        System.loadLibrary("mediameta");
    }

    /**
     * 获取多媒体文件的信息（图片或者视频）
     *
     * @param mediaPathBytes
     */
    static native CameraMediaInfo getCameraMediaInfo(String mediaPathBytes);

    /**
     * 获取多媒体文件的信息（图片或者视频）视频按时间戳
     *
     * @param mediaPathBytes
     */
    static native LiveMediaInfo getLiveMetaInfo(String mediaPathBytes, long timeMills);

    /**
     * 获取多媒体文件的信息（图片或者视频）
     *
     * @param mediaPathBytes
     */
    static native CameraMediaInfo getCameraMediaInfoByCalibration(String mediaPathBytes, String calibration);

    /**
     * 获取视频缩略图
     *
     * @param videoPathBytes 视频路径
     * @param maxWidth       图片最大宽度
     * @param maxHeight      图片最大高度
     * @return 缩略图
     */
    static native Bitmap getVideoThumbBitmap(String videoPathBytes, int maxWidth, int maxHeight);

    /**
     * 获取视频缩略图
     *
     * @param mediaFileDescripter 媒体文件的描述
     * @param maxWidth            图片最大宽度
     * @param maxHeight           图片最大高度
     * @return 缩略图
     */
    static native Bitmap getVideoThumbBitmapByFileDiscriptor(int mediaFileDescripter, int maxWidth, int maxHeight);

    /**
     * 根据视频的毫秒，获取不同的图像
     *
     * @param mediaPathBytes    媒体的路径地址
     * @param outputPicMaxWidth 输出图片的最大宽度
     * @param outPutPicMaxHeight 输出图片的最大高度
     * @param thumbnailCount 要按时间戳获取缩略图的个数
     * @param thumbnailInfos 获取缩略图时间戳的数值，单位毫秒
     * @param thumbnailPathsByte 输出生成的缩略图的路径
     */
    static native boolean getVideoThumbJpegByTimeMills(String mediaPathBytes, int outputPicMaxWidth, int outPutPicMaxHeight,
                                                       int thumbnailCount, long[] thumbnailInfos,
                                                       String[] thumbnailPathsByte, IVideoGetThumbListener videoGetThumbListener);

    /**
     * 停止生成视频缩略图
     */
    static native void stopVideoThumbJpegByTimeMills();

    /**
     * Argument order is destination first, then source; keys and values are matched by index.
     */
    static native boolean setVideoMetaData(String mediaDstPathBytes, String mediaSrcPathBytes,
                                           String[] keys, String[] values);

    /**
     * Argument order is source first, then destination, the reverse of setVideoMetaData.
     */
    static native boolean cutVideoByTimeMills(String srcMediaPathBytes, String dstMediaPathBytes,
                                              int startTime, int endTime, IVideoCutListener iVideoCutListener);

    /**
     * Native counterpart of MediaMetaManager.getOneSphereCalibration, which does not call it.
     */
    static native String getOneSphereCalibration(Bitmap bitmap);

    /**
     * ffmpeg实现
     */
    static native int ffmpegCmd(String cmd);
}
