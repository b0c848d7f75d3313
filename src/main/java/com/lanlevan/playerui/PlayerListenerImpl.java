/*
 * Connects one PanoPlayer, taken from a surface view's renderer, to a UI callback. The instance
 * registers itself as every listener the player offers, so scene, click and video events all
 * update the same fields. setPlaySource or setQuality builds a PanoPlayerUrl from the source and
 * calls play with the accumulated options. PanoPlayOnLoaded then fills the playlist, captures the
 * video plugin, applies any pending seek and reconciles the view mode. After releasePlayer the
 * player is null, and the methods that check for null do nothing.
 */
package com.lanlevan.playerui;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.lanlevan.module.app.online.OnlineConfigure;
import com.lanlevan.module.app.online.View;
import com.lanlevan.module.libs.LogUtil;
import com.lanlevan.module.net.player.Picmode;
import com.lanlevan.module.net.player.PlaySourceInfo;
import com.lanlevan.module.net.player.PlayerData;
import com.player.e.a.Scene;
import com.player.e.a.ViewSettings;
import com.player.panoplayer.GLGesture;
import com.player.panoplayer.IPanoPlayerListener;
import com.player.panoplayer.IPanoPlayerVideoPluginListener;
import com.player.panoplayer.IScreenShot;
import com.player.panoplayer.OptionType;
import com.player.panoplayer.OptionValue;
import com.player.panoplayer.PanoPlayer;
import com.player.panoplayer.PanoPlayerUrl;
import com.player.panoplayer.PlayerClearColor;
import com.player.panoplayer.Plugin;
import com.player.panoplayer.ViewMode;
import com.player.panoplayer.plugin.VideoPlugin;
import com.player.renderer.PanoPlayerSurfaceView;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import tv.danmaku.ijk.media.player.StatisticsData;

/**
 * One object serves as click, long-click, scene and video-plugin listener, so each callback reads
 * and writes the shared state below.
 */
public class PlayerListenerImpl implements GLGesture.ClickPanoViewListener, GLGesture.LongClickPanoViewListener, IPanoPlayerListener,
        IPanoPlayerVideoPluginListener {

    private static final String TAG = PlayerListenerImpl.class.getSimpleName();
    private PanoPlayerSurfaceView surfaceView;
    /**
     * Obtained from surfaceView.getRender() in the constructor; releasePlayer sets it to null.
     */
    private PanoPlayer player;
    /**
     * Sent with every play call. loadSource replaces the hw_decoder entry on each load, and
     * setSeekAtStart edits its entry in place.
     */
    private List<OptionValue> options;



    /**
     * Index into items of the scene the player last reported entering; NO_INDEX until one is
     * known.
     */
    private int currentIndex = NO_INDEX;
    /**
     * Also returned by findItemIndex when no item matches.
     */
    private static final int NO_INDEX = -1;
    /**
     * Copied into the loaded scene's view settings in PanoPlayOnLoaded, so a new scene starts with
     * the same gyro state.
     */
    private boolean gyroEnabled;
    /**
     * Matched case-insensitively against option keys.
     */
    private static final String SEEK_AT_START_KEY = "seek-at-start";
    private PlaySourceInfo playSourceInfo;

    private PlayerViewCallback viewCallback;
    /**
     * Set when the player's current plugin is a VideoPlugin, either at plugin init or at scene
     * load; null otherwise, which makes the video helpers no-ops.
     */
    private VideoPlugin videoPlugin;

    /**
     * Only assigned true, in the constructor, so autoAdvance always goes on to its mode check.
     */
    private boolean autoAdvanceEnabled;
    /**
     * Seek target stored while no plugin exists yet; PanoPlayOnLoaded applies it and resets it to
     * NO_POSITION.
     */
    private int pendingSeekPosition;

    /**
     * Starts at Stop, follows plugin status callbacks, and decides what togglePlayback does.
     */
    private VideoPlayStatus playStatus;
    private static final int NO_POSITION = -1;
    /**
     * When useDefaultViewMode is true, each loaded scene is forced into this mode; otherwise this
     * field takes the scene's own mode.
     */
    private ViewMode viewMode;
    private boolean useDefaultViewMode;
    /**
     * Explicit view settings for default mode; when null, getDefaultView falls back to the online
     * configuration or to a built-in value.
     */
    private View defaultView;
    private View fisheyeView;
    /**
     * Written as the string "true" or "false" into the hw_decoder codec option on each load.
     */
    private boolean hwDecoderEnabled;
    /**
     * Quality_NONE until the first URL load takes the source's default quality; it then persists
     * until setQuality changes it.
     */
    public int quality;

    /**
     * Local mirror of the plugin's video status, as used by togglePlayback.
     */
    public enum VideoPlayStatus {
        Playing,
        Pause,
        Stop,
        Finish,
        BufferEmpty
    }

    /**
     * InvalidData is reported for scene errors or a source that yields no URL; OtherError is
     * reported for video plugin errors.
     */
    public enum PlayError {
        Success,
        InvalidData,//无效数据
        OtherError;//其它错误
    }


    public PlayerListenerImpl(final Context context, final PanoPlayerSurfaceView surfaceView, PlayerViewCallback callback) {
        autoAdvanceEnabled = true;
        currentIndex = NO_INDEX;
        items = new ArrayList<>();
        pendingSeekPosition = NO_POSITION;
        playStatus = VideoPlayStatus.Stop;
        viewMode = ViewMode.VIEWMODE_FISHEYE;
        useDefaultViewMode = true;
        hwDecoderEnabled = true;
        quality = PlayerData.Quality_NONE;


        viewCallback = callback;
        this.surfaceView = surfaceView;
        this.options = new ArrayList<OptionValue>();


        // Listener registration below applies to this renderer, so every event the player fires
        // reaches this object.
        player = surfaceView.getRender();
        player.setListener(this);
        player.setVideoPluginListener(this);
        player.setOnClickPanoViewListener(this);
        player.setOnLongClickPanoViewListener(this);

        if (context != null && context instanceof Activity) {
            Activity activity = (Activity) context;

        }
    }

    /**
     * Uses the surface view's own context.
     */
    public PlayerListenerImpl(final PanoPlayerSurfaceView surfaceView, PlayerViewCallback callback) {
        this(surfaceView.getContext(), surfaceView, callback);
    }

    public void setHwDecoderEnabled(boolean hwDecoderEnabled) {
        this.hwDecoderEnabled = hwDecoderEnabled;
    }

    /**
     * Options accumulate, and every later load sends them all.
     */
    public void addOption(OptionValue optionValue) {
        this.options.add(optionValue);
    }

    public void setUseDefaultViewMode(boolean useDefaultViewMode) {
        this.useDefaultViewMode = useDefaultViewMode;
    }

    /**
     * Only stores the mode; it reaches the player at the next scene load (when useDefaultViewMode
     * is true) or through applyViewMode.
     */
    public void setViewMode(ViewMode viewMode) {
        this.viewMode = viewMode;
    }

    /**
     * Takes precedence over the configuration lookup in getFisheyeView.
     */
    public void setFisheyeView(View fisheyeView) {
        this.fisheyeView = fisheyeView;
    }

    public void setDefaultView(View defaultView) {
        this.defaultView = defaultView;
    }

    public void setModelPointCount(int pointCount){
        player.setModelPointcount(pointCount);
        LogUtil.i(TAG,"setModelPointcount ():   "+pointCount);
    }


    public PanoPlayer getPlayer() {
        return player;
    }

    public void setClearColor(PlayerClearColor color) {
        player.setPlayerGLClearColor(color);
    }

    /**
     * Loading starts immediately and clears the current playlist.
     */
    public void setPlaySource(PlaySourceInfo playSourceInfo) {
        this.playSourceInfo = playSourceInfo;
        loadSource();
    }

    /**
     * Rebuilds the URL from the same source, so the current quality and options are reused.
     */
    private void reloadSource() {
        loadSource();
    }

    /**
     * Unlike setGyroEnabled, this does not check the player for null.
     */
    public void toggleGyro() {
        gyroEnabled = !gyroEnabled;

        player.setGyroEnable(gyroEnabled);
        if (viewCallback != null)
            viewCallback.onGyroChanged(gyroEnabled);

    }

    /**
     * Example: Finish leads to autoAdvance, which in collection mode loads the next item. Stop
     * reloads the whole source, while Playing and BufferEmpty pause.
     */
    public void togglePlayback() {
        if (playStatus != null)
            switch (playStatus) {
                case Playing:
                    pauseVideo();
                    break;
                case Pause:
                    startVideo();
                    break;
                case Stop:
                    reloadSource();
                    break;
                case Finish:
                    autoAdvance();
                    break;
                case BufferEmpty:
                    pauseVideo();
                    break;
                default:
                    pauseVideo();
                    break;
            }
    }

    public VideoPlayStatus getPlayStatus() {
        return playStatus;
    }


    public ViewMode getViewMode() {
        return viewMode;
    }


    /**
     * Stops, releases, then drops the reference; a new plugin is picked up only at the next plugin
     * init or scene load.
     */
    public void stopVideoPlugin() {
        if (videoPlugin != null) {
            videoPlugin.stop();
            videoPlugin.release();
            videoPlugin = null;
        }
    }

    /**
     * 释放视频插件和播放器, 之后 player 为 null
     */
    public void releasePlayer() {
        // No-op if already released. The plugin is stopped and released before player.release().
        if (player != null) {

            if (videoPlugin != null) {
                videoPlugin.stop();
                videoPlugin.release();
                videoPlugin = null;
            }

            player.release();
            player = null;
        }
    }

    /**
     * Pauses the surface, all hot-spot and background music, and the video; resumePlayer undoes
     * each of these steps.
     */
    public void pausePlayer() {
        if (player != null) {
            surfaceView.a();
            player.onGLSurfaceViewPause();

            player.pauseAllHotMusic();
            player.pauseAllBackgroundMusic();
            player.onGLSurfaceViewPause();

            if (videoPlugin != null && videoPlugin instanceof VideoPlugin) {
                videoPlugin.pause();
            }


        }
    }

    private void pauseVideo() {
        if (videoPlugin != null) {
            videoPlugin.pause();
        }
    }

    /**
     * Stores startTime as the seek-at-start option, which stays in options for later loads, and
     * then asks the player to replay. Requires a non-null player.
     */
    public void replayFrom(int startTime) {
        setSeekAtStart(startTime);
        player.rePlay();
    }

    public void resumePlayer() {
        if (player != null) {
            surfaceView.b();
            player.resumeAllHotMusic();
            player.resumeAllBackgroundMusic();

            if (videoPlugin != null && videoPlugin instanceof VideoPlugin) {
                videoPlugin.resume();
            }

        }
    }

    private void resumeVideo() {

        if (videoPlugin != null) {
            videoPlugin.resume();
        }
    }

    /**
     * Reached from togglePlayback when the status is Pause.
     */
    private void startVideo() {
        if (videoPlugin != null) {
            videoPlugin.start();
        }
    }


    /**
     * The flag is updated even when the player is null, and it is pushed into the scene view on
     * the next load.
     */
    public void setGyroEnabled(boolean enable) {
        gyroEnabled = enable;
        if (player != null) {
            player.setGyroEnable(gyroEnabled);
            if (viewCallback != null)
                viewCallback.onGyroChanged(gyroEnabled);

        }
    }

    public boolean isGyroEnabled() {
        return gyroEnabled;
    }

    public void setGestureEnabled(boolean state) {
        player.setGestureEnable(state);
    }

    public void setHorizontalLookAt(float value) {
        player.setGHLookAt(value);

    }

    public void setVerticalLookAt(float value) {
        player.setGVLookAt(value);
    }

    /**
     * Used by autoAdvance to restart a single video.
     */
    public void replayCurrent() {
        if (player != null)
            player.rePlay();
    }


    public void setFov(float value) {
        if (player != null)
            player.setFov(value);
    }


    /**
     * Does nothing when index is already current.
     */
    public void selectItem(int index) {
        switchToItem(index, true);
    }

    /**
     * An out-of-range index gives a null item, and nothing happens. currentIndex is not changed
     * here; it follows once PanoPlayOnEnter reports the loaded scene, whose name equals the item
     * id.
     */
    private void switchToItem(int index, boolean skipIfCurrent) {
        if (skipIfCurrent && index == currentIndex)
            return;
        PlaylistItem item = getItem(index);
        if (item != null) {

            if (viewCallback != null)
                viewCallback.onItemChanged(index, item, getItemCount());
            if (player != null) player.loadPano(item.getId(), null);
        }
    }


    /**
     * Updates the first case-insensitive match as a string and returns. Otherwise it appends a new
     * player-category option, so repeated calls keep a single entry.
     */
    public void setSeekAtStart(int seek) {
        if (options != null) {
            for (OptionValue kvp : options) {
                if (kvp.key.equalsIgnoreCase(SEEK_AT_START_KEY)) {
                    kvp.value = String.valueOf(seek);
                    return;
                }
            }
        }
        options.add(new OptionValue(OptionType.OPT_CATEGORY_PLAYER, SEEK_AT_START_KEY, seek));
    }

    /**
     * With a plugin, the seek happens at once and pending resets, so two calls with 5000 seek
     * twice. Without a plugin, 5000 is kept pending and a second identical call is ignored.
     * Passing NO_POSITION clears any pending seek.
     */
    public void seekVideo(int position) {
        if (position == pendingSeekPosition)
            return;

        pendingSeekPosition = position;
        if (videoPlugin != null && pendingSeekPosition != NO_POSITION) {
            videoPlugin.seekTo(position);
            pendingSeekPosition = NO_POSITION;
        }
    }

    @Override
    public void onLongClickPanoView(float x, float y) {

    }


    /**
     * In collection mode the answer comes from the current item's video flag, which is false while
     * no item is current; otherwise it comes from the source's pic mode.
     */
    public boolean isVideoReady() {
        if (isMultiItemMode()) {
            PlaylistItem item = getItem(currentIndex);
            return item != null && item.isVideo();
        } else {
            // picMode 6: 视频
            return playSourceInfo != null && playSourceInfo.getPicMode() == Picmode.Video;
        }
    }

    /**
     * Skips the source, the options and the quality handling; an empty url or a released player is
     * ignored.
     */
    public void loadUrl(String url) {
        if (!TextUtils.isEmpty(url) && player != null) {
            player.loadPano(url, null);
        }
    }


    @Override
    public void onClickPanoView(float x, float y) {
        if (viewCallback != null) {
            viewCallback.onPanoClicked();
        }
    }


    /**
     * Captures the plugin as soon as the player creates it, so seeks and pauses can act before
     * PanoPlayOnLoaded runs.
     */
    @Override
    public void PluginVideoOnInit() {

        if (player != null) {

            Plugin plugin = player.getCurPlugin();
            if (plugin != null && plugin instanceof VideoPlugin) {
                videoPlugin = (VideoPlugin) plugin;
                videoPlugin.setLogLevel(6);
            }
        }
    }

    /**
     * Maps the entered scene's name to a playlist index. Unknown names and the current index are
     * ignored, so no duplicate item-changed notice is sent.
     */
    @Override
    public void PanoPlayOnEnter(Scene panoData) {
        int newIndex = findItemIndex(panoData.name);
        if (newIndex != NO_INDEX && newIndex != currentIndex) {
            currentIndex = newIndex;
            notifyItemChanged();
        }
    }


    /**
     * Success codes are ignored. Any other code is logged and reported as InvalidData, but only
     * when a callback exists.
     */
    @Override
    public void PanoPlayOnError(PanoPlayer.PanoPlayerErrorCode errorCode) {
        if (viewCallback == null) return;
        if (errorCode != PanoPlayer.PanoPlayerErrorCode.PANO_PLAY_SUCCESS) {
            LogUtil.i(TAG, "PanoPlayOnError :" + errorCode);
            viewCallback.onError(PlayError.InvalidData);
        }
    }

    @Override
    public void PanoPlayOnLeave(Scene panoData) {
    }

    /**
     * Order matters: updateItems must run before isVideoReady, because in collection mode the
     * video check reads the freshly built items.
     */
    @Override
    public void PanoPlayOnLoaded() {
        if (player != null) {

            // Keeps the scene's own gyro setting in line with the flag held here.
            player.getCurrentPanoramaData().view.gyroEnable = gyroEnabled;

            com.player.e.ManagerData data = player.getManagerData();
            updateItems(data);

            if (viewCallback != null) {
                viewCallback.onLoaded();
            }

            if (isVideoReady()) {
                Plugin plugin = player.getCurPlugin();
                if (plugin instanceof VideoPlugin) {
                    videoPlugin = (VideoPlugin) plugin;
                    if (pendingSeekPosition != NO_POSITION) {
                        videoPlugin.seekTo(pendingSeekPosition);
                        pendingSeekPosition = NO_POSITION;
                    }

                    // Reports Playing at load without waiting for a plugin status callback.
                    playStatus = VideoPlayStatus.Playing;
                }

            }

            Scene panoData = player.getCurrentPanoramaData();
            if (panoData != null) {
                ViewSettings viewSettings = panoData.view;
                if (viewSettings != null) {
                    ViewMode newViewMode = parseViewMode(viewSettings.viewMode);

                    if (useDefaultViewMode) {
                        // Example: the scene says "vr", viewMode is fisheye and useDefaultViewMode
                        // is true, so fisheye is re-applied. An equal ordinal means the same enum
                        // constant.
                        if (newViewMode.ordinal() != viewMode.ordinal()) {
                            applyViewMode(viewMode);
                        }
                    } else {
                        viewMode = newViewMode;
                    }
                }
            }

            // Reports the mode that finally applies, whichever branch was taken.
            if (viewCallback != null)
                viewCallback.onViewModeChanged(viewMode);
        }
    }


    /**
     * Case-insensitive. null and any other string, including names of modes such as plane, map to
     * VIEWMODE_DEF.
     */
    public ViewMode parseViewMode(String extrasViewMode) {
        if ("default".equalsIgnoreCase(extrasViewMode))
            return ViewMode.VIEWMODE_DEF;
        else if ("fisheye".equalsIgnoreCase(extrasViewMode))
            return ViewMode.VIEWMODE_FISHEYE;
        else if ("vr".equalsIgnoreCase(extrasViewMode))
            return ViewMode.VIEWMODE_VR;
        else if ("littleplanet".equalsIgnoreCase(extrasViewMode))
            return ViewMode.VIEWMODE_LITTLEPLANET;
        else
            return ViewMode.VIEWMODE_DEF;
    }

    /**
     * A device value of 0 in the source falls back to the device recorded in the current scene's
     * image.
     */
    @Override
    public void PanoPlayOnLoading() {

        if (playSourceInfo != null) {
            int device = playSourceInfo.getDevice();
            if (device == 0 && player != null && player.getCurrentPanoramaData() != null && player.getCurrentPanoramaData().image != null) {
                device = player.getCurrentPanoramaData().image.device;
            }

            // 2000 OR 2002 设置标定参数
            if (device == 2000 || device == 2002) {
                String calibration = playSourceInfo.getCalibration();
                if (!TextUtils.isEmpty(calibration)) {
                    player.getCurrentPanoramaData().image.calibration = calibration;
                } else {
                    LogUtil.e(TAG, "未传标定 ,播放失败 !!!  ");
                }
            }
        }
        if (viewCallback != null)
            viewCallback.onLoading();
    }

    /**
     * The status is logged, and the message text is not used.
     */
    @Override
    public void PluginVideOnPlayerError(PanoPlayer.PanoPlayerErrorStatus errorStatus, String message) {
        LogUtil.i(TAG, "PluginVideOnPlayerError :" + errorStatus);
        viewCallback.onError(PlayError.OtherError);
    }

    @Override
    public void PluginVideoOnStatisticsChanged(StatisticsData statisticsData) {

    }

    @Override
    public void PluginVideoOnProgressChanged(int current, int total, int cachePercent) {
        viewCallback.onVideoProgress(current, total, cachePercent);
    }

    @Override
    public void PluginVideoOnSeekFinished() {
    }

    /**
     * Statuses not listed leave playStatus unchanged, but the callback still fires with the
     * current value.
     */
    @Override
    public void PluginVideoOnStatusChanged(PanoPlayer.PanoVideoPluginStatus videoStatus) {
        switch (videoStatus) {
            case VIDEO_STATUS_PLAYING:
                playStatus = VideoPlayStatus.Playing;
                break;
            case VIDEO_STATUS_PAUSE:
                playStatus = VideoPlayStatus.Pause;
                break;
            case VIDEO_STATUS_STOP:
                playStatus = VideoPlayStatus.Stop;
                break;
            case VIDEO_STATUS_FINISH:
                playStatus = VideoPlayStatus.Finish;
                break;
            case VIDEO_STATUS_BUFFER_EMPTY:
                playStatus = VideoPlayStatus.BufferEmpty;
                break;
        }
        viewCallback.onStatusChanged(playStatus);
    }


    /**
     * Clears items so that updateItems rebuilds them on the next load. Inline XML wins over the
     * URL. If neither is present, or the player is released, InvalidData is reported. Nothing
     * happens without a source.
     */
    private void loadSource() {
        if (playSourceInfo != null) {
            items.clear();
            PanoPlayerUrl url = null;
            String xmlContent = playSourceInfo.getXmlContent();
            String xmlUrl = playSourceInfo.getApp_config();

            // 构造PanoPlayerUrl
            if (!TextUtils.isEmpty(xmlContent)) {

                // 本地优先式
                url = new PanoPlayerUrl();
                url.setXmlContent(xmlContent);
                LogUtil.i(TAG, "setXmlContent :" + xmlContent);
            } else if (!TextUtils.isEmpty(xmlUrl)) {

                // Resolved only while still unset, so a quality chosen through setQuality survives
                // later reloads.
                if (quality == PlayerData.Quality_NONE) {
                    quality = playSourceInfo.getDefault_quality();
                }

                // 网络提供
                url = new PanoPlayerUrl();
                if (quality != PlayerData.Quality_NONE) {
                    // Only URLs beginning with one fixed site prefix get the quality as an extra
                    // path segment; for example quality 2 gives xmlUrl + "/2".
                    if (xmlUrl.startsWith("http://www.pano-site.example")) {
                        LogUtil.i(TAG, "示例网链接,设置清晰度 :" + quality);
                        xmlUrl = xmlUrl + "/" + quality;
                        if (viewCallback != null)
                            viewCallback.onQualityChanged(quality);
                    } else {
                        LogUtil.i(TAG, "非示例网链接,不设置清晰度 !!!");
                    }
                }


                url.setXmlUrl(xmlUrl);
                LogUtil.i(TAG, "setXmlUrl :" + xmlUrl);
            }

            if (url != null && player != null) {
                // Every existing hw_decoder entry is removed, whatever its category, before one
                // fresh entry is added, so exactly one reaches play.
                OptionValue optionValue = new OptionValue(OptionType.OPT_CATEGORY_CODEC, "hw_decoder", Boolean.valueOf(hwDecoderEnabled).toString());
                Iterator<OptionValue> it = options.iterator();
                while (it.hasNext()) {
                    if ("hw_decoder".equals(it.next().key)) {
                        it.remove();
                    }
                }
                options.add(optionValue);
                player.play(url, options);
            } else {
                if (viewCallback != null)
                    viewCallback.onError(PlayError.InvalidData);
            }
        }
    }


    /**
     * Reloads only when the value changes. Setting Quality_NONE makes the next URL load take the
     * source default again.
     */
    public void setQuality(int quality) {
        if (this.quality != quality) {
            this.quality = quality;
            loadSource();
        }
    }

    public void captureScreenShot(IScreenShot iScreenShot) {
        player.getScreenShot(iScreenShot);
    }

    /**
     * UI side of this class; each method receives one of the events or state changes produced
     * above.
     */
    public interface PlayerViewCallback {

        void onViewModeChanged(ViewMode viewMode);

        void onItemsLoaded(List<PlaylistItem> items);

        void onItemChanged(int index, PlaylistItem item, int totalCount);

        void onGyroChanged(boolean enabled);

        void onLoading();

        void onLoaded();

        void onPanoClicked();

        void onError(PlayError error);

        void onQualityChanged(int quality);

        void onStatusChanged(VideoPlayStatus playStatus);

        void onVideoProgress(int currentTime, int totalTime, int cachePercent);
    }


    public void enableGestures(boolean state) {
        player.setGestureEnable(state);
    }

    /**
     * In collection mode it wraps to the next item: index 2 of 3 gives 0, and NO_INDEX gives 0. It
     * skips the same-item check, so a one-item list reloads. In single mode it replays only video.
     * The result is unused by togglePlayback.
     */
    private boolean autoAdvance() {
        boolean ret = false;

        if (autoAdvanceEnabled) {
            if (isMultiItemMode()) {
                int count = getItemCount();
                if (count > 0) {
                    switchToItem((currentIndex + 1) % count, false);
                    ret = true;
                }
            } else {
                if (isVideoReady()) {
                    replayCurrent();
                    ret = true;
                }
            }
        }

        return ret;
    }

    /**
     * Collection pic mode is the only case in which items are built and indexed.
     */
    private boolean isMultiItemMode() {
        // picMode 7: 全景列表
        return playSourceInfo != null && playSourceInfo.getPicMode() == Picmode.Collection;
    }

    /**
     * Immutable entry; its id is the scene name, used both to load the scene and to match entered
     * scenes.
     */
    public static class PlaylistItem {
        private String itemId;
        private String thumbUrl;
        private String title;
        private boolean video;

        public PlaylistItem(String id, String thumbUrl, String title, boolean video) {
            this.itemId = id;
            this.thumbUrl = thumbUrl;
            this.title = title;
            this.video = video;
        }

        public String getId() {
            return itemId;
        }

        public String getThumbUrl() {
            return thumbUrl;
        }

        public String getTitle() {
            return title;
        }

        public boolean isVideo() {
            return video;
        }
    }

    /**
     * Replaced by updateItems and cleared by loadSource.
     */
    private List<PlaylistItem> items;

    private int getItemCount() {
        return items == null ? 0 : items.size();
    }

    /**
     * Bounds-checked, so NO_INDEX or a stale index gives null.
     */
    private PlaylistItem getItem(int index) {
        int count = getItemCount();
        return index >= 0 && index < count ? items.get(index) : null;
    }

    /**
     * Linear search that returns the first item whose id equals the scene name.
     */
    private int findItemIndex(String id) {
        int ret = NO_INDEX;
        int count = getItemCount();
        for (int i = 0; i < count; i++) {
            if (items.get(i).getId().equals(id)) {
                ret = i;
                break;
            }
        }
        return ret;
    }

    /**
     * Builds the list only in collection mode and only while it is empty, so it is built once per
     * loadSource. An item is marked video when its image type is "video". When no item is current,
     * the first becomes current.
     */
    private void updateItems(com.player.e.ManagerData managerData) {
        if (isMultiItemMode() && items.size() == 0 && managerData != null) {
            List<PlaylistItem> list = new ArrayList<>();

            for (Scene item : managerData.sceneList.scenes) {
                list.add(new PlaylistItem(item.name, item.thumbUrl, item.title, item.image.type.equals("video")));
            }

            items = list;
            if (viewCallback != null) {
                viewCallback.onItemsLoaded(list);
            }

            if (currentIndex == NO_INDEX && list.size() > 0) {
                currentIndex = 0;
                notifyItemChanged();
            }
        }
    }

    /**
     * The mode is stored even when the player is null, but the player and the callback are updated
     * only when it exists. VR modes turn the gyro on, plane turns it off, and sphere leaves it
     * unchanged.
     */
    public void applyViewMode(ViewMode viewMode) {
        this.viewMode = viewMode;

        if (player != null) {
            switch (viewMode) {
                case VIEWMODE_FISHEYE: {
                    // Each getFisheyeView call repeats the override or configuration lookup.
                    float hLookup = getFisheyeView().hlookat;
                    float vLookup = getFisheyeView().vlookat;
                    float fov = getFisheyeView().fov;
                    float fovmax = getFisheyeView().fovmax;
                    float fovmin = getFisheyeView().fovmin;
                    player.setFovMax(fovmax);
                    player.setFovMin(fovmin);
                    player.setAnimationViewMode(ViewMode.VIEWMODE_FISHEYE, fov, hLookup, vLookup, - 1.2f, 0.34f);
                }
                break;

                case VIEWMODE_VR: {
                    setGyroEnabled(true);
                    player.setViewMode(ViewMode.VIEWMODE_VR);
                }
                break;

                case VIEWMODE_PLANE:
                    setGyroEnabled(false);
                    player.setViewMode(ViewMode.VIEWMODE_PLANE);
                    break;

                case VIEWMODE_DEF: {
                    float hLookup = getDefaultView().hlookat;
                    float vLookup = getDefaultView().vlookat;
                    float fov = getDefaultView().fov;
                    float fovmax = getDefaultView().fovmax;
                    float fovmin = getDefaultView().fovmin;
                    // Unlike fisheye, default mode sets the look-at angles directly before
                    // animating.
                    player.setHLookAt(hLookup);
                    player.setVLookAt(vLookup);
                    player.setFovMax(fovmax);
                    player.setFovMin(fovmin);
                    player.setAnimationViewMode(ViewMode.VIEWMODE_DEF, fov, hLookup, vLookup, 0, 0.1f);
                }
                break;

                case VIEWMODEL_SPHERE:
                    player.setViewMode(ViewMode.VIEWMODEL_SPHERE);
                    break;

                case VIEWMODE_LITTLEPLANET:
                    // Little-planet uses fixed animation parameters instead of configured view
                    // settings.
                    player.setAnimationViewMode(ViewMode.VIEWMODE_LITTLEPLANET, 120f, -90f, -90f, -0.999f, 0.001f);
                    break;

                case VIEWMODE_VR_VERTICAL:
                    setGyroEnabled(true);
                    player.setViewMode(ViewMode.VIEWMODE_VR_VERTICAL);
                    break;

                case VIEWMODE_VR_HORIZONTAL:
                    setGyroEnabled(true);
                    player.setViewMode(ViewMode.VIEWMODE_VR_HORIZONTAL);
                    break;
            }

            if (viewCallback != null)
                this.viewCallback.onViewModeChanged(viewMode);
        }
    }

    /**
     * Callers set currentIndex to a valid index first, because items.get would throw on NO_INDEX.
     */
    private void notifyItemChanged() {
        if (viewCallback != null) {
            viewCallback.onItemChanged(currentIndex, items.get(currentIndex), items.size());
        }
    }

    /**
     * Order of precedence: the explicit override, then the first configured view whose viewmode is
     * "fisheye", then a built-in View created fresh on each call.
     */
    private View getFisheyeView() {
        View ret;
        if (fisheyeView == null) {
            List<View> viewList = OnlineConfigure.getInstance().getPlayerJsonViewSettings();

            for (View view : viewList) {
                if ("fisheye".equalsIgnoreCase(view.viewmode)) {
                    return view;
                }
            }
            ret = new View("fisheye", 0, 0, 60, 100, 0.5f, 0, 50, 130, 110);
        } else {
            ret = fisheyeView;
        }
        return ret;
    }

    /**
     * Same precedence as getFisheyeView, matching "default" instead.
     */
    private View getDefaultView() {
        View ret;
        if (defaultView == null) {
            List<View> viewList = OnlineConfigure.getInstance().getPlayerJsonViewSettings();

            for (View view : viewList) {
                if ("default".equalsIgnoreCase(view.viewmode)) {
                    return view;
                }
            }
            ret = new View("default", 0, 0, 96, 100, 0.5f, 0, 53, 96, 110);
        } else {
            ret = defaultView;
        }
        return ret;
    }
}
