/*
 * Maps the settings element: start value, initial view mode, VR flag and title. None of the four
 * attributes sets required=false, so a settings element lacking one fails to parse, while
 * strict=false skips unknown ones. Two getter spellings exist for the mode and for the VR flag,
 * and each pair returns the same field. RoamUtils fills these fields through the setters.
 */
package com.lanlevan.module.panoplayer.config.DetuVR.enitity;

import android.os.Parcel;
import android.os.Parcelable;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Root;

/**
* settings
*
*/
@Root( name = "settings" , strict = false)
public class Settings implements Parcelable {

    /**
     * Holds a number as text; RoamUtils stores String.valueOf of an int here.
     */
    @Attribute(name = "init")
    String init;
    @Attribute(name = "initmode")
    String initMode;
    @Attribute(name = "enablevr")
    boolean enableVr;
    @Attribute(name = "title")
    String title;

    public String getInit() {
        return init;
    }

    /**
     * Returns the same field as getInitMode.
     */
    public String getInitmode() {
        return initMode;
    }

    /**
     * Returns the same field as isEnableVr.
     */
    public boolean isEnablevr() {
        return enableVr;
    }

    public String getTitle() {
        return title;
    }

    public void setInit(String init) {
        this.init = init;
    }

    public String getInitMode() {
        return initMode;
    }

    public void setInitMode(String initMode) {
        this.initMode = initMode;
    }

    public boolean isEnableVr() {
        return enableVr;
    }

    public void setEnableVr(boolean enableVr) {
        this.enableVr = enableVr;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.init);
        dest.writeString(this.initMode);
        // The flag goes out as one byte, 1 for true and 0 for false.
        dest.writeByte(this.enableVr ? (byte) 1 : (byte) 0);
        dest.writeString(this.title);
    }

    public Settings() {
    }

    protected Settings(Parcel in) {
        this.init = in.readString();
        this.initMode = in.readString();
        // Any nonzero byte reads as true.
        this.enableVr = in.readByte() != 0;
        this.title = in.readString();
    }

    public static final Creator<Settings> CREATOR = new Creator<Settings>() {
        @Override
        public Settings createFromParcel(Parcel source) {
            return new Settings(source);
        }

        @Override
        public Settings[] newArray(int size) {
            return new Settings[size];
        }
    };
}
