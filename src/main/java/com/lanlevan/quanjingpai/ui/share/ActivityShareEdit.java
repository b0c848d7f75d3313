/*
 * Runs the screen where the user edits a title and description and then shares a photo or video to
 * one platform. The OK menu item checks the network, then submitShare takes one of three paths: a
 * Sina helper that uploads a local picture itself, an upload through the shared uploader that
 * resumes in onUploadCompleted, or a direct share of media already on the server. Upload and Sina
 * progress callbacks drive one determinate dialog, and ShareManager reports back through onSuccess
 * and onError. Clipped files are saved to the album or deleted, depending on platform and outcome.
 */
package com.lanlevan.quanjingpai.ui.share;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.support.annotation.StringRes;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.lanlevan.datamodule.libs.LocalMediaManager;
import com.lanlevan.dtshare.manager.ShareManager;
import com.lanlevan.dtshare.core.DTShareCallback;
import com.lanlevan.dtshare.core.ShareContent;
import com.lanlevan.dtshare.core.SharePlatform;
import com.lanlevan.mediameta.IVideoGetThumbListener;
import com.lanlevan.mediameta.MediaMetaManager;
import com.lanlevan.module.app.online.OnlineConfigure;
import com.lanlevan.module.dialog.DTTipDialog;
import com.lanlevan.module.libs.FileUtil;
import com.lanlevan.module.libs.LogUtil;
import com.lanlevan.module.libs.ViewUtil;
import com.lanlevan.module.net.core.JsonToDataListener;
import com.lanlevan.module.net.core.NetData;
import com.lanlevan.module.net.player.FileInfo;
import com.lanlevan.module.net.player.NetPlayer;
import com.lanlevan.module.net.player.Picmode;
import com.lanlevan.module.net.player.PlaySourceInfo;
import com.lanlevan.module.net.player.PlayerData;
import com.lanlevan.module.widget.DTMenuItem;
import com.lanlevan.quanjingpai.R;
import com.lanlevan.quanjingpai.application.ActivityTitleBarWithDetu;
import com.lanlevan.quanjingpai.application.share.core.DTShareResult;
import com.lanlevan.quanjingpai.common.NetUtil;
import com.lanlevan.uploader.UploadListener;
import com.lanlevan.uploader.UploadManagerProvider;

import java.io.File;
import java.util.ArrayList;

/**
 * 编辑分享信息的页面
 */
@Route(path = "/share/edit")
public class ActivityShareEdit extends ActivityTitleBarWithDetu implements TextWatcher, DTShareCallback, SinaShare.ProgressListener, UploadListener {

    /**
     * Intent extra keys: the platform id as an int, the PlaySourceInfo parcelable, and a flag
     * marking the media as a clip that this screen may save or delete.
     */
    public static final String EXTRA_SHARE_MEDIA = "shareMedia";
    public static final String EXTRA_DATA = "data";
    public static final String EXTRA_IS_CLIP = "isClip";
    private static final String TAG = ActivityShareEdit.class.getSimpleName();
    /**
     * Returning with this code only restarts the upload. Returning with wifiRequestCode below
     * reruns the whole of submitShare.
     */
    private static final int REQUEST_CODE_SHARE_WIFI = 2008;
    /**
     * The field is final and constant-initialised, so it can serve as a case label in
     * onActivityResult.
     */
    private final int wifiRequestCode = 1000;
    TextView numberText;
    EditText titleEdit;
    EditText descEdit;
    /**
     * Holds a SharePlatform id. PLATFORM_ID_NONE means no platform was chosen, and the
     * server-share path then refuses to share.
     */
    int shareMediaType;
    boolean isClip;
    /**
     * Both the counter and afterTextChanged use 500. The trimming code uses the literal, so the
     * two must change together.
     */
    int maxDescLength = 500;
    private View titleLayout;
    /**
     * Runs thumbnail retries and the UI work that follows thumbnail extraction on the main thread.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper());
    private PlaySourceInfo playSourceInfo;//分享显示的item项
    /**
     * Upload callbacks come from a shared uploader for every task. This flag, set by submitShare
     * and cleared when the progress dialog is cancelled, limits handling to the share this screen
     * started.
     */
    private boolean isUploading = false;
    /**
     * Built by submitShare and then filled in by shareUploadedFile after an upload, so it must
     * exist before onUploadCompleted reaches the share step.
     */
    private ShareContent shareInfo;
    private SinaShare sinaShareHelper;
    /**
     * Stays -1 until this screen starts an upload. deleteSourceFile cancels a task only when it is
     * not -1.
     */
    private long uploadId = -1;
    /**
     * Created lazily by getProgressDialog and set to null by dismissProgressDialog, so each upload
     * phase gets a new dialog.
     */
    private ProgressDialog uploadProgressDialog = null;
    /**
     * Set only when a clip is shared with a SUCCESS result, and it stops onDestroy from deleting
     * that clip.
     */
    private boolean shareSucceeded = false;//是否已经分享成功

    public ActivityShareEdit() {
        // Defaults until initViews reads the real values from the intent.
        shareMediaType = SharePlatform.PLATFORM_ID_NONE;
        isClip = false;
    }

    @Override
    public View getViewContent(LayoutInflater inflater, ViewGroup contentViewGroup, boolean attachToRoot) {
        // Supplies the content layout that the title-bar base activity places under its bar.
        return inflater.inflate(R.layout.activity_share_edit, contentViewGroup, attachToRoot);
    }

    @Override
    public void initViews() {
        // Reads the extras and fills the fields. The EXTRA_DATA parcelable is required, because
        // getTitle is called on it with no null check. The description counter starts at 500 minus
        // the prefilled length, so a 120-character description shows 380.
        toggleBottomLineVisible(true);
        setTitle(R.string.pageEditShare);
        getRightMemuItem().setTextColor(Color.parseColor("#666666"));
        getRightMemuItem().setText(R.string.dialogOK).setVisibility(View.VISIBLE);
        titleLayout = findViewById(R.id.layout_title);

        titleEdit = ViewUtil.findViewById(this, R.id.et_title);
        descEdit = ViewUtil.findViewById(this, R.id.et_desc);
        numberText = ViewUtil.findViewById(this, R.id.et_number);
        shareMediaType = getIntent().getIntExtra(EXTRA_SHARE_MEDIA, SharePlatform.PLATFORM_ID_NONE);
        // The same PlaySourceInfo object is later updated in place with the edited title and
        // description.
        playSourceInfo = getIntent().getParcelableExtra(EXTRA_DATA);
        isClip = getIntent().getBooleanExtra(EXTRA_IS_CLIP, false);
        // Each edit field registers this activity as its watcher, so onTextChanged and
        // afterTextChanged run for both fields.
        titleEdit.setText(playSourceInfo.getTitle());
        titleEdit.addTextChangedListener(this);
        descEdit.setText(playSourceInfo.getDescription());
        descEdit.addTextChangedListener(this);
        numberText.setText(maxDescLength - descEdit.length() + "");
        // Paired with removeListener in onDestroy. Between the two calls, every uploader event
        // reaches this activity.
        UploadManagerProvider.getInstance().getUploader().addListener(this);//注册上传监听
        // These three conditions pick the Sina-helper path. The title field is hidden and the
        // description is prefilled. The same test appears in submitShare and onSuccess, so all
        // three must change together.
        if (playSourceInfo.getSource() == PlayerData.DataSource.Local && playSourceInfo.getPicMode() == Picmode.Pic && shareMediaType == SharePlatform.PLATFORM_ID_SINA) {
            titleLayout.setVisibility(View.GONE);
            // The prefilled description replaces the text set from playSourceInfo a few lines
            // above.
            descEdit.setText(R.string.infoShareSinaDesc);
            ViewUtil.showSoftKeyboard(descEdit, null);
        } else {
            ViewUtil.showSoftKeyboard(titleEdit, null);
        }
    }

    @Override
    protected void onRightMenuItemClicked(DTMenuItem rightMemuItem) {
        super.onRightMenuItemClicked(rightMemuItem);
        // The item is disabled right away so a second tap cannot start a second share. Every
        // failure or cancel path enables it again, and so does onResume.
        getRightMemuItem().setEnabled(false);
        // Without a usable network, the dialog's negative button opens the system Wi-Fi settings
        // and the positive button cancels. onActivityResult then submits only if the network check
        // now passes.
        if (!NetUtil.isOtherWifiOrMobile()) {
            final DTTipDialog dialog = new DTTipDialog(getContext());
            dialog.updataMessage(R.string.infoShareWifiTip);
            dialog.setNegativeText(R.string.dialogSetting);
            dialog.setOnNegativeClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                    startActivityForResult(new Intent(Settings.ACTION_WIFI_SETTINGS), wifiRequestCode);
                }
            });
            dialog.setPositiveText(R.string.dialogCancel);
            dialog.setOnPositiveClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                    getRightMemuItem().setEnabled(true);
                }
            });
            dialog.show();
        } else {
            submitShare();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // After returning from settings or from a platform's own screen, the OK item can be tapped
        // again.
        getRightMemuItem().setEnabled(true);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Hides the keyboard whichever field had focus, since hideSoftKeyboard is given titleEdit
        // in both cases.
        ViewUtil.hideSoftKeyboard(titleEdit);
    }

    private void submitShare() {
        // The flag is set before validation, so a rejected title still leaves it true. Upload
        // callbacks then match only on file path.
        isUploading = true;
        ViewUtil.hideSoftKeyboard(titleEdit);
        final String title = titleEdit.getText().toString();
        final String desc = descEdit.getText().toString();
        // An empty title blocks the share with a toast. The description may be empty.
        if (!TextUtils.isEmpty(title)) {
            // The watcher caps the title at 20, so this return is reached only if that cap was
            // bypassed. No message is shown; the menu item is enabled again.
            if (title.length() > 20) {
                getRightMemuItem().setEnabled(true);
                return;
            }
            playSourceInfo.setTitle(title);
            playSourceInfo.setDescription(desc);
            if (playSourceInfo.getSource() == PlayerData.DataSource.Local
                    && playSourceInfo.getPicMode() == Picmode.Pic
                    && shareMediaType == SharePlatform.PLATFORM_ID_SINA) {
                // On the Sina path the local file path goes in as the media and a share link is
                // built from the item id. The helper reports through onProgress, onUploadFinished
                // and the share callbacks.
                shareInfo = new ShareContent(shareMediaType, title, desc, playSourceInfo.getFilePath(),
                        OnlineConfigure.getInstance().getShareDetuNetUrl(playSourceInfo.getId()));
                sinaShareHelper = new SinaShare(this, this, shareInfo, this);
                sinaShareHelper.startShare();
                showCancelableProgress();
            } else {
                // A clip going to Facebook or YouTube is saved to the album now, before sharing.
                // For other platforms the clip is saved only after a successful share, and
                // onDestroy skips deleting Facebook and YouTube clips.
                if (isClip && (shareMediaType == SharePlatform.PLATFORM_ID_FACEBOOK || shareMediaType == SharePlatform.PLATFORM_ID_YOUTUBE)) {
                    saveToAlbumAndRecordCut();
                }
                // Local media not yet uploaded is uploaded first. Sharing then continues in
                // onUploadCompleted once the upload reports back.
                if (playSourceInfo.getSource() == PlayerData.DataSource.Local
                        && !UploadManagerProvider.getInstance().isUploaded(playSourceInfo)) {//如果本地未上传过，需要上传,都上传路径
                    LogUtil.i(TAG, "正在上传... :" + playSourceInfo.getId());
                    // shareInfo is built here with the local path as media. shareUploadedFile
                    // later swaps in the server thumbnail and the share link once the upload
                    // completes.
                    shareInfo = new ShareContent(shareMediaType, title, desc, playSourceInfo.getFilePath(),
                            OnlineConfigure.getInstance().getShareDetuNetUrl(playSourceInfo.getId()));
                    // On mobile data the user confirms first. OK starts the upload. The settings
                    // button opens Wi-Fi settings, and the upload then restarts in
                    // onActivityResult only if the device is no longer on mobile data.
                    if (NetUtil.isMobile()) {
                        final DTTipDialog dialog = new DTTipDialog(getContext());
                        dialog.updataMessage(R.string.infoUploadMobileTip);
                        dialog.setNegativeText(R.string.dialogOK);
                        dialog.setOnNegativeClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                dialog.dismiss();
                                LogUtil.i(TAG, "playSourceInfo id:" + playSourceInfo.getId());
                                // The final true argument asks the uploader to upload for sharing.
                                // The returned task id is kept for cancel and delete.
                                uploadId = UploadManagerProvider.getInstance().getUploader().startUpload(playSourceInfo, shareMediaType, true);
                                LogUtil.i(TAG, "id :" + uploadId + ",playSourceInfo id:" + playSourceInfo.getId());
                            }
                        });
                        dialog.setPositiveText(R.string.dialogSetting);
                        dialog.setOnPositiveClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                dialog.dismiss();
                                startActivityForResult(new Intent(Settings.ACTION_WIFI_SETTINGS), REQUEST_CODE_SHARE_WIFI);
                            }
                        });
                        dialog.show();
                    } else {
                        uploadId = UploadManagerProvider.getInstance().getUploader().startUpload(playSourceInfo, shareMediaType, true);//分享的时候默认要上传
                        LogUtil.i(TAG, "上传ID :" + uploadId);
                    }
                } else {//已上传
                    LogUtil.i(TAG, "已上传");
                    if (shareMediaType != SharePlatform.PLATFORM_ID_NONE) {
                        // This local variable shadows the uploadId field, so the field is left
                        // untouched on this path. Server items use their own id, and local items
                        // that were already uploaded use the id the upload manager recorded for
                        // them.
                        long uploadId = playSourceInfo.getId();
                        if (playSourceInfo.getSource() == PlayerData.DataSource.Local) {
                            uploadId = UploadManagerProvider.getInstance().getUploadId(playSourceInfo);
                        }
                        LogUtil.i(TAG, "上传文件id :" + uploadId);
                        final long fileId = uploadId;
                        // Fetches the server record to get its thumbnail. Only the first entry of
                        // the returned list is used, and an empty list or a null first entry ends
                        // in a failure toast with the item enabled again.
                        NetPlayer.getPlayerDataById(fileId, new JsonToDataListener<PlayerData>() {
                            @Override
                            public void onSuccess(int statusCode, String content, NetData<PlayerData> netData) {
                                ArrayList<PlayerData> mDatas = netData.getData();
                                if (mDatas != null && !mDatas.isEmpty()) {
                                    PlayerData data = netData.getData().get(0);
                                    if (data != null) {
                                        String picUrl = data.getThumburl();// 缩略图
                                        LogUtil.i(TAG, "share Twitter Thumburl:" + picUrl);

                                        // Media is the server thumbnail URL, and the link is the
                                        // share URL for fileId, in the same argument order as the
                                        // other ShareContent constructions.
                                        shareInfo = new ShareContent(shareMediaType, title, desc, picUrl,
                                                OnlineConfigure.getInstance().getShareDetuNetUrl(fileId));
                                        ShareManager.getInstance(ActivityShareEdit.this).share(shareInfo, ActivityShareEdit.this);
                                    } else {
                                        LogUtil.e(TAG, "netData.getData().get(0)  is  null  !!! ");
                                        showToastResource(true, R.string.infoShareFailed);
                                        getRightMemuItem().setEnabled(true);
                                    }
                                } else {
                                    LogUtil.e(TAG, "netData.getData()  is  null  !!! ");
                                    showToastResource(true, R.string.infoShareFailed);
                                    getRightMemuItem().setEnabled(true);
                                }
                            }

                            @Override
                            public void onFailure(int statusCode, Throwable error) {
                                super.onFailure(statusCode, error);
                                showToastResource(true, R.string.infoShareFailed);
                                getRightMemuItem().setEnabled(true);
                            }
                        });

                    } else {
                        // No platform chosen. The OK item is not enabled again on this path.
                        LogUtil.e(TAG, "未选择分享平台");
                        toast(R.string.infoShareFailed);
                    }
                }
            }
        } else {
            // An empty title gets a toast and the item is enabled again so the user can retry.
            toast(R.string.pageTitleIsNull, true);
            getRightMemuItem().setEnabled(true);
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Runs for edits in either field but always counts the description. After a paste that
        // overshoots, it can briefly show a negative number until the trimming below catches up.
        numberText.setText(maxDescLength - descEdit.length() + "");
    }

    @Override
    public void afterTextChanged(Editable editable) {
        // Removes one character from the end, not at the cursor. The delete changes the Editable
        // and triggers this watcher again, so a paste that reaches 503 characters is cut back one
        // character per call until it reaches 500.
        if (editable == descEdit.getText() && descEdit.length() > 500) {
            editable.delete(descEdit.length() - 1, descEdit.length());
        }
        // The title gets the same trimming at 20 characters, which is why the over-20 check in
        // submitShare normally never fires.
        if (editable == titleEdit.getText() && titleEdit.length() > 20) {
            editable.delete(titleEdit.length() - 1, titleEdit.length());
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The two Wi-Fi request codes are handled here. Every other code belongs to a share SDK
        // and is passed to the Sina helper, if one exists, and to ShareManager.
        switch (requestCode) {
            case wifiRequestCode:
                if (NetUtil.isOtherWifiOrMobile()) {
                    submitShare();
                }
                break;
            case REQUEST_CODE_SHARE_WIFI:
                // The upload restarts only on a connection that passes the network check and is
                // not mobile data. Otherwise nothing starts and the screen waits for the user.
                if (NetUtil.isOtherWifiOrMobile() && !NetUtil.isMobile()) {
                    uploadId = UploadManagerProvider.getInstance().getUploader().startUpload(playSourceInfo, shareMediaType, true);//分享的时候默认要上传
                }
                break;
            default:
                if (sinaShareHelper != null) {
                    sinaShareHelper.onActivityResult(requestCode, resultCode, data);
                }
                ShareManager.getInstance(ActivityShareEdit.this).onActivityResult(requestCode, resultCode, data);
                break;
        }
    }

    private void showToastResource(boolean showToast, @StringRes int resid) {
        // Shows the string whenever its resource id is positive. A zero id shows nothing.
        if (resid > 0) {
            toast(resid);
        }
    }

    @Override
    public void onSuccess(ShareContent shareInfo) {
        // Every result first hides the indeterminate progress and enables the OK item, so a result
        // that is not SUCCESS leaves the screen open for another try.
        hideProgress();
        getRightMemuItem().setEnabled(true);
        LogUtil.i(TAG, "分享完成  :" + shareInfo.getShareResult());
        // The same Sina local-picture test as in initViews and submitShare. Here a dialog lets the
        // user go back or open the Sina app, and both choices finish the screen.
        if (playSourceInfo.getSource() == PlayerData.DataSource.Local && playSourceInfo.getPicMode() == Picmode.Pic && shareMediaType == SharePlatform.PLATFORM_ID_SINA) {
            new DTTipDialog(ActivityShareEdit.this)
                    .setNegativeText(R.string.pageBack)
                    .setPositiveText(R.string.share_media_sina)
                    .updataMessage(R.string.infoShareSuccess)
                    .setOnNegativeClickListener(
                            new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    LogUtil.i(TAG, "微博图片分享成功");
                                    finish();
                                }
                            }
                    )
                    .setOnPositiveClickListener(
                            new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Intent intent = getPackageManager().getLaunchIntentForPackage("com.sina.weibo");
                                    startActivity(intent);
                                    LogUtil.i(TAG, "跳到微博");
                                    finish();
                                }
                            }
                    )
                    .show();
        } else {
            // On other platforms, only a SUCCESS result toasts and finishes. A clip is marked as
            // shared so onDestroy keeps it, and it is saved to the album unless it already was at
            // submit time, as for Facebook and YouTube.
            if (shareInfo.getShareResult() == DTShareResult.SUCCESS) {
                showToastResource(false, R.string.infoShareSuccess);
                if (isClip) {
                    shareSucceeded = true;
                    if (shareMediaType != SharePlatform.PLATFORM_ID_FACEBOOK && shareMediaType != SharePlatform.PLATFORM_ID_YOUTUBE) {
                        saveToAlbumAndRecordCut();
                    }
                }
                LogUtil.i(TAG, "分享成功");
                finish();
            }
        }
    }

    @Override
    public void onError(DTShareCallback.Error error, ShareContent shareInfo) {
        LogUtil.i(TAG, "分享失败  :" + error);
        hideProgress();
        getRightMemuItem().setEnabled(true);
        // For an app that is not installed, the platform id maps to a display name that is
        // formatted into the message. An id with no mapping formats with an empty name, and QQ and
        // QZone share one name, as do the two WeChat ids.
        if (error == Error.UNINSTALL) {
            String mediaName = "";
            if (shareMediaType == SharePlatform.PLATFORM_ID_QQ || shareMediaType == SharePlatform.PLATFORM_ID_QZONE) {
                mediaName = getResources().getString(R.string.share_media_QQ);
            } else if (shareMediaType == SharePlatform.PLATFORM_ID_SINA) {
                mediaName = getResources().getString(R.string.share_media_sina);
            } else if (shareMediaType == SharePlatform.PLATFORM_ID_FACEBOOK) {
                mediaName = getResources().getString(R.string.share_media_facebook);
            } else if (shareMediaType == SharePlatform.PLATFORM_ID_WEIXIN || shareMediaType == SharePlatform.PLATFORM_ID_WEIXIN_CIRCLE) {
                mediaName = getResources().getString(R.string.share_media_weixin);
            } else if (shareMediaType == SharePlatform.PLATFORM_ID_YOUTUBE) {
                mediaName = getResources().getString(R.string.share_media_youtube);
            }
            toast(String.format(getResources().getString(R.string.infoNotInstalled), mediaName));
        } else if (error == Error.CANCEL) {
            toast(R.string.infoShareCancel);
        } else if (error == Error.ERROR_NETWORK_OFFLINE) {
            toast(R.string.error_network);
        } else {
            toast(R.string.infoShareFailed);
        }
        LogUtil.i(TAG, "分享失败");
        // Every error, including a user cancel, closes the screen. For a clip that was not shared,
        // this leads to deleteSourceFile in onDestroy.
        finish();
    }

    @Override
    public void onTaskListChanged() {

    }

    @Override
    public void onUploadError(FileInfo fileInfo, int errorType, String errorMsg) {
        LogUtil.i(TAG, "上传失败");
        // Reacts only to a failed upload of this screen's file while the upload dialog exists.
        // Failures of other uploader tasks are logged and ignored.
        if (fileInfo != null &&
                playSourceInfo != null &&
                fileInfo.getFilePath().equals(playSourceInfo.getFilePath()) &&
                uploadProgressDialog != null) {
            uploadProgressDialog.dismiss();
            getRightMemuItem().setEnabled(true);
            final DTTipDialog dialog = new DTTipDialog(getContext());
            dialog.updataMessage(R.string.infoUploadFailed);
            dialog.setCenterText(R.string.dialogOK);
            dialog.setOnCenterClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                }
            });
            dialog.show();
        }
    }

    @Override
    public void onUploadCompleted(FileInfo uploadedFile) {
        LogUtil.i(TAG, "上传成功");
        // The upload is matched by file path and only while isUploading is true, so a cancelled
        // dialog or another task's completion does not trigger a share.
        if (isUploading && uploadedFile != null &&
                playSourceInfo != null &&
                uploadedFile.getFilePath().equals(playSourceInfo.getFilePath())) {//判断是否和分享的数据一样
            dismissProgressDialog();
            // The platform stored with the upload decides what follows. NONE only closes the
            // dialog. Twitter skips the spinner. Every other platform shows the spinner, and the
            // share starts at retry 0.
            if (uploadedFile.getShare_media() != SharePlatform.PLATFORM_ID_NONE) {
                if (uploadedFile.getShare_media() != SharePlatform.PLATFORM_ID_TWITTER) {
                    showCancelableProgress();
                }
                shareUploadedFile(uploadedFile, 0);
            }
        }
    }

    @Override
    public void onStateChanged(FileInfo fileInfo) {
        if (null != fileInfo) {
            LogUtil.i(TAG, "onUploadProgress :" + fileInfo.getProgressPercent());
        }
        if (isUploading && fileInfo != null &&
                playSourceInfo != null &&
                fileInfo.getFilePath().equals(playSourceInfo.getFilePath())) {//判断是否和分享的数据一样
            // Each matching progress event opens the dialog if it is hidden, refreshes its title,
            // and sets a cancel listener before the percentage is applied.
            ProgressDialog d = getProgressDialog();

            d.setTitleText(getResources().getString(R.string.infoUploading) + " " + playSourceInfo.getTitle()).setCancelListener(new ProgressDialog.CancelListener() {

                @Override
                public void onCancel() {
                    // Cancelling pauses and then cancels the task by the stored uploadId. The menu
                    // item and the toast are posted to the main looper because the uploader thread
                    // that calls this is not shown.
                    LogUtil.i(TAG, "停止上传ID :" + uploadId);
                    UploadManagerProvider.getInstance().getUploader().pauseTask(uploadId);
                    UploadManagerProvider.getInstance().getUploader().cancelTask(uploadId);
                    (new Handler(Looper.getMainLooper())).post(new Runnable() {
                        @Override
                        public void run() {
                            getRightMemuItem().setEnabled(true);
                            toast(R.string.infoShareCancel);
                        }
                    });
                }
            });

            if (uploadProgressDialog != null)
                uploadProgressDialog.setProgress(fileInfo.getProgressPercent());
        }
    }

    /**
     * Shares an uploaded file once its server thumbnail is ready. retryTime counts attempts: a
     * thumbnail missing or not starting with "http" is retried every 1000 ms while retryTime is
     * below 10, so the calls with retryTime 0 through 10 make up to 11 lookups over about 10
     * seconds before the local fallback.
     */
    private void shareUploadedFile(final FileInfo uploadedFile, final int retryTime) {
        if (uploadedFile != null &&
                playSourceInfo != null &&
                uploadedFile.getFilePath().equals(playSourceInfo.getFilePath())) {//判断是否和分享的数据一样
            LogUtil.i(TAG, "文件上传成功,文件ID:" + uploadedFile.getId());
            NetPlayer.getPlayerDataById(uploadedFile.getId(), new JsonToDataListener<PlayerData>() {
                @Override
                public void onSuccess(int statusCode, String content, NetData<PlayerData> netData) {
                    ArrayList<PlayerData> mDatas = netData.getData();
                    if (mDatas != null && !mDatas.isEmpty()) {
                        final PlayerData data = netData.getData().get(0);
                        if (null != data) {
                            if (uploadedFile.getShare_media() != SharePlatform.PLATFORM_ID_NONE) {
                                if (!TextUtils.isEmpty(data.getThumburl()) && data.getThumburl().startsWith("http")) {
                                    // Media becomes the server thumbnail, and the thumbnail field
                                    // becomes the share link built from the uploaded file id. The
                                    // share then goes through ShareManager, which reports to
                                    // onSuccess and onError.
                                    shareInfo.setMediaUrl(data.getThumburl());
                                    LogUtil.i(TAG, "文件上传成功,缩略图:" + data.getThumburl() + ",连接地址 :" + OnlineConfigure.getInstance().getShareDetuNetUrl(uploadedFile.getId()));
                                    shareInfo.setThumbnailUrl(OnlineConfigure.getInstance().getShareDetuNetUrl(uploadedFile.getId()));
                                    ShareManager.getInstance(ActivityShareEdit.this).share(shareInfo, ActivityShareEdit.this);
                                } else {
                                    if (retryTime < 10) {
                                        mainHandler.postDelayed(new Runnable() {
                                            @Override
                                            public void run() {
                                                LogUtil.i(TAG, "文件上传成功,缩略图失败 :" + data.getThumburl());
                                                shareUploadedFile(uploadedFile, retryTime + 1);
                                            }
                                        }, 1000);
                                    } else {
                                        // As a last resort, a 600 by 300 JPEG frame is taken from
                                        // the local video 500 ms in and written to the cache
                                        // directory under the item's file name. That path becomes
                                        // the media instead of a URL.
                                        final String thumbPath = FileUtil.getCacheDir() + File.separator + playSourceInfo.getFileName();
                                        int deg = 1;
                                        int ms = 500; //截取帧时间戳
                                        //<IVideoGetThumbListener:获取结果回调。自由处理>
                                        MediaMetaManager.getInstance().getVideoThumbJpegByTimeMills(playSourceInfo.getFilePath(), 600, 300, deg, new long[]{ms}, new String[]{thumbPath}, new IVideoGetThumbListener() {

                                            @Override
                                            public void onVideoGetThumbFailure() {
                                                // On failure no share is started. The progress is
                                                // hidden and a failure message is shown.
                                                LogUtil.i(TAG, "文件上传成功，获取缩略图失败，拉取本地图片失败");
                                                mainHandler.post(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        hideProgress();
                                                        getRightMemuItem().setEnabled(true);
                                                        showToastResource(true, R.string.infoShareFailed);
                                                    }
                                                });
                                            }

                                            @Override
                                            public void onVideoGetThumbSuccess(long videoPosition, String jpegPath) {
                                                //获取截取结果
                                                LogUtil.i(TAG, "文件上传成功，获取缩略图失败，拉取本地图片:" + jpegPath);
                                                shareInfo.setMediaUrl(jpegPath);
                                                shareInfo.setThumbnailUrl(OnlineConfigure.getInstance().getShareDetuNetUrl(uploadedFile.getId()));
                                                ShareManager.getInstance(ActivityShareEdit.this).share(shareInfo, ActivityShareEdit.this);
                                            }
                                        });
                                    }
                                }
                            } else {
                                // A server-side failure on this path shows a toast but does not
                                // hide the spinner or enable the OK item, unlike onFailure below.
                                LogUtil.i(TAG, "未选择分享平台 !!! ");
                                showToastResource(true, R.string.infoShareFailed);
                            }
                        } else {
                            LogUtil.e(TAG, "netData.getData().get(0)  is  null  !!! ");
                            showToastResource(true, R.string.infoShareFailed);
                        }
                    } else {
                        LogUtil.e(TAG, "netData.getData()  is  null  !!! ");
                        showToastResource(true, R.string.infoShareFailed);
                    }
                }

                @Override
                public void onFailure(int statusCode, Throwable error) {
                    super.onFailure(statusCode, error);
                    showToastResource(true, R.string.infoShareFailed);
                    hideProgress();
                    getRightMemuItem().setEnabled(true);
                }
            });
        }
    }

    private ProgressDialog getProgressDialog() {
        // Creates the dialog only if there is none and a context exists. If getContext returns
        // null, this can return null, which onStateChanged dereferences at once.
        if (uploadProgressDialog == null && getContext() != null) {
            uploadProgressDialog = new ProgressDialog(getContext());
            uploadProgressDialog.setCancelListener(new ProgressDialog.CancelListener() {
                @Override
                public void onCancel() {
                    // Clearing isUploading on cancel makes onStateChanged and onUploadCompleted
                    // ignore later events for this file.
                    isUploading = false;
                }
            });
        }

        if (uploadProgressDialog != null && !uploadProgressDialog.isShowing())
            uploadProgressDialog.show();

        return uploadProgressDialog;
    }

    private void dismissProgressDialog() {
        if (null != uploadProgressDialog && uploadProgressDialog.isShowing()) {
            uploadProgressDialog.dismiss();
        }
        // The field is set to null even when the dialog was not showing, so the next
        // getProgressDialog builds a new one with its default cancel listener.
        uploadProgressDialog = null;
    }

    @Override
    public void onProgress(int progress) {
        // Sina upload progress replaces the indeterminate spinner with the determinate dialog. The
        // dialog and its cancel listener are created only on the first call after a dismiss.
        hideProgress();
        LogUtil.i(TAG, "uploadSinaProgress :" + progress);
        if (null == uploadProgressDialog) {
            getProgressDialog().setTitleResId(R.string.infoUploading);
            uploadProgressDialog.setCancelListener(new ProgressDialog.CancelListener() {
                @Override
                public void onCancel() {
                    isUploading = false;
                    // Cancelling stops the Sina helper, clears the dialog and, on the main looper,
                    // enables the OK item and shows a cancel toast.
                    sinaShareHelper.cancel();
                    dismissProgressDialog();
                    (new Handler(Looper.getMainLooper())).post(new Runnable() {
                        @Override
                        public void run() {
                            getRightMemuItem().setEnabled(true);
                            toast(R.string.infoShareCancel);
                        }
                    });
                }
            });
        }

        if (uploadProgressDialog != null)
            uploadProgressDialog.setProgress(progress);
    }

    @Override
    public void onUploadFinished(boolean finished) {
        // Once the Sina upload ends, the determinate dialog gives way to the indeterminate
        // cancelable progress. That progress stays until onSuccess or onError hides it.
        dismissProgressDialog();
        // The finished flag is not checked, so the spinner replaces the dialog on both outcomes.
        showCancelableProgress();

    }

    /**
     * 将剪切文件保存到系统相册，并记录剪切序号
     */
    private void saveToAlbumAndRecordCut() {
        LogUtil.i(TAG, "保存到系统相册  :" + playSourceInfo.getFilePath());
        // Album saving and the rescan run on a new thread. The 1000 ms sleep comes before
        // rescanning the local media list. The bookkeeping below runs at once, without waiting for
        // it.
        new Thread(new Runnable() {
            @Override
            public void run() {
                FileUtil.save2SystemAlbum(playSourceInfo.getFilePath());
                //刷新本地列表
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                LocalMediaManager.get().sacnAllMediaFile(false);
            }
        }).start();

        String fileName = playSourceInfo.getFileName();
        // The clip name must hold an "E" followed only by digits. For a name "CLIPE3", the source
        // key becomes "CLIP.MP4" and the index 3. A name without "E" makes substring throw, and
        // non-digits after it make valueOf throw.
        String sourceName = fileName.substring(0, fileName.lastIndexOf("E")) + ".MP4";
        int index = Integer.valueOf(fileName.substring(fileName.lastIndexOf("E") + 1));
        SharedPreferences preferences = getContext().getSharedPreferences(
                "cut_file_name", 0);
        SharedPreferences.Editor editor = preferences.edit();
        // Stores the latest clip index per source file name in the "cut_file_name" preferences.
        // commit writes the value synchronously on the calling thread.
        editor.putInt(sourceName, index);
        LogUtil.i(TAG, "fileName :" + fileName + ",sourceName :" + sourceName + ",index :" + index);
        editor.commit();
    }

    /**
     * 删除不需要的文件
     */
    private void deleteSourceFile() {
        if (null != playSourceInfo) {
            LogUtil.i(TAG, "删除文件 :" + playSourceInfo.getFilePath());
            // Deletes the local clip and cancels this screen's upload task if it started one, so
            // the uploader does not keep a task for a file that no longer exists.
            FileUtil.deleteFile(playSourceInfo.getFilePath());
            if (uploadId != -1) {
                UploadManagerProvider.getInstance().getUploader().cancelTask(uploadId);
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters from the shared uploader, matching the registration in initViews. Without
        // this, later upload events would reach a destroyed activity.
        UploadManagerProvider.getInstance().getUploader().removeListener(this);
        LogUtil.i(TAG, "onDestroy");
        uploadProgressDialog = null;
        // A clip is deleted when the screen closes without a successful share. Facebook and
        // YouTube clips are kept because they were saved to the album at submit time.
        if (isClip && !shareSucceeded && shareMediaType != SharePlatform.PLATFORM_ID_FACEBOOK && shareMediaType != SharePlatform.PLATFORM_ID_YOUTUBE) {
            deleteSourceFile();
        }
    }

}
