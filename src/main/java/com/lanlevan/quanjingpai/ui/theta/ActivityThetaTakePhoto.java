/*
 * Photo-capture screen that shows a live panorama preview from a connected camera and handles exit
 * and lost connections. initViews sets the title and calls initPlayerView, which builds the layout
 * and a PanoPlayer that renders into glView; the player's loading and loaded callbacks toggle the
 * spinner and keep the VideoPlugin once content is ready. Rotation re-runs
 * updateLayoutForOrientation, which switches between a full-screen landscape preview and a 4:3
 * portrait preview above the bottom controls. Static flags in CameraSessionState (previewMode,
 * recordTimeVisible, connectedCamera) decide what is shown and are reset on exit. Repeated
 * connection failures keep asking the SDK to reconnect and raise one disconnect dialog.
 */
package com.lanlevan.quanjingpai.ui.theta;

import android.content.res.Configuration;
import android.graphics.BitmapFactory;
import android.graphics.drawable.AnimationDrawable;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanlevan.module.panoplayer.DTPanoPlayerSurfaceView;
import com.lanlevan.module.widget.DTMenuItem;
import com.lanlevan.quanjingpai.R;
import com.lanlevan.quanjingpai.application.CameraSessionState;
import com.lanlevan.module.libs.DTUtils;
import com.lanlevan.module.libs.LogUtil;
import com.lanlevan.quanjingpai.ui.ActivityBase;
import com.lanlevan.quanjingpai.ui.browser.PanoListenerFactory;
import com.lanlevan.quanjingpai.ui.fetch.download.DownloadManager;
import com.lanlevan.quanjingpai.ui.widget.CircleImageView;
import com.lanlevan.quanjingpai.ui.widget.dialog.DTTipDialog;
import com.lanlevan.quanjingpai.ui.widget.popopwindow.DTPopupWindow;
import com.lanlevan.sp.ICheckCameraConnectStateListener;
import com.lanlevan.sp.SdkErrorConstans;
import com.lanlevan.sp.SpSdk;
import com.lanlevan.sp.hardware.ICamera;
import com.lanlevan.sp.m.Protocol;
import com.player.panoplayer.IPanoPlayerListener;
import com.player.panoplayer.PanoPlayer;
import com.player.panoplayer.PanoPlayerUrl;
import com.player.panoplayer.Plugin;
import com.player.panoplayer.plugin.VideoPlugin;

import java.util.Timer;
import java.util.TimerTask;

import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_sp_takephoto_v2)
public class ActivityThetaTakePhoto extends ActivityBase implements ICheckCameraConnectStateListener, IPanoPlayerListener {
    private final String tag = getClass().getSimpleName();
    @ViewById(R.id.glView)
    DTPanoPlayerSurfaceView glView;
    private PanoPlayer panoPlayer;
    /**
     * Read only once, in initPlayerView, so changing it later does not reach the player here.
     */
    private boolean gyroEnabled = false;
    /**
     * Set only in PanoPlayOnLoaded when the current plugin is a VideoPlugin; otherwise it stays
     * null, so each use checks for null first.
     */
    private VideoPlugin videoPlugin;
    @ViewById(R.id.dot)
    ImageView dotView;
    @ViewById(R.id.tv_resolution)
    TextView resolutionText;
    @ViewById(R.id.tv_totalTime)
    TextView totalTimeText;

    @ViewById(R.id.iv_toAlbum)
    CircleImageView albumButton;
    @ViewById(R.id.iv_takePhoto)
    ImageView takePhotoButton;
    @ViewById(R.id.iv_toMediaType)
    ImageView mediaTypeButton;

    @ViewById(R.id.bt_openPriview)
    Button openPreviewButton;

    @ViewById(R.id.loadingView)
    LinearLayout loadingLayout;
    @ViewById(R.id.iv_loading)
    ImageView loadingIcon;
    /**
     * Re-read from loadingIcon's drawable on every showLoading call; that drawable must be an
     * AnimationDrawable or the cast throws.
     */
    AnimationDrawable loadingAnimation;

    long elapsedMillis = 0L;

    DTTipDialog tipDialog;
    private DTPopupWindow popupWindow;
    private Timer timer;
    private TimerTask timerTask;

    String lastErrorMessage = "";
    Handler handler = new TakePhotoHandler(this);
    boolean loadingShown = false;
    private boolean reconnecting = false;
    private int maxConnectFailures = 3;
    /**
     * Counts every reported failure and is never reset here; the dialog appears on the first
     * failure that pushes it past maxConnectFailures.
     */
    private int connectFailureCount = 0;
    private PanoPlayerUrl panoPlayerUrl;
    /**
     * Latches once the disconnect dialog has been shown, so later failures only reconnect
     * silently.
     */
    private boolean disconnectNotified = false;
    /**
     * Result code returned to the caller, with the launching intent, when the user confirms exit.
     */
    public static final int RESULT_EXIT = 1002;
    public static final int RESULT_RESTART = 1003;

    @Override
    protected void initViews() {
        setTitle(R.string.shoot_photo);
        getTitleBar().setBackgroundColor(getResources().getColor(R.color.color_262626));
        initPlayerView();
    }

    @Override
    public boolean hasTitleBar() {
        return true;
    }

    /**
     * Re-applies the orientation-specific layout when a rotation is delivered to this activity
     * instead of recreating it.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        updateLayoutForOrientation();
    }

    /**
     * Hides every settings panel, then shows the one with the given id. The settings menu only
     * becomes INVISIBLE and keeps its space, while the others are GONE. An id of zero or below,
     * such as -1, leaves all of them hidden.
     */
    private void showMenuItem(int id) {
        findViewById(R.id.menu_settingMenu).setVisibility(View.INVISIBLE);
        findViewById(R.id.menu_exposure).setVisibility(View.GONE);
        findViewById(R.id.menu_iso).setVisibility(View.GONE);
        findViewById(R.id.menu_mode).setVisibility(View.GONE);
        findViewById(R.id.menu_wb).setVisibility(View.GONE);
        if (id > 0) {
            findViewById(id).setVisibility(View.VISIBLE);
        }
    }

    public void initPlayerView() {
        showMenuItem(-1);
        showLoading(true);
        openPreviewButton.setVisibility(View.GONE);
        findViewById(R.id.rl_recordTime).setVisibility(View.GONE);
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) albumButton
                .getLayoutParams();
        // Size the album thumbnail to the height of the media type icon
        BitmapFactory.Options options = new BitmapFactory.Options();
        // With inJustDecodeBounds set, decodeResource fills only outWidth and outHeight and
        // allocates no bitmap, so only the options are read afterwards.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeResource(getResources(), R.drawable.tovideo, options);
        layoutParams.height = options.outHeight;
        albumButton.setLayoutParams(layoutParams);
        albumButton.setImageResource(R.drawable.photos_thumb);
        albumButton.setBorderColor(getResources().getColor(android.R.color.white));
        // A 1 dp border, converted to pixels for the screen density.
        albumButton.setBorderWidth((int) DTUtils.dipToPxRounded(this, 1f));
        albumButton.updateShaderMatrix(1f, 1f, -0f, -0f, -5f);
        // Applies the landscape or portrait sizing on first show; onConfigurationChanged only
        // covers later rotations.
        updateLayoutForOrientation();
        panoPlayerUrl = new PanoPlayerUrl();
        panoPlayer = new PanoPlayer(glView, this);
        panoPlayer.setListener(PanoListenerFactory.create(this));

        panoPlayer.setGyroEnable(gyroEnabled);
        // Attaching panoPlayer as glView's renderer comes last, after the listener and the gyro
        // setting are in place.
        glView.setRenderer(panoPlayer);
    }

    public void onPlayerReady() {
    }

    /**
     * Runs on taps on the preview, and only in preview mode. A visible settings menu clears
     * recordTimeVisible and, in landscape, hides the record-time box at once; otherwise the flag
     * is set so the next startTimer shows the box.
     */
    @Click(R.id.glView)
    void onSettingMenuClick() {
        if (CameraSessionState.previewMode) {
            if (findViewById(R.id.menu_settingMenu).getVisibility() == View.VISIBLE) {
                CameraSessionState.recordTimeVisible = false;
                if (isLandscape()) findViewById(R.id.rl_recordTime).setVisibility(View.GONE);
            } else {
                CameraSessionState.recordTimeVisible = true;
            }
        }
    }

    /**
     * Landscape hides the title bar and bottom bar, fills the screen with the preview and pins the
     * record-time box to the top on a tinted background. Portrait shows the bars and sizes the
     * preview to the screen width at 4:3; for example, 1080 px wide gives 810 px high. It also
     * places the box just above the bottom bar on a transparent background.
     */
    private void updateLayoutForOrientation() {
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) findViewById(R.id.rl_glView).getLayoutParams();
        RelativeLayout.LayoutParams recordParams = (RelativeLayout.LayoutParams) findViewById(R.id.rl_recordTime).getLayoutParams();

        if (isLandscape()) {
            setTitleBarVisible(false);
            layoutParams.width = RelativeLayout.LayoutParams.MATCH_PARENT;
            layoutParams.height = RelativeLayout.LayoutParams.MATCH_PARENT;
            findViewById(R.id.rl_glView).setLayoutParams(layoutParams);

            int padding = getResources().getDimensionPixelSize(R.dimen.takephoto_recordTime_panding_land);
            recordParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
            recordParams.addRule(RelativeLayout.ABOVE, RelativeLayout.TRUE);
            findViewById(R.id.rl_recordTime).setLayoutParams(recordParams);
            findViewById(R.id.rl_recordTime).setPadding(padding, padding, padding, padding);
            ((ImageView) findViewById(R.id.iv_rl_recordTimeBg)).setBackgroundResource(R.drawable.border_button_big_gray_transparent);
            findViewById(R.id.ll_bottom).setVisibility(View.GONE);
        } else {
            if (popupWindow != null && popupWindow.isShowing()) popupWindow.dismiss();
            setTitleBarVisible(true);
            layoutParams.height = (int) (0.75f * getScreenWidth());
            layoutParams.width = getScreenWidth();
            findViewById(R.id.rl_glView).setLayoutParams(layoutParams);

            int padding = getResources().getDimensionPixelSize(R.dimen.takephoto_recordTime_panding);
            // Passing 0 removes the ALIGN_PARENT_TOP rule added in landscape, since the same
            // LayoutParams object is reused across rotations.
            recordParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, 0);
            recordParams.addRule(RelativeLayout.ABOVE, R.id.ll_bottom);
            findViewById(R.id.rl_recordTime).setLayoutParams(recordParams);
            findViewById(R.id.rl_recordTime).setPadding(padding, padding, padding, padding);
            ((ImageView) findViewById(R.id.iv_rl_recordTimeBg)).setBackgroundColor(getResources().getColor(android.R.color.transparent));
            findViewById(R.id.ll_bottom).setVisibility(View.VISIBLE);
        }
    }

    /**
     * Stops the SDK heartbeat, resets the shared session state to preview mode with no connected
     * camera, returns RESULT_EXIT and finishes. Downloads can still be stopped after finish()
     * because finish only schedules the close.
     */
    final void exitWithResult() {
        SpSdk.getInstance().stopHeartbeat();
        CameraSessionState.previewMode = true;
        CameraSessionState.connectedCamera = null;
        setResult(RESULT_EXIT, getIntent());
        finish();
        DownloadManager.getInstance().stopAll();
    }

    @Override
    public void finish() {
        super.finish();
    }

    /**
     * Cancels the record timer so its task stops firing, then releases the VideoPlugin if
     * PanoPlayOnLoaded picked one up.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        stopTimer();
        if (videoPlugin != null) {
            videoPlugin.release();
        }
    }

    /**
     * Shows the SDK's message for every error code except -3, which produces no dialog.
     */
    private void onCameraError(int errorCode) {
        if (errorCode != -3) {
            showErrorDialog(SdkErrorConstans.getErrorCodeMsg(errorCode));
        }
    }

    /**
     * lastErrorMessage is set here and cleared when the dialog is dismissed, so an earlier message
     * can show again once a different one has appeared or the dialog was closed.
     */
    private void showErrorDialog(String msg) {
        // The same message is not shown twice in a row
        if (!lastErrorMessage.equals(msg)) {
            lastErrorMessage = msg;
            DTTipDialog dialog = new DTTipDialog(this);
            dialog.updataMessage(msg);
            dialog.setOnDismissListener(new TakePhotoDismissListener(this));
            // OK only dismisses the dialog, and that dismissal fires the dismiss listener set just
            // above.
            dialog.setOnCenterButtonOkClicklistener(new ErrorDialogOkListener(this, dialog));
            dialog.show();
        }
    }

    /**
     * Gives the title bar's right item a settings icon; selecting it runs onMenuItemSelected,
     * which opens the same exit confirmation as Back.
     */
    @Override
    protected boolean onCreateRightItem(DTMenuItem item) {
        item.setImageResource(R.drawable.settings_2);
        return false;
    }

    @Override
    protected void onMenuItemSelected(DTMenuItem item) {
        onBackPressed();
    }

    /**
     * Back does not leave the screen directly. It stores a confirm dialog in tipDialog so the exit
     * listeners can dismiss it; confirming calls exitWithResult, and cancelling only closes the
     * dialog.
     */
    @Override
    public void onBackPressed() {
        tipDialog = new DTTipDialog(this);
        tipDialog.setTitle(R.string.tip);
        tipDialog.updataMessage(R.string.exitSpCameraTip);
        tipDialog.setOnPositiveClickListener(new ExitConfirmListener(this));
        tipDialog.setOnNegativeClickListener(new ExitCancelListener(this));
        tipDialog.show();
    }

    private void resetToPhotoMode() {
        setTitle(R.string.shoot_photo);
        SpSdk.getInstance().setCameraLightMode(Protocol.WIFI_APP_CAMERA_LIGHT_MODE_CMD.MODE_PHOTO, null);
        takePhotoButton.setImageResource(R.drawable.shutter_open);
        mediaTypeButton.setImageResource(R.drawable.tovideo);
    }

    /**
     * Restarts the record clock. It resets the text and shows the record-time box, in landscape
     * only if recordTimeVisible is set, then schedules a RecordTimerTask every 1000 ms after a
     * 1000 ms delay. stopTimer must run first: a cancelled Timer or an already scheduled TimerTask
     * cannot be scheduled again, and nulling both makes the checks below build new ones.
     */
    public void startTimer() {
        stopTimer();
        totalTimeText.setText(getResources().getString(R.string.time_defult_hms));
        if (isLandscape()) {
            findViewById(R.id.rl_recordTime).setVisibility(!CameraSessionState.recordTimeVisible ? View.INVISIBLE : View.VISIBLE);
        } else {
            findViewById(R.id.rl_recordTime).setVisibility(View.VISIBLE);
        }
        if (this.timer == null) {
            this.timer = new Timer();
        }
        if (this.timerTask == null) {
            this.timerTask = new RecordTimerTask(this);
        }
        this.timer.schedule(this.timerTask, 1000, 1000);
    }

    /**
     * Cancels and drops both the Timer and its task. When both are already null it does nothing,
     * so onDestroy can call it whether or not a timer ever ran.
     */
    public void stopTimer() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        if (timerTask != null) {
            timerTask.cancel();
            timerTask = null;
        }
    }

    @Click(R.id.iv_toAlbum)
    void onAlbumClick() {

    }

    private void updateRecordState(boolean recording) {
    }

    @Click(R.id.iv_toMediaType)
    void onMediaTypeClick() {
    }

    @Click(R.id.iv_takePhoto)
    void onTakePhotoClick() {
    }

    private void takePhoto() {
        LogUtil.d(this.tag, "拍照开始");
        this.findViewById(R.id.rl_recordTime).setVisibility(View.GONE);
        if (videoPlugin != null) {
            videoPlugin.setStaticTexture();
            videoPlugin.reset();
        }
    }

    @Override
    public void PanoPlayOnLoading() {
        LogUtil.d(this.tag, "PanoPlayOnLoading()...");
        showLoading(true);
    }

    /**
     * The spinner shows only while CameraSessionState.previewMode is set; a show request outside
     * preview mode falls into the hide branch. In both branches the animation and the layout's
     * visibility change together.
     */
    private void showLoading(boolean visiable) {
        if (visiable && CameraSessionState.previewMode) {
            loadingAnimation = (AnimationDrawable) loadingIcon.getDrawable();
            loadingAnimation.start();
            this.loadingLayout.setVisibility(View.VISIBLE);
        } else {
            loadingAnimation = (AnimationDrawable) loadingIcon.getDrawable();
            loadingAnimation.stop();
            this.loadingLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void PanoPlayOnLoaded() {
        LogUtil.d(this.tag, "PanoPlayOnLoaded()...");

        // Keeps the current plugin only if it is a VideoPlugin, so onDestroy can release it; any
        // other plugin leaves the previous value in place.
        Plugin plugin = panoPlayer.getCurPlugin();
        if (plugin instanceof VideoPlugin) {
            videoPlugin = (VideoPlugin) plugin;
        }
        showLoading(false);
    }

    @Override
    public void PanoPlayOnEnter(com.player.e.a.Scene scene) {
    }

    @Override
    public void PanoPlayOnLeave(com.player.e.a.Scene scene) {
    }

    @Override
    public void PanoPlayOnError(PanoPlayer.PanoPlayerErrorCode panoPlayerErrorCode) {
        Log.d("PanoPlay", "PanoPlayOnError" + panoPlayerErrorCode);
    }

    @Override
    public void connectCameraSuccess(ICamera camera, String ssid) {
    }

    @Override
    public void connectCameraFailure() {
        // Notify the user once after several failed attempts, always keep reconnecting
        connectFailureCount++;
        // With maxConnectFailures at 3, the dialog appears on the 4th failure, and
        // disconnectNotified then stops it from showing again.
        if (!disconnectNotified && connectFailureCount > maxConnectFailures) {
            showErrorDialog(getResources().getString(R.string.cameraDisConnect));
            disconnectNotified = true;
        }
        // The reconnecting flag is cleared before each reconnect request.
        this.reconnecting = false;
        SpSdk.getInstance().reConnectCamera();
    }

}
