/*
 * Holds one download progress reading so it can be run later, for example posted to the
 * EventReceiver's handler, and passes it to the listener's four-argument onProgress with a whole
 * percent.
 */
package com.lanlevan.ambarella.session;

import com.lanlevan.ambarella.api.FileDownloadListener;

public final class DownloadProgressTask implements Runnable {
    final EventReceiver receiver;
    final FileDownloadListener listener;
    final String name;
    final long current;
    final long total;

    public DownloadProgressTask(EventReceiver receiver, FileDownloadListener listener, String name, long current, long total) {
        this.receiver = receiver;
        this.listener = listener;
        this.name = name;
        this.current = current;
        this.total = total;
    }

    @Override
    public final void run() {
        // Reports -1 when total is 0 or less. For example, 512 of 2048 gives 25. The cast
        // truncates, so 99.9 reports 99.
        double percent = total>0 ? current*1.0/total*100: -1;
        listener.onProgress(name, current,total,(int)percent);
    }
}
