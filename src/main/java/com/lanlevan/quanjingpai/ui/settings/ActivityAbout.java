/*
 * Shows the app version and runs the update check behind the update button. A click reaches
 * checkForUpdate, which either starts fetchLatestVersion behind a cancelable progress or, when
 * NetUtil reports no usable network, offers to open the system Wi-Fi settings. Returning from
 * those settings lands in onActivityResult, which retries the check. fetchLatestVersion parses the
 * server reply as XML, caches it and hands off to AppUpdateManager, asking for confirmation first
 * when on mobile data and the version comparison returns true.
 */
package com.lanlevan.quanjingpai.ui.settings;

import android.content.Intent;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.lanlevan.module.app.update.AppNetInfo;
import com.lanlevan.module.app.update.AppUpdateInfo;
import com.lanlevan.module.app.update.AppUpdateManager;
import com.lanlevan.module.app.update.UpdateStrategy;
import com.lanlevan.module.dialog.DTTipDialog;
import com.lanlevan.module.libs.LogUtil;
import com.lanlevan.module.libs.StringUtil;
import com.lanlevan.module.libs.ViewUtil;
import com.lanlevan.module.net.core.StringTaskListener;
import com.lanlevan.module.net.support.NetApp;
import com.lanlevan.quanjingpai.R;
import com.lanlevan.quanjingpai.application.ActivityTitleBarWithDetu;
import com.lanlevan.quanjingpai.application.App;
import com.lanlevan.quanjingpai.common.NetUtil;

import org.simpleframework.xml.Serializer;
import org.simpleframework.xml.core.Persister;

/**
 * 关于 和 检查升级
 */
@Route(path = "/app/about")
public class ActivityAbout extends ActivityTitleBarWithDetu implements View.OnClickListener {

    private static final String logTag = ActivityAbout.class.getSimpleName();

    /**
     * Request code passed to startActivityForResult for the Wi-Fi settings screen and matched in
     * onActivityResult.
     */
    private final int requestCode = 1000;
    Button btnUpdate;

    @Override
    public View getViewContent(LayoutInflater inflater, ViewGroup container, boolean attachToParent) {
        return inflater.inflate(R.layout.activity_about_app, container, attachToParent);
    }

    @Override
    public void initViews() {
        setTitle(R.string.pageAboutAPP);

        btnUpdate = ViewUtil.findViewById(this, R.id.btn_update);
        btnUpdate.setOnClickListener(this);

        //版本信息
        TextView tvVersion = ViewUtil.findViewById(this, R.id.tv_currentVersion);
        // Puts the version from App.getAppVersion into the localized pageCurrVersion format
        // string.
        String currentVersion = String.format(getResources().getString(R.string.pageCurrVersion), App.getAppVersion());
        tvVersion.setText(currentVersion);
    }


    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_update) {
            checkForUpdate();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the return from the Wi-Fi settings screen retries, and only if a network is now
        // available; otherwise the user comes back with nothing shown.
        if (requestCode == this.requestCode) {
            if (NetUtil.isOtherWifiOrMobile()) {
                checkForUpdate();
            }
        }
    }

    /***************************************************************************************************/
    //获取最新版本信息
    private void fetchLatestVersion() {


        NetApp.getAppNetInfo(new StringTaskListener() {
            @Override
            protected void onSuccess(int statusCode, String content) {
                LogUtil.i(logTag, "获取最新app版本成功");
                // Progress is hidden before parsing, so an empty reply or a parse error leaves the
                // screen idle with only a log line.
                hideProgress();
                if (!TextUtils.isEmpty(content)) {
                    Log.i(logTag, content);
                    Serializer serializer = new Persister();
                    try {
                        // Simple XML's Persister maps the reply onto AppNetInfo; a malformed body
                        // throws and lands in the catch below.
                        AppNetInfo appNetInfo = serializer.read(AppNetInfo.class, content);
                        // The raw reply is cached in preferences only after it parsed, so a
                        // malformed body never replaces what is stored.
                        AppUpdateInfo.setAppNetInfoToPreferences(content);
                        // The confirmation dialog appears only when StringUtil.compareVersion
                        // returns true for the current and server versions and NetUtil.isMobile
                        // holds; every other parsed reply goes straight to checkUpgrade.
                        if (StringUtil.compareVersion(App.getAppVersion(), appNetInfo.getNetVersion()) && NetUtil.isMobile()) {
                            DTTipDialog dialog = new DTTipDialog(getContext());
                            // On this dialog the negative button carries the OK text and starts
                            // the upgrade, while the positive button carries Cancel and only
                            // dismisses.
                            dialog.updataMessage(R.string.infoFWNOWiFiDownload);
                            dialog.setNegativeText(R.string.dialogOK);
                            dialog.setOnNegativeClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    dialog.dismiss();
                                    // Hands the actual upgrade off to AppUpdateManager, using this
                                    // activity as context and the detu strategy.
                                    AppUpdateManager.getInstance().setContext(ActivityAbout.this).setUpdateStrategy(UpdateStrategy.detu).getAppUpdate().checkUpgrade(true, false);
                                }
                            });
                            dialog.setPositiveText(R.string.dialogCancel);
                            dialog.setOnPositiveClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    dialog.dismiss();

                                }
                            });
                            dialog.show();
                        } else {
                            AppUpdateManager.getInstance().setContext(ActivityAbout.this).setUpdateStrategy(UpdateStrategy.detu).getAppUpdate().checkUpgrade(true, false);
                        }
                    } catch (Exception e) {
                        LogUtil.i(logTag, "获取最新app版本异常");
                    }
                }
            }

            @Override
            protected void onFailure(int statusCode, Throwable error) {
                super.onFailure(statusCode, error);
                hideProgress();
                LogUtil.i(logTag, "获取最新app版本失败");
            }
        });
    }


    /**
     * 检查升级
     */
    private void checkForUpdate() {
        // With no usable network no request is made: the dialog's OK button opens Wi-Fi settings
        // for a result, and Cancel leaves things as they are.
        if (NetUtil.isOtherWifiOrMobile()) {
            showCancelableProgress();
            fetchLatestVersion();
        } else {
            final DTTipDialog dialog = new DTTipDialog(getContext());
            dialog.updataMessage(R.string.infoFWWiFiCheck);
            dialog.setNegativeText(R.string.dialogOK);
            dialog.setOnNegativeClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    startActivityForResult(new Intent(Settings.ACTION_WIFI_SETTINGS), requestCode);
                }
            });
            dialog.setPositiveText(R.string.dialogCancel);
            dialog.setOnPositiveClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();

                }
            });
            dialog.show();
        }
    }

}
