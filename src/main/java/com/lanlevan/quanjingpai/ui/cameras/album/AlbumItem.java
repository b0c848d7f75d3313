package com.lanlevan.quanjingpai.ui.cameras.album;

/**
 * An entry of the camera album: its creation time (sort key) and whether it is a photo or a
 * video.
 */
public class AlbumItem {

    private long createTimeCode;
    private CameraGridView.MediaType mediaType = CameraGridView.MediaType.PIC;

    public long getCreateTimeCode() {
        return createTimeCode;
    }

    public void setCreateTimeCode(long createTimeCode) {
        this.createTimeCode = createTimeCode;
    }

    public CameraGridView.MediaType getMediaType() {
        return mediaType;
    }

    public void setMediaType(CameraGridView.MediaType mediaType) {
        this.mediaType = mediaType;
    }
}
