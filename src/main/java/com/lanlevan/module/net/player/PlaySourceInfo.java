/*
 * Adds a DataSource to PlayerData and carries it through a Parcel after the PlayerData fields.
 * setPlayerData fills an instance from a plain PlayerData and leaves the source as it was, so the
 * source is set separately.
 */
package com.lanlevan.module.net.player;

import android.os.Parcel;

/**
 * A work handed to the player: its PlayerData plus where it comes from.
 */
public class PlaySourceInfo extends PlayerData {

    private DataSource source;

    public PlaySourceInfo() {
    }

    protected PlaySourceInfo(Parcel in) {
        super(in);
        // Read after super(in) because writeToParcel writes it after the PlayerData fields; -1
        // stands for null, any other value is an ordinal, e.g. 0 is the first DataSource constant.
        int s = in.readInt();
        source = s < 0 ? null : DataSource.values()[s];
    }

    public DataSource getSource() {
        return source;
    }

    public void setSource(DataSource source) {
        this.source = source;
    }

    /**
     * Copies every field of data into this object.
     */
    public void setPlayerData(PlayerData data) {
        // Field-by-field copy through setters: a property of PlayerData reaches this object only
        // if a line here copies it.
        setFileInfo(data);
        setStars(data.getStars());
        setIs_like(data.is_like());
        setSyncstatus(data.getSyncstatus());
        setLike_count(data.getLike_count());
        setCommon_count(data.getCommon_count());
        setCutsize(data.getCutsize());
        setImagesize(data.getImagesize());
        setDevicename(data.getDevicename());
        setViewcount(data.getViewcount());
        setHtml5_path(data.getHtml5_path());
        setHtml5_3dpreview(data.getHtml5_3dpreview());
        setOriginal(data.getOriginal());
        setOriginal_m(data.getOriginal_m());
        setOriginal_l(data.getOriginal_l());
        setOriginal_s(data.getOriginal_s());
        setOriginal_offline(data.getOriginal_offline());
        setApp_config(data.getApp_config());
        setAuthorInfo(data.getAuthorInfo());
        setPlaybackUrl(data.getPlaybackUrl());
        setIscanview(data.getIscanview());
        setMax_quality(data.getMax_quality());
        setDefault_quality(data.getDefault_quality());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeInt(source == null ? -1 : source.ordinal());
    }

    /**
     * Own CREATOR, so a parcel written by this class is read back as a PlaySourceInfo with its
     * source, not as a plain PlayerData.
     */
    public static final Creator<PlaySourceInfo> CREATOR = new Creator<PlaySourceInfo>() {
        @Override
        public PlaySourceInfo createFromParcel(Parcel in) {
            return new PlaySourceInfo(in);
        }

        @Override
        public PlaySourceInfo[] newArray(int size) {
            return new PlaySourceInfo[size];
        }
    };
}
