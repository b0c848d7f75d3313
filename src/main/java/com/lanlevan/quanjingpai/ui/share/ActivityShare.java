/*
 * Shares one video or photo to a social platform, fed either by a cloud resource or by a local
 * file row chosen through the intent's source extra. initViews reads the source, builds shareMark
 * and fills the title and content fields; the share button then checks login and input and
 * branches by source. Cloud items are renamed on the server if the title was edited, then shared
 * directly through ShareManager. Local items are renamed if already uploaded, saved to the file
 * database and queued with DTUploadManager, whose listener tracks progress by shareMark and sends
 * the share in onShareReady. Share outcomes come back through the DTShareCallback methods.
 */
package com.lanlevan.quanjingpai.ui.share;

import android.content.Intent;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.lanlevan.module.share.ShareManager;
import com.lanlevan.module.share.core.DTShareCallback;
import com.lanlevan.quanjingpai.application.share.core.DTShareResult;
import com.lanlevan.module.share.core.ShareResult;
import com.lanlevan.quanjingpai.R;
import com.lanlevan.quanjingpai.application.AppHolder;
import com.lanlevan.quanjingpai.application.ShareTextHelper;
import com.lanlevan.quanjingpai.application.UserSession;
import com.lanlevan.quanjingpai.application.db.camera.DBFileListHelper;
import com.lanlevan.quanjingpai.application.db.camera.DBFileListHelper.DataFileList;
import com.lanlevan.quanjingpai.application.db.core.DBOperationParam;
import com.lanlevan.quanjingpai.application.db.upload.DBUploadHelper;
import com.lanlevan.quanjingpai.application.db.upload.DBUploadHelper.DataUpload;
import com.lanlevan.quanjingpai.application.network.NetBase;
import com.lanlevan.quanjingpai.application.network.NetBase.NetData;
import com.lanlevan.quanjingpai.application.network.NetShare;
import com.lanlevan.quanjingpai.application.network.entity.DataInfoCommon;
import com.lanlevan.quanjingpai.hardware.camera.CameraModel;
import com.lanlevan.module.libs.LogUtil;
import com.lanlevan.quanjingpai.libs.PathUtil;
import com.lanlevan.quanjingpai.ui.ActivityBase;
import com.lanlevan.quanjingpai.ui.fetch.UploadListener;
import com.lanlevan.quanjingpai.ui.fetch.upload.DTUploadManager;
import com.lanlevan.quanjingpai.ui.login.ActivityLogin_;
import com.lanlevan.quanjingpai.ui.widget.FlowRadioGroup;
import com.lanlevan.quanjingpai.ui.widget.ProgressCircleImageView;
import com.lanlevan.quanjingpai.ui.widget.dialog.DTTipDialog;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.io.File;
import java.util.List;

import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

/**
 * share to third party
 */
@EActivity(R.layout.activity_share)
public class ActivityShare extends ActivityBase implements DTShareCallback {
    private static final String TAG = ActivityShare.class.getSimpleName();

    /**
     * source of the file, may come from local file or cloud file, just way of how to get raw data to create data file
     * @see #SOURCE_CLOUD
     * @see #SOURCE_LOCAL_FILE
     */
    public static final String EXTRA_SOURCE = "source";
    /**
     * Values of EXTRA_SOURCE; EXTRA_FILE_ID and EXTRA_DATA_INFO use the same key, so this value
     * decides which one initViews reads.
     */
    public static final int SOURCE_CLOUD = 0;
    public static final int SOURCE_LOCAL_FILE = 1;

    /**
     * {@link DBFileListHelper.DataFileList} id of local file, for {@code SOURCE_LOCAL_FILE}
     */
    public static final String EXTRA_FILE_ID = "data";

    /**
     * data model of cloud resource, for {@code SOURCE_CLOUD}
     */
    public static final String EXTRA_DATA_INFO = "data";

    @ViewById(R.id.et_title)
    EditText titleEdit;
    @ViewById(R.id.et_content)
    EditText contentEdit;
    @ViewById(R.id.rg)
    FlowRadioGroup shareRadioGroup;
    @ViewById(R.id.bt_share)
    Button shareButton;
    @ViewById(R.id.pci)
    ProgressCircleImageView progressImage;

    private DTTipDialog tipDialog;
    /**
     * Set only for SOURCE_CLOUD; renameThenShare and shareToPlatform read its id and thumbnail
     * URL.
     */
    private DataInfoCommon cloudData;
    /**
     * Set only for SOURCE_LOCAL_FILE, as the first row returned for the intent's file id.
     */
    private DataFileList localFile;
    private DBFileListHelper fileListHelper;
    private DBUploadHelper uploadHelper;
    private int sourceType;
    /**
     * Null until Glide delivers the thumbnail in fillForm; local shares in onShareReady pass it as
     * is, so a share sent before loading ends carries null.
     */
    private Bitmap thumbBitmap;

    /**
     * Unique identifier for the share object
     * Cloud files use {name}{id} as mark
     * local files use {file name}{id} as mark
     */
    String shareMark;
    /**
     * The title as the form shows the stored name (without its extension), or the last title
     * renamed to. The rename call is skipped while the edited title equals it.
     */
    String sourceTitle;
    /**
     * Set from the checked radio button in shareToPlatform or saveTitleAndShare just before each
     * share.
     */
    SHARE_MEDIA sharePlatform = null;
    /**
     * Set by upload progress for this file and cleared on failure or share-ready; while true,
     * shareLocalFile refuses to queue another upload.
     */
    boolean isUploading = false;
    private UploadListener uploadListener;

    @Override
    protected void initViews() {
        setTitle(R.string.share_ch);
        styleProgressCircle();

        Intent instructionIntent = getIntent();
        // An activity started without an intent closes before any helper, dialog or upload
        // listener is set up.
        if (instructionIntent == null) {
            finish();
            return;
        }
        fileListHelper = AppHolder.getInstance().getFileListHelper();
        uploadHelper = AppHolder.getInstance().getUploadHelper();
        tipDialog = new DTTipDialog(this);

        // A missing extra gives -1, which matches neither branch: the form stays empty and a click
        // on share does nothing past the login and empty-field checks.
        sourceType = getIntent().getIntExtra(EXTRA_SOURCE, -1);
        if (sourceType == SOURCE_CLOUD) {
            cloudData = (DataInfoCommon) instructionIntent.getSerializableExtra(EXTRA_DATA_INFO);
            if (cloudData == null) {
                finish();
                return;
            }

            // Cloud mark is name followed by id, e.g. name "beach" and id "42" give "beach42";
            // upload callbacks build name+fileId the same way and compare it with this.
            shareMark = cloudData.getName() + cloudData.getId();
            int device = cloudData.getDevicename();

            sourceTitle = cloudData.getName();
            fillForm(device,sourceTitle,cloudData.getAuthor().getNickname(),cloudData.getUploadtime(),cloudData.getThumburl());
        } else if (sourceType == SOURCE_LOCAL_FILE) {
            long localId = instructionIntent.getLongExtra(EXTRA_FILE_ID, -1L);
            List<DataFileList> source = fileListHelper.queryById(localId);
            // No row for the id closes the screen.
            if (source.size() <= 0) {
                finish();
                return;
            }

            localFile = source.get(0);
            // Without an attached file record, shareMark and sourceTitle stay null and the form is
            // left empty.
            if (localFile.getFile() != null) {
                shareMark = localFile.getFile().getName() + localFile.getId();
                sourceTitle = localFile.getTitle();
                File thumbFile = PathUtil.getThumbFile(localFile.getDevice(), localFile.getFile().getName());
                // The thumbnail path is passed only when that file exists on disk; otherwise
                // fillForm gets an empty path.
                String thumbUrl="";
                if(thumbFile.exists()){
                    thumbUrl=thumbFile.getAbsolutePath();
                }

                // The author shown is the current session user's nickname, and the time is the
                // file's creation time code.
                fillForm(localFile.getDevice(), sourceTitle, UserSession.getUser().nickname,localFile.getFile().getCreateTimeCode(), thumbUrl);
            }
        }
        shareRadioGroup.setOnCheckedChangeListener(new FlowRadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(FlowRadioGroup group, int checkedId) {
                // Any selection switches the button to the btn_feedback background; nothing
                // switches it back.
                shareButton.setBackgroundResource(R.drawable.btn_feedback);
            }

        });

        // listen available upload task
        DTUploadManager.getInstance().addListener(uploadListener = new UploadListener() {
            @Override
            public void onUploadFailed() {
                // Looks only at the first upload row with state 1; if its name+fileId matches this
                // screen's mark, isUploading is cleared so the user can try sharing again.
                super.onUploadFailed();
                List<DataUpload> list = uploadHelper.query(new DBOperationParam().put("state", String.valueOf(1)));
                if (list != null && !list.isEmpty() && list.get(0) != null) {
                    DataUpload failed = list.get(0);
                    String currentShareMark = failed.getName() + failed.getFileId();
                    if (failed.getState() == 1 && currentShareMark.equals(shareMark)) {
                        LogUtil.e(TAG, new Exception("文件上传失败...."));
                        isUploading = false;
                    }
                }
            }

            @Override
            public void onShareReady(SHARE_MEDIA platform, DataFileList file, String desc) {
                // Called for every queued file; only the one whose name+id equals shareMark is
                // shared here, using its upload id for the link, the title stored on the row and
                // the cached thumbBitmap.
                super.onShareReady(platform, file, desc);
                String currentShareMark = file.getFile().getName() + file.getId();
                LogUtil.d(TAG, "onShare()currentShareMark:" + currentShareMark + ">>>preMark:" + shareMark);
                if (currentShareMark.equals(shareMark)) {
                    progressImage.setVisibilityOfProgress(View.GONE);
                    isUploading = false;
                    String shareUrl = ShareTextHelper.getShareUrl(file.getUploadId());
                    ShareManager.getInstance(ActivityShare.this).share(
                            new ShareResult(platform, file.getTitle(), desc, thumbBitmap, shareUrl), ActivityShare.this);
                }
            }

            @Override
            public void onUploadProgress(DataUpload upload) {
                // Progress of the matching upload is drawn on the thumbnail ring and marks the
                // screen as uploading, which blocks another local share.
                super.onUploadProgress(upload);
                LogUtil.d(TAG, "分享的 preMark:" + shareMark);
                String uploadMark = upload.getName() + upload.getFileId();
                if(uploadMark.equals(ActivityShare.this.shareMark)) {
                    progressImage.setVisibilityOfProgress(View.VISIBLE);
                    progressImage.setProgress(upload.getProgress());
                    isUploading = true;
                }
            }
        });

    }


    /**
     * Colours, stroke style and sizes of the thumbnail's progress ring; it runs before the intent
     * check, so progressImage must already be bound.
     */
    private void styleProgressCircle() {
        progressImage.setCricleProgressColor(getResources().getColor(R.color.color_indicator));// 设置圆环的颜色
        progressImage.setTextColor(getResources().getColor(R.color.color_ffffff));// 设置进度的颜色
        progressImage.setCricleColor(getResources().getColor(R.color.color_ffffff));// 设置圆环的颜色
        progressImage.setProgressStyle(ProgressCircleImageView.STYLE.STROKE);
        progressImage.setRoundWidth(8);// 设置圆环的宽度
        progressImage.setTextSize(46);
    }

    private void fillForm(int model, String title, String nickName, long uploadTime, String thumbPath) {
        // Strips everything from the last dot, e.g. "trip.final.mp4" becomes "trip.final"; the
        // stripped text is stored as sourceTitle so an untouched title compares equal in the
        // rename checks.
        if (title.contains(".")) {
            title = title.substring(0, title.lastIndexOf("."));
        }
        sourceTitle = title;
        titleEdit.setText(title);
        // The cursor is moved to the end only for short text: titles under 20 characters and
        // content under 60; longer text keeps the default cursor.
        if (titleEdit.getText().toString().length() < 20) {
            titleEdit.setSelection(title.length());
        }

        String content = ShareTextHelper.getShareContent(CameraModel.getName(model), nickName, uploadTime);
        contentEdit.setText(content);
        if (content.length() < 60) {
            contentEdit.setSelection(content.length());
        }

        LogUtil.d(TAG,"share thumbUrl"+thumbPath);
        // Loads asynchronously; the bitmap is shown in the ring and cached for the local share
        // path, while cloud shares pass the thumbnail URL instead.
        Glide.with(this).load(thumbPath).asBitmap().into(new SimpleTarget<Bitmap>() {
            @Override
            public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                progressImage.setImageBitmap(resource);
                thumbBitmap = resource;
            }
        });
    }

    @Click(R.id.bt_share)
    void onShareClicked() {
        // Checks run in order (login, non-empty title, non-empty content, then dispatch by
        // source), and the first that fails shows its message and stops. Without a user the
        // dialog's positive button opens the login screen; the share is not resumed afterwards.
        if (UserSession.getUser() == null) {
            tipDialog.setTitle(R.string.tip);
            tipDialog.updataMessage(R.string.mine_nologin);
            tipDialog.setOnPositiveClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    tipDialog.dismiss();
                    startActivity(new Intent(ActivityShare.this, ActivityLogin_.class));
                }
            });
            tipDialog.setOnNegativeClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    tipDialog.dismiss();
                }
            });
            tipDialog.show();
            return;
        }

        String title = titleEdit.getText().toString();
        if (title == null || TextUtils.isEmpty(title)) {
            showToast(R.string.hint_input_title);
            return;
        }

        String content = contentEdit.getText().toString();
        if (content == null || TextUtils.isEmpty(content)) {
            showToast(R.string.hint_input_content);
            return;
        }

        if (sourceType == SOURCE_CLOUD) {
            renameThenShare();
        } else if (sourceType == SOURCE_LOCAL_FILE) {
            shareLocalFile();
        }
    }

    private void renameThenShare() {
        // An unchanged title shares at once; otherwise the server rename must succeed first, and
        // the button stays disabled while it runs so a second click cannot start another rename.
        if (titleEdit.getText().toString().equals(sourceTitle)) {
            shareToPlatform();
        } else {
            // The cloud id is a string parsed as a long; a failed rename shows a toast and shares
            // nothing.
            NetShare.modifySourceName(Long.parseLong(cloudData.getId()), titleEdit.getText().toString(), new NetBase.JsonToDataListener<Void>() {
                @Override
                public void onStart() {
                    super.onStart();
                    shareButton.setEnabled(false);
                }

                @Override
                public void onSuccess(int code, NetData<Void> d) {
                    shareButton.setEnabled(true);

                    LogUtil.d(TAG, "\t  // 修改名称成功，执行分享动作，通知播放器刷新标题");
                    // Recording the new title means a later click with the same text skips the
                    // rename.
                    sourceTitle = titleEdit.getText().toString();
                    shareToPlatform();
                }

                @Override
                public void onFailure(int statusCode, Throwable throwable) {
                    shareButton.setEnabled(true);

                    LogUtil.d(TAG, "\t // 更改名称失败，土司提示");
                    showToast(R.string.error_modify_title_failure);
                }
            });
        }
    }

    private void shareToPlatform() {
        // With no button checked it toasts and returns; since this check comes after
        // renameThenShare's server call, a rename can complete even when no platform is chosen.
        switch (shareRadioGroup.getCheckedRadioButtonId()) {
            case R.id.rb_weibo:
                sharePlatform = SHARE_MEDIA.SINA;
                break;
            case R.id.rb_circle:
                sharePlatform = SHARE_MEDIA.WEIXIN_CIRCLE;
                break;
            case R.id.rb_weixin:
                sharePlatform = SHARE_MEDIA.WEIXIN;
                break;
            case R.id.rb_qqzone:
                sharePlatform = SHARE_MEDIA.QZONE;
                break;
            case R.id.rb_faceBook:
                sharePlatform = SHARE_MEDIA.FACEBOOK;
                break;
            case R.id.rb_twitter:
                sharePlatform = SHARE_MEDIA.TWITTER;
                break;
            default:
                showToast(R.string.share_platform_choose);
                return;
        }

        // The link is built from the cloud id and the image is the cloud thumbnail URL; the
        // outcome is reported to onShareSuccess or onShareError.
        String shareUrl = ShareTextHelper.getShareUrl(Long.parseLong(cloudData.getId()));
        ShareManager.getInstance(this).share(
                new ShareResult(sharePlatform, titleEdit.getText().toString(),
                        contentEdit.getText().toString(), cloudData.getThumburl(), shareUrl), this);
    }

    private void shareLocalFile() {
        final String title = titleEdit.getText().toString();

        // While this file is uploading, another click only shows a toast, so the same file is not
        // queued twice.
        if (isUploading) {
            showToast(R.string.file_isUploading);
            return;
        }

        // Re-reads the row because the upload id may have been set since localFile was loaded; a
        // value above 0 means the file is already on the server, so a changed title is renamed
        // there first.
        List<DataFileList> currentFile = fileListHelper.queryById(localFile.getId());
        long uploadId = currentFile.get(0).getUploadId();
        if (uploadId > 0) {
            if (title.equals(sourceTitle)) {
                saveTitleAndShare(title);
            } else {
                NetShare.modifySourceName(uploadId, title, new NetBase.JsonToDataListener<Void>() {
                    @Override
                    public void onStart() {
                        super.onStart();
                        shareButton.setEnabled(false);
                    }

                    @Override
                    public void onSuccess(int code, NetData<Void> d) {
                        shareButton.setEnabled(true);

                        int result = fileListHelper.updateTitleById(localFile.getId(), title);
                        // The share goes on only if the local title update touched a row; with 0
                        // rows nothing is shared and no message is shown.
                        if (result > 0) {
                            sourceTitle = title;

                            // Returns the new title under "data" to the caller and broadcasts a
                            // refresh so other screens show it.
                            Intent intent = new Intent();
                            intent.putExtra("data", title);
                            setResult(RESULT_OK, intent);

                            LogUtil.d(TAG, "\t// 修改名字成功，刷新主页UI");
                            sendBroadcast(new Intent(getString(R.string.BROAD_ACTION_MINE_REFRESH)));
                            saveTitleAndShare(title);
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Throwable throwable) {
                        super.onFailure(statusCode, throwable);
                        shareButton.setEnabled(true);

                        LogUtil.d(TAG, "\t// 本处失败为本地有uploadId，但是服务器并没有该资源");
                        // Only a failure whose message contains the share_none text, where the
                        // server lacks the resource, falls through to saving and sharing; any
                        // other failure just re-enables the button.
                        if (throwable != null && throwable.getMessage() != null
                                && throwable.getMessage().contains(getString(R.string.share_none))) {
                            saveTitleAndShare(title);
                        }
                    }
                });
            }

        } else {
            // Not yet uploaded: the title is saved locally and the upload queued.
            saveTitleAndShare(title);
        }
    }

    private void saveTitleAndShare(String newTitle) {
        // The title is written to this object and to the database row keyed by mac and file name
        // before the platform check, so it is saved even if no platform is chosen.
        localFile.setTitle(newTitle);
        fileListHelper.updateTitle(localFile.getMac(), localFile.getFile().getName(), newTitle);

        String desc = contentEdit.getText().toString();
        switch (shareRadioGroup.getCheckedRadioButtonId()) {
            case R.id.rb_weibo:
                sharePlatform = SHARE_MEDIA.SINA;
                break;
            case R.id.rb_circle:
                sharePlatform = SHARE_MEDIA.WEIXIN_CIRCLE;
                break;
            case R.id.rb_weixin:
                sharePlatform = SHARE_MEDIA.WEIXIN;
                break;
            case R.id.rb_qqzone:
                sharePlatform = SHARE_MEDIA.QZONE;
                break;
            case R.id.rb_faceBook:
                sharePlatform = SHARE_MEDIA.FACEBOOK;
                break;
            case R.id.rb_twitter:
                sharePlatform = SHARE_MEDIA.TWITTER;
                break;
            default:
                showToast(R.string.share_platform_choose);
                return;
        }

        // Queues a freshly queried copy of the row with the content text and platform; the share
        // itself is sent from onShareReady once this file's mark comes back.
        DTUploadManager.getInstance().enqueue(fileListHelper.queryById(localFile.getId()).get(0), desc, sharePlatform, this);
    }

    @Override
    protected void onDestroy() {
        // The upload manager is a single shared instance; removing the listener stops it calling
        // into this finished screen.
        if (uploadListener != null) {
            DTUploadManager.getInstance().removeListener(uploadListener);
        }
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards results so ShareManager can handle replies from screens it started.
        ShareManager.getInstance(this).onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onShareSuccess(ShareResult result) {
        // Anything other than SUCCESS or CANCEL is shown as a failure.
        if (result.getResult() == DTShareResult.SUCCESS) {
            showToast(R.string.share_success);
        } else if (result.getResult() == DTShareResult.CANCEL) {
            showToast(R.string.share_canceled);
        } else {
            showToast(R.string.share_failed);
        }
    }

    @Override
    public void onShareError(Error error) {
        // Only the offline error is shown; other errors pass silently.
        if (error == Error.ERROR_NETWORK_OFFLINE) {
            showToast(R.string.net_error_nonet);
        }
    }
}
