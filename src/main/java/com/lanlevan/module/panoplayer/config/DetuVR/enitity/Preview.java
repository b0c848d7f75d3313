/*
 * Maps the preview element of a DetuVr scene config with Simple XML and lets it pass between
 * Android components as a Parcelable.
 */
package com.lanlevan.module.panoplayer.config.DetuVR.enitity;

import android.os.Parcel;
import android.os.Parcelable;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Root;

/**
 * The small image shown while a scene loads.
 */
@Root(name = "preview", strict = false)
public class Preview implements Parcelable {

    /**
     * Both attributes are optional, and strict = false lets the element carry attributes not
     * mapped here without failing the parse.
     */
    @Attribute(name = "url", required = false)
    String url;
    @Attribute(name = "type", required = false)
    String type;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The constructor from a Parcel reads url then type, matching this order.
        dest.writeString(this.url);
        dest.writeString(this.type);
    }

    public Preview() {
    }

    protected Preview(Parcel in) {
        this.url = in.readString();
        this.type = in.readString();
    }

    public static final Creator<Preview> CREATOR = new Creator<Preview>() {
        @Override
        public Preview createFromParcel(Parcel source) {
            return new Preview(source);
        }

        @Override
        public Preview[] newArray(int size) {
            return new Preview[size];
        }
    };
}
