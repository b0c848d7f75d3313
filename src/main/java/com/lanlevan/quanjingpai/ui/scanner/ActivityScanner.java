/*
 * Runs a camera code scanner. initViews sets up CameraManager and a scan line that moves back and
 * forth without end. onResume opens the camera once the preview surface exists, and onPause stops
 * the ScanHandler and closes the driver. initCamera scales the on-screen crop box into camera
 * resolution and stores it in the frame fields, which have public getters. handleResult beeps and
 * vibrates, then opens a network link in the panorama player when it carries type=xml and in a web
 * view otherwise, and finishes; other text is shown and message 1 is posted to the handler two
 * seconds later.
 */
package com.lanlevan.quanjingpai.ui.scanner;

import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.graphics.Point;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.os.Vibrator;
import android.text.TextUtils;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.webkit.URLUtil;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.lanlevan.quanjingpai.R;
import com.lanlevan.module.libs.LogUtil;
import com.lanlevan.quanjingpai.ui.ActivityBase;
import com.lanlevan.quanjingpai.ui.browser.ActivityPanoPlayer;
import com.lanlevan.quanjingpai.ui.browser.ActivityPanoPlayer_;
import com.lanlevan.quanjingpai.ui.support.ActivityWebView;
import com.zbar.lib.camera.CameraManager;
import com.zbar.lib.decode.InactivityTimer;

import java.io.IOException;
import java.util.Set;

import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

/**
 * @desc： 扫一扫
 */
@EActivity(R.layout.activity_scanner)
public class ActivityScanner extends ActivityBase implements SurfaceHolder.Callback {

    @ViewById(R.id.capture_containter) RelativeLayout captureContainer;
    @ViewById(R.id.capture_scan_line) ImageView scanLine;
    @ViewById(R.id.capture_crop_layout) RelativeLayout captureCropLayout;
    @ViewById(R.id.scanner_container) View scannerContainer;

    @ViewById(R.id.capture_preview) SurfaceView preview;

    /**
     * True from surfaceCreated to surfaceDestroyed; tells onResume whether it can open the camera
     * now or must wait for the callback.
     */
    private boolean hasSurface;
    private InactivityTimer inactivityTimer;
    private MediaPlayer mediaPlayer;
    private boolean playBeep;
    private boolean vibrate;

    private static final long VIBRATE_DURATION = 200L;
    private static final float BEEP_VOLUME = 0.5f;

    private int frameLeft = 0;
    private int frameTop= 0;
    private int frameWidth= 0;
    private int frameHeight= 0;
    /**
     * Created by the first successful initCamera and nulled in onPause; handleResult posts delayed
     * messages to it.
     */
    private ScanHandler handler;

    /**
     * Set back to false on each successful camera start in initCamera.
     */
    private boolean restartRequired = false;

    public boolean getRestartRequired() {
        return restartRequired;
    }

    public void setRestartRequired(boolean restartRequired) {
        this.restartRequired = restartRequired;
    }

    public int getFrameLeft() {
        return frameLeft;
    }

    public void setFrameLeft(int frameLeft) {
        this.frameLeft = frameLeft;
    }

    public int getFrameTop() {
        return frameTop;
    }

    public void setFrameTop(int frameTop) {
        this.frameTop = frameTop;
    }

    public int getFrameWidth() {
        return frameWidth;
    }

    public void setFrameWidth(int frameWidth) {
        this.frameWidth = frameWidth;
    }

    public int getFrameHeight() {
        return frameHeight;
    }

    public void setFrameHeight(int frameHeight) {
        this.frameHeight = frameHeight;
    }
    /**
     * Torch state flipped by toggleLight; true means the light is off.
     */
    boolean lightOff = true;
    @Override
    protected void initViews() {
        setTitleBarVisible(false);

        CameraManager.init(getApplication());

        hasSurface = false;
        inactivityTimer = new InactivityTimer(this);

        // Moves the line from the top of its parent down to 90% of the parent's height; REVERSE
        // with infinite repeats bounces it, 1.5 seconds each way.
        TranslateAnimation mAnimation = new TranslateAnimation(
                TranslateAnimation.ABSOLUTE, 0f, TranslateAnimation.ABSOLUTE,
                0f, TranslateAnimation.RELATIVE_TO_PARENT, 0.0f,
                TranslateAnimation.RELATIVE_TO_PARENT, 0.9f);
        mAnimation.setDuration(1500);
        mAnimation.setRepeatCount(-1);
        mAnimation.setRepeatMode(Animation.REVERSE);
        mAnimation.setInterpolator(new LinearInterpolator());
        scanLine.setAnimation(mAnimation);

    }

    protected void toggleLight(){
        if(lightOff){
            lightOff=false;
            CameraManager.get().openLight();
        }else{
            lightOff=true;
            CameraManager.get().offLight();;
        }
    }
    @Override
    protected void onResume() {
        super.onResume();

        SurfaceHolder surfaceHolder = preview.getHolder();
        // If the surface outlived the pause the camera opens now; otherwise surfaceCreated calls
        // initCamera once the surface exists.
        if (hasSurface) {
            initCamera(surfaceHolder);
        } else {
            surfaceHolder.addCallback(this);
            surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        }
        playBeep = true;
        AudioManager audioService = (AudioManager) getSystemService(AUDIO_SERVICE);
        // Silent and vibrate ringer modes mute the beep, but vibration stays on.
        if (audioService.getRingerMode() != AudioManager.RINGER_MODE_NORMAL) {
            playBeep = false;
        }
        // initBeepSound builds the player only while mediaPlayer is null, so later resumes reuse
        // it.
        initBeepSound();
        vibrate = true;
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stopping and dropping the handler before the camera closes makes the next initCamera
        // create a fresh one.
        if (handler != null) {
            handler.quitSynchronously();
            handler = null;
        }
        CameraManager.get().closeDriver();
    }

    @Override
    protected void onDestroy() {
        // The timer and the beep player live as long as the activity, while the camera follows
        // resume and pause.
        inactivityTimer.shutdown();
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
        super.onDestroy();
    }

    public void handleResult(String code) {
        inactivityTimer.onActivity();
        playBeepAndVibrate();
        LogUtil.d(getClass().getSimpleName(),code);
        if (!TextUtils.isEmpty(code)){
            if(URLUtil.isNetworkUrl(code)){

                if(isXmlUrl(code)){
                    ActivityPanoPlayer_.intent(getContext()).extra("source",ActivityPanoPlayer.SOURCE_LIVE).extra("live_url", code).start();
                }else{
                    startActivity(new Intent(getContext(), ActivityWebView.class).putExtra(ActivityWebView.EXTRA_URL, code));
                }
                ActivityScanner.this.finish();

            }else{
                // not a link: show the text and resume scanning after a delay
                showToast(code);
                handler.sendEmptyMessageDelayed(1,2000);
            }

        }else {
            // An empty result also posts message 1 after two seconds.
            handler.sendEmptyMessageDelayed(1,2000);
        }

    }

    /**
     * Checks only the first query parameter whose name is type in any letter case, because of the
     * break, and returns true when its value is xml in any case; ?Type=XML gives true and
     * ?type=json gives false.
     */
    private boolean isXmlUrl(String code) {
        if(URLUtil.isNetworkUrl(code)){
          Set<String> par  = Uri.parse(code).getQueryParameterNames();
            if(!par.isEmpty()){
                for(String p:par){
                    if(p.equalsIgnoreCase("type")){
                        String value = Uri.parse(code).getQueryParameter(p);
                        if(value.equalsIgnoreCase("xml")){
                            return true;
                        }
                        break;
                    }
                }

            }

        }

        return false;
    }

    private void initCamera(SurfaceHolder surfaceHolder) {
        try {
            CameraManager.get().openDriver(surfaceHolder);

            Point point = CameraManager.get().getCameraResolution();
            // The resolution's axes are swapped, so a 1920x1080 point gives width 1080 and height
            // 1920.
            int width = point.y;
            int height = point.x;

            // Each value is the on-screen size times camera size over container size, multiplied
            // before dividing; a crop left of 100 in a 720-wide container with width 1080 gives
            // 100*1080/720 = 150. The top is taken from scannerContainer, not the crop layout.
            int x = captureCropLayout.getLeft() * width / captureContainer.getWidth();
            int y = scannerContainer.getTop() * height / captureContainer.getHeight();

            int cropWidth = captureCropLayout.getWidth() * width / captureContainer.getWidth();
            int cropHeight = captureCropLayout.getHeight() * height / captureContainer.getHeight();

            setFrameLeft(x);
            setFrameTop(y);
            setFrameWidth(cropWidth);
            setFrameHeight(cropHeight);
            setRestartRequired(false);

        } catch (IOException | RuntimeException ioe) {
            LogUtil.d(getClass().getSimpleName(), String.valueOf(ioe));
            showToast("无法打开相机");
            return;
        }

        if (handler == null) {
            handler = new ScanHandler(this);
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // The guard opens the camera only once per surface, even if this callback repeats.
        if (!hasSurface) {
            hasSurface = true;
            initCamera(holder);
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // Makes onResume wait for a new surfaceCreated before opening the camera.
        hasSurface = false;
    }

    public Handler getHandler() {
        return handler;
    }

    /**
     * Prepares the beep from the raw resource once; on IOException the player is dropped, so
     * playBeepAndVibrate skips the sound.
     */
    private void initBeepSound() {
        if (playBeep && mediaPlayer == null) {
            setVolumeControlStream(AudioManager.STREAM_MUSIC);// 修改音量控制流
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);// 设置声音效果
            mediaPlayer.setOnCompletionListener(beepCompletionListener);
            AssetFileDescriptor file = getResources().openRawResourceFd(R.raw.beep);
            try {
                mediaPlayer.setDataSource(file.getFileDescriptor(),
                        file.getStartOffset(), file.getLength());
                file.close();
                mediaPlayer.setVolume(BEEP_VOLUME, BEEP_VOLUME);
                mediaPlayer.prepare();
            } catch (IOException e) {
                mediaPlayer = null;
            }
        }
    }

    private final MediaPlayer.OnCompletionListener beepCompletionListener
            = new MediaPlayer.OnCompletionListener() {
        public void onCompletion(MediaPlayer mediaPlayer) {
            // Rewinds after each play so the next start plays the beep from the beginning.
            mediaPlayer.seekTo(0);
        }
    };


    private void playBeepAndVibrate() {
        if (playBeep && mediaPlayer != null) {
            mediaPlayer.start();
        }
        // onResume sets vibrate true each time, so every result also vibrates for 200 ms.
        if (vibrate) {
            Vibrator vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
            vibrator.vibrate(VIBRATE_DURATION);
        }
    }

}
