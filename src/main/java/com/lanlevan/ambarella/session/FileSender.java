/*
 * Streams a file over a socket channel in 4096-byte chunks on whatever thread runs a FileSendTask.
 * Progress is posted to the main thread, and success is reported only when the total written
 * matches the length taken from available(). The idle flag is false while a task runs and true
 * again once it ends, and setting cancelled ends the loop before the next chunk is written.
 */
package com.lanlevan.ambarella.session;

import android.os.Handler;
import android.os.Looper;

import com.lanlevan.ambarella.api.FileSendListener;
import com.lanlevan.ambarella.util.Logger;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.channels.SocketChannel;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 文件发送
 */
final public class FileSender {
	//主线程切换
	Handler mainHandler;
	//设为true时停止发送
	AtomicBoolean cancelled = new AtomicBoolean(false);
	//固件传输状态标识
	boolean idle = true;

	SocketChannel channel;

	public FileSender(SocketChannel channel) {
		mainHandler = new Handler(Looper.getMainLooper());
		this.channel = channel;
	}
	
    /**
     * 数据发送任务
     */
    public final class FileSendTask implements Runnable {
    	
    	FileSendListener listener;

		private String filePath;

    	public FileSendTask(String filePath, FileSendListener listener) {
			this.filePath = filePath;
			this.listener = listener;

		}
        
    	@Override
		public final void run() {
			idle = false;
			FileInputStream fis = null;
			
	    	try {
				fis = new FileInputStream(filePath);
				// The length from available() is the denominator for every progress value and the
				// figure the final comparison checks against.
				int size = fis.available();
				Logger.log("固件长度 :"+size);
				byte[] buffer = new byte[4096];
				int readLength = 0;
				int sumLength = 0; // 用于验证上传的正确性
				int t = 0;
				// The read happens before the cancelled check, so after a cancel one more chunk is
				// read but not written; the length comparison then decides the outcome.
				while ((readLength = fis.read(buffer)) != -1 && !cancelled.get()) {
					ByteBuffer sms = ByteBuffer.wrap(buffer);
					((Buffer) sms).limit(readLength);
					// Only the byte count the channel reports as written is added to sumLength,
					// not readLength.
					int s= channel.write(sms);
					((Buffer) sms).clear();
					sumLength+=s;
					// Progress is posted on chunks 0, 100, 200 and so on; for example, 409600 of
					// 1000000 bytes gives 40.
					if (t % 100 == 0) {
						final double finalSumLength = sumLength;
						mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                // finalSumLength is a double, so multiplying by 100 does not
                                // overflow an int for large files.
                                listener.onProgress((int) (finalSumLength *100/size));
                            }
                        });
					}
					t = t+1;
					try {
						Thread.sleep(2);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
				if(sumLength == size){
					Logger.log("固件长度匹配");
					// onSuccess and onFailed are called directly on the sending thread, unlike
					// onProgress, which goes through mainHandler.
					listener.onSuccess();
				}else{
					Logger.log("固件长度不匹配, 文件长度:"+size+",写入长度:"+ sumLength);
					listener.onFailed();
				}
			} catch (FileNotFoundException e) {
				Logger.log("文件没有找到异常");
				e.printStackTrace();
				listener.onFailed();
			} catch (IOException e) {
				Logger.log("上传固件IO异常");
				e.printStackTrace();
				listener.onFailed();
			} finally {
				if(fis!=null)try {
					fis.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
				// idle is reset in finally, so a failed or cancelled send also marks the sender
				// idle.
				idle = true;
				Logger.log("waitSendThread notify");

			}
		}
    }
}
