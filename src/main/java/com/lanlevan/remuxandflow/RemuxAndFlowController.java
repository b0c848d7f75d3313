/*
 * Coordinates live publishing. The player's draw hooks drive a FrameRenderer, and the renderer's
 * surface receives output from a video decoder: either an H264Decoder fed through feedPacket or a
 * file-based ExtractorDecoder. Once the decoder reports SPS/PPS info, the next draw prepares the
 * renderer and starts AAC audio capture. Packets from onPacket and onAudioPacket go to a
 * PublishJni publisher, which configure creates and connects on a single-thread executor. They are
 * sent only while the publisher is connected and startSending is in effect. Any decode, encode or
 * audio error releases everything for good, and state changes are posted to the main thread.
 */
package com.lanlevan.remuxandflow;

import android.os.Handler;
import android.util.Log;
import android.view.Surface;
import android.view.SurfaceView;

import com.lanlevan.decoder.DecoderListener;
import com.lanlevan.decoder.DecoderState;
import com.lanlevan.decoder.FrameBuffer;
import com.lanlevan.decoder.SpsPpsInfo;
import com.lanlevan.decoder.VideoDecoder;
import com.lanlevan.decoder.extractor.ExtractorDecoder;
import com.lanlevan.remuxandflow.audio.AacEncoder;
import com.lanlevan.remuxandflow.audio.AudioConfig;
import com.lanlevan.remuxandflow.audio.AudioRecorderListener;
import com.lanlevan.remuxandflow.audio.AudioRecorderState;
import com.lanlevan.remuxandflow.stream.H264Decoder;
import com.lanlevan.remuxandflow.publish.PublishJni;
import com.lanlevan.remuxandflow.render.FrameRenderer;
import com.lanlevan.remuxandflow.render.RecordParams;
import com.lanlevan.remuxandflow.render.RecorderListener;
import com.lanlevan.remuxandflow.render.TextureInfo;
import com.lanlevan.remuxandflow.render.VideoRecorderState;
import com.player.panoplayer.IProcessHookListener;
import com.player.panoplayer.PanoPlayer;
import com.player.renderer.CaptureGlSurfaceView;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 推流控制器,维护音频采集编码、视频渲染采集编码、服务器沟通、数据包发送、视频帧数据接收、渲染、解析后分辨率
 *
 */
public class RemuxAndFlowController implements DecoderListener, AudioRecorderListener, RecorderListener, IProcessHookListener {

    /**
     * Built on the view's main looper, so onStateChanged posts run on the UI thread.
     */
    private Handler mainHandler;
    private FrameRenderer renderer;
    private RemuxAndFlowListener listener;
    /**
     * Stays null until onSpsPpsInfo arrives, and that holds off renderer preparation in
     * onDrawFrameBefore.
     */
    private SpsPpsInfo sourceInfo;
    private int surfaceWidth;
    private int surfaceHeight;
    /**
     * Set true once renderer.prepare succeeds. It keeps preparation to one time and gates
     * drawFrame.
     */
    private boolean configured;
    /**
     * The decoder renders into this surface from renderer.createSurface. It is replaced on each
     * onSurfaceCreated.
     */
    private Surface surface;
    /**
     * Must be set through configure or setConfig before connectServer or the first prepared draw,
     * because both dereference it.
     */
    private RecordParams videoConfig;
    private AudioConfig audioConfig;
    /**
     * Created on the executor by the first connect and reused by later ones. Connect holds the
     * class lock, the send paths hold the instance lock, and release takes both.
     */
    private PublishJni publisher;
    private VideoDecoder decoder;
    /**
     * Read only when onSurfaceCreated picks a decoder, so a change affects the next surface. While
     * it is true, feedPacket drops frames.
     */
    private boolean useFileSource = false;

    /**
     * 音频采集编码器
     */
    private AacEncoder audioRecorder;

    /**
     * 记录最后一帧绘制前的时间点
     */
    private long lastFrameTime;
    /**
     * Holds the last connect result. A send path clears it when it finds the publisher
     * disconnected, so SERVER_DISCONNECTED is posted once per lost connection.
     */
    private boolean connected = false;
    /**
     * Toggled by startSending and stopSending. Packets that arrive while it is false are dropped
     * and never queued.
     */
    private boolean sendEnabled = false;
    private boolean pendingStop = false;

    /**
     * Once set, release does nothing, connectServer returns early, and onDrawFrameBefore stops
     * preparing and drawing.
     */
    private AtomicBoolean released = new AtomicBoolean(false);
    /**
     * A single thread runs connect and release tasks in submission order, so a release queued
     * after a connect tears down only after that connect finishes.
     */
    private ExecutorService executor = Executors.newSingleThreadExecutor();

    /**
     * 创建渲染器与mainHandler,并注册播放器绘制回调
     * @param player
     * @param view
     */
    public RemuxAndFlowController(PanoPlayer player, SurfaceView view) {
        // The view must be a CaptureGlSurfaceView, otherwise the cast below throws
        // ClassCastException.
        mainHandler = new Handler(view.getContext().getMainLooper());
        renderer = new FrameRenderer();
        renderer.setRecorderListener(this);
        renderer.setView((CaptureGlSurfaceView)view);
        // The player's hook then calls onSurfaceCreated, onSurfaceChanged and onDrawFrameBefore on
        // this controller.
        player.setProcessHookListener(this);
    }

    /**
     * 推流回调监听器说明:onStateChanged->连接服务器与断开连接等状态回调,onFrameReady->渲染纹理信息
     * @param listener
     */
    public void setListener(RemuxAndFlowListener listener) {
        this.listener = listener;
    }

    /**
     * 配置推流参数(使用默认音频配置),并连接推流服务器
     * @param params
     */
    public void configure(RecordParams params) {
        // The default audio config is 2 channels, 128000 bps and 44100 Hz. The connection is only
        // queued here; the result arrives later through onStateChanged.
        setConfig(params, new AudioConfig());
        connectServer();
    }

    /**
     * 设置视频与音频配置,不连接服务器
     *
     * @param videoConfig
     * @param audioConfig
     */
    public void setConfig(RecordParams videoConfig, AudioConfig audioConfig) {
        this.videoConfig = videoConfig;
        this.audioConfig = audioConfig;
    }


    /**
     * Release resources in the background: decoder, renderer, audio recorder
     * and publisher.
     * Note after this call, this object is not available any more, need to create
     * a new one.
     */
    public void release() {
        if (!released.get()) {
            released.set(true);
            // All teardown runs on the executor, so release returns without waiting for it.
            executor.submit(new Runnable() {
                @Override
                public void run() {
                    if (decoder != null) {
                        decoder.pause();
                        decoder.release();
                        decoder = null;
                    }
                    if(renderer != null){
                        renderer.stop();
                        renderer = null;
                    }
                    if(audioRecorder != null){
                        // This only clears the encoder's flag. Its own thread then queues
                        // end-of-stream, drains, and releases the codec and the AudioRecord.
                        audioRecorder.stopRecording();
                        audioRecorder = null;
                    }
                    // Taking the class lock, which connect holds, and the instance lock, which
                    // onPacket and onAudioPacket hold, keeps stop and release from overlapping a
                    // connect or a send.
                    synchronized (RemuxAndFlowController.class) {
                        synchronized (RemuxAndFlowController.this) {
                            if(publisher !=null){
                                publisher.stop();
                                publisher.release();
                                publisher = null;
                            }
                        }

                    }
                }
            });
            // Shutdown still lets the queued teardown run but rejects new tasks, which is why
            // connectServer checks released first.
            executor.shutdown();
        }
    }

    @Override
    public void onSurfaceCreated(SurfaceView surfaceView) {
        // A new surface means a new decoder, so any previous decoder is paused and released first.
        if (decoder != null) {
            decoder.pause();
            decoder.release();
            decoder = null;
        }
        Surface oldSurface = surface;
        surface = renderer.createSurface();
        // The old surface is released only when createSurface returned a different object.
        if (oldSurface != null && oldSurface != surface) {
            oldSurface.release();
        }
        // If createSurface returns null, no decoder is created, and feedPacket drops every frame
        // until a later surface succeeds.
        if(surface!=null) {
            Surface[] surfaces = new Surface[1];
            surfaces[0] = surface;
            if (useFileSource) {
                decoder = new ExtractorDecoder();
                decoder.setListener(this);
                decoder.prepare("/mnt/sdcard/long.MP4", surfaces);
                decoder.start();
            } else {
                // This decoder gets no source path. Its frames arrive only through feedPacket.
                decoder = new H264Decoder();
                decoder.setListener(this);
                decoder.prepare(null, surfaces);
                decoder.start();
            }
        }
    }

    /**
     * Frames are dropped when they are null, when file mode is on, or when no decoder exists,
     * which is before the first surface or after release.
     */
    public void feedPacket(ExtendedPacket frame) {
        if(frame!=null &&!useFileSource && decoder != null) {
            ((H264Decoder)decoder).feedFrame(frame);
        }
    }

    private void connectServer() {
        // After release the executor is shut down and takes no more tasks.
        if (released.get()) {
            return;
        }
        executor.submit(new Runnable() {
            // The result is kept on the task object so that the runnable posted to the main thread
            // can read it after the lock is released.
            boolean success;
            @Override
            public void run() {
                synchronized (RemuxAndFlowController.class) {
                    // The publisher is created and configured only once. Later calls reuse it and
                    // only call connect again.
                    if (publisher == null) {
                        publisher = new PublishJni();
                        publisher.config(videoConfig.config,audioConfig,videoConfig.name);
                    }
                    success = publisher.connect();
                    Log.i("ceshi ","publishJni connect result :" + success);
                    // 设置连接状态
                    connected = success;
                }
                // 【推流】回调 连接状态
                if(listener!=null){
                    // A failed connect posts SERVER_CONNECT_FAILURE but leaves the controller
                    // usable, so configure can be called again to retry.
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onStateChanged(success ? RemuxAndFlowState.SERVER_CONNECTED : RemuxAndFlowState.SERVER_CONNECT_FAILURE);
                        }
                    });
                }
            }
        });
    }

    /**
     * 开始推流
     */
    public synchronized void startSending() {
        // Runs under the instance lock, the same lock held by onPacket and onAudioPacket, which read
        // sendEnabled.
        sendEnabled = true;
        pendingStop = false;
    }

    /**
     * 停止推流
     */
    public synchronized void stopSending() {
        // The connection stays open. Packets keep arriving and are dropped until startSending.
        sendEnabled = false;
    }

    /**
     * 是否从本地文件解码
     * @param actionFile
     */
    public void setUseFileSource(boolean actionFile) {
        useFileSource = actionFile;
    }

    @Override
    public void onSurfaceChanged(SurfaceView surfaceView, int width, int height) {
        surfaceWidth = width;
        surfaceHeight = height;
    }

    @Override
    public void onDrawFrameBefore(SurfaceView surfaceView) {
        // 记录绘制时间
        lastFrameTime = System.currentTimeMillis();

        // Preparation runs on the first draw after SPS/PPS info arrives. It is retried on every
        // draw while prepare returns false.
        if(sourceInfo!=null && !configured && !released.get()){
            RecordParams recordParams = new RecordParams();
            recordParams.config = videoConfig.config;
            recordParams.deviceId = videoConfig.deviceId;
            recordParams.rewind = false;

            // The texture is sized from the decoded stream, not from the surface size that
            // onSurfaceChanged records.
            recordParams.textureWidth = sourceInfo.width;
            recordParams.textureHeight = sourceInfo.height;
            // For a 3840x1920 source this gives lineSizes {3840, 1920, 1920}.
            recordParams.lineSizes[0] = sourceInfo.width;
            recordParams.lineSizes[1] = sourceInfo.width/2;
            recordParams.lineSizes[2] = sourceInfo.width/2;
            recordParams.calibration = videoConfig.calibration;

            configured = renderer.prepare(recordParams);
            if (configured) {
                // Audio starts only after the renderer is prepared. If startRecording returns
                // false, no encoding thread runs and no audio packets arrive.
                audioRecorder = new AacEncoder();
                audioRecorder.setListener(this);
                if (audioRecorder.startRecording(audioConfig)) {
                    // A null stream is accepted; encoded audio reaches this controller through onAudioPacket.
                    audioRecorder.startEncoding(null);
                    Log.e("ceshi","init audio config success!");
                }
            }
            // onFrameReady is called directly from the draw hook, not posted to the main thread,
            // and only in the draw where preparation succeeded.
            if(configured && listener!=null){
                TextureInfo textureInfo = renderer.getTextureInfo();
                listener.onFrameReady(textureInfo);
            }
        }
        // A local copy is taken because release's executor task can set renderer to null at any
        // moment. The null check and drawFrame then use the same reference.
        FrameRenderer frameRenderer = renderer;
        if(configured && frameRenderer != null && !released.get()) {
            frameRenderer.drawFrame();
        }
    }

    @Override
    public void onDrawFrameAfter(SurfaceView surfaceView) {
    }

    @Override
    public void onIndex(int i) {
    }

    /**
     * Every error path ends here. Resources are released first, then the state is posted to the
     * listener on the main thread.
     */
    private void reportState(final RemuxAndFlowState state) {
        release();
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if(listener!=null){
                    Log.i("ceshi ","publishJni onRemuxAndFlowStateChanged :" + state);
                    listener.onStateChanged(state);
                }
            }
        });
    }

    @Override
    public void onState(DecoderState decoderState) {
        // Only ERROR is acted on; other decoder states are ignored.
        switch (decoderState) {
            case ERROR:
                reportState(RemuxAndFlowState.VIDEO_DECODE_ERROR);
                break;
        }
    }

    @Override
    public void onFrame(FrameBuffer frameBuffer) {

    }

    @Override
    public void onSpsPpsInfo(SpsPpsInfo info) {
        // When this info arrives, the next onDrawFrameBefore can prepare the renderer.
        sourceInfo = info;
    }

    /**
     * Synchronized with startSending, stopSending and release's publisher teardown. A lost
     * connection is noticed only when a packet arrives.
     */
    @Override
    public synchronized void onPacket(EncodedPacket packet) {
        // 尝试发送
        if(publisher != null) {
            // While the publisher is disconnected, every packet is dropped. The listener is told
            // only on the first such packet, because connected is then cleared.
            if (!publisher.isConnected()) {
                // 如果断连,通知监听
                if(connected) {
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if(listener!=null){
                                listener.onStateChanged(RemuxAndFlowState.SERVER_DISCONNECTED);
                            }
                        }
                    });
                    connected = false;
                }
            } else if (sendEnabled) {
                publisher.sendPacket(packet);
            }
        }
    }

    @Override
    public void onRecorderState(VideoRecorderState videoRecorderState) {
        // Only VIDEO_ENCODE_ERROR is acted on; other video recorder states are ignored.
        switch (videoRecorderState) {
            case VIDEO_ENCODE_ERROR:
                reportState(RemuxAndFlowState.VIDEO_ENCODE_ERROR);
                break;
        }
    }

    @Override
    public void onRecorderState(AudioRecorderState audioRecorderState) {
        // An audio error also releases the whole controller, not just the audio path.
        switch (audioRecorderState) {
            case ERROR:
                reportState(RemuxAndFlowState.AUDIO_ENCODE_ERROR);
                break;
        }
    }

    @Override
    public synchronized void onAudioPacket(EncodedPacket packet) {
        if(publisher != null) {
            if (!publisher.isConnected()) {
                Log.i("ceshi ","publishJni disconnect");
                if(connected) {
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if(listener!=null){
                                listener.onStateChanged(RemuxAndFlowState.SERVER_DISCONNECTED);
                            }
                        }

                    });
                    connected = false;
                }
            } else if (sendEnabled) {
                publisher.sendPacket(packet);
            }
        }
    }
}
