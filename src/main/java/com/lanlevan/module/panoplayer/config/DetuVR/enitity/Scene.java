/*
 * Maps one scene: name, thumbnail URL and title as attributes; preview, image and view as child
 * elements; and any number of hotspot elements. RoamUtils fills these fields through the setters
 * and checks the files they name. The Parcel form writes preview, image, view, hotspots, then the
 * three strings, an order that differs from the field order and that the Parcel constructor copies
 * exactly.
 */
package com.lanlevan.module.panoplayer.config.DetuVR.enitity;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;

public class Scene implements Parcelable {

    /**
     * Holds a whole number as text, since getNextSceneName parses every scene name with
     * Integer.parseInt.
     */
    @Attribute(name = "name", required = false)
    String name;
    @Attribute(name = "thumburl", required = false)
    String thumburl;
    @Attribute(name = "title", required = false)
    String title;
    @Element(name = "preview", required = false)
    Preview preview;
    @Element(name = "image", required = false)
    Image image;
    @Element(name = "view", required = false)
    DetuVRView view;

    /**
     * inline=true puts each hotspot element directly under the scene with no wrapper element; the
     * list is null when there are none.
     */
    @ElementList(inline = true,name ="hotspot" ,entry = "hotspot", required = false)
    List<Hotspot> hotspot;

    public Preview getPreview() {
        return preview;
    }

    public void setPreview(Preview preview) {
        this.preview = preview;
    }

    public Image getImage() {
        return image;
    }

    public void setImage(Image image) {
        this.image = image;
    }

    public DetuVRView getView() {
        return view;
    }

    public void setView(DetuVRView view) {
        this.view = view;
    }

    public List<Hotspot> getHotspot() {
        return hotspot;
    }

    public void setHotspot(List<Hotspot> hotspot) {
        this.hotspot = hotspot;
    }


    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getThumburl() {
        return thumburl;
    }

    public void setThumburl(String thumburl) {
        this.thumburl = thumburl;
    }

    public String getTitle() {
        return title;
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
        dest.writeParcelable(this.preview, flags);
        dest.writeParcelable(this.image, flags);
        dest.writeParcelable(this.view, flags);
        // A null hotspot list is written as a marker and createTypedArrayList turns it back into
        // null.
        dest.writeTypedList(this.hotspot);
        dest.writeString(this.name);
        dest.writeString(this.thumburl);
        dest.writeString(this.title);
    }

    public Scene() {
    }

    /**
     * Reads in the same order as writeToParcel: the three child objects, the hotspot list, then
     * name, thumburl and title.
     */
    protected Scene(Parcel in) {
        this.preview = in.readParcelable(Preview.class.getClassLoader());
        this.image = in.readParcelable(Image.class.getClassLoader());
        this.view = in.readParcelable(DetuVRView.class.getClassLoader());
        this.hotspot = in.createTypedArrayList(Hotspot.CREATOR);
        this.name = in.readString();
        this.thumburl = in.readString();
        this.title = in.readString();
    }

    public static final Creator<Scene> CREATOR = new Creator<Scene>() {
        @Override
        public Scene createFromParcel(Parcel source) {
            return new Scene(source);
        }

        @Override
        public Scene[] newArray(int size) {
            return new Scene[size];
        }
    };
}
