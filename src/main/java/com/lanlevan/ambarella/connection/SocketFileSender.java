/*
 * Streams a local file over the camera's data channel on the SDK's executor. Bytes are copied in
 * 4096-byte chunks straight to the output stream. Progress goes to the listener on the main
 * thread, while onSuccess and onFailed are called on the worker thread.
 */
package com.lanlevan.ambarella.connection;

import android.os.Handler;
import android.os.Looper;

import com.lanlevan.ambarella.api.AmbaSdk;
import com.lanlevan.ambarella.api.FileSendListener;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.OutputStream;

public class SocketFileSender {

    private OutputStream outputStream;
    private Handler uiHandler = new Handler(Looper.getMainLooper());

    public SocketFileSender(OutputStream outputStream) {
        this.outputStream = outputStream;
    }

    public void sendFile(final String filePath, final FileSendListener fileSendListener) {
        // Nothing is sent, and no callback is made, when the pool is not running.
        if (AmbaSdk.getInstance().isThreadPoolRunning()) {
            AmbaSdk.getInstance().getExecutorService().execute(new Runnable() {
                @Override
                public void run() {
                    new SendFileRunnable(filePath, fileSendListener).run();
                }
            });
        }
    }

    private class SendFileRunnable implements Runnable {
        private String filePath;
        private FileSendListener fileSendListener;

        public SendFileRunnable(String filePath, FileSendListener fileSendListener) {
            this.filePath = filePath;
            this.fileSendListener = fileSendListener;
        }

        @Override
        public void run() {
            FileInputStream fileInputStream = null;
            try {
                fileInputStream = new FileInputStream(filePath);
                // The total used for percentages is what available() reports right after opening.
                final int total = fileInputStream.available();
                byte[] bytes = new byte[4096];
                int len;
                int total_len = 0;
                int i = 0;
                while ((len = fileInputStream.read(bytes)) != -1) {
                    outputStream.write(bytes, 0, len);

                    total_len += len;
                    final double writtenCopy = total_len;

                    // Progress is posted on chunk 0, 100, 200 and so on: after the first 4096
                    // bytes, then about every 400 KB.
                    if (i++ % 100 == 0) {
                        uiHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                // With total 1000000, the 413696 bytes written after chunk 100
                                // give (int) 41.3696 = 41.
                                fileSendListener.onProgress((int) (writtenCopy * 100.0 / total));
                            }
                        });
                    }
                }

                fileSendListener.onSuccess();

            } catch (FileNotFoundException e) {
                e.printStackTrace();
                fileSendListener.onFailed();
            } catch (IOException e) {
                e.printStackTrace();
                fileSendListener.onFailed();
            } finally {
                if (fileInputStream != null) {
                    try {
                        fileInputStream.close();
                    } catch (IOException ignored) {
                    }
                }
            }
        }
    }
}
