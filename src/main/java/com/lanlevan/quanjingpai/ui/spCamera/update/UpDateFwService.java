/*
 * Downloads a file in a background thread and reports on it through broadcasts. On creation the
 * service registers a receiver for ACTION_DOWNLOAD, which carries the URL in KEY_URL, and for
 * ACTION_DOWNLOAD_CANCEL. A download interrupts any earlier thread and starts a new
 * DownloadThread, which writes to a local path derived from the URL. The thread broadcasts
 * progress about every 2 percent, then ONE_FINISH with 100, or ONE_ERROR with -1 on an exception.
 * The static connection field is shared between the thread and the receiver.
 */
package com.lanlevan.quanjingpai.ui.spCamera.update;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;

import com.lanlevan.quanjingpai.libs.LocalFiles;
import com.lanlevan.module.libs.LogUtil;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 下载固件的service服务
 */
public class UpDateFwService extends Service {
	/**
	 * KEY_PROGRESS carries 0 to 100 while downloading, 100 when finished and -1 on failure or
	 * cancel.
	 */
	public static final String KEY_PROGRESS = "progress";
	public static final String KEY_URL = "url";
	public static final String KEY_VERSION = "version";
	public static final String KEY_FILE = "file";
	
	public static final String ACTION_DOWNLOAD = "com.lanlevan.main.fw.action.download";
	public static final String ACTION_DOWNLOAD_CANCEL = "com.lanlevan.main.fw.action.download.cancel";

	/**
	 * Broadcast by the service; the two actions above are the only ones it listens for.
	 */
	public static final String ACTION_DOWNLOAD_PROGRESS = "com.lanlevan.main.action.fw.downloadprogerss";	
	public static final String ACTION_DOWNLOAD_ONE_FINISH = "com.lanlevan.main.fw.download_one_finish";
	public static final String ACTION_DOWNLOAD_ONE_ERROR = "com.lanlevan.main.fw.download_one_error";
	
	private static final String TAG = "DownLoadFwService";
	private ActionReceiver receiver;
	/**
	 * Set by each download thread when it opens a connection; the receiver reads it to decide
	 * whether a cancel has anything to act on.
	 */
	private static HttpURLConnection connection;
	@Override
	public IBinder onBind(Intent intent) {
		LogUtil.d(TAG, "  onBind  ");
		// Binding is not supported, so clients talk to the service only through broadcasts.
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		LogUtil.d(TAG, "onCreate");
		receiver = new ActionReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction(ACTION_DOWNLOAD);
		filter.addAction(ACTION_DOWNLOAD_CANCEL);
		// The receiver is unregistered only in the stopService override below.
		this.registerReceiver(receiver, filter);
	}

	@Override
	public boolean stopService(Intent name) {
		if (receiver != null) {
			this.unregisterReceiver(receiver);
		}
		return super.stopService(name);
	}

	private DownloadThread downloadThread;

	/**
	 * interrupt() only sets a flag; the old thread sees it at its next read, closes its streams,
	 * deletes its file and stops.
	 */
	private void startDownload(String url) {
		if (downloadThread != null) {
			downloadThread.interrupt();
			downloadThread = null;
		}
		downloadThread = new DownloadThread(url);
		downloadThread.start();
	}

	private class DownloadThread extends Thread {
		private String url;
		private File file;

		public DownloadThread(String url) {
			this.url = url;
			// The path comes from the URL, so repeated downloads of the same URL write to the same
			// file.
			file = new File(LocalFiles.getLocalPathForUrl(url));
		}

		@Override
		public void run() {
			InputStream is = null;
			byte[] buffer = new byte[1024];
			int len;
			int percent = 0;// 保存上次下载进度百分比
			int tempPercent = 0;
			int bytesum = 0;
			try {
				URL realurl = new URL(url);
				// 开启连接
				connection = (HttpURLConnection) realurl.openConnection();
				// 获取输入流(InputStream)
				is = connection.getInputStream();
				// 获得下载文件的大小
				int filesize = connection.getContentLength();
				
				// 如果文件已经存在,标记老文件在退出时删除
				if (file.exists()) {
					// deleteOnExit only schedules deletion when the VM exits; createNewFile then
					// returns false for the existing file, and FileOutputStream truncates it.
					file.deleteOnExit();
				}
				// 创建文件
				file.createNewFile();
				BufferedOutputStream bufferStream = new BufferedOutputStream(
						new FileOutputStream(file));

				// 读取输入流
				while ((len = is.read(buffer)) != -1) {
					// cancel and a new download interrupt the thread and report on their own
					if (isInterrupted()) {
						// Streams are closed before the partial file is deleted.
						bufferStream.close();
						is.close();
						file.delete();
						return;
					}
					bytesum += len;
					bufferStream.write(buffer, 0, len);
					// filesize is turned into a double to avoid integer division, e.g. 512000 of
					// 1024000 bytes gives 50. An unknown length (-1) gives negative values, so no
					// progress is broadcast.
					tempPercent = (int) ((bytesum / Double.parseDouble(filesize
							+ "")) * 100);// 计算百分比
					// percent moves up by 2 per broadcast while the value sent is tempPercent:
					// from percent 0, a tempPercent of 3 sends 3 and sets percent to 2, and then 5
					// sends 5 and sets percent to 4.
					if (tempPercent - 2 > percent) {// 下载进度增2，发送广播
						percent += 2;
						Intent intent = new Intent();
						intent.setAction(ACTION_DOWNLOAD_PROGRESS);
						intent.putExtra(KEY_PROGRESS, tempPercent);// 报告下载进度
						sendBroadcast(intent);
					}
				}
				Intent intent = new Intent();
				intent.setAction(ACTION_DOWNLOAD_ONE_FINISH);
				intent.putExtra(KEY_PROGRESS, 100);
				sendBroadcast(intent);
				// 刷新缓存中的数据
				bufferStream.flush();
				// 关闭输出流
				bufferStream.close();
				buffer.clone();
				// 关闭输入流
				is.close();
			} catch (Exception e) {
				// Any failure, including a bad URL, a connection error or a file error, reports -1
				// and removes the partial file.
				e.printStackTrace();
				Intent intent = new Intent();
				intent.setAction(ACTION_DOWNLOAD_ONE_ERROR);
				intent.putExtra(KEY_PROGRESS, -1);// -1 表示下载失败
				sendBroadcast(intent);
				file.delete();
			} finally {
				this.interrupt();
			}
		}

	}

	private class ActionReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			LogUtil.d(TAG, "onReceive");
			// The filter admits only the two registered actions, so getAction() is set here.
			if (intent.getAction().equals(ACTION_DOWNLOAD_CANCEL)) {
				// Cancel acts only once some download has opened a connection; it interrupts the
				// thread and sends the -1 error itself.
				if (connection != null) {
					if (downloadThread != null) {
						downloadThread.interrupt();
						downloadThread = null;
					}
					Intent i = new Intent();
					i.setAction(ACTION_DOWNLOAD_ONE_ERROR);
					i.putExtra(KEY_PROGRESS, -1);
					sendBroadcast(i);
				}
			}

			if (intent.getAction().equals(UpDateFwService.ACTION_DOWNLOAD)) {

				// A missing URL extra gives null, which reaches DownloadThread and LocalFiles
				// unchanged.
				String url = intent.getStringExtra(KEY_URL);
				startDownload(url);
			}
		}

	}

}
