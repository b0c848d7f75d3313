package com.lanlevan.quanjingpai.ui.mine.mobileResource.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A media file on the phone as the older folder screens list it: path, name, size, creation time
 * and the camera model it was taken with.
 */
public class PlayerData implements Parcelable {

    public String path;
    public String name;
    public long size;
    public long createTime;
    public int cameraType;

    public PlayerData() {
    }

    protected PlayerData(Parcel in) {
        path = in.readString();
        name = in.readString();
        size = in.readLong();
        createTime = in.readLong();
        cameraType = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(path);
        dest.writeString(name);
        dest.writeLong(size);
        dest.writeLong(createTime);
        dest.writeInt(cameraType);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<PlayerData> CREATOR = new Creator<PlayerData>() {
        @Override
        public PlayerData createFromParcel(Parcel in) {
            return new PlayerData(in);
        }

        @Override
        public PlayerData[] newArray(int size) {
            return new PlayerData[size];
        }
    };
}
