// Stand-in for UMeng Social SDK (not served by Maven Central): ShareAction, one share to a
// platform.
package com.umeng.socialize;

import android.app.Activity;
import android.content.Intent;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

/**
 * Sends a link or an image to the platform's app (ACTION_SEND: subject and text for a link, the
 * image's URL or path in the "image" extra); the outcome reaches the callback through
 * {@link UMShareAPI#onActivityResult}.
 */
public class ShareAction {

    private final Activity activity;
    private SHARE_MEDIA platform;
    private UMWeb web;
    private UMImage image;
    private UMShareListener listener;

    public ShareAction(Activity activity) {
        this.activity = activity;
    }

    public ShareAction setPlatform(SHARE_MEDIA platform) {
        this.platform = platform;
        return this;
    }

    public ShareAction withMedia(UMWeb web) {
        this.web = web;
        return this;
    }

    public ShareAction withMedia(UMImage image) {
        this.image = image;
        return this;
    }

    public ShareAction setCallback(UMShareListener listener) {
        this.listener = listener;
        return this;
    }

    public void share() {
        Intent intent = new Intent(Intent.ACTION_SEND).setType(web != null ? "text/plain" : "image/*");
        UMImage picture = web != null ? web.thumb : image;
        if (web != null) {
            intent.putExtra(Intent.EXTRA_SUBJECT, web.title);
            intent.putExtra(Intent.EXTRA_TEXT, web.description == null ? web.url : web.description + " " + web.url);
        }
        if (picture != null) {
            intent.putExtra("image", picture.location);
        }
        UMShareAPI.get(activity).share(activity, platform, intent, listener);
    }
}
