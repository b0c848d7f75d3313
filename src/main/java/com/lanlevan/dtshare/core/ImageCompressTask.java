/*
 * Shrinks an image file to fit 500 by 500 through BitmapUtils on a background thread, saves it as
 * a JPEG at a given output path, and reports a status code with that path to a
 * ShareStatusListener. doInBackground hands its two strings to compressImage, which keeps the
 * output path in a field. onPostExecute then passes the code to onCompressed, which reads that
 * field, so the path reported is the one from the same run.
 */
package com.lanlevan.dtshare.core;

import android.graphics.Bitmap;
import android.os.AsyncTask;

import com.lanlevan.module.libs.BitmapUtils;
import com.lanlevan.module.libs.LogUtil;

import java.io.File;
import java.io.FileOutputStream;

public class ImageCompressTask extends AsyncTask<String, String, Integer> {

    private static final String LOG_TAG = "ZipFileAsyncTask";

    /** 压缩的图片的长宽 */
    private static final int MAX_WIDTH = 500, MAX_HEIGHT = 500;

    private ShareStatusListener callback;
    /** 压缩之后图片所在的路径 */
    private String outputPath;

    public ImageCompressTask(ShareStatusListener callback) {
        this.callback = callback;
    }

    /**
     * @param params
     *            params[0] 需要压缩的图片 ; params[1] 输出路径
     */
    @Override
    protected Integer doInBackground(String... params) {
        return compressImage(params);
    }

    @Override
    protected void onPostExecute(Integer result) {
        onCompressed(result);
    }

    /** @return 1 成功 ; 2 失败 */
    protected Integer compressImage(String... params) {
        String path = params[0];
        // Kept in a field because onCompressed reports it back later with the status code, after
        // this method has returned.
        outputPath = params[1];

        File imgFile = new File(path);// 源文件
        File outPutImgFile = new File(outputPath);// 保存生成的缩略图

        // Any earlier file at the output path is deleted before the source is checked, so a run
        // that fails leaves no old image there to be mistaken for a result.
        if (outPutImgFile.exists()) {
            LogUtil.e(LOG_TAG, "删除临时文件 :" + outPutImgFile.delete());
        }

        if (!imgFile.exists() || !imgFile.isFile() || !imgFile.canRead()) {// 文件不存在 或者不是文件 或者不可读
            LogUtil.e(LOG_TAG, "文件不存在 :" + path);
            return 2;
        }

        // A null bitmap from the scaling step counts as failure (2), just as a missing or
        // unreadable source does.
        Bitmap newBitmap = BitmapUtils.compressImageByScale(path, MAX_WIDTH, MAX_HEIGHT);
        if (newBitmap == null) {
            return 2;// 1 成功 2.失败
        }

        FileOutputStream out = null;
        try {
            out = new FileOutputStream(outPutImgFile);
            // The output is always JPEG at quality 100, whatever extension the output path
            // carries.
            newBitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
            out.flush();
            out.close();

        } catch (Exception e) {
            LogUtil.e(LOG_TAG, e);
            LogUtil.e(LOG_TAG, "文件保存出错 :" + path);
            return 2;
        } finally {
            // Closes the stream on the exception path as well; an error from this close is
            // swallowed so that the return value already chosen stands.
            if (out != null) {
                try {
                    out.close();
                } catch (Exception ignored) {
                }
            }
        }
        return 1;
    }

    protected void onCompressed(Integer result) {
        super.onPostExecute(result);
        LogUtil.i(LOG_TAG, "文件压缩完成 !!! ");
        // With no callback, the result is only logged.
        if (callback != null) {
            callback.onStatus(result, outputPath);
        }
    }
}
