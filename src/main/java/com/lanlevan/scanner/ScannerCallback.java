/*
 * Supplies the crop rectangle and thumbnail flag that DecodeHandler reads for each frame, and
 * receives its camera-opened and scan-result calls on the decode thread.
 */
package com.lanlevan.scanner;

import android.os.Handler;

public interface ScannerCallback {

    void setCropLeft(int cropLeft);

    int getCropLeft();

    void setCropTop(int cropTop);

    int getCropTop();

    void setCropWidth(int cropWidth);

    int getCropWidth();

    void setCropHeight(int cropHeight);

    int getCropHeight();

    void setSaveThumbnail(boolean saveThumbnail);

    boolean isSaveThumbnail();

    void onCameraOpened();

    void onScanResult(String result);

    Handler getHandler();
}
