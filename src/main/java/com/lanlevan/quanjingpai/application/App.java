/*
 * Runs the app's one-time setup in init: routing, sharing SDKs, uploader, file helpers, image
 * loader, camera dispatcher, a crash screen for non-debug builds, and Facebook. It also watches
 * Wi-Fi supplicant and connectivity changes for the whole process. Losing the network, or any
 * supplicant state other than COMPLETED, sends ACTION_DISCONNECTED, which camera activities react
 * to. A completed Wi-Fi link makes NetControl refresh the camera connection. A change onto another
 * Wi-Fi or mobile network starts a firmware version query, whose result is only logged.
 */
package com.lanlevan.quanjingpai.application;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.SupplicantState;
import android.net.wifi.WifiManager;
import android.util.Log;

import com.lanlevan.dispatch.camera.CameraRegistry;
import com.lanlevan.dispatch.dispatcher.CameraDispatcher;
import com.lanlevan.dispatch.network.NetControl;
import com.lanlevan.module.app.AppSettingInfo;
import com.lanlevan.module.app.DTBaseApplication;
import com.lanlevan.module.libs.FileUtil;
import com.lanlevan.module.libs.LogUtil;
import com.lanlevan.quanjingpai.BuildConfig;
import com.lanlevan.quanjingpai.R;
import com.lanlevan.quanjingpai.common.NetUtil;
import com.lanlevan.quanjingpai.ui.fwupgrade.AppFwVersionCallback;
import com.lanlevan.quanjingpai.ui.fwupgrade.AppFwVersionQuerier;
import com.lanlevan.quanjingpai.ui.settings.ActivityCrashFeedBack;
import com.lanlevan.uploader.UploadManagerProvider;
import com.facebook.FacebookSdk;
import com.nostra13.universalimageloader.cache.disc.DiskCache;
import com.nostra13.universalimageloader.cache.disc.impl.ext.LruDiskCache;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.twitter.sdk.android.core.Twitter;
import com.twitter.sdk.android.core.TwitterAuthConfig;
import com.twitter.sdk.android.core.TwitterConfig;
import com.umeng.socialize.PlatformConfig;

import java.io.IOException;
import java.util.HashMap;

public class App extends DTBaseApplication {
    /**
     * Set to this in init, so getApp returns null until init has run.
     */
    private static Application app;
    private static final String TAG = App.class.getSimpleName();
    /**
     * Sent by networkReceiver below and handled by ActivityCamera's receiver.
     */
    public static final String ACTION_DISCONNECTED = "com.lanlevan.camera.disconnected";
    /**
     * Only stored and returned through the static accessors; nothing in this class changes it.
     */
    private static boolean appActive = false;
    /**
     * Address of the camera found by broadcast on the live-push screen (ActivityAirkiss).
     */
    public static String cameraIp;

    public static boolean getAppActive() {
        return appActive;
    }

    public static void setAppActive(boolean appActive) {
        App.appActive = appActive;
    }

    public static Application getApp() {
        return app;
    }

    @Override
    public void init() {
        // BuildConfig.DEBUG is false, so DBUG is false and the crash-handler block below is
        // installed.
        DBUG = BuildConfig.DEBUG;

        // ARouter's log and debug switches follow the inherited LogEnable flag. They are switched
        // on before ARouter.init so they apply to its setup.
        if (LogEnable){
            com.alibaba.android.arouter.launcher.ARouter.openLog();
            com.alibaba.android.arouter.launcher.ARouter.openDebug();
        }
        // Assigned before the remaining setup, so getApp() is non-null for code that runs during
        // it.
        app = this;
        // ARouter初始化操作
        com.alibaba.android.arouter.launcher.ARouter.init(this);

        initPlatformSdks(this);
        UploadManagerProvider.init(getAppContext());
        FileUtil.init(getAppContext());
        initImageLoader();
        CameraDispatcher.getInstance().setContext(getAppContext());


        // 崩溃日志捕捉
        if (!DBUG) {
            cat.ereza.customactivityoncrash.CustomActivityOnCrash.setShowErrorDetails(false);
            // With details hidden and ActivityCrashFeedBack as the error screen, an uncaught crash
            // opens that feedback page instead of showing a trace.
            cat.ereza.customactivityoncrash.CustomActivityOnCrash.install(this);
            cat.ereza.customactivityoncrash.CustomActivityOnCrash.setErrorActivityClass(ActivityCrashFeedBack.class);
        }

        // Both filtered actions are sticky broadcasts, so onReceive can run right after
        // registering, with the current state. Registering last means the dispatcher and the
        // uploader are already set up by then.
        registerNetworkReceiver();
        if (!FacebookSdk.isInitialized()) {
            FacebookSdk.sdkInitialize(getApplicationContext());
        }
    }

    private void queryFirmwareVersion() {
        AppFwVersionQuerier.queryAppFirmwareInfos(new AppFwVersionCallback() {
            @Override
            public void onSuccess(HashMap<String, AppFwVersionQuerier.AppFirmwareInfo> appFirmwareInfoMap) {
                // Stops at the first key whose integer value is 8. For example, with keys "3" and
                // "8", only the "8" entry's firmware range and app version are logged. No other
                // state changes.
                for (String productId : appFirmwareInfoMap.keySet()) {
                    if (Integer.valueOf(productId) == 8) { //产品的分类为8
                        AppFwVersionQuerier.AppFirmwareInfo appFirmwareInfo = appFirmwareInfoMap.get(productId);
                        LogUtil.i(TAG, "获取app固件版本成功 - 固件高版本 :" + appFirmwareInfo.getFw_max() +
                                ",固件低版本:" + appFirmwareInfo.getFw_min() + ",app版本:" + appFirmwareInfo.getApp_latest_version());
                        break;
                    }
                }
            }

            @Override
            public void onFailure(int statusCode, Throwable error) {
                LogUtil.i(TAG, "获取app固件版本范围失败 :" + statusCode + "," + error.getMessage());
            }
        });
    }

    /**
     * 注册相机连接的广播
     */
    public void registerNetworkReceiver() {
        final IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(WifiManager.SUPPLICANT_STATE_CHANGED_ACTION);
        intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        registerReceiver(networkReceiver, intentFilter);
    }

    private BroadcastReceiver networkReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            switch (intent.getAction()) {
                // Runs on every connectivity change. It first makes a firmware query when NetUtil
                // reports another Wi-Fi or mobile network. It then sends a disconnect broadcast
                // when there is no active network or that network is unavailable.
                case ConnectivityManager.CONNECTIVITY_ACTION:
                    if (NetUtil.isOtherWifiOrMobile()) {
                        queryFirmwareVersion();
                    }

                    final ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
                    final NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();

                    if (null == networkInfo || !networkInfo.isAvailable()) {
                        Log.d(TAG, "wifi已断开");
                        final Intent disconnectIntent = new Intent();
                        disconnectIntent.setAction(ACTION_DISCONNECTED);
                        sendBroadcast(disconnectIntent);
                    }
                    break;
                case WifiManager.SUPPLICANT_STATE_CHANGED_ACTION:
                    SupplicantState supplicantState = intent.getParcelableExtra(WifiManager.EXTRA_NEW_STATE);
                    LogUtil.i(TAG, "SupplicantState " + supplicantState);
                    // Every state except COMPLETED counts as a disconnect, including passing
                    // states such as SCANNING or ASSOCIATING. A reconnect through several such
                    // states sends one broadcast per state before COMPLETED triggers the refresh.
                    switch (supplicantState) {
                        case COMPLETED:
                            String ssid = NetControl.getInstance().getCurrentSsid();
                            LogUtil.i(TAG, "wifi连接成功 " + ssid);

                            CameraRegistry.findByName(ssid);
                            // The refresh result only decides whether to log.
                            if (NetControl.getInstance().refreshCameraConnection()) {
                                LogUtil.i(TAG, "相机已连接 " + NetControl.getInstance().getCurrentSsid());
                            }
                            break;
                        default:
                            Log.d(TAG, "wifi已断开,state = " + supplicantState);
                            final Intent disconnectIntent = new Intent();
                            disconnectIntent.setAction(ACTION_DISCONNECTED);
                            App.this.sendBroadcast(disconnectIntent);
                            break;
                    }
                    break;
            }
        }
    };

    /**
     * 初始化分享平台SDK
     *
     * @param context
     */
    public static void initPlatformSdks(Context context) {
        PlatformConfig.setQQZone(context.getString(R.string.APP_ID_QQ), context.getString(R.string.APP_KEY_QQ));
        PlatformConfig.setSinaWeibo(context.getString(R.string.APP_KEY_SINA), context.getString(R.string.APP_SECRET_SINA), context.getString(R.string.APP_CALLBACK_SINA));
        PlatformConfig.setWeixin(context.getString(R.string.APP_ID_WX), context.getString(R.string.APP_SECRET_WX));

        final TwitterAuthConfig authConfig = new TwitterAuthConfig(getAppContext().getString(R.string.APP_KEY_TWITTER), getAppContext().getString(R.string.APP_SECRET_TWITTER));
        final TwitterConfig.Builder builder = new TwitterConfig.Builder(context);
        builder.twitterAuthConfig(authConfig);
        Twitter.initialize(builder.build());
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        //语言切换设置
        AppSettingInfo.initAppLanguage();
    }

    /**
     * Images keep their full size (ImageScaleType.NONE) and decode as ARGB_8888 at 4 bytes per
     * pixel. For example, a 2000x1000 bitmap takes 8,000,000 bytes in the memory cache. Only one
     * size per image URI is kept in memory.
     */
    private void initImageLoader() {
        final DisplayImageOptions options = new DisplayImageOptions.Builder()
                .imageScaleType(ImageScaleType.NONE)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .displayer(new SimpleBitmapDisplayer())
                .bitmapConfig(Bitmap.Config.ARGB_8888)
                .build();

        final ImageLoaderConfiguration configuration = new ImageLoaderConfiguration.Builder(this)
                .defaultDisplayImageOptions(options)
                .threadPriority(Thread.NORM_PRIORITY - 2) // 线程优先级
                .writeDebugLogs() // It is used to enable logs.
                .threadPoolSize(1)
                .denyCacheImageMultipleSizesInMemory()
                .diskCacheFileNameGenerator(new Md5FileNameGenerator())
                .diskCacheSize(50 * 1024 * 1024) // 50 Mb
                .tasksProcessingOrder(QueueProcessingType.FIFO) // 任务执行顺序
                .diskCache(createDiskCache())
                .build();

        ImageLoader.getInstance().init(configuration);
    }

    /**
     * Builds an LRU cache in FileUtil.getCacheDir() with MD5 file names and a 52,428,800-byte
     * limit. An IOException is logged, and null is returned.
     */
    private DiskCache createDiskCache() {
        try {
            return new LruDiskCache(FileUtil.getCacheDir(), new Md5FileNameGenerator(), 50 * 1024 * 1024);
        } catch (IOException e) {
            Log.e(TAG, "LruDiskCache init failed", e);
            return null; // the builder then creates its default size-limited cache
        }
    }
}
