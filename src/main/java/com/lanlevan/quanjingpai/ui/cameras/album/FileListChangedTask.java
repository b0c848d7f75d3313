/*
 * Runnable that passes newly found files to the album's addFiles, which merges them into its list
 * and sorts it newest first again.
 */
package com.lanlevan.quanjingpai.ui.cameras.album;

import java.util.List;

/**
 * Adds new files on the main thread.
 */
class FileListChangedTask<T extends AlbumItem> implements Runnable {

    private final FragmentCameraAlbum<T> fragment;
    private final List<T> list;

    FileListChangedTask(FragmentCameraAlbum<T> fragment, List<T> list) {
        this.fragment = fragment;
        this.list = list;
    }

    @Override
    public void run() {
        fragment.addFiles(list);
    }
}
