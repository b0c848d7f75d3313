/*
 * Immutable share request with one mutable outcome field. The two public constructors differ only
 * in the thumbnail type and fill exactly one of thumbBitmap or thumbUrl, leaving the other null.
 * ShareManager reads the getters, then writes the outcome through setResult.
 */
package com.lanlevan.module.share.core;

import android.graphics.Bitmap;

import com.lanlevan.quanjingpai.application.share.core.DTShareResult;
import com.umeng.socialize.bean.SHARE_MEDIA;

/**
 * One share of the older screens: the platform, title, text, thumbnail (a bitmap or an image
 * path/URL) and link; after the share it also holds the outcome.
 */
public class ShareResult {

    private final SHARE_MEDIA media;
    private final String title;
    private final String content;
    private final Bitmap thumbBitmap;
    private final String thumbUrl;
    private final String url;
    /**
     * Stays WAIT until ShareManager calls setResult. An offline error never sets it.
     */
    private DTShareResult result = DTShareResult.WAIT;

    public ShareResult(SHARE_MEDIA media, String title, String content, Bitmap thumb, String url) {
        this(media, title, content, thumb, null, url);
    }

    public ShareResult(SHARE_MEDIA media, String title, String content, String thumb, String url) {
        this(media, title, content, null, thumb, url);
    }

    /**
     * Private, so callers cannot pass both thumbnail forms; ShareManager prefers the bitmap
     * whenever it is not null.
     */
    private ShareResult(SHARE_MEDIA media, String title, String content, Bitmap thumbBitmap, String thumbUrl, String url) {
        this.media = media;
        this.title = title;
        this.content = content;
        this.thumbBitmap = thumbBitmap;
        this.thumbUrl = thumbUrl;
        this.url = url;
    }

    public SHARE_MEDIA getMedia() {
        return media;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public Bitmap getThumbBitmap() {
        return thumbBitmap;
    }

    public String getThumbUrl() {
        return thumbUrl;
    }

    public String getUrl() {
        return url;
    }

    public DTShareResult getResult() {
        return result;
    }

    /**
     * ShareManager calls this once per share, just before it notifies the callback.
     */
    public void setResult(DTShareResult result) {
        this.result = result;
    }
}
