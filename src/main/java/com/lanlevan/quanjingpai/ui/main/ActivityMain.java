/*
 * Runs the app's main screen: a sliding drawer over a content area whose panoramic player shows a
 * slowly auto-rotating local image, with buttons that open other screens through ARouter path
 * strings. initViews wires everything in order: the Glide head-photo request, the drawer and its
 * touch listener, the login header, the player and the network receiver. Camera features share one
 * flow: check the camera connection, then check for a VPN, then navigate; without a camera the
 * user is sent to Wi-Fi settings, and onActivityResult repeats the same checks. Connectivity
 * broadcasts feed showLayout, which enables or dims the entries that need a network or a camera.
 * Touches on the drawer that fall inside the player's screen rectangle, captured on the first
 * load, are forwarded to the player view.
 */
package com.lanlevan.quanjingpai.ui.main;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.PixelFormat;
import android.graphics.RectF;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.SupplicantState;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.OnClick;

import com.alibaba.android.arouter.launcher.ARouter;
import com.bumptech.glide.DrawableRequestBuilder;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.lanlevan.dispatch.network.NetControl;
import com.lanlevan.module.app.AppSettingInfo;
import com.lanlevan.module.app.online.OnlineConfigure;
import com.lanlevan.module.dialog.DTTipDialog;
import com.lanlevan.module.libs.DTUtils;
import com.lanlevan.module.libs.FileUtil;
import com.lanlevan.module.libs.LogUtil;
import com.lanlevan.module.libs.ViewUtil;
import com.lanlevan.module.net.player.PlaySourceInfo;
import com.lanlevan.module.net.user.MineDetailInfo;
import com.lanlevan.module.net.user.NetIdentity;
import com.lanlevan.module.permission.DPermission;
import com.lanlevan.module.widget.CircleImageView;
import com.lanlevan.playerui.PlayerListenerImpl;
import com.lanlevan.quanjingpai.R;
import com.lanlevan.quanjingpai.application.ActivityTitleBarWithDetu;
import com.lanlevan.quanjingpai.application.App;
import com.lanlevan.quanjingpai.common.NetUtil;
import com.lanlevan.quanjingpai.common.NetworkChecker;
import com.lanlevan.quanjingpai.ui.support.ActivityDiscovery;
import com.lanlevan.quanjingpai.ui.support.ActivityWebView;
import com.lanlevan.quanjingpai.ui.widget.BinarySlidingMenu;
import com.player.e.a.Scene;
import com.player.panoplayer.IPanoPlayerListener;
import com.player.panoplayer.PanoPlayer;
import com.player.panoplayer.PanoPlayerUrl;
import com.player.panoplayer.PlayerClearColor;
import com.player.renderer.PanoPlayerSurfaceView;

import java.io.File;
import java.net.NetworkInterface;
import java.text.DecimalFormat;
import java.util.Collections;
import java.util.Enumeration;

/**
 * Acts as the drawer's touch listener so player-area touches can reach the player, and as the
 * player's listener to receive loading callbacks.
 */
public class ActivityMain extends ActivityTitleBarWithDetu implements View.OnTouchListener,IPanoPlayerListener{
    /**
     * Request codes tell results apart in onActivityResult and onRequestPermissionsResult, so each
     * value must stay distinct.
     */
    private static final int REQUEST_ALBUM_SELECT = 100;
    private static final int REQUEST_SCANNER = 101;
    private static final int REQUEST_WIFI_SETTINGS = 102;
    private static final int REQUEST_CAMERA_ALBUM = 103;
    private static final int REQUEST_SCAN_PERMISSION = 104;
    private static final int REQUEST_CAMERA_CONNECT = 105;
    private static final int REQUEST_VPN_SETTINGS = 106;
    private static final int REQUEST_STORAGE_PERMISSION = 107;
    private static final int REQUEST_UNUSED = 108;

    private static final String logTag = ActivityMain.class.getSimpleName();

    /**
     * Glide manager tied to this activity; logout calls onLowMemory on it, which clears Glide's
     * memory cache before the header is redrawn.
     */
    RequestManager glideManager;
    /**
     * Base request reused for every head-photo load: center-cropped, cached on disk for both
     * source and result, and falling back to the logged-out image on error.
     */
    DrawableRequestBuilder<String> headImageRequest;
    /**
     * Banner describing whether mobile network and camera are available; written by showLayout and
     * by the Wi-Fi supplicant branch of the receiver.
     */
    TextView networkStateText;

    /**
     * Registers the login-state action before inflating; onReceiveBroadcast matches the same
     * string and refreshes the header.
     */
    @Override
    public View getViewContent(LayoutInflater inflater, ViewGroup root, boolean attach) {
        registerBroadcastReceiver(new String[]{"com.lanlevan.login.stateChange"});
        return inflater.inflate(R.layout.activity_main, root, attach);
    }

    /**
     * Order matters here: headImageRequest must exist before refreshLoginState loads a photo, and
     * playerBounds must exist before the player can report loaded and before onTouch reads it.
     */
    @Override
    public void initViews() {
        LogUtil.i(logTag, "initViews");

        glideManager = Glide.with(this);
        headImageRequest = glideManager.fromString().centerCrop().diskCacheStrategy(DiskCacheStrategy.ALL).error(R.mipmap.head_unlogin);
        slidingMenu = ViewUtil.findViewById(this, R.id.drawer_layout);
        // The drawer covers the player, so its touches come to onTouch, which decides whether to
        // hand them to the player view.
        slidingMenu.setOnTouchListener(this);
        contentLayout = ViewUtil.findViewById(this, R.id.content_main);

        // The main screen draws its own header, so the shared title bar and its bottom line are
        // hidden.
        toggleTitleBarVisible(false);
        toggleBottomLineVisible(false);

        initStatusBar(true);

        // The content area is pinned to the full screen height rather than its layout height.
        contentLayout.getLayoutParams().height = DTUtils.getScreenHeight(getContext());
        refreshLoginState();
        // Sets the window to the 16-bit RGB 565 pixel format instead of the default.
        getWindow().setFormat(PixelFormat.RGB_565);

        // Until PanoPlayOnLoaded fills this rectangle, its edges are all equal, so the strict
        // comparisons in onTouch never match and no touch is forwarded.
        playerBounds = new RectF();
        ((TextView)findViewById(R.id.tv_version)).setText(App.getAppVersion());

        initPanoPlayer();
        registerNetworkReceiver();
        networkStateText = (TextView) findViewById(R.id.tv_network_state);
    }


    @Override
    public void onResume() {
        super.onResume();
        // playerListener is null-checked in each lifecycle method, so the player is resumed only
        // when a listener is set.
        if (playerListener != null)
            playerListener.resumePlayer();

        // The storage permission is checked on every resume. If it is not granted, the cache size is
        // left as it is until a later resume finds it granted.
        if (isGranted(DPermission.PERMISSION_STORAGE))
            refreshCacheSize();
        else if (!storagePermissionRequested) {
            storagePermissionRequested = true;
            requestPermission(DPermission.PERMISSION_STORAGE, REQUEST_STORAGE_PERMISSION);
        }
    }

    /**
     * Limits the automatic storage request from onResume to once per activity instance; after
     * that, a request comes only from the clear-cache dialog.
     */
    private boolean storagePermissionRequested;

    @Override
    public void onPause() {
        super.onPause();
        // Mirrors onResume: the player is paused with the activity.
        if (playerListener != null)
            playerListener.pausePlayer();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the player first, then removes the network receiver registered in initViews;
        // the two must stay paired.
        if (playerListener != null) {
            playerListener.releasePlayer();
        }
        unregisterNetworkReceiver();
    }

    /**
     * Redraws the drawer header from NetIdentity. Logged in: plain crop mode, white zero-width
     * border, nickname, photo and a visible logout entry. Logged out: default image, login prompt
     * and hidden logout. Called from initViews, after logout and on the login broadcast.
     */
    private void refreshLoginState() {
        CircleImageView imageView = ViewUtil.findViewById(this, R.id.headImageView);
        TextView textView = ViewUtil.findViewById(this, R.id.textViewName);
        TextView logout = ViewUtil.findViewById(this, R.id.tv_logout);
        if (NetIdentity.isLogin()) {
            LogUtil.i("tester", "initLoginUIState login in");
            MineDetailInfo mineInfo = NetIdentity.getUserInfo();
            imageView.setUseCrop(true);
            imageView.setBorderColor(Color.WHITE);
            imageView.setBorderWidth(0);
            // A logged-in user can have null info; then the name and photo keep whatever they
            // showed before.
            if (mineInfo != null) {
                textView.setText(mineInfo.getNickname());
                // Each load starts from the shared base request and loads the photo URL without
                // animation, falling back again to the logged-out image.
                headImageRequest.load(mineInfo.getHeadphoto()).dontAnimate().error(R.mipmap.head_unlogin).into(imageView);
            }
            logout.setVisibility(View.VISIBLE);
        } else {
            LogUtil.i("tester", "initLoginUIState login out");
            imageView.setUseCrop(false);
            imageView.setImageResource(R.mipmap.head_unlogin);
            textView.setText(R.string.pageLogin);
            logout.setVisibility(View.GONE);
        }

    }

    /**
     * Only the ids listed here are routed to this method; the switch dispatches them by id, and an
     * id dropped from this list would never reach its case.
     */
    @OnClick({
            R.id.iv_slidingToggle, R.id.headImageView, R.id.textViewName, R.id.tv_service_support, R.id.tv_pano, R.id.tv_live,
            R.id.iBtn_takePhoto, R.id.iv_scanner, R.id.tv_camera_album, R.id.tv_mobile_album, R.id.tv_cloud_album,
            R.id.tv_discovery, R.id.rl_languageSupport, R.id.rl_clearCache, R.id.rl_legal_notices, R.id.rl_aboutCamera, R.id.tv_list_transmission, R.id.rl_feedback,
            R.id.tv_logout

    })
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iBtn_takePhoto:
                // Opening the camera needs the camera reachable and no VPN interface up.
                // REQUEST_CAMERA_CONNECT brings back the firmware extras handled in
                // onActivityResult.
                if (NetControl.getInstance().refreshCameraConnection()) {
                    if (isVpnActive()) {
                        showCloseVpnDialog();
                    } else
                        ARouter.getInstance().build("/camera/connect").navigation(this, REQUEST_CAMERA_CONNECT);

                } else {
                    // Shown when no camera is reachable. The negative button is labelled Settings
                    // and the positive button Cancel, so it is the negative listener that opens
                    // Wi-Fi settings.
                    final DTTipDialog dialog = new DTTipDialog(getContext());
                    dialog.setAlpha(50);
                    dialog.setTitle(getString(R.string.dialogConnectCamera));
                    dialog.updataMessage(getString(R.string.dialogConnectCameraContent2));
                    dialog.setMessageColor(getResources().getColor(R.color.color_666666));
                    dialog.setNegativeText(R.string.dialogSetting);
                    dialog.setPositiveText(R.string.dialogCancel);

                    dialog.setOnPositiveClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                        }
                    });
                    dialog.setOnNegativeClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Returning from Wi-Fi settings with REQUEST_WIFI_SETTINGS makes
                            // onActivityResult retry the camera check and continue to the connect
                            // screen.
                            startActivityForResult(new Intent(Settings.ACTION_WIFI_SETTINGS), REQUEST_WIFI_SETTINGS);
                            dialog.dismiss();
                        }
                    });
                    dialog.show();
                }

                break;
            case R.id.tv_live:
                ARouter.getInstance().build("/live/index").navigation(this);
                break;
            case R.id.tv_pano:
                toast("漫游");
                break;
            case R.id.iv_slidingToggle:
                slidingMenu.toggle();
                break;
            case R.id.headImageView: {
                // The head image and the name behave alike: user settings when logged in,
                // otherwise the login screen.
                if (NetIdentity.isLogin())
                    ARouter.getInstance().build("/settings/usersetting").navigation(this);
                else
                    ARouter.getInstance().build("/login/detu").navigation(this);
            }
            break;
            case R.id.textViewName: {
                if (NetIdentity.isLogin())
                    ARouter.getInstance().build("/settings/usersetting").navigation(this);
                else
                    ARouter.getInstance().build("/login/detu").navigation(this);
            }
            break;
            case R.id.tv_camera_album:
                // Same camera and VPN checks as the photo button. Without a camera, it goes
                // straight to Wi-Fi settings with REQUEST_CAMERA_ALBUM, and the result handler
                // then opens the camera album.
                if (NetControl.getInstance().refreshCameraConnection()) {
                    if (isVpnActive()) {
                        showCloseVpnDialog();
                    } else
                        ARouter.getInstance().build("/album/camera").withInt("data", 0).navigation(this, REQUEST_CAMERA_CONNECT);
                } else
                    startActivityForResult(new Intent(Settings.ACTION_WIFI_SETTINGS), REQUEST_CAMERA_ALBUM);
                break;
            case R.id.tv_mobile_album:
                // Both album screens use REQUEST_ALBUM_SELECT; a RESULT_OK return only shows a
                // toast.
                ARouter.getInstance().build("/album/mobile").navigation(this, REQUEST_ALBUM_SELECT);
                break;
            case R.id.tv_cloud_album: {
                ARouter.getInstance().build("/album/cloud").navigation(this, REQUEST_ALBUM_SELECT);
            }
            break;
            case R.id.tv_service_support: {
            // 服务支持
                ARouter.getInstance().build("/support/service").navigation(this);


            }
            break;
            case R.id.tv_discovery:
                startActivity(new Intent(this, ActivityDiscovery.class));
                break;
            case R.id.tv_list_transmission:
                ARouter.getInstance().build("/list/trans").navigation(this);
                break;
            case R.id.rl_feedback:
                ARouter.getInstance().build("/settings/feedback").navigation(this);
                break;
            case R.id.rl_languageSupport: {
                ARouter.getInstance().build("/settings/language").navigation(this);
            }
            break;
            case R.id.rl_clearCache: {
                // Asks for confirmation before deleting; the negative button only closes the
                // dialog.
                final DTTipDialog dialog = new DTTipDialog(getContext());
                dialog.updataMessage(R.string.dialogClearCache)
                        .setOnPositiveClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                dialog.dismiss();
                                // Deletes the whole cache directory, then recomputes the size if
                                // the storage permission is granted.
                                deleteFileOrDir(new File(FileUtil.getCacheDir().getAbsolutePath()));
                                toast(R.string.infoClearSuccess);
                                if (isGranted(DPermission.PERMISSION_STORAGE))
                                    refreshCacheSize();
                                else
                                    requestPermission(DPermission.PERMISSION_STORAGE, REQUEST_STORAGE_PERMISSION);
                            }
                        })
                        .setOnNegativeClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                dialog.dismiss();
                            }
                        }).show();
            }
            break;
            case R.id.rl_legal_notices:
            {
                // Logs connection and language settings, then opens the service URL from the
                // online configuration in the in-app web view.
                LogUtil.i("tester", "isMobileNetConnected :" + NetControl.getInstance().isMobileDataConnected() + ",isCameraDevice:" + NetControl.getInstance().refreshCameraConnection() + "," +
                        AppSettingInfo.getAppSettingLanguage() + "," + AppSettingInfo.getAppLanguage() + "," + AppSettingInfo.getAppSettingLanguageCode() + "," + OnlineConfigure.getInstance().getUrlService());
                ActivityWebView.startWebView(this, OnlineConfigure.getInstance().getUrlService(), "");
            }
            break;
            case R.id.rl_aboutCamera: {
                ARouter.getInstance().build("/app/about").navigation(this);
            }
            break;
            case R.id.tv_logout:
                // Glide's memory cache is cleared, the identity is logged out, and the header is
                // redrawn in its logged-out state.
                glideManager.onLowMemory();
                NetIdentity.logout();
                refreshLoginState();
                break;

            case R.id.iv_scanner:
                // The camera permission must be granted before the scanner opens. The request result
                // is handled in onRequestPermissionsResult.
                if (isGranted(DPermission.PERMISSION_CAMERA))
                    ARouter.getInstance().build("/scan/scanner").navigation(this, REQUEST_SCANNER);
                else
                    requestPermission(DPermission.PERMISSION_CAMERA, REQUEST_SCAN_PERMISSION);
                break;
        }
    }

    /**
     * Deletes depth first: a directory's children go before the directory itself, because
     * File.delete does not remove a non-empty directory. For cache/a/b.txt the order is b.txt, a,
     * cache, so the starting directory is deleted too. Delete results are ignored, and a path that
     * is neither a file nor a directory is left alone.
     */
    public void deleteFileOrDir(File file) {
        if (file.isFile()) {
            file.delete();
            return;
        }

        if (file.isDirectory()) {
            File[] childFiles = file.listFiles();
            // listFiles returns null on an I/O error; that case is treated like an empty directory
            // and only a delete is tried.
            if (childFiles == null || childFiles.length == 0) {
                file.delete();
                return;
            }
            for (File childFile : childFiles) {
                deleteFileOrDir(childFile);
            }
            file.delete();
        }
    }

    /**
     * Written on the worker thread in refreshCacheSize and read in the runnable it posts to the
     * main thread.
     */
    private long cacheSize = 0;

    /**
     * Sums sizes off the main thread, then posts the result to the main looper, because the label
     * may only be touched there.
     */
    private void refreshCacheSize() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                cacheSize = 0;
                File[] files = FileUtil.getCacheDir().listFiles();
                // Adds File.length of each direct entry only; nested directories are not walked.
                for (File f : files) {
                    cacheSize += f.length();
                }
                LogUtil.i(logTag, "缓存大小 :" + cacheSize);
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        DecimalFormat df = new DecimalFormat("0.00");
                        // Bytes are divided by 1,048,576 and given two decimals. For example,
                        // 3,670,016 bytes gives 3.50, shown as 3.50M.
                        String value = df.format(cacheSize / (1024 * 1024f));
                        ((TextView) findViewById(R.id.tv_clearCache)).setText(value + "M");
                    }
                });
            }
        }).start();

    }

    /**
     * For the scan request, a granted request opens the scanner; a denied one shows the dialog
     * pointing to settings. A granted storage request refreshes the cache size.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == REQUEST_SCAN_PERMISSION) {
            // Both branches check the current grant state with isGranted rather than reading
            // grantResults.
            if (isGranted(DPermission.PERMISSION_CAMERA))
                ARouter.getInstance().build("/scan/scanner").navigation(this, REQUEST_SCANNER);
            else
                showRequestSetPermissionDialog(DPermission.PERMISSION_CAMERA);
        } else if (requestCode == REQUEST_STORAGE_PERMISSION) {
            if (isGranted(DPermission.PERMISSION_STORAGE))
                refreshCacheSize();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Routes each returned result by the request code it was started with.
        switch (requestCode) {
            case REQUEST_ALBUM_SELECT:
                if (resultCode == Activity.RESULT_OK) {
                    toast("选择完成");
                }
                break;
            case REQUEST_SCANNER:
                if (resultCode == Activity.RESULT_OK) {
                    // On RESULT_OK the scanner returns a PlaySourceInfo under "data". It is passed
                    // on to the player screen with extra_data set to false.
                    PlaySourceInfo sourceInfo = data.getParcelableExtra("data");
                    ARouter.getInstance().build("/player/play").withParcelable("data", sourceInfo).withBoolean("extra_data", false).navigation();
                }
                break;
            case REQUEST_WIFI_SETTINGS:
                // Repeats the photo button's check once the user is back from Wi-Fi settings; if
                // still no camera, only a toast is shown.
                if (NetControl.getInstance().refreshCameraConnection()) {
                    if (isVpnActive()) {
                        showCloseVpnDialog();
                    } else
                        ARouter.getInstance().build("/camera/connect").navigation(this, REQUEST_CAMERA_CONNECT);
                } else
                    toast(R.string.infoCameraUnConnect);
                break;
            case REQUEST_CAMERA_ALBUM:
                // Retry for the camera album. When the camera is reachable it navigates with no
                // request code, so no result comes back here.
                if (NetControl.getInstance().refreshCameraConnection()) {
                    if (isVpnActive()) {
                        showCloseVpnDialog();
                    } else
                        ARouter.getInstance().build("/album/camera").withInt("data", 0).navigation(this);
                } else {
                    toast(R.string.infoCameraUnConnect);
                }
                break;
            case REQUEST_CAMERA_CONNECT:
                // The connect screen may return firmware details. With null data, for example on a
                // plain back press, nothing happens.
                if (data != null) {
                    String devNo = data.getStringExtra("dev");
                    boolean isDownloaded = data.getBooleanExtra("isDownload", false);
                    boolean isForce = data.getBooleanExtra("isForce", false);
                    boolean isThoughWeb = data.getBooleanExtra("though_web", false);
                    // though_web takes priority: it shows a notice about upgrading firmware
                    // through the web, and the force and download flags are not used.
                    if (isThoughWeb) {
                        final DTTipDialog tipDialog = new DTTipDialog(this);
                        tipDialog.setTitle(getResources().getString(R.string.tip_firmware_upgrade));
                        tipDialog.updataMessage(R.string.tip_firmware_upgrade_web);
                        tipDialog.setCenterText(R.string.dialogOK);
                        tipDialog.setOnCenterClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                tipDialog.dismiss();
                            }
                        });
                        tipDialog.show();
                    } else {
                        LogUtil.i(logTag, "FwUpdate devNo : " + devNo + ",isDownloaded : " + isDownloaded + ", isForce : " + isForce);

                        // isForce picks a dialog with a single button or one the user can
                        // postpone; isDownload picks update rather than download in both dialogs.
                        if (isForce)
                            showForceUpdateDialog(isDownloaded, devNo);
                        else
                            showOptionalUpdateDialog(isDownloaded, devNo);
                    }
                }
                break;
        }
    }

    /**
     * One OK button. If upgrade is true it opens the firmware update screen for devNo, otherwise
     * the firmware download screen.
     */
    private void showForceUpdateDialog(final boolean upgrade, final String devNo) {
        final DTTipDialog dialog = new DTTipDialog(getContext());
        dialog.updataMessage(R.string.FWNeedUpdateForce);
        dialog.setCenterText(R.string.dialogOK);
        dialog.setOnCenterClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (upgrade) {
                    LogUtil.i(logTag, "升级固件");
                    ARouter.getInstance().build("/camera/firmwareupdate").withString("dev", devNo).navigation(ActivityMain.this);
                } else {
                    LogUtil.i(logTag, "下载固件");
                    ARouter.getInstance().build("/camera/firmwaredownload").withString("dev", devNo).navigation(ActivityMain.this);
                }
            }
        });
        dialog.show();
    }

    /**
     * The negative button, update now, routes exactly like the forced dialog. The positive button,
     * later, only closes the dialog and calls App.setAppActive(true).
     */
    private void showOptionalUpdateDialog(final boolean upgrade, final String devNo) {
        final DTTipDialog dialog = new DTTipDialog(getContext());
        dialog.updataMessage(R.string.FWNeedUpdate);
        dialog.setNegativeText(R.string.FWUpdateNow);
        dialog.setPositiveText(R.string.FWDownloadSoon);

        dialog.setOnNegativeClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (upgrade) {
                    LogUtil.i(logTag, "升级固件");
                    ARouter.getInstance().build("/camera/firmwareupdate").withString("dev", devNo).navigation(ActivityMain.this);
                } else {
                    LogUtil.i(logTag, "下载固件");
                    ARouter.getInstance().build("/camera/firmwaredownload").withString("dev", devNo).navigation(ActivityMain.this);
                }
            }
        });

        dialog.setOnPositiveClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                LogUtil.i(logTag, "取消升级固件，下次再连接不提示");
                App.setAppActive(true);
            }
        });
        dialog.show();
    }

    @Override
    public void onReceiveBroadcast(Context context, Intent intent) {
        super.onReceiveBroadcast(context, intent);
        // Reacts only to the login-state action registered in getViewContent; other broadcasts go
        // only to the base class.
        if (intent != null && "com.lanlevan.login.stateChange".equals(intent.getAction())) {
            LogUtil.i("tester", "login state changed");
            refreshLoginState();
        }
    }

    @Override
    public void onBackPressed() {
        // Back closes an open drawer first. Otherwise the task moves to the background instead of
        // finishing, so the activity and its player stay alive.
        if (slidingMenu.slidingMenuOpened())
            slidingMenu.closeSlidingMenu();
        else
            moveTaskToBack(true);
    }

    BinarySlidingMenu slidingMenu;
    RelativeLayout contentLayout;
    PanoPlayerSurfaceView playerView;
    PlayerListenerImpl playerListener;
    PanoPlayer panoPlayer;
    /**
     * One URL object, filled with scene XML in initPanoPlayer and passed to Play.
     */
    final PanoPlayerUrl playerUrl = new PanoPlayerUrl();

    //预览的本地图片
    String defaultImageUrl = "assets://pano1.jpeg";


    /**
     * Scene template with three placeholders, filled in order: preview URL, image type, image URL.
     * The view keeps the field of view between 110 and 170 and turns the gyroscope off.
     */
    final String sceneXml = "<DetuVr> <settings init=\"pano1\" initmode=\"default\" enablevr=\"true\" title=\"\"/><scenes> <scene name=\"pano1\" title=\"\" thumburl=\"\" >" +
            "<preview url=\"%s\" type=\"CUBESTRIP\" />" +
            "<image type = \"%s\" url =\"%s\" device = \"0\" /><view fovmin='110' fovmax='170' gyroEnable=\"false\"/></scene></scenes></DetuVr>";

    /**
     * Gets the renderer from the surface view and configures it before Play: this activity as
     * listener, gestures on, gyroscope off, auto-rotation at 0.05 with a pause time of 0, and a
     * model point count of 20. The scene uses an empty preview, the sphere type and the asset
     * image.
     */
    public void initPanoPlayer() {

        playerView = ViewUtil.findViewById(this, R.id.playerView);

        panoPlayer = playerView.getRender();
        panoPlayer.setListener(this);
        panoPlayer.setGyroEnable(false);
        panoPlayer.setGestureEnable(true);

        String content = String.format(sceneXml, "", "sphere", defaultImageUrl);
        playerUrl.setXmlContent(content);

        panoPlayer.setModelPointcount(20);
        //自动旋转
        panoPlayer.setIsautoplay(true);
        //旋转角度
        panoPlayer.setautoPlayValue(0.05f);
        //暂停时间
        panoPlayer.setPausetimes(0);

        panoPlayer.Play(playerUrl);
    }

    @ Override
     public  void  PanoPlayOnLoading() {
        // While loading, the GL clear color is set to opaque white, 0xffffffff in ARGB.
        panoPlayer.setPlayerGLClearColor( new PlayerClearColor(0xffffffff));
    }
    @ Override
    public  void  PanoPlayOnLoaded() {
        // 第一次可以获取到播放器的位置
        if (!panoBoundsCaptured) {
            int[] location = new int[2];
            playerView.getLocationOnScreen(location);
            playerBounds.left = location[0];
            playerBounds.top = location[1];
            playerBounds.right = location[0] + playerView.getMeasuredWidth();
            playerBounds.bottom = location[1] + playerView.getMeasuredHeight();
            LogUtil.i(logTag, "left :" + playerBounds.left + "top :" + playerBounds.top +
                    "right :" + playerBounds.right + "bottom" + playerBounds.bottom);
            panoBoundsCaptured = true;
        }
    }
    /**
     * Errors and scene enter or leave events get no handling here.
     */
    @ Override
     public  void  PanoPlayOnError(PanoPlayer.PanoPlayerErrorCode panoPlayerErrorMsg) {

    }
    @ Override
     public  void  PanoPlayOnEnter(Scene panoData) {

    }
    @ Override
     public  void  PanoPlayOnLeave(Scene panoData) {

    }


    private RectF playerBounds;
    /**
     * Set once the bounds are captured, so later loads keep the first rectangle.
     */
    private boolean panoBoundsCaptured;

    /**
     * A touch strictly inside the player rectangle while the drawer is closed is sent to the
     * player view, and the same event object is then changed to ACTION_UP. Because this returns
     * false, the drawer's own onTouchEvent still runs and sees ACTION_UP. For example, a raw touch
     * at (500, 400) with bounds 0, 200, 1080, 800 is forwarded.
     */
    @Override
    public boolean onTouch(View view, MotionEvent ev) {
        if (ev.getRawX() < playerBounds.right && ev.getRawX() > playerBounds.left &&
                ev.getRawY() > playerBounds.top && ev.getRawY() < playerBounds.bottom && !slidingMenu.slidingMenuOpened()) {
            playerView.dispatchTouchEvent(ev);
            ev.setAction(MotionEvent.ACTION_UP);
        }
        return false;
    }



    //VPN
    public boolean isVpnActive() {
        // Any interface that is up, has at least one address and is named tun0 or ppp0 counts as a
        // VPN. Any error while listing interfaces gives false.
        try {
            Enumeration<NetworkInterface> interfaces =
                    NetworkInterface.getNetworkInterfaces();
            if (interfaces != null) {
                for (NetworkInterface networkInterface : Collections.list(interfaces)) {
                    if (networkInterface.isUp() && networkInterface.getInterfaceAddresses().size() != 0) {
                        LogUtil.i("tester", "NetworkInterface :" + networkInterface.getName());
                        if ("tun0".equals(networkInterface.getName()) || "ppp0".equals(networkInterface.getName())) {
                            return true;
                        }
                    }
                }
            }
        } catch (Throwable t) {
            t.printStackTrace();
        }
        return false;
    }

    /**
     * One button opens the VPN settings screen, or the general settings screen when no activity
     * handles the VPN action.
     */
    private void showCloseVpnDialog() {
        final DTTipDialog dialog = new DTTipDialog(this.getContext());
        dialog.updataMessage(R.string.infoCloseVpn);
        dialog.setCenterText(R.string.dialogOK);
        dialog.setOnCenterClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                try {
                    startActivityForResult(new Intent( Settings.ACTION_VPN_SETTINGS ), REQUEST_VPN_SETTINGS);
                } catch (ActivityNotFoundException e) {
                    startActivityForResult(new Intent( Settings.ACTION_SETTINGS ), REQUEST_VPN_SETTINGS);
                }
            }
        });
        dialog.show();
    }

    //Wifi
    private BroadcastReceiver networkReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            switch (action){
                case ConnectivityManager.CONNECTIVITY_ACTION:
                    ConnectivityManager connMgr = (ConnectivityManager) ActivityMain.this.getSystemService(Context.CONNECTIVITY_SERVICE);
                    NetworkInfo mobileInfo = connMgr.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
                    // A device without mobile data gives null info, which is treated as
                    // disconnected.
                    NetworkInfo.State gprs = mobileInfo == null ? NetworkInfo.State.DISCONNECTED : mobileInfo.getState();  //gprs网络连接情况
                    NetworkInfo.State wifi = connMgr.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState();  //wifi连接情况

                    LogUtil.i(logTag, "networkListener CONNECTIVITY_ACTION :," + wifi + "," + gprs);
                    // Both disconnected means offline. Wi-Fi connected goes to online or offline
                    // depending on NetUtil and NetworkChecker. Mobile connected without Wi-Fi
                    // means online. Other states, such as connecting, leave the layout as it is.
                    if (gprs == NetworkInfo.State.DISCONNECTED && wifi == NetworkInfo.State.DISCONNECTED) {
                        LogUtil.i(logTag, "无网络");
                        showLayout(false);
                    } else if (wifi == NetworkInfo.State.CONNECTED) {
                        if (NetUtil.isOtherWifiOrMobile()) {
                            // The checker reports back through onValid or onInvalid, and each of
                            // them chooses the layout.
                            NetworkChecker.checkFirmwareValid(new NetworkChecker.FirmwareValidityListener() {
                                @Override
                                public void onValid() {
                                    LogUtil.i(logTag, "有网络");
                                    showLayout(true);
                                }

                                @Override
                                public void onInvalid() {
                                    LogUtil.i(logTag, "wifi连接但无网络");
                                    showLayout(false);
                                }
                            });
                        } else {
                            LogUtil.i(logTag, "无效网络");
                            showLayout(false);
                        }
                    } else if (gprs == NetworkInfo.State.CONNECTED && wifi == NetworkInfo.State.DISCONNECTED) {
                        showLayout(true);
                    }

                    break;
                case WifiManager.SUPPLICANT_STATE_CHANGED_ACTION:
                    if(NetUtil.getNetworkState() == NetUtil.EnumNetworkState.MOBILE){
                        SupplicantState state = intent.getParcelableExtra(WifiManager.EXTRA_NEW_STATE);
                        LogUtil.i(logTag, "CONNECTIVITY_ACTION2 " + state + ","+NetControl.getInstance().refreshCameraConnection());

                        // Only COMPLETED and DISCONNECTED are handled; every other supplicant
                        // state is ignored.
                        switch (state) {
                            case COMPLETED:
                                if (NetControl.getInstance().refreshCameraConnection()) {
                                    setViewEnabled(R.id.tv_camera_album, true);
                                    networkStateText.setVisibility(View.GONE);
                                } else {
                                    setViewEnabled(R.id.tv_camera_album, false);
                                    networkStateText.setText(R.string.has_mobile_no_camera);
                                    networkStateText.setVisibility(View.VISIBLE);
                                }
                                break;
                            case DISCONNECTED:
                                setViewEnabled(R.id.tv_camera_album, false);
                                networkStateText.setText(R.string.has_mobile_no_camera);
                                networkStateText.setVisibility(View.VISIBLE);
                                break;
                        }
                    }
                    break;
            }
        }
    };

    /**
     * Called from initViews and undone in onDestroy; unregisterReceiver throws for a receiver that
     * is not registered, so the two calls must stay paired.
     */
    public void registerNetworkReceiver(){
        IntentFilter filter = new IntentFilter();
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        filter.addAction(WifiManager.SUPPLICANT_STATE_CHANGED_ACTION);
        registerReceiver(networkReceiver, filter);
    }

    public void unregisterNetworkReceiver(){
        unregisterReceiver(networkReceiver);
    }

    private boolean networkReady;
    /**
     * Disabled views stay visible at 20% alpha and no longer take clicks; enabling restores full
     * alpha.
     */
    private void setViewEnabled(int viewId, boolean enabled){
        if(enabled){
            findViewById(viewId).setAlpha(1.0F);
            findViewById(viewId).setEnabled(true);
        }else{
            findViewById(viewId).setAlpha(0.2F);
            findViewById(viewId).setEnabled(false);
        }
    }

    /**
     * Online: every network-dependent entry is enabled, the camera album follows the camera check,
     * and the head image's filter is removed. Offline: those entries are disabled, the camera
     * album still follows the camera check, the banner text depends on whether a camera is
     * present, and the head image is shown in grey and disabled.
     */
    private void showLayout(boolean connect){
        if(connect){
            //联网成功，显示全部布局
            LogUtil.i(logTag,"showLayout - isCameraDevice:" + NetControl.getInstance().refreshCameraConnection());
            if (NetControl.getInstance().refreshCameraConnection()){
                setViewEnabled(R.id.tv_camera_album, true);
                networkStateText.setVisibility(View.GONE);
            }else{
                setViewEnabled(R.id.tv_camera_album, false);
                networkStateText.setText(R.string.has_mobile_no_camera);
                networkStateText.setVisibility(View.VISIBLE);
            }

            setViewEnabled(R.id.tv_cloud_album, true);
            setViewEnabled(R.id.tv_service_support, true);
            setViewEnabled(R.id.tv_discovery, true);
            setViewEnabled(R.id.tv_list_transmission, true);
            setViewEnabled(R.id.rl_feedback, true);
            setViewEnabled(R.id.rl_legal_notices, true);

            CircleImageView imageView = (CircleImageView) findViewById(R.id.headImageView);
            imageView.setColorFilter(null);
            imageView.setEnabled(true);

        }else{
            //断网，只显示用户相机
            if (NetControl.getInstance().refreshCameraConnection()){
                setViewEnabled(R.id.tv_camera_album, true);

                networkStateText.setText(R.string.not_mobile_has_camera);
                networkStateText.setVisibility(View.VISIBLE);
            }else{
                setViewEnabled(R.id.tv_camera_album, false);
                networkStateText.setText(R.string.not_mobile_not_camera);

                networkStateText.setVisibility(View.VISIBLE);
            }
            setViewEnabled(R.id.tv_cloud_album, false);
            setViewEnabled(R.id.tv_service_support, false);
            setViewEnabled(R.id.tv_discovery, false);
            setViewEnabled(R.id.tv_list_transmission, false);
            setViewEnabled(R.id.rl_feedback, false);
            setViewEnabled(R.id.rl_legal_notices, false);

            CircleImageView imageView = (CircleImageView) findViewById(R.id.headImageView);
            ColorMatrix cm = new ColorMatrix();
            // A saturation of 0 strips all color from the head image.
            cm.setSaturation(0);
            imageView.setColorFilter(new ColorMatrixColorFilter(cm));
            imageView.setEnabled(false);
        }
    }

}
