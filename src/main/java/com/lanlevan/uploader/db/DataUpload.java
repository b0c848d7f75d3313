/*
 * Entity for one upload record. The same sixteen fields are stored in a database row through
 * DataUploadDao and passed between components as a Parcelable. DataUploadDao fills an object from
 * a cursor through the full constructor and the setters, in table column order, while the Parcel
 * constructor and writeToParcel keep their own fixed order. getSign and setSign move the key and
 * token to and from a DataSign.
 */
package com.lanlevan.uploader.db;

import android.os.Parcel;
import android.os.Parcelable;

import com.lanlevan.module.net.sign.DataSign;

public class DataUpload implements Parcelable {

    /**
     * Boxed so that null can mean the record is not stored yet; the table's autoincrement key is
     * filled in after insert.
     */
    Long id;
    long fileId;   //文件的id
    long uploadId;   //上传id
    String name; //名字
    /**
     * Stored as text in a nullable TEXT column, separate from the numeric uploadLength.
     */
    String size;   //文件大小
    String uploadSignKey;  //上传签名key
    String uploadSignToken;   //上传签名token
    String uploadSignUserCode;   //上传签名用户号

    long uploadLength;   //上传文件大小

    int state;  //任务文件状态
    /**
     * The -1 default holds only for objects built with the no-argument constructor; the other two
     * constructors overwrite it.
     */
    int shareMedia = -1;   //分享平台，默认为-1
    String shareContent;   //分享内容
    int progress;   //上传进度
    int device;  //用于记录用户使用的设备类型
    int direction;   //方向
    /**
     * UploadDaoSession looks rows up by this exact string.
     */
    String uploadFile; //上传文件的地址


    /**
     * Values stored in state; UploadDaoSession filters rows by STATE_WAITING, STATE_UPLOADING and
     * STATE_INIT.
     */
    public static final int STATE_UNKNOWN = -1;
    public static final int STATE_INIT = 0;
    public static final int STATE_READY = 1;    //准备就绪
    public static final int STATE_UPLOADING = 2;    //上传中
    public static final int STATE_WAITING = 3;    //等待下一次上传

    public int getDirection() {
        return direction;
    }

    /**
     * parseParcel and createArray hold the work that createFromParcel and newArray delegate to.
     */
    public static final Creator<DataUpload> CREATOR = new Creator<DataUpload>() {
        public DataUpload parseParcel(Parcel source) {
            return new DataUpload(source);
        }

        public DataUpload[] createArray(int size) {
            return new DataUpload[size];
        }

        @Override
        public DataUpload createFromParcel(Parcel source) {
            return parseParcel(source);
        }

        @Override
        public DataUpload[] newArray(int size) {
            return createArray(size);
        }
    };

    /**
     * Must read in exactly the order writeToParcel writes: the id as a value, two longs, five strings, a long, two
     * ints, a string, three ints, a string. A new field goes in at the same position in both
     * methods.
     */
    protected DataUpload(Parcel in) {
        // readValue with this class loader gives back the null or Long that writeValue stored.
        this.id = (Long) in.readValue(Long.class.getClassLoader());
        this.fileId = in.readLong();
        this.uploadId = in.readLong();
        this.name = in.readString();
        this.size = in.readString();
        this.uploadSignKey = in.readString();
        this.uploadSignToken = in.readString();
        this.uploadSignUserCode = in.readString();
        this.uploadLength = in.readLong();
        this.state = in.readInt();
        this.shareMedia = in.readInt();
        this.shareContent = in.readString();
        this.progress = in.readInt();
        this.device = in.readInt();
        this.direction = in.readInt();
        this.uploadFile = in.readString();
    }

    /**
     * Argument order matches the table's column order, which is the order DataUploadDao.readEntity
     * passes cursor values in.
     */
    public DataUpload(Long id, long fileId, long uploadId, String name, String size,
            String uploadSignKey, String uploadSignToken, String uploadSignUserCode,
            long uploadLength, int state, int shareMedia, String shareContent,
            int progress, int device, int direction, String uploadFile) {
        this.id = id;
        this.fileId = fileId;
        this.uploadId = uploadId;
        this.name = name;
        this.size = size;
        this.uploadSignKey = uploadSignKey;
        this.uploadSignToken = uploadSignToken;
        this.uploadSignUserCode = uploadSignUserCode;
        this.uploadLength = uploadLength;
        this.state = state;
        this.shareMedia = shareMedia;
        this.shareContent = shareContent;
        this.progress = progress;
        this.device = device;
        this.direction = direction;
        this.uploadFile = uploadFile;
    }

    public DataUpload() {
    }

    /**
     * Returns a new DataSign holding only the token and key; uploadSignUserCode is not copied into
     * it.
     */
    public DataSign getSign() {
        DataSign sign = new DataSign();
        sign.setToken(uploadSignToken);
        sign.setKey(uploadSignKey);
        return sign;
    }

    /**
     * Overwrites key and token from the given sign, so a null sign throws here; uploadSignUserCode
     * keeps its value.
     */
    public void setSign(DataSign sign) {
        this.uploadSignKey = sign.getKey();
        this.uploadSignToken = sign.getToken();
    }

    public String getUploadSignUserCode() {
        return uploadSignUserCode;
    }

    public void setUploadSignUserCode(String uploadSignUserCode) {
        this.uploadSignUserCode = uploadSignUserCode;
    }

    public String getUploadFile() {
        return uploadFile;
    }

    public long getUploadId() {
        return uploadId;
    }

    public void setUploadId(long uploadId) {
        this.uploadId = uploadId;
    }

    public long getUploadLength() {
        return uploadLength;
    }

    public void setUploadLength(long uploadLength) {
        this.uploadLength = uploadLength;
    }

    public void setUploadFile(String uploadFile) {
        this.uploadFile = uploadFile;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public long getFileId() {
        return fileId;
    }

    public void setFileId(long fileId) {
        this.fileId = fileId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getSize() {
        return size;
    }

    public void setSize(String size) {
        this.size = size;
    }

    public String getUploadSignKey() {
        return uploadSignKey;
    }

    public void setUploadSignKey(String uploadSignKey) {
        this.uploadSignKey = uploadSignKey;
    }

    public String getUploadSignToken() {
        return uploadSignToken;
    }

    public void setUploadSignToken(String uploadSignToken) {
        this.uploadSignToken = uploadSignToken;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public int getShareMedia() {
        return shareMedia;
    }

    public String getShareContent() {
        return shareContent;
    }

    public void setShareContent(String shareContent) {
        this.shareContent = shareContent;
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    public int getDevice() {
        return device;
    }

    public void setDevice(int device) {
        this.device = device;
    }

    public void setShareMedia(int shareMedia) {
        this.shareMedia = shareMedia;
    }

    public void setDirection(int direction) {
        this.direction = direction;
    }

    @Override
    public int describeContents() {
        // Returns 0 because no file descriptors are written.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // id is written as a value, so an entity whose id is still null is carried as null.
        dest.writeValue(this.id);
        dest.writeLong(this.fileId);
        dest.writeLong(this.uploadId);
        dest.writeString(this.name);
        dest.writeString(this.size);
        dest.writeString(this.uploadSignKey);
        dest.writeString(this.uploadSignToken);
        dest.writeString(this.uploadSignUserCode);
        dest.writeLong(this.uploadLength);
        dest.writeInt(this.state);
        dest.writeInt(this.shareMedia);
        dest.writeString(this.shareContent);
        dest.writeInt(this.progress);
        dest.writeInt(this.device);
        dest.writeInt(this.direction);
        dest.writeString(this.uploadFile);
    }
}
