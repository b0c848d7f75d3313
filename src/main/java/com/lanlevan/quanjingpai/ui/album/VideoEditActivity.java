/*
 * Lets the user pick a 30-second window of a local or network video by scrolling a strip of
 * thumbnails, cut that window into a new MP4, and then share or save the clip. initViews lays out
 * the player, and setupBottomMenu sizes the strip from the video duration. loadThumbnails then
 * fills the strip from a background thread while playback starts; onLoaded pauses the video at
 * once. Each scroll turns the strip offset into a clip start time and a seek position. The OK
 * button cuts and converts the file on a worker thread and opens the share menu, whose routes may
 * go through login or Wi-Fi settings and come back via onActivityResult.
 */
package com.lanlevan.quanjingpai.ui.album;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.drawable.AnimationDrawable;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.lanlevan.datamodule.libs.LocalMediaManager;
import com.lanlevan.dispatch.libs.StoragePaths;
import com.lanlevan.dispatch.network.NetControl;
import com.lanlevan.dtshare.core.AppInstallChecker;
import com.lanlevan.dtshare.core.DTShareCallback;
import com.lanlevan.quanjingpai.application.share.core.DTShareResult;
import com.lanlevan.dtshare.core.ShareContent;
import com.lanlevan.dtshare.core.SharePlatform;
import com.lanlevan.dtshare.core.SystemShare;
import com.lanlevan.mediameta.IVideoCutListener;
import com.lanlevan.mediameta.IVideoGetThumbListener;
import com.lanlevan.mediameta.MediaMetaManager;
import com.lanlevan.module.dialog.DTTipDialog;
import com.lanlevan.module.libs.DTUtils;
import com.lanlevan.module.libs.FileUtil;
import com.lanlevan.module.libs.LogUtil;
import com.lanlevan.module.libs.NetworkUtil;
import com.lanlevan.module.libs.ViewUtil;
import com.lanlevan.module.net.player.FileInfo;
import com.lanlevan.module.net.player.Picmode;
import com.lanlevan.module.net.player.PlaySourceInfo;
import com.lanlevan.module.net.player.PlayerData;
import com.lanlevan.module.net.user.NetIdentity;
import com.lanlevan.playerui.PlayerListenerImpl;
import com.lanlevan.playerui.widget.CenterRadioButton;
import com.lanlevan.quanjingpai.R;
import com.lanlevan.quanjingpai.application.ActivityTitleBarWithDetu;
import com.lanlevan.quanjingpai.common.NetUtil;
import com.lanlevan.quanjingpai.ui.player.DialogPlayerMenuMore;
import com.lanlevan.quanjingpai.ui.share.ShareMenuListener;
import com.lanlevan.spatialmedia.ConvertMedia;
import com.player.panoplayer.PanoPlayer;
import com.player.panoplayer.ViewMode;
import com.player.renderer.PanoPlayerSurfaceView;

import java.io.File;
import java.text.DecimalFormat;
import java.util.List;

/**
 * 视频剪辑页面
 */
@Route(path = "/album/video_edit")
public class VideoEditActivity extends ActivityTitleBarWithDetu implements View.OnClickListener, LocalMediaManager.MediaScanCallBack, DTShareCallback, PlayerListenerImpl.PlayerViewCallback {
    private RecyclerView editRecycler;
    private TextView timeText;
    /**
     * Receives thumbnail paths one at a time from loadThumbnails, always on the main thread, and
     * is told about inserts at position 0 and picCount + 1 around them.
     */
    private VideoListAdapter thumbAdapter;
    private final String tag = VideoEditActivity.class.getSimpleName();
    // 每隔2s取一张缩略图
    private final long thumbIntervalMs = 2000;
    // 图片数量
    private int picCount = -1;
    // 加载的图片数量
    private int loadedThumbCount = 0;
    // 屏幕上同时展示缩略图的数量
    private final int thumbVisibleCount = 15;
    // 缩略图时间点
    private long[] thumbTimes;
    // 缓存图片
    private String[] thumbFilePaths;
    // 当前播放时间
    private float currentTime = 0f;
    // 当前view在recyclerview的位置
    private int viewPosition;
    // 上次缩略图加载完毕的时间
    private long lastThumbTime = 0;

    PanoPlayerSurfaceView playerSurfaceView;
    ImageView loadingImage;
    FrameLayout bottomContainer;
    private LocalMediaManager mediaManager;
    List<String> pathList;

    PlaySourceInfo sourceInfo;
    /**
     * The clip made by the last OK press, or null. onDestroy deletes its file unless
     * shareInProgress is set, and the share menu's cancel deletes it too.
     */
    PlaySourceInfo cutSourceInfo;
    PlayerListenerImpl playerListener;
    int orientation;
    private DTTipDialog tipDialog;
    private AnimationDrawable loadingAnimation;
    /**
     * Keeps the first Playing status from unchecking the play button, so the button still shows
     * the paused state that onLoaded sets up.
     */
    private boolean firstPlay = true;
    private CenterRadioButton playStateButton;

    private TextView dialogText;
    private TextView cancelButton;
    private TextView okButton;
    // 最大时长
    private int maxTime;
    /**
     * Pixel width of one thumbnail, worked out in setupBottomMenu; the scroll listener divides by
     * it, so the listener relies on setupBottomMenu having run first.
     */
    private int itemWidth = -1;
    /**
     * Running sum of horizontal scroll deltas in pixels, so 0 means the strip is at its start. It
     * is never recomputed from the RecyclerView, so it only stays right if every scroll goes
     * through onScrolled.
     */
    private int scrollOffset = 0;
    private static final int REQUEST_CODE_LOGIN = 2001;
    // 设置wifi
    private static final int REQUEST_CODE_WIFI_SETTINGS = 2002;
    private static final int REQUEST_CODE_SHARE_EDIT = 2003;
    private static final int REQUEST_CODE_EXTRA = 2004;
    /**
     * Remembers which platform the user chose, so the share-edit route can still be opened after a
     * login or Wi-Fi settings round trip in onActivityResult.
     */
    private int pendingShareType = SharePlatform.PLATFORM_ID_NONE;
    /**
     * When true, onDestroy keeps the clip file. It is set whenever the clip leaves this screen
     * through share-edit or the album, and reset on each new OK press.
     */
    private boolean shareInProgress = false;
    /**
     * Stays true from saveToAlbum until a media scan reports the clip's path, and each finished
     * scan starts another one while it is still true.
     */
    private boolean needsAlbumRefresh = false;

    @Override
    public View getViewContent(LayoutInflater inflater, ViewGroup container, boolean attachToRoot) {
        return inflater.inflate(R.layout.activity_pano_player, container, attachToRoot);
    }

    @Override
    public void initViews() {
        // 初始化状态栏颜色
        setStatusBarDarkMode(false);
        toggleTitleBarVisible(false);
        playerSurfaceView = ViewUtil.findViewById(this, R.id.player_surface_view);
        loadingImage = ViewUtil.findViewById(this, R.id.iv_loading);
        bottomContainer = ViewUtil.findViewById(this, R.id.fl_playerBottomContainer);
        playerListener = new PlayerListenerImpl(this, playerSurfaceView, this);
        // The source info comes only from the intent's "data" extra; every later step reads
        // sourceInfo.
        sourceInfo = getIntent().getParcelableExtra("data");
        loadingAnimation = (AnimationDrawable) loadingImage.getDrawable();
        // Must run before loadThumbnails: through setupBottomMenu it sets picCount, allocates
        // thumbTimes and thumbFilePaths, and creates thumbAdapter, all of which loadThumbnails
        // uses.
        adjustPlayerLayout();
        loadThumbnails();
        // The player library is initialised before startPlayback hands it a source.
        PanoPlayer.init(getApplication());
        if (sourceInfo != null) {
            startPlayback();
        } else {
            toast(R.string.infoDataIsError);
            finish();
        }
        dialogText = ViewUtil.findViewById(this, R.id.edit_dialog_text);
        // Registers for media-scan callbacks; onDestroy removes the registration, and saveToAlbum
        // relies on it to learn when the clip shows up.
        mediaManager = LocalMediaManager.get().regesterCallBack(this);
    }


    /**
     * Asks the media library for one JPEG every thumbIntervalMs, written to the cache paths built
     * here, and adds each finished file to the strip. The adds reach the main thread at least 100
     * ms apart.
     */
    public void loadThumbnails() {
        // With picCount 31 and a file named VID_001.MP4, this builds cache paths VID_001.MP4_0.jpg
        // through VID_001.MP4_30.jpg under the cache directory.
        for (int i = 0; i < picCount; i++) {
            thumbFilePaths[i] = FileUtil.getCacheDir() + File.separator + sourceInfo.getFileName() + "_" + i + ".jpg";
            LogUtil.i(tag, "cache file list :" + thumbFilePaths[i]);
        }

        // Extraction runs off the main thread; onDestroy, onBackPressed and the cancel button call
        // stopVideoThumbJpegByTimeMills to halt it.
        new Thread(new Runnable() {
            @Override
            public void run() {
                MediaMetaManager.getInstance().getVideoThumbJpegByTimeMills(sourceInfo.getFilePath(), 600, 300, 1, thumbTimes, thumbFilePaths,
                        new IVideoGetThumbListener() {
                            @Override
                            public void onVideoGetThumbSuccess(long timeMs, final String filePath) {
                                LogUtil.i(tag, "onVideoGetThumbSuccess :" + timeMs + ",filePath :" + filePath);
                                // Spaces out adapter updates: if the last thumbnail arrived more
                                // than 100 ms ago the add is posted at once. Otherwise it is
                                // delayed by the rest of the 100 ms, for example 70 ms when the
                                // previous one came 30 ms earlier.
                                if (System.currentTimeMillis() - lastThumbTime > 100) {
                                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                                        @Override
                                        public void run() {
                                            // 真是数据差一
                                            if (loadedThumbCount == 0) {
                                                // The first thumbnail also announces position 0, and
                                                // the last one (loadedThumbCount equal to picCount -
                                                // 1) announces position picCount + 1, so the list
                                                // has one extra position at each end.
                                                thumbAdapter.notifyInsertedAt(0);
                                            }
                                            thumbAdapter.addPath(filePath);
                                            if (loadedThumbCount == picCount - 1) {
                                                thumbAdapter.notifyInsertedAt(picCount + 1);
                                            }
                                            loadedThumbCount++;
                                        }
                                    });
                                } else {
                                    // Same adapter steps as the immediate branch; only the posting
                                    // time differs.
                                    new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            if (loadedThumbCount == 0) {
                                                thumbAdapter.notifyInsertedAt(0);
                                            }
                                            thumbAdapter.addPath(filePath);
                                            if (loadedThumbCount == picCount - 1) {
                                                thumbAdapter.notifyInsertedAt(picCount + 1);
                                            }
                                            loadedThumbCount++;
                                        }
                                    }, 100 - (System.currentTimeMillis() - lastThumbTime));
                                }
                                // Stamped on the extraction thread after posting, so the next
                                // callback measures its gap from this moment and not from when the
                                // post actually runs.
                                lastThumbTime = System.currentTimeMillis();
                            }

                            @Override
                            public void onVideoGetThumbFailure() {
                                // A failure is only logged; the strip keeps whatever thumbnails
                                // already arrived.
                                LogUtil.i(tag, "onVideoGetThumbFailure");
                            }
                        });
            }
        }).start();
    }



    /**
     * Shown when a network or live source is not on suitable Wi-Fi: the negative button leaves the
     * screen, and the positive button plays anyway by handing the source to the player.
     */
    private void showNoWifiDialog() {
        tipDialog = new DTTipDialog(getContext())
                .updataMessage(R.string.dialogNoWIFIToPlay)
                .setOnNegativeClickListener(new android.view.View.OnClickListener() {
                    @Override
                    public void onClick(android.view.View v) {
                        tipDialog.dismiss();
                        finish();
                    }
                })
                .setOnPositiveClickListener(new android.view.View.OnClickListener() {
                    @Override
                    public void onClick(android.view.View v) {
                        playerListener.setPlaySource(sourceInfo);
                        tipDialog.dismiss();
                    }
                });
        tipDialog.show();
    }

    /**
     * While loading, the play/pause button is disabled and the loading animation runs; onLoaded
     * calls this with false to undo both.
     */
    private void setLoading(boolean loading) {
        android.view.View stateView = findViewById(R.id.player_state);
        if (null != stateView) stateView.setEnabled(!loading);
        if (loading) {
            loadingImage.setVisibility(android.view.View.VISIBLE);
            loadingAnimation.start();
        } else {
            loadingAnimation.stop();
            loadingImage.setVisibility(android.view.View.GONE);
        }
    }

    /**
     * In landscape the player container drops its margins and the surface fills it. In portrait
     * the surface width is the screen width minus the left and right margin dimensions, and a top
     * margin is applied.
     */
    private void adjustPlayerLayout() {
        orientation = getResources().getConfiguration().orientation;
        RelativeLayout surfaceContainer = (RelativeLayout) findViewById(R.id.player_surface_view_container);
        ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) surfaceContainer.getLayoutParams();
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) playerSurfaceView.getLayoutParams();
        if (isLandscape(orientation)) {
            marginLayoutParams.topMargin = 0;
            marginLayoutParams.leftMargin = 0;
            marginLayoutParams.rightMargin = 0;
            params.width = RelativeLayout.LayoutParams.MATCH_PARENT;
            params.height = RelativeLayout.LayoutParams.MATCH_PARENT;
        } else {
            int marginLeft = getResources().getDimensionPixelSize(R.dimen.player_marginLeft);
            int marginRight = getResources().getDimensionPixelSize(R.dimen.player_marginRight);
            params.width = DTUtils.getScreenWidth(this) - marginLeft - marginRight;
            params.height = RelativeLayout.LayoutParams.MATCH_PARENT;
            marginLayoutParams.topMargin = getResources().getDimensionPixelSize(R.dimen.player_marginTop);
            marginLayoutParams.leftMargin = marginLeft;
            marginLayoutParams.rightMargin = marginRight;
        }
        // The edit menu is rebuilt after every layout pass, which also resets the thumbnail
        // adapter and counts.
        setupBottomMenu();
    }

    /**
     * Inflates the edit bar into the bottom menu, works out how many 2-second thumbnails the video
     * needs, and sizes each one so that 15 fit across the screen less 130 dp.
     */
    private void setupBottomMenu() {
        RelativeLayout bottomMenu = (RelativeLayout) findViewById(R.id.rl_bottomMenu);
        // Clearing first keeps repeated calls from stacking several edit bars.
        bottomMenu.removeAllViews();
        RelativeLayout root = (RelativeLayout) View.inflate(getContext(), R.layout.layout_player_video_edit_bottom, null);
        RelativeLayout.LayoutParams rootParams = new RelativeLayout.LayoutParams(android.view.ViewGroup.LayoutParams.MATCH_PARENT, android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
        rootParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
        bottomMenu.addView(root, rootParams);
        editRecycler = (RecyclerView) root.findViewById(R.id.rv_edit);
        timeText = (TextView) root.findViewById(R.id.tv_time);
        editRecycler.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        // 每隔2s生成一张图片 全部都是整数
        thumbTimes = new long[1];
        // A single entry holding the interval, not a list of time points; the thumbnail call
        // receives it as thumbTimes.
        thumbTimes[0] = thumbIntervalMs;
        // Counts whole 2-second steps and adds one for a leftover of at least 100 ms. For 61.5 s:
        // 61500 / 2000 = 30 with remainder 1500, so 31 thumbnails; for 60.05 s the 50 ms remainder
        // is dropped and the count stays 30.
        int mod = (int) (sourceInfo.getDuration() * 1000) % 2000;
        int result = (int) (sourceInfo.getDuration() * 1000) / 2000;
        // 防止出现0.x s导致魔数为1
        if (mod >= 100) {
            result = result + 1;
        }
        picCount = result;
        LogUtil.i(tag, "video during :" + sourceInfo.getDuration() + ",picCount :" + picCount);
        thumbFilePaths = new String[picCount];
        // Item width is (screen width - 130 dp) / 15. On a 1080 px screen at 3x density that is
        // (1080 - 390) / 15 = 46 px; itemWidth on the next line repeats the same formula.
        thumbAdapter = new VideoListAdapter(this, (DTUtils.getScreenWidth(this) - (int) DTUtils.dipToPxRounded(this, 130)) / thumbVisibleCount, picCount, thumbIntervalMs);
        itemWidth = (DTUtils.getScreenWidth(this) - (int) DTUtils.dipToPxRounded(this, 130)) / thumbVisibleCount;
        LogUtil.i("dev", "itemWidth :" + itemWidth);
        editRecycler.setAdapter(thumbAdapter);
        // The listener reads itemWidth, picCount and maxTime, so it has to be attached only after
        // they are set.
        editRecycler.addOnScrollListener(scrollListener);
        cancelButton = ViewUtil.findViewById(root, R.id.edit_cancel);
        cancelButton.setOnClickListener(this);
        okButton = ViewUtil.findViewById(root, R.id.edit_ok);
        okButton.setOnClickListener(this);
        playStateButton = ViewUtil.findViewById(root, R.id.player_state);
        playStateButton.setOnClickListener(this);
    }

    /**
     * Turns the strip's scroll offset into the displayed clip start (currentTime) and a player
     * seek. maxTime is used in the same unit as thumbIntervalMs.
     */
    RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            // dx is negative when scrolling back, so the running offset falls again.
            scrollOffset += dx;

            // When the duration is not a whole number of intervals, the last thumbnail stands for
            // a shorter span, and the part of the strip past it is scaled down accordingly.
            if (maxTime % thumbIntervalMs != 0) {
                int count = (int) (maxTime / thumbIntervalMs);
                int remainder = (int) (maxTime % thumbIntervalMs);

                // The offset where the last 15 thumbnails begin. With maxTime 61500 and itemWidth
                // 46: count = 30, remainder = 1500, frontTotalPos = (30 - 15) * 46 = 690.
                int frontTotalPos = (count - thumbVisibleCount) * itemWidth;
                // 超过临界点 按实际时间长度进行滚动
                if (scrollOffset > frontTotalPos && scrollOffset > 0) {
                    // Beyond that point each pixel counts for remainder/2000 of a pixel.
                    // Continuing the example, scrollOffset 736 gives 690 + 1500 * 46 / 2000 = 690
                    // + 34 = 724.
                    viewPosition = (int) (frontTotalPos + remainder * (scrollOffset - frontTotalPos) / thumbIntervalMs);
                } else {
                    viewPosition = scrollOffset;
                }
                LogUtil.i(tag, "viewPostion :" + viewPosition + ",frontTotalPos :" + frontTotalPos);
            } else {
                viewPosition = scrollOffset;
            }

            // Converts pixels to seconds at 2 s per item: 724 * 2000 / 1000 / 46 = 31.48, shown as
            // "31.5s". The OK button takes this value as the clip start.
            currentTime = (viewPosition * 1.0f * thumbIntervalMs / 1000 / itemWidth);
            DecimalFormat format = new DecimalFormat("0.0");
            String timeString = format.format(currentTime);
            timeText.setText(timeString + "s");
            // Seeks in proportion to how far the whole strip has scrolled. With maxTime 61500,
            // scrollOffset 736, picCount 31 and itemWidth 46: 61500 * 736 / 1426 = 31741. The long
            // cast keeps the product from overflowing int.
            int seekTime = (int) ((long) maxTime * scrollOffset / (picCount * itemWidth));
            LogUtil.i(tag, "recyclerViewPosition : " + scrollOffset + "curTime :" + currentTime + "seekTime :" + seekTime + ",maxTime :" + maxTime);
            // Every scroll event seeks, so a fling seeks many times in a row; before the first
            // progress report maxTime is 0 and every seek goes to 0.
            playerListener.seekVideo(seekTime);
        }

        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {

        }
    };

    /**
     * Local sources play straight away. Network and live sources play only if Wi-Fi is connected
     * and refreshCameraConnection returns false; otherwise the Wi-Fi dialog decides.
     */
    public void startPlayback() {
        if (sourceInfo != null) {
            setLoading(true);
            Configuration config = getResources().getConfiguration();
            orientation = config.orientation;
            boolean isNetSource = sourceInfo.getSource() == PlayerData.DataSource.Net;
            boolean isLiveSource = sourceInfo.getSource() == PlayerData.DataSource.Live;
            if (isNetSource || isLiveSource) {
                if (NetworkUtil.checkWifiConnected(this) && !NetControl.getInstance().refreshCameraConnection()) {
                    playerListener.setPlaySource(sourceInfo);
                } else {
                    showNoWifiDialog();
                }
            } else playerListener.setPlaySource(sourceInfo);
        } else {
            toast(R.string.infoDataIsError);
            finish();
        }
    }

    @Override
    public void onPanoClicked() {
    }

    @Override
    public void onItemsLoaded(List<PlayerListenerImpl.PlaylistItem> items) {

    }

    @Override
    public void onItemChanged(int index, PlayerListenerImpl.PlaylistItem item, int totalCount) {

    }

    @Override
    public void onLoading() {

    }

    /**
     * The player is paused 33 ms after loading, leaving a frame on screen for editing; the edit
     * hint text shows for 3 s and then hides.
     */
    @Override
    public void onLoaded() {
        LogUtil.i("dev", "onPlayloaded-------");
        setLoading(false);
        // Checked is the paused look of the button, set here because the pause that follows does
        // not go through the first Playing status.
        playStateButton.setChecked(true);
        // 稍作延迟后暂停
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                playerListener.pausePlayer();
            }
        }, 33);
        dialogText.setVisibility(android.view.View.VISIBLE);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                dialogText.setVisibility(android.view.View.GONE);
            }
        }, 3000);
    }

    @Override
    public void onError(PlayerListenerImpl.PlayError error) {
    }

    @Override
    public void onVideoProgress(int currentTime, int maxValue, int bufferingValue) {
        // The only place maxTime is set; the scroll listener reads it as the video length.
        maxTime = maxValue;
    }

    @Override
    public void onStatusChanged(PlayerListenerImpl.VideoPlayStatus status) {
        // The button is looked up again on each status change instead of reusing the one bound in
        // setupBottomMenu.
        playStateButton = ViewUtil.findViewById(this, R.id.player_state);
        switch (status) {
            case Pause:
            case Stop:
                playStateButton.setChecked(true);
                findViewById(R.id.player_state).setEnabled(true);
                break;
            case Finish:
                playStateButton.setChecked(true);
                findViewById(R.id.player_state).setEnabled(true);
                break;
            case Playing:
                if (!firstPlay) playStateButton.setChecked(false);
                findViewById(R.id.player_state).setEnabled(true);
                firstPlay = false;
                break;
        }
    }

    @Override
    public void onViewModeChanged(ViewMode viewMode) {
    }

    @Override
    public void onQualityChanged(int quality) {
    }

    @Override
    public void onGyroChanged(boolean enabled) {
    }

    @Override
    public void onResume() {
        super.onResume();
        if (playerListener != null) {
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Leaving the screen hides any cut or share progress dialog and pauses playback.
        hideProgress();
        if (playerListener != null) {
            playerListener.pausePlayer();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Thumbnail extraction is stopped before the player is released.
        MediaMetaManager.getInstance().stopVideoThumbJpegByTimeMills();
        if (playerListener != null) {
            playerListener.releasePlayer();
        }
        // 从分享-》编辑分享页面返回后不删除剪辑源文件
        if (!shareInProgress && cutSourceInfo != null) {
            // A clip the user only previewed is removed; a clip handed to share-edit or the album
            // is kept because shareInProgress is true.
            FileUtil.deleteFile(cutSourceInfo.getFilePath());
        }
        // mediaManager is set in initViews, so this call relies on initViews having completed.
        mediaManager.removeCallBack(this);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Back also stops thumbnail extraction, after the default handling has started finishing
        // the screen.
        MediaMetaManager.getInstance().stopVideoThumbJpegByTimeMills();
    }

    /**
     * Builds the next clip path beside the source. For /sdcard/DCIM/VID_001.MP4 the prefix is
     * /sdcard/DCIM/VID_001E, and the result is that prefix plus the next index plus ".MP4".
     */
    private String getCutFilePath(String originPath) {
        String videoParent = originPath.substring(0, originPath.lastIndexOf("/"));
        String videoName = originPath.substring(originPath.lastIndexOf("/") + 1);
        // The prefix keeps the directory and drops the extension, so clip paths differ from the
        // source only by "E" plus a number.
        String preFix = originPath.substring(0, originPath.lastIndexOf(".")) + "E";
        LogUtil.i(tag, "getCutFilePath :" + videoParent + "," + videoName + "," + preFix);
        SharedPreferences sp = getContext().getSharedPreferences("cut_file_name", Context.MODE_PRIVATE);
        int maxIndex = -1;
        // Preferences in "cut_file_name" map a source file name to the last clip index saved by
        // saveToAlbum; -1 means none is recorded.
        int cacheIndex = sp.getInt(videoName, maxIndex);
        maxIndex = cacheIndex == -1 ? 0 : cacheIndex;

        // With no stored index, the folder is scanned for existing clips; a stored index skips the
        // scan and is trusted as the highest one.
        if (cacheIndex == -1) {
            File dir = new File(videoParent);
            File[] files = dir.listFiles();
            for (File file : files) {
                String name = file.getAbsolutePath();
                LogUtil.i(tag, "absolutePath :" + name);
                // Only files whose path contains the prefix and ends in upper-case ".MP4" count,
                // so the source itself (VID_001.MP4) is not matched.
                if (name.contains(preFix) && name.endsWith(".MP4")) {
                    // The index is the text between the last "E" and the last dot: VID_001E3.MP4
                    // gives 3.
                    String indexString = name.substring(name.lastIndexOf("E") + 1, name.lastIndexOf("."));
                    int index = Integer.valueOf(indexString);
                    if (index > maxIndex) {
                        maxIndex = index;
                    }
                }
            }
            LogUtil.i(tag, "maxIndex :" + maxIndex);
        }
        // With clips E1 to E3 present, or a stored index of 3, this returns VID_001E4.MP4. With
        // none it returns E1, because maxIndex starts at 0.
        String destFilePath = preFix + (maxIndex + 1) + ".MP4";
        LogUtil.i(tag, "getCutFilePath destPath :" + destFilePath);
        return destFilePath;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.player_state:
                playerListener.togglePlayback();
                break;
            case R.id.edit_cancel:
                MediaMetaManager.getInstance().stopVideoThumbJpegByTimeMills();
                finish();
                break;
            case R.id.edit_ok:
                // Disabled until the cut fails, a menu action is chosen or the menu is cancelled,
                // so a second cut cannot start meanwhile.
                okButton.setEnabled(false);
                // A new clip starts out unshared, so onDestroy will delete it unless it is later
                // shared or saved.
                shareInProgress = false;
                final String originPath = sourceInfo.getFilePath();
                // The raw cut goes to a temporary _nometa.MP4 next to the source; it is deleted
                // once conversion has written destPath.
                final String tempPath = originPath.substring(0, originPath.lastIndexOf(".")) + "_nometa.MP4";
                final String destPath = getCutFilePath(sourceInfo.getFilePath());
                if (StoragePaths.fileExists(destPath)) {
                    FileUtil.deleteFile(destPath);
                }
                // The clip covers 30 s from the strip position: a currentTime of 31.48 s gives
                // 31480 to 61480 ms.
                final int startTimeMs = (int) (currentTime * 1000);
                final int endTimeMs = startTimeMs + 30000;
                showCancelableProgress();
                // 单独起一个线程执行剪辑操作
                Runnable cutvideoTaskRunnable = new Runnable() {
                    @Override
                    public void run() {
                        LogUtil.i(tag, "cutVideoByTimeMills start");
                        // Runs on the new thread started below; the success and failure callbacks
                        // then update the UI and start the conversion.
                        MediaMetaManager.getInstance().cutVideoByTimeMills(sourceInfo.getFilePath(), tempPath, startTimeMs, endTimeMs, new IVideoCutListener() {
                            @Override
                            public void onVideoCutSuccess(String fileName) {
                                LogUtil.i(tag, "onVideoCutSuccess :" + tempPath + "," + tempPath.substring(tempPath.lastIndexOf("/") + 1));
                                toast(R.string.infoVideoClipSuccess);
                                // The converted file is written to destPath, the name taken from
                                // getCutFilePath; the temporary cut is removed after this call
                                // returns.
                                ConvertMedia.startConvert(tempPath, destPath);
                                LogUtil.i(tag, "convert destPath :" + destPath);
                                FileUtil.deleteFile(tempPath);
                                String videoName = destPath.substring(destPath.lastIndexOf("/") + 1);
                                // Describes the new clip as a local video so the share menu and
                                // the share routes can treat it like an album file.
                                cutSourceInfo = new PlaySourceInfo();
                                cutSourceInfo.setFilePath(destPath);
                                cutSourceInfo.setFileName(videoName);
                                cutSourceInfo.setPicmode(Picmode.Video);
                                cutSourceInfo.setSource(PlayerData.DataSource.Local);
                                cutSourceInfo.setFileState(0);
                                cutSourceInfo.setTitle(videoName.substring(0, videoName.lastIndexOf(".")));
                                // The menu cannot be dismissed by back or outside touch, so the
                                // user must either choose an action or cancel, and cancelling
                                // deletes the clip.
                                DialogPlayerMenuMore moreMenu = new DialogPlayerMenuMore(VideoEditActivity.this, cutSourceInfo, new ShareMenuListener() {
                                    @Override
                                    public void onMenuAction(int action, DialogPlayerMenuMore menuMore) {
                                        String path = cutSourceInfo.getFilePath();
                                        // Choosing any action, including the ones that return
                                        // early, lets the user cut again.
                                        okButton.setEnabled(true);
                                        switch (action) {
                                            case ShareMenuListener.ACTION_FACEBOOK:
                                                // A local clip goes to Facebook through the system
                                                // share and is also copied to the album; any other
                                                // source uses the logged-in share-edit route.
                                                if (cutSourceInfo.getSource() == PlayerData.DataSource.Local) {
                                                    ShareContent shareContent = new ShareContent(SharePlatform.PLATFORM_ID_FACEBOOK, path);
                                                    SystemShare.shareToFacebook(VideoEditActivity.this, shareContent, VideoEditActivity.this);

                                                    saveToAlbum();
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
                                                // Only a local picture source takes this direct
                                                // route to share-edit, after checking the path and
                                                // that the app is installed; anything else uses
                                                // shareToPlatform.
                                                if (cutSourceInfo.getSource() == PlayerData.DataSource.Local && cutSourceInfo.getPicMode() == Picmode.Pic){
                                                    if (TextUtils.isEmpty(path)) {
                                                        toast(R.string.infoFileNotExist);
                                                        return;
                                                    }
                                                    if (!AppInstallChecker.checkPlatformInstalled(VideoEditActivity.this, SharePlatform.PLATFORM_ID_SINA)) {
                                                        toast(getString(R.string.infoNotInstalled, getString(R.string.share_media_sina)));
                                                        return;
                                                    }

                                                    // Set before navigating so the clip survives
                                                    // onDestroy while share-edit has it.
                                                    shareInProgress = true;
                                                    ARouter.getInstance().build("/share/edit").withInt("shareMedia", 6)
                                                            .withBoolean("isClip", true)
                                                            .withString("title", cutSourceInfo.getTitle())
                                                            .withString("desc", cutSourceInfo.getDescription())
                                                            .navigation(VideoEditActivity.this, REQUEST_CODE_SHARE_EDIT);
                                                }else {
                                                    shareToPlatform(SharePlatform.PLATFORM_ID_SINA);
                                                }
                                                break;
                                            case ShareMenuListener.ACTION_YOUTUBE:{
                                                ShareContent shareContent = new ShareContent(SharePlatform.PLATFORM_ID_YOUTUBE, path);
                                                SystemShare.shareToYoutube(VideoEditActivity.this, shareContent, VideoEditActivity.this);
                                                saveToAlbum();
                                            }
                                                break;
                                            default:
                                                break;
                                        }
                                        // Dismissed after every action, including the default
                                        // case; the early returns above skip this.
                                        menuMore.dismiss();
                                    }

                                    @Override
                                    public void onCancel() {
                                        // Cancelling the menu discards the clip file straight
                                        // away, independent of onDestroy.
                                        LogUtil.i(tag, "删除文件：" + cutSourceInfo.getFilePath());
                                        FileUtil.deleteFile(cutSourceInfo.getFilePath());
                                        okButton.setEnabled(true);
                                    }
                                }, DialogPlayerMenuMore.MenuMoreMode.EditVideo);
                                moreMenu.setCancelable(false); moreMenu.setCanceledOnTouchOutside(false);
                                // The menu is told the clip lasts 30000 ms, the fixed window used
                                // for the cut.
                                moreMenu.setVideoTime(30000);
                                moreMenu.setOnShowListener(new DialogInterface.OnShowListener() {
                                    @Override
                                    public void onShow(DialogInterface dialog) {
                                    }
                                });
                                moreMenu.show();
                                // Hiding the progress dialog is posted to the main looper.
                                new Handler(Looper.getMainLooper()).post(new Runnable() {
                                    @Override
                                    public void run() {
                                        hideProgress();
                                    }
                                });
                            }

                            @Override
                            public void onVideoCutFailure() {
                                LogUtil.i(tag, "onVideoCutFailure");
                                // On failure the progress is hidden and OK is enabled again; no
                                // file is expected at destPath.
                                toast("onVideoCutFailure");
                                okButton.setEnabled(true);
                                hideProgress();
                            }
                        });
                    }
                };
                new Thread(cutvideoTaskRunnable).start();
                break;
        }
    }

    //********************************分享代码开始**********************************************************

    public void shareToPlatform(int platFormType) {
        // The chosen platform's app must be installed; the platform is then kept in
        // pendingShareType, so a later activity result can finish the share.
        if (!AppInstallChecker.checkPlatformInstalled(this, platFormType)) {
            toast(R.string.infoNotInstalledDefault);
        } else {
            pendingShareType = platFormType;
            // Not logged in: the login screen opens, and onActivityResult opens share-edit if
            // login returns RESULT_OK.
            if (NetIdentity.isLogin()) {
                // When isOtherWifiOrMobile is false the user is offered Wi-Fi settings; the
                // dialog's negative button is the settings button and the positive button only
                // closes.
                if (!NetUtil.isOtherWifiOrMobile()) {
                    final DTTipDialog dialog = new DTTipDialog(getContext());
                    dialog.updataMessage(R.string.infoShareWifiTip);
                    dialog.setNegativeText(R.string.dialogSetting);
                    dialog.setOnNegativeClickListener(new android.view.View.OnClickListener() {
                        @Override
                        public void onClick(android.view.View v) {
                            dialog.dismiss();
                            // Returning from settings is handled in onActivityResult, which
                            // continues only if isOtherWifiOrMobile is now true.
                            startActivityForResult(new Intent(Settings.ACTION_WIFI_SETTINGS), REQUEST_CODE_WIFI_SETTINGS);
                        }
                    });
                    dialog.setPositiveText(R.string.dialogCancel);
                    dialog.setOnPositiveClickListener(new android.view.View.OnClickListener() {
                        @Override
                        public void onClick(android.view.View v) {
                            dialog.dismiss();
                        }
                    });
                    dialog.show();
                } else {
                    // Marked before navigating so onDestroy keeps the clip while share-edit uses
                    // it.
                    shareInProgress = true;
                    ARouter.getInstance().build("/share/edit")
                            .withParcelable("data", cutSourceInfo)
                            .withInt("shareMedia", pendingShareType)
                            .withBoolean("isClip", true)
                            .navigation(this, REQUEST_CODE_SHARE_EDIT);
                }

            } else {
                ARouter.getInstance().build("/login/detu").navigation(this, REQUEST_CODE_LOGIN);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        LogUtil.i(tag, "onActivityResult :" + requestCode + "," + resultCode);
        // Finishes a share that was interrupted for login or Wi-Fi settings, using cutSourceInfo
        // and pendingShareType saved before leaving. A cancelled login is only logged.
        if (requestCode == REQUEST_CODE_LOGIN) {
            if (resultCode == RESULT_OK) {
                ARouter.getInstance().build("/share/edit")
                        .withParcelable("data", cutSourceInfo)
                        .withInt("shareMedia", pendingShareType)
                        .withBoolean("isClip", true)
                        .navigation(this, REQUEST_CODE_SHARE_EDIT);
                shareInProgress = true;
            } else LogUtil.e(tag, "登录取消");
        } else if (requestCode == REQUEST_CODE_WIFI_SETTINGS && NetUtil.isOtherWifiOrMobile()) {
            // Coming back from Wi-Fi settings still on the network that triggered the tip does
            // nothing, so the user has to pick the share again.
            shareInProgress = true;
            ARouter.getInstance().build("/share/edit").withParcelable("data", cutSourceInfo)
                    .withInt("shareMedia", pendingShareType)
                    .withBoolean("isClip", true)
                    .navigation(this, REQUEST_CODE_SHARE_EDIT);
        }
    }

    /**
     * Only a SUCCESS result shows a toast; any other result just hides the progress.
     */
    @Override
    public void onSuccess(ShareContent shareContent) {
        hideProgress();
        LogUtil.i(tag, "shareFinished ()  :" + shareContent.getShareResult());
        if (shareContent.getShareResult() == DTShareResult.SUCCESS) {
            toast(R.string.infoShareSuccess);
        }
    }

    @Override
    public void onError(DTShareCallback.Error error, ShareContent shareContent) {
        LogUtil.i(tag, "shareFailed ()  :" + error);
        hideProgress();
        if (error == DTShareCallback.Error.UNINSTALL) {
            // 未安装
            String platform = "";
            // Maps the platform to its display name for the not-installed message; QQ and Qzone
            // share one name, as do WeChat and Moments. Any other platform leaves the name empty.
            switch (shareContent.getPlatformId()) {
                case SharePlatform.PLATFORM_ID_QQ:
                case SharePlatform.PLATFORM_ID_QZONE:
                    platform = getResources().getString(R.string.share_media_QQ);
                    break;
                case SharePlatform.PLATFORM_ID_WEIXIN:
                case SharePlatform.PLATFORM_ID_WEIXIN_CIRCLE:
                    platform = getResources().getString(R.string.share_media_weixin);
                    break;
                case SharePlatform.PLATFORM_ID_SINA:
                    platform = getResources().getString(R.string.share_media_sina);
                    break;
                case SharePlatform.PLATFORM_ID_FACEBOOK:
                    platform = getResources().getString(R.string.share_media_facebook);
                    break;
                case SharePlatform.PLATFORM_ID_YOUTUBE:
                    platform = getResources().getString(R.string.share_media_youtube);
                    break;
            }

            // The platform name fills the placeholder of the infoNotInstalled string.
            String message = String.format(getResources().getString(R.string.infoNotInstalled), platform);
            toast(message);
        } else if (error == DTShareCallback.Error.CANCEL) {
            toast(R.string.infoShareCancel);
        } else if (error == DTShareCallback.Error.ERROR_NETWORK_OFFLINE) {
            toast(R.string.error_network);
        } else
            toast(R.string.infoShareFailed);
    }


    /**
     * Copies the clip into the system album, scans for it so the album list can be refreshed, and
     * records its index so the next getCutFilePath call can skip the folder scan.
     */
    private void saveToAlbum() {
        // Also keeps the clip from being deleted in onDestroy, since it now belongs to the album.
        shareInProgress = true;
        needsAlbumRefresh = true;
        LogUtil.i(tag, "保存到系统相册  :" + cutSourceInfo.getFilePath());
        new Thread(new Runnable() {
            @Override
            public void run() {
                FileUtil.save2SystemAlbum(cutSourceInfo.getFilePath());
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                // Starts the scan whose results scanMedidaProgress checks for the clip's path,
                // after the save and a 1 s wait on this thread.
                mediaManager.sacnAllMediaFile(false);
            }
        }).start();

        String fileName = cutSourceInfo.getFileName();
        // Rebuilds the source name from the clip name: VID_001E4.MP4 gives source VID_001.MP4 and
        // index 4, the same key that getCutFilePath reads.
        String source = fileName.substring(0, fileName.lastIndexOf("E")) + ".MP4";
        int index = Integer.valueOf(fileName.substring(fileName.lastIndexOf("E") + 1, fileName.lastIndexOf(".")));
        // 以源文件名为键记录最新的剪辑序号
        SharedPreferences sp = getContext().getSharedPreferences("cut_file_name", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        // After saving E4, the next cut of VID_001.MP4 becomes E5 without listing the folder.
        editor.putInt(source, index);
        LogUtil.i(tag, "fileName :" + fileName + ",sourceName :" + source + ",index :" + index);
        editor.commit();
    }

    @Override
    public void scanMedidaProgress(FileInfo searchedFileItem) {
        // Only the clip's own path matters. When it is found, a refresh broadcast carrying the
        // file info is sent and the rescan loop in scanMediaFinished stops.
        if (searchedFileItem != null && cutSourceInfo != null && searchedFileItem.getFilePath().equals(cutSourceInfo.getFilePath())) {
            LogUtil.i(tag, "系统相册中搜索到新生成的文件 :" + searchedFileItem.getFileName() + "," + cutSourceInfo.getTitle());
            Intent intent = new Intent();
            String videoName = searchedFileItem.getFileName();
            // With no file name reported, the title is taken from the clip path between the last
            // slash and the last dot, for example VID_001E4.
            String videoTitle = videoName == null ? cutSourceInfo.getFilePath().substring(cutSourceInfo.getFilePath().lastIndexOf('/') + 1, cutSourceInfo.getFilePath().lastIndexOf('.')) : videoName;
            searchedFileItem.setTitle(videoTitle);
            intent.setAction(getString(R.string.BROAD_ACTION_MINE_REFRESH));
            intent.putExtra(getString(R.string.KEY_FILEINFO), searchedFileItem);
            LogUtil.i(tag, "刷新列表 :" + searchedFileItem.getFilePath() + "," + searchedFileItem.getTitle() + "," + searchedFileItem.getFileName());
            sendBroadcast(intent);
            needsAlbumRefresh = false;
        }
    }

    @Override
    public void scanMediaFinished(List<FileInfo> list) {
        LogUtil.i(tag, "scanMediaFinished :" + needsAlbumRefresh);
        // Keeps starting full scans until scanMedidaProgress has seen the clip and cleared
        // needsAlbumRefresh.
        if (needsAlbumRefresh) mediaManager.sacnAllMediaFile(false);
    }
}
