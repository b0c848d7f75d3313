/*
 * A BackgroundExecutor task that sorts the given list in place, newest first, and then passes that
 * same list to the album's onFileListLoaded.
 */
package com.lanlevan.quanjingpai.ui.cameras.album;

import org.androidannotations.api.BackgroundExecutor;

import java.util.List;

/**
 * Sorts a file list off the main thread, then hands it to onFileListLoaded.
 */
class FileListBackgroundTask<T extends AlbumItem> extends BackgroundExecutor.Task {

    private final FragmentCameraAlbum<T> fragment;
    private final List<T> list;

    FileListBackgroundTask(FragmentCameraAlbum<T> fragment, String id, long delay, String serial, List<T> list) {
        // The delay is narrowed to int for the executor; the id and serial are passed through
        // unchanged.
        super(id, (int) delay, serial);
        this.fragment = fragment;
        this.list = list;
    }

    @Override
    public void execute() {
        fragment.sortNewestFirst(list);
        fragment.onFileListLoaded(list);
    }
}
