/*
 * Runnable that hands a loaded list to showFileList, which replaces the album's items with it and
 * refreshes every page.
 */
package com.lanlevan.quanjingpai.ui.cameras.album;

import java.util.List;

/**
 * Shows a loaded file list on the main thread.
 */
class FileListLoadedTask<T extends AlbumItem> implements Runnable {

    private final FragmentCameraAlbum<T> fragment;
    private final List<T> list;

    FileListLoadedTask(FragmentCameraAlbum<T> fragment, List<T> list) {
        this.fragment = fragment;
        this.list = list;
    }

    @Override
    public void run() {
        fragment.showFileList(list);
    }
}
