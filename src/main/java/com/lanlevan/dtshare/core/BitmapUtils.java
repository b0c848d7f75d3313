/*
 * Prepares share images. decodeScaledBitmap reads the image size first, then decodes with an
 * integer sample size. compressToMaxKb lowers JPEG quality in steps of 10 until the output fits.
 * saveBitmapToFile writes a PNG. The methods share no state and can be used separately.
 */
package com.lanlevan.dtshare.core;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.lanlevan.module.libs.LogUtil;

import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

@SuppressWarnings("ALL")
public class BitmapUtils {
    private static final String TAG = "BitmapScale";

    /**
     * 根据路径获得图片并按尺寸压缩
     */
    public static Bitmap decodeScaledBitmap(String pathName, final int targetSize) {                        //根据路径获得图片并压缩，
        LogUtil.i(TAG, "分享的本地缩略图图片要压缩");
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;                                                             //只读边,不读内容

        // This first pass only fills outWidth and outHeight and allocates no pixels.
        BitmapFactory.decodeFile(pathName, options);

        options.inJustDecodeBounds = false;

        final int REQUIRED_SIZE_WIDTH = 480;
        final int REQUIRED_SIZE_HEIGHT = 800;
        int scaleSize = 1;
        // Landscape or square images are measured against 480 in width and portrait ones against
        // 800 in height. Example: 1920x1080 gives 1920 / 480 = 4. 3000x2000 gives 6.25, truncated
        // to 6.
        if (options.outWidth >= options.outHeight && options.outWidth > REQUIRED_SIZE_WIDTH) {
            scaleSize = (int) (options.outWidth / (float) REQUIRED_SIZE_WIDTH);
        } else if (options.outWidth < options.outHeight && options.outHeight > REQUIRED_SIZE_HEIGHT) {
            scaleSize = (int) (options.outHeight / (float) REQUIRED_SIZE_HEIGHT);
        }
        // BitmapFactory may round the sample size down to a power of two, so 6 can decode like 4.
        options.inSampleSize = scaleSize > 0 ? scaleSize : 1;

        return BitmapFactory.decodeFile(pathName, options);
    }

    /**
     * 图片压缩到指定大小
     */
    public static Bitmap compressToMaxKb(Bitmap image, int maxSize) {
        int quality = 100;
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        image.compress(Bitmap.CompressFormat.JPEG, 100, baos);
        // Integer KB, truncated: for example, 1535 bytes counts as 1.
        int kb = baos.toByteArray().length / 1024;
        // Tries qualities 90, 80, and so on down to 0, at most ten extra passes. The result can
        // stay above maxSize when even quality 0 is too large.
        while (kb > maxSize && quality > 0) {
            baos.reset();
            quality -= 10;
            image.compress(Bitmap.CompressFormat.JPEG, quality, baos);
            kb = baos.toByteArray().length / 1024;
        }
        InputStream isBm = new ByteArrayInputStream(baos.toByteArray());
        // The bitmap is rebuilt from the compressed bytes. It keeps the same pixel dimensions and
        // only gains JPEG loss; the kilobyte limit applies to the encoded data.
        return BitmapFactory.decodeStream(isBm, null, null);
    }

    /**
     * Creates the directory if it is missing and writes a lossless PNG. A file with the same name
     * is overwritten. Returns null on any exception.
     */
    public static File saveBitmapToFile(Bitmap bitmap, String path, String fileName) {
        BufferedOutputStream bos = null;
        FileOutputStream fos = null;
        File file = null;
        try {
            File dir = new File(path);
            if (!dir.exists()) {
                dir.mkdirs();
            }
            file = new File(dir, fileName);
            // Returns false when the file already exists; the FileOutputStream below truncates it
            // anyway.
            file.createNewFile();
            fos = new FileOutputStream(file);
            bos = new BufferedOutputStream(fos);
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, bos);
            bos.flush();
            bos.close();
        } catch (Exception e) {

            e.printStackTrace();
            return null;
        } finally {

            // Both streams are closed here on every path. Close errors are only logged.
            try {
                if (bos != null) {
                    bos.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            try {
                if (fos != null) {
                    fos.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return file;
    }

}
