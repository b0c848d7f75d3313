/*
 * Maps one hotspot of a scene: position angles, alpha, scale, name, visibility, event type and
 * style, with their arguments stored as JSON text. The JSON strings in eventarg and stylearg come
 * from RoamUtils.createHotSpot, and stylearg is parsed back with Gson when files are checked. The
 * two nested enums give the lowercase text kept in eventtype and style. The Parcel constructor
 * reads the eleven fields in the order writeToParcel writes them.
 */
package com.lanlevan.module.panoplayer.config.DetuVR.enitity;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Locale;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Root;

/**
* hot spot
*
*/
@Root(name="hotspot" , strict=false )
public class Hotspot implements Parcelable {
    /**
     * JSON text with the style arguments; RoamUtils.checkScene reads its thumb and tunnel file
     * names.
     */
    @Attribute(name = "stylearg", required = false)
    String stylearg;
    /**
     * Primitive floats such as this keep 0 when the attribute is missing, since parsing leaves a
     * field alone when its attribute is absent.
     */
    @Attribute(name = "atv", required = false)
    float atv;
    @Attribute(name = "ath", required = false)
    float ath;
    /**
     * Boxed, so null means the attribute was absent; it is parcelled with writeValue to keep that
     * null.
     */
    @Attribute(name = "hidden", required = false)
    Boolean hidden;
    @Attribute(name = "locdata", required = false)
    float locdata;
    @Attribute(name = "alpha", required = false)
    float alpha;
    @Attribute(name = "name", required = false)
    String name;
    /**
     * Stored as a float; createHotSpot receives an int scale and widens it.
     */
    @Attribute(name = "scale", required = false)
    float scale;
    @Attribute(name = "eventtype", required = false)
    String eventtype;
    @Attribute(name = "style", required = false)
    String style;
    /**
     * JSON text with the event arguments, such as the linked scene.
     */
    @Attribute(name = "eventarg", required = false)
    String eventarg;

    public String getStylearg() {
        return stylearg;
    }

    public void setStylearg(String stylearg) {
        this.stylearg = stylearg;
    }

    public float getAtv() {
        return atv;
    }

    public void setAtv(float atv) {
        this.atv = atv;
    }

    public float getAth() {
        return ath;
    }

    public void setAth(float ath) {
        this.ath = ath;
    }

    public Boolean getHidden() {
        return hidden;
    }

    public void setHidden(Boolean hidden) {
        this.hidden = hidden;
    }

    public float getLocdata() {
        return locdata;
    }

    public void setLocdata(float locdata) {
        this.locdata = locdata;
    }

    public float getAlpha() {
        return alpha;
    }

    public void setAlpha(float alpha) {
        this.alpha = alpha;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public float getScale() {
        return scale;
    }

    public void setScale(float scale) {
        this.scale = scale;
    }

    public String getEventtype() {
        return eventtype;
    }

    public void setEventtype(String eventtype) {
        this.eventtype = eventtype;
    }

    public String getStyle() {
        return style;
    }

    public void setStyle(String style) {
        this.style = style;
    }

    public String getEventarg() {
        return eventarg;
    }

    public void setEventarg(String eventarg) {
        this.eventarg = eventarg;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Field order here is the wire format the Parcel constructor depends on.
        dest.writeString(this.stylearg);
        dest.writeFloat(this.atv);
        dest.writeFloat(this.ath);
        // writeValue, not a byte flag, so a null hidden value survives.
        dest.writeValue(this.hidden);
        dest.writeFloat(this.locdata);
        dest.writeFloat(this.alpha);
        dest.writeString(this.name);
        dest.writeFloat(this.scale);
        dest.writeString(this.eventtype);
        dest.writeString(this.style);
        dest.writeString(this.eventarg);
    }

    public Hotspot() {
    }

    /**
     * Reads the eleven fields in writeToParcel's order.
     */
    protected Hotspot(Parcel in) {
        this.stylearg = in.readString();
        this.atv = in.readFloat();
        this.ath = in.readFloat();
        this.hidden = (Boolean) in.readValue(Boolean.class.getClassLoader());
        this.locdata = in.readFloat();
        this.alpha = in.readFloat();
        this.name = in.readString();
        this.scale = in.readFloat();
        this.eventtype = in.readString();
        this.style = in.readString();
        this.eventarg = in.readString();
    }

    public static final Creator<Hotspot> CREATOR = new Creator<Hotspot>() {
        @Override
        public Hotspot createFromParcel(Parcel source) {
            return new Hotspot(source);
        }

        @Override
        public Hotspot[] newArray(int size) {
            return new Hotspot[size];
        }
    };

    /**
     * Values for the eventtype attribute, e.g. LINK becomes "link".
     */
    public enum HotSpotEventType{
        LINK,
        SOUND;

        public static String getStringValue(HotSpotEventType eventType){
            // Locale.ROOT makes the result independent of the device locale.
            return eventType.name().toLowerCase(Locale.ROOT);
        }
    }

    /**
     * Values for the style attribute, e.g. LINKPOINT becomes "linkpoint".
     */
    public enum HotSpotStyle{
        LINKPOINT,
        SOUND;

        public static String getStringValue(HotSpotStyle hsStyle){
            return hsStyle.name().toLowerCase(Locale.ROOT);
        }
    }
}
