/*
 * Receives the async HTTP client's callbacks for the firmware upload and drives
 * ActivityCameraUploadProgress. Progress updates its stored percentage and the bar, success opens
 * the success screen, and failure toasts a network error; both success and failure finish the
 * progress screen.
 */
package com.lanlevan.quanjingpai.ui.spCamera.update;

import android.content.Intent;

import com.lanlevan.quanjingpai.R;
import com.loopj.android.http.AsyncHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

/**
 * Firmware upload to the camera: the progress ring follows the bytes sent; when done the success
 * screen follows, on failure the screen closes.
 */
class FwUploadResponseHandler extends AsyncHttpResponseHandler {
    private final ActivityCameraUploadProgress activity;

    FwUploadResponseHandler(ActivityCameraUploadProgress activity) {
        this.activity = activity;
    }

    @Override
    public void onProgress(long bytesWritten, long totalSize) {
        // A total of zero or less would make the percentage meaningless or divide by zero, so such
        // ticks leave the bar as it is.
        if (totalSize > 0) {
            // Multiplying before dividing keeps precision in long arithmetic: 512000 of 2048000
            // bytes gives 25, within 0 to 100 while bytesWritten stays at or below totalSize.
            activity.progress = (int) (bytesWritten * 100 / totalSize);
            activity.progressBar.setProgress(activity.progress);
        }
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
        activity.startActivity(new Intent(activity, ActivityCameraUploadSuccess.class));
        // Finishing takes the progress screen off the back stack, so going back from the success
        // screen does not return to it.
        activity.finish();
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
        activity.showToast(R.string.net_error);
        activity.finish();
    }
}
