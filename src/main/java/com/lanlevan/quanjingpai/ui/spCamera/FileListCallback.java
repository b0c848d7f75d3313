package com.lanlevan.quanjingpai.ui.spCamera;

import com.lanlevan.sp.m.entity.SPFile;

/**
 * Keeps the camera's file list and shows the newest file as the album thumbnail; while the screen
 * is still starting, the firmware version is read next.
 */
class FileListCallback extends SpTakePhotoCallback {

    FileListCallback(ActivitySpTakePhoto activity) {
        super(activity);
    }

    @Override
    public void onSuccess(int id, int status, Object data) {
        if (data instanceof SPFile) {
            activity.fileList.clear();
            activity.fileList.addAll(((SPFile) data).getAllSpFile());
        }
        if (!activity.fileList.isEmpty()) {
            activity.loadThumbnail(activity.fileList.get(activity.fileList.size() - 1).getThumbUrl());
        }
        if (!activity.initialized) {
            activity.queryFirmwareVersion();
        }
    }
}
