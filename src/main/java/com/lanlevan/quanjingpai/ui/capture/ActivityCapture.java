/*
 * Drives a live panoramic preview from a connected camera and takes photos and videos on it.
 * initViews binds the views, registers CaptureHandler with CameraDispatcher and syncs the capture
 * mode. onResume then builds the player and starts the preview through playPreview. Every shutter
 * input ends in startOrStopCapture: the capture button, a long press, volume-down, a tap on the
 * panorama and camera notifications. It branches on the mode held by CameraInfo and submits
 * dispatcher requests whose callbacks update the UI. The camera pushes values into CaptureHandler
 * and events into onNotification, and PeriodicCheckTask polls app status on a Timer. Flags such as
 * capturing, longPressing, settingsOpened and albumOpened carry state across these paths.
 */
package com.lanlevan.quanjingpai.ui.capture;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.Interpolator;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.lanlevan.dispatch.camera.BaseCamera;
import com.lanlevan.dispatch.dispatcher.CameraDispatcher;
import com.lanlevan.dispatch.dispatcher.CameraInfo;
import com.lanlevan.dispatch.dispatcher.CameraInfo.CaptureMode;
import com.lanlevan.dispatch.dispatcher.DispatcherError;
import com.lanlevan.dispatch.dispatcher.DispatcherException;
import com.lanlevan.dispatch.dispatcher.MenuConfig;
import com.lanlevan.dispatch.dispatcher.CameraNotificationListener;
import com.lanlevan.dispatch.dispatcher.NotificationType;
import com.lanlevan.dispatch.dispatcher.ExceptionCallback;
import com.lanlevan.dispatch.dispatcher.entity.BatteryInfo;
import com.lanlevan.dispatch.dispatcher.entity.BatteryStateEnum;
import com.lanlevan.dispatch.dispatcher.entity.DispatchResult;
import com.lanlevan.dispatch.dispatcher.entity.MovieCyclicRecEnum;
import com.lanlevan.dispatch.libs.DTLog;
import com.lanlevan.module.dialog.DTTipDialog;
import com.lanlevan.module.libs.LogUtil;
import com.lanlevan.module.net.player.PlaySourceInfo;
import com.lanlevan.module.net.player.PlayerData;
import com.lanlevan.module.widget.CircleImageView;
import com.lanlevan.module.widget.DTMenuItem;
import com.lanlevan.module.widget.ExpandableModeSelector;
import com.lanlevan.playerui.PlayerListenerImpl;
import com.lanlevan.quanjingpai.R;
import com.lanlevan.quanjingpai.application.ActivityCamera;
import com.lanlevan.quanjingpai.ui.widget.BothLineProgress;
import com.lanlevan.quanjingpai.ui.widget.ViewTimerWithPoint;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.process.BitmapProcessor;
import com.player.panoplayer.PanoPlayer;
import com.player.panoplayer.ViewMode;
import com.player.panoplayer.plugin.VideoPlugin;
import com.player.renderer.PanoPlayerSurfaceView;

import io.reactivex.annotations.NonNull;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 全景拍摄 Activity
 */

@Route(path = "/camera/capture")
public class ActivityCapture extends ActivityCamera implements OnClickListener, OnLongClickListener, CameraNotificationListener, PlayerListenerImpl.PlayerViewCallback {

    /**
     * Log tag for the DTLog and LogUtil calls in this class; the two timer helpers log under their
     * own fixed tag instead.
     */
    private final String tag = ActivityCapture.class.getSimpleName();

    /**
     * Request codes for the album and settings screens. onActivityResult acts only on these two,
     * and either screen can return RESULT_POWER_OFF, which closes this page.
     */
    public static final int REQUEST_CODE_SETTINGS = 1001;
    public static final int REQUEST_CODE_ALBUM = 1000;
    public static final int RESULT_POWER_OFF = -1000;

    /**
     * Keys registered with the mode selector in initViews. The selector's click listener maps each
     * key back to a ViewMode, so a new key needs a matching case there or its click does nothing.
     */
    private final static String MODE_VR = "vr";
    private final static String MODE_PLANET = "planet";
    private final static String MODE_NORMAL = "normal";
    private final static String MODE_SPHERE = "sphere";
    /**
     * Duration in ms passed to the long-press progress bar. When the bar runs out, its finish
     * listener stops the recording, so a long-press clip ends after about 15000 ms at most.
     */
    private final int maxLongRecordTime = 15 * 1000;
    /**
     * Shortest recording in ms that may be stopped and kept. A tap-started clip under this is
     * refused with a toast and keeps recording. A long press released under it is cancelled on the
     * camera instead of saved.
     */
    private final int shortRecordLimit = 3 * 1000;// 3秒
    /**
     * Delay in ms after which showShootMovieTip hides the record-mode hint again.
     */
    private final int hideTipDelay = 2000;

    /**
     * Starts true so that the first restartTimerTask creates and schedules a Timer. It is read and
     * written only inside the synchronized (this) blocks of cancelTimerTask and restartTimerTask.
     */
    private boolean timerCancelled = true;
    private int sequence = 0;
    /**
     * Counts consecutive status queries that found the camera recording. PeriodicCheckTask pauses
     * polling when the count reaches 2. The delayed refresh sets it back to 0, and so does
     * onPause.
     */
    private int idleCheckCount = 0;

    private boolean pendingFlag = false;

    // UI
    private PanoPlayerSurfaceView playerSurfaceView;
    private ViewTimerWithPoint timerView;
    private RelativeLayout bottomLayout;
    private ImageView captureButton;
    private CircleImageView albumButton;
    private ImageView changeModeButton;
    private ExpandableModeSelector modeSelector;
    private TextView splitTimeText;
    private ScaleAnimation captureAnimation;

    private AnimationDrawable loadingAnimation;
    private ImageView loadingIcon;

    //长按录像的进度条
    private ImageView recordSmallButton;
    private RelativeLayout lineProgressBackground;
    private BothLineProgress bothLineProgress;
    /**
     * True from a long press in RECORD mode until the recording ends. It picks the progress-bar
     * path over the on-screen timer when a clip starts and stops. It also lets the touch listener
     * cancel a release that comes too early.
     */
    private boolean longPressing;

    // 相机状态
    private ImageView spareImageView;
    private ImageView sdCardIcon;
    private TextView sdCardInfoText;
    private ImageView batteryInfoIcon;
    private RelativeLayout shootMovieLayout;
    private TextView shootMovieTip;
    /**
     * Set when the free-space message reports -1. Capture, album and quick settings are refused
     * while it is true, and no code in this class sets it back to false.
     */
    private boolean sdCardRemoved;

    /**
     * Limits the low-power dialog to one showing per low-battery spell. The battery message clears
     * it while charging or at a level of 50 and above.
     */
    private boolean lowPowerDialogShown;
    /**
     * Bound to the main looper. Dispatcher callbacks, handler messages and notifications post
     * their view changes here.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper());
    private Runnable hideTipRunnable = null;

    // 相机模式切换
    private HorizontalModeSelector horizontalModeSelector;
    /**
     * Local copy of the camera mode, set in initViews and by handler message 1. The mode button,
     * long press, panorama tap and some notifications branch on it. startOrStopCapture reads
     * CameraInfo directly, so the two can differ until the next mode message arrives.
     */
    private CaptureMode captureMode;
    /**
     * Mode seen at the previous mode message. It is compared with the new mode to detect a
     * recording that started or ended while screenLocked was set.
     */
    private CaptureMode lastCaptureMode;  //记录上一次收到的模式

    // 播放器
    private PlayerListenerImpl playerListener;
    private ViewMode viewMode;
    /**
     * Set by the broadcast receiver on screen-off, home key or recent apps. The next mode message
     * reads it and then clears it.
     */
    private boolean screenLocked = false;  //判断是否锁屏
    /**
     * Starts at RELEASE so the first onResume builds a player. onResume reuses the existing player
     * for any state except RELEASE and ERROR.
     */
    private PlayState playState = PlayState.RELEASE;

    // broadcast
    private MyBroadcastReceiver screenReceiver;

    // 标记是否在设置页面
    private boolean settingsOpened = false;
    // 标记是否在图片视频列表界面
    private boolean albumOpened = false;
    // 标记是否正在拍摄中（拍照、录像）
    private boolean capturing = false;

    /**
     * Set by the back arrow, which has already closed the session, so onDestroy does not close it
     * a second time.
     */
    private boolean finishedByBack = false; // 是否主动返回

    /**
     * Handler() with no looper binds to the looper of the thread that creates it. As a field
     * initializer, that is the thread constructing the activity.
     */
    private CaptureHandler captureHandler = new CaptureHandler();
    /**
     * True while a settings change has stopped the viewfinder. A dismissed quick-settings dialog
     * syncs the capture mode and restarts the preview only when this is set.
     */
    private boolean viewfinderStopped = false;


    // 屏幕状态
    private String reasonKey = "reason";
    /**
     * Compared with the "reason" extra of ACTION_CLOSE_SYSTEM_DIALOGS: reasonKey names the extra,
     * homeKey marks the home key and recentAppsKey the recent-apps list.
     */
    private String homeKey = "homekey";
    private String recentAppsKey = "recentapps";
    /**
     * Set by the SD-format broadcast. Every later onResume then submits an extra status refresh,
     * since nothing here clears the flag.
     */
    private boolean sdFormatted = false;

    /**
     * Owned by cancelTimerTask and restartTimerTask. A cancelled java.util.Timer cannot schedule
     * again, so each restart builds a new one.
     */
    private Timer scheduleTimer;
    private TimerTask timerTask;

    /**
     * Views are bound before any listener uses them. The button icons follow the mode read from
     * CameraInfo. In RECORDING the shrink animation starts and the album and mode buttons are
     * hidden, because a clip is already running. captureHandler is added to the dispatcher before
     * the first syncCaptureMode is submitted.
     */
    @Override
    public void initViews() {
        setImmerseStatusBarBackgroundColor(Color.parseColor("#222222"));
        toggleBottomLineVisible(false);

        getBackMemuItem().setImageResource(R.mipmap.public_back_white);

        modeSelector = (ExpandableModeSelector) findViewById(R.id.mode_selector);
        splitTimeText = (TextView) findViewById(R.id.split_time);
        loadingIcon = (ImageView) findViewById(R.id.iv_loading);
        //全屏，隐藏状态栏
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        findViewById(R.id.tv_dtmodule_base_statusbar).setVisibility(View.GONE);

        // The spinner stays visible until the player reports onLoaded or onError.
        setLoadingVisible(true);
        bottomLayout = (RelativeLayout) findViewById(R.id.bottom_layout);
        timerView = (ViewTimerWithPoint) findViewById(R.id.tv_timer);
        playerSurfaceView = (PanoPlayerSurfaceView) findViewById(R.id.player_surface_view);

        //录像进度条
        lineProgressBackground = (RelativeLayout) findViewById(R.id.line_process_background);
        bothLineProgress = (BothLineProgress) findViewById(R.id.both_progress);

        captureButton = (ImageView) findViewById(R.id.btn_capture);
        recordSmallButton = (ImageView) findViewById(R.id.btn_record_small);
        shootMovieTip = (TextView) findViewById(R.id.shoot_movie_tip);
        shootMovieLayout = (RelativeLayout) findViewById(R.id.rl_shoot_movie);
        captureButton.setOnClickListener(this);
        captureButton.setOnLongClickListener(this);
        // Acts only on ACTION_UP in RECORDING while a long press is active. A progress run time of
        // 3000 or more stops and saves through startOrStopCapture. A release at, say, 2000 cancels
        // the recording on the camera and resets the button and bar. Returning false leaves the
        // event to the click and long-click listeners.
        captureButton.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                DTLog.logInfo(tag, "Touch Up mode :" + captureMode);
                if (captureMode == CaptureMode.RECORDING) {
                    if (event.getAction() == MotionEvent.ACTION_UP) {
                        if (longPressing) {
                            DTLog.logInfo(tag, "Touch UP :" + bothLineProgress.getRunTime());
                            bothLineProgress.stopProgress();
                            if (bothLineProgress.getRunTime() >= shortRecordLimit) {
                                // longPressing is still true here, so startOrStopCapture skips its
                                // short-clip check and hides the bar right after submitting the
                                // stop.
                                startOrStopCapture();
                            } else {
                                longPressing = false;
                                animateRecordButton(true);
                                // cancelRecord drops the clip; the shrink animation is undone and
                                // the bar hidden without a saved toast.
                                CameraDispatcher.getInstance().cancelRecord().submit();
                                bothLineProgress.setVisibility(View.GONE);
                                lineProgressBackground.setVisibility(View.GONE);
                            }
                        }
                    }
                }
                return false;
            }
        });

        albumButton = (CircleImageView) findViewById(R.id.btn_to_camera_album);
        albumButton.setOnClickListener(this);
        changeModeButton = (ImageView) findViewById(R.id.btn_change_mode);
        changeModeButton.setOnClickListener(this);

        CameraDispatcher.getInstance().addListener(captureHandler);
        // The starting mode comes from the CameraInfo singleton; handler message 1 keeps
        // captureMode current afterwards.
        captureMode = CameraInfo.getInstance().getCaptureMode();
        DTLog.logInfo(tag, "Current Mode:" + captureMode);
        if (captureMode == CaptureMode.RECORD) {
            changeModeButton.setImageResource(R.drawable.photo_mode);
            captureButton.setImageResource(R.drawable.drawable_record);
            showShootMovieTip(true);
        } else if (captureMode == CaptureMode.PIC) {
            changeModeButton.setImageResource(R.drawable.video_mode);
            captureButton.setImageResource(R.drawable.drawable_capture);
            showShootMovieTip(false);
        } else if (captureMode == CaptureMode.RECORDING) {
            changeModeButton.setImageResource(R.drawable.photo_mode);
            captureButton.setImageResource(R.drawable.drawable_record);
            animateRecordButton(true);
            changeModeButton.setVisibility(View.GONE);
            albumButton.setVisibility(View.GONE);
            showShootMovieTip(false);
        }
        // Controls stay disabled until the player calls onLoaded or onError, which re-enable them.
        setControlsEnabled(false);
        modeSelector.addItem(R.drawable.mode_vr, MODE_VR);
        modeSelector.addItem(R.drawable.mode_littleplane, MODE_PLANET);
        modeSelector.addItem(R.drawable.mode_def, MODE_NORMAL);
        modeSelector.addMainItem(R.drawable.mode_sphere, MODE_SPHERE);

        // With attachToRoot true, inflate returns the container itself, so the findViewById calls
        // below search the header just added to it.
        View headerView = getLayoutInflater().inflate(R.layout.layout_preview_header_info, getMidContainer(), true);
        sdCardIcon = (ImageView) headerView.findViewById(R.id.iv_sdcard);
        sdCardInfoText = (TextView) headerView.findViewById(R.id.tv_sd_card_info);
        batteryInfoIcon = (ImageView) headerView.findViewById(R.id.iv_battery_info);

        modeSelector.setOnItemClickListener(new ExpandableModeSelector.OnItemClickListener() {
            @Override
            public void onClick(String modeName) {
                switch (modeName) {
                    case MODE_VR:
                        applyViewMode(ViewMode.VIEWMODE_VR_HORIZONTAL);
                        break;
                    case MODE_PLANET:
                        applyViewMode(ViewMode.VIEWMODE_LITTLEPLANET);
                        break;
                    case MODE_SPHERE:
                        applyViewMode(ViewMode.VIEWMODE_FISHEYE);
                        break;
                    case MODE_NORMAL:
                        applyViewMode(ViewMode.VIEWMODE_DEF);
                        break;
                }
            }
        });
        // This first sync only logs success or shows the error message; the preview starts from
        // onResume.
        CameraDispatcher.getInstance().syncCaptureMode().setErrorCallback(new ExceptionCallback() {
            @Override
            public void onException(DispatcherException e) {
                if (e != null) {
                    toast(e.getMessage());
                }
            }
        }).setNextCallback(new Consumer<DispatchResult>() {
            @Override
            public void accept(@NonNull DispatchResult dispatchResult) throws Exception {
                DTLog.logInfo(tag, "previewWillAppear success.");
            }
        }).submit();

        // Applied once here and again on every configuration change: the bottom bar is hidden in
        // landscape and shown in portrait.
        updateBottomLayout();

        // The receiver stays registered until onDestroy unregisters it.
        registerScreenReceiver();
    }

    /**
     * The mode is stored first so onLoaded can reapply it after a player rebuild. VR turns the
     * gyro on and the other three turn it off. Fisheye and normal also set field-of-view bounds,
     * 50 to 130 and 53 to 96, before their animated switch. VR and little planet use the
     * listener's plain applyViewMode.
     */
    private void applyViewMode(ViewMode viewMode) {
        this.viewMode = viewMode;
        // This requires playerListener, which is created in onResume or syncModeConsumer.
        switch (viewMode) {
            case VIEWMODE_VR_HORIZONTAL:
                playerListener.setGyroEnabled(true);
                playerListener.applyViewMode(ViewMode.VIEWMODE_VR_HORIZONTAL);
                break;
            case VIEWMODE_LITTLEPLANET:
                playerListener.setGyroEnabled(false);
                playerListener.applyViewMode(ViewMode.VIEWMODE_LITTLEPLANET);
                break;
            case VIEWMODE_FISHEYE:
                playerListener.setGyroEnabled(false);
                playerListener.getPlayer().setFovMax(130);
                playerListener.getPlayer().setFovMin(50);
                playerListener.getPlayer().setAnimationViewMode(ViewMode.VIEWMODE_FISHEYE, 60, 0, -90, -1.2f, 0.34f);
                break;
            case VIEWMODE_DEF:
                playerListener.setGyroEnabled(false);
                playerListener.getPlayer().setFovMax(96);
                playerListener.getPlayer().setFovMin(53);
                playerListener.getPlayer().setAnimationViewMode(ViewMode.VIEWMODE_DEF, 96, 0, -90, 0, 0.1f);
                break;
        }
    }

    /**
     * Hides the navigation bar in sticky immersive mode. The listener re-applies the same flags
     * whenever the reported visibility lacks the fullscreen bit.
     */
    private void enableImmersiveMode() {
        // Android 4.4+

        final View decorView = getWindow().getDecorView();
        decorView.setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
        );
        decorView.setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
            @Override
            public void onSystemUiVisibilityChange(int visibility) {
                if ((visibility & View.SYSTEM_UI_FLAG_FULLSCREEN) == 0) {
                    // 重设ui
                    decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                            | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                    );
                }
            }
        });
    }

    /**
     * Toggles the capture, album and mode buttons and the settings menu item together, so the page
     * is either fully usable or fully locked.
     */
    private void setControlsEnabled(boolean enabled) {
        captureButton.setEnabled(enabled);
        albumButton.setEnabled(enabled);
        changeModeButton.setEnabled(enabled);
        getRightMemuItem().setEnabled(enabled);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        updateBottomLayout();
    }

    /**
     * isLandscape decides the bar: GONE in landscape, VISIBLE otherwise.
     */
    private void updateBottomLayout() {
        if (isLandscape()) {
            bottomLayout.setVisibility(View.GONE);
        } else {
            bottomLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Shows a cancelable progress and asks the camera to switch. On success it shows the record
     * hint only for RECORD. The button icons are not touched here; in this class they change only
     * in initViews and on handler message 1. The completion callback hides the progress.
     */
    public void switchCaptureMode(final CaptureMode mode) {
        showCancelableProgress();
        CameraDispatcher.getInstance().switchMode(mode).setErrorCallback(new ExceptionCallback() {
            @Override
            public void onException(DispatcherException e) {
                toast("模式切换失败");
            }
        }).setNextCallback(new Consumer<DispatchResult>() {
            @Override
            public void accept(@NonNull DispatchResult dispatchResult) throws Exception {
                if (mode == CaptureMode.RECORD) {
                    showShootMovieTip(true);
                } else {
                    showShootMovieTip(false);
                }
            }
        }).setCompleteCallback(new Action() {
            @Override
            public void run() throws Exception {
                hideProgress();
            }
        }).submit();

    }

    @Override
    public View getViewContent(LayoutInflater inflater, ViewGroup container, boolean attachToRoot) {
        return inflater.inflate(R.layout.activity_capture, container, attachToRoot);
    }

    public void onMediaSaved() {
    }


    // 让当前视频插件重新播放
    public void replayLastVideo() {
        // The renderer's current plugin is cast to VideoPlugin and replayed; a null plugin is
        // skipped. This runs after a recording ends and after each thumbnail load, so the preview
        // plays again.
        VideoPlugin plugin = (VideoPlugin) playerSurfaceView.getRender().getCurPlugin();
        if (plugin != null) {
            plugin.replayer();
        }
    }

    /**
     * true shrinks the capture button to half size about its centre over 700 ms, holds that size
     * and then swaps in the small record button. false replays the stored animation through
     * ReverseInterpolator, so it grows from 0.5 back to 1.0 and swaps the buttons back as it
     * starts. With no stored animation, false does nothing.
     */
    private void animateRecordButton(boolean clickForRecord) {
        if (clickForRecord) {  //开启拍摄的动画
            DTLog.logInfo(tag, "clickForRecord true");
            // Scales both axes from 1.0 to 0.5, with the pivot at half the view's own width and
            // height, which is its centre.
            captureAnimation = new ScaleAnimation(1.0f, 0.5f, 1.0f, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            captureAnimation.setDuration(700);
            // setFillAfter keeps the half-size end state after the animation finishes instead of
            // snapping back.
            captureAnimation.setFillAfter(true);

            captureAnimation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    captureButton.setVisibility(View.GONE);
                    recordSmallButton.setVisibility(View.VISIBLE);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
            captureButton.startAnimation(captureAnimation);
        } else {     //反向执行拍摄的动画
            DTLog.logInfo(tag, "clickForRecord false");
            if (captureAnimation != null) {
                captureAnimation.setInterpolator(new ReverseInterpolator());
                captureAnimation.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                        captureButton.setVisibility(View.VISIBLE);
                        recordSmallButton.setVisibility(View.GONE);
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {

                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });
                captureButton.startAnimation(captureAnimation);
            }

        }
    }

    /**
     * true grows the capture button to 1.1 times its size in 700 ms and holds it. false plays the
     * same object backward with ReverseInterpolator. The false case reads captureAnimation, so it
     * needs an earlier call that set it.
     */
    private void animateLongPress(boolean longPress) {
        if (longPress) {  //开启拍摄的动画
            DTLog.logInfo(tag, "longClickForRecord true");
            captureAnimation = new ScaleAnimation(1.0f, 1.1f, 1.0f, 1.1f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            captureAnimation.setDuration(700);
            captureAnimation.setFillAfter(true);
            captureButton.startAnimation(captureAnimation);
        } else {     //反向执行拍摄的动画
            DTLog.logInfo(tag, "longClickForRecord false");
            captureAnimation.setInterpolator(new ReverseInterpolator());
            captureButton.startAnimation(captureAnimation);
        }

    }

    /**
     * Timer.cancel drops the periodic task and ends the Timer's thread. The flag makes a second
     * call a no-op and lets the next restartTimerTask schedule again. The activity is the lock,
     * shared with restartTimerTask.
     */
    private void cancelTimerTask() {
        synchronized (this) {
            if (!timerCancelled) {
                DTLog.logInfo("AmbaSdk", "cancelTimerTask");
                scheduleTimer.cancel();
                timerCancelled = true;
            }
        }
    }

    /**
     * Does nothing while a Timer is live, so the many callbacks may call it in any order.
     * Otherwise the first check runs after 5000 ms and then every 5000 ms on the new Timer's
     * thread.
     */
    private void restartTimerTask() {
        synchronized (this) {
            if (timerCancelled) {
                DTLog.logInfo("AmbaSdk", "restartTimerTask");
                scheduleTimer = new Timer();
                scheduleTimer.schedule(new PeriodicCheckTask(), 5000, 5000);
                timerCancelled = false;
            }
        }
    }

    /**
     * Single entry for every shutter input. It acts on the mode in CameraInfo: PIC takes a photo,
     * RECORD starts a clip and RECORDING stops it. A removed card short-circuits everything.
     * Polling is cancelled before each request and restarted from the callbacks, so status queries
     * do not overlap a capture request.
     */
    private void startOrStopCapture() {
        // Checked first so no request reaches the camera. capturing and longPressing are reset and
        // the buttons re-enabled, so the next press starts fresh.
        if (sdCardRemoved) {
            toast(R.string.infoSDCardRemove);
            capturing = false;
            longPressing = false;
            changeModeButton.setEnabled(true);
            albumButton.setEnabled(true);
            captureButton.setEnabled(true);
        } else if (CameraInfo.getInstance().getCaptureMode() == CaptureMode.PIC) {
            // The uncancelable progress and the buttons disabled by onClick hold until the
            // thumbnail load or the error callback ends the shot.
            showUncancelableProgress();

            // The periodic app-status query is paused during the shot and restarted in the
            // complete callback.
            cancelTimerTask();

            CameraDispatcher.getInstance().takePhoto().setNextCallback(new Consumer<DispatchResult>() {
                @Override
                public void accept(@NonNull DispatchResult dispatchResult) throws Exception {
                    // Progress and buttons are left as they are here. The thumbnail load started
                    // by handler message 7 hides the progress and re-enables the buttons.
                    toast(R.string.infoTakePhotoSuccess);
                    onMediaSaved();
                    CameraDispatcher.getInstance().refreshStatus().submit();
                }
            }).setErrorCallback(new ExceptionCallback() {
                @Override
                public void onException(DispatcherException e) {
                    // Each known error code maps to its own toast, and any other code gets the
                    // general photo-failed toast. After the toast, the shot is ended: progress
                    // hidden, buttons on, capturing cleared, polling resumed.
                    if (e != null) {
                        DTLog.logInfo(tag, "takephoto failure cause by " + e.getEntity().errorCode.name());
                        if (e.getEntity().errorCode == DispatcherError.ErrorEnum.NO_MORE_SPACE) {
                            toast(R.string.infoSDCardFull);
                        } else if (e.getEntity().errorCode == DispatcherError.ErrorEnum.INVALID_OPERATION) {
                            toast(R.string.infoOperationFailed);
                        } else if (e.getEntity().errorCode == DispatcherError.ErrorEnum.SYSTEM_BUSY) {
                            toast(R.string.infoCameraBusy);
                        } else if (e.getEntity().errorCode == DispatcherError.ErrorEnum.SDCARD_SLOW_ERROR) {
                            toast(R.string.infoSDCardLowSpeed);
                        } else if (e.getEntity().errorCode == DispatcherError.ErrorEnum.CARD_REMOVED_ERROR) {
                            toast(R.string.infoSDCardRemove);
                        } else if (e.getEntity().errorCode == DispatcherError.ErrorEnum.CARD_PROTECTED) {
                            toast(R.string.infoSDCardProtected);
                        } else if (e.getEntity().errorCode == DispatcherError.ErrorEnum.SDCARD_ERROR) {
                            toast(R.string.infoSDCardError);
                        } else {
                            toast(R.string.infoTakePhotoFailed);
                        }
                    }
                    hideProgress();
                    changeModeButton.setEnabled(true);
                    albumButton.setEnabled(true);
                    captureButton.setEnabled(true);
                    capturing = false;
                    restartTimerTask();
                }
            }).setCompleteCallback(new Action() {
                @Override
                public void run() throws Exception {
                }
            }).submit();
        } else if (CameraInfo.getInstance().getCaptureMode() == CaptureMode.RECORD) {
            // Starts a clip with progress shown and polling stopped. The error path treats
            // READ_TIMEOUT and IS_RECORDING as a recording in progress, since both leave the
            // camera recording.
            showUncancelableProgress();
            DTLog.logInfo(tag, "startRecordOrTakePhoto RECORD");
            cancelTimerTask();
            CameraDispatcher.getInstance().setRecording(true)
                    .setNextCallback(new Consumer<DispatchResult>() {
                        @Override
                        public void accept(@NonNull DispatchResult dispatchResult) throws Exception {
                            // On success the UI enters recording. A long press shows the bar,
                            // running for up to 15000 ms, and its end stops the clip. A tap
                            // shrinks the button and starts the on-screen timer. The album and
                            // mode buttons stay hidden until recording stops.
                            capturing = true;
                            if (longPressing) {
                                animateLongPress(true);
                                lineProgressBackground.setVisibility(View.VISIBLE);
                                bothLineProgress.setVisibility(View.VISIBLE);
                                bothLineProgress.startRunProgress(maxLongRecordTime, 10, 1);
                                bothLineProgress.setOnBothLineProgressFinishListener(new BothLineProgress.OnBothLineProgressFinishListener() {
                                    @Override
                                    public void onFinished() {
                                        DTLog.logInfo(tag, "LongClick up");
                                        // Runs when the bar fills its full 15000 ms. longPressing
                                        // is still true, so CameraInfo's RECORDING mode sends this
                                        // call down the stop branch without the short-clip check.
                                        startOrStopCapture();
                                    }
                                });
                            } else {
                                animateRecordButton(true);
                                startRecordTimer();
                            }
                            albumButton.setVisibility(View.GONE);
                            changeModeButton.setVisibility(View.GONE);
                            restartTimerTask();
                        }
                    }).setErrorCallback(new ExceptionCallback() {
                @Override
                public void onException(DispatcherException e) {
                    // capturing is cleared first; only the READ_TIMEOUT and IS_RECORDING cases set
                    // it again.
                    capturing = false;
                    if (e != null) {
                        DTLog.logInfo(tag, "start record failure cause by " + e.getEntity().errorCode.name());
                        if (e.getEntity().errorCode == DispatcherError.ErrorEnum.NO_MORE_SPACE) {
                            toast(R.string.infoSDCardFull);
                        } else if (e.getEntity().errorCode == DispatcherError.ErrorEnum.INVALID_OPERATION) {
                            toast(R.string.infoOperationFailed);
                        } else if (e.getEntity().errorCode == DispatcherError.ErrorEnum.SYSTEM_BUSY) {
                            toast(R.string.infoCameraBusy);
                        } else if (e.getEntity().errorCode == DispatcherError.ErrorEnum.SDCARD_SLOW_ERROR) {
                            toast(R.string.infoSDCardLowSpeed);
                        } else if (e.getEntity().errorCode == DispatcherError.ErrorEnum.CARD_REMOVED_ERROR) {
                            toast(R.string.infoSDCardRemove);
                        } else if (e.getEntity().errorCode == DispatcherError.ErrorEnum.CARD_PROTECTED) {
                            toast(R.string.infoSDCardProtected);
                        } else if (e.getEntity().errorCode == DispatcherError.ErrorEnum.SDCARD_ERROR) {
                            toast(R.string.infoSDCardError);
                        } else if (e.getEntity().errorCode == DispatcherError.ErrorEnum.READ_TIMEOUT) {
                            // The reply timed out, so this case assumes the clip started: it
                            // builds the same recording UI as success. It sets CameraInfo to
                            // RECORDING so the next shutter press goes down the stop branch.
                            DTLog.logInfo(tag, "start record READ_TIMEOUT");
                            capturing = true;
                            if (longPressing) {
                                animateLongPress(true);
                                lineProgressBackground.setVisibility(View.VISIBLE);
                                bothLineProgress.setVisibility(View.VISIBLE);
                                bothLineProgress.startRunProgress(maxLongRecordTime, 10, 1);
                                bothLineProgress.setOnBothLineProgressFinishListener(new BothLineProgress.OnBothLineProgressFinishListener() {
                                    @Override
                                    public void onFinished() {
                                        DTLog.logInfo(tag, "LongClick up");
                                        startOrStopCapture();
                                    }
                                });
                            } else {
                                animateRecordButton(true);
                                startRecordTimer();
                            }
                            albumButton.setVisibility(View.GONE);
                            changeModeButton.setVisibility(View.GONE);
                            //有录像进行中，改变状态
                            CameraInfo.getInstance().setCaptureMode(CaptureMode.RECORDING);
                        } else if (e.getEntity().errorCode == DispatcherError.ErrorEnum.IS_RECORDING) {
                            // The camera reports it is already recording, so this case takes the
                            // same path as READ_TIMEOUT: recording UI and CameraInfo set to
                            // RECORDING.
                            DTLog.logInfo(tag, "IS_RECORDING");
                            capturing = true;
                            if (longPressing) {
                                animateLongPress(true);
                                lineProgressBackground.setVisibility(View.VISIBLE);
                                bothLineProgress.setVisibility(View.VISIBLE);
                                bothLineProgress.startRunProgress(maxLongRecordTime, 10, 1);
                                bothLineProgress.setOnBothLineProgressFinishListener(new BothLineProgress.OnBothLineProgressFinishListener() {
                                    @Override
                                    public void onFinished() {
                                        DTLog.logInfo(tag, "LongClick up");
                                        startOrStopCapture();
                                    }
                                });
                            } else {
                                animateRecordButton(true);
                                startRecordTimer();
                            }
                            albumButton.setVisibility(View.GONE);
                            changeModeButton.setVisibility(View.GONE);
                            //有录像进行中，改变状态
                            CameraInfo.getInstance().setCaptureMode(CaptureMode.RECORDING);
                        } else {
                            toast(R.string.infoVideoFailed);
                        }
                    }

                    // For READ_TIMEOUT the restart here is skipped; every other code resumes
                    // polling.
                    if (e.getEntity().errorCode != DispatcherError.ErrorEnum.READ_TIMEOUT) {
                        restartTimerTask();
                    }
                }
            }).setCompleteCallback(new Action() {
                @Override
                public void run() throws Exception {
                    // The completion hides the progress, re-enables the three buttons and restarts
                    // polling; restartTimerTask does nothing if polling already runs.
                    hideProgress();
                    changeModeButton.setEnabled(true);
                    albumButton.setEnabled(true);
                    captureButton.setEnabled(true);
                    restartTimerTask();
                }
            }).submit();
        } else if (CameraInfo.getInstance().getCaptureMode() == CaptureMode.RECORDING) {
            DTLog.logInfo(tag, "viewTimer getCurrentTime :" + timerView.getCurrentTime());
            // A tap-started clip under 3000 ms on the on-screen timer is refused. For example, a
            // stop at 2400 ms only shows a toast and re-enables the buttons, and recording goes
            // on. A long press skips this check, because the touch listener has already timed its
            // release.
            if (timerView.getCurrentTime() < shortRecordLimit && !longPressing) {
                toast(R.string.infoRecordingTimeTooShort);
                changeModeButton.setEnabled(true);
                albumButton.setEnabled(true);
                captureButton.setEnabled(true);
            } else {
                DTLog.logInfo(tag, "startRecordOrTakePhoto RECORDING");
                showUncancelableProgress();
                // The on-screen timer is paused while the stop is pending, so a slow reply does
                // not add to the shown time.
                pauseRecordTimer();
                cancelTimerTask();
                CameraDispatcher.getInstance().setRecording(false).setErrorCallback(new ExceptionCallback() {
                    @Override
                    public void onException(DispatcherException e) {
                        // Resumes the paused timer first, so a stop that fails leaves the counter
                        // running.
                        continueRecordTimer();
                        if (e != null) {
                            DTLog.logInfo(tag, "stop record failure cause by " + e.getEntity().errorCode.name());
                            if (e.getEntity().errorCode == DispatcherError.ErrorEnum.NO_MORE_SPACE) {
                                toast(R.string.infoSDCardFull);
                            } else if (e.getEntity().errorCode == DispatcherError.ErrorEnum.INVALID_OPERATION) {
                                toast(R.string.infoOperationFailed);
                            } else if (e.getEntity().errorCode == DispatcherError.ErrorEnum.READ_TIMEOUT) {
                                //录像超时，但是照样成功
                                toast(R.string.infoVideoSuccess);
                                DTLog.logInfo(tag, "stop record READ_TIMEOUT");
                                albumButton.setVisibility(View.VISIBLE);
                                changeModeButton.setVisibility(View.VISIBLE);
                                capturing = false;
                                onMediaSaved();
                                replayLastVideo();
                                if (!longPressing) {
                                    animateRecordButton(false);
                                    stopRecordTimer();
                                }
                                //录像已结束，改变状态
                                CameraInfo.getInstance().setCaptureMode(CaptureMode.RECORD);
                            } else if (e.getEntity().errorCode == DispatcherError.ErrorEnum.IS_NOT_RECORDING) {
                                toast(R.string.infoVideoSuccess);
                                DTLog.logInfo(tag, "stop record IS_NOT_RECORDING");
                                albumButton.setVisibility(View.VISIBLE);
                                changeModeButton.setVisibility(View.VISIBLE);
                                capturing = false;
                                onMediaSaved();
                                replayLastVideo();
                                if (!longPressing) {
                                    animateRecordButton(false);
                                    stopRecordTimer();
                                }
                                //录像已结束，改变状态
                                CameraInfo.getInstance().setCaptureMode(CaptureMode.RECORD);
                            } else {
                                toast(R.string.infoVideoFailed);
                            }
                        }
                        hideProgress();
                        changeModeButton.setEnabled(true);
                        albumButton.setEnabled(true);
                        captureButton.setEnabled(true);
                        // capturing follows whatever mode is left after the cases above. A code
                        // that does not change CameraInfo keeps RECORDING, so capturing stays
                        // true; the two saved-clip cases set RECORD, so it becomes false.
                        capturing = CameraInfo.getInstance().getCaptureMode() == CaptureMode.RECORDING;

                        // As on start, READ_TIMEOUT skips the polling restart here.
                        if (e.getEntity().errorCode != DispatcherError.ErrorEnum.READ_TIMEOUT) {
                            restartTimerTask();
                        }
                    }
                }).setNextCallback(new Consumer<DispatchResult>() {
                    @Override
                    public void accept(@NonNull DispatchResult dispatchResult) throws Exception {
                        // On success the saved toast shows and the album and mode buttons return.
                        // The progress and button enabling are left to the thumbnail load, as with
                        // photos. A status refresh follows.
                        toast(R.string.infoVideoSuccess);
                        albumButton.setVisibility(View.VISIBLE);
                        changeModeButton.setVisibility(View.VISIBLE);
                        capturing = false;
                        onMediaSaved();
                        if (!longPressing) {
                            animateRecordButton(false);
                            stopRecordTimer();
                        }
                        CameraDispatcher.getInstance().refreshStatus().submit();
                    }
                }).setCompleteCallback(new Action() {
                    @Override
                    public void run() throws Exception {
                    }
                }).submit();
                // This block runs straight after submit, without waiting for the reply. A long
                // press hides the bar and plays the grow animation backward at once, then clears
                // longPressing.
                if (longPressing) {
                    lineProgressBackground.setVisibility(View.GONE);
                    bothLineProgress.setVisibility(View.GONE);
                    animateLongPress(false);
                    longPressing = false;
                }
            }
        }
    }

    @Override
    protected boolean configIsStatusBarLightMode() {
        return false;
    }

    @Override
    protected boolean configIsShowRightMemuItem(DTMenuItem rightMemuItem) {
        // The right menu item always shows the settings icon; returning true keeps it visible.
        rightMemuItem.setImageResource(R.mipmap.camera_setting);
        return true;
    }

    @Override
    protected void onRightMenuItemClicked(DTMenuItem rightMenuItem) {
        // Settings are refused while capturing, with a toast for each mode. Otherwise
        // settingsOpened is set and the stop-viewfinder request is submitted before the router
        // opens settings with REQUEST_CODE_SETTINGS.
        super.onRightMenuItemClicked(rightMenuItem);
        if (capturing) {
            if (CameraInfo.getInstance().getCaptureMode() == CaptureMode.PIC) {
                toast(R.string.infoStopPhotoFirst);
            } else if (CameraInfo.getInstance().getCaptureMode() == CaptureMode.RECORD) {
                toast(R.string.infoStopVideoFirst);
            } else if (CameraInfo.getInstance().getCaptureMode() == CaptureMode.RECORDING) {
                toast(R.string.infoStopVideoFirst);
            }
        } else {
            settingsOpened = true;
            // The viewfinder is stopped as the settings page is opened. settingsOpened
            // makes onPause release the player and onResume sync the capture mode.
            CameraDispatcher.getInstance().stopViewfinder().setErrorCallback(stopViewfinderErrorConsumer).setNextCallback(stopViewfinderConsumer).submit();
            ARouter.getInstance().build("/camera/settings").navigation(this, REQUEST_CODE_SETTINGS);
        }
    }

    /**
     * Both option sets cut non-square images and cache them in memory and on disk. Only the
     * null-path set sets the default album image for empty, loading and failed states. That is how
     * a null path, sent after an SD format, resets the album button. Both outcomes of the load end
     * a pending shot: progress hidden, buttons on, polling restarted, video replayed.
     */
    private void loadThumbnail(String path) {
        DTLog.logInfo(tag, "加载缩略图:" + path);
        DisplayImageOptions config;

        if (path != null) {
            config = new DisplayImageOptions.Builder()
                    .imageScaleType(ImageScaleType.NONE)
                    .cacheInMemory(true)
                    .cacheOnDisk(true)
                    .preProcessor(new BitmapProcessor() {
                        @Override
                        public Bitmap process(Bitmap bitmap) {
                            // A non-square image keeps only its left half. For example, a
                            // 3840x1920 frame becomes 1920x1920, and the source is recycled once
                            // the cropped copy exists. A square image passes through unchanged.
                            if (bitmap.getWidth() != bitmap.getHeight()) {
                                Bitmap bmp;
                                bmp = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth() / 2, bitmap.getHeight());
                                bitmap.recycle();
                                bitmap = bmp;
                            }
                            return bitmap;
                        }
                    })
                    .build();
        } else {
            config = new DisplayImageOptions.Builder()
                    .showImageForEmptyUri(R.mipmap.album_thumb_def)
                    .showImageOnLoading(R.mipmap.album_thumb_def)
                    .showImageOnFail(R.mipmap.album_thumb_def)
                    .imageScaleType(ImageScaleType.NONE)
                    .cacheInMemory(true)
                    .cacheOnDisk(true)
                    .preProcessor(new BitmapProcessor() {
                        @Override
                        public Bitmap process(Bitmap bitmap) {
                            if (bitmap.getWidth() != bitmap.getHeight()) {
                                Bitmap bmp;
                                bmp = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth() / 2, bitmap.getHeight());
                                bitmap.recycle();
                                bitmap = bmp;
                            }
                            return bitmap;
                        }
                    })
                    .build();
        }

        // A null path with the second option set shows the empty-URI image from the options.
        ImageLoader.getInstance().displayImage(path, albumButton, config, new ImageLoadingListener() {
            @Override
            public void onLoadingStarted(String imageUri, View view) {


            }

            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                // A failed load also releases the buttons and polling, so a missing thumbnail does
                // not lock the page. Unlike success, it leaves capturing as it is.
                DTLog.logInfo(tag, "缩略图加载失败");
                hideProgress();
                changeModeButton.setEnabled(true);
                albumButton.setEnabled(true);
                captureButton.setEnabled(true);
                restartTimerTask();
                replayLastVideo();
            }

            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                DTLog.logInfo(tag, "缩略图加载完成");
                DTLog.logInfo(tag, "可允许继续点击");
                hideProgress();
                changeModeButton.setEnabled(true);
                albumButton.setEnabled(true);
                captureButton.setEnabled(true);
                // Only a completed load clears capturing, which ends a photo or a saved clip here.
                capturing = false;
                restartTimerTask();
                replayLastVideo();
            }

            @Override
            public void onLoadingCancelled(String imageUri, View view) {
            }
        });
    }

    @Override
    public void onPanoClicked() {
        // Tapping the panorama takes a photo only in photo mode with the touch shutter on.
        if (CameraInfo.getInstance().isTouchShutterEnabled() && captureMode == CaptureMode.PIC) {
            DTLog.logInfo(tag, "OnPlaySurfaceViewClicked");
            startOrStopCapture();
        }

    }

    @Override
    public void onItemsLoaded(List<PlayerListenerImpl.PlaylistItem> items) {

    }

    @Override
    public void onItemChanged(int index, PlayerListenerImpl.PlaylistItem item, int totalCount) {

    }

    @Override
    public void onLoading() {
        // Marks LOADING so a pause during loading resumes this player instead of rebuilding it.
        // The calibration from CameraInfo is set on the panorama image before it renders.
        playState = PlayState.LOADING;
        LogUtil.i(tag, "OnPlayLoading");
        setLoadingVisible(true);
        DTLog.logInfo(tag, "calibration :" + CameraInfo.getInstance().getCalibration());
        playerSurfaceView.getRender().getCurrentPanoramaData().image.setCalibration(CameraInfo.getInstance().getCalibration());
    }

    /**
     * Enables the controls and hides the spinner. With no stored viewMode, it adopts the
     * renderer's mode. A stored mode that differs from the renderer's is reapplied, so a player
     * rebuilt after settings or album keeps the user's choice. Then VR uses the gyro without touch
     * gestures, and the other three use gestures without the gyro.
     */
    @Override
    public void onLoaded() {
        setControlsEnabled(true);
        LogUtil.i(tag, "OnPlayLoaded");
        setLoadingVisible(false);
        ViewMode pluginViewMode = playerSurfaceView.getRender().getViewMode();
        if (viewMode == null) {
            viewMode = pluginViewMode;
        } else {
            if (viewMode != pluginViewMode) {
                applyViewMode(viewMode);
            }
        }

        if (viewMode != null) {
            if (ViewMode.VIEWMODE_FISHEYE.equals(viewMode)) {
                playerSurfaceView.getRender().setGyroEnable(false);
                playerSurfaceView.getRender().setGestureEnable(true);
            } else if (ViewMode.VIEWMODE_DEF.equals(viewMode)) {
                playerSurfaceView.getRender().setGyroEnable(false);
                playerSurfaceView.getRender().setGestureEnable(true);
            } else if (ViewMode.VIEWMODE_LITTLEPLANET.equals(viewMode)) {
                playerSurfaceView.getRender().setGyroEnable(false);
                playerSurfaceView.getRender().setGestureEnable(true);
            } else if (ViewMode.VIEWMODE_VR_HORIZONTAL.equals(viewMode)) {
                playerSurfaceView.getRender().setGyroEnable(true);
                playerSurfaceView.getRender().setGestureEnable(false);
            }
        }

        playState = PlayState.LOADED;
    }

    @Override
    public void onError(PlayerListenerImpl.PlayError error) {
        // A playback error also enables the controls, so shooting still works without a preview.
        // ERROR makes the next plain onResume build a new player.
        setLoadingVisible(false);
        setControlsEnabled(true);
        playState = PlayState.ERROR;
        DTLog.logInfo(tag, "OnPlayError :" + error);
    }

    @Override
    public void onQualityChanged(int connectionQuality) {
    }

    @Override
    public void onVideoProgress(int currentTime, int videoLength, int videoProgressPercent) {

    }

    @Override
    public void onStatusChanged(PlayerListenerImpl.VideoPlayStatus videoPlayStatus) {

    }

    @Override
    public void onViewModeChanged(ViewMode mode) {

    }

    @Override
    public void onGyroChanged(boolean enable) {
        // Touch gestures are set to the opposite of the gyro, so only one of them moves the view.
        this.playerListener.setGestureEnabled(!enable);
    }

    /**
     * Receives camera values from the dispatcher after addListener. msg.what selects the value and
     * msg.obj carries it. Codes 1 (mode), 2 (free space), 7 (thumbnail), 11 (recorded time), 29
     * (loop length) and 45 (battery) change the page. The other listed codes are only logged, and
     * unlisted codes fall through the switch.
     */
    private class CaptureHandler extends Handler {
        public CaptureHandler() {
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:

                    // msg.obj must be a CaptureMode; any other type throws ClassCastException
                    // here.
                    captureMode = (CaptureMode) msg.obj;
                    DTLog.logInfo(tag, "current mode2 :" + msg.obj);
                    // RECORDING leaves the icons as they are, because RECORD and RECORDING show
                    // the same icons.
                    if (captureMode == CaptureMode.RECORD) {
                        changeModeButton.setImageResource(R.drawable.photo_mode);
                        captureButton.setImageResource(R.drawable.drawable_record);
                    } else if (captureMode == CaptureMode.PIC) {
                        changeModeButton.setImageResource(R.drawable.video_mode);
                        captureButton.setImageResource(R.drawable.drawable_capture);
                    }
                    // Compared only while screenLocked is set. If the page was locked during
                    // RECORDING and a RECORD or PIC mode arrives, the recording UI is undone
                    // through mainHandler and capturing cleared. If RECORDING arrives after
                    // another mode, the camera's recording is cancelled and the recording look is
                    // set.
                    if (lastCaptureMode == CaptureMode.RECORDING && lastCaptureMode != captureMode && screenLocked == true) {  //录像中变成非录像中
                        DTLog.logInfo(tag, "锁屏后状态已有录像中变为非录像中状态");
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                albumButton.setVisibility(View.VISIBLE);
                                changeModeButton.setVisibility(View.VISIBLE);
                                animateRecordButton(false);
                                stopRecordTimer();
                                replayLastVideo();
                            }
                        });
                        capturing = false;
                    } else if (captureMode == CaptureMode.RECORDING && lastCaptureMode != captureMode && screenLocked == true) { //非录像中变成录像中
                        DTLog.logInfo(tag, "锁屏后状态已由非录像中变为录像中状态");
                        CameraDispatcher.getInstance().cancelRecord().submit();
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                albumButton.setVisibility(View.GONE);
                                changeModeButton.setVisibility(View.GONE);
                                changeModeButton.setImageResource(R.drawable.photo_mode);
                                captureButton.setImageResource(R.drawable.drawable_record);
                                animateRecordButton(true);
                                replayLastVideo();
                            }
                        });
                    }
                    // screenLocked is cleared on any mode message, so only the first one after a
                    // lock is compared that way; lastCaptureMode is updated every time.
                    screenLocked = false;
                    lastCaptureMode = captureMode;
                    break;
                case 2:
                    DTLog.logInfo(tag, "space :" + msg.obj);
                    // Casting the Object to long unboxes a Long; any other type throws
                    // ClassCastException.
                    long value = (long) msg.obj;
                    // -1 marks a removed card: toast, empty text, no-card icon and sdCardRemoved
                    // set. Values below -1 change nothing.
                    if (value == -1) {
                        toast(R.string.infoSDCardRemove);
                        sdCardInfoText.setText("");
                        sdCardIcon.setImageResource(R.mipmap.icon_sdcard_not_insert);
                        sdCardRemoved = true;
                    } else if (value >= 0) {
                        // Divided by 1024 once. Above 1024, it is divided again and shown with two
                        // decimals and G; otherwise it is shown whole with M. For example,
                        // 5,242,880 becomes 5120, then 5.00G, and 512,000 becomes 500M.
                        value /= 1024;
                        if (value > 1024) {
                            String formatValue = new DecimalFormat(".00").format(value / 1024f);
                            sdCardInfoText.setText(formatValue + "G");
                        } else {
                            sdCardInfoText.setText(value + "M");
                        }
                    }
                    break;
                case 3:
                    DTLog.logInfo(tag, "Calibration :" + msg.obj);
                    break;
                case 4:
                    DTLog.logInfo(tag, "FreePicNum :" + msg.obj);
                    break;
                case 5:
                    String path = (String) msg.obj;
                    DTLog.logInfo(tag, "PhotoPath :" + msg.obj);
                    break;
                case 6:
                    DTLog.logInfo(tag, "PhotoName :" + msg.obj);
                    break;
                case 7:
                    DTLog.logInfo(tag, "PhotoThumb :" + msg.obj);
                    final String thumbPath = (String) msg.obj;
                    // In photo mode the thumbnail loads at once; in any other mode the load waits
                    // 1 s. The path goes through getThumbnailUrl before it is loaded.
                    if (CameraInfo.getInstance().getCaptureMode() == CaptureMode.PIC) {
                        DTLog.logInfo(tag, "无延时");
                        loadThumbnail(CameraDispatcher.getInstance().getThumbnailUrl(thumbPath));
                    } else {
                        DTLog.logInfo(tag, "延时1s");
                        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                loadThumbnail(CameraDispatcher.getInstance().getThumbnailUrl(thumbPath));
                            }
                        }, 1000);
                    }
                    break;
                case 8:
                    DTLog.logInfo(tag, "CameraInfoType.FileList");
                    break;
                case 9:
                    DTLog.logInfo(tag, "FirmwareVersion :" + msg.obj);
                    break;
                case 10:
                    DTLog.logInfo(tag, "Battery :" + msg.obj);
                    break;
                case 11:
                    DTLog.logInfo(tag, "RecordTime :" + msg.obj);
                    Long time = (Long) msg.obj;
                    // The recorded time is handed to resumeRecordTimer, which also sets capturing,
                    // so reopening during a recording shows the elapsed time and blocks settings.
                    resumeRecordTimer(time);
                    break;
                case 12:
                    DTLog.logInfo(tag, "FirewareUploadPath :" + msg.obj);
                    break;
                case 13:
                    DTLog.logInfo(tag, "SdcardState :" + msg.obj);
                    break;
                case 14:
                    DTLog.logInfo(tag, "MachineId :" + msg.obj);
                    break;
                case 15:
                    DTLog.logInfo(tag, "VideoResolution :" + msg.obj);
                    break;
                case 16:
                    DTLog.logInfo(tag, "PhotoResolution :" + msg.obj);
                    break;
                case 17:
                    DTLog.logInfo(tag, "VfResolution :" + msg.obj);
                    break;
                case 18:
                    DTLog.logInfo(tag, "MicSwitch :" + msg.obj);
                    break;
                case 19:
                    DTLog.logInfo(tag, "BeepSwitch :" + msg.obj);
                    break;
                case 20:
                    DTLog.logInfo(tag, "LoopSwitch :" + msg.obj);
                    break;
                case 21:
                    DTLog.logInfo(tag, "Frequency :" + msg.obj);
                    break;
                case 23:
                    DTLog.logInfo(tag, "HdrSwitch :" + msg.obj);
                    break;
                case 24:
                    DTLog.logInfo(tag, "WdrSwitch :" + msg.obj);
                    break;
                case 25:
                    DTLog.logInfo(tag, "Exposure :" + msg.obj);
                    break;
                case 26:
                    DTLog.logInfo(tag, "WB :" + msg.obj);
                    break;
                case 27:
                    DTLog.logInfo(tag, "ISO :" + msg.obj);
                    break;
                case 28:
                    DTLog.logInfo(tag, "POWEROFF :" + msg.obj);
                    break;
                case 29:
                    DTLog.logInfo(tag, "CyclicRec :" + msg.obj);
                    // The label is the localized prefix, a colon and the MovieCyclicRecEnum label;
                    // msg.obj must be that enum.
                    splitTimeText.setText(getString(R.string.pageEveryVideoTime) + ":" + ((MovieCyclicRecEnum) msg.obj).getLabel());
                    break;
                case 30:
                    DTLog.logInfo(tag, "Gsensor :" + msg.obj);
                    break;
                case 31:
                    DTLog.logInfo(tag, "Timelapse :" + msg.obj);
                    break;
                case 32:
                    DTLog.logInfo(tag, "Motion :" + msg.obj);
                    break;
                case 33:
                    DTLog.logInfo(tag, "VideoQuality :" + msg.obj);
                    break;
                case 34:
                    DTLog.logInfo(tag, "PhotoQuality :" + msg.obj);
                    break;
                case 35:
                    DTLog.logInfo(tag, "SplitTime :" + msg.obj);
                    break;
                case 36:
                    DTLog.logInfo(tag, "AntisShakeSwitch :" + msg.obj);
                    break;
                case 37:
                    DTLog.logInfo(tag, "SSID :" + msg.obj);
                    break;
                case 38:
                    DTLog.logInfo(tag, "Password :" + msg.obj);
                    break;
                case 39:
                    DTLog.logInfo(tag, "LiveBitrate :" + msg.obj);
                    break;
                case 40:
                    DTLog.logInfo(tag, "VideoBitrate :" + msg.obj);
                    break;
                case 45:
                    // While charging, the charge icon shows and the dialog is re-armed. Otherwise,
                    // levels 0 to 49 show the 20 icon, 50 to 74 the 50 icon and 75 up the 100
                    // icon, and 50 up re-arms the dialog. Below 50 the dialog shows once. For
                    // example, 40 gives the 20 icon and the dialog, and a later 60 re-arms it.
                    BatteryInfo entity = (BatteryInfo) msg.obj;
                    DTLog.logInfo(tag, "Battery_Entity : " + entity.state + "," + entity.level);
                    if (entity.state == BatteryStateEnum.BATTERY_CHARGE) {
                        batteryInfoIcon.setImageResource(R.mipmap.icon_battery_charge);
                        lowPowerDialogShown = false;
                    } else {
                        if (entity.level >= 0 && entity.level < 50) {
                            batteryInfoIcon.setImageResource(R.mipmap.icon_battery_20);
                        } else if (entity.level >= 50 && entity.level < 75) {
                            lowPowerDialogShown = false;
                            batteryInfoIcon.setImageResource(R.mipmap.icon_battery_50);
                        } else if (entity.level >= 75) {
                            lowPowerDialogShown = false;
                            batteryInfoIcon.setImageResource(R.mipmap.icon_battery_100);
                        }
                        if (entity.level < 50) {
                            showLowPowerDialog();
                        }
                    }
                    break;
            }
        }
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Volume up is swallowed. Releasing volume down acts as a shutter press, but unlike a tap
        // it neither disables the buttons nor sets capturing first.
        switch (keyCode) {
            case KeyEvent.KEYCODE_VOLUME_UP:
                return true;
            case KeyEvent.KEYCODE_VOLUME_DOWN:
                DTLog.logInfo(tag, "KEYCODE_VOLUME_DOWN");
                startOrStopCapture();
                return true;
            default:
                return super.onKeyUp(keyCode, event);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Both volume keys are also consumed on press, so the system volume does not change while
        // this page has focus.
        switch (keyCode) {
            case KeyEvent.KEYCODE_VOLUME_UP:
            case KeyEvent.KEYCODE_VOLUME_DOWN:
                return true;
            default:
                return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        DTLog.logInfo(tag, "onResume");
        //桌面时关闭session
        CaptureSessionState.setSupportHomeStopSession(true);
        // The notification listener is set on every resume. Polling restarts at the end whichever
        // path runs, and a formatted card adds one extra status refresh.
        CameraDispatcher.getInstance().setNotificationListener(this);

        // Returning from settings: the capture handler is attached again and the capture mode synced.
        // The player itself was released in onPause.
        if (settingsOpened) {
            //重新开始监听，读出摄像头信息
            CameraDispatcher.getInstance().addListener(captureHandler);

            CameraDispatcher.getInstance().syncCaptureMode().setNextCallback(syncModeConsumer).setErrorCallback(syncModeErrorConsumer).submit();
            settingsOpened = false;
        } else if (albumOpened) {
            //重新开始监听，读出摄像头信息
            CameraDispatcher.getInstance().addListener(captureHandler);

            // Model code 8 goes straight to syncing the capture mode followed by a status refresh. Any other
            // model code first switches the camera back to captureMode and starts the preview when that
            // succeeds.
            if (CameraDispatcher.getInstance().getCameraDevice().getModelCode() == BaseCamera.MODEL_CODE_8) {
                CameraDispatcher.getInstance().syncCaptureMode().setNextCallback(syncModeConsumer).setErrorCallback(syncModeErrorConsumer).submit().refreshStatus().submit();
            } else {
                CameraDispatcher.getInstance().switchMode(captureMode).setNextCallback(new Consumer<DispatchResult>() {
                    @Override
                    public void accept(@NonNull DispatchResult dispatchResult) throws Exception {
                        toast("切换模式成功");
                        hideProgress();
                        if (CameraDispatcher.getInstance().getCameraDevice().getModelCode() != BaseCamera.MODEL_CODE_8) {
                            playPreview();
                        }
                    }
                }).setErrorCallback(new ExceptionCallback() {
                    @Override
                    public void onException(DispatcherException e) {
                        toast("切换模式失败");
                    }
                }).submit();
            }
            albumOpened = false;
        } else {
            // Plain resume: a LOADING or PAUSE player is resumed and playback toggled, and a
            // LOADED one is left alone. RELEASE or ERROR builds a new PlayerListenerImpl,
            // initialises PanoPlayer and starts the preview.
            if (playState != PlayState.RELEASE && playState != PlayState.ERROR) {
                if (playState == PlayState.LOADING || playState == PlayState.PAUSE) {
                    playerListener.resumePlayer();
                    playerListener.togglePlayback();
                    DTLog.logInfo(tag, " playerListenerImpl resumeView");
                }
            } else {
                playerListener = new PlayerListenerImpl(this, playerSurfaceView, this);
                PanoPlayer.init(getApplication());
                playPreview();
            }
            // One status refresh runs 3000 ms later on this Timer's thread; onPause cancels it if
            // the page leaves first. Only this path creates delayTimer.
            delayTimer = new Timer();
            delayTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    CameraDispatcher.getInstance().refreshStatus().submit();
                }
            }, 3 * 1000);
        }
        if (sdFormatted) {
            CameraDispatcher.getInstance().refreshStatus().submit();
        }
        restartTimerTask();
    }

    /**
     * This is the app-status query, run on the Timer's own thread. While recording it paces
     * itself. Its timer is cancelled and rescheduled after each check, until two checks in a row
     * find recording. After that, one status refresh follows 5 s later, then the cycle starts
     * over.
     */
    private class PeriodicCheckTask extends TimerTask {
        @Override
        public void run() {
            // A stopped session ends polling until something calls restartTimerTask again.
            if (CaptureSessionState.isStopSession()) {
                cancelTimerTask();
            } else {
                // While recording, the Timer is cancelled here, so this run is the last until the
                // completion callback restarts it. When not recording, the Timer keeps its 5000 ms
                // period, and the completion below does nothing.
                if (CameraInfo.getInstance().getCaptureMode() == CaptureMode.RECORDING) {
                    cancelTimerTask();
                }

                CameraDispatcher.getInstance().queryAppStatus().setCompleteCallback(new Action() {
                    @Override
                    public void run() throws Exception {
                        if (CameraInfo.getInstance().getCaptureMode() == CaptureMode.RECORDING) {
                            idleCheckCount++;
                            if (idleCheckCount >= 2) {  //连续两次检查仍在录像中，暂停查询，延时后刷新一次状态
                                // Cleared as the pause begins. Back, session stop and onDestroy
                                // set it true, which skips the restart after the delayed refresh.
                                finishRequested = false;
                                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        // Checked again after the 5000 ms delay. onPause resets
                                        // the count to 0, so a pause during the wait drops the
                                        // refresh.
                                        if (idleCheckCount >= 2) {
                                            CameraDispatcher.getInstance().refreshStatus().setCompleteCallback(new Action() {
                                                @Override
                                                public void run() throws Exception {
                                                    idleCheckCount = 0;
                                                    if (!finishRequested) {
                                                        restartTimerTask();
                                                    }
                                                }
                                            }).submit();
                                        }
                                    }
                                }, 5 * 1000);
                            } else {
                                restartTimerTask();
                            }
                        }
                    }
                }).submit();
            }
        }
    }


    @Override
    protected void onPause() {
        // Polling always stops. Leaving for album or settings detaches captureHandler and releases
        // the player (RELEASE), because onResume rebuilds it. Any other pause only pauses the
        // player (PAUSE), for onResume to resume.
        super.onPause();

        cancelTimerTask();

        if (albumOpened || settingsOpened) {
            CameraDispatcher.getInstance().removeListener(captureHandler);
        }

        if (playerListener != null) {
            if (!albumOpened && !settingsOpened) {
                playerListener.pausePlayer();
                playState = PlayState.PAUSE;
                DTLog.logInfo(tag, "playerListenerImpl pause");
            } else {
                playerListener.releasePlayer();
                playState = PlayState.RELEASE;
                DTLog.logInfo(tag, "playerListenerImpl release");
            }
        }

        // The count is reset so a delayed refresh from PeriodicCheckTask is skipped, and the 3 s
        // refresh from onResume is cancelled.
        idleCheckCount = 0;
        delayTimer.cancel();

        DTLog.logInfo(tag, "onPause");
    }


    /**
     * Error callback shared by the capture-mode syncs in onResume and the dismissed quick-settings
     * dialogs; it shows the exception's message.
     */
    private ExceptionCallback syncModeErrorConsumer = new ExceptionCallback() {
        @Override
        public void onException(DispatcherException e) {
            if (e != null) {
                toast(e.getMessage());
            }
        }
    };

    /**
     * Success callback shared by every capture-mode sync except the first one in initViews; each
     * use ends with a fresh player and preview.
     */
    private Consumer<DispatchResult> syncModeConsumer = new Consumer<DispatchResult>() {
        @Override
        public void accept(@NonNull DispatchResult dispatchResult) throws Exception {
            DTLog.logInfo(tag, "开启VF");
            // The capture mode has been synced, so the viewfinder is no longer stopped, and a fresh
            // player is built for the preview.
            viewfinderStopped = false;
            playerListener = new PlayerListenerImpl(
                    ActivityCapture.this,
                    playerSurfaceView,
                    ActivityCapture.this);
            PanoPlayer.init(getApplication());
            playPreview();
        }
    };

    /**
     * A failed stop leaves viewfinderStopped as it was.
     */
    private ExceptionCallback stopViewfinderErrorConsumer = new ExceptionCallback() {
        @Override
        public void onException(DispatcherException e) {

        }
    };

    /**
     * Shared by the settings menu item, the album button and the quick-settings changes.
     */
    private Consumer<DispatchResult> stopViewfinderConsumer = new Consumer<DispatchResult>() {
        @Override
        public void accept(@NonNull DispatchResult dispatchResult) throws Exception {
            viewfinderStopped = true;
        }
    };


    @Override
    public void onClick(View v) {

        // The capture tap disables all three buttons and sets capturing before startOrStopCapture,
        // so a second tap cannot send another request until a callback re-enables them.
        switch (v.getId()) {
            case R.id.btn_capture:
                DTLog.logInfo(tag, "onClick");
                changeModeButton.setEnabled(false);
                albumButton.setEnabled(false);
                captureButton.setEnabled(false);
                capturing = true;
                startOrStopCapture();
                break;

            case R.id.btn_to_camera_album:
                // Refused without a card. Otherwise albumOpened drives onPause and onResume, the
                // viewfinder is stopped and the album opens with data 1 under REQUEST_CODE_ALBUM.
                if (sdCardRemoved) {
                    toast(R.string.infoSDCardRemove);
                } else {
                    albumOpened = true;
                    //重新开始监听，读出摄像头信息
                    CameraDispatcher.getInstance().stopViewfinder().setErrorCallback(stopViewfinderErrorConsumer).setNextCallback(stopViewfinderConsumer).submit();

                    ARouter.getInstance().build("/album/camera")
                            .withInt("data", 1)
                            .navigation(ActivityCapture.this, REQUEST_CODE_ALBUM);
                }

                break;
            // Opens a quick-settings dialog for the current local mode: CaptureSettingsDialog for
            // PIC and RecordSettingsDialog for RECORD, with each section shown only if its
            // MenuConfig is present. RECORDING opens nothing. The dialog is refused without a card
            // or while capturing.
            case R.id.btn_capture_setting:
                if (sdCardRemoved) {
                    toast(R.string.infoSDCardRemove);
                } else {
                    if (capturing) {
                        if (CameraInfo.getInstance().getCaptureMode() == CaptureMode.PIC) {
                            toast(R.string.infoStopPhotoFirst);
                        } else if (CameraInfo.getInstance().getCaptureMode() == CaptureMode.RECORD) {
                            toast(R.string.infoStopVideoFirst);
                        } else if (CameraInfo.getInstance().getCaptureMode() == CaptureMode.RECORDING) {
                            toast(R.string.infoStopVideoFirst);
                        }
                    } else {
                        ArrayList<MenuConfig> menuConfigs = CameraInfo.getInstance().getMenuConfigs();
                        if (captureMode == CaptureMode.PIC) {
                            CaptureSettingsDialog photoSettingsDialog = new CaptureSettingsDialog(getContext());
                            if (menuConfigs.contains(MenuConfig.PHOTO_RESOLUTION)) {
                                String[] resolutionOptionNames = CameraInfo.getInstance().getPhotoResolutionOptionNames();
                                List<String> resolutionList = new ArrayList<>();
                                for (String resolutionOptionName : resolutionOptionNames) {
                                    resolutionList.add(resolutionOptionName);
                                }
                                // Name and option arrays are read as parallel lists, so index i in
                                // one matches index i in the other. The current value's position
                                // picks the preselected name; a value absent from the options
                                // gives -1, and get(-1) throws.
                                int selectedPhotoResolutionIndex = CameraInfo.getInstance().getPhotoResolutionOptions().indexOf(CameraInfo.getInstance().getPhotoResolution());
                                String photoResolution = resolutionList.get(selectedPhotoResolutionIndex);
                                photoSettingsDialog.setResolutionOptions(resolutionList, photoResolution, new CaptureSettingsDialog.OnOptionSelectListener() {
                                    @Override
                                    public void onSelected(int index) {
                                        // The viewfinder is stopped on the first change only. The
                                        // dialog's dismiss listener syncs the capture mode only if that
                                        // happened.
                                        if (!viewfinderStopped) {
                                            CameraDispatcher.getInstance().stopViewfinder().setErrorCallback(stopViewfinderErrorConsumer).setNextCallback(stopViewfinderConsumer).submit();
                                            viewfinderStopped = true;
                                        }
                                        // The chosen index is mapped back to the option object at
                                        // the same position.
                                        CameraDispatcher.getInstance().setPhotoResolution(CameraInfo.getInstance().getPhotoResolutionOptions().get(index)).submit();
                                    }
                                });
                            }
                            if (menuConfigs.contains(MenuConfig.PHOTO_QUALITY)) {
                                String[] qualityOptionNames = CameraInfo.getInstance().getSecondaryQualityOptionNames();
                                List<String> qualityOptionList = new ArrayList<>();
                                for (String qualityOptionName : qualityOptionNames) {
                                    qualityOptionList.add(qualityOptionName);
                                }
                                int selectedPhotoQualityIndex = CameraInfo.getInstance().getSecondaryQualityOptions().indexOf(CameraInfo.getInstance().getVideoQuality());
                                String photoQuality = qualityOptionList.get(selectedPhotoQualityIndex);
                                photoSettingsDialog.setQualityOptions(qualityOptionList, photoQuality, new CaptureSettingsDialog.OnOptionSelectListener() {
                                    @Override
                                    public void onSelected(int index) {
                                        if (!viewfinderStopped) {
                                            CameraDispatcher.getInstance().stopViewfinder().setErrorCallback(stopViewfinderErrorConsumer).setNextCallback(stopViewfinderConsumer).submit();
                                            viewfinderStopped = true;
                                        }
                                        CameraDispatcher.getInstance().setPhotoQuality(CameraInfo.getInstance().getSecondaryQualityOptions().get(index)).submit();
                                    }
                                });
                            }

                            // 拍照设置框
                            photoSettingsDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                                @Override
                                public void onDismiss(DialogInterface dialog) {
                                    // Dismissing the dialog syncs the capture mode only
                                    // when a change had stopped the viewfinder.
                                    if (viewfinderStopped) {
                                        CameraDispatcher.getInstance().syncCaptureMode().setNextCallback(syncModeConsumer).setErrorCallback(syncModeErrorConsumer).submit();
                                        viewfinderStopped = false;
                                    }
                                }
                            });
                            photoSettingsDialog.show();
                        } else if (captureMode == CaptureMode.RECORD) {
                            RecordSettingsDialog settingsDialog = new RecordSettingsDialog(getContext());
                            if (menuConfigs.contains(MenuConfig.VIDEO_RESOLUTION)) {
                                String[] resolutionOptionNames = CameraInfo.getInstance().getVideoResolutionOptionNames();
                                List<String> resolutionList = new ArrayList<>();
                                for (String resolutionOptionName : resolutionOptionNames) {
                                    resolutionList.add(resolutionOptionName);
                                }
                                // The video resolution is preselected by its label rather than by
                                // index.
                                settingsDialog.setResolutionOptions(resolutionList, CameraInfo.getInstance().getVideoResolution().getLabel(), new RecordSettingsDialog.OnOptionSelectListener() {
                                    @Override
                                    public void onSelected(int index) {
                                        if (!viewfinderStopped) {
                                            CameraDispatcher.getInstance().stopViewfinder().setErrorCallback(stopViewfinderErrorConsumer).setNextCallback(stopViewfinderConsumer).submit();
                                            viewfinderStopped = true;
                                        }
                                        // The first change in the dialog stops the viewfinder, and
                                        // later changes only send their setter.
                                        CameraDispatcher.getInstance().setVideoResolution(CameraInfo.getInstance().getVideoResolutionOptions().get(index)).submit();
                                    }
                                });
                            }
                            if (menuConfigs.contains(MenuConfig.VIDEO_QUALITY)) {
                                String[] qualityOptionNames = CameraInfo.getInstance().getQualityOptionNames();
                                List<String> qualityOptionList = new ArrayList<>();
                                for (String qualityOptionName : qualityOptionNames) {
                                    qualityOptionList.add(qualityOptionName);
                                }
                                settingsDialog.setQualityOptions(qualityOptionList, CameraInfo.getInstance().getPhotoQuality().getLabel(), new RecordSettingsDialog.OnOptionSelectListener() {
                                    @Override
                                    public void onSelected(int index) {
                                        if (!viewfinderStopped) {
                                            CameraDispatcher.getInstance().stopViewfinder().setErrorCallback(stopViewfinderErrorConsumer).setNextCallback(stopViewfinderConsumer).submit();
                                            viewfinderStopped = true;
                                        }
                                        CameraDispatcher.getInstance().setVideoQuality(CameraInfo.getInstance().getQualityOptions().get(index)).submit();
                                    }
                                });
                            }
                            // The loop-length choice and the loop switch go out without stopping
                            // the viewfinder, so on their own they do not cause a re-sync on
                            // dismiss.
                            if (menuConfigs.contains(MenuConfig.VIDEO_LOOPING)) {
                                settingsDialog.setSplitTimeOptions(
                                        Arrays.asList(CameraInfo.getInstance().getMovieCyclicRecOptionNames()),
                                        CameraInfo.getInstance().getMovieCyclicRec().getLabel(),
                                        new RecordSettingsDialog.OnOptionSelectListener() {
                                            @Override
                                            public void onSelected(int index) {
                                                CameraDispatcher.getInstance()
                                                        .setMovieCyclicRec(CameraInfo.getInstance().getMovieCyclicRecOptions().get(index)).submit();
                                            }
                                        });
                            }
                            settingsDialog.setSoundChecked(CameraInfo.getInstance().isMicEnabled());
                            settingsDialog.setLoopChecked(CameraInfo.getInstance().isLooping());
                            settingsDialog.setRecordSettingListener(new RecordSettingsDialog.OnRecordSettingListener() {
                                @Override
                                public void onSoundChanged(boolean isChecked) {
                                    if (!viewfinderStopped) {
                                        CameraDispatcher.getInstance().stopViewfinder().setErrorCallback(stopViewfinderErrorConsumer).setNextCallback(stopViewfinderConsumer).submit();
                                        viewfinderStopped = true;
                                    }
                                    // Mic changes stop the viewfinder like the resolution and
                                    // quality changes do.
                                    CameraDispatcher.getInstance().setMicEnabled(isChecked).submit();
                                }

                                @Override
                                public void onLoopChanged(boolean isChecked) {
                                    CameraDispatcher.getInstance().setLoop(isChecked).submit();
                                }
                            });

                            // 录像界面设置框
                            settingsDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                                @Override
                                public void onDismiss(DialogInterface dialog) {
                                    if (viewfinderStopped) {
                                        CameraDispatcher.getInstance().syncCaptureMode().setNextCallback(syncModeConsumer).setErrorCallback(syncModeErrorConsumer).submit();
                                        viewfinderStopped = false;
                                    }
                                }
                            });
                            settingsDialog.show();
                        }
                    }
                }
                break;
            case R.id.btn_change_mode:
                // Toggles between RECORD and PIC. In RECORDING the button is hidden and this does
                // nothing.
                if (captureMode == CaptureMode.RECORD) {
                    switchCaptureMode(CaptureMode.PIC);
                } else if (captureMode == CaptureMode.PIC) {
                    switchCaptureMode(CaptureMode.RECORD);
                }
                break;
        }
    }

    @Override
    public boolean onLongClick(View v) {

        // A long press starts a clip only in RECORD mode and goes through startOrStopCapture with
        // longPressing set. Returning true for every view marks the long press handled, so Android
        // does not also fire onClick on release; in other modes a long press does nothing.
        switch (v.getId()) {
            case R.id.btn_capture:
                if (captureMode == CaptureMode.RECORD) {
                    longPressing = true;
                    DTLog.logInfo(tag, "LongClick Down");
                    startOrStopCapture();
                }
                break;
        }
        return true;
    }

    /**
     * At most one dialog per low-battery spell: the flag is set when the dialog shows and is
     * cleared by the battery message. The dialog cannot be cancelled and closes only through its
     * OK button.
     */
    private void showLowPowerDialog() {
        if (!lowPowerDialogShown) {
            final DTTipDialog dialog = new DTTipDialog(this);
            dialog.updataMessage(R.string.infoPowerTooLow);
            dialog.setCancelable(false);
            dialog.setCenterText(R.string.dialogOK);
            dialog.setOnCenterClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            lowPowerDialogShown = true;
            dialog.show();
        }
    }

    @Override
    public void onNotification(NotificationType type, final int extra) {
        // Handles events pushed by the camera. POWER_OFF, SD_FORMAT_ERROR, USB_MSC_ENTER,
        // RECORD_ERROR and HDMI_IN show a dialog whose OK closes the page. RECORD_STOP_SD_ERROR,
        // RECORD_STOP_IO_ERROR and SESSTION_STOP only dismiss. Recording-end view changes go
        // through mainHandler or runOnUiThread.
        DTLog.logInfo(tag, "Camera Notification type :" + type);
        if (type == NotificationType.BATTERY_VALUE) {
            DTLog.logInfo(tag, "BATTERY_VALUE:" + extra);
        } else if (type == NotificationType.POWER_OFF) {
            if (getContext() != null) {
                final DTTipDialog dialog = new DTTipDialog(getContext());
                dialog.updataMessage(R.string.infoShutDown);
                dialog.setCancelable(false);
                dialog.setCenterText(R.string.dialogOK);
                dialog.setOnCenterClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        finish();
                    }
                });
                dialog.show();
            }
        } else if (type == NotificationType.SD_FULL) {
            toast(R.string.infoSDCardFull);
            // A full card during recording, judged by the local captureMode, ends the clip in the
            // UI. The bar or the timer is undone, the video replayed, the buttons shown, capturing
            // cleared and CameraInfo set to RECORD, then a status refresh follows. Outside
            // recording, only the toast shows.
            if (captureMode == CaptureMode.RECORDING) {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (longPressing) {  //结束长按录像的动画
                            lineProgressBackground.setVisibility(View.GONE);
                            bothLineProgress.setVisibility(View.GONE);
                            animateLongPress(false);
                            longPressing = false;
                        } else {     //反向执行拍摄的动画
                            animateRecordButton(false);
                            stopRecordTimer();
                        }
                        replayLastVideo();
                        albumButton.setVisibility(View.VISIBLE);
                        changeModeButton.setVisibility(View.VISIBLE);
                        capturing = false;
                        //录像已结束，改变状态
                        CameraInfo.getInstance().setCaptureMode(CaptureMode.RECORD);
                    }
                });
                CameraDispatcher.getInstance().refreshStatus().submit();
            }
        } else if (type == NotificationType.LOW_STORAGE_WARNING) {
            // Treated exactly like SD_FULL, with the same card-full toast.
            toast(R.string.infoSDCardFull);
            if (captureMode == CaptureMode.RECORDING) {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (longPressing) {  //结束长按录像的动画
                            lineProgressBackground.setVisibility(View.GONE);
                            bothLineProgress.setVisibility(View.GONE);
                            animateLongPress(false);
                            longPressing = false;
                        } else {     //反向执行拍摄的动画
                            animateRecordButton(false);
                            stopRecordTimer();
                        }
                        replayLastVideo();
                        albumButton.setVisibility(View.VISIBLE);
                        changeModeButton.setVisibility(View.VISIBLE);
                        capturing = false;
                        //录像已结束，改变状态
                        CameraInfo.getInstance().setCaptureMode(CaptureMode.RECORD);
                    }
                });
                CameraDispatcher.getInstance().refreshStatus().submit();
            }
        } else if (type == NotificationType.SD_FORMAT_ERROR) {
            final DTTipDialog dialog = new DTTipDialog(getContext());
            dialog.updataMessage(R.string.infoSDCardFmtError);
            dialog.setCenterText(R.string.dialogOK);
            dialog.setOnCenterClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    finish();
                }
            });
            dialog.show();
        } else if (type == NotificationType.USB_MSC_ENTER) {
            final DTTipDialog dialog = new DTTipDialog(getContext());
            dialog.updataMessage(R.string.infoUSBMemoryMode);
            dialog.setCenterText(R.string.dialogOK);
            dialog.setOnCenterClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    finish();
                }
            });
            dialog.show();
        } else if (type == NotificationType.RECORD_STOP) {
            // The camera ended the recording, so the usual stop branch runs on the UI thread. A
            // tap clip under 3000 ms is still refused there.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    startOrStopCapture();
                }
            });
        } else if (type == NotificationType.RECORD_START) {
            // A camera-side record request is ignored while CameraInfo says RECORDING. Otherwise
            // the camera is switched to RECORD first, and on success the shutter path starts a
            // clip.
            if (CameraInfo.getInstance().getCaptureMode() == CaptureMode.RECORDING) {
                DTLog.logInfo(tag, "当前正在录像，拍照无效...");
            } else {
                CameraDispatcher.getInstance()
                        .switchMode(CaptureMode.RECORD)
                        .setErrorCallback(new ExceptionCallback() {
                            @Override
                            public void onException(DispatcherException e) {
                            }
                        })
                        .setNextCallback(new Consumer<DispatchResult>() {
                            @Override
                            public void accept(@NonNull DispatchResult dispatchResult) throws Exception {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        startOrStopCapture();
                                    }
                                });
                            }
                        })
                        .submit();
            }
        } else if (type == NotificationType.CAPTURE_START) {
            // A camera-side photo request always switches to PIC first, then runs the shutter
            // path; failures of the switch are ignored.
            CameraDispatcher.getInstance()
                    .switchMode(CaptureMode.PIC)
                    .setErrorCallback(new ExceptionCallback() {
                        @Override
                        public void onException(DispatcherException e) {
                        }
                    })
                    .setNextCallback(new Consumer<DispatchResult>() {
                        @Override
                        public void accept(@NonNull DispatchResult dispatchResult) throws Exception {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    startOrStopCapture();
                                }
                            });
                        }
                    })
                    .submit();
        } else if (type == NotificationType.RECORD_STOP_TEN_MINUTES) {
            // Unlike the storage cases, capturing and the CameraInfo mode are set at once on the
            // calling thread, and only the view changes are posted. The long-press bar is not
            // handled here.
            if (captureMode == CaptureMode.RECORDING) {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        albumButton.setVisibility(View.VISIBLE);
                        changeModeButton.setVisibility(View.VISIBLE);
                        animateRecordButton(false);
                        stopRecordTimer();
                        replayLastVideo();
                    }
                });
                capturing = false;
                //录像已结束，改变状态
                CameraInfo.getInstance().setCaptureMode(CaptureMode.RECORD);
                CameraDispatcher.getInstance().refreshStatus().submit();
            }
        } else if (type == NotificationType.RECORD_ERROR) {
            final DTTipDialog dialog = new DTTipDialog(getContext());
            dialog.updataMessage(R.string.infoRecordError);
            dialog.setCenterText(R.string.dialogOK);
            dialog.setOnCenterClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    finish();
                }
            });
            dialog.show();
        } else if (type == NotificationType.HDMI_IN) {
            final DTTipDialog dialog = new DTTipDialog(getContext());
            dialog.updataMessage(R.string.infoHdmiIn);
            dialog.setCenterText(R.string.dialogOK);
            dialog.setOnCenterClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    finish();
                }
            });
            dialog.show();
        } else if (type == NotificationType.RECORD_STOP_SD_ERROR) {
            final DTTipDialog dialog = new DTTipDialog(getContext());
            dialog.updataMessage(R.string.infoRecordStopSDError);
            dialog.setCenterText(R.string.dialogOK);
            dialog.setOnCenterClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            dialog.show();
            // The same recording-end reset as SD_FULL, but with no mode check and no status
            // refresh.
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (longPressing) {  //结束长按录像的动画
                        lineProgressBackground.setVisibility(View.GONE);
                        bothLineProgress.setVisibility(View.GONE);
                        animateLongPress(false);
                        longPressing = false;
                    } else {     //反向执行拍摄的动画
                        animateRecordButton(false);
                        stopRecordTimer();
                    }
                    replayLastVideo();
                    albumButton.setVisibility(View.VISIBLE);
                    changeModeButton.setVisibility(View.VISIBLE);
                    capturing = false;
                    //录像已结束，改变状态
                    CameraInfo.getInstance().setCaptureMode(CaptureMode.RECORD);
                }
            });
        } else if (type == NotificationType.RECORD_STOP_IO_ERROR) {
            final DTTipDialog dialog = new DTTipDialog(getContext());
            dialog.updataMessage(R.string.infoRecordStopIOError);
            dialog.setCenterText(R.string.dialogOK);
            dialog.setOnCenterClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            dialog.show();
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (longPressing) {  //结束长按录像的动画
                        lineProgressBackground.setVisibility(View.GONE);
                        bothLineProgress.setVisibility(View.GONE);
                        animateLongPress(false);
                        longPressing = false;
                    } else {     //反向执行拍摄的动画
                        animateRecordButton(false);
                        stopRecordTimer();
                    }
                    replayLastVideo();
                    albumButton.setVisibility(View.VISIBLE);
                    changeModeButton.setVisibility(View.VISIBLE);
                    capturing = false;
                    //录像已结束，改变状态
                    CameraInfo.getInstance().setCaptureMode(CaptureMode.RECORD);
                }
            });
        } else if (type == NotificationType.DC_OUT) {
            // Losing external power triggers an app-status query. Plugging in only swaps the
            // battery icon.
            CameraDispatcher.getInstance().queryAppStatus().submit();
        } else if (type == NotificationType.DC_IN) {
            // Posted to the main looper because only the icon, a view, changes here.
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    batteryInfoIcon.setImageResource(R.mipmap.icon_battery_charge);
                }
            });
        } else if (type == NotificationType.SESSTION_STOP) {
            final DTTipDialog dialog = new DTTipDialog(getContext());
            dialog.updataMessage(R.string.infoShutDown);
            dialog.setCancelable(false);
            dialog.setCenterText(R.string.dialogOK);
            dialog.setOnCenterClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            dialog.show();
        }
    }

    /**
     * Showing the hint posts a hide for 2000 ms later. Hiding hides it now and removes the pending
     * hide runnable stored in hideTipRunnable.
     */
    private void showShootMovieTip(boolean isShow) {
        if (isShow) {
            shootMovieLayout.setVisibility(View.VISIBLE);
            hideTipRunnable = new Runnable() {
                @Override
                public void run() {
                    shootMovieLayout.setVisibility(View.GONE);
                }
            };
            mainHandler.postDelayed(hideTipRunnable, hideTipDelay);
        } else {
            shootMovieLayout.setVisibility(View.GONE);
            if (hideTipRunnable != null) {
                mainHandler.removeCallbacks(hideTipRunnable);
            }
        }
    }

    private void playPreview() {
        // The preview XML comes from the dispatcher's RECORD capture path and is tagged as a
        // camera source. playerListener must already exist. A null XML is only logged, and nothing
        // is played.
        String xml = CameraDispatcher.getInstance().getCapturePath(CaptureMode.RECORD);
        if (xml != null) {
            final PlaySourceInfo playSource = new PlaySourceInfo();
            playSource.setSource(PlayerData.DataSource.Camera);
            playSource.setXmlContent(xml);
            DTLog.logInfo(tag, "playPreview - xml :" + xml);
            playerListener.setPlaySource(playSource);
            DTLog.logInfo(tag, "playerListenerImpl startPlayWork");
        } else {
            LogUtil.i(tag, "playPreview xml is null");
        }
    }

    public void playByXmlString(String xmlStr) {
        // Unlike playPreview, no data source is set. A null or empty string is ignored.
        if (!TextUtils.isEmpty(xmlStr)) {
            LogUtil.i(tag, "playByXmlStr :" + xmlStr);
            final PlaySourceInfo playSource = new PlaySourceInfo();
            playSource.setXmlContent(xmlStr);
            playerListener.setPlaySource(playSource);
        }
    }

    protected void startRecordTimer() {
        // A fresh clip: the timer is initialised before it starts and becomes visible.
        timerView.init();
        timerView.start();
        timerView.setVisibility(View.VISIBLE);
    }

    protected void resumeRecordTimer(long recorded) {
        // The base is moved back by the recorded ms on SystemClock.elapsedRealtime. For example,
        // 42,000 ms recorded at a clock of 1,000,000 gives a base of 958,000. capturing is set
        // because a clip is running.
        timerView.setBase(SystemClock.elapsedRealtime() - recorded);
        timerView.start();
        timerView.setVisibility(View.VISIBLE);
        capturing = true;
    }

    protected void continueRecordTimer() {
        // Reuses the existing base, so counting goes on from the same starting point instead of
        // from now.
        timerView.setBase(timerView.getBase());
        timerView.start();
        timerView.setVisibility(View.VISIBLE);
    }

    protected void pauseRecordTimer() {
        timerView.pause();
    }

    /**
     * Stops the timer and removes it from the layout.
     */
    protected void stopRecordTimer() {
        timerView.stop();
        timerView.setVisibility(View.GONE);
    }

    private void setLoadingVisible(boolean visible) {
        if (visible) {
            // The icon's drawable must be an AnimationDrawable, or the cast throws. The hidden
            // state uses INVISIBLE, which keeps the icon's layout space.
            loadingAnimation = (AnimationDrawable) loadingIcon.getDrawable();
            loadingAnimation.start();
            loadingIcon.setVisibility(View.VISIBLE);
        } else {
            loadingAnimation = (AnimationDrawable) loadingIcon.getDrawable();
            loadingAnimation.stop();
            loadingIcon.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    protected void onBackArrowClicked(DTMenuItem backMemuItem) {
        // Closes the session and sets finishedByBack, so onDestroy skips a second close, and
        // finishRequested, so a pending delayed refresh does not restart polling.
        finishedByBack = true;
        CameraDispatcher.getInstance().closeSession();
        finishRequested = true;
        super.onBackArrowClicked(backMemuItem);
    }

    /**
     * 监听固件升级、退出、格式化、锁屏及Home键等广播
     */
    public class MyBroadcastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // A firmware update success or the exit broadcast finishes the page. A format
            // broadcast resets the album thumbnail to the default image and sets sdFormatted for
            // the next onResume.
            if (intent != null && intent.getAction().equals("com.lanlevan.fw_update.success")) {
                finish();
            } else if (intent.getAction().equals(getString(R.string.BROAD_ACTION_EXIT_ACTIVITY))) {
                finish();
            } else if (intent.getAction().equals(getString(R.string.BROAD_ACTION_FORMAT_SDCARD))) {
                loadThumbnail(null);
                sdFormatted = true;
            } else if (intent.getAction().equals(Intent.ACTION_SCREEN_OFF)) {//锁屏事件
                // Screen-off, home key and recent apps stop the session only when
                // CaptureSessionState allows it. Each sets screenLocked so the next mode message
                // reconciles a recording that changed meanwhile.
                if (CaptureSessionState.isSupportHomeStopSession()) {
                    DTLog.logInfo("devuser", "锁屏");
                    screenLocked = true;
                    // The lock is this receiver object, not the activity lock used by the timer
                    // methods. Together with isStopSession, it sends the stop once until the flag
                    // is reset.
                    synchronized (this) {
                        if (!CaptureSessionState.isStopSession()) {
                            CameraDispatcher.getInstance().stopSession().submit();
                            CaptureSessionState.setStopSession(true);
                            finishRequested = true;
                        }
                    }
                }

            } else if (intent.getAction().equals(Intent.ACTION_CLOSE_SYSTEM_DIALOGS)) { //按下Home键
                if (CaptureSessionState.isSupportHomeStopSession()) {
                    // Only the home-key and recent-apps reasons count; any other reason is
                    // ignored.
                    String reason = intent.getStringExtra(reasonKey);
                    if (homeKey.equals(reason)) {
                        DTLog.logInfo("devuser", "home键退到主界面");
                        screenLocked = true;
                        synchronized (this) {
                            if (!CaptureSessionState.isStopSession()) {
                                CameraDispatcher.getInstance().stopSession().submit();
                                CaptureSessionState.setStopSession(true);
                                finishRequested = true;
                            }
                        }

                    } else if (recentAppsKey.equals(reason)) {  //程序列表
                        DTLog.logInfo("devuser", "程序列表");
                        screenLocked = true;
                        synchronized (this) {
                            if (!CaptureSessionState.isStopSession()) {
                                CameraDispatcher.getInstance().stopSession().submit();
                                CaptureSessionState.setStopSession(true);
                                finishRequested = true;
                            }
                        }

                    }
                }

            }
        }
    }

    /**
     * 注册广播
     */
    private void registerScreenReceiver() {
        // Two app actions come from string resources and one is a literal. Screen-off and
        // close-system-dialogs are system broadcasts. Registration happens once, from initViews.
        screenReceiver = new MyBroadcastReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.lanlevan.fw_update.success");
        intentFilter.addAction(getString(R.string.BROAD_ACTION_EXIT_ACTIVITY));
        intentFilter.addAction(getString(R.string.BROAD_ACTION_FORMAT_SDCARD));
        intentFilter.addAction(Intent.ACTION_SCREEN_OFF);
        intentFilter.addAction(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
        registerReceiver(screenReceiver, intentFilter);
    }

    /**
     * 取消注册的广播
     */
    private void unregisterScreenReceiver() {
        // Pairs with the registration in initViews and is called once, from onDestroy.
        unregisterReceiver(screenReceiver);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Either request code with RESULT_POWER_OFF closes the page straight away and skips the
        // base handling.
        if (requestCode == REQUEST_CODE_ALBUM || requestCode == REQUEST_CODE_SETTINGS) {
            // 关机码，收到以后关闭当前页面
            if (resultCode == RESULT_POWER_OFF) {
                toast(R.string.infoShutDown);
                finish();
                return;
            }

            // A result code equal to 1000 leaves the thumbnail as it is. Any other album result
            // loads the "data" extra, or shows the default image when the intent or the extra is
            // absent or empty.
            if (requestCode == REQUEST_CODE_ALBUM && resultCode != REQUEST_CODE_ALBUM) {
                // 相册中最新一张影像
                if (data == null) {
                    albumButton.setImageResource(R.mipmap.album_thumb_def);
                } else {
                    String uri = data.getStringExtra("data");
                    if (!TextUtils.isEmpty(uri)) {
                        loadThumbnail(uri);
                    } else {
                        albumButton.setImageResource(R.mipmap.album_thumb_def);
                    }
                }
            }
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        DTLog.logInfo(tag, "onDestroy");
        super.onDestroy();

        // Releases the player and detaches the handler. The session is closed here unless the back
        // arrow already did it. The receiver is unregistered last.
        if (playerListener != null) {
            playerListener.releasePlayer();
        }
        CameraDispatcher.getInstance().removeListener(captureHandler);
        if (!finishedByBack) {
            CameraDispatcher.getInstance().closeSession();
            finishRequested = true;
        }
        unregisterScreenReceiver();
    }

    /**
     * Created only on the plain-resume path of onResume and cancelled in onPause.
     */
    private Timer delayTimer;

    public class ReverseInterpolator implements Interpolator {
        @Override
        public float getInterpolation(float input) {
            // Maps t to the absolute value of t minus 1, so 0 becomes 1, 0.25 becomes 0.75 and 1
            // becomes 0, which plays a reused animation backward.
            return Math.abs(input - 1f);
        }
    }

    /**
     * Player state read by onResume: LOADING and PAUSE resume, LOADED is left alone, RELEASE and
     * ERROR rebuild.
     */
    enum PlayState {LOADING, LOADED, PAUSE, RELEASE, ERROR}

}
