/*
 * Receives Manager's pipeline events: start, percent, error name, abort and completion.
 */
package com.lanlevan.downloadconvertmetadata;

public interface ProgressListener {

    void onStart();

    void onProgress(int progress);

    void onError(String message);
    void onAbort();
    void onComplete();
}
