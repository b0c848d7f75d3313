/*
 * Immutable pair of a failure category and the throwable behind it, handed to
 * DownloadListener.onFail; the nested enum lists the categories a failure can carry.
 */
package com.lanlevan.downloadconvertmetadata.download.core;

/**
 * 下载失败原因
 *
 */
public class DownloadFailReason {
	// 下载失败类型
	private final FailType type;

	private final Throwable cause;

	public DownloadFailReason(FailType type, Throwable cause) {
		this.type = type;
		this.cause = cause;
	}

	public FailType getType() {
		return type;
	}

	public Throwable getCause() {
		return cause;
	}

	/**
	 * 下载失败的各种类型
	 *
	 */
	public static enum FailType {
		/** IO 错误 */
		IO_ERROR,
		/** 解码时发生错误 */
		DECODING_ERROR,
		/** 网络拒绝访问 */
		NETWORK_DENIED,
		/** 手机内存不足 */
		OUT_OF_MEMORY,
		/** 未知错误 */
		UNKNOWN
	}
}
