/*
 * Turns the camera's file-list reply into SphereFileItem entries, each wrapping a CameraFile, and
 * hands them to the album's background load. On an error it shows the message and gives the album
 * an empty list.
 */
package com.lanlevan.quanjingpai.ui.cameras.album;

import com.lanlevan.quanjingpai.CameraFile;
import com.lanlevan.sp.SdkErrorConstans;
import com.lanlevan.sp.SpResponseListener;
import com.lanlevan.sp.m.entity.SPFile;

import java.util.ArrayList;
import java.util.List;

/**
 * Reply to reading the camera's file list: the files become album items; a failure shows the
 * error and an empty album.
 */
class FileListCallback extends SpResponseListener {

    private final FragmentAlbumSphere fragment;

    FileListCallback(FragmentAlbumSphere fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onSuccess(int id, int status, Object data) {
        List<FragmentAlbumSphere.SphereFileItem> items = new ArrayList<>();
        // Any other kind of reply data yields an empty list, which still goes to
        // loadFileListInBackground.
        if (data instanceof SPFile) {
            for (SPFile.File file : ((SPFile) data).getAllSpFile()) {
                items.add(new FragmentAlbumSphere.SphereFileItem(new CameraFile(file)));
            }
        }
        fragment.loadFileListInBackground(items);
    }

    @Override
    public void onError(int id, int code) {
        // The toast needs an attached fragment, but the empty list below is delivered either way.
        if (fragment.isAdded()) {
            fragment.showToast(SdkErrorConstans.getErrorCodeMsg(code));
        }
        fragment.onFileListLoaded(new ArrayList<FragmentAlbumSphere.SphereFileItem>());
    }
}
