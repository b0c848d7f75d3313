/*
 * IntentService that downloads firmware from a URL into the local path LocalFiles gives for that
 * URL. While reading, it broadcasts progress, then one finish or error broadcast that
 * ActivityCameraFwDownLoad listens for. It sets the AppCameraSettings downloading flag to false at
 * start and on error, and to true after a full download. Intents run one at a time on the
 * service's worker thread.
 */
package com.lanlevan.quanjingpai.ui.spCamera.update;

import android.app.IntentService;
import android.content.Intent;
import android.os.IBinder;

import com.lanlevan.quanjingpai.application.AppCameraSettings;
import com.lanlevan.quanjingpai.libs.LocalFiles;
import com.lanlevan.module.libs.LogUtil;

import java.io.BufferedOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class ServiceDownLoadFw extends IntentService {

	public static final String ACTION_DOWNLOAD = "com.lanlevan.main.fw.action.download";
	public static final String ACTION_DOWNLOAD_PROGRESS = "com.lanlevan.main.action.fw.downloadprogerss";
	public static final String ACTION_DOWNLOAD_FINISH = "com.lanlevan.main.fw.download_one_finish";
	public static final String ACTION_DOWNLOAD_ERROR="com.lanlevan.main.fw.download_one_error";
	/**
	 * Static, so it keeps only the most recent download's connection; the finally block
	 * disconnects it.
	 */
	private static HttpURLConnection connection;

	public static final String EXTRA_URL = "url";
	public static final String EXTRA_PROGRESS = "progress";
	private static final String LOG_TAG = "DownLoadFwService";

	public ServiceDownLoadFw() {
		super("UpDateFwService");
	}

	@Override
	public IBinder onBind(Intent intent) {
		LogUtil.d(LOG_TAG, "  onBind  ");
		return null;
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		// Any action other than ACTION_DOWNLOAD is ignored.
		if (intent.getAction().equals(ACTION_DOWNLOAD)) {
			downloadFirmware(intent.getStringExtra(EXTRA_URL));
		}
	}

	private void downloadFirmware(String firmwareUrl) {
		LogUtil.d(LOG_TAG, "开始下载...");
		AppCameraSettings.setDownloading(false);
		File fwFile=new File(LocalFiles.getLocalPathForUrl(firmwareUrl));
		InputStream inputStream = null;
		OutputStream output = null;
		try {
			connection = (HttpURLConnection) new URL(firmwareUrl)
					.openConnection();
			int read;
			inputStream = connection
					.getInputStream();
			// getContentLength returns -1 when the size is unknown. The percentage below is then
			// negative, and no progress broadcast is sent.
			int fileSize = connection.getContentLength();
			int downloadFileSize = 0;
			byte[] buffer = new byte[1024];
			if (fwFile.exists()) {
				fwFile.delete();
			}
			// Any existing file is deleted first, so a new download never appends to an old one.
			fwFile.createNewFile();
			output = new BufferedOutputStream(new FileOutputStream(
					fwFile));
			// last reported progress, advanced in steps of 2
			int progress=0;
			while ((read = inputStream.read(buffer)) != -1) {
				downloadFileSize += read;
				output.write(buffer, 0, read);
				// For example, with fileSize 1000 and 50 bytes read, offsetProgress is 5. Since 5
				// - 2 > 0, it broadcasts 5 and progress becomes 2. At 60 bytes, 6 - 2 > 2, so it
				// broadcasts 6 and progress becomes 4.
				int offsetProgress=(int) ((downloadFileSize / Double.parseDouble(fileSize + "")) * 100);
				if (offsetProgress - 2 > progress) {
					LogUtil.d(LOG_TAG, "固件下载进度:" + offsetProgress);
					// The counter moves up by 2 for each broadcast, not to offsetProgress, so once
					// it falls behind, nearly every chunk sends a broadcast.
					progress=progress+2;
					Intent notifyItent = new Intent(ACTION_DOWNLOAD_PROGRESS);
					notifyItent.putExtra(EXTRA_PROGRESS, offsetProgress);
					sendBroadcast(notifyItent);
				}
			}

			output.flush();
			output.close();

			// Sent after the output is flushed and closed, so a listener that opens the file sees
			// all the bytes.
			Intent notifyItent = new Intent(ACTION_DOWNLOAD_FINISH);
			notifyItent.putExtra(EXTRA_PROGRESS, 100);	
			sendBroadcast(notifyItent);
			buffer.clone();
			inputStream.close();
			AppCameraSettings.setDownloading(true);
			LogUtil.d(LOG_TAG, "固件下载完成");
		} catch (Exception e) {
			LogUtil.d(LOG_TAG, "固件下载出错");
			e.printStackTrace();
			LogUtil.e(LOG_TAG, e);
			// Any exception, at connect, read or write, clears the flag, broadcasts an error with
			// progress -1 and deletes the partial file.
			AppCameraSettings.setDownloading(false);
			Intent notifyItent = new Intent(ACTION_DOWNLOAD_ERROR);
			notifyItent.putExtra(EXTRA_PROGRESS, -1);
			sendBroadcast(notifyItent);
			fwFile.delete();
		} finally {
			// Runs on both paths. Closing a stream that was already closed on success goes through
			// closeQuietly, and any IOException there is ignored.
			closeQuietly(output);
			closeQuietly(inputStream);
			if (connection != null) {
				connection.disconnect();
			}
		}
	}

	private static void closeQuietly(Closeable c) {
		if (c == null) {
			return;
		}
		try {
			c.close();
		} catch (IOException ignored) {
		}
	}
}
