/*
 * Receiver that reloads the album's file list from the camera on every broadcast it gets.
 */
package com.lanlevan.quanjingpai.ui.cameras.album;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Reloads the album when the camera's files changed elsewhere.
 */
class RefreshReceiver extends BroadcastReceiver {

    private final FragmentAlbumSphere fragment;

    RefreshReceiver(FragmentAlbumSphere fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // The intent's action and extras are not read.
        fragment.refreshFileList();
    }
}
