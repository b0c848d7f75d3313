/*
 * Scales an image file by nearest neighbour and writes the result as a PNG. zoomImage decodes the
 * source into an int pixel array and builds a row map and a column map with an integer accumulator
 * walk. It then fills a new pixel buffer row by row and passes the finished bitmap to saveBitmap.
 * saveBitmap deletes any file already at the path before writing.
 */
package com.lanlevan.quanjingpai.ui.player;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.lanlevan.module.libs.LogUtil;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public final class BitmapZoomer {
    private static final String TAG = BitmapZoomer.class.getSimpleName();

    /**
     * 按最近邻方式缩放图片，并以 PNG 保存到 destPath
     */
    public static void zoomImage(String srcPath,String destPath,int newWidth, int newHeight) {
        LogUtil.i(TAG,"startZoomImage srcPath :"+srcPath +",destPath :"+destPath +",width :"+newWidth +",height :"+newHeight);

        Bitmap bitmap = BitmapFactory.decodeFile(srcPath);
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int[] resizeBmp = new int[width * height];
        bitmap.getPixels(resizeBmp, 0, width, 0, 0, width, height);
        int[] sourceRows = new int[newHeight];
        int[] sourceColumns = new int[newWidth];
        int steps = 0;
        int sourceAcc = 0;
        // The larger of the two heights sets the step count, and integer accumulators walk source
        // and destination rows without division. For example, height 2 to 4 gives sourceRows [0, 0, 1,
        // 1], and height 4 to 2 gives [1, 3].
        if (height > newHeight) {
            steps = height;
        } else {
            steps = newHeight;
        }
        // map each destination row to a source row
        int destAcc = 0;
        int destRow = 0;
        int sourceRow = 0;
        // The loop runs steps + 1 times, and each step writes the current source row into the
        // current destination slot before either accumulator moves. When a slot is written more
        // than once, the last write wins. In the 4 to 2 example, slot 0 receives 0, 0 and then 1,
        // which is why it ends as 1.
        for (int temp = 0; temp <= steps; temp++) {
            sourceRows[destRow] = sourceRow;
            sourceAcc += height;
            destAcc += newHeight;
            if (sourceAcc > steps) {
                sourceAcc -= steps;
                sourceRow++;
            }
            if (destAcc > steps) {
                destAcc -= steps;
                destRow++;
            }
        }
        // map each destination column to a source column
        sourceAcc = 0;
        steps = 0;
        destAcc = 0;
        int sourceColumn = 0;
        int destColumn = 0;
        if (width > newWidth) {
            steps = width;
        } else {
            steps = newWidth;
        }
        // The column map is built with the same accumulator walk as the row map. For example,
        // width 3 to 6 gives sourceColumns [0, 0, 1, 1, 2, 2].
        for (int temp = 0; temp <= steps; temp++) {
            sourceColumns[destColumn] = (short) sourceColumn;
            sourceAcc += width;
            destAcc += newWidth;
            if (sourceAcc > steps) {
                sourceAcc -= steps;
                sourceColumn++;
            }
            if (destAcc > steps) {
                destAcc -= steps;
                destColumn++;
            }
        }
        // Holds the output pixels row-major, so row i starts at index i * newWidth. index follows
        // that offset from one row to the next.
        int[] change = new int[newWidth * newHeight];
        int cur = -1;
        for (int i = 0, index = 0, resizeIndex = 0; i < newHeight; i++) {
            // The row read starts at sourceRows[i] * width, so [0, 0, 1, 1] reads rows 0 and 1, while
            // [1, 3] reads rows 1 and 3.
            if (cur == sourceRows[i]) {
                // same source row as the previous line: copy it
                System.arraycopy(change, index - newWidth, change, index, newWidth);
            } else {
                for (int j = 0, cur2 = 0; j < newWidth; j++) {
                    // cur2 always equals j, so the pixel goes to column j of the current
                    // destination row. It is read from source pixel sourceColumns[j] on source row
                    // sourceRows[i].
                    change[index + cur2] = resizeBmp[sourceColumns[j] + sourceRows[i] * width];
                    cur2++;
                }
                resizeIndex = resizeIndex + (sourceRows[i] - cur) * width;
            }
            cur = sourceRows[i];
            index = index + newWidth;
        }
        resizeBmp = change;
        width = newWidth;
        height = newHeight;
        // Each int in the buffer is taken as one ARGB colour, so alpha comes through from
        // getPixels unchanged.
        Bitmap zoomed = Bitmap.createBitmap(resizeBmp, width, height, Bitmap.Config.ARGB_8888);

        saveBitmap(destPath, zoomed);

        LogUtil.i(TAG,"startZoomImage end");


    }

    private static void saveBitmap(String path, Bitmap bm) {

        // Any existing file is deleted first so the PNG replaces it entirely.
        LogUtil.e(TAG, "保存图片");
        File f = new File(path);
        if (f.exists()) {
            f.delete();
        }
        try {
            FileOutputStream out = new FileOutputStream(f);
            // PNG is lossless, so the quality value 90 has no effect on the output.
            bm.compress(Bitmap.CompressFormat.PNG, 90, out);
            out.flush();
            out.close();
            LogUtil.i(TAG, "已经保存");
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

}
