/*
 * Holds one media item's metadata (title, path, thumbnail, device, size, upload time, download
 * progress and selection state). Gson fills it from JSON, Android can carry it in a Parcel, and
 * lists can use it as a Checkable item. The Parcel constructor must read fields in the same order
 * as writeToParcel writes them, so the two change together. getTime turns the stored time into
 * milliseconds through getTimeStr, and getFileName strips the extension when read. equals matches
 * on id when both ids are nonzero and on file path otherwise, and hashCode stays constant to agree
 * with that.
 */
package com.lanlevan.module.net.player;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;
import android.widget.Checkable;

import com.lanlevan.module.libs.LogUtil;
import com.google.gson.annotations.SerializedName;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class FileInfo implements Parcelable, Checkable {

    private static final String TAG = "FileInfo";
    private long id;
    /**
     * Gson maps JSON keys to different field names here: "name" fills title, "imagedes" fills
     * description and "uploadtime" fills time.
     */
    @SerializedName("name")
    private String title;
    private String address;
    @SerializedName("imagedes")
    private String description;
    private String filePath;
    /**
     * Starts as an image item (Picmode.Pic, 3) until a setter or the JSON supplies another kind.
     */
    private int picmode = Picmode.Pic;
    private String thumburl;
    private String fileName;
    private int device;
    private String calibration;
    private String xmlContent;
    /**
     * Raw upload time as received; getTimeStr treats any value shorter than 13 digits as seconds.
     */
    @SerializedName("uploadtime")
    private long time;
    private boolean seeSelf;//是否可见

    private long width;
    private long height;

    private int fileState = 0;

    private long progress;//下载进度
    private int progressPercent;//进度百分比
    private float duration;//视频长度
    private int share_media = -1;//分享的类型

    private boolean isChecked = false;//选中状态

    /**
     * Extra data carried with the item; it is the last value written to and read from the Parcel.
     */
    private Bundle bundle;

    public FileInfo() {

    }

    /**
     * Reads each field with the same type and in the same position that writeToParcel wrote it;
     * one mismatch shifts every later field. Booleans travel as a single byte, and any nonzero
     * byte means true.
     */
    protected FileInfo(Parcel in) {
        id = in.readLong();
        title = in.readString();
        address = in.readString();
        description = in.readString();
        filePath = in.readString();
        thumburl = in.readString();
        fileName = in.readString();
        device = in.readInt();
        calibration = in.readString();
        xmlContent = in.readString();
        seeSelf = in.readByte() != 0;
        time = in.readLong();
        picmode = in.readInt();
        width = in.readLong();
        height = in.readLong();
        fileState = in.readInt();
        progress = in.readLong();
        progressPercent = in.readInt();
        duration = in.readFloat();
        share_media = in.readInt();
        isChecked = in.readByte() == 0 ? false : true;
        bundle = in.readBundle();
    }

    /**
     * Android calls this to rebuild FileInfo objects from a Parcel; PlayerData declares its own
     * CREATOR so that its extra fields are restored as well.
     */
    public static final Creator<FileInfo> CREATOR = new Creator<FileInfo>() {
        @Override
        public FileInfo createFromParcel(Parcel in) {
            return new FileInfo(in);
        }

        @Override
        public FileInfo[] newArray(int size) {
            return new FileInfo[size];
        }
    };

    @Override
    public void setChecked(boolean checked) {
        isChecked = checked;
    }

    @Override
    public boolean isChecked() {
        return isChecked;
    }

    @Override
    public void toggle() {
        isChecked = !isChecked;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    /**
     * Cuts at the last dot, so "clip.final.mp4" gives "clip.final" and ".hidden" gives an empty
     * string; null, empty or dot-free names come back unchanged.
     */
    public String getFileName() {
        if (!TextUtils.isEmpty(fileName) && fileName.contains(".")) {
            return fileName.substring(0, fileName.lastIndexOf("."));
        }
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public float getDuration() {
        return duration;
    }

    public void setDuration(float duration) {
        this.duration = duration;
    }

    public int getDevice() {
        return device;
    }

    public void setDevice(int device) {
        this.device = device;
    }

    public String getCalibration() {
        return calibration;
    }

    public void setCalibration(String calibration) {
        this.calibration = calibration;

    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setPicmode(int picmode) {
        this.picmode = picmode;
    }

    public int getPicMode() {
        return picmode;
    }

    public long getWidth() {
        return width;
    }

    public void setWidth(long width) {
        this.width = width;
    }

    public long getHeight() {
        return height;
    }

    public void setHeight(long height) {
        this.height = height;
    }

    public int getFileState() {
        return fileState;
    }

    public void setFileState(int fileState) {
        this.fileState = fileState;
    }

    public long getProgress() {
        return progress;
    }

    public void setProgress(long progress) {
        this.progress = progress;
    }

    /**
     * Returns the time in milliseconds: for example, a stored 1500000000 comes back as
     * 1500000000000. If the padded string cannot be parsed, the raw field is returned instead.
     */
    public long getTime() {
        String timeStr = getTimeStr();

        if (!TextUtils.isEmpty(timeStr)) {
            try {
                return Long.parseLong(timeStr);
            } catch (NumberFormatException e) {
            }
        }

        return time;
    }

    public Date getTimeData(String str) {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
        Date dt = new Date(getTime());
        simpleDateFormat.format(dt);
        return dt;
    }

    /**
     * Pads values shorter than 13 digits with "000", treating them as seconds. For example,
     * "1500000000" becomes "1500000000000" and 0 becomes "0000"; values of 13 or more digits pass
     * through unchanged.
     */
    public String getTimeStr() {
        //毫秒
        String timeStr = String.valueOf(time);
        if (!TextUtils.isEmpty(timeStr) && timeStr.length() < 13) {
            timeStr = timeStr + "000";
        }

        return timeStr;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public boolean isSeeSelf() {
        return seeSelf;
    }

    public void setSeeSelf(boolean seeSelf) {
        this.seeSelf = seeSelf;
    }

    public int getProgressPercent() {
        return progressPercent;
    }

    public void setProgressPercent(int progressPercent) {
        this.progressPercent = progressPercent;
    }

    public String getThumburl() {
        return thumburl;
    }

    public void setThumburl(String thumburl) {
        this.thumburl = thumburl;
    }

    public String getXmlContent() {
        return xmlContent;
    }

    public void setXmlContent(String xmlContent) {
        this.xmlContent = xmlContent;
    }

    public int getShare_media() {
        return share_media;
    }

    public void setShare_media(int share_media) {
        this.share_media = share_media;
    }

    /**
     * Returns the same field as getPicMode; both spellings read picmode.
     */
    public int getPicmode() {
        return picmode;
    }

    public Bundle getBundle() {
        return bundle;
    }

    public void setBundle(Bundle bundle) {
        this.bundle = bundle;
    }

    /**
     * When both ids are nonzero, only the ids decide, so two items with the same path but
     * different ids are unequal. Otherwise both file paths must be non-empty and equal. If neither
     * test applies, the object falls back to identity comparison through super.equals. Each match
     * is written to the info log.
     */
    @Override
    public boolean equals(Object o) {
        if (o != null && o instanceof FileInfo) {
            FileInfo info = (FileInfo) o;

            if (info.getId() != 0 && getId() != 0) {
                boolean isSame = info.getId() == getId();
                if (isSame) {
                    LogUtil.i(TAG, "info.getId() == getId() = :" + getId());
                }
                return isSame;
            } else {
                String myFilePath = getFilePath();
                String infoFilePath = info.getFilePath();

                if (!TextUtils.isEmpty(myFilePath) && !TextUtils.isEmpty(infoFilePath)) {
                    boolean isSame = myFilePath.equals(infoFilePath);
                    if (isSame) {
                        LogUtil.i(TAG, "info.getFilePath() == getFilePath() = :" + myFilePath);
                    }
                    return isSame;
                }
            }
        }
        return super.equals(o);
    }

    /**
     * Equality may match on id or on file path, so no single field gives a hash that agrees with
     * equals for every pair; a constant keeps hash-based collections consistent.
     */
    @Override
    public int hashCode() {
        return 0;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * This write order is the contract for the Parcel constructor above and for PlayerData, which
     * appends its own fields after these.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(id);
        dest.writeString(title);
        dest.writeString(address);
        dest.writeString(description);
        dest.writeString(filePath);
        dest.writeString(thumburl);
        dest.writeString(fileName);
        dest.writeInt(device);
        dest.writeString(calibration);
        dest.writeString(xmlContent);
        dest.writeByte((byte) (seeSelf ? 1 : 0));
        dest.writeLong(time);
        dest.writeInt(picmode);
        dest.writeLong(width);
        dest.writeLong(height);
        dest.writeInt(fileState);
        dest.writeLong(progress);
        dest.writeInt(progressPercent);
        dest.writeFloat(duration);
        dest.writeInt(share_media);
        dest.writeByte((byte) (isChecked ? 1 : 0));
        dest.writeBundle(bundle);
    }
}
