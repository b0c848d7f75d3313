/*
 * Holds a mutable cancel flag tied to one upload row id, so the manager can find a running
 * transfer by id and set the flag for the storage client to poll.
 */
package com.lanlevan.uploader;

import com.qiniu.android.storage.UpCancellationSignal;

/**
 * Carries one transfer's cancel flag. isCancelled() reports that flag.
 */
public class UploadCancelSignal implements UpCancellationSignal {
	private boolean cancelled = false;
	/**
	 * Database id of the upload row this signal belongs to, used by the manager to match signals.
	 */
	private long uploadId;

	public UploadCancelSignal(long uploadId, boolean cancelled) {
		this.cancelled = cancelled;
		this.uploadId = uploadId;
	}

	public void setCancelled(boolean cancelled) {
		this.cancelled = cancelled;
	}

	public long getUploadId() {
		return uploadId;
	}

	@Override
	public boolean isCancelled() {
		return cancelled;
	}
}
