/*
 * Static helpers that check arguments before calling the native mediameta library. A thumbnail can
 * come from a file path or an open FileDescriptor, and can be returned as a Bitmap or saved as a
 * JPEG; several thumbnails at given times can be produced through a listener. Dimensions must be
 * -1 or positive; anything else returns null or false, or fires a failure callback, without
 * reaching native code. executeCmd hands its command string straight to the native ffmpeg entry.
 */
package com.lanlevan.mediameta;

import android.graphics.Bitmap;
import android.os.Build;
import android.os.ParcelFileDescriptor;
import android.text.TextUtils;

import java.io.File;
import java.io.FileDescriptor;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;

public class FfmegUtils {

    /**
     * 获取视频缩略图到指定路径
     *
     * @param videoPath 视频的路径
     * @param thumbPath 指定输出视频缩略图的路径
     * @param width     指定输出视频缩略图的宽度
     * @param height    指定输出视频缩略图的高度度
     * @return 是否获取并成功保存到指定路径成功
     */

    public static boolean getVideoThumb(String videoPath, String thumbPath, int width, int height) {
        // Returns false for an empty target path, a missing video or a bad size, and true only
        // after a JPEG at quality 100 has been written.
        boolean res = false;
        if (thumbPath == null || TextUtils.isEmpty(thumbPath)) {
            return res;
        }

        Bitmap bitmap = getVideoThumbBitmap(videoPath, width, height);

        if (bitmap != null) {

            File file = new File(thumbPath);
            // If mkdirs fails, the FileOutputStream constructor throws, and the catch below leaves
            // the result false.
            if (file.getParentFile() != null && !file.getParentFile().exists()) {
                file.getParentFile().mkdirs();
            }

            try {
                FileOutputStream fileOutputStream = new FileOutputStream(file);
                boolean compressed = bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fileOutputStream);
                fileOutputStream.close();
                // Returns true only if compression succeeded and the stream closed without an exception.
                res = compressed;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return res;
    }

    public static Bitmap getVideoThumbBitmap(String videoPath, int width, int height) {

        if (videoPath == null || TextUtils.isEmpty(videoPath) || !new File(videoPath).exists()) {
            return null;
        }

        // Each dimension must be -1 or positive: (-1, 480) and (320, 240) reach native code, while
        // (0, 240) and (-2, 240) return null.
        if ((width == -1 || width > 0) && (height == -1 || height > 0)) {
            return MediaMetaJni.getVideoThumbBitmap(videoPath, width, height);
        } else {
            return null;
        }
    }

    /**
     * Converts the Java FileDescriptor into the raw int descriptor the native call expects; a null
     * descriptor or bad dimensions return null.
     */
    public static Bitmap getVideoThumbBitmap(FileDescriptor fileDescriptor, int width, int height) {

        if (fileDescriptor == null) {
            return null;
        }

        if ((width == -1 || width > 0) && (height == -1 || height > 0)) {
            int mediaFileDescripter = -1;

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR1) {  //API 12
                ParcelFileDescriptor parcelFileDescriptor = null;
                try {
                    // The native call gets a duplicate, so the caller's descriptor stays open. The
                    // return value is computed before finally runs, so the duplicate is closed
                    // only after the native call returns.
                    parcelFileDescriptor = ParcelFileDescriptor.dup(fileDescriptor);
                    mediaFileDescripter = parcelFileDescriptor.getFd();
                    if (mediaFileDescripter != -1) {
                        return MediaMetaJni.getVideoThumbBitmapByFileDiscriptor(mediaFileDescripter, width, height);
                    } else {
                        return null;
                    }

                } catch (Exception e) {
                    // 出错时不再使用已关闭的描述符
                    e.printStackTrace();
                    // After an exception, control falls through to the check below, which returns
                    // null for -1.
                    mediaFileDescripter = -1;
                } finally {
                    if (parcelFileDescriptor != null)
                        try {
                            parcelFileDescriptor.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                }
            } else {
                try {
                    // Below API 12, the int is read from FileDescriptor's private "descriptor"
                    // field by reflection; if that fails, a RuntimeException is thrown instead of
                    // returning null.
                    Field descriptor = fileDescriptor.getClass().getDeclaredField("descriptor");
                    descriptor.setAccessible(true);
                    mediaFileDescripter = descriptor.getInt(fileDescriptor);
                } catch (NoSuchFieldException e) {
                    throw new RuntimeException(e);
                } catch (IllegalAccessException e) {
                    throw new RuntimeException(e);
                }
            }

            if (mediaFileDescripter != -1) {
                return MediaMetaJni.getVideoThumbBitmapByFileDiscriptor(mediaFileDescripter, width, height);
            } else {
                return null;
            }

        } else {
            return null;
        }
    }

    /**
     * Unlike the other methods, this is an instance method. Invalid input is reported through
     * onVideoGetThumbFailure; otherwise the native call's boolean result is ignored here.
     */
    public void videoGetThumbJpegByTimeMills(String mediaPath, int width, int height, int thumbnailCount,
                                             long[] thumbnailMills, String[] thumbnailPaths, IVideoGetThumbListener videoGetThumbListener) {
        if (mediaPath == null || TextUtils.isEmpty(mediaPath) || !new File(mediaPath).exists()) {
            videoGetThumbListener.onVideoGetThumbFailure();
            return;
        }

        if ((height == -1 || height > 0) && (width == -1 || width > 0)) {
            MediaMetaJni.getVideoThumbJpegByTimeMills(mediaPath, width, height, thumbnailCount,
                    thumbnailMills, thumbnailPaths, videoGetThumbListener);
        } else {
            videoGetThumbListener.onVideoGetThumbFailure();
        }
    }


    /**
     * 执行 ffmpeg 命令
     */
    public static int executeCmd(String cmd) {
        return MediaMetaJni.ffmpegCmd(cmd);
    }

}
