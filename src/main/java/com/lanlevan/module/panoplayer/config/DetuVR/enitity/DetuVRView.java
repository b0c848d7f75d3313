/*
 * Maps a scene's view element, a set of optional camera attributes such as look-at angles, fields
 * of view and a view mode. strict=false lets parsing skip attributes or elements this class does
 * not declare. All numeric fields are boxed and stay null when absent from the XML. writeToParcel
 * writes the nine fields in a fixed order with writeValue, which tags each value's type so null
 * survives, and the Parcel constructor reads them back in exactly that order.
 */
package com.lanlevan.module.panoplayer.config.DetuVR.enitity;

import android.os.Parcel;
import android.os.Parcelable;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Root;

/**
* view
*
*/
@Root(name="view" , strict=false )
public class DetuVRView implements Parcelable {
    /**
     * Like the other Integer fields, this attribute must hold a whole number to parse.
     */
    @Attribute(name = "righteye", required = false)
    Integer righteye;
    @Attribute(name = "vlookat", required = false)
    Integer vlookat;
    @Attribute(name = "defovmax", required = false)
    Integer defovmax;
    @Attribute(name = "vrfov", required = false)
    Integer vrfov;
    @Attribute(name = "fovmax", required = false)
    Integer fovmax;
    @Attribute(name = "hlookat", required = false)
    Integer hlookat;
    /**
     * Kept as free text; nothing here checks it against a list of allowed modes.
     */
    @Attribute(name = "viewmode",required = false)
    String viewmode;
    @Attribute(name = "fov", required = false)
    Integer fov;
    /**
     * The only fractional attribute in the view, so a value such as 0.5 fits here but not in the
     * Integer fields.
     */
    @Attribute(name = "vrz", required = false)
    Double vrz;

    public Integer getRighteye() {
        return righteye;
    }

    public void setRighteye(Integer righteye) {
        this.righteye = righteye;
    }

    public Integer getVlookat() {
        return vlookat;
    }

    public void setVlookat(Integer vlookat) {
        this.vlookat = vlookat;
    }

    public Integer getDefovmax() {
        return defovmax;
    }

    public void setDefovmax(Integer defovmax) {
        this.defovmax = defovmax;
    }

    public Integer getVrfov() {
        return vrfov;
    }

    public void setVrfov(Integer vrfov) {
        this.vrfov = vrfov;
    }

    public Integer getFovmax() {
        return fovmax;
    }

    public void setFovmax(Integer fovmax) {
        this.fovmax = fovmax;
    }

    public Integer getHlookat() {
        return hlookat;
    }

    public void setHlookat(Integer hlookat) {
        this.hlookat = hlookat;
    }

    public String getViewmode() {
        return viewmode;
    }

    public void setViewmode(String viewmode) {
        this.viewmode = viewmode;
    }

    public Integer getFov() {
        return fov;
    }

    public void setFov(Integer fov) {
        this.fov = fov;
    }

    public Double getVrz() {
        return vrz;
    }

    public void setVrz(Double vrz) {
        this.vrz = vrz;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeValue is used for each boxed field so that a null attribute stays null after the
        // round trip.
        dest.writeValue(this.righteye);
        dest.writeValue(this.vlookat);
        dest.writeValue(this.defovmax);
        dest.writeValue(this.vrfov);
        dest.writeValue(this.fovmax);
        dest.writeValue(this.hlookat);
        // viewmode is written as a string rather than a tagged value; writeString also carries
        // null.
        dest.writeString(this.viewmode);
        dest.writeValue(this.fov);
        dest.writeValue(this.vrz);
    }

    public DetuVRView() {
    }

    /**
     * Reading order must mirror writeToParcel field for field, or values land in the wrong fields
     * or the cast fails.
     */
    protected DetuVRView(Parcel in) {
        this.righteye = (Integer) in.readValue(Integer.class.getClassLoader());
        this.vlookat = (Integer) in.readValue(Integer.class.getClassLoader());
        this.defovmax = (Integer) in.readValue(Integer.class.getClassLoader());
        this.vrfov = (Integer) in.readValue(Integer.class.getClassLoader());
        this.fovmax = (Integer) in.readValue(Integer.class.getClassLoader());
        this.hlookat = (Integer) in.readValue(Integer.class.getClassLoader());
        this.viewmode = in.readString();
        this.fov = (Integer) in.readValue(Integer.class.getClassLoader());
        this.vrz = (Double) in.readValue(Double.class.getClassLoader());
    }

    public static final Parcelable.Creator<DetuVRView> CREATOR = new Parcelable.Creator<DetuVRView>() {
        @Override
        public DetuVRView createFromParcel(Parcel source) {
            return new DetuVRView(source);
        }

        @Override
        public DetuVRView[] newArray(int size) {
            return new DetuVRView[size];
        }
    };
}
