/*
 * Shares an image, with optional title and text, to Twitter through the Twitter Kit composer.
 * share first makes sure there is a session, authorizing through the embedded TwitterLogin's auth
 * client and calling share again on success. A remote media path is then downloaded into the
 * cache, while a local path, file URL or content URL is resolved and given to ImageCompressTask.
 * The compressed file is scanned with MediaScannerConnection, and the content URI that yields goes
 * into a ComposerActivity intent. The composer's upload result comes back as a broadcast to
 * ShareReceiver, which is registered in the constructor and unregistered in notifyFinished.
 */
package com.lanlevan.dtshare.core.twitter;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.webkit.URLUtil;

import com.lanlevan.dtshare.core.AbsShareBase;
import com.lanlevan.dtshare.core.DTLoginCallback;
import com.lanlevan.dtshare.core.DTShareCallback;
import com.lanlevan.quanjingpai.application.share.core.DTShareResult;
import com.lanlevan.dtshare.core.ImageCompressTask;
import com.lanlevan.dtshare.core.ShareContent;
import com.lanlevan.dtshare.core.ShareStatusListener;
import com.lanlevan.module.libs.FileUtil;
import com.lanlevan.module.libs.LogUtil;
import com.lanlevan.module.libs.MD5Util;
import com.lanlevan.module.libs.MediaUtils;
import com.lanlevan.module.net.core.NetBase;
import com.lanlevan.module.net.core.OnDownloadListener;
import com.lanlevan.module.net.user.MineDetailInfo;
import com.lanlevan.module.panoplayer.UriUtils;
import com.twitter.sdk.android.core.Callback;
import com.twitter.sdk.android.core.Result;
import com.twitter.sdk.android.core.TwitterException;
import com.twitter.sdk.android.core.TwitterSession;
import com.twitter.sdk.android.tweetcomposer.ComposerActivity;

import java.io.File;
import java.lang.ref.WeakReference;

/** 用于分享到Twitter */
public class TwitterShare extends AbsShareBase implements DTLoginCallback, ShareStatusListener {

    private static final String LOG_TAG = "TwitterShare";
    /**
     * The URI produced by the media scan is what the composer receives; a null URI is only logged,
     * and no error callback is made.
     */
    MediaScannerConnection.OnScanCompletedListener scanListener = new MediaScannerConnection.OnScanCompletedListener() {
        @Override
        public void onScanCompleted(String path, Uri uri) {
            if (uri != null) {
                LogUtil.i(LOG_TAG, "uri :" + uri);

                if (getShareContent().isEmpty()) {
                    shareToTwitter(uri, null, null);
                } else {
                    // The tweet text is the title and text joined by a hyphen, e.g. "Trip" and
                    // "Day one" give "Trip-Day one".
                    String text = getShareContent().getTitle() + "-" + getShareContent().getText();

                    shareToTwitter(uri, text, null);
                }

            } else {
                LogUtil.e(LOG_TAG, "OnScanCompletedListener ()  -->Uri  is  null ");
            }
        }
    };
    TwitterLogin twitterLogin;
    ShareReceiver shareReceiver;
    private WeakReference<Activity> activityRef;// 弱引用的实体

    public TwitterShare(DTShareCallback mCallBack, @NonNull Activity activity) {
        super(mCallBack, activity);
        activityRef = new WeakReference<Activity>(activity);
        // TwitterLogin gets this object as its DTLoginCallback, so its login outcomes come back
        // through onLoginSuccess, onLoginError and the others below.
        twitterLogin = new TwitterLogin(this, getActivity());
        shareReceiver = new ShareReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.twitter.sdk.android.tweetcomposer.UPLOAD_SUCCESS");
        filter.addAction("com.twitter.sdk.android.tweetcomposer.UPLOAD_FAILURE");
        // Registered on the activity for the composer's upload broadcasts; it stays registered
        // until notifyFinished removes it.
        getActivity().registerReceiver(shareReceiver, filter);
    }

    @Override
    public AbsShareBase share() {
        ShareContent shareContent = getShareContent();
        if (null == shareContent) {
            onShareError(DTShareCallback.Error.ERROR_OTHERS, shareContent);
        } else {
            String filePath = shareContent.getMediaPath();
            // Without a session, the share waits for authorization; ShareAuthorizeCallback.success
            // calls share again, which then finds the session.
            if (twitterLogin.getSession() == null) {
                twitterLogin.getAuthClient().authorize(activityRef.get(), new ShareAuthorizeCallback(true));
            } else {
                if (URLUtil.isNetworkUrl(filePath)) {//远程文件
                    // The extension is taken from the last dot of the URL and lowercased, e.g.
                    // ".../pic.PNG" gives ".png"; any non-image extension becomes ".jpg".
                    String extension = filePath.substring(filePath.lastIndexOf("."), filePath.length()).toLowerCase();
                    if (!MediaUtils.isImage(extension)) {
                        extension = ".jpg";
                    }

                    // The download goes to the cache directory under the MD5 of the URL plus the
                    // extension, so the same URL always maps to the same file.
                    String localPath = new File(FileUtil.getCacheDir(), MD5Util.getMD5(filePath)).getAbsolutePath() + extension;
                    //缩放完成的图片路径
                    String compressPath = new File(FileUtil.getCacheDir(), MD5Util.getMD5(localPath)).getAbsolutePath() + extension;

                    LogUtil.i(LOG_TAG, "downloadPath :" + localPath + ", zipPath :" + compressPath);
                    //不存在，下载
                    if (new File(compressPath).exists()) {
                        LogUtil.i(LOG_TAG, "缩略图已存在");
                        MediaScannerConnection.scanFile(getActivity(), new String[]{compressPath}, null, // mimeTypes
                                                        scanListener);

                    } else {
                        //download
                        LogUtil.i(LOG_TAG, "开始下载");
                        // When the download finishes, DownloadListener passes the file to
                        // shareFile, which joins the local-file path below.
                        NetBase.downloadFile(filePath, localPath, new DownloadListener(shareContent));
                    }
                } else {//本地文件
                    shareFile(filePath);
                }
            }
        }

        return this;
    }

    /**
     * The share is over (success or error), so the composer receiver is unregistered with it.
     */
    @Override
    protected void notifyFinished() {
        super.notifyFinished();
        // Unregistering only while the receiver is non-null, then clearing it, keeps a second
        // finish from unregistering twice.
        if (shareReceiver != null && getActivity() != null) {
            getActivity().unregisterReceiver(shareReceiver);
            shareReceiver = null;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        LogUtil.i(LOG_TAG, "onActivityResult :" + requestCode + "," + resultCode);
        twitterLogin.onActivityResult(requestCode, resultCode, intent);
    }

    @Override
    public void onLoginSuccess(MineDetailInfo info) {
        // A successful login restarts the share, which now finds the session.
        share();
    }

    @Override
    public void onLoginCancel() {
        onShareError(DTShareCallback.Error.CANCEL, getShareContent());
    }

    @Override
    public void onLogout() {
    }

    /**
     * 错误处理
     */
    @Override
    public void onLoginError(DTLoginCallback.Error error, String errorMsg) {
        // Every login error becomes ERROR_OTHERS; the login error kind and message are not passed
        // on.
        onShareError(DTShareCallback.Error.ERROR_OTHERS, getShareContent());
    }

    @Override
    public void onAppNotInstalled(int code) {
        //未安装/
        onShareError(DTShareCallback.Error.UNINSTALL, getShareContent());
    }

    private void shareFile(String filePath) {
        //分享的本地文件准备
        String fileAbsPath = "";
        // File and content URLs are turned into a file path by UriUtils; any other string is used
        // as a path as it is.
        if (URLUtil.isFileUrl(filePath)) {
            fileAbsPath = UriUtils.getImageAbsolutePath(getActivity(), Uri.parse(filePath));
        } else if (URLUtil.isContentUrl(filePath)) {
            fileAbsPath = UriUtils.getImageAbsolutePath(getActivity(), Uri.parse(filePath));
        } else {//传入的固定值
            fileAbsPath = filePath;
        }

        LogUtil.i(LOG_TAG, "fileAbsPath :" + fileAbsPath);

        if (new File(fileAbsPath).exists()) {
            //文件存储位置
            ImageCompressTask imageCompressTask = new ImageCompressTask(this);
            // No dot gives ".jpg"; since the last dot in the whole path is used,
            // "/data/com.app/photo" gives ".app/photo", which is not an image extension and so
            // becomes ".jpg".
            int dotIndex = fileAbsPath.lastIndexOf(".");
            String extension = dotIndex < 0 ? ".jpg" : fileAbsPath.substring(dotIndex, fileAbsPath.length()).toLowerCase();

            if (!MediaUtils.isImage(extension)) {
                LogUtil.i(LOG_TAG, "取到的后缀不为图片");
                extension = ".jpg";
            }
            // The compressed copy is named by the MD5 of the source path, so the same source
            // always compresses to the same cache file.
            String compressPath = new File(FileUtil.getCacheDir(), MD5Util.getMD5(fileAbsPath)).getAbsolutePath() + extension;

            LogUtil.i(LOG_TAG, "开始压缩 :" + fileAbsPath + "," + compressPath);
            // Compression runs in the background; ImageCompressTask then calls onStatus with the
            // result code and this compressPath.
            imageCompressTask.execute(fileAbsPath, compressPath);
        } else {
            onShareError(DTShareCallback.Error.ERROR_OTHERS, getShareContent());
            LogUtil.e(LOG_TAG, "资源不存在 !!! " + fileAbsPath);
        }
    }

    /** 压缩完成结果 */
    @Override
    public void onStatus(int code, String scaledPath) {
        // Codes 1 and 2 are ImageCompressTask's success and failure; any other code does nothing.
        if (code == 1) {
            MediaScannerConnection.scanFile(getActivity(), new String[]{scaledPath}, null, // mimeTypes
                                            scanListener);
        } else if (code == 2) {
            onShareError(DTShareCallback.Error.ERROR_OTHERS, getShareContent());
            return;
        }
    }

    private boolean shareToTwitter(Uri imageUri, String status, String linkText) {
        if (imageUri != null) {
            LogUtil.i(LOG_TAG, "shareTwitter() -->imageUri= " + imageUri);
            //发送
            ComposerActivity.Builder builder = new ComposerActivity.Builder(getActivity());
            // The composer posts with the session held by twitterLogin's session manager.
            builder.session(twitterLogin.getSession());
            builder.image(imageUri);
            if (!TextUtils.isEmpty(status)) {
                builder.text(status);
            }
            // In the calls shown, linkText is always null, so no hashtag is added.
            if (!TextUtils.isEmpty(linkText)) {
                builder.hashtags(new String[]{linkText});
            }
            Intent intent = builder.createIntent();
            if (getActivity() != null) {
                getActivity().startActivity(intent);
            }
            return true;
        }
        return false;
    }

    class ShareAuthorizeCallback extends Callback<TwitterSession> {

        private boolean sendAfterAuth = false;

        private ShareAuthorizeCallback(boolean sendAfterAuth) {
            this.sendAfterAuth = sendAfterAuth;
        }

        @Override
        public void success(Result<TwitterSession> result) {
            LogUtil.i(LOG_TAG, "Authorize success ");
            share();
        }

        @Override
        public void failure(TwitterException exception) {
            LogUtil.i(LOG_TAG, "Authorize fail ");
            onShareError(DTShareCallback.Error.AUTHORIZE_FAIL, getShareContent());
        }
    }

    private class DownloadListener implements OnDownloadListener {

        private ShareContent shareContent;

        public DownloadListener(ShareContent shareContent) {
            this.shareContent = shareContent;
        }

        @Override
        public void onDownloadSuccess(String url, String localPath) {//url 后缀可能是无效后缀，在本地保存
            LogUtil.i(LOG_TAG, "download success :" + localPath);
            //文件压缩
            shareFile(localPath);
        }

        @Override
        public void onDownloading(String url, String localPath, int progress) {
            LogUtil.i(LOG_TAG, "progress : " + progress + " 正在下载文件: " + shareContent.getMediaPath());
        }

        @Override
        public void onDownloadFailed(String url, String localPath, Exception ex) {
            // Every download failure is reported as ERROR_NETWORK_OFFLINE, whatever its cause.
            onShareError(DTShareCallback.Error.ERROR_NETWORK_OFFLINE, shareContent);
        }
    }

    private class ShareReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            Bundle bundle = intent.getExtras();
            if ("com.twitter.sdk.android.tweetcomposer.UPLOAD_SUCCESS".equals(intent.getAction())) {
                // The tweet id from the extras is only logged.
                Long tweetId = bundle.getLong("EXTRA_TWEET_ID");
                // The share result is set on the content before onShareSuccess receives it.
                getShareContent().setShareResult(DTShareResult.SUCCESS);
                onShareSuccess(getShareContent());
                LogUtil.i(LOG_TAG, "Twitter分享成功 ---> share id :" + tweetId);

            } else {
                // Any other action, which with this filter means upload failure, reports an error;
                // the retry intent is only logged.
                Intent retryIntent = bundle.getParcelable("EXTRA_RETRY_INTENT");
                onShareError(DTShareCallback.Error.ERROR_OTHERS, getShareContent());
                LogUtil.e(LOG_TAG, "Twitter分享失败 ---> retryIntent :\n" + retryIntent);

            }
        }
    }
}
