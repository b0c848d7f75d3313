package com.lanlevan.quanjingpai.ui.cameras.album;

/**
 * Pages of the camera album: everything, photos only, videos only.
 */
public enum TabPos {
    ALL, PIC, VIDEO;

    /**
     * Whether an item belongs on this page.
     */
    boolean accepts(AlbumItem item) {
        return this == ALL || (this == PIC) == (item.getMediaType() == CameraGridView.MediaType.PIC);
    }
}
