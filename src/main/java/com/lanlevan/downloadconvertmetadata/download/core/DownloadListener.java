package com.lanlevan.downloadconvertmetadata.download.core;

import com.lanlevan.downloadconvertmetadata.download.core.dataControl.DownloadTask;

/**
 * 下载任务的监听器
 */
public interface DownloadListener {

	/**
	 * 开始下载时执行
	 *
	 * @param task
	 */
	void onStart(DownloadTask task);


	/**
	 * 下载进度更新时执行
	 *
	 * @param task
	 */
	void onProgress(DownloadTask task, int progress);


	/**
	 * 下载失败时执行
	 *
	 * @param task
	 */
	void onFail(DownloadTask task,DownloadFailReason failReason);

	/**
	 * 暂停下载时执行
	 *
	 * @param task
	 */
	void onPause(DownloadTask task);

	/**
	 * 下载完成时执行
	 * @param task
	 */
	void onComplete(DownloadTask task);
}
