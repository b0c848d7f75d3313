/*
 * Shows a live panoramic preview from a USB camera in a full-screen pano player and can push it
 * out as a stream. initViews builds the player scene, configures a RemuxAndFlowController with
 * default calibration and a 1440x720 encoder, and registers for USB events. When a simple-class
 * device connects, requestCalibration fetches the device calibration, reconfigures the controller
 * and starts video. Each USB frame goes through toPacket into feedPacket, and a background thread
 * can also replay H.264 frame files from storage. The controller's texture is attached to the
 * player's SpherePlugin by onFrameReady or PanoPlayOnEnter, whichever runs second; onDestroy
 * releases the controller, stops video and then unregisters.
 */
package com.lanlevan.quanjingpai.ui.live.usb;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.lanlevan.module.libs.LogUtil;
import com.lanlevan.quanjingpai.R;
import com.lanlevan.quanjingpai.application.ActivityTitleBarWithDetu;
import com.lanlevan.remux.DeviceId;
import com.lanlevan.remuxandflow.EncType;
import com.lanlevan.remuxandflow.ExtendedPacket;
import com.lanlevan.remuxandflow.PacketType;
import com.lanlevan.remuxandflow.RemuxAndFlowController;
import com.lanlevan.remuxandflow.RemuxAndFlowListener;
import com.lanlevan.remuxandflow.RemuxAndFlowState;
import com.lanlevan.remuxandflow.render.EncoderConfig;
import com.lanlevan.remuxandflow.render.RecordParams;
import com.lanlevan.remuxandflow.render.TextureInfo;
import com.lanlevan.usbmanager.operate.UsbConnectionManager;
import com.lanlevan.usbmanager.operate.UsbDeviceListener;
import com.lanlevan.usbmanager.operate.command.CommandCallback;
import com.lanlevan.usbmanager.operate.entity.UsbDeviceType;
import com.lanlevan.usbmanager.operate.entity.UsbEncType;
import com.lanlevan.usbmanager.operate.entity.UsbFrameType;
import com.lanlevan.usbmanager.operate.entity.packet.CommandPacket;
import com.lanlevan.usbmanager.operate.entity.packet.FramePacket;
import com.lanlevan.usbmanager.operate.stream.FrameCallback;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.player.e.a.Scene;
import com.player.panoplayer.IPanoPlayerListener;
import com.player.panoplayer.PanoPlayer;
import com.player.panoplayer.PanoPlayerUrl;
import com.player.panoplayer.Plugin;
import com.player.panoplayer.plugin.SpherePlugin;
import com.player.renderer.PanoPlayerSurfaceView;

import java.io.File;
import java.io.FileInputStream;
import java.nio.ByteBuffer;

@Route(path = "/live/usb_live_preview")
public class ActivityUsbLivePreview extends ActivityTitleBarWithDetu
        implements View.OnClickListener, RemuxAndFlowListener, IPanoPlayerListener {
    private PanoPlayer player;
    private RemuxAndFlowController remuxAndFlow;
    private UsbConnectionManager usbManager;
    /**
     * Holds the latest texture reply that onFrameReady did not apply directly, so PanoPlayOnEnter
     * can attach it if the scene is entered after the texture arrived.
     */
    private TextureInfo pendingRenderReply;

    /**
     * Set once the player reports scene entry; a texture can only be attached to the sphere plugin
     * after that.
     */
    private boolean playerEntered;
    /**
     * Set only by onFrameReady after it attaches a texture itself; PanoPlayOnEnter reads it but
     * never sets it.
     */
    private boolean renderReady;
    /**
     * Written on the main thread in onDestroy and read by the replay thread; volatile makes that
     * write visible so the replay loop stops.
     */
    private volatile boolean destroyed;

    private PanoPlayerSurfaceView playerView;
    private TextView liveSwitchView;

    private RecordParams renderConfig;

    final String sceneXml = "<DetuVr> " +
            "<settings init=\"pano1\" initmode=\"default\" enablevr=\"true\" title=\"\"/>" +
            "<scenes> " +
            "<scene name=\"pano1\" title=\"\" thumburl=\"\" >" +
            "<preview url=\"%s\" type=\"CUBESTRIP\" />"
            + "<image type = \"%s\" url =\"%s\" device = \"0\" />"
            + "<view fovmin='50' fov ='60'  vlookat ='0' hlookat = '0' viewmode = \"fisheye\" fovmax='130' gyroEnable=\"false\"/>"
            + "</scene>"
            + "</scenes>" + "</DetuVr>";

    /**
     * Supplies the content view that the title-bar base activity places under its title bar.
     */
    @Override
    public View getViewContent(LayoutInflater inflater, ViewGroup parent, boolean attachToRoot) {
        return inflater.inflate(R.layout.activity_usb_live_preview, parent, attachToRoot);
    }


    /**
     * Frames counted in the current five-second FPS window; reset when the window closes.
     */
    private int frameCount = 0;
    /**
     * Running frame counter over the whole session, handed to toPacket with each USB frame.
     */
    private int frameIndex = 0;
    /**
     * Start of the current FPS window; it starts at 0, so the first frame closes a window at once,
     * and a startVideo success resets it so the first real window begins when video starts.
     */
    private long lastFpsTime = 0;
    private long lastStatusTime = 0;
    private long lastSetupTime = 0;
    /**
     * Time the simple-class device connected, used to show how long the calibration query took.
     */
    private long registerTime = 0;

    @Override
    public void initViews() {
        setTitle("Facebook");

        setTitleTextColor(getResources().getColor(R.color.color_title_bar_title_land));

        setImmerseStatusBarBackgroundColor(getResources().getColor(R.color.color_1d1d1d));
        setTitleBarBackgroundColor(getResources().getColor(R.color.color_1d1d1d));
        setTitleBottomLineBackground(R.color.color_303030);

        getBackArrowMenuItem().setImageResource(R.mipmap.live_back);

        playerView = (PanoPlayerSurfaceView) findViewById(R.id.pano_player);
        liveSwitchView = (TextView) findViewById(R.id.tv_live_switch);
        liveSwitchView.setOnClickListener(this);

        // The player comes from the surface view and is shared with the controller below, so it
        // must exist before the controller is built.
        player = playerView.getRender();

        player.setListener(this);
        player.setGyroEnable(false);
        player.setGestureEnable(true);

        // Initialises the global ImageLoader singleton that the player uses for images; a second
        // init of the singleton has no effect.
        DisplayImageOptions defaultOptions = new DisplayImageOptions.Builder()
                .imageScaleType(ImageScaleType.NONE)
                .cacheInMemory()
                .cacheOnDisc().build();
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(this)
                .defaultDisplayImageOptions(defaultOptions)
                .threadPriority(Thread.NORM_PRIORITY - 2)
                .denyCacheImageMultipleSizesInMemory()
                .discCacheFileNameGenerator(new Md5FileNameGenerator())
                .tasksProcessingOrder(QueueProcessingType.FIFO)
                .build();
        ImageLoader.getInstance().init(config);

        // The controller renders into the player's GL surface; with file source off it takes its
        // input only from feedPacket.
        remuxAndFlow = new RemuxAndFlowController(player, playerView.getGLSurfaceView());
        remuxAndFlow.setUseFileSource(false);
        remuxAndFlow.setListener(this);
        // These defaults let the controller be configured before any device exists;
        // requestCalibration replaces the calibration and configures again once the camera
        // answers.
        renderConfig = new RecordParams();
        renderConfig.deviceId = DeviceId.TWO_FISHEYE;
        renderConfig.calibration = "6_725_760_750_-180_-0.148578_-0.863683_725_2280_760_-0.394842_-0.324398_0.208244_3040_1520_1.75537_11.4153_0_0_0_0_-0.0962039_0_0_-0.107876_192_187";
        // The stream target comes from the launching intent's "stream_url" extra and is null if
        // that extra is absent.
        renderConfig.name = getIntent().getStringExtra("stream_url");
        EncoderConfig encoderConfig = new EncoderConfig();
        renderConfig.config = encoderConfig;
        encoderConfig.width = 1440;
        encoderConfig.height = 720;
        remuxAndFlow.configure(renderConfig);

        PanoPlayerUrl url = new PanoPlayerUrl();
        url.setXmlContent(String.format(sceneXml, "", "sphere", "file://"));


        player.play(url, null);


        usbManager = new UsbConnectionManager(this);
        // For every USB frame, counts it, shows the FPS every five seconds and forwards it as a
        // packet. Example: 150 frames in one window give 150 / 5 = 30; integer division makes 149
        // frames show 29.
        usbManager.setDataCallback(new FrameCallback() {
            @Override
            public void onFrame(FramePacket packet) {
                frameCount++;
                frameIndex++;
                if (System.currentTimeMillis() - lastFpsTime >= 5000) {
                    lastFpsTime = System.currentTimeMillis();
                    showMessage("FPS :" + frameCount / 5);
                    Log.i("ceshi", "FPS :" + frameCount / 5);
                    frameCount = 0;
                }
                remuxAndFlow.feedPacket(toPacket(packet, frameIndex));
            }
        });

        // Only connectDevice acts: a device in storage mode is asked to switch USB mode, and a
        // simple-class device starts the calibration and video sequence. The other callbacks only
        // log or toast.
        usbManager.register(new UsbDeviceListener() {
            @Override
            public void connect() {
                Log.i("ceshi", "alreadyRegister");
            }

            @Override
            public void disconnect() {
                Log.i("ceshi", "alreadyPremission");
            }

            @Override
            public void connectDevice(UsbDeviceType type) {
                Log.i("ceshi", "registerSuccess");

                if (type == UsbDeviceType.USB_STORAGE) {
                    usbManager.changeUsbMode(new CommandCallback() {
                        @Override
                        public void onResult(CommandPacket packet) {
                            Toast.makeText(ActivityUsbLivePreview.this, "changeUSBMode success", Toast.LENGTH_LONG).show();
                        }

                        @Override
                        public void onError(int code) {
                            Log.i("ceshi", "changeUSBMode onFailure");
                        }

                        @Override
                        public void onComplete() {
                            Log.i("ceshi", "changeUSBMode onNeedConnect");
                        }
                    });

                } else if (type == UsbDeviceType.USB_SIMPLE_CLASS) {
                    registerTime = System.currentTimeMillis();
                    requestCalibration();
                }
            }

            @Override
            public void readData() {
                toast("registerFailure");
            }

            @Override
            public void writeData() {
                toast("deviceAttached");
            }

            @Override
            public void close() {
                toast("deviceDettached");
            }
        });

        // File replay sleeps between frames and reads storage, so it runs on its own thread rather
        // than the main thread.
        new Thread() {
            @Override
            public void run() {
                super.run();
                playLocalFrames();
            }
        }.start();
    }

    /**
     * Order matters: the camera calibration is stored and passed to configure before
     * startVideo, so frames only start once the controller has the device's parameters. On failure
     * this retries every 200 ms with no limit; onComplete (not connected) does not retry.
     */
    private void requestCalibration() {
        usbManager.queryCameraParam(new CommandCallback() {
            @Override
            public void onResult(CommandPacket packet) {
                // Trims the camera's text reply so stray whitespace or line endings do not reach
                // the calibration string.
                renderConfig.calibration = packet.getText().trim();
                Log.i("ceshi", "calibration :" + renderConfig.calibration);
                showMessage("during :" + (System.currentTimeMillis() - registerTime) + ",calibration :" + renderConfig.calibration);
                remuxAndFlow.configure(renderConfig);
                usbManager.startVideo(new CommandCallback() {
                    @Override
                    public void onResult(CommandPacket packet) {
                        // Resets the FPS window so the first reported rate covers only time after
                        // video started.
                        lastFpsTime = System.currentTimeMillis();
                        Log.i("ceshi", "startVideo success :");
                    }

                    @Override
                    public void onError(int code) {
                        Log.i("ceshi", "startVideo fail");
                    }

                    @Override
                    public void onComplete() {
                        Log.i("ceshi", "startVideo fail");
                    }
                });
            }

            @Override
            public void onError(int code) {
                Log.i("ceshi", "getCalibration fail");
                showMessage("getCalibration fail");
                // retry shortly on the main thread
                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        requestCalibration();
                    }
                }, 200);
            }

            @Override
            public void onComplete() {
                showMessage("onNeedConnect fail");
                Log.i("ceshi", "onNeedConnect fail");
            }
        });
    }

    /**
     * Replays numbered H.264 frame files as a fake camera, but only when the directory below
     * exists; otherwise the thread ends at once.
     */
    private void playLocalFrames() {
        boolean useFile = new File("/mnt/sdcard/usbmanager").exists();
        if (!useFile) {
            return;
        }

        // One buffer and one packet are reused for every frame, so each feedPacket call passes the
        // same backing array.
        byte[] buffer = new byte[1440 * 720];
        ExtendedPacket packet = new ExtendedPacket();
        packet.frameRate = 30;
        // Up to 10000 passes over files 1 to 10000; read errors are printed and the loop goes on.
        // Timestamps restart with each pass because they depend only on i.
        for (int x = 0; x < 10000; x++) {
            for (int i = 1; i <= 10000; i++) {
                String path = "/mnt/sdcard/usbmanager/h264_frame_" + i + ".dat";
                packet.width = 1440;
                packet.height = 720;
                try {
                    FileInputStream inputStream = new FileInputStream(path);
                    int n;
                    try {
                        n = inputStream.available();
                        inputStream.read(buffer, 0, n);
                    } finally {
                        inputStream.close();
                    }
                    // NAL unit type of the last start code found in the frame
                    int type = 0;
                    // Stops at n - 5 because each match reads up to j + 4. Per H.264, NAL unit
                    // type 5 is an IDR slice, which is why only type 5 is marked IDR_FRAME.
                    for (int j = 0; j < n - 5; j++) {
                        if (buffer[j] == 0 && buffer[j + 1] == 0 && buffer[j + 2] == 0 && buffer[j + 3] == 1) {
                            type = buffer[j + 4] & 0x1F;
                        }
                    }
                    packet.setEncType(type == 5 ? EncType.IDR_FRAME : EncType.PARTIAL_FRAME);

                    packet.size = n;
                    packet.data = ByteBuffer.wrap(buffer);
                    // Timestamp in microseconds at 30 fps: i = 1 gives 33333 and i = 30 gives
                    // 1,000,000, one second.
                    packet.timestamp = (long) (i * 1000L * 1000 * 1.0 / 30);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    // The 30 ms sleep paces replay near 30 fps, plus the time spent reading the
                    // file.
                    Thread.sleep(30);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                // Checked after the sleep and before feedPacket, so within about one frame of
                // onDestroy the thread stops feeding the released controller.
                if (destroyed) {
                    return;
                }
                remuxAndFlow.feedPacket(packet);
            }
        }
    }

    /**
     * Lets showMessage be called from callbacks on any thread while the toast is shown on the main
     * looper.
     */
    Handler mainHandler = new Handler(Looper.getMainLooper());

    private void showMessage(final String msg) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(ActivityUsbLivePreview.this, msg, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Audio frames become AUDIO packets and every other frame type falls back to VIDEO; any
     * encoding other than an IDR frame is marked PARTIAL_FRAME. ByteBuffer.wrap shares the frame's
     * array without copying it.
     */
    private ExtendedPacket toPacket(FramePacket p, int index) {

        ExtendedPacket packet = new ExtendedPacket();
        PacketType pt = PacketType.VIDEO;
        if (p.getFrameType() == UsbFrameType.VIDEO_TYPE) {
            pt = PacketType.VIDEO;
        } else if (p.getFrameType() == UsbFrameType.AUDIO_TYPE) {
            pt = PacketType.AUDIO;
        }
        packet.setPacketType(pt);
        packet.timestamp = p.getTimestamp();
        packet.size = p.getSize();
        packet.width = p.getWidth();
        packet.height = p.getHeight();
        packet.frameRate = p.getFrameRate();
        packet.bitRate = p.getBitrate();
        packet.setEncType(p.getEncType() == UsbEncType.TYPE_IDR_FRAME ? EncType.IDR_FRAME : EncType.PARTIAL_FRAME);
        packet.data = ByteBuffer.wrap(p.getData());
        return packet;
    }


    /**
     * Tracks whether sending is on; only onClick changes it, and it drives the button's label and
     * colour.
     */
    private boolean streaming;


    @Override
    public void PanoPlayOnLoading() {

    }

    @Override
    public void PanoPlayOnLoaded() {

    }

    @Override
    public synchronized void PanoPlayOnEnter(Scene panoData) {
        Log.i("ceshi", "PanoPlayOnEnter");
        playerEntered = true;
        if (!renderReady) {
            if (pendingRenderReply != null) {
                setupRenderReply(pendingRenderReply);
            }
        }
    }

    @Override
    public void PanoPlayOnLeave(Scene panoData) {

    }

    @Override
    public void PanoPlayOnError(PanoPlayer.PanoPlayerErrorCode panoPlayerErrorCode) {

    }

    @Override
    public synchronized void onFrameReady(TextureInfo reply) {

        Log.e("ceshi", "onRemuxAndFlowGetRenderReply,textureId:" + reply.textureId + ",width:" + reply.width + ",height:" + reply.height);

        if (playerEntered && !renderReady) {
            setupRenderReply(reply);
            renderReady = true;
        } else {
            pendingRenderReply = reply;
        }
    }

    @Override
    public void onStateChanged(RemuxAndFlowState state) {
        String str = "";
        switch (state) {
            case VIDEO_ENCODE_ERROR:
                str = "图像编码错误";
                break;
            case VIDEO_DECODE_ERROR:
                str = "图像解码错误";
                break;
            case AUDIO_ENCODE_ERROR:
                str = "音频录制错误";
                break;
            case SERVER_CONNECT_FAILURE:
                str = "连接失败";
                break;
            case SERVER_CONNECTED:
                str = "连接成功";
                break;
            case SERVER_DISCONNECTED:
                str = "连接断开";
                break;
        }
        Log.e("ceshi", str);
        Toast.makeText(this, str, Toast.LENGTH_SHORT).show();
    }


    /**
     * Only a SpherePlugin can take the texture; with no current plugin or another plugin type the
     * reply is dropped.
     */
    private void setupRenderReply(TextureInfo reply) {
        Log.i("ceshi", "setupRenderReply");
        Plugin plugin = player.getCurPlugin();
        if (plugin != null && (plugin instanceof SpherePlugin)) {
            ((SpherePlugin) plugin).setTextureId(reply.textureId, reply.width, reply.height);
        }
    }

    @Override
    public void toast(final String msg) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(ActivityUsbLivePreview.this, msg, Toast.LENGTH_SHORT).show();
            }
        });
        LogUtil.i("ceshi", msg);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        destroyed = true;

        if (remuxAndFlow != null) {
            remuxAndFlow.release();
            remuxAndFlow.setListener(null);
        }
        if (usbManager != null) {
            // unregister runs after stopVideo succeeds, fails or reports not connected.
            usbManager.stopVideo(new CommandCallback() {
                @Override
                public void onResult(CommandPacket packet) {
                    Log.i("UsbManager", "stopVideo success");
                    usbManager.unregister();
                    Log.i("UsbManager", "unregister");
                    // The toasts are posted to the main looper because this callback is not
                    // assumed to run on the main thread.
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(ActivityUsbLivePreview.this, "stopVideo success", Toast.LENGTH_SHORT).show();
                            Toast.makeText(ActivityUsbLivePreview.this, "unregister", Toast.LENGTH_SHORT).show();
                        }
                    });
                }

                @Override
                public void onError(int code) {
                    Log.i("ceshi", "stopVideo fail");
                    usbManager.unregister();
                }

                @Override
                public void onComplete() {
                    Log.i("ceshi", "stopVideo onNeedConnect");
                    usbManager.unregister();
                }
            });
        }

    }

    //----------------- 事件------------------

    @Override
    public void onClick(View v) {
        // The live button toggles sending; nothing changes, the streaming flag included, when the
        // controller is null.
        switch (v.getId()) {
            case R.id.tv_live_switch:
                if (!streaming) {
                    if (remuxAndFlow != null) {
                        remuxAndFlow.startSending();
                        liveSwitchView.setTextColor(getResources().getColor(R.color.color_ffc500));
                        liveSwitchView.setText(R.string.pageStopLive);
                        Toast.makeText(ActivityUsbLivePreview.this, "开始推流", Toast.LENGTH_SHORT).show();
                        streaming = true;
                    }
                } else {
                    if (remuxAndFlow != null) {
                        remuxAndFlow.stopSending();
                        liveSwitchView.setTextColor(getResources().getColor(R.color.color_ffffff));
                        liveSwitchView.setText(R.string.pageStartLive);
                        streaming = false;
                        Toast.makeText(ActivityUsbLivePreview.this, "结束推流", Toast.LENGTH_SHORT).show();
                    }
                }
                break;
        }
    }
}
