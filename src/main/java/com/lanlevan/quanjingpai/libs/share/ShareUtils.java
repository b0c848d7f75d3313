/*
 * Shares a title, text, link and optional image to Sina Weibo, WeChat friends, WeChat Moments or
 * QZone through the Umeng social SDK. share first makes sure the SDK is set up by calling initSdk.
 * initSdk fills the static social service and per-platform handlers, which stay cached for the
 * life of the process. share then asks isPlatformInstalled whether the target client can take the
 * share. Finally it builds the platform-specific content from the ShareEntity, sets it on the
 * shared UMSocialService and starts the share with a ShareListener that only logs completion.
 */
package com.lanlevan.quanjingpai.libs.share;

import android.app.Activity;
import android.graphics.Bitmap;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.widget.Toast;

import com.lanlevan.quanjingpai.R;
import com.lanlevan.quanjingpai.application.App;
import com.lanlevan.quanjingpai.application.AppServices;
import com.lanlevan.module.libs.LogUtil;
import com.tencent.tauth.Tencent;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.media.QZoneShareContent;
import com.umeng.socialize.media.SinaShareContent;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMediaObject;
import com.umeng.socialize.sso.QZoneSsoHandler;
import com.umeng.socialize.sso.SinaSsoHandler;
import com.umeng.socialize.sso.UMQQSsoHandler;
import com.umeng.socialize.utils.OauthHelper;
import com.umeng.socialize.weixin.controller.UMWXHandler;
import com.umeng.socialize.weixin.media.CircleShareContent;
import com.umeng.socialize.weixin.media.WeiXinShareContent;

import java.io.Serializable;

public class ShareUtils {

    private static final String TAG = ShareUtils.class.getSimpleName();

    /**
     * These handlers and the social service are created by initSdk and reused by every later
     * share. isPlatformInstalled reads them, so they must exist before it runs.
     */
    private static UMWXHandler wxCircleHandler;
    private static UMWXHandler wxHandler;
    private static SinaSsoHandler sinaSsoHandler;
    private static UMQQSsoHandler qqSsoHandler; // QQ分享
    private static QZoneSsoHandler qzoneSsoHandler; // QQ空间分享
    private static UMSocialService socialService;
    private static Tencent tencent;

    /**
     * Callback for one share. name holds the ShareEntity id but is not read here, and completion
     * is only logged, whatever the platform or error code.
     */
    public static class ShareListener implements SocializeListeners.SnsPostListener {
        String name;

        public ShareListener(String name) {
            this.name = name;
        }

        @Override
        public void onStart() {
        }

        @Override
        public void onComplete(SHARE_MEDIA platform, int eCode, SocializeEntity shareEntity) {
            LogUtil.d(TAG, "分享完成...");
        }
    }

    /**
     * Plain data holder filled by callers. share reads title, targetUrl, imageUrl, imageBitmap,
     * platform, content and id, and never reads mediaObject.
     */
    public static class ShareEntity implements Serializable {
        private static final long serialVersionUID = -9090346675693180320L;
        public String title;
        public String targetUrl;
        public String imageUrl;
        public Bitmap imageBitmap;
        public UMediaObject mediaObject;
        public SHARE_MEDIA platform;
        public String content;
        public String id;
    }

    /**
     * 平台分享, 设置分享内容
     */
    public static void share(final ShareEntity shareEntity, FragmentActivity activity) {

        // Runs setup when the user is not yet authorised on the target platform or no setup has
        // happened yet. initSdk reuses existing handlers, so repeated calls only register them
        // again.
        if (!OauthHelper.isAuthenticated(activity, shareEntity.platform) || socialService == null) {
            initSdk(activity);
        }


        // Aborts with a short toast when the target client is missing. Any platform other than
        // WeChat, WeChat Moments, QZone, QQ and Sina counts as not installed. QQ passes this check
        // but has no branch below, so nothing is shared for it.
        if (!isPlatformInstalled(shareEntity.platform)) {
            Toast.makeText(activity
                    , App.getInstance().getResources().getString(R.string.error_Platform_not_install)
                    , Toast.LENGTH_SHORT).show();
            return;
        }

        String title = shareEntity.title;
        String targetUrl = shareEntity.targetUrl;
        String content = shareEntity.content;
        String id = shareEntity.id;
        SHARE_MEDIA platform = shareEntity.platform;

        UMImage umImage = null;
        // The URL image is built after the bitmap one, so when both are set the URL wins. With
        // neither set, the content goes out without an image.
        if (shareEntity.imageBitmap != null) {
            umImage = new UMImage(activity, shareEntity.imageBitmap);
        }
        if (shareEntity.imageUrl != null) {
            umImage = new UMImage(activity, shareEntity.imageUrl);
        }

        //新浪微博
        if (platform == SHARE_MEDIA.SINA) {
            final SinaShareContent sinaShareContent = new SinaShareContent();
            if (umImage != null) {
                sinaShareContent.setShareImage(umImage);
            }
            // Weibo gets a single text block. For example, title "A", content "B" and link "L"
            // become "A-BL", with no separator before the link.
            sinaShareContent.setShareContent(title + "-" + content + targetUrl);
            socialService.setShareMedia(sinaShareContent);
            socialService.directShare(activity, SHARE_MEDIA.SINA, new ShareListener(id));
        }
        //微信好友分享
        if (platform == SHARE_MEDIA.WEIXIN) {
            //设置微信好友分享内容
            WeiXinShareContent weixinContent = new WeiXinShareContent();
            //设置分享文字
            weixinContent.setTitle(title);
            weixinContent.setTargetUrl(targetUrl);
            if (umImage != null) {
                weixinContent.setShareImage(umImage);
            }
            weixinContent.setShareContent(content);
            //设置分享内容
            socialService.setShareMedia(weixinContent);
            // WeChat friends is sent with postShare, while the other branches use directShare.
            socialService.postShare(activity, SHARE_MEDIA.WEIXIN, new ShareListener(id));
        }
        //微信朋友圈分享
        if (platform == SHARE_MEDIA.WEIXIN_CIRCLE) {
            CircleShareContent circleShareContent = new CircleShareContent();
            circleShareContent.setTitle(title);
            circleShareContent.setShareContent(content);
            if (umImage != null) {
                circleShareContent.setShareImage(umImage);
            }
            circleShareContent.setTargetUrl(targetUrl);
            socialService.setShareMedia(circleShareContent);
            socialService.directShare(activity, SHARE_MEDIA.WEIXIN_CIRCLE, new ShareListener(id));
        }
        //QZone
        if (platform == SHARE_MEDIA.QZONE) {
            // QZone needs at least a title or a text. With both empty, a long toast is shown and
            // nothing is sent.
            if (TextUtils.isEmpty(title) && TextUtils.isEmpty(content)) {
                Toast.makeText(activity, activity.getResources().getString(R.string.can_not_share_to_QZone), Toast.LENGTH_LONG).show();
                return;
            }
            QZoneShareContent qzone = new QZoneShareContent();
            //设置分享内容
            qzone.setShareContent(content);
            //设置跳转的链接
            qzone.setTargetUrl(targetUrl);
            //设置分享内容的标题
            qzone.setTitle(title);
            //设置分享图片
            if (umImage != null) {
                qzone.setShareImage(umImage);
            }
            socialService.setShareMedia(qzone);
            socialService.directShare(activity, SHARE_MEDIA.QZONE, new ShareListener(id));

        }
    }

    /**
     * Each object is built only on the first call, and the social service comes from AppServices.
     * Later calls reuse the objects but still run addToSocialSDK again for every handler.
     */
    public static void initSdk(Activity activity) {
        if (socialService == null) {
            socialService = AppServices.getInstance().getSocialService();
        }

        if (tencent == null) {
            //第一个参数，分享之前的事先申请的app_id
            tencent = Tencent.createInstance("YOUR_QQ_APP_ID", activity);
        }
        //添加新浪微博
        {
            if (sinaSsoHandler == null) {
                sinaSsoHandler = new SinaSsoHandler();
            }
            sinaSsoHandler.addToSocialSDK();
            // Only the Sina handler is also set as the service's SSO handler.
            socialService.getConfig().setSsoHandler(sinaSsoHandler);
        }
        {
            if (wxHandler == null) {
                String appId = "YOUR_WECHAT_APP_ID";
                String appSecret = "YOUR_WECHAT_APP_SECRET";
                wxHandler = new UMWXHandler(activity, appId, appSecret);
            }
            wxHandler.addToSocialSDK();
            if (wxCircleHandler == null) {
                String appId = "YOUR_WECHAT_APP_ID";
                String appSecret = "YOUR_WECHAT_APP_SECRET";
                wxCircleHandler = new UMWXHandler(activity, appId, appSecret);
            }
            // A second WeChat handler with the same credentials is switched to Moments mode, so
            // friends and Moments are registered as separate handlers.
            wxCircleHandler.setToCircle(true);
            wxCircleHandler.addToSocialSDK();
        }
        {
            if (qqSsoHandler == null) {
                qqSsoHandler = new UMQQSsoHandler(activity, "YOUR_QQ_APP_ID", "YOUR_QQ_APP_KEY");
            }
            qqSsoHandler.addToSocialSDK();
            if (qzoneSsoHandler == null) {
                qzoneSsoHandler = new QZoneSsoHandler(activity, "YOUR_QQ_APP_ID", "YOUR_QQ_APP_KEY");
            }
            qzoneSsoHandler.addToSocialSDK();
        }
    }

    /**
     * 判断是否安装
     */
    private static boolean isPlatformInstalled(SHARE_MEDIA platform) {
        // Both WeChat targets are checked against the friends handler. Sina is treated as
        // available without a check, and any other platform returns false.
        if (platform == SHARE_MEDIA.WEIXIN || platform == SHARE_MEDIA.WEIXIN_CIRCLE) {
            return wxHandler.isClientInstalled();
        } else if (platform == SHARE_MEDIA.QZONE) {
            return qzoneSsoHandler.isClientInstalled();
        } else if (platform == SHARE_MEDIA.QQ) {
            return qqSsoHandler.isClientInstalled();
        } else if (platform == SHARE_MEDIA.SINA) {
            return true;
        }
        return false;
    }
}
