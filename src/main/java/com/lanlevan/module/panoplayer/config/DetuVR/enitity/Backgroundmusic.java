/*
 * Holds the optional background music attributes of the configuration: volume, autoplay flag and
 * URL. All three are optional in the XML, so each may be null after parsing. The boxed volume and
 * flag go through writeValue, which tags the type and keeps null, and the constructor reads the
 * three values back in the same order.
 */
package com.lanlevan.module.panoplayer.config.DetuVR.enitity;

import android.os.Parcel;
import android.os.Parcelable;

import org.simpleframework.xml.Attribute;

public class Backgroundmusic implements Parcelable {

	@Attribute(name="volume",required= false)
	Integer volume;
	@Attribute(name="isautoplay",required= false)
	Boolean isautoplay;
	@Attribute(name="url",required= false)
	String url;

	public Integer getVolume() {
		return volume;
	}

	public void setVolume(Integer volume) {
		this.volume = volume;
	}

	public Boolean getIsautoplay() {
		return isautoplay;
	}

	public void setIsautoplay(Boolean isautoplay) {
		this.isautoplay = isautoplay;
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
		dest.writeValue(this.volume);
		dest.writeValue(this.isautoplay);
		dest.writeString(this.url);
	}

	public Backgroundmusic() {
	}

	protected Backgroundmusic(Parcel in) {
		// Read order must match writeToParcel: volume, autoplay flag, URL.
		this.volume = (Integer) in.readValue(Integer.class.getClassLoader());
		this.isautoplay = (Boolean) in.readValue(Boolean.class.getClassLoader());
		this.url = in.readString();
	}

	public static final Creator<Backgroundmusic> CREATOR = new Creator<Backgroundmusic>() {
		@Override
		public Backgroundmusic createFromParcel(Parcel source) {
			return new Backgroundmusic(source);
		}

		@Override
		public Backgroundmusic[] newArray(int size) {
			return new Backgroundmusic[size];
		}
	};
}
