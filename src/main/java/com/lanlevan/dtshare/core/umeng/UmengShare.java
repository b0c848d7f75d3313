/*
 * Shares a ShareContent through the Umeng SDK. share() reads the content, and doShare builds
 * either an image or a web-link media object from it, then starts a ShareAction that reports back
 * to shareListener. shareListener sets SUCCESS, FAIL or CANCEL on the content and reports it
 * through onShareSuccess or onShareError. The Umeng API handle is static and replaced by each
 * constructor, and activity results must be forwarded to onActivityResult so the SDK can deliver
 * the outcome.
 */
package com.lanlevan.dtshare.core.umeng;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.webkit.URLUtil;

import com.lanlevan.dtshare.core.AbsShareBase;
import com.lanlevan.dtshare.core.DTShareCallback;
import com.lanlevan.quanjingpai.application.share.core.DTShareResult;
import com.lanlevan.dtshare.core.ShareContent;
import com.lanlevan.dtshare.core.SharePlatform;
import com.lanlevan.module.libs.LogUtil;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

import java.io.File;

public class UmengShare extends AbsShareBase {

    private static final String TAG = "UmengShare"; //分享
    private static UMShareAPI shareApi;
    private int platformIndex;

    public UmengShare(DTShareCallback callback, @NonNull Activity activity) {
        super(callback, activity);
        shareApi = UMShareAPI.get(activity);
    }

    @Override
    public AbsShareBase share() {
        return share2();
    }

    public UmengShare share2(){
        doShare(getShareContent());
        return this;
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        LogUtil.i(TAG, "onActivityResult()--->arg0:" + requestCode + "\t arg1:" + data);
        shareApi.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Each callback sets the result on getShareContent() before reporting it, so the reported
     * content carries SUCCESS, FAIL or CANCEL.
     */
    private UMShareListener shareListener = new UMShareListener() {
        @Override
        public void onStart(SHARE_MEDIA platform) {
            LogUtil.i(TAG, "share--->onStart()");
        }

        @Override
        public void onResult(SHARE_MEDIA platform) {
            LogUtil.i(TAG, "share--->onResult()");
            onShareSuccess(getShareContent().setShareResult(DTShareResult.SUCCESS));
        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            LogUtil.e(TAG, "share--->onError()");
            if (t != null) {
                LogUtil.e(TAG, "share--->onError : " + t.getMessage());
            }
            getShareContent().setShareResult(DTShareResult.FAIL);
            onShareError(DTShareCallback.Error.ERROR_OTHERS, getShareContent());
        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {
            LogUtil.i(TAG, "share--->onCancel()");
            ShareContent shareData = getShareContent();
            shareData.setShareResult(DTShareResult.CANCEL);
            // Cancel is reported through onShareError with Error.CANCEL; there is no separate
            // cancel callback.
            onShareError(DTShareCallback.Error.CANCEL, shareData);
        }
    };


    /**
     * A Bitmap takes priority over the media path, and only a path yields a thumbnail. With both a
     * bitmap and a network path set, the bitmap is shared with no thumb.
     */
    private void doShare(ShareContent shareData) {

        int platform = shareData.getPlatformId();
        String url = shareData.getThumbnailUrl();
        String title = shareData.getTitle();//链接标题
        Bitmap bitmap = shareData.getBitmap();
        String text = shareData.getText();//链接描述
        String imageUrl = shareData.getMediaPath();
        UMWeb web = null;
        UMImage snImage = null;
        UMImage thumb = null;

        if (bitmap != null) {  // 分享bitmap
            snImage = new UMImage(getActivity(), bitmap);
        } else if (!TextUtils.isEmpty(imageUrl)) {
            // URLUtil.isNetworkUrl accepts only http and https URLs. Any other non-empty path,
            // including file: or content: strings, is opened as a local File.
            if (URLUtil.isNetworkUrl(imageUrl)) {  // 分享网络uR
                snImage = new UMImage(getActivity(), imageUrl);
                thumb = new UMImage(getActivity(), imageUrl);
            } else { // 分享本地image 图片
                snImage = new UMImage(getActivity(), new File(imageUrl));
                thumb = new UMImage(getActivity(), new File(imageUrl));
            }
        }

        // isEmpty() decides the mode: true shares the image alone (snImage is null when neither a
        // bitmap nor a path is set), and false shares a link.
        if (shareData.isEmpty()) {
            // 纯图片分享
            LogUtil.i(TAG, "\u6267\u884c\u7eaf\u56fe\u5206\u4eab !!! ");

            if (snImage != null)
                snImage.setThumb(thumb);

        } else {
            // 分享url
            LogUtil.i(TAG, "\u6267\u884c\u94fe\u63a5\u5206\u4eab !!! ");

            // The link target comes from getThumbnailUrl(), and the image built above becomes the
            // link's thumbnail; a null snImage leaves the link without one.
            web = new UMWeb(url);
            web.setTitle(title);
            web.setDescription(text);
            web.setThumb(snImage);
        }

        LogUtil.i(TAG, "ImageUrl:" + shareData.getMediaPath());

        // The platform id is checked by SharePlatform and also used as a SHARE_MEDIA ordinal. An
        // unsupported id is only logged, so shareListener is not called and the callback receives
        // no result.
        if (SharePlatform.isSupportedPlatform(platform)) {
            SHARE_MEDIA umengMedia = SHARE_MEDIA.values()[platform];

            // web is non-null exactly when the link branch above ran.
            if (web != null)
                new ShareAction(getActivity()).setPlatform(umengMedia).withMedia(web).setCallback(shareListener).share();
            else
                new ShareAction(getActivity()).setPlatform(umengMedia).withMedia(snImage).setCallback(shareListener).share();
        } else {
            LogUtil.e(TAG, "mShareMedia :  " + platform + " not support  to share !!!");
        }
    }
}
