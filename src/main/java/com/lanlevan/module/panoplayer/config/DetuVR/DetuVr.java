/*
 * Maps the root of a panorama configuration XML document through Simple XML annotations: an
 * optional settings element, a wrapped list of scenes and optional background music. The same
 * object can be passed between Android components as a Parcelable. writeToParcel writes settings,
 * scenes and background music in that order, and the Parcel constructor reads them back in the
 * same order, so the two must change together. The nested enum turns a view mode into the
 * lowercase text stored in the settings element.
 */
package com.lanlevan.module.panoplayer.config.DetuVR;

import android.os.Parcel;
import android.os.Parcelable;

import com.lanlevan.module.panoplayer.config.DetuVR.enitity.Backgroundmusic;
import com.lanlevan.module.panoplayer.config.DetuVR.enitity.Scene;
import com.lanlevan.module.panoplayer.config.DetuVR.enitity.Settings;

import java.util.List;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

/**
 * Detu vr xml
 */
@Root(name = "DetuVr")
public class DetuVr implements Parcelable {

    @Element(name = "settings",required = false)
    Settings settings;
    /**
     * The scene entries sit inside one "scenes" wrapper element; the list stays null when the
     * element is absent.
     */
    @ElementList(name = "scenes",required = false)
    List<Scene> scenes;
    @Element(name = "backgroundmusic",required = false)
    Backgroundmusic backgroundmusic;

    public Settings getSettings() {
        return settings;
    }

    public void setSettings(Settings settings) {
        this.settings = settings;
    }

    public List<Scene> getScenes() {
        return scenes;
    }

    public void setScenes(List<Scene> scenes) {
        this.scenes = scenes;
    }

    public Backgroundmusic getBackgroundmusic() {
        return backgroundmusic;
    }

    public void setBackgroundmusic(Backgroundmusic backgroundmusic) {
        this.backgroundmusic = backgroundmusic;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Each nested object goes through its own Parcelable code; writeTypedList writes a marker
        // for a null list, so a null scenes list comes back as null.
        dest.writeParcelable(this.settings, flags);
        dest.writeTypedList(this.scenes);
        dest.writeParcelable(this.backgroundmusic, flags);
    }

    public DetuVr() {
    }

    protected DetuVr(Parcel in) {
        this.settings = in.readParcelable(Settings.class.getClassLoader());
        // Must stay between the two readParcelable calls to match the write order.
        this.scenes = in.createTypedArrayList(Scene.CREATOR);
        this.backgroundmusic = in.readParcelable(Backgroundmusic.class.getClassLoader());
    }

    public static final Parcelable.Creator<DetuVr> CREATOR = new Parcelable.Creator<DetuVr>() {
        @Override
        public DetuVr createFromParcel(Parcel source) {
            return new DetuVr(source);
        }

        @Override
        public DetuVr[] newArray(int size) {
            return new DetuVr[size];
        }
    };

    public enum DetuVrViewMode {
        DEFAULT;

        public static String getStringByViewMode(DetuVrViewMode viewMode) {
            // Uses the default locale's lowercasing; DEFAULT becomes "default".
            return viewMode.name().toLowerCase();
        }

    }
}
