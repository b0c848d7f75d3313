package com.player.panoplayer;

import android.app.Application;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PointF;
import android.opengl.GLSurfaceView;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.player.data.entity.PanoData;
import com.player.e.ManagerData;
import com.player.e.a.Scene;
import com.player.media.TextLoader;
import com.player.model.Model;
import com.player.panoplayer.event.TriggerDetector;
import com.player.panoplayer.music.MusicManager;
import com.player.panoplayer.music.MusicPlayerFactory;
import com.player.panoplayer.plugin.CubePlugin;
import com.player.panoplayer.plugin.SpherePlugin;
import com.player.panoplayer.plugin.VideoPlugin;
import com.player.renderer.PanoPlayerSurfaceView;

import java.util.ArrayList;
import java.util.List;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * Core of the panorama player. It loads a DetuVr description (inline, or by URL), keeps its
 * scenes and background music, enters the initial scene and hands it to the plugin for its image type ("video",
 * "sphere", "cube"). Listener events come on the main thread: loading, enter, then loaded (from
 * the plugin, once its image or first video frame is in) or an error. It also keeps the view
 * state (mode, look-at, fov, gyro, gestures, autoplay) for the surface view that draws it; each
 * frame first runs the events the plugins queued.
 */
public class PanoPlayer implements GLSurfaceView.Renderer {

    public enum PanoPlayerErrorCode {
        PANO_PLAY_SUCCESS,
        PANO_PLAY_MANAGER_DATA_IS_EMPTY,
        PANO_PLAY_URL_IS_EMPTY,
        PANO_PANORAMALIST_IS_EMPTY,
        PANO_SETTING_DATA_IS_EMPTY,
        PANO_IMAGE_LOAD_ERROR
    }

    public enum PanoPlayerErrorStatus {
        ERRORSTATUS_NERWORK,
        ERRORSTATUS_FORMAT
    }

    public enum PanoVideoPluginStatus {
        VIDEO_STATUS_PLAYING,
        VIDEO_STATUS_PAUSE,
        VIDEO_STATUS_STOP,
        VIDEO_STATUS_FINISH,
        VIDEO_STATUS_BUFFER_EMPTY
    }

    private static Context appContext;

    /** Work queued by plugins; run at the start of the next frame. */
    public final Queue<Runnable> events = new ConcurrentLinkedQueue<Runnable>() {
        @Override
        public boolean add(Runnable runnable) {
            boolean added = super.add(runnable);
            requestRender();
            return added;
        }
    };
    public Model model;
    public final GLGesture gesture = new GLGesture();
    private final MusicManager musicManager = new MusicManager();

    private final PanoPlayerSurfaceView view;
    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private IPanoPlayerListener listener;
    private IPanoPlayerVideoPluginListener videoPluginListener;
    private GLGesture.ClickPanoViewListener clickListener;
    private GLGesture.LongClickPanoViewListener longClickListener;
    private IProcessHookListener processHookListener;
    private IPanoPlayerHotpotListener hotpotListener;
    private final TriggerDetector triggerDetector = new TriggerDetector();
    private PanoPlayerUrl url;
    private List<OptionValue> options = new ArrayList<>();
    private ManagerData managerData;
    private Scene current;
    private Plugin curPlugin;
    private int loadCount;
    private boolean loaded;
    private ViewMode viewMode = ViewMode.VIEWMODE_DEF;
    private boolean gyroEnable;
    private boolean gestureEnable = true;
    private boolean autoPlay;
    private float autoPlayValue;
    private int pauseTimes;
    private int modelPointCount;
    private float fovMin = 30f, fovMax = 120f;
    private float hLookAt, vLookAt;
    private PlayerClearColor clearColor = new PlayerClearColor(0xff000000);
    private int width, height;
    private final Object drawLock = new Object();

    /** Keeps the application context for players made before a view has one. */
    public static void init(Application application) {
        appContext = application;
    }

    public PanoPlayer(PanoPlayerSurfaceView view, Context context) {
        this.view = view;
        this.context = context != null ? context : appContext;
        view.setRenderer(this);
    }

    public Context getContext() {
        return context;
    }

    public void setListener(IPanoPlayerListener listener) {
        this.listener = listener;
    }

    public IPanoPlayerListener getListener() {
        return listener;
    }

    public void setVideoPluginListener(IPanoPlayerVideoPluginListener listener) {
        videoPluginListener = listener;
    }

    public IPanoPlayerVideoPluginListener getVideoPluginListener() {
        return videoPluginListener;
    }

    public void setOnClickPanoViewListener(GLGesture.ClickPanoViewListener listener) {
        clickListener = listener;
    }

    public void setOnLongClickPanoViewListener(GLGesture.LongClickPanoViewListener listener) {
        longClickListener = listener;
    }

    public void setProcessHookListener(IProcessHookListener listener) {
        processHookListener = listener;
    }

    public void setHotpotListener(IPanoPlayerHotpotListener listener) {
        hotpotListener = listener;
    }

    public IPanoPlayerHotpotListener getHotpotListener() {
        return hotpotListener;
    }

    public TriggerDetector getTriggerDetector() {
        return triggerDetector;
    }

    /** Called by the view for a tap on the pano. */
    public void onTap(float x, float y) {
        if (clickListener != null) clickListener.onClickPanoView(x, y);
    }

    public List<OptionValue> getOptions() {
        return options;
    }

    /** Loads what url names, with the media options (kept by reference: a replay reads them again). */
    public void play(PanoPlayerUrl url, List<OptionValue> options) {
        this.url = url;
        this.options = options != null ? options : new ArrayList<OptionValue>();
        load(url);
    }

    public void Play(PanoPlayerUrl url) {
        play(url, null);
    }

    /** Loads the last url again from the start. */
    public void rePlay() {
        if (url != null) load(url);
    }

    private void load(final PanoPlayerUrl url) {
        final int id = ++loadCount;
        if (url == null || TextUtils.isEmpty(url.getXmlContent()) && TextUtils.isEmpty(url.getXmlUrl())) {
            notifyPanoPlayOnError(PanoPlayerErrorCode.PANO_PLAY_URL_IS_EMPTY);
            return;
        }
        if (!TextUtils.isEmpty(url.getXmlContent())) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    onXml(id, url.getXmlContent(), null);
                }
            });
        } else {
            TextLoader.loadText(url.getXmlUrl(), new TextLoader.LoadCallback() {
                @Override
                public void Success(final String txt) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            onXml(id, txt, url.getXmlUrl());
                        }
                    });
                }
            });
        }
    }

    /** Takes a loaded description, unless a newer load has started meanwhile. */
    private void onXml(int id, String xml, String basePath) {
        if (id != loadCount) return;
        ManagerData data = TextUtils.isEmpty(xml) ? null : ManagerData.parse(xml, basePath);
        if (data == null) {
            notifyPanoPlayOnError(PanoPlayerErrorCode.PANO_PLAY_MANAGER_DATA_IS_EMPTY);
        } else if (data.sceneList.scenes.isEmpty()) {
            notifyPanoPlayOnError(PanoPlayerErrorCode.PANO_PANORAMALIST_IS_EMPTY);
        } else {
            managerData = data;
            musicManager.releaseAll();
            if (data.backgroundMusic != null && !TextUtils.isEmpty(data.backgroundMusic.url)) {
                MusicPlayerFactory factory = new MusicPlayerFactory();
                factory.setMusicManager(musicManager);
                factory.createScenesBgPlayer(context, data.backgroundMusic);
            }
            Scene scene = data.find(data.initScene);
            enter(scene != null ? scene : data.sceneList.scenes.get(0));
        }
    }

    /**
     * Switches to the scene with this name in the loaded description; a name that is no scene is
     * taken as the URL of another description. The transition argument is not used.
     */
    public void loadPano(String name, Object transition) {
        Scene scene = managerData == null ? null : managerData.find(name);
        if (scene != null) {
            ++loadCount;
            enter(scene);
        } else if (!TextUtils.isEmpty(name)) {
            PanoPlayerUrl next = new PanoPlayerUrl();
            next.setXmlUrl(name);
            url = next;
            load(next);
        }
    }

    public void loadPano(String name) {
        loadPano(name, null);
    }

    private void enter(Scene scene) {
        if (current != null && listener != null) listener.PanoPlayOnLeave(current);
        releasePlugin();
        triggerDetector.clear();
        current = scene;
        loaded = false;
        gyroEnable = scene.view.gyroEnable;
        viewMode = ViewMode.fromXml(scene.view.viewMode);
        hLookAt = scene.view.hLookAt;
        vLookAt = scene.view.vLookAt;
        gesture.yaw = hLookAt;
        gesture.pitch = vLookAt;
        gesture.setFovy(scene.view.fov);
        fovMin = scene.view.fovMin;
        fovMax = scene.view.fovMax;
        if (listener != null) listener.PanoPlayOnLoading();
        if (listener != null) listener.PanoPlayOnEnter(scene);
        String type = scene.image.type == null ? "" : scene.image.type.toLowerCase();
        Plugin plugin = "video".equals(type) ? new VideoPlugin(this)
                : "sphere".equals(type) ? new SpherePlugin(this)
                : "cube".equals(type) ? new CubePlugin(this) : null;
        if (plugin == null) {
            notifyPanoPlayOnError(PanoPlayerErrorCode.PANO_SETTING_DATA_IS_EMPTY);
            return;
        }
        PanoData data = new PanoData();
        data.id = scene.name;
        data.preview.url = scene.previewUrl;
        data.imageData.imageUrl = scene.image.url;
        data.imageData.url = scene.image.url;
        data.imageData.type = scene.image.device;
        data.imageData.calibration = scene.image.calibration;
        if (managerData != null) data.backgroundMusic = managerData.backgroundMusic;
        curPlugin = plugin;
        plugin.EnablePlugin();
        plugin.SetPanoData(data);
    }

    private void releasePlugin() {
        events.clear();
        synchronized (drawLock) {
            if (curPlugin != null) curPlugin.DisablePlugin();
            curPlugin = null;
        }
    }

    public void release() {
        ++loadCount;
        releasePlugin();
        musicManager.releaseAll();
        current = null;
        managerData = null;
    }

    public Plugin getCurPlugin() {
        return curPlugin;
    }

    public Scene getCurrentPanoramaData() {
        return current;
    }

    public ManagerData getManagerData() {
        return managerData;
    }

    /** Reported once per scene, on the main thread. */
    public void notifyPanoOnLoaded() {
        runOnMain(new Runnable() {
            @Override
            public void run() {
                if (loaded || current == null) return;
                loaded = true;
                if (listener != null) listener.PanoPlayOnLoaded();
            }
        });
    }

    public void notifyPanoPlayOnError(final PanoPlayerErrorCode code) {
        runOnMain(new Runnable() {
            @Override
            public void run() {
                if (listener != null) listener.PanoPlayOnError(code);
            }
        });
    }

    private void runOnMain(Runnable r) {
        if (Looper.myLooper() == Looper.getMainLooper()) r.run();
        else handler.post(r);
    }

    public void requestRender() {
        view.requestRender();
    }

    public void setMode(Model model) {
        this.model = model;
        if (model != null) model.viewWidth = width;
    }

    // ---- view state ----

    public void setGyroEnable(boolean enable) {
        gyroEnable = enable;
    }

    public boolean getGyroEnable() {
        return gyroEnable;
    }

    public void setGestureEnable(boolean enable) {
        gestureEnable = enable;
    }

    public boolean getGestureEnable() {
        return gestureEnable;
    }

    public void setViewMode(ViewMode mode) {
        viewMode = mode;
        requestRender();
    }

    public ViewMode getViewMode() {
        return viewMode;
    }

    /**
     * Moves to a view mode with its fov and look-at; z is the camera distance and step the
     * animation speed, which a renderer uses to animate there.
     */
    public void setAnimationViewMode(ViewMode mode, float fov, float hlookat, float vlookat, float z, float step) {
        viewMode = mode;
        gesture.setFovy(fov);
        setHLookAt(hlookat);
        setVLookAt(vlookat);
        requestRender();
    }

    public void setFov(float fov) {
        gesture.setFovy(Math.max(fovMin, Math.min(fovMax, fov)));
    }

    public float getFov() {
        return gesture.getFovy();
    }

    public void setFovMax(float fov) {
        fovMax = fov;
    }

    public void setFovMin(float fov) {
        fovMin = fov;
    }

    public void setHLookAt(float value) {
        hLookAt = value;
        gesture.yaw = value;
    }

    public void setVLookAt(float value) {
        vLookAt = value;
        gesture.pitch = value;
    }

    /** Turns the current view horizontally by value degrees. */
    public void setGHLookAt(float value) {
        setHLookAt(gesture.yaw + value);
    }

    /** Turns the current view vertically by value degrees. */
    public void setGVLookAt(float value) {
        setVLookAt(gesture.pitch + value);
    }

    public float getHLookAt() {
        return hLookAt;
    }

    public float getVLookAt() {
        return vLookAt;
    }

    public void setModelPointcount(int count) {
        modelPointCount = count;
    }

    public void setPlayerGLClearColor(PlayerClearColor color) {
        clearColor = color;
    }

    public PlayerClearColor getPlayerGLClearColor() {
        return clearColor;
    }

    public void setIsautoplay(boolean autoPlay) {
        this.autoPlay = autoPlay;
    }

    public void setautoPlayValue(float value) {
        autoPlayValue = value;
    }

    public void setPausetimes(int times) {
        pauseTimes = times;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    /**
     * Hands a picture of the current image to the callback on the main thread: the loaded
     * picture when the plugin keeps one, else a blank one of the view's size.
     */
    public void getScreenShot(final IScreenShot callback) {
        Bitmap shot = null;
        if (curPlugin != null && curPlugin.panoramaData != null) {
            Bitmap b = curPlugin.panoramaData.imageData.bitmap;
            if (b != null && !b.isRecycled()) shot = b.copy(Bitmap.Config.ARGB_8888, false);
        }
        if (shot == null) shot = Bitmap.createBitmap(Math.max(width, 1), Math.max(height, 1), Bitmap.Config.ARGB_8888);
        final Bitmap result = shot;
        handler.post(new Runnable() {
            @Override
            public void run() {
                callback.onGetScreenShot(result);
            }
        });
    }

    /** Marks a point that is not on screen. */
    private static final float INVALID = -2.1474836E9f;

    /**
     * Where a point of the pano (yaw, pitch in degrees) falls on screen: the centre of a w x h
     * view, in a straight-line projection of the current look-at and fov over the whole width;
     * INVALID x and y when it is behind the viewer.
     */
    public PointF calWinPointByDeg(float yaw, float pitch, int w, int h) {
        return project(yaw, pitch, 0, width);
    }

    /** As calWinPointByDeg, in the left half of a VR screen. */
    public PointF calWinPointByDegLeftEye(float yaw, float pitch, int w, int h) {
        return project(yaw, pitch, 0, width / 2);
    }

    /** As calWinPointByDeg, in the right half of a VR screen. */
    public PointF calWinPointByDegRightEye(float yaw, float pitch, int w, int h) {
        return project(yaw, pitch, width / 2, width / 2);
    }

    private PointF project(float yaw, float pitch, int left, int viewWidth) {
        double dy = Math.toRadians(((yaw - gesture.yaw) % 360 + 540) % 360 - 180);
        double dp = Math.toRadians(pitch - gesture.pitch);
        if (Math.abs(dy) >= Math.PI / 2 || Math.abs(dp) >= Math.PI / 2 || viewWidth <= 0)
            return new PointF(INVALID, INVALID);
        double focal = viewWidth / 2.0 / Math.tan(Math.toRadians(gesture.getFovy()) / 2);
        return new PointF((float) (left + viewWidth / 2.0 + focal * Math.tan(dy)),
                (float) (height / 2.0 - focal * Math.tan(dp)));
    }

    public void onGLSurfaceViewPause() {
    }

    public MusicManager getMusicManager() {
        return musicManager;
    }

    public void pauseAllHotMusic() {
        musicManager.pauseAll(false);
    }

    public void resumeAllHotMusic() {
        musicManager.resumeAll(false);
    }

    public void pauseAllBackgroundMusic() {
        musicManager.pauseAll(true);
    }

    public void resumeAllBackgroundMusic() {
        musicManager.resumeAll(true);
    }

    // ---- renderer ----

    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        if (processHookListener != null) processHookListener.onSurfaceCreated(view.getGLSurfaceView());
    }

    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {
        this.width = width;
        this.height = height;
        if (model != null) model.viewWidth = width;
        if (processHookListener != null) processHookListener.onSurfaceChanged(view.getGLSurfaceView(), width, height);
    }

    /** One frame: queued events, then the video plugin's frame. */
    @Override
    public void onDrawFrame(GL10 gl) {
        if (processHookListener != null) processHookListener.onDrawFrameBefore(view.getGLSurfaceView());
        Runnable event;
        while ((event = events.poll()) != null) event.run();
        synchronized (drawLock) {
            Plugin plugin = curPlugin;
            if (plugin instanceof VideoPlugin) {
                ((VideoPlugin) plugin).startdraw();
                ((VideoPlugin) plugin).enddraw();
            }
        }
        if (processHookListener != null) processHookListener.onDrawFrameAfter(view.getGLSurfaceView());
    }
}
