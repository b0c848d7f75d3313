/*
 * Runnable that passes removed files to removeFiles, which drops every matching item from the
 * album list and refreshes each page.
 */
package com.lanlevan.quanjingpai.ui.cameras.album;

import java.util.List;

/**
 * Takes removed files off on the main thread.
 */
class FileListRemovedTask<T extends AlbumItem> implements Runnable {

    private final FragmentCameraAlbum<T> fragment;
    private final List<T> list;

    FileListRemovedTask(FragmentCameraAlbum<T> fragment, List<T> list) {
        this.fragment = fragment;
        this.list = list;
    }

    @Override
    public void run() {
        fragment.removeFiles(list);
    }
}
