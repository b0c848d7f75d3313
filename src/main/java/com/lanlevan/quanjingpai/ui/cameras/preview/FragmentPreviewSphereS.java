/*
 * Drives the live-preview screen for a camera reached through NovatekClient: it switches between
 * photo and video modes, starts and stops recording, takes photos, and sends ISO, white balance,
 * exposure and audio choices to the camera. Settings are read from and written to the
 * NovatekSettings singleton, keyed by numeric command codes. cameraCallback stores a changed value
 * there once the camera accepts it, then asks for a full settings query. Playback goes through
 * previewController, and the previewLoaded flag decides between replaying a loaded stream and
 * loading the photo or record preview XML. onResume re-reads card state and settings and registers
 * for camera events, and onPause unregisters.
 */
package com.lanlevan.quanjingpai.ui.cameras.preview;

import android.view.View;

import com.bumptech.glide.Glide;
import com.lanlevan.novatek.NovatekClient;
import com.lanlevan.novatek.NovatekSettings;
import com.lanlevan.novatek.callback.NovatekCallback;
import com.lanlevan.novatek.entity.CaptureResult;
import com.lanlevan.novatek.entity.CommandResult;
import com.lanlevan.novatek.entity.SPFile;
import com.lanlevan.novatek.entity.SPFile.File;
import com.lanlevan.novatek.entity.ValueResult;
import com.lanlevan.novatek.listener.CameraEventListener;
import com.lanlevan.novatek.protocol.Protocol;
import com.lanlevan.quanjingpai.R;
import com.lanlevan.quanjingpai.hardware.camera.CameraEntry;
import com.lanlevan.quanjingpai.hardware.camera.ICamera;
import com.lanlevan.quanjingpai.hardware.camera.ICamera.CameraState;
import com.lanlevan.quanjingpai.hardware.camera.ICamera.CaptureMode;
import com.lanlevan.module.libs.LogUtil;
import com.lanlevan.quanjingpai.ui.cameras.album.ActivityCameraAlbum;
import com.lanlevan.quanjingpai.ui.cameras.album.ActivityCameraAlbum_;
import com.lanlevan.quanjingpai.ui.cameras.setting.ActivityCameraSetting_;
import com.lanlevan.quanjingpai.ui.connect.NetControl;
import com.player.panoplayer.PanoPlayer.PanoVideoPluginStatus;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Timer;
import java.util.TimerTask;

import org.androidannotations.annotations.EFragment;

@EFragment(R.layout.fragment_preview)
public class FragmentPreviewSphereS extends FragmentPreview implements CameraEventListener {

    private static final String TAG = "FragmentPreviewSphereS";
    /**
     * Set by openAlbum so that the next onResume switches the camera back to the current capture
     * mode and restarts preview; onResume clears it again.
     */
    private boolean returningFromAlbum = false;
    /**
     * Set by openSettings so that the next onResume restarts the live preview once; onResume
     * clears it again.
     */
    private boolean returningFromSettings = false;
    private Timer timer;
    private TimerTask pollTask;
    /**
     * Recomputed on each onResume from the card state. While false, takePhoto and startVideoRecord
     * show a toast, re-enable the capture button and return without sending a command.
     */
    private boolean sdCardAvailable = true;
    private Timer delayTimer;

    /**
     * Receives events only between onResume and onPause. Only command 3019 is handled: its status
     * goes straight to setBatteryLevel, and every other event is ignored.
     */
    @Override
    public void onCameraEvent(CommandResult cameraEvent) {
        switch (cameraEvent.cmd) {
            case 3019:
                setBatteryLevel(cameraEvent.status);
                break;
        }
    }

    /**
     * Builds the base views and requests the file list for the album thumbnail. If the camera is
     * already recording, it also asks for the elapsed recording time so the timer display resumes
     * from it.
     */
    @Override
    protected void initViews() {
        LogUtil.d(TAG, "initViews");
        super.initViews();
        loadFileList();
        if (ICamera.CaptureMode.RECORDING.equals(camera.getCaptureMode())) {
            NovatekClient.getInstance().getRecordingTime(new NovatekCallback<ValueResult>() {

                @Override
                public void onSuccess(int cmdCode, int resultCode, ValueResult result) {
                    // The value arrives as a decimal string and setRecordTime receives it times
                    // 1000, so "42" becomes 42000; a non-numeric string makes parseLong throw.
                    Long recordTime = Long.parseLong(result.value);
                    recordTime = recordTime * 1000;
                    setRecordTime(recordTime);
                }

                @Override
                public void onFailure(int cmdCode, int errorCode) {
                }
            });
        }
    }

    /**
     * The field is set before sending because cameraCallback writes audioEnabled into
     * NovatekSettings under 8023 once the camera confirms the change.
     */
    @Override
    protected void setAudioEnabled(boolean enable) {
        audioEnabled = enable;
        NovatekClient.getInstance().setMovieAudio(enable, cameraCallback);
    }

    /**
     * Shared callback for the setting commands. On success it copies the index field matching the
     * command code into NovatekSettings under that same code, so refreshSettings reads it back
     * later, then queries all settings. On failure it only shows the error and the stored value
     * stays as it was.
     */
    private NovatekCallback<CommandResult> cameraCallback = new NovatekCallback<CommandResult>() {
        @Override
        public void onSuccess(int cmdCode, int resultCode, CommandResult result) {
            switch (cmdCode) {
                case 1009:
                    NovatekSettings.getInstance().putInt(cmdCode, isoIndex);
                    break;
                case 1007:
                    NovatekSettings.getInstance().putInt(cmdCode, whiteBalanceIndex);
                    break;
                case 8023:
                    // Stored as 1 or 0; refreshSettings reads this key with getBoolean.
                    NovatekSettings.getInstance().putInt(cmdCode, audioEnabled ? 1 : 0);
                    break;
                case 1010:
                    NovatekSettings.getInstance().putInt(cmdCode, exposureIndex);
                    break;
            }
            // Passing null means the result of this settings query is not handled here.
            NovatekClient.getInstance().queryAllSettings(null);
        }

        @Override
        public void onFailure(int cmdCode, int errorCode) {
            showError(com.lanlevan.novatek.protocol.ErrorCode.getMessage(errorCode));
        }
    };

    /**
     * After the base class handles the connection, this writes the calibration from
     * previewController to the camera. It does so only when the camera has no calibration written
     * and the current device's camera type equals the CameraEntry constant checked here. The mode
     * button is re-enabled in every case.
     */
    @Override
    public void onCameraConnected() {
        super.onCameraConnected();
        if (!camera.isCalibrationWritten() && CameraEntry.DETU_SPHERE_S.equals(NetControl.getInstance().getCurrentDevice().getCameraType())) {
            // Kept as a final local so the success callback records exactly the string that was
            // sent.
            final String calibration = previewController.getCalibration();
            NovatekClient.getInstance().writeCalibration(calibration, new NovatekCallback<CommandResult>() {

                @Override
                public void onSuccess(int cmdCode, int resultCode, CommandResult result) {
                    // Only a confirmed write stores the calibration on the camera object; on
                    // failure only a log line is written.
                    camera.setCalibration(calibration);
                    LogUtil.d(TAG, "writeCalibration success :" + calibration);
                }

                @Override
                public void onFailure(int cmdCode, int errorCode) {
                    LogUtil.d(TAG, "writeCalibration failed.");
                }
            });
            // This query is issued right after the write without waiting for it, and its outcome
            // is ignored.
            NovatekClient.getInstance().queryAllSettings(new NovatekCallback<CommandResult>() {

                @Override
                public void onSuccess(int cmdCode, int resultCode, CommandResult result) {
                }

                @Override
                public void onFailure(int cmdCode, int errorCode) {
                }
            });
        }
        modeButton.setEnabled(true);
    }

    @Override
    public void onCameraClosed() {
        super.onCameraClosed();
        // When a calibration has been written, it is applied to the image of the panorama data the
        // player currently holds.
        if (camera.isCalibrationWritten()) {
            previewController.getPanoPlayer().getCurrentPanoramaData().image.setCalibration(camera.getCalibration());
        }
    }

    /**
     * 录制视频
     */
    protected void recordMedia(final boolean start) {
        // Preview is stopped and the state set to RECORD before the command is sent. The success
        // callback restarts preview whether recording started or stopped.
        LogUtil.d(TAG, "recordMedia");
        previewController.stopPlay();
        camera.setCameraState(CameraState.RECORD);
        NovatekClient.getInstance().record(start, new NovatekCallback<CommandResult>() {

            @Override
            public void onSuccess(int cmdCode, int resultCode, CommandResult result) {
                startLivePreview();
                // A start request whose status is not 0 goes down the end-of-recording path:
                // toast, timer stopped, state IDLE and file list reloaded.
                if (start && result.status == 0) {
                    LogUtil.d(getLogTag(), "录制视频开始");
                    // If setting 8019 is non-zero, the preview that was just restarted is stopped
                    // again and the timelapse_not_preview toast is shown; the record timer still
                    // starts.
                    if (NovatekSettings.getInstance().getInt(8019) != 0) {
                        stopLivePreview();
                        showToast(R.string.timelapse_not_preview);
                    }
                    startRecordTimer();
                } else {
                    LogUtil.d(getLogTag(), "录制视频结束");
                    showToast(R.string.recordVideoFinish);
                    stopRecordTimer();
                    camera.setCameraState(CameraState.IDLE);
                    // Reloading the list moves the album thumbnail to the file with the largest
                    // time code.
                    loadFileList();
                }
                captureButton.setEnabled(true);
            }

            @Override
            public void onFailure(int cmdCode, int errorCode) {
                showError(com.lanlevan.novatek.protocol.ErrorCode.getMessage(errorCode));
                // On failure the mode is set to RECORD, so a failed start or stop leaves the
                // camera in the non-recording video mode with the button usable.
                camera.setCameraState(CameraState.IDLE);
                camera.setCaptureMode(CaptureMode.RECORD);
                captureButton.setEnabled(true);
            }
        });
    }

    @Override
    protected void takePhoto() {
        // Without a card no command is sent, so the button is re-enabled here before returning.
        if (!sdCardAvailable) {
            showToast(R.string.sdcard_not_exist_photo);
            captureButton.setEnabled(true);
            return;
        }
        // Only PIC mode captures. In any other mode the call does nothing and the capture button
        // is left as the caller set it.
        if (camera.getCaptureMode() == CaptureMode.PIC) {
            int delaySelect = NovatekSettings.getInstance().getInt(9000);
            int continuityTimes = NovatekSettings.getInstance().getInt(9001);
            // Both stored settings are used as indexes into the same integer array resource; an
            // index outside that array throws ArrayIndexOutOfBoundsException.
            int delaySecond = getResources().getIntArray(R.array.camerasetting_delaycapture_integer)[delaySelect];
            int continuityTimesCount = getResources().getIntArray(R.array.camerasetting_delaycapture_integer)[continuityTimes];
            LogUtil.d(TAG, "delaySecond :" + delaySecond + ",cyclicSecond :" + continuityTimesCount);
            // Delay and continuous shot are settings read back from the camera. The capture is
            // issued whatever they are, and they only mark it as delayed or cyclic.
            camera.setCameraState(ICamera.CameraState.TAKEPHOTO);
            // Zero means off: a delay of 0 gives isDelay false, and a count of 0 gives isCyclical
            // false.
            capturePhoto(delaySecond != 0, continuityTimesCount != 0, continuityTimesCount);
        }
    }

    /**
     * Sends one take-photo command. On success it restarts preview, shows the new thumbnail and
     * re-enables the button after a minimum interval. On either outcome the state returns to IDLE
     * unless the shot is cyclic without a delay.
     */
    private void capturePhoto(final boolean isDelay, final boolean isCyclical, int cyclicCount) {
        LogUtil.d(getLogTag(), "拍照开始");
        // Start time for the minimum button-disabled interval computed in onSuccess.
        final long startTime = System.currentTimeMillis();
        previewController.stopPlay();
        NovatekClient.getInstance().takePhoto(new NovatekCallback<CaptureResult>() {

            @Override
            public void onSuccess(int cmdCode, int resultCode, CaptureResult result) {
                LogUtil.d(getLogTag(), "拍照完成");
                startLivePreview();
                showToast(R.string.takePhotoFinish);
                LogUtil.d(getLogTag(), "缩略图路径:" + result.getThumbPath());
                loadThumbnail(result.getThumbPath());
                // Keeps the capture button disabled for at least 2000 ms from the start of the
                // capture. For example, a capture that finished after 500 ms re-enables it 1500 ms
                // later, and one that took 2000 ms or more re-enables the button at once.
                long delayTime = 2000 - (System.currentTimeMillis() - startTime);
                if (delayTime > 0) {
                    LogUtil.d(TAG, "delay time :" + delayTime);
                    captureButton.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            captureButton.setEnabled(true);
                        }
                    }, delayTime);
                } else {
                    captureButton.setEnabled(true);
                }
                // A cyclic shot without delay keeps the TAKEPHOTO state; every other combination
                // of the two flags goes back to IDLE.
                if (!isDelay && isCyclical) {
                } else {
                    camera.setCameraState(CameraState.IDLE);
                }
            }

            @Override
            public void onFailure(int cmdCode, int errorCode) {
                showError(com.lanlevan.novatek.protocol.ErrorCode.getMessage(errorCode));
                captureButton.setEnabled(true);
                // Same state rule as on success, but here the button is re-enabled at once, with
                // no minimum interval.
                if (!isDelay && isCyclical) {
                } else {
                    camera.setCameraState(CameraState.IDLE);
                }
            }
        });
    }

    @Override
    protected void startVideoRecord() {
        // The card check comes first, so recording never starts while the last onResume saw the
        // card removed.
        if (!sdCardAvailable) {
            showToast(R.string.sdcard_not_exist_video);
            captureButton.setEnabled(true);
            return;
        }
        recordMedia(true);
        // The mode is set to RECORDING after recordMedia returns. recordMedia's failure callback
        // sets it back to RECORD.
        camera.setCaptureMode(CaptureMode.RECORDING);
    }

    @Override
    protected void stopVideoRecord() {
        // No card check is made here, so a stop is always sent, and the mode goes to RECORD right
        // after.
        recordMedia(false);
        camera.setCaptureMode(CaptureMode.RECORD);
    }

    @Override
    protected void updatePreviewState() {
        // In RECORD mode, values 0x00, 0x06 and 0x07 of setting 2002 block preview and show the
        // not_preview tip. Any other value, and every other mode, calls startLivePreview, which
        // still checks canPreview and so also covers RECORDING.
        if (ICamera.CaptureMode.RECORD.equals(camera.getCaptureMode())) {
            int state = NovatekSettings.getInstance().getInt(2002);
            if (state != 0x00 && state != 0x06 && state != 0x07) {
                startLivePreview();
            } else {
                showPreviewTip(R.string.not_preview);
                previewHint.setVisibility(View.INVISIBLE);
                stopLivePreview();
            }
        } else {
            startLivePreview();
        }
    }

    /**
     * No extra step is taken here when the preview resets.
     */
    @Override
    protected void onPreviewReset() {
    }

    @Override
    protected void switchCaptureMode(final CaptureMode mode) {
        // The mode button stays disabled until changeMode reports success or failure.
        modeButton.setEnabled(false);
        Protocol.NOVATEK_MODE_CMD targetMode;

        // PIC maps to the photo mode command. Every other mode, RECORD or RECORDING, maps to the
        // movie mode command with the preview-start operation mode.
        if (mode == CaptureMode.PIC) {
            targetMode = Protocol.NOVATEK_MODE_CMD.NOVATEK_MODE_PHOTO;
            NovatekClient.getInstance().setOperationMode(Protocol.OPERATION_MODE.PHOTO);
        } else {
            targetMode = Protocol.NOVATEK_MODE_CMD.NOVATEK_MODE_MOVIE;
            NovatekClient.getInstance().setOperationMode(Protocol.OPERATION_MODE.PREVIEW_START);
        }

        // The mode is applied locally before the camera confirms, so the label and the capture
        // controls show the target right away.
        camera.setCaptureMode(mode);
        updateCaptureModeDisplay(mode);
        // Clearing previewLoaded makes startLivePreview load a fresh preview XML instead of
        // replaying the old stream.
        previewLoaded = false;
        previewController.clear();
        if (camera.isConnected()) {
            showLoading(true);
        }
        NovatekClient.getInstance().changeMode(targetMode, new NovatekCallback<CommandResult>() {

            @Override
            public void onSuccess(int cmdCode, int resultCode, CommandResult result) {
                // If the mode became RECORDING in the meantime, it is kept rather than overwritten
                // by the requested mode.
                if (!CaptureMode.RECORDING.equals(camera.getCaptureMode())) {
                    camera.setCaptureMode(mode);
                }
                modeButton.setEnabled(true);
            }

            @Override
            public void onFailure(int cmdCode, int errorCode) {
                modeButton.setEnabled(true);
            }

            @Override
            public void onFinish(int cmdCode) {
                super.onFinish(cmdCode);
                startLivePreview();
            }
        });
    }

    /**
     * Returns false only in RECORD or RECORDING mode when setting 2002 is 0x00, 0x06 or 0x07, and
     * true in PIC mode. For example, RECORD with 0x06 gives false, while RECORD with 0x01 gives
     * true.
     */
    private boolean canPreview() {
        boolean isPostViewMode = false;
        if (ICamera.CaptureMode.RECORD.equals(camera.getCaptureMode()) || ICamera.CaptureMode.RECORDING.equals(camera.getCaptureMode())) {
            int state = NovatekSettings.getInstance().getInt(2002);
            if (state == 0x00 || state == 0x06 || state == 0x07) {
                isPostViewMode = true;
            }
        }
        return !isPostViewMode;
    }

    @Override
    public void startLivePreview() {
        LogUtil.d(TAG, "startLivePreview");
        // Nothing happens while the camera is disconnected.
        if (camera.isConnected()) {
            // An already loaded stream is replayed rather than reloaded. If canPreview now blocks
            // it, preview is stopped and previewLoaded cleared, so a later call loads the XML
            // again.
            if (previewLoaded) {
                if (canPreview()) {
                    previewController.replay();
                    LogUtil.d(TAG, "Nov replayer");
                    previewLoaded = true;
                } else {
                    showPreviewTip(R.string.not_preview);
                    previewHint.setVisibility(View.INVISIBLE);
                    stopLivePreview();
                    previewLoaded = false;
                }
                return;
            }
            // Photo mode loads the photo preview XML without asking canPreview. Video modes load
            // the record XML only when canPreview allows it.
            if (ICamera.CaptureMode.PIC.equals(camera.getCaptureMode())) {
                previewController.playXml(camera.getPhotoPreviewXml());
                previewLoaded = true;
                LogUtil.d(TAG, "photo PreviewXml :" + camera.getPhotoPreviewXml());
                LogUtil.d(TAG, "Nov getPreviewXmlConfigContentPhotoMode");
            } else {
                if (canPreview()) {
                    previewController.playXml(camera.getRecordPreviewXml());
                    previewLoaded = true;
                    LogUtil.d(TAG, "record PreviewXml :" + camera.getRecordPreviewXml());
                    LogUtil.d(TAG, "Nov getPreviewXmlConfigContent");
                } else {
                    showPreviewTip(R.string.not_preview);
                    previewHint.setVisibility(View.INVISIBLE);
                    stopLivePreview();
                    previewLoaded = false;
                }
            }
        }
    }

    @Override
    protected void openAlbum() {
        // The flag is set before the activity starts so that onResume on return switches the
        // camera mode back. Source 2 and the PREVIEW origin go along as extras.
        returningFromAlbum = true;
        ActivityCameraAlbum_.intent(this).extra("source", 2).extra("from", ActivityCameraAlbum.ENUM_FROM.PREVIEW).start();
    }

    @Override
    protected void openSettings() {
        // The flag makes the next onResume restart preview once this activity returns.
        returningFromSettings = true;
        ActivityCameraSetting_.intent(this).start();
    }

    @Override
    void setWhiteBalance(int progress) {
        // progress is used directly as an ordinal of NOVATEK_WB; a value outside the enum's range
        // throws ArrayIndexOutOfBoundsException.
        NovatekClient.getInstance().setWhiteBalance(Protocol.NOVATEK_WB.values()[progress], cameraCallback);
    }

    @Override
    void setIso(int progress) {
        // progress is used directly as an ordinal of NOVATEK_ISO, as set by onIsoSelected; an
        // out-of-range value throws.
        NovatekClient.getInstance().setIso(Protocol.NOVATEK_ISO.values()[progress], cameraCallback);
    }

    @Override
    protected void setExposure(int progress) {
        // The seek bar runs opposite to the enum: realProgress = length - 2 - progress, so with 7
        // values progress 0 maps to index 5 and progress 5 to index 0. refreshSettings uses the
        // same formula to go back. The command is sent only when the index changes, and
        // exposureIndex is updated first so cameraCallback stores the new value.
        int realProgress = Protocol.NOVATEK_EXPOSURE.values().length - 2 - progress;
        if (realProgress != exposureIndex) {
            exposureIndex = realProgress;
            NovatekClient.getInstance().setExposure(Protocol.NOVATEK_EXPOSURE.values()[exposureIndex], cameraCallback);
        }
    }

    @Override
    void onIsoSelected(int checkedId) {
        // Maps each radio button to an ISO ordinal, from 0 for auto to 5 for 1600. An unknown id
        // leaves isoIndex unchanged, and that current value is sent again.
        switch (checkedId) {
            case R.id.rb_iso_auto:
                isoIndex = 0;
                break;
            case R.id.rb_iso_100:
                isoIndex = 1;
                break;
            case R.id.rb_iso_200:
                isoIndex = 2;
                break;
            case R.id.rb_iso_400:
                isoIndex = 3;
                break;
            case R.id.rb_iso_800:
                isoIndex = 4;
                break;
            case R.id.rb_iso_1600:
                isoIndex = 5;
                break;
        }
        setIso(isoIndex);
    }

    @Override
    public void onResume() {
        super.onResume();
        // A removed card blocks photo and video capture through sdCardAvailable, and disables the
        // album and settings entries. Any other card state restores them.
        if(NovatekSettings.getInstance().getInt(3024) == Protocol.NOVATEK_SDCARD_STATE.CARD_REMOVED.ordinal()){
            showToast(R.string.cameraSdCardRemoved);
            sdCardAvailable = false;
            albumThumbnail.setEnabled(false);
            settingsButton.setEnabled(false);
        } else {
            sdCardAvailable = true;
            albumThumbnail.setEnabled(true);
            settingsButton.setEnabled(true);
            // The free-space value under 3017 is compared with 10 * 1024 * 1024 = 10485760. Below
            // that, only a toast is shown and capture stays enabled.
            if (NovatekSettings.getInstance().getLong(3017) < (10 * 1024 * 1024)) {
                /**
                 * 存储空间小于10M，不予更新SD卡
                 */
                LogUtil.d(getLogTag(), "存储空间小于10M,不予更新SD卡");
                showToast(R.string.tip_Lack_of_storage_space);
            }
        }
        // After the album, preview is stopped and the camera is switched back to photo or movie
        // mode to match the current capture mode. Preview restarts only if that change succeeds.
        if (returningFromAlbum) {
            returningFromAlbum = false;
            previewController.stopPlay();
            Protocol.NOVATEK_MODE_CMD targetMode;
            if (CaptureMode.PIC.equals(camera.getCaptureMode())) {
                targetMode = Protocol.NOVATEK_MODE_CMD.NOVATEK_MODE_PHOTO;
            } else {
                targetMode = Protocol.NOVATEK_MODE_CMD.NOVATEK_MODE_MOVIE;
            }
            NovatekClient.getInstance().changeMode(targetMode, new NovatekCallback<CommandResult>() {

                @Override
                public void onSuccess(int cmdCode, int resultCode, CommandResult result) {
                    startLivePreview();
                }

                @Override
                public void onFailure(int cmdCode, int errorCode) {
                }
            });
        }
        // After the settings screen, preview restarts directly without a mode change.
        if (returningFromSettings) {
            returningFromSettings = false;
            startLivePreview();
        }
        // Settings are refreshed on every resume, whichever screen was left, so the controls match
        // NovatekSettings.
        refreshSettings();
        // Registering here and removing the listener in onPause limits onCameraEvent to the time
        // the fragment is resumed.
        NovatekClient.getInstance().addEventListener(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        NovatekClient.getInstance().removeEventListener(this);
    }

    /**
     * Levels 0 to 4 pick icons battery6, battery4, battery3, battery2 and battery1 in turn, and 5
     * picks battery_charge. Any other value leaves the image unchanged. onCameraEvent and
     * BatteryPollTask both call this.
     */
    public void setBatteryLevel(int level) {
        switch (level) {
            case 0:
                batteryImage.setImageResource(R.drawable.battery6);
                break;
            case 1:
                batteryImage.setImageResource(R.drawable.battery4);
                break;
            case 2:
                batteryImage.setImageResource(R.drawable.battery3);
                break;
            case 3:
                batteryImage.setImageResource(R.drawable.battery2);
                break;
            case 4:
                batteryImage.setImageResource(R.drawable.battery1);
                break;
            case 5:
                batteryImage.setImageResource(R.drawable.battery_charge);
                break;
        }
    }

    @Override
    protected void updateCaptureModeDisplay(CaptureMode mode) {
        super.updateCaptureModeDisplay(mode);
        // Any mode other than PIC, RECORD or RECORDING leaves the label empty. PIC shows the label
        // for setting 1002, and both video modes show the label for 2002.
        String modeLabelValue = "";
        if (mode == CaptureMode.PIC) {
            modeLabelValue = Protocol.PhotoSize.getLabelForValue(NovatekSettings.getInstance().getInt(1002));
        } else if (mode == CaptureMode.RECORD || mode == CaptureMode.RECORDING) {
            modeLabelValue = Protocol.VideoRecordSize.getLabelForValue(NovatekSettings.getInstance().getInt(2002));
        }
        modeLabel.setText(modeLabelValue);
    }

    /**
     * 更新设置信息
     */
    protected void refreshSettings() {
        // Listeners are detached first so the check calls below do not fire the change listener
        // and send commands back to the camera. They are reattached at the end.
        isoGroup.setOnCheckedChangeListener(null);
        modeGroup.setOnCheckedChangeListener(null);
        sphereDirectionGroup.setOnCheckedChangeListener(null);
        whiteBalanceGroup.setOnCheckedChangeListener(null);

        audioEnabled = NovatekSettings.getInstance().getBoolean(8023);
        audioCheckBox.setChecked(audioEnabled);
        // The audio box is hidden, but its checked state still follows the stored value.
        audioCheckBox.setVisibility(View.GONE);

        exposureIndex = NovatekSettings.getInstance().getInt(1010);
        // Same mapping as setExposure: with 7 enum values, a stored index of 5 gives progress 0.
        int exposureSeekBarProgress = Protocol.NOVATEK_EXPOSURE.values().length - 2 - exposureIndex;

        LogUtil.d(getLogTag(), "设置曝光点:" + exposureSeekBarProgress);

        exposureSeekBar.setThumbIndices(exposureSeekBarProgress, 0, false);

        // A stored value that matches none of the listed ordinals leaves the group's current check
        // as it was; the white balance group below works the same way.
        isoIndex = NovatekSettings.getInstance().getInt(1009);
        if (isoIndex == Protocol.NOVATEK_ISO.AUTO.ordinal()) {
            isoGroup.check(R.id.rb_iso_auto);
        } else if (isoIndex == Protocol.NOVATEK_ISO.ISO_100.ordinal()) {
            isoGroup.check(R.id.rb_iso_100);
        } else if (isoIndex == Protocol.NOVATEK_ISO.ISO_200.ordinal()) {
            isoGroup.check(R.id.rb_iso_200);
        } else if (isoIndex == Protocol.NOVATEK_ISO.ISO_400.ordinal()) {
            isoGroup.check(R.id.rb_iso_400);
        } else if (isoIndex == Protocol.NOVATEK_ISO.ISO_800.ordinal()) {
            isoGroup.check(R.id.rb_iso_800);
        } else if (isoIndex == Protocol.NOVATEK_ISO.ISO_1600.ordinal()) {
            isoGroup.check(R.id.rb_iso_1600);
        }

        whiteBalanceIndex = NovatekSettings.getInstance().getInt(1007);
        if (whiteBalanceIndex == Protocol.NOVATEK_WB.WB_CLOUDY.ordinal()) {
            whiteBalanceGroup.check(R.id.rb_wb_cloudy);
        } else if (whiteBalanceIndex == Protocol.NOVATEK_WB.WB_FLUORESCENT_LAMP.ordinal()) {
            whiteBalanceGroup.check(R.id.rb_wb_fluorescent);
        } else if (whiteBalanceIndex == Protocol.NOVATEK_WB.WB_SUNNY.ordinal()) {
            whiteBalanceGroup.check(R.id.rb_wb_sunlight);
        } else if (whiteBalanceIndex == Protocol.NOVATEK_WB.WB_TUNGSTEN_LAMP.ordinal()) {
            whiteBalanceGroup.check(R.id.rb_wb_tungsten);
        } else if (whiteBalanceIndex == Protocol.NOVATEK_WB.AWB.ordinal()) {
            whiteBalanceGroup.check(R.id.rb_wb_auto);
        }

        updateCaptureModeDisplay(camera.getCaptureMode());
        isoGroup.setOnCheckedChangeListener(this);
        modeGroup.setOnCheckedChangeListener(this);
        sphereDirectionGroup.setOnCheckedChangeListener(this);
        whiteBalanceGroup.setOnCheckedChangeListener(this);
    }

    /**
     * Holds the last fetched file list; each successful load replaces it with the result's list.
     */
    private ArrayList<SPFile.File> fileList = new ArrayList<SPFile.File>();

    private void loadFileList() {
        NovatekClient.getInstance().getFileList(new NovatekCallback<SPFile>() {

            @Override
            public void onSuccess(int cmdCode, int resultCode, SPFile result) {
                // The result is dropped if the fragment is no longer attached, because
                // loadThumbnail needs the fragment's context and views.
                if (isAdded()) {
                    fileList.clear();
                    fileList = (ArrayList<File>) result.getFiles();
                    // Sorting by time code in ascending order puts the largest time code last. An
                    // empty list leaves the thumbnail as it was.
                    Collections.sort(fileList, new Comparator<File>() {
                        @Override
                        public int compare(File lhs, File rhs) {
                            return lhs.getTimeCode().compareTo(rhs.getTimeCode());
                        }
                    });
                    if (fileList.size() > 0) {
                        File latestFile = fileList.get(fileList.size() - 1);
                        loadThumbnail(latestFile.getThumbUrl());
                    }
                }
            }

            @Override
            public void onFailure(int cmdCode, int errorCode) {
                showError(com.lanlevan.novatek.protocol.ErrorCode.getMessage(errorCode));
            }
        });
    }

    protected void loadThumbnail(String url) {
        // Loads the image at url into the album thumbnail, center-cropped and faded in, with
        // photos_thumb shown until it arrives. It is used for the newest listed file and for a
        // photo just taken.
        Glide.with(context).
                load(url).
                placeholder(R.drawable.photos_thumb).
                centerCrop().
                crossFade().
                into(albumThumbnail);
    }

    /**
     * Asks the camera for its battery level and passes the parsed value to setBatteryLevel; a
     * non-numeric value makes parseInt throw.
     */
    private class BatteryPollTask extends TimerTask {
        @Override
        public void run() {
            NovatekClient.getInstance().getBatteryLevel(new NovatekCallback<ValueResult>() {

                @Override
                public void onSuccess(int cmdCode, int resultCode, ValueResult result) {
                    setBatteryLevel(Integer.parseInt(result.value));
                }

                @Override
                public void onFailure(int cmdCode, int errorCode) {
                    showError(com.lanlevan.novatek.protocol.ErrorCode.getMessage(errorCode));
                }

            });
        }
    }

    @Override
    public void onVideoPlayStatusChanged(PanoVideoPluginStatus status) {
        super.onVideoPlayStatusChanged(status);
        LogUtil.d(TAG, "onVideoPlayStatusChanged :" + status);
        switch (status) {
            case VIDEO_STATUS_BUFFER_EMPTY:
                break;
            default:
                break;
        }
    }
}
