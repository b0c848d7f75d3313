/*
 * Extends UserInfo with an avatar URL and a domain name, both read-only here, and carries them
 * through a Parcel after the nickname.
 */
package com.lanlevan.module.net.user;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A user's profile as shown on the account screens: avatar URL and personal domain besides the
 * nickname.
 */
public class UserDetailInfo extends UserInfo {

    private String headphoto;
    private String domainname;

    public static final Parcelable.Creator<UserDetailInfo> CREATOR = new Parcelable.Creator<UserDetailInfo>() {
        @Override
        public UserDetailInfo createFromParcel(Parcel in) {
            return new UserDetailInfo(in);
        }

        @Override
        public UserDetailInfo[] newArray(int size) {
            return new UserDetailInfo[size];
        }
    };

    /**
     * super(in) reads the nickname first; headphoto then domainname follow in the order
     * writeToParcel writes them, and changing one order without the other shifts the fields.
     */
    protected UserDetailInfo(Parcel in) {
        super(in);
        headphoto = in.readString();
        domainname = in.readString();
    }

    public String getHeadphoto() {
        return headphoto;
    }

    public String getDomainname() {
        return domainname;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        super.writeToParcel(out, flags);
        out.writeString(headphoto);
        out.writeString(domainname);
    }
}
