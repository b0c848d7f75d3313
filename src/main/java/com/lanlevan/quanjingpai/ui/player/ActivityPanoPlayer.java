/*
 * Plays a panoramic picture, video or live source taken from the "data" intent extra, and keeps
 * the on-screen controls in step with a PlayerListenerImpl that drives the engine and calls back
 * through PlayerViewCallback. initViews reads the source, lays out the surface and the bottom
 * controls for the current orientation, initialises PanoPlayer and hands the source to the
 * listener. Progress and status callbacks update fields such as currentTime, totalTime,
 * gyroEnabled and viewMode, and buildBottomMenu reads them again whenever rotation rebuilds the
 * controls. Local playlists from PlaySourceHolder are stepped by releasing the listener and
 * building a new one, landscape controls hide themselves through a one-second tick handler, and
 * the share menu either shares, deletes a camera file or detours through login and Wi-Fi settings
 * via onActivityResult.
 */
package com.lanlevan.quanjingpai.ui.player;

import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaMetadataRetriever;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.Settings;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.lanlevan.dispatch.dispatcher.CameraDispatcher;
import com.lanlevan.dispatch.dispatcher.CameraInfo;
import com.lanlevan.dispatch.dispatcher.DispatcherException;
import com.lanlevan.dispatch.dispatcher.RequestBuilder;
import com.lanlevan.dispatch.dispatcher.entity.DispatchResult;
import com.lanlevan.dispatch.network.NetControl;
import com.lanlevan.dtshare.core.AppInstallChecker;
import com.lanlevan.dtshare.core.DTShareCallback;
import com.lanlevan.quanjingpai.application.share.core.DTShareResult;
import com.lanlevan.dtshare.core.ShareContent;
import com.lanlevan.dtshare.core.SharePlatform;
import com.lanlevan.dtshare.core.SystemShare;
import com.lanlevan.module.app.ActivityWithTitleBar;
import com.lanlevan.module.app.AppSettingInfo;
import com.lanlevan.module.dialog.DTTipDialog;
import com.lanlevan.module.libs.DTUtils;
import com.lanlevan.module.libs.LogUtil;
import com.lanlevan.module.libs.NetworkUtil;
import com.lanlevan.module.libs.ViewUtil;
import com.lanlevan.module.net.player.Picmode;
import com.lanlevan.module.net.player.PlaySourceInfo;
import com.lanlevan.module.net.player.PlayerData;
import com.lanlevan.module.net.user.NetIdentity;
import com.lanlevan.module.widget.DTMenuItem;
import com.lanlevan.playerui.PlayerListenerImpl;
import com.lanlevan.playerui.widget.CenterRadioButton;
import com.lanlevan.quanjingpai.R;
import com.lanlevan.quanjingpai.application.ActivityTitleBarWithDetu;
import com.lanlevan.quanjingpai.common.NetUtil;
import com.lanlevan.quanjingpai.common.OrientationController;
import com.lanlevan.quanjingpai.common.PlaySourceHolder;
import com.lanlevan.quanjingpai.ui.player.pano.PanoItem;
import com.lanlevan.quanjingpai.ui.player.pano.PanoListAdapter;
import com.lanlevan.quanjingpai.ui.share.ShareMenuListener;
import com.lanlevan.quanjingpai.ui.widget.pop.DTPopupWindow;
import com.player.panoplayer.PanoPlayer;
import com.player.panoplayer.ViewMode;
import com.player.renderer.PanoPlayerSurfaceView;

import io.reactivex.annotations.NonNull;
import io.reactivex.functions.Consumer;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * 全景视频播放器
 */
@Route(path = "/player/play")
public class ActivityPanoPlayer extends ActivityTitleBarWithDetu implements View.OnClickListener, SeekBar.OnSeekBarChangeListener, DTShareCallback, PlayerListenerImpl.PlayerViewCallback, ShareMenuListener {
    public enum FileState {
        NULL, UPLOADING, SHARING
    }

    /**
     * Request codes for activities opened for a result; onActivityResult resumes a pending share
     * when REQUEST_LOGIN or REQUEST_WIFI_SETTINGS comes back.
     */
    private static final int REQUEST_SHARE_EDIT = 2003;
    private static final int REQUEST_LOGIN = 2004;
    private static final int REQUEST_WIFI_SETTINGS = 2005;

    private static final String TAG = ActivityPanoPlayer.class.getSimpleName();

    /**
     * Shared static formatter used by formatDate for the Net media-info date line: four-digit
     * year, then two-digit month and day, separated by dots.
     */
    static SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy.MM.dd");

    /**
     * Static tick counter for auto-hide: cancelAutoHide resets it to 0 and hideHandler adds one
     * per one-second tick, hiding the controls on the tick where it already equals
     * HIDE_DELAY_TICKS.
     */
    private static int hideCounter = 0;
    private static final int HIDE_DELAY_TICKS = 5;
    /**
     * Extra key of the album-refresh broadcast sent after a camera file is deleted; its value is
     * the deleted source's title.
     */
    public static String deleteItemKey = "delete_item";

    /**
     * Render surface shared with every PlayerListenerImpl built here; onLoading sets calibration
     * on its current panorama data and the camera delete path releases its renderer.
     */
    PanoPlayerSurfaceView surfaceView;
    private AnimationDrawable loadingAnimation;
    private ImageButton lastButton;
    private ImageButton nextButton;
    /**
     * Starts as NULL; no shown code assigns it again.
     */
    private FileState fileState = FileState.NULL;
    /**
     * Position of playSource in playlist; stays -1 when there is no playlist, and indexOf also
     * gives -1 when the source is not in it.
     */
    private int playlistIndex = -1;
    /**
     * From the "extra_data" intent extra; when true a Net source shows the advice image instead of
     * its title, author, date and description.
     */
    private boolean hasExtraData = false;

    /**
     * Local copy of the gyro state reported by onGyroChanged; buildBottomMenu uses it to re-check
     * a freshly inflated gyro button, and playlist switching and entering the editor reset it to
     * false.
     */
    private boolean gyroEnabled = false;
    /**
     * Last mode reported by onViewModeChanged (recorded only while fisheyeButton exists);
     * buildBottomMenu uses it to pick the mode icon after a rebuild.
     */
    private ViewMode viewMode = ViewMode.VIEWMODE_FISHEYE;
    private ViewMode pendingViewMode = ViewMode.VIEWMODE_FISHEYE;
    /**
     * Set by onPanoClicked; every layout built by buildBottomMenu starts GONE when true, so a
     * rotation keeps the user's hide or show choice.
     */
    private boolean controlsHidden = false;
    /**
     * True once onLoaded has run for the current source; prev/next switches need it and clear it,
     * so a second switch waits until the new source has loaded.
     */
    private boolean readyToSwitch = false;
    /**
     * Set when the player is released before opening the video editor; onResume then rebuilds the
     * engine and listener, and onLoaded clears it after scheduling a pause.
     */
    private boolean reinitRequired = false;
    /**
     * Set when leaving for the editor and cleared in onResume, so repeated share clicks cannot
     * release the player and navigate twice.
     */
    private boolean reinitInProgress = false;

    /**
     * Used only inside getVideoDuration; it is released there on both the success and the failure
     * path.
     */
    private MediaMetadataRetriever metadataRetriever;
    private float durationMs = 0;
    /**
     * Whether the latest SeekBar change came from the user; onStopTrackingTouch seeks only when it
     * is true.
     */
    private boolean seekFromUser = false;
    /**
     * True while a finger is on the seek bar; onVideoProgress then leaves the bar alone so the
     * thumb does not jump under the finger.
     */
    private boolean trackingTouch = false;
    // 用户拖动进度后，允许进度回退一次
    private boolean seekPending = false;
    /**
     * Becomes true on the first onLoaded; until then the share (right menu) button does nothing.
     */
    private boolean playbackLoaded = false;

    /**
     * Quality label in the current video layout; onQualityChanged updates it and skips the update
     * while it is null.
     */
    private TextView qualityText;
    private DTPopupWindow popupWindow;
    /**
     * Mode button in the current layout; its drawable reflects viewMode or the latest
     * onViewModeChanged.
     */
    private CenterRadioButton fisheyeButton;

    /**
     * Play/pause toggle: checked for Stop, Pause and Finish, unchecked while Playing.
     */
    private CenterRadioButton playStateButton;
    /**
     * Set to totalMillis / 1000 on every progress update.
     */
    private int durationSeconds = -1;
    //视频中的总时间
    private int totalTime = 0;
    //当前的播放时间
    private int currentTime = 0;
    /**
     * Cached by onVideoProgress when it updates the bar; onStatusChanged moves it to the end on
     * Finish only if it is already set.
     */
    private SeekBar seekBar = null;
    /**
     * Set on Finish; tapping play afterwards shows the loading animation, and the next Playing
     * status hides it again and clears this flag.
     */
    private boolean finished = false;
    private CenterRadioButton gyroButton;
    private CenterRadioButton secondaryButton;
    private DTTipDialog noWifiDialog;
    /**
     * Enabled in onStart and disabled in onStop, so it reacts only while the activity is visible;
     * the full-screen button toggles orientation through it.
     */
    private OrientationController fullScreenHelper;

    // 底部的操作bar
    private View controlBar;
    /**
     * Holds a Configuration orientation constant. Its default 0 equals ORIENTATION_UNDEFINED, so
     * refreshTitleBar fills it from resources on first use; onConfigurationChanged compares
     * against it to rebuild only on a real rotation.
     */
    private int orientation;


    /**
     * Filled by the ARouter injector from the "data" extra; initViews reads the same extra again
     * directly.
     */
    @Autowired(name = "data")
    PlaySourceInfo playSource;
    private int currentPosition;
    /**
     * Local-file playlist from PlaySourceHolder; onDestroy clears the holder.
     */
    ArrayList<PlaySourceInfo> playlist;
    /**
     * Replaced by a new instance after returning from the editor and on every prev/next switch, so
     * always call it through this field rather than a stored copy.
     */
    PlayerListenerImpl playerListener;
    FrameLayout bottomContainer;
    ImageView loadingView;
    /**
     * Id of the item the listener reports as current; onItemsLoaded uses it to select the right
     * thumbnail when the list arrives after the item change.
     */
    String currentId;
    private ShareContent shareData;
    private DialogPlayerMenuMore menuMoreDialog;
    /**
     * False while the thumbnail strip is scrolling; thumbnail clicks are ignored until it settles.
     */
    private boolean scrollIdle = true;

    @Override
    public View getViewContent(LayoutInflater inflater, ViewGroup container, boolean attachToRoot) {
        return inflater.inflate(R.layout.activity_pano_player, container, attachToRoot);
    }

    @Override
    protected boolean configIsShowRightMemuItem(DTMenuItem item) {
        // Always true, although refreshTitleBar hides the right item for Camera and Live sources.
        return true;
    }

    @Override
    protected boolean configIsOverLying() {
        return true;
    }

    @Override
    protected boolean keepScreenOn() {
        return true;
    }

    /**
     * Order matters: the listener needs surfaceView, refreshTitleBar and updateSurfaceLayout
     * dereference playSource, and PanoPlayer.init runs before startPlayback hands the source to
     * the listener.
     */
    @Override
    public void initViews() {
        fullScreenHelper = OrientationController.getInstance(getApplicationContext());
        setStatusBarDarkMode(false);
        getBackMemuItem().setImageResource(R.drawable.public_back_white);
        toggleBottomLineVisible(false);
        setImmerseStatusBarBackground(getResources().getDrawable(R.drawable.title_bar_top_background));
        surfaceView = ViewUtil.findViewById(this, R.id.player_surface_view);
        loadingView = ViewUtil.findViewById(this, R.id.iv_loading);

        lastButton = ViewUtil.findViewById(this, R.id.btn_last);
        nextButton = ViewUtil.findViewById(this, R.id.btn_next);
        lastButton.setOnClickListener(this);
        nextButton.setOnClickListener(this);
        bottomContainer = ViewUtil.findViewById(this, R.id.fl_playerBottomContainer);

        //设置监听创建新的播放器
        playerListener = new PlayerListenerImpl(this, surfaceView, this);
        // Read straight from the intent rather than relying on the injected value.
        playSource = getIntent().getParcelableExtra("data");
        // Without this return, refreshTitleBar and the layout code below would dereference a null
        // playSource.
        if (playSource == null) { toast(R.string.infoDataIsError); finish(); return; }
        playlist = PlaySourceHolder.getPlaySources();
        // indexOf matches through PlaySourceInfo.equals; -1 means the source is not in the
        // playlist.
        if (playlist != null) playlistIndex = playlist.indexOf(playSource);
        // Only Local sources get prev/next navigation; all other sources hide both buttons.
        if (playSource.getSource() == PlayerData.DataSource.Local) {
            updateNavButtons();
        } else {
            lastButton.setVisibility(View.GONE);
            nextButton.setVisibility(View.GONE);
        }
        hasExtraData = getIntent().getBooleanExtra("extra_data", false);

        // The ImageView's drawable must be an AnimationDrawable or this cast throws.
        loadingAnimation = (AnimationDrawable) loadingView.getDrawable();
        //加全屏
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        findViewById(R.id.tv_dtmodule_base_statusbar).setVisibility(View.GONE);
        LogUtil.i("FragmentPlayer", "Current System model:" + Build.MODEL);
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
        if (menuMoreDialog != null && menuMoreDialog.isShowing()) {
            menuMoreDialog.dismiss();
        }

        refreshTitleBar();


        // Also rebuilds the bottom controls and the media-info area, which both depend on
        // orientation and source.
        updateSurfaceLayout();

        //初始化播放器
        PanoPlayer.init(getApplication());


        if (playSource != null) {
            startPlayback();
        } else {
            toast(R.string.infoDataIsError);
            this.finish();
        }
    }


    /**
     * The negative button closes the player; the positive button plays anyway by handing the
     * source to the listener.
     */
    private void showNoWifiDialog() {
        noWifiDialog = new DTTipDialog(getContext())
                .updataMessage(R.string.dialogNoWIFIToPlay)
                .setOnNegativeClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        noWifiDialog.dismiss();
                        finish();
                    }
                })
                .setOnPositiveClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        playerListener.setPlaySource(playSource);
                        noWifiDialog.dismiss();
                    }
                });
        noWifiDialog.show();
    }

    /**
     * player_state is absent from picture layouts, hence the null check; disabling it while
     * loading keeps play/pause from being toggled before the source is ready.
     */
    private void showLoading(boolean loading) {
        View stateView = findViewById(R.id.player_state);
        if (stateView != null) {
            //如果是加载中就不显示播放按钮，当加载完成才允许
            stateView.setEnabled(!loading);
        }

        if (loading) {
            loadingView.setVisibility(View.VISIBLE);
            loadingAnimation.start();
        } else {
            loadingAnimation.stop();
            loadingView.setVisibility(View.GONE);
        }
    }

    /**
     * Net and Live sources play straight away only when Wi-Fi is connected and
     * NetControl.refreshCameraConnection() returns false; any other combination asks first through
     * showNoWifiDialog. Local and Camera sources play with no network check.
     */
    public void startPlayback() {
        if (playSource != null) {

            //显示loading 动画
            showLoading(true);

            // Recorded so onConfigurationChanged can tell a real rotation from other configuration
            // changes.
            orientation = getResources().getConfiguration().orientation;
            //如果是在线网址或直播
            if (playSource.getSource() == PlayerData.DataSource.Net || playSource.getSource() == PlayerData.DataSource.Live) {

                //满足网络条件时直接播放，否则提示
                if (NetworkUtil.checkWifiConnected(this) && !NetControl.getInstance().refreshCameraConnection()) {
                    //设置Player的播放数据
                    playerListener.setPlaySource(playSource);
                } else {
                    showNoWifiDialog();
                }
            } else {
                //设置Player的播放数据
                playerListener.setPlaySource(playSource);
            }
        } else {
            toast(R.string.infoDataIsError);
            this.finish();
        }
    }

    private boolean isLiveSource() {
        return playSource != null && playSource.getSource() == PlayerData.DataSource.Live;
    }

    /**
     * Title bar and layout are rebuilt only when the orientation value changes; the more-menu
     * dialog is dismissed on every configuration change.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        //翻转
        if (orientation != newConfig.orientation) {
            orientation = newConfig.orientation;
            refreshTitleBar();
            updateSurfaceLayout();
        }
        //横竖屏切换,菜单会丢，所以消除
        if (menuMoreDialog != null && menuMoreDialog.isShowing()) {
            menuMoreDialog.dismiss();
        }


    }

    /**
     * 刷新头部工具栏
     */
    private void refreshTitleBar() {
        // Covers the first call from initViews, before any orientation has been recorded.
        if (orientation == Configuration.ORIENTATION_UNDEFINED) orientation = getResources().getConfiguration().orientation;
        // Net and Local sources show the share icon; Camera and Live hide the right item. Nothing
        // here shows it again once hidden.
        if (playSource.getSource() == PlayerData.DataSource.Net) {
            //云端资源
            getRightMemuItem().setImageResource(R.drawable.share);
        } else if (playSource.getSource() == PlayerData.DataSource.Local) {
            //本地资源
            getRightMemuItem().setImageResource(R.drawable.share);
        } else if (playSource.getSource() == PlayerData.DataSource.Camera||isLiveSource()) {
            //摄像机和直播视频不需要分享显示
            toggleRightMenuItemVisible(false);
        }

        if (playSource.getSource() == PlayerData.DataSource.Local) {
            // Title is the text after the last '/': "/sdcard/DCIM/a.mp4" gives "a.mp4"; a path
            // with no '/' gives lastIndexOf -1, start index 0, so the whole path is shown.
            setTitle(playSource.getFilePath().substring(playSource.getFilePath().lastIndexOf('/') + 1, playSource.getFilePath().length()));
        } else {
            setTitle(playSource.getTitle());
        }
        playSource.getSource();

        //请根据屏幕尺寸设置最大宽度
        getTitleMenuItem().setMaxWidth((DTUtils.getScreenWidth(this) / 3) * 2);
        getTitleMenuItem().setMaxLines(1);
        // Both branches end with the title in MID and white; landscape differs by starting the
        // auto-hide timer.
        if (isLandscape(orientation)) {
            //横屏则启动自动隐藏
            scheduleAutoHide();
            setTitlePosition(ActivityWithTitleBar.TitlePosition.BACK_ARROW_RIGHT);
            getTitleMenuItem().setTextColor(Color.WHITE);
            setTitlePosition(ActivityWithTitleBar.TitlePosition.MID);
        } else {
            //竖屏
            setTitlePosition(ActivityWithTitleBar.TitlePosition.MID);
            getTitleMenuItem().setTextColor(Color.WHITE);
        }

    }


    /**
     * Layout params are changed in place. Landscape fills the parent with no margins. Portrait
     * uses the screen width minus the side margins, for example 1080 − 30 − 30 = 1020 px, plus a
     * top margin. The controls are rebuilt afterwards because their layouts differ per
     * orientation.
     */
    private void updateSurfaceLayout() {

        ViewGroup.MarginLayoutParams containerParams = (ViewGroup.MarginLayoutParams)
                ((RelativeLayout) findViewById(R.id.player_surface_view_container)).getLayoutParams();
        RelativeLayout.LayoutParams rootParams = (RelativeLayout.LayoutParams) surfaceView.getLayoutParams();

        if (isLandscape(orientation)) {
            //横屏和全屏
            containerParams.topMargin = 0;
            containerParams.leftMargin = 0;
            containerParams.rightMargin = 0;
            rootParams.width = RelativeLayout.LayoutParams.MATCH_PARENT;
            rootParams.height = RelativeLayout.LayoutParams.MATCH_PARENT;
        } else {

            int left = getResources().getDimensionPixelSize(R.dimen.player_marginLeft),
                    right = getResources().getDimensionPixelSize(R.dimen.player_marginRight);
            rootParams.width = DTUtils.getScreenWidth(this) - left - right;
            rootParams.height = RelativeLayout.LayoutParams.MATCH_PARENT;

            containerParams.topMargin = getResources().getDimensionPixelSize(R.dimen.player_marginTop);
            containerParams.leftMargin = left;
            containerParams.rightMargin = right;
        }

        buildBottomMenu();
        buildMediaInfo();
    }

    /**
     * Clears the menu and inflates one of four layouts from orientation and picMode: landscape
     * video, landscape picture/live/collection (collection uses its own layout), portrait
     * picture/live/collection, or portrait video. Button fields are re-pointed at the new views; a
     * field whose view the new layout lacks keeps its old reference.
     */
    private void buildBottomMenu() {
        RelativeLayout bottomMenu = (RelativeLayout) findViewById(R.id.rl_bottomMenu);
        bottomMenu.removeAllViews();
        int picMode = playSource.getPicMode();

        if (isLandscape(orientation)) {
            if (picMode == Picmode.Video) {
                //视频
                RelativeLayout controlLayout = (RelativeLayout) View.inflate(getContext(), R.layout.layout_player_video_control_land, null);
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
                bottomMenu.addView(controlLayout, params);
                controlBar = controlLayout;
                if (controlsHidden) controlBar.setVisibility(View.GONE);
                else controlBar.setVisibility(View.VISIBLE);
                ((SeekBar) controlLayout.findViewById(R.id.sb_seek)).setOnSeekBarChangeListener(this);
                playStateButton = ViewUtil.findViewById(controlLayout, R.id.player_state);
                playStateButton.setOnClickListener(this);
                // Play state comes from the listener because the views are new; a status outside
                // these four leaves the button's checked state unchanged.
                switch (playerListener.getPlayStatus()) {
                    case Stop:
                    case Pause:
                    case Finish:
                        playStateButton.setChecked(true);
                        break;
                    case Playing:
                        playStateButton.setChecked(false);
                        break;
                }
                gyroButton = ViewUtil.findViewById(controlLayout, R.id.player_gyro);
                gyroButton.setOnClickListener(this);
                controlLayout.findViewById(R.id.player_control).setOnClickListener(this);

                qualityText = ViewUtil.findViewById(controlLayout, R.id.player_quality);
                qualityText.setTextColor(getTrueColor(android.R.color.white));
                // Shows the listener's current quality in the new label.
                onQualityChanged(playerListener.quality);

                PlayerData.DataSource source = playSource.getSource();
                RelativeLayout rl_Quality = ViewUtil.findViewById(controlLayout, R.id.rl_Quality);
                // The quality selector is shown only for sources other than Local and Live, that
                // is Net and Camera here.
                if (source != PlayerData.DataSource.Local && source != PlayerData.DataSource.Live) {
                    //非本地、非直播数据源
                    rl_Quality.setVisibility(View.VISIBLE);
                } else {
                    //本地数据源或者直播
                    rl_Quality.setVisibility(View.GONE);
                }
                fisheyeButton = ViewUtil.findViewById(controlLayout, R.id.player_module_fisheye);
                fisheyeButton.setOnClickListener(this);
                ((TextView) ViewUtil.findViewById(controlLayout, R.id.tv_curTime)).setText(formatTime(currentTime));
                ((TextView) ViewUtil.findViewById(controlLayout, R.id.tv_totalTime)).setText(formatTime(totalTime));
                ((SeekBar) controlLayout.findViewById(R.id.sb_seek)).setMax(totalTime);
                ((SeekBar) controlLayout.findViewById(R.id.sb_seek)).setProgress(currentTime);
                controlLayout.findViewById(R.id.rl_gyro).setOnClickListener(this);
                controlLayout.findViewById(R.id.rl_Quality).setOnClickListener(this);
                controlLayout.findViewById(R.id.rl_module_fisheye).setOnClickListener(this);
            } else if (picMode == Picmode.Pic || picMode == Picmode.Live || picMode == Picmode.Collection) {
                //普通图片
                LinearLayout controlLayout = (LinearLayout) View.inflate(getContext(), picMode == Picmode.Collection ? R.layout.layout_player_pano_control_land : R.layout.layout_player_picture_control_land, null);
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, getResources().getDimensionPixelSize(R.dimen.player_bottomMenuHeight));
                params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
                bottomMenu.addView(controlLayout, params);
                controlBar = controlLayout;
                if (controlsHidden) controlBar.setVisibility(View.GONE);
                else controlBar.setVisibility(View.VISIBLE);
                // Re-attaches the thumbnail list to the newly inflated layout; onItemsLoaded looks
                // up recyclerView again and does nothing if this layout has none.
                if (playerItems != null && !playerItems.isEmpty()) {
                    onItemsLoaded(playerItems);
                }
                gyroButton = ViewUtil.findViewById(controlLayout, R.id.player_gyro);
                gyroButton.setOnClickListener(this);
                controlLayout.findViewById(R.id.player_control).setOnClickListener(this);
                fisheyeButton = ViewUtil.findViewById(controlLayout, R.id.player_module_fisheye);
                fisheyeButton.setOnClickListener(this);
            }
        } else {

            // Cleared first so that a picMode matching neither branch leaves no bar, and
            // setControlsVisible and onPanoClicked then do nothing.
            controlBar = null;
            bottomMenu.setVisibility(View.VISIBLE);
            if (picMode == Picmode.Pic || picMode == Picmode.Live || picMode == Picmode.Collection) {
                //图片
                LinearLayout controlLayout = (LinearLayout) View.inflate(getContext(), R.layout.layout_player_picture_control, null);
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
                bottomMenu.addView(controlLayout, params);

                controlBar = controlLayout;
                if (controlsHidden) controlBar.setVisibility(View.GONE);
                else controlBar.setVisibility(View.VISIBLE);
                gyroButton = ViewUtil.findViewById(controlLayout, R.id.player_gyro);
                gyroButton.setOnClickListener(this);
                fisheyeButton = ViewUtil.findViewById(controlLayout, R.id.player_module_fisheye);
                fisheyeButton.setOnClickListener(this);
                controlLayout.findViewById(R.id.player_control).setOnClickListener(this);
            } else if (picMode == Picmode.Video) {
                //视频
                RelativeLayout controlLayout = (RelativeLayout) View.inflate(getContext(), R.layout.layout_player_video_control, null);
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
                bottomMenu.addView(controlLayout, params);
                controlBar = controlLayout;
                if (controlsHidden) controlBar.setVisibility(View.GONE);
                else controlBar.setVisibility(View.VISIBLE);
                gyroButton = ViewUtil.findViewById(controlLayout, R.id.player_gyro);
                gyroButton.setOnClickListener(this);
                controlLayout.findViewById(R.id.player_control).setOnClickListener(this);
                qualityText = ViewUtil.findViewById(controlLayout, R.id.player_quality);
                qualityText.setTextColor(getTrueColor(android.R.color.white));
                onQualityChanged(playerListener.quality);

                //控制清晰度按钮的可用性
                PlayerData.DataSource source = playSource.getSource();
                RelativeLayout rl_Quality = ViewUtil.findViewById(controlLayout, R.id.rl_Quality);
                if (source != PlayerData.DataSource.Local && source != PlayerData.DataSource.Live) {
                    //非本地、非直播数据源
                    rl_Quality.setVisibility(View.VISIBLE);
                } else {
                    //本地数据源或者直播
                    rl_Quality.setVisibility(View.GONE);
                }
                fisheyeButton = ViewUtil.findViewById(controlLayout, R.id.player_module_fisheye);
                fisheyeButton.setOnClickListener(this);
                ((SeekBar) controlLayout.findViewById(R.id.sb_seek)).setOnSeekBarChangeListener(this);
                //视频时间显示的初始化
                controlLayout.findViewById(R.id.player_state).setOnClickListener(this);
                ((TextView) ViewUtil.findViewById(controlLayout, R.id.tv_curTime)).setText(formatTime(currentTime));
                ((TextView) ViewUtil.findViewById(controlLayout, R.id.tv_totalTime)).setText(formatTime(totalTime));
                ((SeekBar) controlLayout.findViewById(R.id.sb_seek)).setMax(totalTime);
                ((SeekBar) controlLayout.findViewById(R.id.sb_seek)).setProgress(currentTime);
                controlLayout.findViewById(R.id.rl_gyro).setOnClickListener(this);
                controlLayout.findViewById(R.id.rl_Quality).setOnClickListener(this);
                controlLayout.findViewById(R.id.rl_module_fisheye).setOnClickListener(this);

                playStateButton = ViewUtil.findViewById(controlLayout, R.id.player_state);
                playStateButton.setOnClickListener(this);
                switch (playerListener.getPlayStatus()) {
                    case Stop:
                    case Pause:
                    case Finish:
                        playStateButton.setChecked(true);
                        break;
                    case Playing:
                        playStateButton.setChecked(false);
                        break;
                }
            }

        }
        //根据当前自身的状态更新底部的图标，因为播放器状态和界面绘制是独立的
        if (gyroButton != null) gyroButton.setChecked(gyroEnabled);
        // The four listed modes get a checked icon; any other mode keeps the layout's default
        // drawable.
        if (fisheyeButton != null) {
            switch (viewMode) {
                case VIEWMODE_FISHEYE:
                    fisheyeButton.setButtonDrawable(R.mipmap.mode_sphere_checked);
                    break;
                case VIEWMODE_LITTLEPLANET:
                    fisheyeButton.setButtonDrawable(R.mipmap.mode_littleplane_checked);
                    break;
                case VIEWMODE_DEF:
                    fisheyeButton.setButtonDrawable(R.mipmap.mode_def_checked);
                    break;
                case VIEWMODE_VR_HORIZONTAL:
                    fisheyeButton.setButtonDrawable(R.mipmap.mode_vr_checked);
                    break;
            }
        }
    }

    /**
     * A Net source without extra data shows title, author, date and description; every other case
     * shows an advice image. The language check uses ==, so only those exact Locale instances
     * select the Chinese image.
     */
    private void buildMediaInfo() {
        bottomContainer.removeAllViews();
        //网络资源显示作品信息,否则显示提示图片
        if (playSource.getSource() == PlayerData.DataSource.Net && !hasExtraData) {
            View mediaInfoLayout = View.inflate(getContext(), R.layout.layout_player_media_info, null);
            bottomContainer.addView(mediaInfoLayout);
            ((TextView) ViewUtil.findViewById(mediaInfoLayout, R.id.tv_title)).setText(playSource.getTitle());
            ((TextView) ViewUtil.findViewById(mediaInfoLayout, R.id.tv_author)).setText(getString(R.string.wen_) + playSource.getAuthorInfo().getNickname());
            ((TextView) ViewUtil.findViewById(mediaInfoLayout, R.id.tv_time)).setText(formatDate(playSource.getTime()));
            ((TextView) ViewUtil.findViewById(mediaInfoLayout, R.id.tv_desc)).setText(playSource.getDescription());
        } else {
            View adviceLayout = View.inflate(getContext(), R.layout.layout_player_advice, null);
            ImageView iv = (ImageView) adviceLayout.findViewById(R.id.iv_advice);
            if (AppSettingInfo.getAppSettingLanguage() == Locale.CHINA || AppSettingInfo.getAppSettingLanguage() == Locale.CHINESE) {
                iv.setImageResource(R.mipmap.player_advice);
            } else {
                iv.setImageResource(R.mipmap.player_advice_en);
            }
            bottomContainer.addView(adviceLayout);
        }
    }

    /**
     * DateFormat.format(Object) treats the boxed long as milliseconds since the epoch.
     */
    static String formatDate(long value) {
        return dateFormat.format(value);
    }


    @Override
    protected void onStart() {
        super.onStart();
        fullScreenHelper.enable(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        fullScreenHelper.disable();
    }

    @Override
    public void onResume() {
        super.onResume();

        // Returning from the video editor: the engine and listener were released before leaving,
        // so both are rebuilt and the source reloaded; onLoaded then pauses it. Clearing
        // reinitInProgress lets the share button navigate again.
        if (reinitRequired) {
            //释放完成
            reinitInProgress = false;
            PanoPlayer.init(getApplication());
            playerListener = new PlayerListenerImpl(this, surfaceView, this);
            showLoading(true);
            playerListener.setPlaySource(playSource);
        } else {
            //直播恢复播放
            if (playerListener != null) {
                // Without a rebuild, only Live sources are resumed here: resumePlayer then
                // togglePlayback.
                if (isLiveSource()) {
                    playerListener.resumePlayer();
                    playerListener.togglePlayback();
                }
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pausing on every onPause is why onResume must restart Live playback itself.
        this.hideProgress();
        if (playerListener != null) playerListener.pausePlayer();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the engine, then empties the shared playlist so a later player launch does not
        // pick up this list.
        if (playerListener != null) playerListener.releasePlayer();

        PlaySourceHolder.setPlaySources(null);
    }

    @Override
    protected void onRightMenuItemClicked(DTMenuItem item) {
        super.onRightMenuItemClicked(item);
        // Nothing happens until a source has loaded. A local video is measured first: under 31 s,
        // or a file name containing "AAE", opens the share dialog (for example 30.9 s), while
        // anything longer, such as 45.2 s, releases the player and opens the video editor. Every
        // other source opens the share dialog, and videos also pass their length in ms.
        if (playbackLoaded) {
            //如果有播放成功
            //判断数据源
            if (playSource.getSource() == PlayerData.DataSource.Local) {
                //如果文件是视频
                if (playSource.getPicMode() == Picmode.Video) {
                    // getVideoDuration throws for an empty path or a missing file, and that
                    // exception propagates out of this click handler.
                    float durationSeconds = getVideoDuration(playSource.getFilePath());
                    playSource.setDuration(durationSeconds);
                    //时长不足31秒或是AAE视频则直接分享,否则进入裁剪
                    if (durationSeconds < 31 || playSource.getFileName().contains("AAE")) {
                        //分享模式
                        menuMoreDialog = new DialogPlayerMenuMore(getContext(), playSource, this, DialogPlayerMenuMore.MenuMoreMode.Normal);
                        menuMoreDialog.setCancelable(true); menuMoreDialog.setCanceledOnTouchOutside(true);
                        menuMoreDialog.setVideoTime(totalTime);
                        menuMoreDialog.show();
                    } else {
                        if (!reinitInProgress) {
                            reinitInProgress = true;
                            // Gyro is turned off and the player released before navigating;
                            // reinitRequired makes onResume rebuild everything on return.
                            playerListener.setGyroEnabled(false);
                            gyroEnabled = false;
                            playerListener.releasePlayer();
                            //裁剪模式
                            reinitRequired = true;
                            ARouter.getInstance()
                                    .build("/album/video_edit")
                                    .withParcelable("data", playSource)
                                    .withBoolean("extra_data", false)
                                    .navigation();
                        }
                    }
                } else {
                    //分享模式
                    menuMoreDialog = new DialogPlayerMenuMore(getContext(), playSource, this, DialogPlayerMenuMore.MenuMoreMode.Normal);
                    menuMoreDialog.setCancelable(true); menuMoreDialog.setCanceledOnTouchOutside(true);
                    menuMoreDialog.show();
                }
            } else {
                //如果文件是视频
                if (playSource.getPicMode() == Picmode.Video) {
                    //分享模式
                    menuMoreDialog = new DialogPlayerMenuMore(getContext(), playSource, this, DialogPlayerMenuMore.MenuMoreMode.Normal);
                    menuMoreDialog.setCancelable(true); menuMoreDialog.setCanceledOnTouchOutside(true);
                    menuMoreDialog.setVideoTime(totalTime);
                    menuMoreDialog.show();
                } else {
                    //分享模式
                    menuMoreDialog = new DialogPlayerMenuMore(getContext(), playSource, this, DialogPlayerMenuMore.MenuMoreMode.Normal);
                    menuMoreDialog.setCancelable(true); menuMoreDialog.setCanceledOnTouchOutside(true);
                    menuMoreDialog.show();
                }
            }
        }
    }


    /**
     * Returns seconds as a float: metadata "45200" gives 45200 / 1000 = 45.2, and missing duration
     * metadata gives 0. Failures release the retriever, then rethrow the original Throwable
     * unchanged.
     */
    public float getVideoDuration(String filePath) {
        try {
            if (TextUtils.isEmpty(filePath)) {
                throw new RuntimeException("path must be not null !");
            }
            File file = new File(filePath);
            if (!file.exists()) {
                throw new RuntimeException("path file   not exists !");
            }
            metadataRetriever = new MediaMetadataRetriever();
            metadataRetriever.setDataSource(file.getAbsolutePath());
            final String durationMetadata = getDurationMetadata();
            durationMs = TextUtils.isEmpty(durationMetadata) ? 0 : Float.valueOf(durationMetadata);
            metadataRetriever.release();
            return durationMs / 1000;
        } catch (Throwable t) {
            if (metadataRetriever != null) {
                try {
                    metadataRetriever.release();
                } catch (IOException ignored) {
                }
            }
            throw rethrow(t);
        }
    }

    /**
     * Generic trick: the unchecked cast lets any Throwable, checked or not, leave without a throws
     * clause. It never returns; the RuntimeException return type only lets callers write "throw
     * rethrow(t)" so the compiler sees the branch end.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable t) throws T {
        throw (T) t;
    }

    /**
     * Requires metadataRetriever to have a data source set; the result is a string of milliseconds
     * or null.
     */
    public String getDurationMetadata() {
        return metadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Only records who made the change; seeking waits for the finger to lift so dragging does
        // not flood the player with seeks.
        seekFromUser = fromUser;
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        trackingTouch = true;
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        trackingTouch = false;
        // A seek here may move backwards; seekPending lets onVideoProgress accept exactly one
        // backward value. Both sides use synchronized(this).
        if (seekFromUser) {
            LogUtil.i(TAG, "onStopTrackingTouch :" + seekBar.getProgress());
            playerListener.seekVideo(seekBar.getProgress());
            synchronized (this) {
                seekPending = true;
            }
        }
    }


    /**
     * Hiding needs visible false and a bar that is not GONE. It also hides the title bar, popup
     * and nav buttons and stops the timer. Every other call shows the bar if it is not already
     * VISIBLE, restoring nav buttons only for Local sources and restarting the timer.
     */
    public void setControlsVisible(boolean visible) {
        if (controlBar != null) {
            if (!visible && controlBar.getVisibility() != View.GONE) {
                controlBar.setVisibility(View.GONE);
                toggleTitleBarVisible(false);

                if (popupWindow != null && popupWindow.isShowing()) popupWindow.dismiss();
                lastButton.setVisibility(View.GONE);
                nextButton.setVisibility(View.GONE);
                cancelAutoHide();
            } else if (controlBar.getVisibility() != View.VISIBLE) {
                controlBar.setVisibility(View.VISIBLE);
                if (playSource.getSource() == PlayerData.DataSource.Local) {
                    nextButton.setVisibility(View.VISIBLE);
                    lastButton.setVisibility(View.VISIBLE);
                }
                toggleTitleBarVisible(true);
                //保证不会在上一个任务中被隐藏
                scheduleAutoHide();
            }
        }
    }

    @Override
    public void onPanoClicked() {
        // A tap on the panorama toggles the controls and records the choice in controlsHidden, so
        // buildBottomMenu keeps it across rotations.
        if (controlBar != null) {
            if (controlBar.getVisibility() == View.VISIBLE) {
                setControlsVisible(false);
                controlsHidden = true;
            } else {
                setControlsVisible(true);
                controlsHidden = false;
            }
        }
    }

    /**
     * Last items from onItemsLoaded, kept so a rebuilt landscape layout can fill its thumbnail
     * strip again.
     */
    List<PlayerListenerImpl.PlaylistItem> playerItems;
    PanoListAdapter thumbnailAdapter;
    LinearLayoutManager layoutManager;
    RecyclerView.OnScrollListener thumbnailScrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            // Any scroll state change also stops the auto-hide timer; this listener does not
            // restart it.
            if (recyclerView.getScrollState() == RecyclerView.SCROLL_STATE_IDLE) {
                scrollIdle = true;
            } else {
                scrollIdle = false;
            }
            cancelAutoHide();
        }
    };

    PanoListAdapter.OnItemClickListener thumbnailClickListener = new PanoListAdapter.OnItemClickListener() {
        @Override
        public void onItemClick(View view, int position) {
            cancelAutoHide();
            // Clicks during a scroll are dropped. Otherwise the item's id is loaded through
            // playPath and that thumbnail is marked checked.
            if (scrollIdle) {
                PlayerListenerImpl.PlaylistItem item = thumbnailAdapter.getItem(position).getInfo();
                if (item != null) {
                    playPath(item.getId(), playerListener.getViewMode());
                    thumbnailAdapter.setCheckedPosition(position);
                }
            }
        }
    };
    RecyclerView recyclerView;

    @Override
    public void onItemsLoaded(List<PlayerListenerImpl.PlaylistItem> items) {
        // Builds a new horizontal layout manager and adapter on each call. The first thumbnail
        // starts checked; currentId, if already known, then moves the selection to the playing
        // item.
        playerItems = items;
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        if (recyclerView != null) {
            layoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
            recyclerView.setLayoutManager(layoutManager);
            if (items != null) {
                List<PanoItem> thumbs = new ArrayList<>();
                for (PlayerListenerImpl.PlaylistItem item : items) {
                    thumbs.add(new PanoItem(item));
                }
                if (thumbs.size() > 0) {
                    thumbs.get(0).setChecked(true);
                }
                thumbnailAdapter = new PanoListAdapter(thumbs);
                thumbnailAdapter.setOnItemClickListener(thumbnailClickListener);
                recyclerView.setAdapter(thumbnailAdapter);
                recyclerView.addOnScrollListener(thumbnailScrollListener);
                if (!TextUtils.isEmpty(currentId)) {
                    scrollToId(currentId);
                }
            }
        }
    }


    /**
     * Marks the item matching id as checked and scrolls to it. An unknown id changes nothing.
     */
    public void scrollToId(String id) {
        if (thumbnailAdapter != null && recyclerView != null) {
            int position = thumbnailAdapter.selectById(id);
            if (position != -1) recyclerView.scrollToPosition(position);
        }
    }

    @Override
    public void onItemChanged(int index, PlayerListenerImpl.PlaylistItem item, int totalCount) {
        // Stores the item id, then selects and scrolls to it when the list already exists;
        // otherwise onItemsLoaded uses the stored id later.
        if (item != null) {
            currentId = item.getId();
            if (!TextUtils.isEmpty(currentId)) {
                scrollToId(currentId);
            }
        }
    }

    @Override
    public void onLoading() {
        LogUtil.i(TAG, "OnPlayLoading");
        // Reset so that the backward-progress filter in onVideoProgress accepts the new source's
        // first updates. Camera sources take calibration from CameraInfo, Local ones from the
        // source itself, and Net or Live sources set none.
        currentTime = 0;
        if (playSource.getSource() == PlayerData.DataSource.Camera) {
            //设置矫正文件
            surfaceView.getRender().getCurrentPanoramaData().image.setCalibration(CameraInfo.getInstance().getCalibration());
        } else if (playSource.getSource() == PlayerData.DataSource.Local) {
            LogUtil.i(TAG, "local file calibration:" + playSource.getCalibration());
            surfaceView.getRender().getCurrentPanoramaData().image.setCalibration(playSource.getCalibration());
        }
    }

    @Override
    public void onLoaded() {
        LogUtil.i(TAG, "OnPlayLoaded ," + surfaceView.getWidth() + "," + surfaceView.getHeight());
        // Load finished: hides loading, enables the share button and allows the next prev/next
        // switch.
        showLoading(false);
        playbackLoaded = true;
        readyToSwitch = true;

        // After the rebuild that follows the video editor, the reloaded source is paused 10 ms
        // later on the main looper, and the flag is cleared so later loads are not paused.
        if (reinitRequired) {
            reinitRequired = false;
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    playerListener.pausePlayer();
                }
            }, 10);
        }
    }

    @Override
    public void onError(PlayerListenerImpl.PlayError error) {
        // Any player error shows the data-error toast and closes the activity.
        toast(R.string.infoDataIsError);
        this.finish();
    }

    @Override
    public void onVideoProgress(int currentMillis, int bufferedMillis, int totalMillis) {
        LogUtil.i(TAG, "curTime2 :" + currentMillis + "maxTime:" + totalMillis + ",this:" + currentTime + "," + seekPending);

        // Clamps the position to the total. An update behind currentTime is dropped unless a user
        // seek is pending, and that seek is used up. Example: currentTime 12000 and an update of
        // 11800 with no seek is ignored; after seeking to 3000, 3000 is accepted and seekPending
        // clears.
        if (currentMillis > totalMillis) currentMillis = totalMillis;
        LogUtil.i(TAG, "curTime :" + currentMillis + ",this:" + currentTime + "," + seekPending);
        synchronized (this) {
            if (currentMillis < currentTime) {
                if (!seekPending) {
                    return;
                }
                seekPending = false;
            }
        }
        currentTime = currentMillis;
        totalTime = totalMillis;
        TextView curTime = (TextView) findViewById(R.id.tv_curTime);
        // This local TextView shadows the totalTime field, which was already updated above.
        TextView totalTime = (TextView) findViewById(R.id.tv_totalTime);

        // The bar is looked up again each time, so it follows whichever layout is current.
        if (!trackingTouch) {
            seekBar = (SeekBar) findViewById(R.id.sb_seek);
            seekBar.setMax(totalMillis);
            seekBar.setProgress(currentMillis);
        }
        curTime.setText(formatTime(currentMillis));
        totalTime.setText(formatTime(totalMillis));
        // Integer division truncates: 45200 ms gives 45.
        durationSeconds = totalMillis / 1000;
    }

    /**
     * Days and hours are folded into minutes; minutes are zero-padded to at least two digits and
     * seconds to two. Example: 3725000 ms gives (0·24 + 1)·60 + 125000 / 60000 = 62 minutes and
     * 5000 / 1000 = 5 seconds, so "62 : 05"; 0 gives "00 : 00".
     */
    public static String formatTime(long ms) {
        //总分钟数(天、小时都折算为分钟)
        long minutes = (ms / 86400000L * 24L + ms % 86400000L / 3600000L) * 60L + ms % 3600000L / 60000L;
        //秒(60秒＝1分)
        long second = ms % 60000L / 1000L;
        String curMinutes = minutes > 0 ? String.valueOf(minutes) : "00";
        String curSecond = second > 0 ? String.valueOf(second) : "00";
        curMinutes = curMinutes.length() == 1 ? "0" + curMinutes : curMinutes;
        curSecond = curSecond.length() == 1 ? "0" + curSecond : curSecond;
        return curMinutes + " : " + curSecond;
    }

    @Override
    public void onStatusChanged(PlayerListenerImpl.VideoPlayStatus status) {
        // Looked up from the activity on each call, so it always refers to the current layout's
        // button.
        playStateButton = ViewUtil.findViewById(this, R.id.player_state);
        switch (status) {
            case Stop:
            case Pause:
                playStateButton.setChecked(true);
                findViewById(R.id.player_state).setEnabled(true);
                break;
            case Finish:
                // currentTime goes back to 0 so progress from a replay passes the backward filter;
                // the bar and current-time label jump to the total.
                currentTime = 0;
                finished = true;
                playStateButton.setChecked(true);
                //控制器UI的更新
                if (seekBar != null) {
                    seekBar.setProgress(totalTime);
                    ((TextView) findViewById(R.id.tv_curTime)).setText(formatTime(totalTime));
                }
                findViewById(R.id.player_state).setEnabled(true);
                break;
            case Playing:
                // Hides the loading animation that onClick showed when playback was restarted from
                // the end.
                if (finished) {
                    showLoading(false);
                    finished = false;
                }
                playStateButton.setChecked(false);
                findViewById(R.id.player_state).setEnabled(true);
                break;
        }
    }

    @Override
    public void onViewModeChanged(ViewMode mode) {
        LogUtil.i(TAG, "onViewModelChange : " + mode);
        // viewMode is recorded only while a mode button exists, so buildBottomMenu may otherwise
        // restore an older icon.
        if (fisheyeButton != null) {
            switch (mode) {
                case VIEWMODE_FISHEYE:
                    fisheyeButton.setButtonDrawable(R.mipmap.mode_sphere_checked);
                    break;
                case VIEWMODE_LITTLEPLANET:
                    fisheyeButton.setButtonDrawable(R.mipmap.mode_littleplane_checked);
                    break;
                case VIEWMODE_DEF:
                    fisheyeButton.setButtonDrawable(R.mipmap.mode_def_checked);
                    break;
                case VIEWMODE_VR_HORIZONTAL:
                    fisheyeButton.setButtonDrawable(R.mipmap.mode_vr_checked);
                    break;
            }
            viewMode = mode;
        }
    }

    @Override
    public void onQualityChanged(int quality) {
        if (qualityText != null) {
            // Codes 1–4 map to the four labels (480P, low, 2K, 4K strings); any other code leaves
            // the text unchanged.
            switch (quality) {
                case 1:
                    qualityText.setText(R.string.pageResolution480P);
                    break;
                case 2:
                    qualityText.setText(R.string.pagePicQualityLow);
                    break;
                case 3:
                    qualityText.setText(R.string.pageResolution2K);
                    break;
                case 4:
                    qualityText.setText(R.string.pageResolution4K);
                    break;
            }

        }
    }

    @Override
    public void onGyroChanged(boolean enabled) {
        if (gyroButton != null) gyroButton.setChecked(enabled);
        gyroEnabled = enabled;
        // Touch gestures are disabled while the gyro steers the view, and enabled again when it is
        // off.
        playerListener.setGestureEnabled(!enabled);
    }

    @Override
    public void onClick(View v) {
        // Dispatches every button in the player UI; after any click, landscape restarts the
        // auto-hide countdown and portrait stops it.
        if (v.getId() == R.id.player_fullScreen) {
            fullScreenHelper.toggleOrientation();
        } else if (v.getId() == R.id.player_state) {
            playerListener.togglePlayback();
            // Playback is restarting from the end, so loading is shown until onStatusChanged
            // reports Playing.
            if (finished) {
                showLoading(true);
            }
        } else if (v.getId() == R.id.player_gyro || v.getId() == R.id.rl_gyro) {
            playerListener.toggleGyro();
        } else if (v.getId() == R.id.rl_Quality) {
            showQualityMenu();
        } else if (v.getId() == R.id.player_module_fisheye || v.getId() == R.id.rl_module_fisheye) {
            showViewModeMenu();
        } else if (v.getId() == R.id.btn_next) {
            // Switching needs a playlist, a next entry and a loaded current source. The old player
            // is released, the engine initialised again and a new listener built. playSource is
            // swapped before refreshTitleBar and updateSurfaceLayout because both read it.
            if (playlist != null && playlistIndex < playlist.size() - 1 && readyToSwitch == true) {
                playlistIndex++;
                updateNavButtons();
                playerListener.setGyroEnabled(false);
                gyroEnabled = false;
                playerListener.releasePlayer();
                new Thread() {
                    @Override
                    public void run() {
                        try {
                            Thread.sleep(1000);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                };
                PanoPlayer.init(getApplication());
                playerListener = new PlayerListenerImpl(this, surfaceView, this);
                playSource = playlist.get(playlistIndex);
                showLoading(true);
                playerListener.setPlaySource(playSource);
                setTitle(playSource.getFilePath().substring(playSource.getFilePath().lastIndexOf("/") + 1, playSource.getFilePath().length()));
                refreshTitleBar();
                updateSurfaceLayout();
                // Blocks further switching until onLoaded for the new source.
                readyToSwitch = false;
            }
        } else if (v.getId() == R.id.btn_last) {
            // Same sequence as the next branch, moving one entry back; index 0 is the lower bound.
            if (playlistIndex > 0 && readyToSwitch == true) {
                playlistIndex--;
                updateNavButtons();
                playerListener.setGyroEnabled(false);
                gyroEnabled = false;
                playerListener.releasePlayer();
                new Thread() {
                    @Override
                    public void run() {
                        try {
                            Thread.sleep(1000);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                };
                PanoPlayer.init(getApplication());
                playerListener = new PlayerListenerImpl(this, surfaceView, this);
                playSource = playlist.get(playlistIndex);
                showLoading(true);
                playerListener.setPlaySource(playSource);
                setTitle(playSource.getFilePath().substring(playSource.getFilePath().lastIndexOf("/") + 1, playSource.getFilePath().length()));
                refreshTitleBar();
                updateSurfaceLayout();
                readyToSwitch = false;
            }
        }
        if (isLandscape(orientation)) scheduleAutoHide();
        else cancelAutoHide();

    }

    /**
     * Opens a popup of the four view modes anchored at rl_module_fisheye. A tap applies the mode
     * and refreshes the icons, and updateViewModeIcons also dismisses the popup. The first refresh
     * runs before popupWindow is reassigned, so it closes any popup still showing.
     */
    private void showViewModeMenu() {
        final View layoutView = View.inflate(getContext(), R.layout.layout_video_player_module, null);
        View.OnClickListener ll_onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                switch (view.getId()) {
                    case R.id.module_fishEye:
                        playerListener.applyViewMode(ViewMode.VIEWMODE_FISHEYE);
                        updateViewModeIcons(layoutView, ViewMode.VIEWMODE_FISHEYE);
                        break;
                    case R.id.module_def:
                        playerListener.applyViewMode(ViewMode.VIEWMODE_DEF);
                        updateViewModeIcons(layoutView, ViewMode.VIEWMODE_DEF);
                        break;
                    case R.id.module_planet:
                        playerListener.applyViewMode(ViewMode.VIEWMODE_LITTLEPLANET);
                        updateViewModeIcons(layoutView, ViewMode.VIEWMODE_LITTLEPLANET);
                        break;
                    case R.id.module_vr:
                        playerListener.applyViewMode(ViewMode.VIEWMODE_VR_HORIZONTAL);
                        updateViewModeIcons(layoutView, ViewMode.VIEWMODE_VR_HORIZONTAL);
                        break;
                }

            }
        };
        final LinearLayout layout = ViewUtil.findViewById(layoutView, R.id.ll_moduel);
        ((ImageView) ViewUtil.findViewById(layout, R.id.module_fishEye)).setOnClickListener(ll_onClickListener);
        ((ImageView) ViewUtil.findViewById(layout, R.id.module_vr)).setOnClickListener(ll_onClickListener);
        ((ImageView) ViewUtil.findViewById(layout, R.id.module_def)).setOnClickListener(ll_onClickListener);
        ((ImageView) ViewUtil.findViewById(layout, R.id.module_planet)).setOnClickListener(ll_onClickListener);
        updateViewModeIcons(layoutView, playerListener.getViewMode());
        popupWindow = new DTPopupWindow(layoutView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setBackgroundColor(Color.TRANSPARENT);
        View rootView = findViewById(R.id.player_control);
        View controlButton = ViewUtil.findViewById(rootView, R.id.rl_module_fisheye);
        popupWindow.showAtLocation(controlButton, rootView, 0);
    }

    /**
     * Exactly one icon gets the checked mipmap and the other three their plain drawables;
     * afterwards any showing popup is dismissed.
     */
    private void updateViewModeIcons(View view, ViewMode mode) {
        LinearLayout ll_module = ViewUtil.findViewById(view, R.id.ll_moduel);
        ImageView iv_vr = ViewUtil.findViewById(ll_module, R.id.module_vr);
        ImageView iv_fishEye = ViewUtil.findViewById(ll_module, R.id.module_fishEye);
        ImageView iv_def = ViewUtil.findViewById(ll_module, R.id.module_def);
        ImageView iv_planet = ViewUtil.findViewById(ll_module, R.id.module_planet);
        switch (mode) {
            case VIEWMODE_FISHEYE:
                iv_fishEye.setImageResource(R.mipmap.mode_sphere_checked);
                iv_def.setImageResource(R.drawable.mode_def);
                iv_planet.setImageResource(R.drawable.mode_littleplane);
                iv_vr.setImageResource(R.drawable.mode_vr);
                break;
            case VIEWMODE_LITTLEPLANET:
                iv_fishEye.setImageResource(R.drawable.mode_sphere);
                iv_def.setImageResource(R.drawable.mode_def);
                iv_planet.setImageResource(R.mipmap.mode_littleplane_checked);
                iv_vr.setImageResource(R.drawable.mode_vr);
                break;
            case VIEWMODE_DEF:
                iv_fishEye.setImageResource(R.drawable.mode_sphere);
                iv_def.setImageResource(R.mipmap.mode_def_checked);
                iv_planet.setImageResource(R.drawable.mode_littleplane);
                iv_vr.setImageResource(R.drawable.mode_vr);
                break;
            case VIEWMODE_VR_HORIZONTAL:
                iv_fishEye.setImageResource(R.drawable.mode_sphere);
                iv_def.setImageResource(R.drawable.mode_def);
                iv_planet.setImageResource(R.drawable.mode_littleplane);
                iv_vr.setImageResource(R.mipmap.mode_vr_checked);
                break;
        }
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }

    }

    /**
     * All four choices start disabled, and the fall-through enables from max_quality downwards: 3
     * enables 3, 2 and 1, while a value outside 1–4 leaves all disabled. The current quality is
     * checked, or -1 clears the selection. The change listener is attached afterwards so this
     * initial check does not call setQuality.
     */
    private void showQualityMenu() {
        View view = View.inflate(getContext(), R.layout.layout_video_quality, null);
        RadioGroup radioGroup = ViewUtil.findViewById(view, R.id.radioGroup);
        int max_quality = playSource.getMax_quality();
        RadioButton button1 = ViewUtil.findViewById(view, R.id.radioButton_1);
        RadioButton button2 = ViewUtil.findViewById(view, R.id.radioButton_2);
        RadioButton button3 = ViewUtil.findViewById(view, R.id.radioButton_3);
        RadioButton button4 = ViewUtil.findViewById(view, R.id.radioButton_4);
        button1.setEnabled(false);
        button2.setEnabled(false);
        button3.setEnabled(false);
        button4.setEnabled(false);

        //从最高清晰度向下依次开放
        switch (max_quality) {
            case 4:
                button4.setEnabled(true);
                button4.setChecked(false);
            case 3:
                button3.setEnabled(true);
                button3.setChecked(false);
            case 2:
                button2.setEnabled(true);
                button2.setChecked(false);
            case 1:
                button1.setEnabled(true);
                button1.setChecked(false);
            default:
                break;
        }

        int id = -1;
        switch (playerListener.quality) {
            case 1:
                id = R.id.radioButton_1;
                break;
            case 2:
                id = R.id.radioButton_2;
                break;
            case 3:
                id = R.id.radioButton_3;
                break;
            case 4:
                id = R.id.radioButton_4;
                break;
            default:
                break;
        }
        radioGroup.check(id);

        popupWindow = new DTPopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setBackgroundColor(Color.TRANSPARENT);
        View rootView = findViewById(R.id.player_control);
        View controlButton = ViewUtil.findViewById(rootView, R.id.rl_Quality);
        popupWindow.showAtLocation(controlButton, rootView, 0);

        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // A choice restarts auto-hide, closes the popup and sends the matching code 1–4 to
                // the listener.
                scheduleAutoHide();
                popupWindow.dismiss();
                if (checkedId == R.id.radioButton_1) {
                    playerListener.setQuality(1);
                } else if (checkedId == R.id.radioButton_2) {
                    playerListener.setQuality(2);
                } else if (checkedId == R.id.radioButton_3) {
                    playerListener.setQuality(3);
                } else if (checkedId == R.id.radioButton_4) {
                    playerListener.setQuality(4);
                }
            }
        });

    }

    public void playPath(String url, ViewMode pendingViewMode) {
        // Loads the given id through the current listener.
        playerListener.loadUrl(url);
    }


    /**
     * 隐藏
     */
    Handler hideHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Tick trace: scheduleAutoHide sets the counter to 0, then ticks at 1–5 s raise it to
            // 5, and the tick at about 6 s finds 5, hides the controls and cancels. The counter
            // then goes to 1, which the next scheduleAutoHide resets.
            if (hideCounter == HIDE_DELAY_TICKS) {
                setControlsVisible(false);
                cancelAutoHide();
            }
            hideCounter++;
        }
    };


    Runnable hideRunnable = new Runnable() {
        @Override
        public void run() {
            // Re-posts itself every second and sends one message per run; only cancelAutoHide
            // stops the chain.
            hideHandler.postDelayed(this, 1000);
            Message message = new Message();
            message.what = 1;
            hideHandler.sendMessage(message);
        }
    };

    private void scheduleAutoHide() {
        // Cancelling first keeps a single runnable chain and restarts the count from 0.
        cancelAutoHide();
        hideHandler.postDelayed(hideRunnable, 1000);
    }

    /**
     * Both buttons are always made visible; only their art changes. First of one item: left and
     * right. First of several: left and right_press. Middle: left_press and right_press. Last, or
     * an index of -1: left_press and right.
     */
    public void updateNavButtons() {
        if (playlistIndex == 0) {
            if (playlist.size() - 1 == 0) {
                lastButton.setVisibility(View.VISIBLE);
                lastButton.setBackgroundResource(R.mipmap.left);
                nextButton.setVisibility(View.VISIBLE);
                nextButton.setBackgroundResource(R.mipmap.right);
            } else {
                lastButton.setVisibility(View.VISIBLE);
                lastButton.setBackgroundResource(R.mipmap.left);
                nextButton.setVisibility(View.VISIBLE);
                nextButton.setBackgroundResource(R.mipmap.right_press);
            }
        } else {
            if (playlistIndex > 0 && playlistIndex < playlist.size() - 1) {
                lastButton.setVisibility(View.VISIBLE);
                lastButton.setBackgroundResource(R.mipmap.left_press);
                nextButton.setVisibility(View.VISIBLE);
                nextButton.setBackgroundResource(R.mipmap.right_press);
            } else {
                lastButton.setVisibility(View.VISIBLE);
                lastButton.setBackgroundResource(R.mipmap.left_press);
                nextButton.setVisibility(View.VISIBLE);
                nextButton.setBackgroundResource(R.mipmap.right);
            }
        }
    }

    private void cancelAutoHide() {
        hideCounter = 0;
        hideHandler.removeCallbacks(hideRunnable);
    }

    @Override
    public void onBackPressed() {
        // In landscape, Back first returns to portrait; only a portrait Back leaves the player.
        if (isLandscape()) {
            change2PortraitOrientation();
        } else {
            super.onBackPressed();
        }
    }


    /**
     * 统一的分享处理入口
     *
     * @param action
     * @param menu
     */
    @Override
    public void onMenuAction(int action, DialogPlayerMenuMore menu) {
        // Facebook shares a Local file through the system, and other sources through
        // shareToPlatform. Most platforms go through shareToPlatform; system share needs an
        // existing file at the path; action 9 only acts for Camera sources; YouTube shares the
        // path directly. The menu is dismissed after any action, known or not.
        String path = playSource.getFilePath();
        switch (action) {
            case ShareMenuListener.ACTION_FACEBOOK:
                if (playSource.getSource() == PlayerData.DataSource.Local) {
                    SystemShare.shareToFacebook(this, new ShareContent(SharePlatform.PLATFORM_ID_FACEBOOK, path), this);
                } else {
                    shareToPlatform(SharePlatform.PLATFORM_ID_FACEBOOK);
                }
                break;
            case ShareMenuListener.ACTION_TWITTER:
                shareToPlatform(SharePlatform.PLATFORM_ID_TWITTER);
                break;
            case ShareMenuListener.ACTION_QQ:
                shareToPlatform(SharePlatform.PLATFORM_ID_QQ);
                break;
            case ShareMenuListener.ACTION_QZONE:
                shareToPlatform(SharePlatform.PLATFORM_ID_QZONE);
                break;
            case ShareMenuListener.ACTION_WEIXIN:
                shareToPlatform(SharePlatform.PLATFORM_ID_WEIXIN);
                break;
            case ShareMenuListener.ACTION_WEIXIN_CIRCLE:
                shareToPlatform(SharePlatform.PLATFORM_ID_WEIXIN_CIRCLE);
                break;
            case ShareMenuListener.ACTION_SINA:
                shareToPlatform(SharePlatform.PLATFORM_ID_SINA);
                break;
            case ShareMenuListener.ACTION_SYSTEM:
                if (!TextUtils.isEmpty(path)) {

                    //本地路径文件不存在
                    if (new File(path).exists()) {
                        SystemShare.shareViaSystem(this, new ShareContent(SharePlatform.PLATFORM_ID_NONE, path), this);
                    } else {
                        toast(R.string.infoFileNotExist);
                    }
                } else {
                    toast(R.string.infoFileNotExist);
                }
                break;
            case 9:
                //删除摄像机中的文件
                if (playSource.getSource() == PlayerData.DataSource.Camera) {
                    final DTTipDialog confirmDialog = new DTTipDialog(getContext());
                    confirmDialog.updataMessage(R.string.infoConfirmDelete);
                    confirmDialog.setOnNegativeClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            confirmDialog.dismiss();
                        }
                    });
                    confirmDialog.setOnPositiveClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            //清空渲染
                            surfaceView.getRender().release();
                            confirmDialog.dismiss();
                            CameraDispatcher.getInstance()
                                    .deleteFile(playSource.getAddress())
                                    .setErrorCallback(new RequestBuilder.ExceptionCallback() {
                                        @Override
                                        public void onException(DispatcherException e) {
                                            toast(R.string.infoFileNotExist);
                                        }
                                    })
                                    .setNextCallback(new Consumer<DispatchResult>() {
                                        @Override
                                        public void accept(@NonNull DispatchResult dispatchResult) throws Exception {

                                            //删除成功
                                            toast(R.string.infoDeleteSuccess);

                                            //发送广播通知相册刷新
                                            Intent intent = new Intent();
                                            intent.setAction(getString(R.string.BROAD_ACTION_REFRESH_ALBUM));
                                            LogUtil.i(TAG, "send deleted broadcast file :" + playSource.getTitle());
                                            intent.putExtra(deleteItemKey, playSource.getTitle());
                                            sendBroadcast(intent);

                                            finish();
                                        }
                                    }).submit();
                        }
                    });
                    confirmDialog.show();
                }
                break;
            case ShareMenuListener.ACTION_YOUTUBE:
                SystemShare.shareToYoutube(this, new ShareContent(SharePlatform.PLATFORM_ID_YOUTUBE, path), this);
                break;
        }
        menu.dismiss();
    }

    @Override
    public void onCancel() {

    }


    /**
     * Stops with a toast if the platform app is missing. Otherwise the platform is stored in
     * shareMedia so onActivityResult can reuse it after a login or Wi-Fi detour. A logged-out user
     * goes to login first. A logged-in user goes to the share editor when
     * NetUtil.isOtherWifiOrMobile() is true, and gets a dialog otherwise.
     */
    public void shareToPlatform(final int platform) {

        //如果没有安装对应的客户端，不能进入
        if (!AppInstallChecker.checkPlatformInstalled(this, platform)) {
            toast(R.string.infoNotInstalledDefault);
            return;
        } else {
            //记录分享的平台
            shareMedia = platform;

            //是否登录
            if (NetIdentity.isLogin()) {

                if (!NetUtil.isOtherWifiOrMobile()) {
                    final DTTipDialog wifiTipDialog = new DTTipDialog(getContext());
                    wifiTipDialog.updataMessage(R.string.infoShareWifiTip);
                    // Button roles are reversed from their labels here: the negative button reads
                    // "settings" and opens Wi-Fi settings, and the positive one reads "cancel".
                    wifiTipDialog.setNegativeText(R.string.dialogSetting);
                    wifiTipDialog.setOnNegativeClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            wifiTipDialog.dismiss();
                            startActivityForResult(new Intent(Settings.ACTION_WIFI_SETTINGS), REQUEST_WIFI_SETTINGS);
                        }
                    });
                    wifiTipDialog.setPositiveText(R.string.dialogCancel);
                    wifiTipDialog.setOnPositiveClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            wifiTipDialog.dismiss();
                        }
                    });
                    wifiTipDialog.show();
                } else {

                    ARouter.getInstance().build("/share/edit")
                            .withParcelable("data", playSource)
                            .withInt("shareMedia", shareMedia)
                            .withBoolean("isClip", false)
                            .navigation(this, REQUEST_SHARE_EDIT);
                }
            } else {
                //未登录则前往登录
                ARouter.getInstance().build("/login/detu")
                        .navigation(this, REQUEST_LOGIN);
            }
        }
    }

    /**
     * Platform chosen by the last shareToPlatform call; PLATFORM_ID_NONE until then.
     */
    private int shareMedia = SharePlatform.PLATFORM_ID_NONE;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        LogUtil.i(TAG, "onActivityResult :" + requestCode + "," + resultCode);
        // A successful login reopens the share editor with the stored platform; a cancelled login
        // is only logged. On return from Wi-Fi settings the editor opens only if the network check
        // now passes. Other request codes are only logged.
        if (requestCode == REQUEST_LOGIN) {
            if (resultCode == RESULT_OK) {
                //重新进行分享
                ARouter.getInstance().build("/share/edit")
                        .withParcelable("data", playSource)
                        .withInt("shareMedia", shareMedia)
                        .withBoolean("isClip", false)
                        .navigation(this, REQUEST_SHARE_EDIT);

            } else {
                LogUtil.e(TAG, "登录取消");
            }
        } else if (requestCode == REQUEST_WIFI_SETTINGS) {
            if (NetUtil.isOtherWifiOrMobile()) {
                ARouter.getInstance().build("/share/edit")
                        .withParcelable("data", playSource)
                        .withInt("shareMedia", shareMedia)
                        .withBoolean("isClip", false)
                        .navigation(this, REQUEST_SHARE_EDIT);
            }
        }
    }

    @Override
    public void onSuccess(ShareContent shareContent) {
        hideProgress();
        LogUtil.i(TAG, "shareFinished ()  :" + shareContent.getShareResult());
        // Only a SUCCESS result shows a toast; other results only hide progress.
        if (shareContent.getShareResult() == DTShareResult.SUCCESS) {
            toast(R.string.infoShareSuccess);
        }
    }

    @Override
    public void onError(DTShareCallback.Error error, ShareContent shareContent) {
        LogUtil.i(TAG, "shareFailed ()  :" + error);
        hideProgress();
        // Missing-app errors name the platform; QQ and QZONE share the QQ name and both Weixin
        // targets the Weixin name. A platform not listed leaves an empty name in the message.
        if (error == DTShareCallback.Error.UNINSTALL) {
            String plat = "";
            int platform = shareContent.getPlatformId();
            if (platform == SharePlatform.PLATFORM_ID_QQ) {
                plat = getResources().getString(R.string.share_media_QQ);
            } else if (platform == SharePlatform.PLATFORM_ID_QZONE) {
                plat = getResources().getString(R.string.share_media_QQ);
            } else if (platform == SharePlatform.PLATFORM_ID_SINA) {
                plat = getResources().getString(R.string.share_media_sina);
            } else if (platform == SharePlatform.PLATFORM_ID_FACEBOOK) {
                plat = getResources().getString(R.string.share_media_facebook);
            } else if (platform == SharePlatform.PLATFORM_ID_WEIXIN || platform == SharePlatform.PLATFORM_ID_WEIXIN_CIRCLE) {
                plat = getResources().getString(R.string.share_media_weixin);
            } else if (platform == SharePlatform.PLATFORM_ID_YOUTUBE) {
                plat = getResources().getString(R.string.share_media_youtube);
            }
            toast(String.format(getResources().getString(R.string.infoNotInstalled), plat));
        } else if (error == DTShareCallback.Error.CANCEL) {
            toast(R.string.infoShareCancel);
        } else if (error == DTShareCallback.Error.ERROR_NETWORK_OFFLINE) {
            toast(R.string.error_network);
        } else {
            toast(R.string.infoShareFailed);
        }
    }


}
