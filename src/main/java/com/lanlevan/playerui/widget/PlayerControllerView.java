/*
 * A panoramic media player widget that hosts a PanoPlayerSurfaceView, hands playback to a
 * PlayerListenerImpl, and rebuilds a bottom control menu whose layout depends on device
 * orientation and on the source's picture mode. setDataSourceAndPlay is the entry point. It stores
 * the source, sizes the layout, shows the loading animation, and for network or live sources asks
 * for Wi-Fi or a dialog confirmation before passing the source to the listener. The listener
 * reports back through the PlayerViewCallback methods, which update the buttons captured during
 * the most recent menu rebuild. Application-wide lifecycle callbacks resume, pause and release the
 * player only for the activity that is this view's context.
 */
package com.lanlevan.playerui.widget;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.support.annotation.ColorRes;
import android.support.annotation.StringRes;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.lanlevan.module.dialog.DTTipDialog;
import com.lanlevan.module.libs.DTUtils;
import com.lanlevan.module.libs.DateUtil;
import com.lanlevan.module.libs.LogUtil;
import com.lanlevan.module.libs.NetworkUtil;
import com.lanlevan.module.libs.ViewUtil;
import com.lanlevan.module.net.player.Picmode;
import com.lanlevan.module.net.player.PlaySourceInfo;
import com.lanlevan.module.net.player.PlayerData;
import com.lanlevan.module.net.util.TrafficBean;
import com.lanlevan.playerui.PlayerControllerViewEvent;
import com.lanlevan.playerui.PlayerError;
import com.lanlevan.playerui.PlayerListenerImpl;
import com.lanlevan.playerui.PlayerListenerImpl.PlayError;
import com.lanlevan.playerui.PlayerListenerImpl.PlaylistItem;
import com.lanlevan.playerui.PlayerListenerImpl.VideoPlayStatus;
import com.lanlevan.playerui.R;
import com.lanlevan.playerui.pano.PanoItem;
import com.lanlevan.playerui.pano.PanoListAdapter;
import com.player.panoplayer.IScreenShot;
import com.player.panoplayer.PanoPlayer;
import com.player.panoplayer.PanoPlayerUrl;
import com.player.panoplayer.ViewMode;
import com.player.renderer.PanoPlayerSurfaceView;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts in four roles at once: it is the view container, the app-wide lifecycle observer, the click
 * and seek-bar listener for every menu it inflates, and the callback target of PlayerListenerImpl.
 * Most fields below are rewritten each time rebuildBottomMenu inflates a new menu, so they always
 * point at the widgets of the latest layout.
 */
public class PlayerControllerView extends RelativeLayout implements Application.ActivityLifecycleCallbacks, View.OnClickListener, SeekBar.OnSeekBarChangeListener, PlayerListenerImpl.PlayerViewCallback {

    private static final String LOG_TAG = "PlayerControllerView";

    private static final int MATCH_PARENT = LayoutParams.MATCH_PARENT;
    private static final int WRAP_CONTENT = LayoutParams.WRAP_CONTENT;
    /**
     * Both loading fields come from iv_loading in the constructor; showLoading checks them for
     * null before use.
     */
    private AnimationDrawable loadingAnimation;
    private ImageView loadingView;

    /**
     * Held in a field so the dialog's own anonymous button listeners can dismiss it; each
     * showNoWifiDialog call replaces it.
     */
    private DTTipDialog tipDialog;


    /**
     * May be null; every notify helper checks it before forwarding.
     */
    private PlayerControllerViewEvent eventListener;

    /**
     * Last source given to setDataSourceAndPlay, possibly null; the menu builder, quality menu and
     * onLoading read it.
     */
    private PlaySourceInfo sourceInfo;

    /**
     * Initializes PanoPlayer with the application, inflates and attaches the player layout,
     * registers for lifecycle callbacks, then fetches the surface and builds the
     * PlayerListenerImpl. Later methods use playerListener without null checks, so they depend on
     * this constructor having finished.
     */
    public PlayerControllerView(Context context, AttributeSet attributeset) {
        super(context, attributeset);
        PanoPlayer.init((Application) getContext().getApplicationContext());
        View rootView = inflate(getContext(), R.layout.player_ui_layout_controllerview, null);
        // The root was inflated with a null parent, so its match-parent layout params have to be
        // supplied here.
        addView(rootView, new LayoutParams(MATCH_PARENT, MATCH_PARENT));

        Context appContext = getContext().getApplicationContext();
        // Registration is application-wide, so callbacks arrive for every activity. isThisActivity
        // filters them, and onActivityDestroyed removes this registration.
        if (appContext instanceof Application) {
            ((Application) appContext).registerActivityLifecycleCallbacks(this);
        }
        surfaceView = (PanoPlayerSurfaceView) findViewById(R.id.player_surface_view);
        player = surfaceView.getRender();
        // The view passes itself as PlayerViewCallback, so progress, status, mode, quality, gyro
        // and scene events come back into the methods below.
        playerListener = new PlayerListenerImpl(getContext(), surfaceView, this);
        loadingView = (ImageView) findViewById(R.id.iv_loading);
        // The cast requires iv_loading's drawable to be an AnimationDrawable; any other drawable
        // throws here.
        loadingAnimation = (AnimationDrawable) loadingView.getDrawable();
    }

    public PlayerControllerView(Context context) {
        // Programmatic construction goes through the XML constructor with no attributes.
        this(context, null);
    }

    /**
     * 设置接口
     *
     * @param playerControllerViewevent
     */
    public void setPlayerControllerViewEvent(PlayerControllerViewEvent playerControllerViewevent) {
        this.eventListener = playerControllerViewevent;
    }

    /**
     * 设置数据源并开始播放
     *
     * @param psInfo
     */
    public void setDataSourceAndPlay(PlaySourceInfo psInfo) {
        // The source is stored before the null check, so updateLayout and the menu rebuild read
        // it. With null, getPicMode falls back to Pic, a picture menu is built, and the loading
        // animation is left running while the host receives Finish.
        sourceInfo = psInfo;
        updateLayout();
        showLoading(true);
        if (psInfo == null) {
            showToast(R.string.infoDataIsError);
            notifyError(PlayerError.Finish);
            return;
        }

        //当前播放模式下禁止移动网络播放

        showLoading(true);

        // Net and Live sources need Wi-Fi. Without it, playback starts only if the user confirms
        // in showNoWifiDialog; Local sources go straight to the listener.
        if (sourceInfo.getSource() == PlayerData.DataSource.Net || sourceInfo.getSource() == PlayerData.DataSource.Live) {
            if (!NetworkUtil.checkWifiConnected(getContext())) {
                showNoWifiDialog();
                return;
            }
        }

        playerListener.setPlaySource(sourceInfo);
    }

    /**
     * Reads menuView, which is null until rebuildBottomMenu has run; updateMenuVisibility checks
     * for that before calling here.
     */
    public boolean getPlayerViewMenuVisible() {
        return menuView.getVisibility() == View.VISIBLE;
    }

    public void takeScreenShot(IScreenShot screenShot) {
        playerListener.captureScreenShot(screenShot);
    }

    public void setgesture(boolean isenable) {
        playerListener.setGestureEnabled(isenable);
    }

    public void setGHlookat(float lookAt) {
        playerListener.setHorizontalLookAt(lookAt);
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        LogUtil.i(LOG_TAG, "onConfigurationChanged()");
        updateLayout();
    }

    /**
     * 页面全屏按钮点击回调
     */
    private void onClickFullScreen() {
        if (eventListener != null) {
            eventListener.onClickFullScreen();
        }
    }

    /**
     * 播放器触发点击逻辑
     */
    private void notifyPlayerControllerClick() {
        if (eventListener != null) {
            eventListener.onClickPlayerControllerView();
        }
    }

    /**
     * 播放器错误逻辑
     */
    private void notifyError(PlayerError error) {
        if (eventListener != null) {
            eventListener.onPlayerError(error);
        }
    }

    /**
     * 弹出无WIFI对话框
     */
    private void showNoWifiDialog() {
        // The negative button reports Finish to the host. The positive button starts the source
        // that was stored before the dialog opened. Neither button hides the loading animation
        // started by setDataSourceAndPlay.
        tipDialog = new DTTipDialog(getContext())
                .updataMessage(R.string.dialogNoWIFIToPlay)
                .setOnNegativeClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        tipDialog.dismiss();
                        notifyError(PlayerError.Finish);
                    }
                }).setOnPositiveClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        tipDialog.dismiss();
                        playerListener.setPlaySource(sourceInfo);
                    }
                });
        tipDialog.show();
    }

    /**
     * 显示视频加载动画
     *
     * @param show
     */
    private void showLoading(boolean show) {
        // The animation is started after the view becomes visible and stopped before it is hidden.
        if (loadingView != null && loadingAnimation != null) {
            if (show) {
                loadingView.setVisibility(VISIBLE);
                loadingAnimation.start();
            } else {
                loadingAnimation.stop();
                loadingView.setVisibility(GONE);
            }
        }
    }

    // 更新当前播放器容器，以适应当前设备方向
    private void updateLayout() {
        // Before the view is attached, getLayoutParams returns null, and a fresh params object
        // receives the sizes below. Otherwise the view's own params are changed in place.
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) this.getLayoutParams();
        if (params == null) {
            params = new LayoutParams(MATCH_PARENT, MATCH_PARENT);
        }
        ViewGroup.LayoutParams lp = surfaceView.getLayoutParams();
        boolean isLand = DTUtils.isLandscape(getContext());
        // Landscape fills the parent. Portrait makes a square whose side is the screen width, so a
        // 1080 px wide screen gives 1080 × 1080.
        if (isLand) {
            lp.width = MATCH_PARENT;
            lp.height = MATCH_PARENT;
        } else {
            lp.width = DTUtils.getScreenWidth(getContext());
            lp.height = DTUtils.getScreenWidth(getContext());
        }
        // Only the top, left and right margins are zeroed; the bottom margin keeps its value.
        params.topMargin = 0;
        params.leftMargin = 0;
        params.rightMargin = 0;
        params.width = lp.width;
        params.height = lp.height;

        // contentPanel receives the same width and height as the surface, so the overlays line up
        // with the video.
        RelativeLayout contentPanel = (RelativeLayout) findViewById(R.id.contentPanel);
        contentPanel.getLayoutParams().width = lp.width;
        contentPanel.getLayoutParams().height = lp.height;

        // The menu is rebuilt on every layout pass, which is how a rotation replaces the landscape
        // controls with the portrait ones.
        rebuildBottomMenu();
    }

    private boolean isLiveSource() {
        return sourceInfo != null && sourceInfo.getSource() == PlayerData.DataSource.Live;
    }

    private int getPicMode() {
        // With no source, the picture mode defaults to Pic.
        return sourceInfo == null ? Picmode.Pic : sourceInfo.getPicMode();
    }

    @SuppressWarnings("deprecation")
    private int getColorCompat(@ColorRes int colorId) {
        return getResources().getColor(colorId);
    }

    /**
     * The play/pause toggle. It is checked while paused, stopped or finished and unchecked while
     * playing. Both rebuildBottomMenu and onStatusChanged reassign it.
     */
    private CenterRadioButton stateButton;

    /**
     * 底部的菜单
     */
    @SuppressWarnings("deprecation")
    private void rebuildBottomMenu() {
        // Empties the container, then inflates one of four control layouts chosen by orientation
        // and picture mode. It wires the new widgets to this listener and copies the current play
        // status, gyro, view mode and quality from playerListener onto them.
        RelativeLayout bottomMenu = (RelativeLayout) findViewById(R.id.rl_bottomMenu);
        bottomMenu.removeAllViews();
        int picMode = getPicMode();
        boolean isLand = DTUtils.isLandscape(getContext());

        if (isLand) {
            //横屏显示底部
            if (picMode == Picmode.Video) {//视频或全景视频

                LayoutParams menuParams =
                        new LayoutParams(MATCH_PARENT, WRAP_CONTENT);
                menuParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);

                RelativeLayout rl_video_control = (RelativeLayout) View.inflate(getContext(), R.layout.player_ui_layout_player_video_control_land, null);
                bottomMenu.addView(rl_video_control, menuParams);
                // In landscape video, menuView is the whole bottom container, not the inflated
                // child, so updateMenuVisibility hides the container itself.
                menuView = bottomMenu;

                SeekBar sb_seek = (SeekBar) rl_video_control.findViewById(R.id.sb_seek);
                sb_seek.setOnSeekBarChangeListener(this);

                stateButton = (CenterRadioButton) rl_video_control.findViewById(R.id.player_state);
                stateButton.setOnClickListener(this);

                VideoPlayStatus status = playerListener.getPlayStatus();
                switch (status) {
                    case Playing:
                        stateButton.setChecked(false);
                        break;
                    case Pause:
                    case Stop:
                    case Finish:
                        stateButton.setChecked(true);
                        break;
                }

                // The gyro button gets no listener of its own here; taps reach onClick through the
                // rl_gyro row wired below.
                gyroButton = (CenterRadioButton) rl_video_control.findViewById(R.id.player_gyro);
                gyroButton.setChecked(playerListener.isGyroEnabled());


                vrButton = (CenterRadioButton) rl_video_control.findViewById(R.id.player_module_vr);
                vrButton.setOnClickListener(this);
                vrButton.setChecked(playerListener.getViewMode() == com.player.panoplayer.ViewMode.VIEWMODE_VR_HORIZONTAL);
                qualityText = ViewUtil.findViewById(rl_video_control, R.id.player_quality);
                qualityText.setTextColor(getColorCompat(android.R.color.white));

                // Reuses the callback to label the new quality text with the listener's current
                // quality.
                onQualityChanged(playerListener.quality);

                // sourceInfo is non-null in this branch, because picMode can only be Video when a
                // source exists.
                PlayerData.DataSource dataSource = sourceInfo.getSource();

                RelativeLayout qualityLayout = ViewUtil.findViewById(rl_video_control, R.id.rl_Quality);
                // Local and Live sources hide the quality selector; other sources show it.
                if (dataSource == PlayerData.DataSource.Local || dataSource == PlayerData.DataSource.Live) {
                    qualityLayout.setVisibility(GONE);
                } else {
                    qualityLayout.setVisibility(VISIBLE);
                }
                // This fisheye button has no listener of its own. Its rl_module_fisheye row opens
                // the mode menu anchored on player_control with an offset of 40.
                fisheyeButton = (CenterRadioButton) rl_video_control.findViewById(R.id.player_module_fisheye);


                rl_video_control.findViewById(R.id.rl_gyro).setOnClickListener(this);
                rl_video_control.findViewById(R.id.rl_module_vr).setOnClickListener(this);
                rl_video_control.findViewById(R.id.rl_Quality).setOnClickListener(this);
                rl_video_control.findViewById(R.id.rl_module_fisheye).setOnClickListener(this);

                // The new labels and seek bar start blank, so the cached time and total are
                // replayed into them.
                onVideoProgress(currentTime, currentTime, totalTime);

            } else if (picMode == Picmode.Pic || picMode == Picmode.Live || picMode == Picmode.Collection) {//全景图片

                // Collection sources get the pano layout, which holds the scene list. Pic and Live
                // sources get the plain picture layout.
                LinearLayout view = (LinearLayout) View.inflate(getContext(), picMode == Picmode.Collection ? R.layout.player_ui_layout_player_pano_control_land : R.layout.player_ui_layout_player_picture_control_land, null);

                LayoutParams menuParams =
                        new LayoutParams(MATCH_PARENT, getResources().getDimensionPixelSize(R.dimen.player_ui_bottomMenuHeight));
                menuParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);

                bottomMenu.addView(view, menuParams);

                menuView = view;
                // onItemsLoaded bound the RecyclerView of the previous layout, so the cached scene
                // list is bound again to the one just inflated.
                if (sceneList != null && !sceneList.isEmpty()) {
                    onItemsLoaded(sceneList);
                }
                gyroButton = (CenterRadioButton) view.findViewById(R.id.player_gyro);

                view.findViewById(R.id.player_gyro).setOnClickListener(this);

                vrButton = (CenterRadioButton) view.findViewById(R.id.player_module_vr);
                vrButton.setOnClickListener(this);

                gyroButton.setChecked(playerListener.isGyroEnabled());


                vrButton.setChecked(playerListener.getViewMode() == ViewMode.VIEWMODE_VR_HORIZONTAL);

                fisheyeButton = (CenterRadioButton) view.findViewById(R.id.player_module_fisheye);
                // In this layout, fisheye taps open the mode menu under player_pic_control with no
                // offset.
                fisheyeButton.setOnClickListener(this);

            }
            // Syncs the fisheye icon with the player's mode. VR_HORIZONTAL keeps the current icon,
            // and modes not listed here, such as PLANE, also leave it unchanged.
            if (fisheyeButton != null) {
                if (playerListener.getViewMode() == com.player.panoplayer.ViewMode.VIEWMODE_FISHEYE) {
                    fisheyeButton.setButtonDrawable(R.mipmap.player_ui_mode_sphere_normal);
                } else if (playerListener.getViewMode() == com.player.panoplayer.ViewMode.VIEWMODE_DEF) {
                    fisheyeButton.setButtonDrawable(R.mipmap.player_ui_mode_def_normal);
                } else if (playerListener.getViewMode() == com.player.panoplayer.ViewMode.VIEWMODE_VR_HORIZONTAL) {
                    // VR 模式下保持当前图标
                } else if (playerListener.getViewMode() == com.player.panoplayer.ViewMode.VIEWMODE_LITTLEPLANET) {
                    fisheyeButton.setButtonDrawable(R.mipmap.player_ui_mode_littleplane_normal);
                }
            }
        } else {

            // Back in portrait, a VR mode entered from the landscape VR toggle is undone. For
            // example, if the user picked LITTLEPLANET and then tapped VR, the player returns to
            // LITTLEPLANET. If VR_HORIZONTAL was itself chosen from the mode menu, currentViewMode
            // equals it and nothing changes.
            if (currentViewMode != null) {
                if (playerListener.getViewMode() != currentViewMode && playerListener.getViewMode() == com.player.panoplayer.ViewMode.VIEWMODE_VR_HORIZONTAL) {
                    //存在LastModel 点击VR时 VR模式已经被打开 现切换为VR状态前的模式
                    playerListener.applyViewMode(currentViewMode);
                }
            }

            // The portrait picture menu wires only the fullscreen button. The gyro, VR and fisheye
            // fields are not reassigned here.
            if (picMode == Picmode.Pic || picMode == Picmode.Live || picMode == Picmode.Collection) {//全景图片 or 普通图片
                LinearLayout controlView;
                controlView = (LinearLayout) View.inflate(getContext(), R.layout.player_ui_layout_player_picture_control, null);

                LayoutParams menuParams =
                        new LayoutParams(MATCH_PARENT, WRAP_CONTENT);
                menuParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
                controlView.findViewById(R.id.player_fullScreen).setOnClickListener(this);
                bottomMenu.addView(controlView, menuParams);
                menuView = controlView;
            } else if (picMode == Picmode.Video) {//视频
                LinearLayout controlView;
                controlView = (LinearLayout) View.inflate(getContext(), R.layout.player_ui_layout_player_video_control, null);
                menuView = controlView;
                if (bottomMenu.getVisibility() != View.VISIBLE) {
                    bottomMenu.setVisibility(View.VISIBLE);
                }
                LayoutParams menuParams =
                        new LayoutParams(MATCH_PARENT, WRAP_CONTENT);
                menuParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
                bottomMenu.addView(controlView, menuParams);

                controlView.findViewById(R.id.player_fullScreen).setOnClickListener(this);
                SeekBar sb_seek = (SeekBar) controlView.findViewById(R.id.sb_seek);
                sb_seek.setOnSeekBarChangeListener(this);

                controlView.findViewById(R.id.player_state).setOnClickListener(this);

                stateButton = ViewUtil.findViewById(controlView, R.id.player_state);
                stateButton.setOnClickListener(this);

                VideoPlayStatus status = playerListener.getPlayStatus();
                switch (status) {
                    case Playing:
                        stateButton.setChecked(false);
                        break;
                    case Pause:
                    case Stop:
                    case Finish:
                        stateButton.setChecked(true);
                        break;
                }

                controlView.findViewById(R.id.player_fullScreen).setOnClickListener(this);

                // Same replay of cached progress as in landscape, so the fresh seek bar shows the
                // current position immediately.
                onVideoProgress(currentTime, currentTime, totalTime);
            }

            // 竖屏显示底部
            bottomMenu.setVisibility(View.VISIBLE);
        }
    }


    /**
     * Does nothing before the first menu is built, and changes visibility only when it differs
     * from the requested state. Hiding first dismisses an attached popup so that no quality or
     * mode menu remains floating over a hidden bar.
     */
    public void updateMenuVisibility(boolean visible) {
        if (menuView == null) {
            return;
        }
        if (!visible && getPlayerViewMenuVisible()) {
            if (popupWindow != null && popupWindow.isAttached()) {
                popupWindow.dismiss();
            }
            menuView.setVisibility(GONE);
        } else if (visible && !getPlayerViewMenuVisible()) {
            menuView.setVisibility(VISIBLE);
        }
    }

    @Override
    public void onPanoClicked() {//全景视图中的点击事件
        // Taps on the panorama are forwarded to the host, for example to toggle the menu.
        notifyPlayerControllerClick();
    }

    /**
     * Tracks whether the scene list is at rest. Item clicks during a scroll or fling are ignored,
     * so a tap that stops a fling does not also switch scenes.
     */
    RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            scrollIdle = recyclerView.getScrollState() == RecyclerView.SCROLL_STATE_IDLE;
        }
    };

    private boolean scrollIdle = true;

    /**
     * Id of the scene the player last reported. It is kept so the selection can be restored when
     * the list is rebound to a new adapter.
     */
    private String selectedId;

    PanoListAdapter.OnItemClickListener itemClickListener = new PanoListAdapter.OnItemClickListener() {
        @Override
        public void onItemClick(View view, int position) {
            // A click loads the scene's id through the listener and moves the adapter's highlight.
            // The view mode passed along is not used by switchScene.
            if (scrollIdle) {
                PlaylistItem model = adapter.getItem(position).getInfo();
                if (model != null) {
                    switchScene(model.getId(), playerListener.getViewMode());
                    adapter.setSelectedPosition(position);
                }
            }
        }
    };


    @Override
    public void onItemsLoaded(List<PlaylistItem> list) {
        sceneList = list;
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        if (recyclerView != null) {
            layoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
            recyclerView.setLayoutManager(layoutManager);
            if (list != null) {
                List<PanoItem> items = new ArrayList<>();
                for (PlaylistItem model : list) {
                    PanoItem item = new PanoItem(model);
                    items.add(item);
                }
                // The first scene starts checked, unless selectedId moves the selection below.
                if (items.size() > 0) {
                    items.get(0).setChecked(true);
                }
                adapter = new PanoListAdapter(items);
                adapter.setItemClickListener(itemClickListener);
                recyclerView.setAdapter(adapter);
                recyclerView.addOnScrollListener(scrollListener);
                // onItemChanged may have set the id before the list arrived; it is applied here
                // once the adapter exists.
                if (!TextUtils.isEmpty(selectedId)) {
                    scrollToId(selectedId);
                }
            }
        }
    }

    private void scrollToId(String id) {
        // Does nothing until onItemsLoaded has created the adapter; selectedId then carries the
        // request forward.
        if (adapter != null && recyclerView != null) {
            int index = adapter.selectById(id);
            // selectById returns -1 when no item matches, and then the list is not scrolled.
            if (index != -1) {
                recyclerView.scrollToPosition(index);
            }
        }
    }


    @Override
    public void onItemChanged(int index, PlaylistItem item, int totalCount) {
        if (item != null) {
            selectedId = item.getId();
            if (!TextUtils.isEmpty(selectedId)) {
                scrollToId(selectedId);
            }
        }
    }


    private CenterRadioButton gyroButton;
    private CenterRadioButton vrButton;

    private TextView qualityText;

    private PlayerListenerImpl playerListener;

    private PanoPlayer player;
    private View menuView;
    /**
     * The user's last pick from the mode menu, or failing that the first mode reported by
     * onViewModeChanged. The landscape VR toggle does not change it, which lets the portrait
     * rebuild restore the mode in use before VR.
     */
    private com.player.panoplayer.ViewMode currentViewMode;
    /**
     * The most recently shown popup, either quality or mode. updateMenuVisibility and
     * updateModuleIcons dismiss it.
     */
    private AnchorPopup popupWindow;
    private CenterRadioButton fisheyeButton;
    private TrafficBean trafficBean;

    @Override
    public void onLoading() {
        // Because of the short-circuit, sourceInfo is read only when trafficBean exists. The speed
        // check runs only for Net sources.
        if (trafficBean == null || sourceInfo.getSource() != PlayerData.DataSource.Net) {
            return;
        }
        trafficBean.startCalculateNetSpeed();

        if (trafficBean.getNetSpeed() < 1024) {//当前网速低于1M 只记录日志
            LogUtil.i(LOG_TAG, "当前网速低于1M,降低清晰度至最低 !!!");
        }
    }

    @Override
    public void onLoaded() {
        // The only shown path that stops the loading animation after playback begins.
        showLoading(false);
    }

    @Override
    public void onError(PlayError error) {
        // Shows the same data-error toast as a null source; the error value is not inspected.
        Toast.makeText(getContext(), R.string.infoDataIsError, Toast.LENGTH_SHORT).show();
    }

    /**
     * Cached progress, in the same units the player reports and the seek bar uses as its max.
     * tracking is true while the user drags the bar.
     */
    private int currentTime = 0;
    private int totalTime = 0;
    private boolean tracking = false;

    @Override
    public void onVideoProgress(int position, int current, int total) {
        totalTime = total;
        if (!tracking) {
            currentTime = position;
            TextView tvCurtime = (TextView) findViewById(R.id.tv_curTime);
            TextView tvtotaltime = (TextView) findViewById(R.id.tv_totalTime);
            tvCurtime.setText(DateUtil.formatDuringMMss(currentTime));
            tvtotaltime.setText(DateUtil.formatDuringMMss(totalTime));
            SeekBar sb_seek = (SeekBar) findViewById(R.id.sb_seek);
            sb_seek.setMax(totalTime);
            sb_seek.setProgress(currentTime);
        }
    }

    @Override
    public void onStatusChanged(final VideoPlayStatus status) {
        // The update is posted to the view's message queue, so the widget changes run on the UI
        // thread, and stateButton is looked up again in whatever menu currently exists.
        post(new Runnable() {
            @Override
            public void run() {
                stateButton = (CenterRadioButton) findViewById(R.id.player_state);
                if (stateButton != null) {

                    switch (status) {
                        case Playing:
                            stateButton.setChecked(false);
                            break;
                        case Pause:
                            stateButton.setChecked(true);
                            break;
                        case Stop:
                            stateButton.setChecked(true);
                            break;
                        case Finish:
                            stateButton.setChecked(true);
                            // On Finish, the bar is first drawn full at the total. currentTime is
                            // then reset to 0 and passed as the start position, so the next
                            // playback begins from the start without showing the loading
                            // animation.
                            onVideoProgress(totalTime, totalTime, totalTime);
                            currentTime = 0;
                            applySeekPosition(true);
                            break;
                    }
                }
            }
        });
    }

    @Override
    public void onViewModeChanged(com.player.panoplayer.ViewMode currentMode) {
        // The VR button is checked only for VR_HORIZONTAL.
        if (vrButton != null) {
            vrButton.setChecked(currentMode == ViewMode.VIEWMODE_VR_HORIZONTAL || currentMode == ViewMode.VIEWMODE_VR_HORIZONTAL);
        }
        // Only the first reported mode seeds currentViewMode; after that, it changes only through
        // the mode menu.
        if (currentViewMode == null) {
            currentViewMode = currentMode;
        }
        if (fisheyeButton != null) {
            // The fisheye button is marked checked for any mode. Only FISHEYE, DEF and
            // LITTLEPLANET change its drawable.
            fisheyeButton.setChecked(true);
            switch (currentMode) {
                case VIEWMODE_FISHEYE:
                    fisheyeButton.setButtonDrawable(R.drawable.player_ui_mode_sphere);
                    break;
                case VIEWMODE_DEF:
                    fisheyeButton.setButtonDrawable(R.drawable.player_ui_mode_def);
                    break;
                case VIEWMODE_LITTLEPLANET:
                    fisheyeButton.setButtonDrawable(R.drawable.player_ui_mode_littleplane);
                    break;
            }
        }
    }

    @Override
    public void onQualityChanged(int quality) {

        if (qualityText != null) {
            // Quality levels 1 to 4 select the 480P, 2K, 3k and 4K labels. Any other value leaves
            // the text as it was.
            switch (quality) {
                case 1:
                    qualityText.setText(R.string.pageResolution480P);
                    break;
                case 2:
                    qualityText.setText(R.string.pageResolution2K);
                    break;
                case 3:
                    qualityText.setText(R.string.pageResolution3k);
                    break;
                case 4:
                    qualityText.setText(R.string.pageResolution4K);
                    break;
            }
        }

    }

    @Override
    public void onGyroChanged(boolean enabled) {
        if (gyroButton != null) {
            gyroButton.setChecked(enabled);
        }
    }

    /**
     * The flag from the most recent progress change. onStopTrackingTouch seeks only when that
     * change came from the user.
     */
    private boolean fromUser = false;

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        this.fromUser = fromUser;
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        // Setting tracking freezes onVideoProgress updates until the finger lifts.
        tracking = true;
        currentTime = seekBar.getProgress();

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // Tracking is cleared first so progress updates resume, then the player seeks to the bar
        // value, which uses the same scale as totalTime.
        tracking = false;
        if (fromUser) {
            currentTime = seekBar.getProgress();
            playerListener.seekVideo(currentTime);
        }
    }

    @Override
    public void onClick(final View v) {

        int id = v.getId();
        if (id == R.id.player_fullScreen) {
            onClickFullScreen();

        } else if (id == R.id.player_state) {
            playerListener.togglePlayback();
        } else if (id == R.id.player_gyro || id == R.id.rl_gyro) {
            playerListener.toggleGyro();
        } else if (id == R.id.player_module_vr || id == R.id.rl_module_vr) {
            // The VR control toggles only between VR_HORIZONTAL and DEF, whatever mode came
            // before. It leaves currentViewMode untouched so the portrait rebuild can restore that
            // mode.
            if (playerListener.getViewMode() == com.player.panoplayer.ViewMode.VIEWMODE_VR_HORIZONTAL) {
                playerListener.applyViewMode(com.player.panoplayer.ViewMode.VIEWMODE_DEF);
            } else {
                playerListener.applyViewMode(com.player.panoplayer.ViewMode.VIEWMODE_VR_HORIZONTAL);
            }
        } else if (id == R.id.rl_Quality) {
            showQualityMenu();
        } else if (id == R.id.player_module_fisheye) {
            // The picture layout and the video layout place their fisheye controls under different
            // parents, so each uses its own base view, anchor and vertical offset.
            showModuleMenu(R.id.player_pic_control, R.id.player_module_fisheye, 0);
        } else if (id == R.id.rl_module_fisheye) {
            showModuleMenu(R.id.player_control, R.id.rl_module_fisheye, 40);
        }

    }

    /**
     * Only resume, pause and destroy act on the player. The other lifecycle callbacks only run
     * isThisActivity, which logs.
     */
    @Override
    public void onActivityCreated(Activity activity, Bundle bundle) {
        if (isThisActivity(activity)) {
        }
    }

    @Override
    public void onActivityStarted(Activity activity) {
        if (isThisActivity(activity)) {
        }
    }


    @Override
    public void onActivityResumed(Activity activity) {
        // Resumes and pauses follow this view's own activity only, so other activities in the app
        // do not affect playback.
        if (isThisActivity(activity)) {
            LogUtil.i(LOG_TAG, "onActivityResumed :" + activity.getLocalClassName());
            playerListener.resumePlayer();
        }
    }


    @Override
    public void onActivityPaused(Activity activity) {
        if (isThisActivity(activity)) {
            LogUtil.i(LOG_TAG, "onActivityPaused :" + activity.getLocalClassName());
            playerListener.pausePlayer();
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {
        if (isThisActivity(activity)) {
        }
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
        if (isThisActivity(activity)) {
        }
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        if (activity != null) {
            LogUtil.i(LOG_TAG, "onActivityDestroyed :" + activity.getLocalClassName());
            if (isThisActivity(activity)) {
                playerListener.releasePlayer();
                activity.getApplication().unregisterActivityLifecycleCallbacks(this);
            }
        }
    }

    private PanoListAdapter adapter;
    private RecyclerView recyclerView;
    private LinearLayoutManager layoutManager;

    private List<PlaylistItem> sceneList;

    private PanoPlayerSurfaceView surfaceView;

    private void switchScene(String panoId, com.player.panoplayer.ViewMode viewMode) {
        // Loads the scene by id through the listener; the view-mode argument is not used.
        playerListener.loadUrl(panoId);
    }


    private PanoPlayerUrl playerUrl = new PanoPlayerUrl();

    /**
     * Builds and anchors the quality popup under rl_Quality inside player_control, so it needs the
     * landscape video menu to exist.
     */
    private void showQualityMenu() {


        View menuView = View.inflate(getContext(), R.layout.player_ui_layout_video_quality, null);
        final RadioGroup radioGroup = (RadioGroup) menuView.findViewById(R.id.radioGroup);

        int maxQuality = sourceInfo.getMax_quality();
        RadioButton radioButton1 = (RadioButton) menuView.findViewById(R.id.radioButton_1);
        RadioButton radioButton2 = (RadioButton) menuView.findViewById(R.id.radioButton_2);
        RadioButton radioButton3 = (RadioButton) menuView.findViewById(R.id.radioButton_3);
        RadioButton radioButton4 = (RadioButton) menuView.findViewById(R.id.radioButton_4);
        // The cases fall through, so every level up to the maximum is enabled. For example, a
        // maximum of 3 enables buttons 3, 2 and 1, while button 4 keeps its layout state. A
        // maximum outside 1 to 4 leaves all buttons as inflated.
        switch (maxQuality) {
            case 4:
                radioButton4.setEnabled(true);
                radioButton4.setClickable(true);
                radioButton4.setChecked(false);
            case 3:
                radioButton3.setEnabled(true);
                radioButton3.setClickable(true);
                radioButton3.setChecked(false);
            case 2:
                radioButton2.setEnabled(true);
                radioButton2.setClickable(true);
                radioButton2.setChecked(false);
            case 1:
                radioButton1.setEnabled(true);
                radioButton1.setClickable(true);
                radioButton1.setChecked(false);
        }
        //初始化当前质量选项
        int currentId = -1;
        // The current quality preselects its button. Any other value keeps -1, and
        // RadioGroup.check(-1) clears the selection.
        switch (playerListener.quality) {
            case 1:
                currentId = R.id.radioButton_1;
                break;
            case 2:
                currentId = R.id.radioButton_2;
                break;
            case 3:
                currentId = R.id.radioButton_3;
                break;
            case 4:
                currentId = R.id.radioButton_4;
                break;
        }
        radioGroup.check(currentId);

        popupWindow = new AnchorPopup(menuView, WRAP_CONTENT, WRAP_CONTENT);
        View menuLayout = findViewById(R.id.player_control);
        View anchor = menuLayout.findViewById(R.id.rl_Quality);
        popupWindow.setBackgroundColor(Color.TRANSPARENT);
        popupWindow.showAt(anchor, menuLayout, 0);
        // The change listener is attached after the preselection so that check() above does not
        // trigger a quality switch.
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                popupWindow.dismiss();
                if (checkedId == R.id.radioButton_1) {
                    // The position is saved before the switch. For example, at currentTime 95,
                    // choosing button 2 sets the start position to 95 and then calls
                    // setQuality(2).
                    applySeekPosition(false);//记录当前进度
                    playerListener.setQuality(1);
                } else if (checkedId == R.id.radioButton_2) {
                    applySeekPosition(false);//记录当前进度
                    playerListener.setQuality(2);
                } else if (checkedId == R.id.radioButton_3) {
                    applySeekPosition(false);//记录当前进度
                    playerListener.setQuality(3);
                } else if (checkedId == R.id.radioButton_4) {
                    applySeekPosition(false);//记录当前进度
                    playerListener.setQuality(4);
                }
            }
        });
    }

    /**
     * 设置播放进度
     */
    private void applySeekPosition(boolean reset) {
        // A reset starts from 0 without a spinner. Otherwise the cached position is kept and the
        // loading animation is shown until onLoaded.
        if (reset) {
            currentTime = 0;
        } else {
            showLoading(true);
        }
        playerListener.setSeekAtStart(currentTime);
    }

    private void showModuleMenu(int baseId, int anchorId, int offset) {
        // Every child of ll_moduel shares one listener. A choice is stored in currentViewMode and
        // applied to the player. The FISHEYE, DEF, LITTLEPLANET and PLANE choices also refresh the
        // icons, which dismisses the popup. The two VR choices skip updateModuleIcons, so they
        // neither refresh icons nor dismiss the popup here.
        final View moduleView = View.inflate(getContext(), R.layout.player_ui_layout_module, null);
        OnClickListener onClickListener = new OnClickListener() {
            @Override
            public void onClick(View targetView) {
                int viewId = targetView.getId();
                if (viewId == R.id.module_fishEye) {
                    currentViewMode = com.player.panoplayer.ViewMode.VIEWMODE_FISHEYE;
                    playerListener.applyViewMode(currentViewMode);
                    updateModuleIcons(moduleView, currentViewMode);
                } else if (viewId == R.id.module_def) {
                    currentViewMode = com.player.panoplayer.ViewMode.VIEWMODE_DEF;
                    playerListener.applyViewMode(currentViewMode);
                    updateModuleIcons(moduleView, currentViewMode);
                } else if (viewId == R.id.module_planet) {
                    currentViewMode = com.player.panoplayer.ViewMode.VIEWMODE_LITTLEPLANET;
                    playerListener.applyViewMode(currentViewMode);
                    updateModuleIcons(moduleView, currentViewMode);
                } else if (viewId == R.id.module_plane) {
                    currentViewMode = com.player.panoplayer.ViewMode.VIEWMODE_PLANE;
                    playerListener.applyViewMode(currentViewMode);
                    updateModuleIcons(moduleView, currentViewMode);
                } else if (viewId == R.id.module_rh) {
                    currentViewMode = com.player.panoplayer.ViewMode.VIEWMODE_VR_HORIZONTAL;
                    playerListener.applyViewMode(currentViewMode);
                } else if (viewId == R.id.module_Vrv) {
                    currentViewMode = com.player.panoplayer.ViewMode.VIEWMODE_VR_VERTICAL;
                    playerListener.applyViewMode(currentViewMode);
                }
            }
        };
        LinearLayout lLayout = ViewUtil.findViewById(moduleView, R.id.ll_moduel);
        int childcount = lLayout.getChildCount();
        for (int i = 0; i < childcount; i++) {
            View child = lLayout.getChildAt(i);
            child.setOnClickListener(onClickListener);
        }

        // At this point popupWindow still refers to the previous popup, so this call also closes
        // any older popup that is still attached before the field is replaced.
        updateModuleIcons(moduleView, playerListener.getViewMode());

        popupWindow = new AnchorPopup(moduleView, WRAP_CONTENT, WRAP_CONTENT);
        popupWindow.setBackgroundColor(Color.TRANSPARENT);
        View base = findViewById(baseId);
        // If the current menu lacks the base view, only an error is logged and no popup is shown.
        if (base != null) {
            View anchor = ViewUtil.findViewById(base, anchorId);
            popupWindow.showAt(anchor, base, offset);
        } else {
            LogUtil.e(LOG_TAG, " baseTop is  null  !!!");
        }
    }

    /**
     * Marks the icon for FISHEYE, LITTLEPLANET or DEF as checked and the other two as normal.
     * PLANE and any other mode leave the images unchanged. It then dismisses popupWindow if
     * attached, which also closes the menu after a pick.
     */
    private void updateModuleIcons(View moduleView, com.player.panoplayer.ViewMode viewMode) {
        LinearLayout view;
        ImageView fisheye;
        ImageView defImageView;
        ImageView planetImageView;
        view = ViewUtil.findViewById(moduleView, R.id.ll_moduel);
        fisheye = ViewUtil.findViewById(view, R.id.module_fishEye);
        defImageView = ViewUtil.findViewById(view, R.id.module_def);
        planetImageView = ViewUtil.findViewById(view, R.id.module_planet);

        switch (viewMode) {
            case VIEWMODE_FISHEYE:
                fisheye.setImageResource(R.mipmap.player_ui_mode_sphere_checked);
                defImageView.setImageResource(R.drawable.player_ui_mode_def);
                planetImageView.setImageResource(R.drawable.player_ui_mode_littleplane);
                break;
            case VIEWMODE_LITTLEPLANET:
                fisheye.setImageResource(R.drawable.player_ui_mode_sphere);
                defImageView.setImageResource(R.drawable.player_ui_mode_def);
                planetImageView.setImageResource(R.mipmap.plauer_ui_mode_littleplane_checked);

                break;
            case VIEWMODE_DEF:
                fisheye.setImageResource(R.drawable.player_ui_mode_sphere);
                defImageView.setImageResource(R.mipmap.player_ui_mode_def_checked);
                planetImageView.setImageResource(R.drawable.player_ui_mode_littleplane);
                break;
            case VIEWMODE_PLANE:
                break;
        }
        if (popupWindow != null && popupWindow.isAttached()) {
            popupWindow.dismiss();
        }
    }

    private void showToast(@StringRes int res) {
        Toast.makeText(getContext(), res, Toast.LENGTH_SHORT).show();
    }

    private boolean isThisActivity(Activity activity) {
        // Compares by identity with the view's context, so only an activity that is this view's
        // exact context matches. A view built with a wrapping context never matches.
        boolean isit = getContext() == activity;
        if (activity != null) {
            LogUtil.i(LOG_TAG, "contextIsThis()--> Activity Name : " + activity.getLocalClassName());
        }
        LogUtil.i(LOG_TAG, "contextIsThis()--> : " + isit);
        return isit;
    }

}
