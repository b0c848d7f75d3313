/*
 * Application base class that installs a language-adjusted context before anything else runs, then
 * sets up the rest of the app in onCreate. onCreate configures the network module, the Stetho
 * inspector, file utilities and Umeng analytics, and only then calls the subclass's init(). A
 * static appContext is shared by the whole class. attachBaseContext sets it, initLanguageContext
 * replaces it, and the static getters read it, so those getters need attachBaseContext to have run
 * first.
 */
package com.lanlevan.module.app;

import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.multidex.MultiDex;

import com.lanlevan.module.DtModule;
import com.lanlevan.module.libs.DTUtils;
import com.lanlevan.module.libs.FileUtil;
import com.lanlevan.module.libs.LogUtil;
import com.lanlevan.module.net.core.NetConstants;
import com.lanlevan.module.net.core.PathInitialization;
import com.facebook.stetho.Stetho;
import com.tencent.bugly.beta.Beta;
import com.umeng.analytics.MobclickAgent;
import com.umeng.onlineconfig.OnlineConfigAgent;

public abstract  class DTBaseApplication extends Application {

    private static final String TAG = "DTBaseApplication";
    /**
     * initDtModule reads this once during onCreate, so a subclass must set it before then for the
     * network module to get it.
     */
    public static boolean DBUG = false;
    public static boolean LogEnable = true;

    @Override
    protected void attachBaseContext(Context base) {
        // super receives the language-wrapped context, so the Application's resources resolve in
        // the saved app language.
        appContext = base;
        appContext=AppSettingInfo.attachBaseContext(appContext,AppSettingInfo.getAppSettingLanguage());
        super.attachBaseContext(appContext);
        // MultiDex and the Tinker patch loader are installed here, before onCreate. This makes
        // classes from secondary dex files and patches available to everything onCreate calls.
        MultiDex.install(base);
        Beta.installTinker();
    }

    @Override
    public void onCreate() {
        super.onCreate();

        LogUtil.i(TAG,"onCreate()");

        // The network module is configured first, so its paths and basic columns are in place
        // before the subclass init() at the end.
        initDtModule();

        Stetho.initialize(
                Stetho.newInitializerBuilder(this)
                        .enableDumpapp(Stetho.defaultDumperPluginsProvider(this))
                        .enableWebKitInspector(Stetho.defaultInspectorModulesProvider(this))
                        .build());

        FileUtil.init(this);


        OnlineConfigAgent.getInstance().updateOnlineConfig(this);

        AppSettingInfo.initAppLanguage();
        // Automatic activity duration tracking is turned off. Page time is reported instead by the
        // onPageStart and onPageEnd calls in FragmentBase.
        MobclickAgent.openActivityDurationTrack(false);

        MobclickAgent.setScenarioType(this, MobclickAgent.EScenarioType. E_UM_NORMAL);


        // Runs last, so a subclass can rely on everything configured above.
        init();
    }

    /**
     * Only the static appContext is re-wrapped with the current language setting. The
     * Application's own base context keeps the language chosen in attachBaseContext.
     */
    public static void initLanguageContext(){
        appContext=AppSettingInfo.attachBaseContext(appContext,AppSettingInfo.getAppSettingLanguage());
    }

    public abstract void init();


    /**
     * 初始化module配置
     */
    private void initDtModule() {
        DtModule.init(this);
        DtModule.setDebugMode(DBUG);


        // Supplies both the release and the debug base path; choosing between them is left to the
        // network module.
        PathInitialization pathInitialization = new PathInitialization() {
            @Override
            public String getReleasePath() {
                return NetConstants.PATH_RELEASE_API_MOBILE;
            }

            @Override
            public String getDebugPath() {
                return "http://www.test.example/api/mobile2/";
            }
        };

        DtModule.NET_MODULE.initPathInitialization(pathInitialization);
        DtModule.NET_MODULE.addNetStringRes(getAppContext());

        // Registers four name/value pairs with the network module, under the keys appversion,
        // identifier, mobiledevice and mobilesystem.
        DtModule.NET_MODULE.addBasicColumn("appversion",DTUtils.getVersionName(DtModule.getContext()));
        DtModule.NET_MODULE.addBasicColumn("identifier",DTUtils.getPackageName(DtModule.getContext()));
        DtModule.NET_MODULE.addBasicColumn("mobiledevice",DTUtils.getDeviceModel());
        DtModule.NET_MODULE.addBasicColumn("mobilesystem",DTUtils.getMobileSyetem());

    }


    /**
     * Relies on FileUtil.init from onCreate having run before it is called.
     */
    void deleteTempFile() {
        FileUtil.deleteFile(FileUtil.getTempFile().getAbsolutePath());
    }


    /**
     * Null until attachBaseContext runs; every static getter below dereferences it.
     */
    private static Context appContext;

    public static Context getAppContext() {
        return appContext;
    }


    public static String getAppName() {
        ApplicationInfo applicationInfo = null;
        PackageManager packageManager = null;

        try {
            packageManager = appContext.getApplicationContext()
                    .getPackageManager();
            applicationInfo = packageManager.getApplicationInfo(
                    appContext.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
        }
        return (String) packageManager
                .getApplicationLabel(applicationInfo);
    }

    /**
     * Returns null when the package lookup throws, after printing the stack trace.
     */
    public static PackageInfo getPackageInfo() {

        PackageInfo info = null;
        PackageManager manager = appContext.getPackageManager();
        try {
            info = manager.getPackageInfo(appContext.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        return info;
    }


    public Bundle getAppMetaDataBundle() {
        Bundle bundle = null;
        try {
            // Reads the manifest meta-data; the result is null when lookup fails or when the
            // manifest declares no meta-data.
            bundle = getPackageManager().getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA).metaData;
        } catch (PackageManager.NameNotFoundException e) {
            LogUtil.e(TAG, e.getMessage());
        }
        return bundle;

    }


    public static String getAppVersion() {
        return getPackageInfo().versionName;
    }

    public static String getAppIdentifier() {
        return getPackageInfo().packageName;
    }

    public static String getMobileDevice() {
        return Build.MODEL;
    }

    public static String getMobileSyetem() {
        return Build.VERSION.RELEASE;
    }
}
