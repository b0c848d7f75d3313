/*
 * File record used by the album lists: FileInfo plus a checked flag, and Parcelable so it can be
 * passed through a Parcel. copyFrom copies FileInfo's fields from another record but leaves
 * checked alone. Equality is FileInfo's, so two records can match in AlbumAdapter lookups while
 * their checked states differ.
 */
package com.lanlevan.quanjingpai.ui.album;

import android.os.Parcel;
import android.os.Parcelable;

import com.lanlevan.module.net.player.FileInfo;

public class ToggleFileInfo extends FileInfo implements Parcelable {
    public boolean checked;

    public ToggleFileInfo(FileInfo fileInfo) {
        super();
        copyFrom(fileInfo);
    }

    public void copyFrom(FileInfo other) {
        // A null source leaves every field unchanged.
        if (other == null) return;
        setPicmode(other.getPicMode());
        setAddress(other.getAddress());
        setCalibration(other.getCalibration());
        setDescription(other.getDescription());
        setDevice(other.getDevice());
        setDuration(other.getDuration());
        setFileName(other.getFileName());
        setFilePath(other.getFilePath());
        setFileState(other.getFileState());
        setHeight(other.getHeight());
        setWidth(other.getWidth());
        setTitle(other.getTitle());
        setProgress(other.getProgress());
        setProgressPercent(other.getProgressPercent());
        setThumburl(other.getThumburl());
        setSeeSelf(other.isSeeSelf());
        // The checked flag is not copied; callers that need it set it separately, as
        // AlbumAdapter.updateFile does.
        setId(other.getId());
    }

    @Override
    public boolean isChecked() {
        return checked;
    }

    @Override
    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        // Written after the superclass fields, as one byte, 1 for checked and 0 otherwise; the
        // Parcel constructor must read in the same order.
        dest.writeByte(this.checked ? (byte) 1 : (byte) 0);
    }

    public ToggleFileInfo() {
    }

    protected ToggleFileInfo(Parcel in) {
        super(in);
        // Any nonzero byte reads as checked.
        this.checked = in.readByte() != 0;
    }

    public static final Creator<ToggleFileInfo> CREATOR = new Creator<ToggleFileInfo>() {
        @Override
        public ToggleFileInfo createFromParcel(Parcel source) {
            return new ToggleFileInfo(source);
        }

        @Override
        public ToggleFileInfo[] newArray(int size) {
            return new ToggleFileInfo[size];
        }
    };

    @Override
    public boolean equals(Object obj) {
        // Only delegates, so checked plays no part in equality.
        return super.equals(obj);
    }
}
