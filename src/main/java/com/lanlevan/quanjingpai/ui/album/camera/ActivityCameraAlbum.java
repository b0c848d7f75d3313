/*
 * Hosts the camera album screen in one fragment container. initViews fills the container with
 * FragmentCameraDataList, and showEmptyText swaps it for a CameraStateFragment that carries the
 * given message. Each resume turns home-key session stopping back on.
 */
package com.lanlevan.quanjingpai.ui.album.camera;

import android.support.annotation.StringRes;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.lanlevan.quanjingpai.R;
import com.lanlevan.quanjingpai.application.ActivityCamera;
import com.lanlevan.quanjingpai.ui.album.EmptyTextListener;
import com.lanlevan.quanjingpai.ui.capture.CaptureSessionState;

/**
 * Camera专辑界面.
 */

@Route(path = "/album/camera")
public class ActivityCameraAlbum extends ActivityCamera implements EmptyTextListener {
    @Override
    public View getViewContent(LayoutInflater inflater, ViewGroup parent, boolean attachToRoot) {
        return inflater.inflate(R.layout.activity_with_fragment, parent, attachToRoot);
    }

    @Override
    public void initViews() {
        replaceFragment(new FragmentCameraDataList(), R.id.fragment);
    }

    @Override
    protected void onResume() {
        super.onResume();
        //预览界面需要支持home键退出
        CaptureSessionState.setSupportHomeStopSession(true);
    }

    @Override
    public void showEmptyText(@StringRes int stringId) {
        // A new fragment is built on every call, so a repeated call replaces the earlier state
        // page instead of updating it.
        CameraStateFragment fragment = new CameraStateFragment();
        fragment.setEmptyText(stringId);
        replaceFragment(fragment, R.id.fragment);
    }
}
