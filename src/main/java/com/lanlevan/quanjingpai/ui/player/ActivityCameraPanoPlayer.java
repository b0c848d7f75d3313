/*
 * Plays a panorama picture or video described by a PlaySourceInfo and surrounds it with
 * orientation-dependent controls, an info panel, and share, upload, delete and download actions.
 * initViews reads the source from the intent, builds the layout for the current orientation and
 * hands the source to a PlayerListenerImpl. That listener's callbacks (loading, progress, play
 * status, view mode, gyro, playlist) then drive the on-screen controls. Every orientation change
 * or source switch tears down and re-inflates the bottom controls, so fields such as curTime,
 * totalTime, gyroOn, viewMode and controlsHidden carry state from one inflated layout to the next.
 * A one-second tick chain on hideHandler hides the controls after several idle ticks, and user
 * interaction cancels or restarts it. Upload callbacks only act when the reported file path equals
 * the path of the source being shown.
 */
package com.lanlevan.quanjingpai.ui.player;

import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.StringRes;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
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
import com.lanlevan.dispatch.libs.CameraMediaUtils;
import com.lanlevan.dispatch.libs.StoragePaths;
import com.lanlevan.dispatch.network.NetControl;
import com.lanlevan.downloadconvertmetadata.Manager;
import com.lanlevan.downloadconvertmetadata.OutputConfig;
import com.lanlevan.downloadconvertmetadata.ProgressListener;
import com.lanlevan.dtshare.core.DTShareCallback;
import com.lanlevan.quanjingpai.application.share.core.DTShareResult;
import com.lanlevan.dtshare.core.ShareContent;
import com.lanlevan.dtshare.core.SharePlatform;
import com.lanlevan.dtshare.core.SystemShare;
import com.lanlevan.dtshare.manager.ShareManager;
import com.lanlevan.module.app.ActivityWithTitleBar;
import com.lanlevan.module.app.AppSettingInfo;
import com.lanlevan.module.app.online.OnlineConfigure;
import com.lanlevan.module.dialog.DTTipDialog;
import com.lanlevan.module.libs.DTUtils;
import com.lanlevan.module.libs.LogUtil;
import com.lanlevan.module.libs.NetworkUtil;
import com.lanlevan.module.libs.ViewUtil;
import com.lanlevan.module.net.core.JsonToDataListener;
import com.lanlevan.module.net.core.NetData;
import com.lanlevan.module.net.player.FileInfo;
import com.lanlevan.module.net.player.NetPlayer;
import com.lanlevan.module.net.player.PlaySourceInfo;
import com.lanlevan.module.net.player.PlayerData;
import com.lanlevan.module.net.user.NetIdentity;
import com.lanlevan.module.widget.DTMenuItem;
import com.lanlevan.playerui.PlayerListenerImpl;
import com.lanlevan.playerui.widget.CenterRadioButton;
import com.lanlevan.quanjingpai.R;
import com.lanlevan.quanjingpai.application.ActivityCamera;
import com.lanlevan.quanjingpai.common.OrientationController;
import com.lanlevan.quanjingpai.common.PlaySourceHolder;
import com.lanlevan.quanjingpai.ui.capture.CaptureSessionState;
import com.lanlevan.quanjingpai.ui.player.pano.PanoItem;
import com.lanlevan.quanjingpai.ui.player.pano.PanoListAdapter;
import com.lanlevan.quanjingpai.ui.share.ProgressDialog;
import com.lanlevan.quanjingpai.ui.share.ShareMenuListener;
import com.lanlevan.quanjingpai.ui.widget.pop.DTPopupWindow;
import com.lanlevan.remux.DeviceId;
import com.lanlevan.spatialmedia.ConvertMedia;
import com.lanlevan.uploader.UploadListener;
import com.lanlevan.uploader.UploadManagerProvider;
import com.player.panoplayer.PanoPlayer;
import com.player.panoplayer.ViewMode;
import com.player.renderer.PanoPlayerSurfaceView;

import io.reactivex.functions.Consumer;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

@Route(path = "/player/cameraplay")
public class ActivityCameraPanoPlayer extends ActivityCamera implements View.OnClickListener, SeekBar.OnSeekBarChangeListener, DTShareCallback, PlayerListenerImpl.PlayerViewCallback, ShareMenuListener, UploadListener {

    private static final String TAG = ActivityCameraPanoPlayer.class.getSimpleName();
    /**
     * Request codes passed to ARouter navigation: one when the login screen is opened for a user
     * who is not logged in, one when the share editor is opened.
     */
    private static final int REQUEST_LOGIN = 2004;
    private static final int REQUEST_SHARE_EDIT = 2003;


    /**
     * Formats a timestamp as year.month.day for the media info panel. It is static, so every
     * instance of the activity shares this one formatter.
     */
    static SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy.MM.dd");
    PanoPlayerSurfaceView surfaceView;
    RecyclerView recyclerView;
    PanoListAdapter panoAdapter;
    LinearLayoutManager layoutManager;
    PlayerListenerImpl playerListener;

    FrameLayout bottomContainer;
    ImageView loadingView;

    /**
     * The generated ARouter injector fills this field, and initViews also reads it straight from
     * the intent. Next/previous navigation replaces it with the newly selected entry of
     * playSources.
     */
    @Autowired(name = "data")
    PlaySourceInfo playSource;

    /**
     * Holds the last list passed to onItemsLoaded, so a freshly inflated landscape pano layout can
     * rebuild its thumbnail strip without waiting for the player to report the items again.
     */
    List<PlayerListenerImpl.PlaylistItem> playlistItems;
    /**
     * Shared list taken from PlaySourceHolder; currentIndex points into it for next/previous
     * navigation, and onDestroy clears the holder.
     */
    ArrayList<PlaySourceInfo> playSources;
    ShareContent shareContent;
    /**
     * Marks "not found". It is the starting value of currentIndex, the sentinel for an unknown
     * videoDurationSec, the value compared against PanoListAdapter.selectById, and the index
     * argument of the upload call.
     */
    private static final int INVALID_INDEX = -1;
    private static final int INVALID_POSITION = -2;
    /**
     * Root view of the bottom controls currently inflated. It is null until updateBottomControls
     * picks a layout, and portrait rebuilds reset it to null first. setControlsVisible and
     * onPanoClicked do nothing while it is null.
     */
    private View controlView;
    private CenterRadioButton stateButton;
    private CenterRadioButton gyroButton;
    private CenterRadioButton fisheyeButton;
    private CenterRadioButton extraButton;
    private TextView qualityText;
    private DTTipDialog noWifiDialog;
    private AnimationDrawable loadingAnimation;
    private int unusedCount;
    private OrientationController orientationController;
    private DTPopupWindow popupWindow;
    /**
     * Set when the video finishes or progress passes its maximum. A later tap on the state button
     * shows the spinner, and the next Playing status hides it again and clears this flag.
     */
    private boolean playbackEnded = false;
    /**
     * Read from the "extra_data" boolean extra. When true, updateInfoView shows the advice image
     * even for network sources instead of the title/author panel.
     */
    private boolean showAdvice = false;
    /**
     * The user's show/hide choice from tapping the pano. Each re-inflated control layout copies
     * it, so a rotation does not bring hidden controls back.
     */
    private boolean controlsHidden = false;
    /**
     * Becomes true in onLoaded and false again right after a next/previous switch. The navigation
     * buttons are ignored until the current source has finished loading.
     */
    private boolean loaded = false;
    private boolean gyroOn = false;
    /**
     * Mirrors the player's view mode so the fisheye button shows the right icon after a layout
     * rebuild. A source switch resets it to fisheye.
     */
    private ViewMode viewMode = ViewMode.VIEWMODE_FISHEYE;
    private ViewMode defaultViewMode = ViewMode.VIEWMODE_FISHEYE;
    private int currentIndex = INVALID_INDEX;
    private ImageButton lastButton, nextButton;
    /**
     * Seek bookkeeping. fromUser remembers whether the last progress change came from a touch.
     * tracking is true while a finger is on the seek bar, so onVideoProgress does not move the
     * thumb. seekPending lets onVideoProgress accept one backward time after a user seek.
     */
    private boolean fromUser = false;
    private boolean tracking = false;
    int orientation;
    private boolean seekPending = false;

    /**
     * Auto-hide threshold in one-second ticks. hideCounter is static, so all instances of the
     * activity share one counter.
     */
    private static final int HIDE_TICKS = 5;
    private static int hideCounter = 0;
    public static String DELETE_ITEM_KEY = "delete_item";
    /**
     * Whole seconds of the current video, computed as maxTime / 1000 in onVideoProgress (45500 ms
     * gives 45). It stays -1 until the first progress report.
     */
    private int videoDurationSec = INVALID_INDEX;

    /**
     * Both times are in milliseconds, since formatTime divides by 1000. They are kept so a
     * re-inflated seek bar and its time labels start at the current position.
     */
    private int totalTime = 0;
    private int curTime = 0;
    private SeekBar seekBar = null;
    /**
     * Set when a progress report passes the maximum. A tap on the state button then rebuilds the
     * player from scratch instead of toggling playback. onLoading clears it.
     */
    private boolean needsReload = false;
    private int lastPosition = 0;
    private boolean listIdle = true;


    /**
     * Handles taps on a pano thumbnail. Taps count only while the list is idle, so a touch made
     * during a scroll does not load an item. The tapped item is loaded by id and marked checked in
     * the adapter.
     */
    PanoListAdapter.OnItemClickListener itemClickListener = new PanoListAdapter.OnItemClickListener() {
        @Override
        public void onItemClick(View view, int position) {
            cancelAutoHide();

            if (listIdle) {
                PlayerListenerImpl.PlaylistItem item = (panoAdapter.getItem(position)).getInfo();
                if (item != null) {
                    selectPano(item.getId(), playerListener.getViewMode());
                    panoAdapter.setCheckedPosition(position);
                }
            }
        }


    };


    /**
     * Tracks whether the thumbnail list is idle for itemClickListener. Every scroll state change
     * also cancels auto-hide, so the controls stay up while the user scrolls.
     */
    RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            if (recyclerView.getScrollState() == RecyclerView.SCROLL_STATE_IDLE) {
                listIdle = true;
            } else {
                listIdle = false;
            }

            cancelAutoHide();
        }
    };

    /**
     * Counts the ticks that hideRunnable sends each second. Trace from a fresh scheduleAutoHide
     * with counter 0: ticks at 1 to 5 s raise it to 5, and the tick at 6 s finds 5, hides the
     * controls and cancels the chain. The counter then ends at 1, but the next scheduleAutoHide
     * resets it to 0.
     */
    Handler hideHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (hideCounter == HIDE_TICKS) {
                setControlsVisible(false);
                cancelAutoHide();
            }

            hideCounter++;
        }
    };

    /**
     * Re-posts itself one second ahead before sending a tick, so it keeps firing until
     * cancelAutoHide removes it from hideHandler.
     */
    Runnable hideRunnable = new Runnable() {
        @Override
        public void run() {
            hideHandler.postDelayed(this, 1000);
            Message msg = new Message();
            msg.what = 1;
            hideHandler.sendMessage(msg);
        }
    };

    /**
     * The base title-bar activity places this layout as its content, and initViews looks up its
     * views.
     */
    @Override
    public View getViewContent(LayoutInflater inflater, ViewGroup container, boolean attachToRoot) {
        return inflater.inflate(R.layout.activity_pano_player, container, attachToRoot);
    }

    @Override
    protected boolean keepScreenOn() {
        return true;
    }


    /**
     * The player listener must exist before updateTitleAndMenu/updateLayout, because
     * updateBottomControls asks it for the play status. A missing "data" extra ends the activity
     * before any layout work. currentIndex comes from indexOf on the shared list and stays -1 when
     * the list is absent or lacks this source. PanoPlayer.init runs before startPlayback hands the
     * source to the listener.
     */
    @Override
    public void initViews() {
        orientationController = OrientationController.getInstance(getApplicationContext());
        UploadManagerProvider.getInstance().getUploader().addListener(this);
        setStatusBarDarkMode(false);
        getBackMemuItem().setImageResource(R.drawable.public_back_white);
        toggleBottomLineVisible(false);
        Drawable statusBarBackgroundDrawable = getResources().getDrawable(R.drawable.title_bar_top_background);
        setImmerseStatusBarBackground(statusBarBackgroundDrawable);





        surfaceView = ViewUtil.findViewById(this, R.id.player_surface_view);
        loadingView = ViewUtil.findViewById(this, R.id.iv_loading);
        nextButton = ViewUtil.findViewById(this, R.id.btn_next);
        lastButton = ViewUtil.findViewById(this, R.id.btn_last);
        nextButton.setOnClickListener(this);
        lastButton.setOnClickListener(this);
        bottomContainer = ViewUtil.findViewById(this, R.id.fl_playerBottomContainer);
        playerListener = new PlayerListenerImpl(this, surfaceView, this);
        playSource = getIntent().getParcelableExtra("data");
        if (playSource == null) { toast(R.string.infoDataIsError); finish(); return; }
        playSources = PlaySourceHolder.getPlaySources();
        if (playSources != null) {
            currentIndex = playSources.indexOf(playSource);
        }
        // Only camera sources show next/previous. With currentIndex at -1, updateNavButtons falls
        // into its last branch, which does not touch playSources, so a missing list cannot fail
        // there.
        if (playSource.getSource() == PlayerData.DataSource.Camera) {
            updateNavButtons();
        } else {
            lastButton.setVisibility(View.GONE);
            nextButton.setVisibility(View.GONE);
        }

        showAdvice = getIntent().getBooleanExtra("extra_data", false);

        // The loading ImageView's drawable must be an AnimationDrawable for this cast, and
        // showLoading starts and stops it.
        loadingAnimation = (AnimationDrawable) loadingView.getDrawable();

        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        findViewById(R.id.tv_dtmodule_base_statusbar).setVisibility(View.GONE);
        String model = Build.MODEL;
        LogUtil.i("FragmentPlayer", "Current System model:" + model);
        if (null != popupWindow && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
        if (null != menuMoreDialog && menuMoreDialog.isShowing()) {
            menuMoreDialog.dismiss();
        }
        updateTitleAndMenu();
        updateLayout();


        PanoPlayer.init(getApplication());


        if (playSource != null) {
            startPlayback();
        } else {
            toast(R.string.infoDataIsError);
            finish();
        }
    }

    /**
     * Network playback without a qualifying connection asks the user first. The negative button
     * closes the activity, and the positive button starts playback anyway with the same source.
     */
    private void showNoWifiDialog() {
        noWifiDialog = new DTTipDialog(getContext());
        noWifiDialog.updataMessage(R.string.dialogNoWIFIToPlay);
        noWifiDialog.setOnNegativeClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                noWifiDialog.dismiss();
                finish();
            }
        });

        noWifiDialog.setOnPositiveClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                playerListener.setPlaySource(playSource);
                noWifiDialog.dismiss();
            }
        });

        noWifiDialog.show();
    }

    /**
     * While loading, the state button is disabled so play/pause cannot be pressed before the
     * player is ready. findViewById may return null when the current layout has no state button,
     * hence the check.
     */
    private void showLoading(boolean show) {
        View v = findViewById(R.id.player_state);
        if (v != null) {
            v.setEnabled(!show);
        }
        if (show) {
            loadingView.setVisibility(View.VISIBLE);
            loadingAnimation.start();
        } else {
            loadingAnimation.stop();
            loadingView.setVisibility(View.GONE);
        }
    }

    /**
     * Live sources force landscape and record it in orientation, so the next configuration change
     * compares against landscape. Network and live sources play directly only when Wi-Fi is
     * connected and refreshCameraConnection returns false; otherwise the no-Wi-Fi dialog decides.
     * Local and camera sources always play at once.
     */
    public void startPlayback() {
        if (playSource != null) {
            showLoading(true);
            if (isLiveSource()) {
                orientation = Configuration.ORIENTATION_LANDSCAPE;
                change2LandOrientation();
            } else {
                orientation = getResources().getConfiguration().orientation;
            }
            if (playSource.getSource() == PlayerData.DataSource.Net || playSource.getSource() == PlayerData.DataSource.Live) {
                if (NetworkUtil.checkWifiConnected(this) && !NetControl.getInstance().refreshCameraConnection()) {
                    playerListener.setPlaySource(playSource);
                } else {
                    showNoWifiDialog();
                }
            } else {
                playerListener.setPlaySource(playSource);
            }
        } else {
            toast(R.string.infoDataIsError);
            finish();
        }
    }

    private boolean isLiveSource() {
        return playSource != null && playSource.getSource() == PlayerData.DataSource.Live;
    }

    /**
     * Title and controls are rebuilt only when the orientation really changed, which avoids
     * re-inflating the controls on other configuration changes. The more-menu dialog is dismissed
     * on any change.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        if (orientation != newConfig.orientation) {
            orientation = newConfig.orientation;
            updateTitleAndMenu();
            updateLayout();
        }


        if (null != menuMoreDialog && menuMoreDialog.isShowing()) {
            menuMoreDialog.dismiss();
        }
    }

    /**
     * Fills orientation from the current configuration if nothing has set it yet. The right menu
     * item follows the source: network gets a share icon, local gets the more icon, and camera or
     * live hides it. The title is capped at two thirds of the screen width with integer maths, so
     * 1080 px gives 1080 / 3 * 2 = 720. In landscape, auto-hide starts here.
     */
    private void updateTitleAndMenu() {
        if (orientation == Configuration.ORIENTATION_UNDEFINED) {
            orientation = getResources().getConfiguration().orientation;
        }

            if (playSource.getSource() == PlayerData.DataSource.Net) {
                getRightMemuItem().setImageResource(R.drawable.share);
            } else if (playSource.getSource()==PlayerData.DataSource.Local) {
                getRightMemuItem().setImageResource(R.mipmap.menu_more);
            } else if (playSource.getSource() == PlayerData.DataSource.Camera || isLiveSource()) {
                toggleRightMenuItemVisible(false);
            }
            setTitle(playSource.getTitle());
            playSource.getSource();

            getTitleMenuItem().setMaxWidth(DTUtils.getScreenWidth(this) / 3 * 2);
            getTitleMenuItem().setMaxLines(1);

            if (isLandscape(orientation)) {
                scheduleAutoHide();
                setTitlePosition(ActivityWithTitleBar.TitlePosition.BACK_ARROW_RIGHT);
                getTitleMenuItem().setTextColor(Color.WHITE);

                setTitlePosition(ActivityWithTitleBar.TitlePosition.MID);
            } else {
                setTitlePosition(ActivityWithTitleBar.TitlePosition.MID);
                getTitleMenuItem().setTextColor(Color.WHITE);
            }

    }

    @Override
    protected boolean configIsOverLying() {
        return true;
    }

    /**
     * Landscape lets the surface fill its container with no margins. Portrait narrows it by the
     * left and right margin dimensions, for example 1080 - 30 - 30 = 1020 px, and adds a top
     * margin. The bottom controls and info panel are rebuilt afterwards because both depend on
     * orientation.
     */
    private void updateLayout() {
        ViewGroup.MarginLayoutParams marginLayoutParams = ((ViewGroup.MarginLayoutParams) ((RelativeLayout) findViewById(R.id.player_surface_view_container)).getLayoutParams());
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) surfaceView.getLayoutParams();


        if (isLandscape(orientation)) {
            marginLayoutParams.topMargin = 0;
            marginLayoutParams.leftMargin = 0;
            marginLayoutParams.rightMargin = 0;
            params.width = ViewGroup.LayoutParams.MATCH_PARENT;
            params.height = ViewGroup.LayoutParams.MATCH_PARENT;
        } else {
            int marginInPixels = getResources().getDimensionPixelSize(R.dimen.player_marginLeft);

            int marginRight = getResources().getDimensionPixelSize(R.dimen.player_marginRight);
            params.width = DTUtils.getScreenWidth(this) - marginInPixels - marginRight;
            params.height = ViewGroup.LayoutParams.MATCH_PARENT;

            marginLayoutParams.topMargin = getResources().getDimensionPixelSize(R.dimen.player_marginTop);
            marginLayoutParams.leftMargin = marginInPixels;
            marginLayoutParams.rightMargin = marginRight;
        }


        updateBottomControls();
        updateInfoView();
    }


    /**
     * Clears the control container and inflates one layout chosen by picture mode and orientation.
     * Mode 6 gets the video controls, and modes 3, 7 and 8 get the picture controls; in landscape,
     * mode 7 uses the pano variant with a thumbnail list. Other modes add nothing. Each branch
     * re-registers its listeners on the new views and applies controlsHidden.
     */
    private void updateBottomControls() {
        RelativeLayout rlBottomMenu = findViewById(R.id.rl_bottomMenu);
        rlBottomMenu.removeAllViews();

        int mode = playSource.getPicMode();

        if (isLandscape(orientation)) {
            if (mode == 6) {
                RelativeLayout bottomMenu = (RelativeLayout) android.view.View.inflate(getContext(), R.layout.layout_player_video_control_land, null);
                RelativeLayout.LayoutParams rl = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                rl.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
                rlBottomMenu.addView(bottomMenu, rl);
                controlView = rlBottomMenu;

                if (controlsHidden) {
                    controlView.setVisibility(View.GONE);
                } else {
                    controlView.setVisibility(View.VISIBLE);
                }

                // The seek bar, time labels and state button are seeded from curTime, totalTime
                // and the player status, so a rotation mid-video keeps the shown position and the
                // play/pause state.
                SeekBar seekBar = bottomMenu.findViewById(R.id.sb_seek);
                seekBar.setOnSeekBarChangeListener(this);

                stateButton = ViewUtil.findViewById(bottomMenu, R.id.player_state);
                stateButton.setOnClickListener(this);
                // Checked means the player is not playing (stopped, paused or finished), and
                // unchecked means playing. Other statuses leave the button as inflated.
                switch (playerListener.getPlayStatus()) {
                    case Stop:
                    case Pause:
                    case Finish:
                        stateButton.setChecked(true);
                        break;
                    case Playing:
                        stateButton.setChecked(false);
                        break;
                    default:
                        break;
                }

                gyroButton = ViewUtil.findViewById(bottomMenu, R.id.player_gyro);
                gyroButton.setOnClickListener(this);
                bottomMenu.findViewById(R.id.player_control).setOnClickListener(this);
                RelativeLayout rlQuality = ViewUtil.findViewById(bottomMenu, R.id.rl_Quality);
                // The quality row is hidden and gets no click listener here, so this layout offers
                // no quality selection.
                rlQuality.setVisibility(View.GONE);
                fisheyeButton = ViewUtil.findViewById(bottomMenu, R.id.player_module_fisheye);
                fisheyeButton.setOnClickListener(this);

                TextView curTime = ViewUtil.findViewById(bottomMenu, R.id.tv_curTime);
                TextView totalTime = ViewUtil.findViewById(bottomMenu, R.id.tv_totalTime);
                curTime.setText(formatTime(this.curTime));
                totalTime.setText(formatTime(this.totalTime));

                SeekBar sb_seek = bottomMenu.findViewById(R.id.sb_seek);
                sb_seek.setMax(this.totalTime);
                sb_seek.setProgress(this.curTime);
                bottomMenu.findViewById(R.id.rl_gyro).setOnClickListener(this);
                bottomMenu.findViewById(R.id.rl_module_fisheye).setOnClickListener(this);

            } else if (mode == 3 || mode == 8 || mode == 7) {
                LinearLayout bottomMenu;
                if (mode == 7) {
                    bottomMenu = (LinearLayout) android.view.View.inflate(getContext(), R.layout.layout_player_pano_control_land, null);
                } else {
                    bottomMenu = (LinearLayout) android.view.View.inflate(getContext(), R.layout.layout_player_picture_control_land, null);
                }

                RelativeLayout.LayoutParams rl = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, getResources().getDimensionPixelSize(R.dimen.player_bottomMenuHeight));
                rl.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
                rlBottomMenu.addView(bottomMenu, rl);

                controlView = bottomMenu;

                if (controlsHidden) {
                    controlView.setVisibility(View.GONE);
                } else {
                    controlView.setVisibility(View.VISIBLE);
                }


                // The RecyclerView was just re-inflated, so replaying the cached items attaches a
                // new adapter to it. Without this, the strip would be empty after a rotation.
                if (playlistItems != null && !playlistItems.isEmpty()) {
                    onItemsLoaded(playlistItems);
                }

                gyroButton = ViewUtil.findViewById(bottomMenu, R.id.player_gyro);
                gyroButton.setOnClickListener(this);
                bottomMenu.findViewById(R.id.player_control).setOnClickListener(this);
                fisheyeButton = ViewUtil.findViewById(bottomMenu, R.id.player_module_fisheye);
                fisheyeButton.setOnClickListener(this);


            }
        } else {
            // Portrait clears controlView before choosing a layout, so an unsupported mode leaves
            // setControlsVisible with nothing to act on.
            controlView = null;
            rlBottomMenu.setVisibility(View.VISIBLE);
            if (mode == 3 || mode == 8 || mode == 7) {
                LinearLayout bottomMenu = (LinearLayout) android.view.View.inflate(getContext(), R.layout.layout_player_picture_control, null);
                RelativeLayout.LayoutParams rl = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                rl.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
                rlBottomMenu.addView(bottomMenu, rl);

                controlView = bottomMenu;

                if (controlsHidden) {
                    controlView.setVisibility(View.GONE);
                } else {
                    controlView.setVisibility(View.VISIBLE);
                }

                gyroButton = ViewUtil.findViewById(bottomMenu, R.id.player_gyro);
                gyroButton.setOnClickListener(this);
                fisheyeButton = ViewUtil.findViewById(bottomMenu, R.id.player_module_fisheye);
                fisheyeButton.setOnClickListener(this);
                bottomMenu.findViewById(R.id.player_control).setOnClickListener(this);

            } else if (mode == 6) {
                RelativeLayout bottomMenu = (RelativeLayout) android.view.View.inflate(getContext(), R.layout.layout_player_video_control, null);
                RelativeLayout.LayoutParams rl = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                rl.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
                rlBottomMenu.addView(bottomMenu, rl);

                controlView = bottomMenu;

                if (controlsHidden) {
                    controlView.setVisibility(View.GONE);
                } else {
                    controlView.setVisibility(View.VISIBLE);
                }

                // As in landscape, the quality row is hidden and the seek bar, time labels and
                // state button are rebuilt from the stored times and the current play status.
                RelativeLayout rlQuality = ViewUtil.findViewById(bottomMenu, R.id.rl_Quality);
                rlQuality.setVisibility(View.GONE);
                gyroButton = ViewUtil.findViewById(bottomMenu, R.id.player_gyro);
                gyroButton.setOnClickListener(this);
                fisheyeButton = ViewUtil.findViewById(bottomMenu, R.id.player_module_fisheye);
                fisheyeButton.setOnClickListener(this);
                bottomMenu.findViewById(R.id.player_control).setOnClickListener(this);

                SeekBar seekBar = bottomMenu.findViewById(R.id.sb_seek);
                seekBar.setOnSeekBarChangeListener(this);

                TextView curTime = ViewUtil.findViewById(bottomMenu, R.id.tv_curTime);
                TextView totalTime = ViewUtil.findViewById(bottomMenu, R.id.tv_totalTime);
                curTime.setText(formatTime(this.curTime));
                totalTime.setText(formatTime(this.totalTime));

                SeekBar sb_seek = bottomMenu.findViewById(R.id.sb_seek);
                sb_seek.setMax(this.totalTime);
                sb_seek.setProgress(this.curTime);
                stateButton = ViewUtil.findViewById(bottomMenu, R.id.player_state);
                stateButton.setOnClickListener(this);
                switch (playerListener.getPlayStatus()) {
                    case Stop:
                    case Pause:
                    case Finish:
                        LogUtil.i(TAG, "player_state Finish");
                        stateButton.setChecked(true);
                        break;
                    case Playing:
                        LogUtil.i(TAG, "player_state Playing");
                        stateButton.setChecked(false);
                        break;
                    default:
                        break;
                }

            }
        }

        // Newly inflated buttons start in their layout defaults, so the gyro and view-mode icons
        // are restored from the fields.
        if (gyroButton != null) {
            gyroButton.setChecked(gyroOn);
        }

        if (fisheyeButton != null) {
            switch (viewMode) {
                case VIEWMODE_DEF:
                    fisheyeButton.setButtonDrawable(R.mipmap.mode_def_checked);
                    break;
                case VIEWMODE_FISHEYE:
                    fisheyeButton.setButtonDrawable(R.mipmap.mode_sphere_checked);
                    break;
                case VIEWMODE_LITTLEPLANET:
                    fisheyeButton.setButtonDrawable(R.mipmap.mode_littleplane_checked);
                    break;
                case VIEWMODE_VR_HORIZONTAL:
                    fisheyeButton.setButtonDrawable(R.mipmap.mode_vr_checked);
                    break;
                default:
                    break;
            }
        }

    }

    /**
     * Network sources without showAdvice get the title, author, date and description panel. Local
     * and camera sources, or any source with showAdvice, get the advice image. The Chinese locale
     * constants select one advice image and every other language the English one. A live source
     * without showAdvice leaves the container empty.
     */
    private void updateInfoView() {
        bottomContainer.removeAllViews();
        if (playSource.getSource() == PlayerData.DataSource.Net && !showAdvice) {
            View view = android.view.View.inflate(getContext(), R.layout.layout_player_media_info, null);
            bottomContainer.addView(view);



            ((TextView) ViewUtil.findViewById(view, R.id.tv_title)).setText(playSource.getTitle());
            ((TextView) ViewUtil.findViewById(view, R.id.tv_author)).setText(getString(R.string.wen_) + playSource.getAuthorInfo().getNickname());
            ((TextView) ViewUtil.findViewById(view, R.id.tv_time)).setText(formatDate(playSource.getTime()));
            ((TextView) ViewUtil.findViewById(view, R.id.tv_desc)).setText(playSource.getDescription());
        } else if (playSource.getSource() == PlayerData.DataSource.Local || playSource.getSource() == PlayerData.DataSource.Camera || showAdvice) {
            View adviceView = android.view.View.inflate(getContext(), R.layout.layout_player_advice, null);
            ImageView adviceImageView = adviceView.findViewById(R.id.iv_advice);
            if (AppSettingInfo.getAppSettingLanguage() == Locale.CHINA || AppSettingInfo.getAppSettingLanguage() == Locale.CHINESE) {
                adviceImageView.setImageResource(R.mipmap.player_advice);
            } else {
                adviceImageView.setImageResource(R.mipmap.player_advice_en);
            }
            bottomContainer.addView(adviceView);
        }
    }

    /**
     * The long is boxed to a Long, which DateFormat.format(Object) accepts as epoch milliseconds.
     */
    static String formatDate(long timestamp) {
        return dateFormat.format(timestamp);
    }

    /**
     * The orientation controller listens only between onStart and onStop, so rotation tracking
     * stops while the activity is hidden.
     */
    @Override
    protected void onStart() {
        super.onStart();
        orientationController.enable(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        orientationController.disable();
    }

    /**
     * After the player resumes, togglePlayback flips its state.
     */
    @Override
    public void onResume() {
        super.onResume();
        CaptureSessionState.setSupportHomeStopSession(true);
        if (playerListener != null) {
            playerListener.resumePlayer();
            playerListener.togglePlayback();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (playerListener != null) {
            playerListener.pausePlayer();
        }

    }

    /**
     * Undoes the uploader registration made in initViews and releases the player. Clearing the
     * shared list stops a later player screen from seeing this list.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        UploadManagerProvider.getInstance().getUploader().removeListener(this);
        if (playerListener != null) {
            playerListener.releasePlayer();
        }
        PlaySourceHolder.setPlaySources(null);
    }

    /**
     * Builds a new more-menu dialog on every click. The field keeps it so rotation and initViews
     * can dismiss it.
     */
    @Override
    protected void onRightMenuItemClicked(DTMenuItem item) {
        super.onRightMenuItemClicked(item);
        menuMoreDialog = new DialogPlayerMenuMore(getContext(), playSource, this, DialogPlayerMenuMore.MenuMoreMode.Normal);
        menuMoreDialog.setCancelable(true); menuMoreDialog.setCanceledOnTouchOutside(true);
        menuMoreDialog.show();


    }

    /**
     * Only records whether this change came from a touch; the seek itself waits for the finger to
     * lift.
     */
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        this.fromUser = fromUser;
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        tracking = true;
    }

    /**
     * Seeks once, when the drag ends, and only for a user-driven change. seekPending is set under
     * the activity's lock, which is the same lock onVideoProgress uses to read it. Example: at
     * 40000 ms the user drags to 10000, and the next report of 10000 is accepted even though it
     * goes backwards.
     */
    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        tracking = false;
        if (fromUser) {
            playerListener.seekVideo(seekBar.getProgress());
            synchronized (this) {
                seekPending = true;
            }

        }
    }

    /**
     * Hiding removes the controls, the title bar, any open popup and both navigation buttons, and
     * stops the timer. Showing restores them and restarts auto-hide. Each branch runs only when
     * the visibility actually changes, so a repeated call does not restart the timer.
     */
    public void setControlsVisible(boolean visible) {
        if (controlView != null) {
            if (!visible && controlView.getVisibility() != View.GONE) {
                controlView.setVisibility(View.GONE);
                toggleTitleBarVisible(false);
                if (popupWindow != null && popupWindow.isShowing()) {
                    popupWindow.dismiss();

                }
                lastButton.setVisibility(View.GONE);
                nextButton.setVisibility(View.GONE);
                cancelAutoHide();

            } else if (controlView.getVisibility() != View.VISIBLE) {
                controlView.setVisibility(View.VISIBLE);
                nextButton.setVisibility(View.VISIBLE);
                lastButton.setVisibility(View.VISIBLE);
                toggleTitleBarVisible(true);
                scheduleAutoHide();

            }
        }
    }

    /**
     * A tap on the panorama flips the controls and stores the choice in controlsHidden, which
     * later layout rebuilds reapply.
     */
    @Override
    public void onPanoClicked() {
        if (controlView != null) {
            if (controlView.getVisibility() == View.VISIBLE) {
                setControlsVisible(false);
                controlsHidden = true;
            } else {
                setControlsVisible(true);
                controlsHidden = false;
            }
        }
    }

    /**
     * Caches the items, then looks for a thumbnail list in the current layout; layouts without one
     * just keep the cache. Each item is wrapped as a PanoItem and the first is pre-checked. If
     * onItemChanged reported an id before the list existed, it is applied now.
     */
    @Override
    public void onItemsLoaded(List<PlayerListenerImpl.PlaylistItem> items) {
        this.playlistItems = items;
        recyclerView = findViewById(R.id.recyclerView);
        if (recyclerView != null) {
            layoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
            recyclerView.setLayoutManager(layoutManager);

            if (items != null) {
                List<PanoItem> panoItems = new ArrayList<>();
                for (PlayerListenerImpl.PlaylistItem item : items) {
                    PanoItem panoItem = new PanoItem(item);
                    panoItems.add(panoItem);
                }

                if (panoItems.size() > 0) {
                    panoItems.get(0).setChecked(true);
                }

                panoAdapter = new PanoListAdapter(panoItems);
                panoAdapter.setOnItemClickListener(itemClickListener);

                // set the adapter object to the RecyclerViews
                recyclerView.setAdapter(panoAdapter);
                recyclerView.addOnScrollListener(scrollListener);


                if (!TextUtils.isEmpty(this.pendingItemId)) {
                    scrollToItem(this.pendingItemId);
                }


            }


        }
    }

    /**
     * selectById returns the item's position, or -1 when the id is unknown; only a found item is
     * scrolled to. Calls before the adapter and list exist do nothing, which is why pendingItemId
     * is kept.
     */
    public void scrollToItem(String itemId) {
        if (panoAdapter == null || recyclerView == null) {
            return;
        }

        int position = panoAdapter.selectById(itemId);
        if (position != INVALID_INDEX) {
            recyclerView.scrollToPosition(position);
        }
    }

    /**
     * Id of the last item the player reported as current, remembered so onItemsLoaded can select
     * it if the list was built later.
     */
    String pendingItemId;

    @Override
    public void onItemChanged(final int index, final PlayerListenerImpl.PlaylistItem item, final int totalCount) {
        if (item != null) {
            this.pendingItemId = item.getId();

            if (!TextUtils.isEmpty(this.pendingItemId)) {
                this.scrollToItem(this.pendingItemId);
            }
        }
    }


    /**
     * Resets the stored time and reload flag for the new load. It then sets the calibration on the
     * current panorama image: camera sources use CameraInfo's calibration and local sources use
     * the one carried by playSource. Network and live sources keep whatever the renderer has.
     */
    @Override
    public void onLoading() {
        curTime = 0;
        needsReload = false;
        if (playSource.getSource() == PlayerData.DataSource.Camera) {
            surfaceView.getRender().getCurrentPanoramaData().image.setCalibration(CameraInfo.getInstance().getCalibration());
        } else if (playSource.getSource() == PlayerData.DataSource.Local) {
            LogUtil.i(TAG, "local file calibration:" + playSource.getCalibration());
            surfaceView.getRender().getCurrentPanoramaData().image.setCalibration(playSource.getCalibration());
        }
    }


    /**
     * Besides hiding the spinner, this is the point where next/previous navigation becomes allowed
     * again.
     */
    @Override
    public void onLoaded() {
        showLoading(false);
        loaded = true;
    }

    /**
     * Any player error shows a data error toast and closes the activity.
     */
    @Override
    public void onError(PlayerListenerImpl.PlayError error) {
        toast(R.string.infoDataIsError);
        LogUtil.i(TAG, "plyaer error :" + error);
        finish();
    }

    /**
     * Times past the maximum are clamped and mark the end of the video. Under the lock, a time
     * lower than the stored one is dropped unless a user seek is pending, which filters out stale
     * earlier reports. Example: stored 5000, report 4800 without a seek is ignored, and report
     * 5200 is shown and clears seekPending. The seek thumb moves only while the user is not
     * dragging it.
     */
    @Override
    public void onVideoProgress(int curTime, int extra, int maxTime) {
        LogUtil.i(TAG, "curTime :" + curTime + "," + this.curTime + ",maxTime :" + maxTime);
        if (curTime > maxTime) {
            stateButton.setChecked(true);
            playbackEnded = true;
            needsReload = true;
            curTime = maxTime;
        }

        synchronized (this) {
            if (curTime < this.curTime) {
                if (seekPending) {
                    seekPending = false;
                } else {
                    return;
                }
            } else {
                seekPending = false;
            }
        }

        this.curTime = curTime;
        this.totalTime = maxTime;
        TextView curTimeText = findViewById(R.id.tv_curTime);
        TextView totalTimeText = findViewById(R.id.tv_totalTime);
        if (!tracking) {
            seekBar = findViewById(R.id.sb_seek);
            seekBar.setMax(maxTime);
            seekBar.setProgress(curTime);
        }

        curTimeText.setText(formatTime(this.curTime));
        totalTimeText.setText(formatTime(maxTime));
        videoDurationSec = maxTime / 1000;
    }

    /**
     * Turns milliseconds into "MM : SS", folding days and hours into the minutes. Example: 3725000
     * ms gives 1 hour, minute 2 + 60 = 62 and second 5, so "62 : 05". Zero gives "00 : 00", and
     * minutes are never cut to two digits.
     */
    public static String formatTime(long time) {
        long days = time / (1000 * 60 * 60 * 24);
        long hours = (time % (1000 * 60 * 60 * 24) / (1000 * 60 * 60)) + days * 24;
        long minute = (time % (1000 * 60 * 60)) / (1000 * 60) + hours * 60;
        long second = (time % (1000 * 60)) / 1000;
        String minuteStr = minute > 0 ? String.valueOf(minute) : "00";
        String secondStr = second > 0 ? String.valueOf(second) : "00";
        if (minuteStr.length() == 1) {
            minuteStr = "0" + minuteStr;

        }
        if (secondStr.length() == 1) {
            secondStr = "0" + secondStr;

        }
        return minuteStr + " : " + secondStr;
    }

    @Override
    public void onStatusChanged(PlayerListenerImpl.VideoPlayStatus status) {
        LogUtil.i(TAG, "VideoPlayStatus :" + status);
        // The button is looked up again because layout rebuilds replace it. Finish puts the thumb
        // and label at the full length and resets curTime to 0. Playing after an end hides the
        // spinner shown by the restart tap.
        stateButton = ViewUtil.findViewById(this, R.id.player_state);
        switch (status) {
            case Stop:
            case Pause:
                stateButton.setChecked(true);
                findViewById(R.id.player_state).setEnabled(true);
                break;
            case Finish:
                curTime = 0;
                playbackEnded = true;
                stateButton.setChecked(true);
                if (seekBar != null) {
                    seekBar.setProgress(totalTime);
                    TextView curTimeText = findViewById(R.id.tv_curTime);
                    curTimeText.setText(formatTime(totalTime));
                }
                findViewById(R.id.player_state).setEnabled(true);
                break;
            case Playing:
                if (playbackEnded) {
                    showLoading(false);
                    playbackEnded = false;
                }
                stateButton.setChecked(false);
                findViewById(R.id.player_state).setEnabled(true);
                break;
            default:
                break;
        }
    }

    /**
     * Updates the icon and records the mode only while a fisheye button exists; with no button,
     * the field keeps its previous value.
     */
    @Override
    public void onViewModeChanged(ViewMode viewMode) {
        LogUtil.i(TAG, "onViewModelChange : " + viewMode);
        if (fisheyeButton != null) {
            switch (viewMode) {
                case VIEWMODE_DEF:
                    fisheyeButton.setButtonDrawable(R.mipmap.mode_def_checked);
                    break;
                case VIEWMODE_FISHEYE:
                    fisheyeButton.setButtonDrawable(R.mipmap.mode_sphere_checked);
                    break;
                case VIEWMODE_LITTLEPLANET:
                    fisheyeButton.setButtonDrawable(R.mipmap.mode_littleplane_checked);
                    break;
                case VIEWMODE_VR_HORIZONTAL:
                    fisheyeButton.setButtonDrawable(R.mipmap.mode_vr_checked);
                    break;
                default:
                    break;
            }

            this.viewMode = viewMode;

        }
    }

    @Override
    public void onQualityChanged(int quality) {
        if (qualityText != null) {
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
                default:
                    break;
            }


        }
    }

    /**
     * Touch gestures are turned off while the gyro drives the view and turned back on when it
     * stops. gyroOn is kept for the next layout rebuild.
     */
    @Override
    public void onGyroChanged(boolean gyroOn) {
        if (gyroButton != null) {
            gyroButton.setChecked(gyroOn);
        }

        this.gyroOn = gyroOn;
        playerListener.setGestureEnabled(!gyroOn);
    }

    /**
     * Every click ends by cancelling auto-hide.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.player_fullScreen) {
            orientationController.toggleOrientation();
        } else if (v.getId() == R.id.player_state) {

            // After the video ran past its end, the player is fully rebuilt: released,
            // re-initialised and given a new listener with the same source, instead of toggled.
            // The spinner is shown if playback had ended.
            if(this.needsReload){
                this.playerListener.releasePlayer();
                PanoPlayer.init(getApplication());
                playerListener = new PlayerListenerImpl(this, surfaceView, this);
                playerListener.setPlaySource(playSource);
            }else {
                playerListener.togglePlayback();
            }


            LogUtil.i(TAG, "点击player_state");
            if (playbackEnded) {
                showLoading(true);
            }
        } else if (v.getId() == R.id.player_gyro || v.getId() == R.id.rl_gyro) {
            playerListener.toggleGyro();
        } else if (v.getId() == R.id.rl_Quality) {
            showQualityMenu();
        } else if (v.getId() == R.id.player_module_fisheye || v.getId() == R.id.rl_module_fisheye) {
            showModuleMenu();
        } else if (v.getId() == R.id.btn_next) {
            // Moves forward only when a list exists, this is not its last entry, and the current
            // source has loaded. Gyro and view mode reset, and the old player is released before
            // PanoPlayer.init and a new listener take the next source. updateLayout rebuilds the
            // controls for its picture mode, and loaded stays false until its onLoaded.
            if (playSources != null && currentIndex < playSources.size() - 1 && loaded) {
                currentIndex += 1;

                updateNavButtons();
                playerListener.setGyroEnabled(false);
                gyroOn = false;
                viewMode = ViewMode.VIEWMODE_FISHEYE;
                this.playerListener.releasePlayer();

                // created but never started
                new Thread() {
                    @Override
                    public void run() {
                        try {
                            sleep(1000);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                };

                PanoPlayer.init(getApplication());
                playerListener = new PlayerListenerImpl(this, surfaceView, this);
                playSource = playSources.get(currentIndex);
                playerListener.setPlaySource(playSource);
                setTitle(playSource.getTitle());
                updateLayout();
                showLoading(true);
                loaded = false;
            }
        } else if (v.getId() == R.id.btn_last) {
            // Mirrors the forward case. currentIndex above 0 already implies that playSources was
            // found, because it only grows past -1 through indexOf on a non-null list.
            if (currentIndex > 0 && loaded) {
                currentIndex -= 1;
                updateNavButtons();
                playerListener.setGyroEnabled(false);
                gyroOn = false;
                viewMode = ViewMode.VIEWMODE_FISHEYE;
                this.playerListener.releasePlayer();

                // created but never started
                new Thread() {
                    @Override
                    public void run() {
                        try {
                            sleep(1000);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                };
                PanoPlayer.init(getApplication());
                playerListener = new PlayerListenerImpl(this, surfaceView, this);
                playSource = playSources.get(currentIndex);
                playerListener.setPlaySource(playSource);
                setTitle(playSource.getTitle());
                updateLayout();
                showLoading(true);
                loaded = false;
            }
        }

        cancelAutoHide();
    }

    /**
     * Opens a popup with the four view modes. A choice applies the mode to the player and redraws
     * the icons, and the redraw also dismisses the popup. The popup is anchored at the fisheye row
     * inside the player_control bar, so a layout without that bar cannot show it.
     */
    private void showModuleMenu() {
        final View contentView = android.view.View.inflate(getContext(), R.layout.layout_video_player_module, null);
        android.view.View.OnClickListener listener = new android.view.View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.module_fishEye:
                        playerListener.applyViewMode(ViewMode.VIEWMODE_FISHEYE);
                        updateModuleIcons(contentView, ViewMode.VIEWMODE_FISHEYE);
                        break;
                    case R.id.module_vr:
                        playerListener.applyViewMode(ViewMode.VIEWMODE_VR_HORIZONTAL);
                        updateModuleIcons(contentView, ViewMode.VIEWMODE_VR_HORIZONTAL);
                        break;
                    case R.id.module_planet:
                        playerListener.applyViewMode(ViewMode.VIEWMODE_LITTLEPLANET);
                        updateModuleIcons(contentView, ViewMode.VIEWMODE_LITTLEPLANET);
                        break;
                    case R.id.module_def:
                        playerListener.applyViewMode(ViewMode.VIEWMODE_DEF);
                        updateModuleIcons(contentView, ViewMode.VIEWMODE_DEF);
                        break;
                    default:
                        break;
                }
            }
        };


        LinearLayout contentLayout = ViewUtil.findViewById(contentView, R.id.ll_moduel);

        ImageView fisheye = ViewUtil.findViewById(contentLayout, R.id.module_fishEye);
        fisheye.setOnClickListener(listener);

        ImageView vr = ViewUtil.findViewById(contentLayout, R.id.module_vr);
        vr.setOnClickListener(listener);

        ImageView def = ViewUtil.findViewById(contentLayout, R.id.module_def);
        def.setOnClickListener(listener);

        ImageView planet = ViewUtil.findViewById(contentLayout, R.id.module_planet);
        planet.setOnClickListener(listener);

        ViewMode viewMode = playerListener.getViewMode();

        // At this point popupWindow still refers to any earlier popup, so this call also dismisses
        // one left showing before the new popup is created.
        updateModuleIcons(contentView, viewMode);

        popupWindow = new DTPopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setBackgroundColor(Color.TRANSPARENT);

        View controlTool = findViewById(R.id.player_control);
        View anchorView = ViewUtil.findViewById(controlTool, R.id.rl_module_fisheye);
        popupWindow.showAtLocation(anchorView, controlTool, Gravity.NO_GRAVITY);
    }

    /**
     * The selected mode gets its checked mipmap and the other three their plain drawables. Unknown
     * modes change no icon but still dismiss the popup.
     */
    private void updateModuleIcons(View contentView, ViewMode viewMode) {
        LinearLayout contentLayout = ViewUtil.findViewById(contentView, R.id.ll_moduel);
        ImageView vr = ViewUtil.findViewById(contentLayout, R.id.module_vr);
        ImageView fisheye = ViewUtil.findViewById(contentLayout, R.id.module_fishEye);
        ImageView def = ViewUtil.findViewById(contentLayout, R.id.module_def);
        ImageView planet = ViewUtil.findViewById(contentLayout, R.id.module_planet);


        switch (viewMode) {
            case VIEWMODE_FISHEYE:
                fisheye.setImageResource(R.mipmap.mode_sphere_checked);
                def.setImageResource(R.drawable.mode_def);
                planet.setImageResource(R.drawable.mode_littleplane);
                vr.setImageResource(R.drawable.mode_vr);
                break;
            case VIEWMODE_LITTLEPLANET:
                fisheye.setImageResource(R.drawable.mode_sphere);
                def.setImageResource(R.drawable.mode_def);
                planet.setImageResource(R.mipmap.mode_littleplane_checked);
                vr.setImageResource(R.drawable.mode_vr);
                break;
            case VIEWMODE_DEF:
                fisheye.setImageResource(R.drawable.mode_sphere);
                def.setImageResource(R.mipmap.mode_def_checked);
                planet.setImageResource(R.drawable.mode_littleplane);
                vr.setImageResource(R.drawable.mode_vr);
                break;
            case VIEWMODE_VR_HORIZONTAL:
                fisheye.setImageResource(R.drawable.mode_sphere);
                def.setImageResource(R.drawable.mode_def);
                planet.setImageResource(R.drawable.mode_littleplane);
                vr.setImageResource(R.mipmap.mode_vr_checked);
                break;
            default:
                break;
        }


        if (null != popupWindow && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
    }

    /**
     * All four quality options start disabled, and the switch falls through from the maximum down
     * to 1. Example: a maximum of 3 enables options 3, 2 and 1 and leaves 4 disabled. A maximum
     * outside 1 to 4 leaves all four disabled.
     */
    private void showQualityMenu() {
        View contentView = android.view.View.inflate(getContext(), R.layout.layout_video_quality, null);
        RadioGroup composer = ViewUtil.findViewById(contentView, R.id.radioGroup);
        int max = playSource.getMax_quality();
        RadioButton quality1 = ViewUtil.findViewById(contentView, R.id.radioButton_1);
        RadioButton quality2 = ViewUtil.findViewById(contentView, R.id.radioButton_2);
        RadioButton quality3 = ViewUtil.findViewById(contentView, R.id.radioButton_3);
        RadioButton quality4 = ViewUtil.findViewById(contentView, R.id.radioButton_4);

        quality1.setEnabled(false);
        quality2.setEnabled(false);
        quality3.setEnabled(false);
        quality4.setEnabled(false);
        switch (max) {
            case 4:
                quality4.setEnabled(true);
                quality4.setChecked(false);
            case 3:
                quality3.setEnabled(true);
                quality3.setChecked(false);
            case 2:
                quality2.setEnabled(true);
                quality2.setChecked(false);
            case 1:
                quality1.setEnabled(true);
                quality1.setChecked(false);
                break;

            default:
                break;
        }

        // The current quality is checked before the change listener is attached, so opening the
        // menu does not call setQuality. An unknown quality leaves id at -1, and
        // RadioGroup.check(-1) clears the selection.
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
        composer.check(id);
        popupWindow = new DTPopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setBackgroundColor(Color.TRANSPARENT);

        View anchorView = findViewById(R.id.player_control);
        View Qualityanchor = ViewUtil.findViewById(anchorView, R.id.rl_Quality);
        popupWindow.showAtLocation(Qualityanchor, anchorView, Gravity.NO_GRAVITY);
        // Choosing an option dismisses the popup, restarts auto-hide and passes the option's
        // number to setQuality.
        composer.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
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

    /**
     * Loads the pano with the given id into the current player.
     */
    public void selectPano(String panoId, ViewMode viewMode) {
        playerListener.loadUrl(panoId);
    }

    /**
     * Cancelling first keeps a single runnable chain and restarts the count at 0. The first tick
     * comes one second later, and the hide on the sixth tick.
     */
    private void scheduleAutoHide() {
        cancelAutoHide();
        hideHandler.postDelayed(hideRunnable, 1000);
    }

    /**
     * Both buttons are always shown; only their backgrounds change. For a list of 3: index 0 uses
     * the first branch, index 1 the middle one, and index 2 or -1 the last.
     */
    public void updateNavButtons() {
        if (currentIndex == 0) {
            lastButton.setVisibility(View.VISIBLE);
            lastButton.setBackgroundResource(R.mipmap.left);
            nextButton.setVisibility(View.VISIBLE);
            nextButton.setBackgroundResource(R.mipmap.right_press);
        } else if (currentIndex > 0 && currentIndex < playSources.size() - 1) {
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

    /**
     * Resets the shared tick count and removes the pending hideRunnable, which stops the chain
     * until scheduleAutoHide runs again.
     */
    private void cancelAutoHide() {
        hideCounter = 0;
        hideHandler.removeCallbacks(hideRunnable);
    }

    /**
     * In landscape, back first rotates to portrait; only a portrait back press leaves the screen.
     */
    @Override
    public void onBackPressed() {
        if (isLandscape()) {
            change2PortraitOrientation();
        } else {
            super.onBackPressed();
        }
    }

    public void checkShareDuration() {
        // Only videos longer than 30 whole seconds show the dialog. Its OK button closes the whole
        // activity, not just the dialog.
        if (videoDurationSec != -1 && videoDurationSec > 30) {
            final DTTipDialog tipDialog = new DTTipDialog(getContext());
            tipDialog.updataMessage("视频时间长于30秒不允许分享");
            tipDialog.setCenterText(R.string.dialogOK);
            tipDialog.setOnCenterClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    tipDialog.dismiss();
                    finish();
                }
            });
            tipDialog.show();

        }
    }


    /**
     * Current more-menu dialog, kept so it can be dismissed on rotation or on re-entry into
     * initViews.
     */
    DialogPlayerMenuMore menuMoreDialog;


    /**
     * Actions 0 to 6 open the share editor with a platform id; these are the same ids that
     * onError turns into platform names.
     */
    @Override
    public void onMenuAction(int action, DialogPlayerMenuMore menu) {
        LogUtil.i(TAG, "视频时长 :" + videoDurationSec + "s");
        // Platform actions route through navigateToShare, which first needs a login. Action 8
        // uploads the file, 9 deletes a camera file, and 10 downloads it. The menu is dismissed
        // after the switch, except when the download finds an existing local copy and returns
        // early.
        switch (action) {
            case ShareMenuListener.ACTION_FACEBOOK: {
                navigateToShare(SharePlatform.PLATFORM_ID_FACEBOOK);
            }
            break;
            case ShareMenuListener.ACTION_TWITTER: {
                navigateToShare(SharePlatform.PLATFORM_ID_TWITTER);
            }
            break;
            case ShareMenuListener.ACTION_QQ: {
                navigateToShare(SharePlatform.PLATFORM_ID_QQ);
            }
            break;
            case ShareMenuListener.ACTION_QZONE: {
                navigateToShare(SharePlatform.PLATFORM_ID_QZONE);
            }
            break;
            case ShareMenuListener.ACTION_WEIXIN: {
                navigateToShare(SharePlatform.PLATFORM_ID_WEIXIN);
            }
            break;
            case ShareMenuListener.ACTION_WEIXIN_CIRCLE: {
                navigateToShare(SharePlatform.PLATFORM_ID_WEIXIN_CIRCLE);
            }
            break;
            case ShareMenuListener.ACTION_SINA: {
                navigateToShare(SharePlatform.PLATFORM_ID_SINA);
            }
            break;
            // System share needs a non-empty path that exists on disk; otherwise the same "file
            // not exist" toast is shown for both cases.
            case ShareMenuListener.ACTION_SYSTEM: {
                String filePath = playSource.getFilePath();
                if (!TextUtils.isEmpty(filePath)) {
                    File file = new File(filePath);
                    if (file.exists()) {
                        ShareContent shareContent = new ShareContent(SharePlatform.PLATFORM_ID_NONE, filePath);
                        SystemShare.shareViaSystem(this, shareContent, this);
                    } else {
                        toast(R.string.infoFileNotExist);
                    }
                } else {
                    toast(R.string.infoFileNotExist);
                }
            }
            break;
            case 8: {
                String filePath = playSource.getFilePath();
                if (!TextUtils.isEmpty(filePath) && new File(filePath).exists()) {
                    // The upload starts only for an existing local file. Its progress and result
                    // come back through the UploadListener methods at the end of this class.
                    UploadManagerProvider.getInstance().getUploader().startUpload(playSource, INVALID_INDEX, true);
                } else {
                    toast(R.string.infoFileNotExist);
                }
            }
            break;
            case 9: {
                // Deletion is offered only for camera sources, after confirmation. The renderer is
                // released before the camera is asked to delete the file. On success, a
                // refresh-album broadcast carries the title under DELETE_ITEM_KEY and the activity
                // closes. On failure, a toast is shown and the activity stays open.
                if (playSource.getSource() == PlayerData.DataSource.Camera) {
                    final DTTipDialog dialog = new DTTipDialog(getContext());
                    dialog.updataMessage(R.string.infoConfirmDelete);
                    dialog.setOnNegativeClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                        }
                    });
                    dialog.setOnPositiveClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            surfaceView.getRender().release();
                            dialog.dismiss();
                            CameraDispatcher.getInstance().deleteFile(playSource.getAddress())
                                    .setErrorCallback(new RequestBuilder.ExceptionCallback() {
                                        @Override
                                        public void onException(DispatcherException e) {
                                            toast(R.string.infoFileNotExist);
                                        }
                                    })
                                    .setNextCallback(new Consumer<DispatchResult>() {
                                        @Override
                                        public void accept(@io.reactivex.annotations.NonNull DispatchResult dispatchResult) throws Exception {
                                            toast(R.string.infoDeleteSuccess);
                                            Intent intent = new Intent();
                                            intent.setAction(getString(R.string.BROAD_ACTION_REFRESH_ALBUM));
                                            LogUtil.i(TAG, "send deleted broadcast file :" + playSource.getTitle());
                                            intent.putExtra(DELETE_ITEM_KEY, playSource.getTitle());
                                            sendBroadcast(intent);
                                            finish();
                                        }
                                    }).submit();

                        }
                    });
                    dialog.show();
                }
            }
            break;

            case 10:{
                // The lookup builds the local path from the camera device and title. When that
                // file already exists, the download is skipped and the menu stays open because of
                // the return.
                if(this.playSource == null || this.playSource.getFilePath() == null) break;
                LogUtil.i(TAG, "下载文件 :" + StoragePaths.getCameraFilePath(CameraDispatcher.getInstance().getCameraDevice(), playSource.getTitle()));
                if (StoragePaths.fileExists(StoragePaths.getCameraFilePath(CameraDispatcher.getInstance().getCameraDevice(), playSource.getTitle()))) {
                    toast(R.string.infoLocalExist);
                    return;
                }
                final Manager manager = new Manager(this);
                manager.setSrcPath(playSource.getFilePath());
                manager.setBaseDir(CameraDispatcher.getInstance().getSavePath());
                // Files that need conversion get the download, convert and metadata flags OR-ed
                // together plus an output config; other files are only downloaded.
                if(CameraMediaUtils.needsConvert(this.playSource.getFilePath())){
                    manager.setFlag(Manager.OperEnum.DOWNLOAD.getFlag() | Manager.OperEnum.CONVERT.getFlag() | Manager.OperEnum.ADDXMP.getFlag());
                    OutputConfig outputConfig = new OutputConfig(2000, 1000, DeviceId.TWO_FISHEYE);
                    manager.setOutputConfig(outputConfig);
                }else{
                    manager.setFlag(Manager.OperEnum.DOWNLOAD.getFlag());
                }

                final ProgressDialog dialog = new ProgressDialog(getContext());
                dialog.setTitleText(getString(R.string.infoDownloading) + playSource.getTitle());
                // Cancelling the progress dialog stops the manager. Progress updates go straight
                // to the dialog, while error and completion dismiss it and post their toast
                // through mainHandler, which runs on the main looper.
                dialog.setCancelListener(new ProgressDialog.CancelListener() {
                    @Override
                    public void onCancel() {
                        manager.stop();
                    }
                });
                manager.setListener(new ProgressListener() {
                    @Override
                    public void onStart() {
                        LogUtil.i(TAG, "onStart");
                    }

                    @Override
                    public void onProgress(final int progress) {
                        LogUtil.i(TAG, "progress :" + progress);
                        dialog.setProgress(progress);
                    }

                    @Override
                    public void onAbort() {
                        LogUtil.i(TAG, "onStop");
                    }

                    @Override
                    public void onError(String error) {
                        dialog.dismiss();
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                toast(R.string.infoDownloadFailed);
                            }
                        });

                    }

                    @Override
                    public void onComplete() {
                        dialog.dismiss();
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                toast(R.string.infoDownloadSuccess);
                            }
                        });
                    }
                });
                dialog.show();
                manager.start();

            }break;

            case ShareMenuListener.ACTION_YOUTUBE: {
                prepareYoutubeShare();
            }
            break;
            default: {
            }
            break;
        }
        menu.dismiss();
    }

    ProgressDialog progressDialog;


    /**
     * Required by ShareMenuListener; cancelling does nothing here.
     */
    @Override
    public void onCancel() {

    }

    /**
     * Shows a cancelable progress, then on a worker thread writes a metadata-converted copy of the
     * file, under the same name, to the root of external storage. Any existing copy is deleted
     * first. On success the copy is shared on the main thread; any exception or a false return
     * from startConvert shows a toast instead. Once the thread starts, the method returns and the
     * thread hides the progress. A missing path or file hides it at the end.
     */
    public void prepareYoutubeShare() {
        showCancelableProgress();

        String filePath = playSource.getFilePath();
        if (!TextUtils.isEmpty(filePath)) {
            final File file = new File(filePath);

            if (file.exists()) {
                final File dst = new File(Environment.getExternalStorageDirectory(), file.getName());
                if (dst.exists()) {
                    dst.delete();
                }

                new Thread() {
                    @Override
                    public void run() {
                        try {
                            dst.createNewFile();


                            LogUtil.i(TAG, "YouTube文件上传写元数据 !!! Start");
                            if (!ConvertMedia.startConvert(file.getAbsolutePath(), dst.getAbsolutePath()))
                                throw new IOException("convert failed");
                            LogUtil.i(TAG, "YouTube文件上传写元数据 !!! End ");
                        } catch (Exception e) {
                            LogUtil.i(TAG, "文件分享失败 !!! ");
                            mainHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    toast(R.string.infoShareFailed);
                                    hideProgress();
                                }
                            });
                            return;
                        }

                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                ShareContent shareContent = new ShareContent(SharePlatform.PLATFORM_ID_YOUTUBE, dst.getAbsolutePath());
                                ShareManager.getInstance(ActivityCameraPanoPlayer.this).share(shareContent, ActivityCameraPanoPlayer.this);
                                hideProgress();
                            }
                        });
                    }
                }.start();
                return;
            } else {
                toast(R.string.infoFileNotExist);
            }

        } else {
            toast(R.string.infoFileNotExist);
        }
        hideProgress();
    }

    public boolean canShare() {
        return false;
    }


    /**
     * Logged-in users go to the share editor with the source, the platform id and isClip false;
     * everyone else goes to the login screen.
     */
    public void navigateToShare(int shareMedia) {

        if (NetIdentity.isLogin()) {
            ARouter.getInstance()
                    .build("/share/edit")
                    .withParcelable("data", playSource)
                    .withInt("shareMedia", shareMedia)
                    .withBoolean("isClip", false)
                    .navigation(this, REQUEST_SHARE_EDIT);
        } else {
            ARouter.getInstance()
                    .build("/login/detu")
                    .navigation(this, REQUEST_LOGIN);
        }
    }

    /**
     * Shares the file directly on the given platform when its path is non-empty and exists;
     * otherwise it shows the "file not exist" toast.
     */
    public void shareLocalFile(int shareMedia, PlaySourceInfo data) {
        String filePath = data.getFilePath();
        if (!TextUtils.isEmpty(filePath)) {
            File file = new File(filePath);
            if (file.exists()) {


                ShareContent shareContent = new ShareContent(shareMedia, data.getFilePath());
                ShareManager.getInstance(this).share(shareContent, this);
            } else {
                toast(R.string.infoFileNotExist);
            }
        } else {
            toast(R.string.infoFileNotExist);
        }
    }


    /**
     * Creates the dialog on first use and shows it if hidden. The same instance is returned until
     * dismissProgress or a finished upload sets the field back to null.
     */
    public com.lanlevan.quanjingpai.ui.share.ProgressDialog getProgressDialog() {
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(getContext());
        }

        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
        return progressDialog;
    }


    @Override
    public void onSuccess(ShareContent shareContent) {
        LogUtil.i(TAG, "shareFinished ()  ");
        // Only a SUCCESS result dismisses the progress with a success toast; any other result
        // leaves the dialog as it is.
        if (shareContent.getShareResult() == DTShareResult.SUCCESS) {
            dismissProgress(false, R.string.infoShareSuccess);
        }
    }

    @Override
    public void onError(DTShareCallback.Error error, ShareContent shareContent) {
        LogUtil.i(TAG, "shareFailed ()  ");
        // For a missing app, the platform name is put into the "not installed" message.
        // Unrecognised platform ids insert an empty name. Every other error gets the generic
        // share-failed toast.
        if (error == DTShareCallback.Error.UNINSTALL) {
            String platfomeName = "";
            int platformId = shareContent.getPlatformId();
            if (platformId == SharePlatform.PLATFORM_ID_QQ || platformId == SharePlatform.PLATFORM_ID_QZONE) {
                platfomeName = getResources().getString(R.string.share_media_QQ);
            } else if (platformId == SharePlatform.PLATFORM_ID_SINA) {
                platfomeName = getResources().getString(R.string.share_media_sina);
            } else if (platformId == SharePlatform.PLATFORM_ID_FACEBOOK) {
                platfomeName = getResources().getString(R.string.share_media_facebook);
            } else if (platformId == SharePlatform.PLATFORM_ID_WEIXIN || platformId == SharePlatform.PLATFORM_ID_WEIXIN_CIRCLE) {
                platfomeName = getResources().getString(R.string.share_media_weixin);
            } else if (platformId == SharePlatform.PLATFORM_ID_YOUTUBE) {
                platfomeName = getResources().getString(R.string.share_media_youtube);
            }
            toast(String.format(getResources().getString(R.string.infoNotInstalled), platfomeName));
        } else {
            toast(R.string.infoShareFailed);
        }
    }



    /**
     * Bound to the main looper, so runnables posted from download and conversion threads run on
     * the UI thread.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper());


    @Override
    public void onTaskListChanged() {

    }

    @Override
    public void onUploadError(FileInfo info, int err, String msg) {

        // Upload events for other files are ignored; only the path of the shown source counts. A
        // failure changes the dialog title but leaves the dialog open.
        if (info == null || playSource == null) return;
        if (info.getFilePath().equals(playSource.getFilePath())) {
            if (progressDialog != null) {
                progressDialog.setTitleText(getResources().getString(R.string.infoUploadFailed) + " " + info.getTitle());
            }
        }
    }

    @Override
    public void onUploadCompleted(final FileInfo info) {
        // After the upload, its player data is fetched by id. If the upload chose a platform, the
        // first entry's thumbnail and the share page URL build the share content and sharing
        // starts. Either way the dialog closes. An empty or null result, or a request failure,
        // closes it with a share-failed toast.
        if (info == null || playSource == null) return;
        if (info.getFilePath().equals(playSource.getFilePath())) {
            LogUtil.i(TAG, "文件上传成功,文件ID:" + info.getId());


            NetPlayer.getPlayerDataById(info.getId(), new JsonToDataListener<PlayerData>() {
                @Override
                public void onSuccess(int statusCode, String message, NetData<PlayerData> netData) {
                    ArrayList<PlayerData> dataList = netData.getData();
                    if (dataList != null && !dataList.isEmpty()) {
                        PlayerData data = netData.getData().get(0);
                        if (data != null) {
                            //检查是否可以直接分享(一键分享未选中分享平台)
                            if (info.getShare_media() != SharePlatform.PLATFORM_ID_NONE) {
                                shareContent = new ShareContent(info.getShare_media(), info.getFilePath());
                                shareContent.setMediaUrl(data.getThumburl());
                                shareContent.setThumbnailUrl(OnlineConfigure.getInstance().getShareDetuNetUrl(info.getId()));
                                ShareManager.getInstance(ActivityCameraPanoPlayer.this).share(shareContent, ActivityCameraPanoPlayer.this);
                            } else {
                                LogUtil.i(TAG, "未选择分享平台 !!! ");
                            }
                            if (progressDialog != null) {
                                progressDialog.dismiss();
                                progressDialog = null;
                            }
                        } else {
                            LogUtil.e(TAG, "netData.getData().get(0)  is  null  !!! ");
                            dismissProgress(true, R.string.infoShareFailed);
                        }
                    } else {
                        LogUtil.e(TAG, "netData.getData()  is  null  !!! ");
                        dismissProgress(true, R.string.infoShareFailed);
                    }
                }

                @Override
                public void onFailure(int statusCode, Throwable throwable) {
                    super.onFailure(statusCode, throwable);
                    dismissProgress(true, R.string.infoShareFailed);
                }
            });


        }
    }

    /**
     * 取消对话框
     *
     * @param msgId      取消对话框的时候提示消息
     */
    private void dismissProgress(boolean deleteFile, @StringRes int msgId) {
        // The dialog is dropped after dismissal so getProgressDialog makes a fresh one. A message
        // id of 0 or less skips the toast.
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
        if (msgId > 0) {
            toast(msgId);
        }
    }

    @Override
    public void onStateChanged(FileInfo info) {
        // Copies the upload's percentage into the progress dialog, but only for the shown file and
        // only while a dialog exists.
        if (info == null || playSource == null) return;
        if (info.getFilePath().equals(playSource.getFilePath()) && progressDialog != null) {
            progressDialog.setProgress(info.getProgressPercent());

        }
    }

    ShareContent shareCache = null;

}
