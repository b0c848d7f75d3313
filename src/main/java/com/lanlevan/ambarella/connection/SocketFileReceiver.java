/*
 * Downloads a known number of bytes from the camera's data stream into a local file on the SDK's
 * executor, reporting to a listener on the main thread. The read is capped at exactly fetchSize
 * bytes and the whole payload is held in memory. Only then is it written raw or, when asked,
 * decoded by native code into a bitmap saved as JPEG. The listener gets onProgress per chunk, then
 * onSuccess or onFailure, and onFinish last.
 */
package com.lanlevan.ambarella.connection;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;

import com.lanlevan.ambarella.api.AmbaSdk;
import com.lanlevan.ambarella.api.FileDownloadListener;
import com.lanlevan.tool.native_tool;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.Buffer;
import java.nio.ByteBuffer;

public class SocketFileReceiver {

    private Handler uiHandler = new Handler(Looper.getMainLooper());
    private InputStream inputStream;
    private SocketManager socketManager;

    SocketFileReceiver(SocketManager socketManager, InputStream inputStream) {
        this.socketManager = socketManager;
        this.inputStream = inputStream;
    }

    public void executeDownloadTask(final long fetchSize, final File saveAbsoluteName, final FileDownloadListener listener, final boolean needDecode) {
        // Without a listener nothing is downloaded.
        if (null != listener) {
            AmbaSdk.getInstance().getExecutorService().execute(new Runnable() {
                @Override
                public void run() {
                    // The pool state is checked again when the task runs, as it can differ from
                    // when the task was queued.
                    if (AmbaSdk.getInstance().isThreadPoolRunning()) {
                        downloadFile(fetchSize, saveAbsoluteName, listener, needDecode);
                    }
                }
            });
        }
    }

    private void downloadFile(final long fetchSize, final File saveAbsoluteName, final FileDownloadListener listener) {
        downloadFile(fetchSize, saveAbsoluteName, listener, false);
    }

    private void downloadFile(final long fetchSize, final File saveAbsoluteName, final FileDownloadListener listener, final boolean needDecode) {
        FileOutputStream fileOutputStream = null;
        try {
            File fileFolder = saveAbsoluteName.getParentFile();
            if (!fileFolder.exists()) {
                fileFolder.mkdirs();
            }

            final String fileName = saveAbsoluteName.getName();
            // The file is truncated here, before any byte arrives, so a download that fails while
            // reading leaves it empty.
            fileOutputStream = new FileOutputStream(saveAbsoluteName, false);

            int length;
            ByteArrayOutputStream received = new ByteArrayOutputStream();

            byte[] bytesInput = new byte[4096];
            long offsetTemp = 0;
            // Each read asks for at most the bytes still owed, so nothing beyond this transfer is
            // taken from the stream; with fetchSize 10000 the reads ask for 4096, 4096, then 1808.
            while (offsetTemp < fetchSize
                    && (length = inputStream.read(bytesInput, 0, (int) Math.min(bytesInput.length, fetchSize - offsetTemp))) > 0) {
                ByteBuffer byteBuffer = ByteBuffer.wrap(bytesInput);
                byte[] vaild = new byte[length];
                byteBuffer.get(vaild, 0, length);

                received.write(vaild, 0, length);

                offsetTemp += length;

                ((Buffer) byteBuffer).clear();

                // For fetchSize 10000, after the first 4096 bytes progress is (int) 40.96 = 40.
                final int progress = (int) (fetchSize > 0 ? offsetTemp * 1.0 / fetchSize * 100 : -1);

                final long finalOffsetTemp = offsetTemp;
                uiHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onProgress(fileName, finalOffsetTemp, fetchSize, progress);
                    }
                });
            }

            // A stream that ends early becomes a failure instead of a short file.
            if (offsetTemp < fetchSize) {
                throw new IOException("Stream ended after " + offsetTemp + " of " + fetchSize + " bytes");
            }

            byte[] data = received.toByteArray();

            if (needDecode) {
                // Decoding writes into a fixed 440 by 220 ARGB bitmap, which is then compressed at
                // full JPEG quality into the file.
                Bitmap bitmap = Bitmap.createBitmap(440, 220, Bitmap.Config.ARGB_8888);
                native_tool.decodeIdrData(data, bitmap);
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fileOutputStream);
            } else {
                fileOutputStream.write(data);
            }

            fileOutputStream.flush();

            uiHandler.post(new Runnable() {
                @Override
                public void run() {
                    listener.onSuccess(saveAbsoluteName);
                }
            });

        } catch (IOException e) {
            e.printStackTrace();
            uiHandler.post(new Runnable() {
                @Override
                public void run() {
                    listener.onFailure();
                }
            });
        } finally {
            // Posted after the success or failure callback on the same looper, so listeners see
            // onFinish last.
            uiHandler.post(new Runnable() {
                @Override
                public void run() {
                    listener.onFinish(saveAbsoluteName.getName());
                }
            });

            if (fileOutputStream != null) {
                try {
                    fileOutputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
