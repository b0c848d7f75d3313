/*
 * Extends FileInfo with the fields a playback page shows, such as rating, like and comment counts,
 * image sizes, several original-image URLs, author info, visibility and video quality bounds. An
 * instance can start empty, be filled from an existing FileInfo by copying its fields, or be
 * rebuilt from a Parcel. In the Parcel, FileInfo's fields come first and this class's fields
 * follow in a fixed order. Some getters derive their results rather than return fields directly:
 * getStars clamps the rating to 0–5, and isSeeSelf reads iscanview instead of the inherited flag.
 */
package com.lanlevan.module.net.player;

import android.os.Parcel;
import android.os.Parcelable;

import com.lanlevan.module.net.user.UserInfo;
import com.google.gson.annotations.SerializedName;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * 播放页数据
 */
public class PlayerData extends FileInfo implements Parcelable {

    private long stars; //作品评分
    private boolean is_like; //	是否赞过
    private long syncstatus; //同步状态，1 已同步；2 同步出错;3 同步中
    private long like_count; //赞人数
    private long common_count;//评论人数
    private String cutsize;//	原始图尺寸
    private String imagesize;//图片尺寸
    private String devicename;// 设备名字
    private long viewcount; // 访问量
    private String html5_path;//原图
    private String html5_3dpreview; // 3d预览
    private String original; //通过api上传的原始高清图
    private String original_m; //原图 720p
    private String original_l; // 1K 分辨率
    private String original_s;
    private String original_offline; //离线原图
    private String app_config;
    @SerializedName("author")
    private UserInfo authorInfo; //作者信息
    private String playbackUrl;

    /**
     * Read by isSeeSelf; only the value 1 counts as public, so the default 0 is treated as not
     * public.
     */
    private int iscanview; //是否公开 1.公开；2.加密

    /**
     * Both quality fields start at Quality_NONE (-1) until the JSON or a setter supplies one of
     * the Quality_ codes.
     */
    private int max_quality = Quality_NONE; //视频最大清晰度
    private int default_quality = Quality_NONE; //默认展示视频：1：原画；2：低等画质；3：中等画质；4：高等画质


    /**
     * Source-only marker with no members, dropped after compilation.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface PlayQuality {
    }

    public static final int Quality_NONE = -1; //无质量
    public static final int Quality_ORIGIN_1 = 1; //原画
    public static final int Quality_FAST_2 = 2; // 快速
    public static final int Quality_STANDARD_3 = 3; //标准
    public static final int Quality_SUPER_4 = 4; //超清

    public enum DataSource {Local, Net, Live, Camera, Offline}

    /**
     * A null info leaves every field at its default instead of throwing.
     */
    public PlayerData(FileInfo info) {
        if (info != null) {
            setFileInfo(info);
        }
    }

    /**
     * Copies the fields through the getters, so derived values are copied rather than raw ones.
     * The selection state and the progress percent are not copied and keep their defaults.
     * fileInfo must not be null here.
     */
    public void setFileInfo(FileInfo fileInfo) {
        setPicmode(fileInfo.getPicMode());
        setAddress(fileInfo.getAddress());
        setCalibration(fileInfo.getCalibration());
        setDescription(fileInfo.getDescription());
        setDevice(fileInfo.getDevice());
        setDuration(fileInfo.getDuration());
        // getFileName has already removed the extension, so "a.b.mp4" is stored as "a.b", and this
        // copy's getFileName then returns "a".
        setFileName(fileInfo.getFileName());
        setFilePath(fileInfo.getFilePath());
        setFileState(fileInfo.getFileState());
        setHeight(fileInfo.getHeight());
        setWidth(fileInfo.getWidth());
        setTitle(fileInfo.getTitle());
        setProgress(fileInfo.getProgress());
        setThumburl(fileInfo.getThumburl());
        setId(fileInfo.getId());
        setSeeSelf(fileInfo.isSeeSelf());
        setShare_media(fileInfo.getShare_media());
        // getTime returns milliseconds, so a source time of 1500000000 is stored here as
        // 1500000000000.
        setTime(fileInfo.getTime());
        setBundle(fileInfo.getBundle());
        setXmlContent(fileInfo.getXmlContent());
    }

    public String getPlaybackUrl() {
        return playbackUrl;
    }

    public void setPlaybackUrl(String playbackUrl) {
        this.playbackUrl = playbackUrl;
    }

    /**
     * Creates an instance with FileInfo's defaults and Quality_NONE for both quality fields.
     */
    public PlayerData() {
        super();
    }


    public UserInfo getAuthorInfo() {
        return authorInfo;
    }

    public boolean is_like() {
        return is_like;
    }

    public long getSyncstatus() {
        return syncstatus;
    }

    public long getLike_count() {
        return like_count;
    }

    public long getCommon_count() {
        return common_count;
    }

    public String getCutsize() {
        return cutsize;
    }

    public String getImagesize() {
        return imagesize;
    }

    public String getDevicename() {
        return devicename;
    }

    public long getViewcount() {
        return viewcount;
    }

    /**
     * Clamps the stored rating to the range 0–5: for example, 7 gives 5, -2 gives 0 and 3 gives 3.
     */
    public int getStars() {
        int rank;
        if (stars < 0) {
            rank = 0;
        } else if (stars > 5) {
            rank = 5;
        } else {
            rank = (int) stars;
        }

        return rank;
    }

    public void setStars(long stars) {
        this.stars = stars;
    }

    public void setIs_like(boolean is_like) {
        this.is_like = is_like;
    }

    public void setSyncstatus(long syncstatus) {
        this.syncstatus = syncstatus;
    }

    public void setLike_count(long like_count) {
        this.like_count = like_count;
    }

    public void setCommon_count(long common_count) {
        this.common_count = common_count;
    }

    public void setCutsize(String cutsize) {
        this.cutsize = cutsize;
    }

    public void setImagesize(String imagesize) {
        this.imagesize = imagesize;
    }

    public void setDevicename(String devicename) {
        this.devicename = devicename;
    }

    public void setViewcount(long viewcount) {
        this.viewcount = viewcount;
    }

    public void setHtml5_path(String html5_path) {
        this.html5_path = html5_path;
    }

    public void setHtml5_3dpreview(String html5_3dpreview) {
        this.html5_3dpreview = html5_3dpreview;
    }

    public void setOriginal(String original) {
        this.original = original;
    }

    public void setApp_config(String app_config) {
        this.app_config = app_config;
    }

    public int getIscanview() {
        return iscanview;
    }


    public void setIscanview(int iscanview) {
        this.iscanview = iscanview;
    }

    /**
     * Overrides the inherited flag: setSeeSelf still stores FileInfo's field, but this getter
     * reads only iscanview. It returns false for 1 and true for 2 or the default 0.
     */
    @Override
    public boolean isSeeSelf() {
        return iscanview != 1;//是否公开 1.公开；2.加密
    }

    public void setMax_quality(int max_quality) {
        this.max_quality = max_quality;
    }

    public void setDefault_quality(int default_quality) {
        this.default_quality = default_quality;
    }

    public void setAuthorInfo(UserInfo authorInfo) {
        this.authorInfo = authorInfo;
    }

    public String getHtml5_3dpreview() {
        return html5_3dpreview;
    }

    public String getHtml5_path() {
        return html5_path;
    }

    public String getOriginal() {
        return original;
    }

    public String getOriginal_offline() {
        return original_offline;
    }

    public void setOriginal_offline(String original_offline) {
        this.original_offline = original_offline;
    }

    public String getApp_config() {
        return app_config;
    }

    public int getMax_quality() {
        return max_quality;
    }

    public int getDefault_quality() {
        return default_quality;
    }

    public String getOriginal_m() {
        return original_m;
    }

    public void setOriginal_m(String original_m) {
        this.original_m = original_m;
    }

    public String getOriginal_l() {
        return original_l;
    }

    public void setOriginal_l(String original_l) {
        this.original_l = original_l;
    }

    public String getOriginal_s() {
        return original_s;
    }

    public void setOriginal_s(String original_s) {
        this.original_s = original_s;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes FileInfo's fields first through super, then this class's fields. The Parcel
     * constructor below must read them back in exactly this order and with the same types.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);

        dest.writeLong(this.stars);
        dest.writeByte(this.is_like ? (byte) 1 : (byte) 0);
        dest.writeLong(this.syncstatus);
        dest.writeLong(this.like_count);
        dest.writeLong(this.common_count);
        dest.writeString(this.cutsize);
        dest.writeString(this.imagesize);
        dest.writeString(this.devicename);
        dest.writeLong(this.viewcount);
        dest.writeString(this.html5_path);
        dest.writeString(this.html5_3dpreview);
        dest.writeString(this.original);

        dest.writeString(this.original_m);
        dest.writeString(this.original_l);
        dest.writeString(this.original_s);

        dest.writeString(this.original_offline);
        dest.writeString(this.app_config);
        dest.writeString(this.playbackUrl);
        dest.writeInt(this.iscanview);
        dest.writeInt(this.max_quality);
        dest.writeInt(this.default_quality);
        // authorInfo is written as a nested Parcelable, so UserInfo must implement Parcelable.
        dest.writeParcelable(this.authorInfo, flags);
    }

    /**
     * super(in) consumes FileInfo's part of the Parcel first, so these reads start at the first
     * field written after it.
     */
    protected PlayerData(Parcel in) {
        super(in);

        this.stars = in.readLong();
        this.is_like = in.readByte() != 0;
        this.syncstatus = in.readLong();
        this.like_count = in.readLong();
        this.common_count = in.readLong();
        this.cutsize = in.readString();
        this.imagesize = in.readString();
        this.devicename = in.readString();
        this.viewcount = in.readLong();
        this.html5_path = in.readString();
        this.html5_3dpreview = in.readString();
        this.original = in.readString();

        this.original_m = in.readString();
        this.original_l = in.readString();
        this.original_s = in.readString();

        this.original_offline = in.readString();
        this.app_config = in.readString();
        this.playbackUrl = in.readString();
        this.iscanview = in.readInt();
        this.max_quality = in.readInt();
        this.default_quality = in.readInt();
        // Passes UserInfo's class loader so the nested author object can be recreated.
        this.authorInfo = in.readParcelable(UserInfo.class.getClassLoader());
    }

    /**
     * Hides FileInfo.CREATOR, so a PlayerData put in a Parcel comes back as a PlayerData with its
     * extra fields intact.
     */
    public static final Parcelable.Creator<PlayerData> CREATOR = new Parcelable.Creator<PlayerData>() {
        @Override
        public PlayerData createFromParcel(Parcel source) {
            return new PlayerData(source);
        }

        @Override
        public PlayerData[] newArray(int size) {
            return new PlayerData[size];
        }
    };

}
