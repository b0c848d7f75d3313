/*
 * Holds what one share needs: the platform id, title, text, and either a bitmap or a media path
 * with an optional thumbnail URL, plus a DTShareResult that starts at WAIT. getMediaPath
 * normalises separators for local paths and passes network URLs through unchanged. A URL counts as
 * network only when no bitmap is set and it is http or https. isEmpty looks only at text,
 * thumbnail URL and title.
 */
package com.lanlevan.dtshare.core;

import android.graphics.Bitmap;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.URLUtil;

import com.lanlevan.quanjingpai.application.share.core.DTShareResult;

public class ShareContent {

    private final static String TAG = ShareContent.class.getSimpleName();

    private int platformId;
    private String title;
    private String text;
    private String mediaUrl;
    private String thumbnailUrl;
    private Bitmap bitmap;
    private DTShareResult shareResult = DTShareResult.WAIT;





    /**
     * The bitmap must be non-null because isRecycled is called on it; a recycled bitmap is only
     * logged, not rejected.
     */
    public ShareContent(int platformId, String title, String text, String mediaUrl, @NonNull Bitmap bitmap) {
        this.platformId = platformId;
        this.title = title;
        this.text = text;
        this.mediaUrl = mediaUrl;
        this.bitmap = bitmap;
        if (this.bitmap.isRecycled()) {
            Log.e(TAG, " SORRY !!! this share bitmap has be recycled...");
        }
    }

    public ShareContent(int platformId, String title, String text, @NonNull String mediaUrl, @Nullable String thumbnailUrl) {
        this.platformId = platformId;
        this.title = title;
        this.text = text;
        this.mediaUrl = mediaUrl;
        this.thumbnailUrl = thumbnailUrl;
    }

    public ShareContent(int platformId, @NonNull Bitmap bitmap) {
        this(platformId, null, null, null, bitmap);
    }

    public ShareContent(int platformId, @NonNull String mediaUrl) {
        // Passes an empty thumbnail URL, so getThumbnailUrl returns "" rather than null.
        this(platformId, null, null, mediaUrl, "");
    }

    public void setPlatformId(int platformId) {
        this.platformId = platformId;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setMediaUrl(String mediaUrl) {
        this.mediaUrl = mediaUrl;
    }

    public void setThumbnailUrl(String thumbnailUrl) {
        this.thumbnailUrl = thumbnailUrl;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public int getPlatformId() {
        return this.platformId;
    }

    public String getTitle() {
        return this.title;
    }


    public String getText() {
        return this.text;
    }

    public String getMediaPath() {
        //对于本地资源路径进行替换处理
        if (mediaUrl != null && !isRemoteMedia()) {
            // The replace turns each literal double backslash into one, and replaceAll then
            // collapses paired slashes in one pass. For example, "/sdcard//DCIM//a.jpg" becomes
            // "/sdcard/DCIM/a.jpg", and "///" becomes "//".
            return mediaUrl.replace("\\\\", "\\").replaceAll("//", "/");
        }
        return mediaUrl;

    }

    public String getThumbnailUrl() {
        return thumbnailUrl;
    }

    public Bitmap getBitmap() {
        return this.bitmap;
    }

    public ShareContent setShareResult(DTShareResult shareResult) {
        this.shareResult = shareResult;
        return this;
    }

    public DTShareResult getShareResult() {
        return shareResult;
    }

    public boolean isEmpty() {
        // The media path and bitmap are not considered, so content holding only a bitmap or a
        // mediaUrl reports empty.
        return TextUtils.isEmpty(getText()) && TextUtils.isEmpty(getThumbnailUrl()) && TextUtils.isEmpty(getTitle());
    }



    /**
     * 是否为网络图片
     */
    private boolean isRemoteMedia() {
        boolean isRemote = false;
        // URLUtil.isNetworkUrl accepts only http and https URLs, and any set bitmap makes the
        // mediaUrl count as local.
        if ( this.getBitmap() == null && URLUtil.isNetworkUrl(mediaUrl) ) {
            Log.w(TAG, "图片数据来源于网络...");
            isRemote = true;
        } else {
            Log.w(TAG, "图片数据来源于本地...");
        }
        return isRemote;
    }


}
