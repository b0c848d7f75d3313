/*
 * Serializable holder for the server's version record, mapped by Simple XML from a dict root whose
 * key, string, string-en, md5, must and url elements fill the fields. AbsAppUpdate reads the
 * version, the localized update text, the MD5 and the forced-update flag from it.
 */
package com.lanlevan.module.app.update;

import java.io.Serializable;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * @description : App 标准数据
 */
@Root(name = "dict")
public class AppNetInfo implements Serializable {

    @Element(name = "key")
    private String netVersion;// 网络版本号

    @Element(name = "string")
    private String upDateInfo;// 更新信息

    @Element(name = "string-en")
    private String updateInfo_en;// 更新信息（英文）

    @Element(name = "md5")
    private String md5;

    @Element(name = "must")
    private int mustUpdate;// 是否强制更新(1:强制)

    @Element(name = "url")
    private String downloadUrl;// 下载地址

    /**
     * Fixed so serialized instances stay readable while the field layout stays compatible.
     */
    private static final long serialVersionUID = 1L;

    public String getNetVersion() {
        return netVersion;
    }

    public void setNetVersion(String netVersion) {
        this.netVersion = netVersion;
    }

    public String getUpDateInfo() {
        return upDateInfo;
    }

    public void setUpDateInfo(String upDateInfo) {
        this.upDateInfo = upDateInfo;
    }

    public String getUpdateInfo_en() {
        return updateInfo_en;
    }

    public void setUpdateInfo_en(String updateInfo_en) {
        this.updateInfo_en = updateInfo_en;
    }

    public String getMd5() {
        return md5;
    }

    public void setMd5(String md5) {
        this.md5 = md5;
    }

    public boolean getMustUpdate() {
        // Only 1 means forced; 0 or any other number gives false.
        return (mustUpdate == 1 ? true : false);
    }

    public void setMustUpdate(int mustUpdate) {
        this.mustUpdate = mustUpdate;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

}
