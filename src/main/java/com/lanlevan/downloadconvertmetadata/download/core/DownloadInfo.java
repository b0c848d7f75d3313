package com.lanlevan.downloadconvertmetadata.download.core;

/**
 * 下载任务的简单信息。
 *
 */
public class DownloadInfo {

	/** 任务名称 */
	private String taskID;
	/** 文件名称 */
	private String fileName;
	/** 文件大小 */
	private long fileSize = 0;
	/** 已下载的大小 */
	private long downloadedSize = 0;
	/** 是否正在下载中 */
	private boolean running;

	/**
	 * 判断是否在下载中。
	 *
	 * @return true 下载中，false 未下载
	 */
	public boolean isRunning() {
		return running;
	}

	/**
	 * 设置是否在下载中。
	 *
	 * @param running
	 *            是否下载
	 */
	public void setRunning(boolean running) {
		this.running = running;
	}

	/**
	 * 获取下载进度。
	 *
	 * @return 下载进度（0-100）
	 */
	public int getProgress() {
		// A zero size, meaning not yet known, reports 0 instead of dividing by zero. For example,
		// 512 of 2048 bytes gives 25.
		return fileSize == 0 ? 0 : (int) (downloadedSize * 100 / fileSize);
	}

	/**
	 * 获取任务名称。
	 *
	 * @return 任务名称
	 */
	public String getTaskID() {
		return taskID;
	}

	/**
	 * 设置任务名称。
	 *
	 * @param taskID
	 *            任务名称
	 */
	public void setTaskID(String taskID) {
		this.taskID = taskID;
	}

	/**
	 * 获取文件名称。
	 *
	 * @return 文件名称
	 */
	public String getFileName() {
		return fileName;
	}

	/**
	 * 设置文件名称。
	 *
	 * @param fileName
	 *            文件名称
	 */
	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	/**
	 * 获取文件类型（后缀名）。
	 *
	 * @return 文件后缀名
	 */
	public String getFileExtension() {
		String fileExt = null;
		if (fileName != null) {
			String lowerName = fileName.toLowerCase();
			if (lowerName.contains(".")) {
				// The result includes the dot and is lowercased from the last dot: "Clip.MP4"
				// gives ".mp4" and "a.tar.gz" gives ".gz". A name without a dot gives null.
				fileExt = lowerName.substring(lowerName.lastIndexOf("."),
						lowerName.length());
			}
		}
		return fileExt;
	}

	/**
	 * 获取文件大小。
	 *
	 * @return 文件大小
	 */
	public long getFileSize() {
		return fileSize;
	}

	/**
	 * 设置文件大小。
	 *
	 * @param fileSize
	 *            文件大小
	 */
	public void setFileSize(long fileSize) {
		this.fileSize = fileSize;
	}

	/**
	 * 获取已下载大小。
	 *
	 * @return 已下载大小
	 */
	public long getDownloadedSize() {
		return downloadedSize;
	}

	/**
	 * 设置已下载大小。
	 *
	 * @param downloadedSize
	 *            已下载大小
	 */
	public void setDownloadedSize(long downloadedSize) {
		this.downloadedSize = downloadedSize;
	}

}
