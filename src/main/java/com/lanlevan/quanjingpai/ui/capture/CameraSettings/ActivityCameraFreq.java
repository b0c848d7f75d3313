/*
 * Activity with no content view and an empty initViews; each time it resumes, it sets the
 * home-stop flag in CaptureSessionState to true.
 */
package com.lanlevan.quanjingpai.ui.capture.CameraSettings;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lanlevan.quanjingpai.application.ActivityCamera;
import com.lanlevan.quanjingpai.ui.capture.CaptureSessionState;

public class ActivityCameraFreq extends ActivityCamera {

    @Override
    public View getViewContent(LayoutInflater inflater, ViewGroup container, boolean attachToRoot) {
        // No layout is inflated here, so this page provides no content view of its own.
        return null;
    }

    @Override
    public void initViews() {
    }

    @Override
    protected void onResume() {
        super.onResume();
        CaptureSessionState.setSupportHomeStopSession(true);
    }
}
