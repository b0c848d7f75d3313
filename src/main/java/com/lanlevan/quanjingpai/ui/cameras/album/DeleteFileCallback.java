package com.lanlevan.quanjingpai.ui.cameras.album;

import com.lanlevan.sp.SdkErrorConstans;
import com.lanlevan.sp.SpResponseListener;

/**
 * Reply to deleting a file on the camera: the item already left the grid, so only a failure is
 * shown, and the list is read again.
 */
class DeleteFileCallback extends SpResponseListener {

    private final FragmentAlbumSphere fragment;

    DeleteFileCallback(FragmentAlbumSphere fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onSuccess(int id, int status, Object data) {
    }

    @Override
    public void onError(int id, int code) {
        if (fragment.isAdded()) {
            fragment.showToast(SdkErrorConstans.getErrorCodeMsg(code));
            fragment.refreshFileList();
        }
    }
}
