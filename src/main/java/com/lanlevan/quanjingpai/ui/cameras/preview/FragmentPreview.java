/*
 * Runs a camera's live preview with either of two layouts, checking each view field for null or
 * type before use, so a view the bound layout lacks is skipped. initViews must run after the view
 * fields are set: it reads the camera from NetControl once, builds the PreviewController only when
 * a player view exists, wires clicks and radio groups, and registers a connectivity receiver. A
 * camera that is already connected then starts the live view. Many hooks here have empty bodies
 * and do nothing unless a subclass overrides them. The receiver registered in initViews is
 * unregistered in onDestroyView, so the two calls stay paired.
 */
package com.lanlevan.quanjingpai.ui.cameras.preview;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.AnimationDrawable;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanlevan.module.panoplayer.DTPanoPlayerSurfaceView;
import com.lanlevan.quanjingpai.R;
import com.lanlevan.quanjingpai.hardware.camera.ICamera;
import com.lanlevan.quanjingpai.hardware.camera.ICamera.CameraState;
import com.lanlevan.quanjingpai.hardware.camera.ICamera.CaptureMode;
import com.lanlevan.quanjingpai.ui.cameras.FragmentBaseCamera;
import com.lanlevan.quanjingpai.ui.connect.NetControl;
import com.lanlevan.quanjingpai.ui.widget.CenterRadioButton;
import com.lanlevan.quanjingpai.ui.widget.CircleImageView;
import com.lanlevan.quanjingpai.ui.widget.LazyToggleButton;
import com.lanlevan.quanjingpai.ui.widget.ViewTimer;
import com.lanlevan.quanjingpai.ui.widget.rangebar.RangeBar;
import com.lanlevan.sp.m.Protocol;
import com.player.panoplayer.PanoPlayer.PanoVideoPluginStatus;

/**
 * Live preview page of a connected camera (older screens). The generated subclass binds the views
 * of its layout and calls initViews. The page follows the network (showNetName, showMobileNet,
 * showNoNet), plays the camera's live view through previewController, and routes the buttons:
 * shutter → takePhoto (photo mode), startVideoRecord → startRecording, stopVideoRecord →
 * stopRecording (video modes); mode → switchCaptureMode → startCapture; album, settings; ISO
 * and white balance groups → onIsoSelected/onWbSelected → setIso/setWhiteBalance.
 */
public abstract class FragmentPreview extends FragmentBaseCamera implements RadioGroup.OnCheckedChangeListener {

    /**
     * Set in initViews from getActivity() and null until then.
     */
    Context context;
    /**
     * Read from NetControl in initViews. When it is null, isPreviewSupported is false and the
     * camera calls in this class do nothing.
     */
    ICamera camera;
    CameraState cameraState = CameraState.IDLE;
    /**
     * Exists only when the layout has glView. Otherwise it stays null and startLivePreview and
     * stopLivePreview do nothing.
     */
    PreviewController previewController;
    /**
     * Set true once startLivePreview has handed a preview XML to the player.
     */
    boolean previewLoaded;
    /**
     * Holds the last value passed to setAudioEnabled.
     */
    boolean audioEnabled;
    int isoIndex;
    /**
     * Position of the checked button in the onWbSelected table: 0 for auto through 4 for
     * fluorescent.
     */
    int whiteBalanceIndex;
    int exposureIndex;

    // views of the Sphere S layout (fragment_preview)
    View previewHint;
    View modeButton;
    View captureButton;
    ImageView albumThumbnail;
    View settingsButton;
    TextView modeLabel;
    RadioGroup isoGroup;
    RadioGroup modeGroup;
    RadioGroup sphereDirectionGroup;
    RadioGroup whiteBalanceGroup;
    CheckBox audioCheckBox;
    RangeBar exposureSeekBar;

    // views of the F4 layout (fragment_preview_f4)
    LazyToggleButton liveCloseToggle;
    RelativeLayout directionMenu;
    LinearLayout loadingView;
    Button openPreviewButton;
    RadioGroup isoMenu;
    CircleImageView albumImage;
    TextView resolutionText;
    ImageView takePhotoButton;
    RadioGroup directionGroup;
    RelativeLayout menuLayout;
    RelativeLayout glViewLayout;
    LazyToggleButton hdrToggle;
    RadioGroup modeMenu;
    RadioGroup wbMenu;
    ImageView loadingImage;
    RadioGroup modeVerticalMenu;
    LazyToggleButton exposureToggle;
    LazyToggleButton wbToggle;
    LazyToggleButton modeToggle;
    ImageView mediaTypeImage;
    RangeBar rangeBar;
    CenterRadioButton rotateDegreeButton;
    RelativeLayout previewModeMenu;
    LazyToggleButton isoToggle;

    // views of both
    ImageView batteryImage;
    ViewTimer viewTimer;
    DTPanoPlayerSurfaceView glView;

    /**
     * The intent's content is not read. Any connectivity broadcast makes refreshNetViews query
     * NetControl again.
     */
    private final BroadcastReceiver netReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context c, Intent intent) {
            refreshNetViews();
        }
    };

    @Override
    protected void initViews() {
        context = getActivity();
        camera = NetControl.getInstance().getCamera();
        // Without a player view in the layout no controller is built, and the live view calls
        // become no-ops.
        if (glView != null) {
            previewController = new PreviewController(glView);
        }
        // This fragment is the single listener for all four groups. Groups absent from the layout
        // are null and skipped.
        for (RadioGroup group : new RadioGroup[]{isoGroup, modeGroup, sphereDirectionGroup, whiteBalanceGroup}) {
            if (group != null) {
                group.setOnCheckedChangeListener(this);
            }
        }
        // setClick ignores null views, so each binding takes effect only in the layout that has
        // that view.
        setClick(captureButton, new Runnable() {
            @Override
            public void run() {
                onTakePhotoClicked();
            }
        });
        setClick(modeButton, new Runnable() {
            @Override
            public void run() {
                toMediaType();
            }
        });
        setClick(albumThumbnail, new Runnable() {
            @Override
            public void run() {
                openAlbum();
            }
        });
        setClick(settingsButton, new Runnable() {
            @Override
            public void run() {
                openSettings();
            }
        });
        // Paired with the unregister in onDestroyView. The refreshNetViews call right after it
        // shows the current state without waiting for a broadcast.
        getActivity().registerReceiver(netReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        refreshNetViews();
        if (camera != null) {
            // The mode icons are set even for a camera that is not connected yet. Only a connected
            // camera starts the live view.
            updateCaptureModeDisplay(camera.getCaptureMode());
            if (camera.isConnected()) {
                onCameraConnected();
            }
        }
    }

    /**
     * Wraps a Runnable in a click listener and ignores a null view, which lets one initViews serve
     * both layouts.
     */
    private static void setClick(View view, final Runnable action) {
        if (view != null) {
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    action.run();
                }
            });
        }
    }

    @Override
    public void onDestroyView() {
        // Undoes the registration made in initViews before the parent tears the view down.
        getActivity().unregisterReceiver(netReceiver);
        super.onDestroyView();
    }

    String getLogTag() {
        return getClass().getSimpleName();
    }

    // ---- network ----

    private void refreshNetViews() {
        // Wi-Fi is checked before mobile data, so when both are up the Wi-Fi path wins. Mobile is
        // reported only when Wi-Fi is down.
        NetControl net = NetControl.getInstance();
        if (net.isWifiConnected()) {
            showNetName(net.getConnectedSsid());
        } else if (net.isMobileConnected()) {
            showMobileNet();
        } else {
            showNoNet();
        }
    }

    /**
     * The SSID is not displayed here. The camera counts as available only when NetControl reports
     * the joined Wi-Fi as the camera's network.
     */
    protected void showNetName(String netName) {
        onNetStatusChanged(true);
        onCameraStatusChanged(NetControl.getInstance().isCameraWifi());
    }

    /**
     * Mobile data counts as a working network but not as a camera link.
     */
    protected void showMobileNet() {
        onNetStatusChanged(true);
        onCameraStatusChanged(false);
    }

    protected void showNoNet() {
        onNetStatusChanged(false);
        onCameraStatusChanged(false);
    }

    /**
     * Empty hooks, filled in by subclasses that show network and camera availability.
     */
    protected void onNetStatusChanged(boolean connected) {
    }

    protected void onCameraStatusChanged(boolean available) {
    }

    /**
     * Shows the menus and controls for the current connection.
     */
    protected void refreshCameraViews() {
        // With no camera it shows a not-supported toast. Otherwise this base version does nothing.
        if (!isPreviewSupported()) {
            showNotSupported();
        }
    }

    public boolean isPreviewSupported() {
        return camera != null;
    }

    void showNotSupported() {
        showToast(R.string.not_support);
    }

    protected void setViewsEnabled(boolean enabled) {
        // Covers controls from both layouts. The ones absent from the current layout are null and
        // skipped.
        for (View view : new View[]{captureButton, modeButton, takePhotoButton, mediaTypeImage, openPreviewButton}) {
            if (view != null) {
                view.setEnabled(enabled);
            }
        }
    }

    protected void showCameraMenus(boolean show) {
        if (menuLayout != null) {
            // INVISIBLE rather than GONE keeps the menu's space in the layout while it is hidden.
            menuLayout.setVisibility(show ? View.VISIBLE : View.INVISIBLE);
        }
    }

    // ---- camera ----

    public void onCameraConnected() {
        // updatePreviewState is the override point. The base version starts the live view at once.
        updatePreviewState();
    }

    public void onCameraClosed() {
        // Closing and pausing both stop drawing without calling clear, so the loaded pano stays
        // loaded.
        stopLivePreview();
    }

    public void onCameraPaused() {
        stopLivePreview();
    }

    /**
     * Starts the live view if this mode allows it.
     */
    protected void updatePreviewState() {
        startLivePreview();
    }

    public void startLivePreview() {
        if (previewController != null && camera != null) {
            // Photo mode plays the photo preview XML. Every other mode, RECORD or RECORDING, plays
            // the record preview XML.
            previewController.playXml(camera.getCaptureMode() == CaptureMode.PIC ? camera.getPhotoPreviewXml() : camera.getRecordPreviewXml());
            previewLoaded = true;
        }
    }

    public void stopLivePreview() {
        if (previewController != null) {
            previewController.stopPlay();
        }
    }

    protected void onPreviewReset() {
    }

    protected void onPreviewStateChanged(int state) {
    }

    public void onVideoPlayStatusChanged(PanoVideoPluginStatus status) {
    }

    void onGlViewClicked() {
        if (menuLayout != null) {
            // Toggles the menu: when visible it becomes INVISIBLE, and when INVISIBLE or GONE it
            // becomes VISIBLE.
            showCameraMenus(menuLayout.getVisibility() != View.VISIBLE);
        }
    }

    // ---- capture ----

    CaptureMode getCaptureMode() {
        // The camera's mode is used whenever a camera exists. The local field answers only when
        // camera is null, which gives PIC before any setCaptureMode.
        return camera != null ? camera.getCaptureMode() : captureMode;
    }

    /**
     * Defaults to PIC. setCaptureMode updates it even when a camera exists, so the fallback
     * matches the last mode set here.
     */
    private CaptureMode captureMode = CaptureMode.PIC;

    void setCaptureMode(CaptureMode mode) {
        captureMode = mode;
        if (camera != null) {
            camera.setCaptureMode(mode);
        }
        // The icons follow the requested mode, not a value read back from the camera.
        updateCaptureModeDisplay(mode);
    }

    /**
     * Shutter: a photo in photo mode, start or stop recording in the video modes.
     */
    void onTakePhotoClicked() {
        // While the button is disabled, taps are ignored until setViewsEnabled(true) or a subclass
        // enables it again.
        if (captureButton != null) {
            captureButton.setEnabled(false);
        }
        // RECORDING means a recording is running, so the same shutter stops it.
        switch (getCaptureMode()) {
            case PIC:
                takePhoto();
                break;
            case RECORD:
                startVideoRecord();
                break;
            case RECORDING:
                stopVideoRecord();
                break;
        }
    }

    /**
     * Mode button: photo ↔ video.
     */
    void toMediaType() {
        // Only PIC maps to RECORD. RECORD and RECORDING both map back to PIC.
        switchCaptureMode(getCaptureMode() == CaptureMode.PIC ? CaptureMode.RECORD : CaptureMode.PIC);
    }

    /**
     * Override point. The base version only stores the mode, applies it to the camera and updates
     * the icons.
     */
    protected void switchCaptureMode(CaptureMode mode) {
        setCaptureMode(mode);
    }

    protected void takePhoto() {
    }

    protected void startVideoRecord() {
    }

    protected void stopVideoRecord() {
    }

    protected void updateCaptureModeDisplay(CaptureMode mode) {
        // PIC gets the open shutter and the to-video icon. Any other mode gets the closed shutter
        // and the to-camera icon.
        boolean photo = mode == CaptureMode.PIC;
        if (takePhotoButton != null) {
            takePhotoButton.setImageResource(photo ? R.drawable.shutter_open : R.drawable.shutter_close);
        }
        if (mediaTypeImage != null) {
            mediaTypeImage.setImageResource(photo ? R.drawable.tovideo : R.drawable.tocamera);
        }
    }

    // ---- record time ----

    protected void startRecordTimer() {
        if (viewTimer != null) {
            viewTimer.setVisibility(View.VISIBLE);
            viewTimer.start();
        }
    }

    protected void stopRecordTimer() {
        if (viewTimer != null) {
            viewTimer.stop();
            viewTimer.setVisibility(View.GONE);
        }
    }

    /**
     * Continues the record timer from a recording that already runs for the given milliseconds.
     */
    protected void setRecordTime(Long millis) {
        if (viewTimer != null) {
            // Sets the timer's base back by the time already recorded. Example: 65000 ms gives a
            // base 65 s before now, so the count continues from 65 s.
            viewTimer.setBase(android.os.SystemClock.elapsedRealtime() - millis);
            startRecordTimer();
        }
    }

    // ---- settings ----

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // The groups are told apart by identity. The mode and direction groups match neither
        // branch, so their changes are ignored.
        if (group == isoGroup) {
            onIsoSelected(checkedId);
        } else if (group == whiteBalanceGroup) {
            onWbSelected(checkedId);
        }
    }

    void onIsoSelected(int checkedId) {
    }

    /**
     * Maps the white balance buttons (auto, sunlight, cloudy, tungsten, fluorescent) to indexes.
     */
    void onWbSelected(int checkedId) {
        // The index is the button's position in this array. Example: the cloudy button gives index
        // 2 and calls setWhiteBalance(2). An id not in the array changes nothing.
        int[] ids = {R.id.rb_wb_auto, R.id.rb_wb_sunlight, R.id.rb_wb_cloudy, R.id.rb_wb_tungsten, R.id.rb_wb_fluorescent};
        for (int i = 0; i < ids.length; i++) {
            if (ids[i] == checkedId) {
                whiteBalanceIndex = i;
                setWhiteBalance(i);
            }
        }
    }

    void setIso(int progress) {
    }

    void setWhiteBalance(int progress) {
    }

    protected void setExposure(int progress) {
    }

    protected void setAudioEnabled(boolean enable) {
        // Only stores the flag. The base version sends nothing to the camera.
        audioEnabled = enable;
    }

    void onIsoChanged(Protocol.WIFI_APP_ISO iso) {
    }

    void onWbChanged(Protocol.WIFI_APP_WB wb) {
    }

    protected void openAlbum() {
    }

    protected void openSettings() {
    }

    // ---- feedback ----

    protected void showLoading(boolean show) {
        // GONE removes the loading view from the layout while it is hidden.
        if (loadingView != null) {
            loadingView.setVisibility(show ? View.VISIBLE : View.GONE);
        }
        // The animation is started or stopped only when the image's drawable is an
        // AnimationDrawable. Any other drawable is left as it is.
        if (loadingImage != null && loadingImage.getDrawable() instanceof AnimationDrawable) {
            AnimationDrawable animation = (AnimationDrawable) loadingImage.getDrawable();
            if (show) {
                animation.start();
            } else {
                animation.stop();
            }
        }
    }

    protected void showPreviewTip(int resId) {
        // Only a TextView hint can show text. Otherwise, including when the layout has no hint
        // view, the message appears as a toast.
        if (previewHint instanceof TextView) {
            ((TextView) previewHint).setText(resId);
            previewHint.setVisibility(View.VISIBLE);
        } else {
            showToast(resId);
        }
    }
}
