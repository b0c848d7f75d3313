package com.lanlevan.module.net.user;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Public part of a user's profile, e.g. the author of a work; filled by Gson.
 */
public class UserInfo implements Parcelable {

    private String nickname;

    public UserInfo() {
    }

    protected UserInfo(Parcel in) {
        nickname = in.readString();
    }

    public String getNickname() {
        return nickname;
    }

    /**
     * Code of the user logged in on this device; "" when logged out.
     */
    public static String getUserCode() {
        return NetIdentity.getUserCode();
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeString(nickname);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<UserInfo> CREATOR = new Creator<UserInfo>() {
        public UserInfo createFromParcel(Parcel in) {
            return new UserInfo(in);
        }

        public UserInfo[] newArray(int size) {
            return new UserInfo[size];
        }
    };
}
