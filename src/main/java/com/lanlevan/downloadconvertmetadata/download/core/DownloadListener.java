package com.lanlevan.downloadconvertmetadata.download.core;

import com.lanlevan.downloadconvertmetadata.download.core.dataControl.DownloadTask;

/**
 * 下载任务的监听器
 */
public interface DownloadListener {

	/**
	 * 开始下载时执行
	 *
	 * @param taskID
	 */
	void onStart(DownloadTask taskID);


	/**
	 * 下载进度更新时执行
	 *
	 * @param taskID
	 */
	void onProgress(DownloadTask taskID, int progress);


	/**
	 * 下载失败时执行
	 *
	 * @param taskID
	 */
	void onFail(DownloadTask taskID,DownloadFailReason failReason);

	/**
	 * 暂停下载时执行
	 *
	 * @param taskID
	 */
	void onPause(DownloadTask taskID);

	/**
	 * 下载完成时执行
	 * @param taskID
	 */
	void onComplete(DownloadTask taskID);
}
