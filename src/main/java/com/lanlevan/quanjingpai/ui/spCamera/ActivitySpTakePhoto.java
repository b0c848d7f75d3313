/*
 * Shows a live panoramic preview from a Wi-Fi camera and drives photo capture and movie recording
 * on that camera through SpSdk. Which shutter action runs, and which toast a click gets, depends
 * on the shared AppServices fields mediaState, liveViewEnabled and viewMode; click handlers change
 * these fields and refreshModeUi redraws the controls from them. Each SDK request is asynchronous
 * and hands a callback object built with this activity, so results come back through those
 * callbacks rather than return values. Startup runs onCreateContent, then initViews (layout,
 * player, stream XML), then a connection check, and registers with CameraManager, whose heartbeat
 * callbacks count missed beats, reset recording state and request reconnection. Rotation reruns
 * updateLayoutForOrientation, which resizes the preview and swaps between the inline and popup
 * mode panels.
 */
package com.lanlevan.quanjingpai.ui.spCamera;

import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.BitmapFactory;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.lanlevan.quanjingpai.R;
import com.lanlevan.quanjingpai.application.AppCameraSettings;
import com.lanlevan.quanjingpai.application.AppServices;
import com.lanlevan.quanjingpai.application.XmlTemplates;
import com.lanlevan.quanjingpai.application.annotation.BindClick;
import com.lanlevan.quanjingpai.application.annotation.BindView;
import com.lanlevan.module.libs.DTUtils;
import com.lanlevan.module.libs.LogUtil;
import com.lanlevan.module.libs.ViewUtil;
import com.lanlevan.quanjingpai.ui.ActivityBase;
import com.lanlevan.quanjingpai.ui.browser.PanoListenerFactory;
import com.lanlevan.quanjingpai.ui.fetch.DownloadManager;
import com.lanlevan.quanjingpai.ui.spCamera.SPCamera.MediaState;
import com.lanlevan.quanjingpai.ui.spCamera.album.ActivitySpCameraAlbum;
import com.lanlevan.quanjingpai.ui.spCamera.connect.NetControl;
import com.lanlevan.quanjingpai.ui.spCamera.setting.ActivitySpCameraSetting;
import com.lanlevan.quanjingpai.ui.spCamera.update.ActivityCameraUploadFwStart;
import com.lanlevan.quanjingpai.ui.widget.CircleImageView;
import com.lanlevan.module.widget.DTMenuItem;
import com.lanlevan.quanjingpai.ui.widget.dialog.DTTipDialog;
import com.lanlevan.quanjingpai.ui.widget.popopwindow.DTPopupWindow;
import com.lanlevan.novatek.protocol.ProtocolConfig;
import com.lanlevan.sp.SdkErrorConstans;
import com.lanlevan.sp.SpSdk;
import com.lanlevan.sp.m.Constants;
import com.lanlevan.sp.m.Protocol;
import com.lanlevan.sp.m.entity.SPFile;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.player.panoplayer.IPanoPlayerListener;
import com.player.panoplayer.PanoPlayer;
import com.player.panoplayer.PanoPlayerUrl;
import com.player.panoplayer.Plugin;
import com.player.panoplayer.plugin.VideoPlugin;
import com.player.renderer.PanoPlayerSurfaceView;
import com.player.panoplayer.ViewMode;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 全景拍摄主界面
 *
 */
public class ActivitySpTakePhoto extends ActivityBase implements CameraManager.CameraListener, IPanoPlayerListener
{
    /**
     * Holds the runtime simple class name and is used as the log tag for every LogUtil call here.
     */
    final String tag = getClass().getSimpleName();
    //-------------------------------------------------------------------------------------
    public static final int RESULT_EXIT = 1002;                                         // Activity返回码:退出
    public static final int RESULT_RESTART = 1003;                                      // Activity返回码:重启
    //-------------------------------------------------------------------------------------
    PanoPlayer panoPlayer;                                                              // 全景播放器实例
    /**
     * Stays null until PanoPlayOnLoaded finds a VideoPlugin as the current plugin; while it is
     * null, takePhoto and toggleRecord skip clearing the frame, and toggleRecord also leaves
     * mediaState unchanged.
     */
    VideoPlugin videoPlugin;                                                            // 视频播放插件
    /**
     * Read once in initViews to set the player's gyro; nothing here changes it afterwards.
     */
    boolean gyroEnabled = false;                                                        // 陀螺仪状态
    //-------------------------------------------------------------------------------------
    private Timer liveTimer;                                                             //录像计时器
    private TimerTask liveTimerTask;                                                       //录像计时任务
    /**
     * Set to 0 in onShutterClick right after a recording start is requested.
     */
    long recordingTime = 0;
    /**
     * Text of the last dialog shown by showTipDialog; a call with equal text is ignored, so the
     * same error does not pop up twice in a row.
     */
    String lastErrorMessage = "";
    //-------------------------------------------------------------------------------------
    boolean initialized = false;
    /**
     * Built when the activity instance is constructed and receives this activity.
     */
    Handler handler = new TakePhotoHandler(this);
    /** 文件列表 */
    ArrayList<SPFile.File> fileList;
    /** 电池电量 */
    int batteryLevel;
    /** 全景播放器地址 */
    PanoPlayerUrl playerUrl;
    //-------------------------------------------------------------------------------------
    @BindView(value = R.id.rg_mode)
    private RadioGroup landModeGroup;                              // 模式面板



    /**
     * The surface the PanoPlayer renders into; initViews sets the player as its renderer.
     */
    @BindView(value = R.id.glview)
    private PanoPlayerSurfaceView glView;                                         // 3d画布
    @BindView(value = R.id.bt_openPriview)
    Button openPreviewButton;                                                               // 打开预览
    @BindView(value = R.id.iv_eye)
    ImageView eyeIcon;                                                                      // 预览按钮
    @BindView(value = R.id.dot)
    ImageView dotIcon;                                                                      // 录像时闪烁的小红点
    @BindView(value = R.id.tv_resolution)
    private TextView resolutionText;                                                        // 分辨率
    @BindView(value = R.id.tv_totalTime)
    TextView totalTimeText;                                                                 // 总时间
    @BindView(value = R.id.iv_toAlbum)
    private CircleImageView albumThumb;                                          // 缩略图
    @BindView(value = R.id.iv_takePhoto)
    private ImageView takePhotoButton;                                          // 拍照按钮
    @BindView(value = R.id.iv_toMediaType)
    private ImageView mediaTypeIcon;                                            // 照片与视频切换按钮
    @BindView(value = R.id.loadingView)
    private LinearLayout loadingLayout;                                             // 加载中提示布局
    @BindView(value = R.id.iv_loading)
    private ImageView loadingIcon;                                                      // 加载中动画
    /**
     * Toggled by onResume and onPause; showTipDialog shows nothing while it is false.
     */
    private boolean resumed = false;                                                            // Activity是否恢复
    /**
     * Reassigned from the loading icon's drawable on every showLoading call, so that drawable must
     * be an AnimationDrawable or the cast fails.
     */
    private AnimationDrawable loadingAnimation;
    /**
     * 是否显示过"断开连接"的提示对话框
     */
    private boolean disconnectDialogShown = false, reconnectPending = false;

    /**
     * A field rather than a local so the anonymous button listeners can dismiss it; onBackPressed
     * and onClosePreviewClick each assign a new dialog to it.
     */
    DTTipDialog tipDialog;


    @Override
    protected void onCreateContent(Bundle savedInstanceState)
    {
        // initViews and the bound views look up children of the layout, so setContentView must run
        // before initViews. The listener is added before startMonitoring so the first heartbeat
        // result already reaches onCameraConnected or onCameraDisconnected.
        super.onCreateContent(savedInstanceState);
        setTitle(R.string.shoot_photo);
        // 设置标题栏背景色
        getTitleBar().setBackgroundColor(getResources().getColor(R.color.color_262626));
        setContentView(R.layout.activity_sp_takephoto);
        initViews();
        CameraManager.getInstance().addListener(this);
        CameraManager.getInstance().startMonitoring();
    }


    @Override
    public boolean hasTitleBar()
    {
        return true;
    }

    /**
     * Runs when rotation is delivered to the existing activity, so the preview size and mode panel
     * are re-laid out without rebuilding the player.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig)
    {
        super.onConfigurationChanged(newConfig);
        updateLayoutForOrientation();
    }

    /**
     * 初始化视图
     */
    public void initViews()
    {
        // showLoading(true) only shows the spinner if live view is enabled; otherwise the call
        // hides it.
        showLoading(true);
        // 初始化数据
        fileList = new ArrayList<>();

        // 隐藏预览按钮和录像时间
        openPreviewButton.setVisibility(View.GONE);
        totalTimeText.setVisibility(View.GONE);
        findViewById(R.id.ll_timeView).setVisibility(View.GONE);
        // 底部小图标大小. 根据资源文件自适应大小.
        RelativeLayout.LayoutParams imgPm = (RelativeLayout.LayoutParams) albumThumb.getLayoutParams();
        // inJustDecodeBounds makes decodeResource fill only outWidth and outHeight, with no bitmap
        // allocated. The album thumb therefore takes the pixel size of the tovideo drawable; a
        // 48x48 px resource gives a 48x48 thumb, the same size as the media-type icon.
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeResource(getResources(), R.drawable.tovideo, options);
        imgPm.width = options.outWidth;
        imgPm.height = options.outHeight;
        albumThumb.setLayoutParams(imgPm);
        // Placeholder image, shown until loadThumbnail replaces it with a real photo.
        albumThumb.setImageResource(R.drawable.photos_thumb);
        // 根据屏幕方向更新布局
        updateLayoutForOrientation();

        // 初始化播放器
        playerUrl = new PanoPlayerUrl();
        // The player is given the GL surface and this activity; its listener comes from
        // PanoListenerFactory built with this activity.
        panoPlayer = new PanoPlayer(glView, ActivitySpTakePhoto.this);
        panoPlayer.setListener(PanoListenerFactory.create(ActivitySpTakePhoto.this));
        // 设置陀螺仪
        panoPlayer.setGyroEnable(gyroEnabled);
        // Set as renderer only after the player's listener and gyro are configured.
        glView.setRenderer(panoPlayer);
        // The player XML is built once from the camera address, so every load plays the same live
        // source.
        String xmlString = String.format(XmlTemplates.getTemplate(), "", "video", "rtsp://" + ProtocolConfig.ipAddress + "/XXX.mov", 1);
        // Only stores the XML; nothing in this method starts playback.
        playerUrl.setXmlContent(xmlString);
        // 查询Hal层当前相机状态
        checkCameraConnection();
    }

    // ---------------------------------------------------------------------------------------
    @BindView(value = R.id.rg_mode)
    RadioGroup modeRadioGroup;                              // 模式面板(竖屏下)

    /**
     * Created in showLandscapeModePanel and stays null until a landscape layout pass has run.
     */
    private View modePanelView;
    /**
     * Built anew in each landscape pass; onModePanelClick shows it, and a portrait pass dismisses
     * it if it is showing.
     */
    DTPopupWindow modePopup;

    /**
     * Checks the radio button that matches AppServices.viewMode; a null or unmatched mode leaves
     * the checks as they are. The check happens before this call attaches its listener, so on a
     * repeated call the listener attached by the earlier call is still in place and sees the
     * change.
     */
    public void updateModeGroup()
    {
        if (AppServices.viewMode == ViewMode.VIEWMODE_FISHEYE)
            ((RadioButton) findViewById(R.id.rb_mode_fish)).setChecked(true);
        else if (AppServices.viewMode == ViewMode.VIEWMODE_DEF)
            ((RadioButton) findViewById(R.id.rb_mode_def)).setChecked(true);
        else if (AppServices.viewMode == ViewMode.VIEWMODE_LITTLEPLANET)
            ((RadioButton) findViewById(R.id.rb_mode_planet)).setChecked(true);
        else if (AppServices.viewMode == ViewMode.VIEWMODEL_SPHERE)
            ((RadioButton) findViewById(R.id.rb_mode_sphere)).setChecked(true);
        else if (AppServices.viewMode == ViewMode.VIEWMODE_VR)
            ((RadioButton) findViewById(R.id.rb_mode_vr)).setChecked(true);
        // The inline group starts hidden; onModePanelClick animates it in in portrait.
        landModeGroup.setVisibility(View.INVISIBLE);
        landModeGroup.setOnCheckedChangeListener(new ModeGroupListener(this));
    }


    public void showLandscapeModePanel()
    {
        // Inflates a separate landscape layout and sizes the popup to the full screen; its radio
        // buttons are looked up inside modePanelView, not in the activity.
        modePanelView = View.inflate(this, R.layout.layout_mode_panel_land, null);
        modePopup = new DTPopupWindow(modePanelView, getScreenWidth(), getScreenHeight());

        RadioGroup modeGroup = ViewUtil.findViewById(modePanelView, R.id.rg_mode);

        // The current mode is preselected before PanelModeListener is attached, so preselection
        // does not fire it. The popup is only built here; onModePanelClick shows it.
        if (AppServices.viewMode == ViewMode.VIEWMODE_FISHEYE)
            ((RadioButton) modePanelView.findViewById(R.id.rb_mode_fish)).setChecked(true);
        else if (AppServices.viewMode == ViewMode.VIEWMODE_DEF)
            ((RadioButton) modePanelView.findViewById(R.id.rb_mode_def)).setChecked(true);
        else if (AppServices.viewMode == ViewMode.VIEWMODE_LITTLEPLANET)
            ((RadioButton) modePanelView.findViewById(R.id.rb_mode_planet)).setChecked(true);
        else if (AppServices.viewMode == ViewMode.VIEWMODEL_SPHERE)
            ((RadioButton) modePanelView.findViewById(R.id.rb_mode_sphere)).setChecked(true);
        else if (AppServices.viewMode == ViewMode.VIEWMODE_VR)
            ((RadioButton) modePanelView.findViewById(R.id.rb_mode_vr)).setChecked(true);

        modeGroup.setOnCheckedChangeListener(new PanelModeListener(this));
    }

    @BindClick(value = R.id.btn_mode)
    private void onModePanelClick()
    {
        // In landscape the full-screen popup is anchored at tv_panel_anchor. In portrait the
        // inline group fades in from the right over 300 ms, and the start and end listeners
        // receive this activity.
        if (isLandscape())
        {
            modePopup.showAtLocation(findViewById(R.id.tv_panel_anchor));
        } else
        {
            YoYo.with(Techniques.FadeInRight)
                    .duration(300)
                    .onStart(new PanelStartListener(this))
                    .onEnd(new PanelEndListener(this)).playOn(modeRadioGroup);
        }
    }

    // -------------------------------------------------------------------------------------------------------------------

    /**
     * 根据横竖屏更新布局大小
     */
    public void updateLayoutForOrientation()
    {
        // Portrait gives the preview the screen width and three quarters of it as height. A 1080
        // px screen gives 1080x810, and 1081 px gives 810.75, which the int cast truncates to 810.
        // Landscape fills the parent. The cast needs the parent of rl_priview to be a
        // LinearLayout.
        boolean isLand = isLandscape();
        RelativeLayout glViewLayout = ViewUtil.findViewById(this, R.id.rl_priview);
        LinearLayout.LayoutParams glViewLayoutPm = (LinearLayout.LayoutParams) glViewLayout.getLayoutParams();

        // Each landscape pass rebuilds the popup, so its radio checks follow the current viewMode.
        if (isLand)
        {
            // 创建横屏模式面板
            showLandscapeModePanel();
            // 隐藏导航栏
            setNavigationVisible(false);
            // 更新预览窗大小
            glViewLayoutPm.width = RadioGroup.LayoutParams.MATCH_PARENT;
            // RadioGroup.LayoutParams.MATCH_PARENT is the ViewGroup constant, so it is valid in
            // LinearLayout params.
            glViewLayoutPm.height = RadioGroup.LayoutParams.MATCH_PARENT;
            glViewLayout.setLayoutParams(glViewLayoutPm);
        } else
        {
            // Portrait uses the inline group, so the landscape popup is dismissed if it is
            // showing.
            updateModeGroup();
            // 关闭模式下拉框
            if (modePopup != null && modePopup.isShowing())
                modePopup.dismiss();
            // 显示导航栏
            setNavigationVisible(true);
            // 更新预览窗大小
            glViewLayoutPm.width = (ActivitySpTakePhoto.this.getScreenWidth());
            glViewLayoutPm.height = (int) (ActivitySpTakePhoto.this.getScreenWidth() * 0.75);
            glViewLayout.setLayoutParams(glViewLayoutPm);
        }

        // 隐藏模式面板, 显示VR选项
        findViewById(R.id.rg_mode).setVisibility(View.INVISIBLE);
        findViewById(R.id.rb_mode_vr).setVisibility(View.VISIBLE);
        // Same visibility rule that onOpenPreviewClick and onClosePreviewClick apply: with live
        // view on, the eye and mode icons are shown; with it off, only the open-preview button is.
        if (AppServices.liveViewEnabled)
        {
            findViewById(R.id.iv_mode).setVisibility(View.VISIBLE);
            eyeIcon.setVisibility(View.VISIBLE);
            openPreviewButton.setVisibility(View.GONE);
        } else
        {
            findViewById(R.id.iv_mode).setVisibility(View.INVISIBLE);
            eyeIcon.setVisibility(View.GONE);
            openPreviewButton.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        // Lets showTipDialog show dialogs again.
        resumed = true;
    }

    @Override
    protected void onPause()
    {
        super.onPause();
        // Dialogs requested while paused are dropped, and lastErrorMessage is not updated, so the
        // same message can still appear after resume.
        resumed = false;
    }

    //-------------------------------------------------------------------------------------

    /**
     * 退出相机
     */
    final void exitCamera()
    {
        // Disconnects from the camera, then resets the shared AppServices state for the next
        // session. viewMode becomes null, so the next PanoPlayOnLoaded adopts the player's own
        // mode.
        NetControl netControl = new NetControl(this);
        netControl.disconnectCurrent();

        AppServices.mediaState = null;
        AppServices.liveViewEnabled = true;
        AppServices.viewMode = null;
        // The caller receives RESULT_EXIT with the original intent.
        setResult(ActivitySpTakePhoto.RESULT_EXIT, getIntent());
        // finish only schedules teardown, so cancelAll still runs after it.
        finish();
        //取消当前下载
        DownloadManager.getInstance().cancelAll();
    }

    @Override
    public void finish()
    {
        // Only delegates to the base class.
        super.finish();
    }


    //-------------------------------------------------------------------------------------

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        // Stops the timer so its task no longer fires after the activity is gone. The listener is
        // removed before monitoring stops, and the video plugin is released only if one was
        // loaded.
        stopRecordTimer();
        CameraManager.getInstance().removeListener(this);
        CameraManager.getInstance().stopMonitoring();
        if (videoPlugin != null)
        {
            videoPlugin.release();
        }
    }

    void showErrorCode(int errorCode)
    {
        // Code -3 produces no dialog. Any other code is mapped to text by SdkErrorConstans, and
        // that text still goes through the resumed and repeat checks in showTipDialog.
        if (errorCode != -3)
        {
            showTipDialog(SdkErrorConstans.getErrorCodeMsg(errorCode));
        }
    }

    // 相同的消息只显示一次, 避免重复弹出.
    private void showTipDialog(String message)
    {
        // 仅在界面可见时显示
        if (resumed && !lastErrorMessage.equals(message))
        {
            // The text is recorded before the dialog shows, so the same message arriving while
            // this dialog is open is suppressed. Each new message gets its own dialog instance.
            lastErrorMessage = message;
            final DTTipDialog dialog = new DTTipDialog(this);
            dialog.updataMessage(message);
            dialog.setOnDismissListener(new DismissListener(this));
            dialog.setOnCenterButtonOkClicklistener(new View.OnClickListener()
            {
                @Override
                public void onClick(View view)
                {
                    dialog.dismiss();
                }
            });
            dialog.show();
        }
    }

    /**
     * 右上角设置项
     *
     * @param menuItem menu
     */
    @Override
    protected boolean onCreateRightItem(DTMenuItem menuItem)
    {
        menuItem.setImageResource(R.drawable.settings_2);
        return true;
    }

    //点击设置
    @Override
    protected void onMenuItemClick(DTMenuItem item)
    {
        // Settings are blocked while recording. Otherwise this screen finishes, so it is not kept
        // on the back stack behind settings.
        if (AppServices.mediaState == SPCamera.MediaState.STATE_RECORDMOVIE_ING)
        {
            showToast(R.string.wifi_mediaIsRecording);
        }
        else
        {
            startActivity(new Intent(this, ActivitySpCameraSetting.class));
            finish();
        }
    }

    /**
     * 点击左上角返回按钮回调
     */
    @Override
    protected void onNavigationClick(DTMenuItem menuItem)
    {
        // The title-bar back button shares onBackPressed's recording guard and its confirm dialog.
        onBackPressed();
    }


    /**
     * 点击手机返回按钮回调
     */
    @Override
    public void onBackPressed()
    {
        // super.onBackPressed is never called, so back never finishes the activity directly;
        // leaving goes only through the dialog's positive button, which calls exitCamera.
        if (AppServices.mediaState == SPCamera.MediaState.STATE_RECORDMOVIE_ING)
        {
            // 录像期间禁止退出
            showToast(R.string.wifi_mediaIsRecording);
        } else
        {
            tipDialog = new DTTipDialog(ActivitySpTakePhoto.this);
            tipDialog.setTitle(R.string.tip);
            tipDialog.updataMessage(R.string.exitSpCameraTip);
            tipDialog.setOnPositiveClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View view)
                {
                    tipDialog.dismiss();
                    exitCamera();
                }
            });
            tipDialog.setOnNegativeClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View view)
                {
                    tipDialog.dismiss();
                }
            });
            tipDialog.show();
        }
    }

    //-------------------------------------------------------------------------------------
    // 相机状态. 以及设置项信息

    /**
     * 删除固件文件
     */
    final void deleteFirmwareFile()
    {
        // Deletes the file at Constants.PATH_CAMERA_FW on the camera; DeleteFirmwareCallback
        // handles the result.
        SpSdk.getInstance().delFile(Constants.PATH_CAMERA_FW, new DeleteFirmwareCallback(this));
    }

    //-------------------------------------------------------------------------------------

    private void checkCameraConnection()
    {
        // Called from initViews and again from onCameraConnected after a reported outage.
        SpSdk.getInstance().checkSpCameraConnectState(new ConnectStateCallback(this));
    }

    final void queryAllSettings()
    {
        // Like the other query methods below, this is a single asynchronous SDK request; the
        // result goes to a callback holding this activity. These methods are package-private, so
        // the callback classes in this package can call them.
        SpSdk.getInstance().getAllAettingState(new AllSettingsCallback(this));
    }

    final void querySdCardState()
    {
        SpSdk.getInstance().getSDCardSatet(new SdCardStateCallback(this));
    }

    final void queryFileList()
    {
        SpSdk.getInstance().getSPCameraFileList(new FileListCallback(this));
    }

    final void queryFirmwareVersion()
    {
        SpSdk.getInstance().getCameraFwVersion(new FirmwareVersionCallback(this));
    }

    /**
     * 显示固件升级提示
     */
    final void showFirmwareUpdateTip()
    {
        // The positive button opens the firmware update screen and finishes this one; the negative
        // button only closes the dialog.
        final DTTipDialog dialog = new DTTipDialog(this);
        dialog.setTitle(R.string.tip);
        dialog.updataMessage(R.string.tipUserUpdateCamera);
        dialog.setOnNegativeClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                dialog.dismiss();
            }
        });
        dialog.setOnPositiveClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                dialog.dismiss();
                startActivity(new Intent(ActivitySpTakePhoto.this, ActivityCameraUploadFwStart.class));
                finish();
            }
        });
        dialog.show();
    }

    /**
     * 更新拍照设置到UI
     */
    final void refreshModeUi()
    {
        // Only MODE_TAKEPHOTO and MODE_WAITING_PHOTO use the photo branch; every other state, null
        // included, uses the movie branch. Each branch sends the matching camera light mode with
        // no callback and shows the resolution for its own size command.
        if (AppServices.mediaState == MediaState.MODE_TAKEPHOTO || AppServices.mediaState == MediaState.MODE_WAITING_PHOTO)
        {
            setTitle(R.string.shoot_photo);
            SpSdk.getInstance().setCameraLightMode(Protocol.WIFI_APP_CAMERA_LIGHT_MODE_CMD.MODE_PHOTO, null);
            takePhotoButton.setImageResource(R.drawable.shutter_open);
            mediaTypeIcon.setImageResource(R.drawable.tovideo);
            resolutionText.setText(AppCameraSettings.getResolutionText(Constants.WIFIAPP_CMD_CAPTURESIZE));
        }
        else
        {
            setTitle(R.string.shoot_video);
            SpSdk.getInstance().setCameraLightMode(Protocol.WIFI_APP_CAMERA_LIGHT_MODE_CMD.MODE_MOVIE, null);
            takePhotoButton.setImageResource(R.drawable.shutter_close);
            mediaTypeIcon.setImageResource(R.drawable.tocamera);
            resolutionText.setText(AppCameraSettings.getResolutionText(Constants.WIFIAPP_CMD_MOVIE_REC_SIZE));
        }
    }

    /**
     * 开始录像计时
     */
    public void startRecordTimer()
    {
        // 停止已有任务
        stopRecordTimer();
        // 开启计时器
        if (liveTimer == null)
        {
            // stopRecordTimer has just nulled both fields, so both checks pass and fresh objects
            // are made; a TimerTask cannot be scheduled twice.
            liveTimer = new Timer();
        }
        if (liveTimerTask == null)
        {
            liveTimerTask = new LiveTimerTask(this);
        }
        // The first run comes after 1000 ms, then one every 1000 ms, on the Timer's own background
        // thread rather than the UI thread.
        liveTimer.schedule(liveTimerTask, 1000, 1000);
    }

    /**
     * 停止录像计时
     */
    public void stopRecordTimer()
    {
        // 停止计时器
        if (liveTimer != null)
        {
            // Cancelling the Timer discards its scheduled tasks. Nulling both fields lets
            // startRecordTimer rebuild them, and a call with nothing running does nothing.
            liveTimer.cancel();
            liveTimer = null;
        }
        if (liveTimerTask != null)
        {
            liveTimerTask.cancel();
            liveTimerTask = null;
        }
    }

    //-------------------------------------------------------------------------------------
    // 直播
    public void openLiveView(boolean isRePlay)
    {
        LogUtil.d(tag,"openLiveView()--start---isRePlay:"+isRePlay);
        // Nothing is requested while live view is switched off; otherwise isRePlay is passed
        // through to LiveViewStartCallback.
        if (!AppServices.liveViewEnabled)
        {
            LogUtil.d(tag,"预览被关闭...");
        } else
        {
            SpSdk.getInstance().toggleMovieLiveView(true, new LiveViewStartCallback(this, isRePlay));
        }
    }

    /**
     * 进入直播模式
     */
    final void changeModeToLiveView(boolean isRePlay)
    {
        LogUtil.d(tag,"ChangeMode2LiveView()--start---isRePlay:"+isRePlay);
        // Switches the camera to movie mode first; ChangeModeCallback receives isRePlay.
        // onOpenPreviewClick calls this with false.
        if (!AppServices.liveViewEnabled)
        {
            LogUtil.d(tag,"预览被关闭...");
        } else
        {
            SpSdk.getInstance().setCameraMode(Protocol.WIFI_APP_MODE_CMD.WIFI_APP_MODE_MOVIE,
                    new ChangeModeCallback(this, isRePlay));
        }
    }

    /**
     * 关闭直播View
     */
    public void stopLiveView(boolean isFinish)
    {
        LogUtil.d(tag,"stopLiveView() start...");
        // The player is released only when isFinish is true, but the camera is asked to stop live
        // view on every call.
        if (panoPlayer != null && isFinish)
        {
            panoPlayer.release();
        }
        SpSdk.getInstance().toggleMovieLiveView(false, new LiveViewStopCallback(this));
    }

    //-------------------------------------------------------------------------------------
    // 录像
    public void queryRecordingTime()
    {
        // Asks the camera how long it has been recording; MovieRecordingTimeCallback receives the
        // answer.
        SpSdk.getInstance().getMovieRecordingTime(new MovieRecordingTimeCallback(this));
    }

    //-------------------------------------------------------------------------------------
    // 预览开关
    @BindClick(value = R.id.iv_eye)
    private void onClosePreviewClick()
    {
        // The preview is closed only after confirmation. The positive button hides the preview
        // controls, stops live view and releases the player.
        tipDialog = new DTTipDialog(ActivitySpTakePhoto.this);
        tipDialog.updataMessage(R.string.closePriviewTip);
        tipDialog.setTitle(R.string.tip);
        tipDialog.setOnPositiveClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                openPreviewButton.setVisibility(View.VISIBLE);
                eyeIcon.setVisibility(View.GONE);
                findViewById(R.id.iv_mode).setVisibility(View.INVISIBLE);
                findViewById(R.id.rg_mode).setVisibility(View.INVISIBLE);
                stopLiveView(true);
                tipDialog.dismiss();
                // Cleared after stopLiveView, which does not check this flag.
                AppServices.liveViewEnabled = false;
            }
        });
        tipDialog.setOnNegativeClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                tipDialog.dismiss();
            }
        });
        tipDialog.show();

    }

    @BindClick(value = R.id.bt_openPriview)
    private void onOpenPreviewClick()
    {
        // Must be set before changeModeToLiveView, which returns without doing anything while the
        // flag is false.
        AppServices.liveViewEnabled = true;
        openPreviewButton.setVisibility(View.GONE);
        findViewById(R.id.iv_mode).setVisibility(View.VISIBLE);
        eyeIcon.setVisibility(View.VISIBLE);
        // 切换到直播状态
        changeModeToLiveView(false);
    }

    /**
     * 进入相册
     */
    @BindClick(value = R.id.iv_toAlbum)
    private void onAlbumClick()
    {
        // Recording and every waiting state show a toast instead of opening the album. Of the
        // cases in the type switch, only MODE_TAKEPHOTO (type 1) and MODE_RECORDMOVIE_STOP (type
        // 2) can still reach it; a null state skips the switch and sends type 0.
        if (AppServices.mediaState == SPCamera.MediaState.STATE_RECORDMOVIE_ING)
        {
            showToast(R.string.wifi_mediaIsRecording);
        }
        else if (AppServices.mediaState == MediaState.MODE_WAITING_PHOTO)
        {
            showToast(R.string.photoIng);
        }
        else if (AppServices.mediaState == MediaState.MODE_WAITING_CLOSEVIDEO)
        {
            showToast(R.string.closeIngVideo);
        }
        else if (AppServices.mediaState == MediaState.MODE_WAITING_OPENVIDEO)
        {
            showToast(R.string.openIngVideo);
        } else
        {
            Intent intentPhoto = new Intent(ActivitySpTakePhoto.this, ActivitySpCameraAlbum.class);
            // 0: 未知, 1: 照片, 2: 视频
            int type = 0;
            // The null guard is needed because a switch on a null enum throws
            // NullPointerException.
            if (AppServices.mediaState != null)
            {
                switch (AppServices.mediaState)
                {
                    case MODE_TAKEPHOTO:
                    case MODE_WAITING_PHOTO:
                        type = 1;
                        break;
                    case MODE_RECORDMOVIE_STOP:
                    case MODE_WAITING_CLOSEVIDEO:
                    case MODE_WAITING_OPENVIDEO:
                    case STATE_RECORDMOVIE_ING:
                        type = 2;
                        break;
                    default:
                        break;
                }
            }
            intentPhoto.putExtra("type", type);
            LogUtil.i(tag, "current_type--->" + type);
            startActivity(intentPhoto);
            finish();
        }
    }

    /**
     * 拍照
     */
    @BindClick(value = R.id.iv_takePhoto)
    private void onShutterClick()
    {
        // mediaState must be non-null when the shutter is clicked, because a switch on a null enum
        // throws NullPointerException. Waiting states only show a toast, so repeated clicks do not
        // send duplicate commands.
        switch (AppServices.mediaState)
        {
            case MODE_TAKEPHOTO:
                takePhoto();
                break;
            case MODE_WAITING_PHOTO:
                showToast(R.string.toast_wait);
                break;
            case MODE_RECORDMOVIE_STOP:
                // The counter is reset after the start request is sent, not when the camera
                // confirms it.
                toggleRecord(true);
                recordingTime = 0;
                break;
            case MODE_WAITING_CLOSEVIDEO:
                showToast(R.string.toast_wait);
                break;
            case MODE_WAITING_OPENVIDEO:
                showToast(R.string.openIngVideo);
                break;
            case STATE_RECORDMOVIE_ING:
                toggleRecord(false);
                break;
            default:
                break;
        }
    }

    /**
     * 拍照模式
     */
    @BindClick(value = R.id.iv_toMediaType)
    private void onModeSwitchClick()
    {
        // Only switches between MODE_TAKEPHOTO and MODE_RECORDMOVIE_STOP locally, then redraws; no
        // camera mode command is sent here. Busy states only show a toast.
        switch (AppServices.mediaState)
        {
            case MODE_TAKEPHOTO:
                AppServices.mediaState = MediaState.MODE_RECORDMOVIE_STOP;
                refreshModeUi();
                break;
            case MODE_WAITING_PHOTO:
                showToast(R.string.photoIng);
                break;
            case MODE_RECORDMOVIE_STOP:
                AppServices.mediaState = MediaState.MODE_TAKEPHOTO;
                refreshModeUi();
                break;
            case MODE_WAITING_CLOSEVIDEO:
                showToast(R.string.closeIngVideo);
                break;
            case MODE_WAITING_OPENVIDEO:
                showToast(R.string.openIngVideo);
                break;
            case STATE_RECORDMOVIE_ING:
                showToast(R.string.wifi_mediaIsRecording);
                break;
            default:
                break;
        }
    }

    /**
     * 拍照
     */
    void takePhoto()
    {
        LogUtil.d(tag,"拍照开始");
        // Switching to the waiting state first means further shutter clicks get the wait toast
        // until the capture finishes.
        AppServices.mediaState = MediaState.MODE_WAITING_PHOTO;
        totalTimeText.setVisibility(View.GONE);
        findViewById(R.id.ll_timeView).setVisibility(View.GONE);
        // Clears the plugin's frame only when a plugin is loaded and live view is on, before the
        // camera switches mode.
        if (videoPlugin != null && AppServices.liveViewEnabled)
        {
            // 清帧缓冲
            videoPlugin.setStaticTexture();
            videoPlugin.reset();
        }

        // Puts the camera in photo mode; the capture itself is a separate request, made by
        // capturePhoto.
        SpSdk.getInstance().setCameraMode(Protocol.WIFI_APP_MODE_CMD.WIFI_APP_MODE_PHOTO,
                new CaptureModeCallback(this));
    }

    final void capturePhoto()
    {
        SpSdk.getInstance().capture(new CaptureCallback(this));
    }

    /**
     * 加载缩略图
     *
     * @param imageUri path
     */
    void loadThumbnail(String imageUri)
    {
        // Adds a 1 dp white border before ImageLoader loads the image into the thumb
        // asynchronously.
        albumThumb.setBorderColor(getResources().getColor(android.R.color.white));
        albumThumb.setBorderWidth((int) DTUtils.dipToPxRounded(this, 1));
        albumThumb.updateShaderMatrix(1, 1, -0.0F, -0.0F, -5);
        ImageLoader.getInstance().displayImage(imageUri, albumThumb);
    }

    final void resumeRecording()
    {
        LogUtil.d(tag,"录制视频继续");
        // Marks the state as recording and restarts the timer; startRecordTimer cancels any timer
        // already running.
        AppServices.mediaState = MediaState.STATE_RECORDMOVIE_ING;
        startRecordTimer();
    }

    //-------------------------------------------------------------------------------------
    // 录像

    /**
     * 开关录像
     *
     * @param start 是否开启
     */
    private void toggleRecord(boolean start)
    {
        // Starting is refused while live view is off; stopping is always sent.
        if (start && !AppServices.liveViewEnabled)
        {
            showTipDialog(getResources().getString(R.string.please_openLive_then_record));
        } else
        {
            // The waiting state is set only when a video plugin is loaded; without one, mediaState
            // is unchanged until ToggleRecordCallback runs.
            if (videoPlugin != null)
            {
                if (start)
                {
                    AppServices.mediaState = MediaState.MODE_WAITING_PHOTO;
                } else
                {
                    AppServices.mediaState = MediaState.MODE_WAITING_CLOSEVIDEO;
                }
            }
            if (videoPlugin != null && AppServices.liveViewEnabled)
            {
                // 清帧缓冲
                videoPlugin.setStaticTexture();
                videoPlugin.reset();
            }
            // ToggleRecordCallback receives start, so it knows which direction was requested.
            SpSdk.getInstance().toggleMovieRecord(start, new ToggleRecordCallback(this, start));
        }
    }

    //-------------------------------------------------------------------------------------
    // 播放器
    @Override
    public void PanoPlayOnLoading()
    {
        LogUtil.d(tag,"PanoPlayOnLoading()...");
        // Shows the spinner when the player starts loading, subject to the live-view check in
        // showLoading.
        showLoading(true);
    }

    /**
     * 显示或隐藏加载中UI
     */
    private void showLoading(boolean show)
    {
        // Hides the spinner whenever show is false or live view is off, so showLoading(true) with
        // live view disabled still hides it.
        if (!show || !AppServices.liveViewEnabled)
        {
            loadingAnimation = (AnimationDrawable) loadingIcon.getDrawable();
            loadingAnimation.stop();
            loadingLayout.setVisibility(View.GONE);
        } else
        {
            loadingAnimation = (AnimationDrawable) loadingIcon.getDrawable();
            loadingAnimation.start();
            loadingLayout.setVisibility(View.VISIBLE);

        }
    }

    @Override
    public void PanoPlayOnLoaded()
    {
        LogUtil.d(tag,"PanoPlayOnLoaded()...");
        // Keeps the plugin only if it is a VideoPlugin; any other plugin leaves the previous
        // value.
        Plugin curPlugin = panoPlayer.getCurPlugin();
        if ((curPlugin instanceof VideoPlugin))
        {
            videoPlugin = ((VideoPlugin) curPlugin);
        }
        // 应用模式
        if (AppServices.viewMode != null && panoPlayer.getViewMode() != AppServices.viewMode)
        {
            AppServices.applyViewMode(panoPlayer, AppServices.viewMode);
        } else
        {
            AppServices.viewMode = panoPlayer.getViewMode();
        }
        showLoading(false);
    }

    /**
     * Scene enter and leave events are ignored.
     */
    @Override
    public void PanoPlayOnEnter(com.player.e.a.Scene node)
    {

    }

    @Override
    public void PanoPlayOnLeave(com.player.e.a.Scene node)
    {

    }

    //-------------------------------------------------------------------------------------
    // 电池

    /**
     * 查询当前电池状态
     */
    public void queryBatteryState()
    {
        // Asks the camera for its battery state; BatteryStateCallback receives the result.
        SpSdk.getInstance().getBatteryState(new BatteryStateCallback(this));
    }

    /**
     * 更新电池图标
     */
    public void updateBatteryIcon(int level)
    {
        // Levels 0 to 5 each select one icon; any other value leaves the icon unchanged, but
        // batteryLevel still stores it.
        ImageView iconView = ViewUtil.findViewById(this, R.id.iv_battery);
        switch (level)
        {
            case 0:
                iconView.setImageResource(R.drawable.battery6);
                break;
            case 1:
                iconView.setImageResource(R.drawable.battery4);
                break;
            case 2:
                iconView.setImageResource(R.drawable.battery3);
                break;
            case 3:
                iconView.setImageResource(R.drawable.battery2);
                break;
            case 4:
                iconView.setImageResource(R.drawable.battery1);
                break;
            case 5:
                iconView.setImageResource(R.drawable.battery_charge);
                break;
            default:
                break;
        }
        batteryLevel = level;
    }

    //-------------------------------------------------------------------------------------
    // 其他

    @Override
    public void PanoPlayOnError(PanoPlayer.PanoPlayerErrorCode errorCode)
    {
        // Player errors are only logged.
        Log.d("PanoPlay", "PanoPlayOnError" + errorCode);
    }

    //-------------------------------------------------------------------------------------
    // 相机状态动态监控
    /** 心跳连续接收不到的次数 */
    private int missedHeartbeats = 0;
    /** 最大可忍受次数 */
    private int maxMissedHeartbeats = 3;

    @Override
    public void onCameraConnected()
    {
        // 曾经弹出过断开提示. 又重新收到心跳了.
        if (disconnectDialogShown && reconnectPending)
        {
            // 查询API等待重连
            checkCameraConnection();
            // Clearing both flags lets a later outage show the dialog again.
            disconnectDialogShown = false;
            reconnectPending = false;
        }
        // Any successful heartbeat resets the miss count.
        missedHeartbeats = 0;
    }

    @Override
    public void onCameraDisconnected()
    {
        // With a limit of 3, the fourth consecutive miss (count 4) raises the dialog, once per
        // outage. The flag is set even if showTipDialog drops the dialog because the screen is
        // paused or the text repeats.
        missedHeartbeats++;
        if (!disconnectDialogShown && missedHeartbeats > maxMissedHeartbeats)
        {
            showTipDialog(getResources().getString(R.string.cameraDisConnect));
            disconnectDialogShown = true;

        }
        // A lost connection ends recording, or a pending stop, locally: the timer stops and the
        // state returns to MODE_RECORDMOVIE_STOP.
        if ((AppServices.mediaState == MediaState.STATE_RECORDMOVIE_ING)
                || (AppServices.mediaState == MediaState.MODE_WAITING_CLOSEVIDEO))
        {
            stopRecordTimer();
            AppServices.mediaState = MediaState.MODE_RECORDMOVIE_STOP;
        }
        // 拍照过程中断网, 恢复为拍照模式
        if (AppServices.mediaState == MediaState.MODE_WAITING_PHOTO)
        {
            // A capture that was pending returns to MODE_TAKEPHOTO, so the shutter works again.
            AppServices.mediaState = MediaState.MODE_TAKEPHOTO;
        }

        // 主动重连相机
        reconnectPending = true;

        // A reconnect is requested on every missed heartbeat, not only after the limit is passed.
        SpSdk.getInstance().reConnectCamera();
    }
}
