package com.lanlevan.module.panoplayer.config.DetuVR.enitity;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Locale;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Root;

/**
 * The image of a scene: its type ("video", "sphere", "cube") and URL. The camera attributes
 * (device, calibration, rotation...) are left to the player.
 */
@Root(name = "image", strict = false)
public class Image implements Parcelable {

    @Attribute(name = "type", required = false)
    String type;
    @Attribute(name = "url", required = false)
    String url;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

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
        dest.writeString(this.type);
        dest.writeString(this.url);
    }

    public Image() {
    }

    protected Image(Parcel in) {
        this.type = in.readString();
        this.url = in.readString();
    }

    public static final Creator<Image> CREATOR = new Creator<Image>() {
        @Override
        public Image createFromParcel(Parcel source) {
            return new Image(source);
        }

        @Override
        public Image[] newArray(int size) {
            return new Image[size];
        }
    };

    /**
     * Kinds of scene image; the XML holds the lower-case name.
     */
    public enum ImageType {
        VIDEO,
        SPHERE,
        CUBE;

        public static String getStringByImageType(ImageType imageType) {
            return imageType.name().toLowerCase(Locale.ROOT);
        }

        /**
         * The type of an XML value, ignoring case; null for an unknown or missing value.
         */
        public static ImageType getImageTypeByStr(String str) {
            for (ImageType type : values()) {
                if (type.name().equalsIgnoreCase(str)) {
                    return type;
                }
            }
            return null;
        }
    }
}
