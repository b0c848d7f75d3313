package com.lanlevan.module.app;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.ColorRes;
import android.support.annotation.StringRes;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import butterknife.ButterKnife;

import com.lanlevan.module.app.statusbar.IStatusBarFontHelper;
import com.lanlevan.module.app.statusbar.impl.FlymeHelper;
import com.lanlevan.module.app.statusbar.impl.MIUIHelper;
import com.lanlevan.module.dialog.DTIndicatorDialog;
import com.lanlevan.module.permission.DPermission;
import com.lanlevan.module.permission.DTPermissionDialog;
import com.lanlevan.module.permission.PermissionDialogCallback;

/**
 * Base of every screen: app language, ButterKnife binding, toasts, one progress indicator,
 * runtime permissions, broadcast helpers, orientation and status bar helpers.
 */
public abstract class ActivityBase extends FragmentActivity {

    /**
     * Sent by {@link #sendInitViewBroadcast()}; every open screen recreates itself on it.
     */
    public static final String ACTION_INIT_VIEW = "com.lanlevan.app.initView";
    /**
     * Request code of the app detail settings page opened from the permission dialog.
     */
    public static final int REQUEST_CODE_SETTING_PERMISSION = 0x7f00;

    private BroadcastReceiver broadcastReceiver;
    private final BroadcastReceiver initViewReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            recreate();
        }
    };
    private DTIndicatorDialog progressDialog;
    private DTPermissionDialog permissionDialog;

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(AppSettingInfo.attachBaseContext(newBase, AppSettingInfo.getAppSettingLanguage()));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (keepScreenOn()) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
        registerReceiver(initViewReceiver, new IntentFilter(ACTION_INIT_VIEW));
    }

    /**
     * Binds the ButterKnife views and listeners once the content is set; subclasses set the
     * complete view tree in one setContentView call.
     */
    @Override
    public void onContentChanged() {
        super.onContentChanged();
        ButterKnife.bind(this);
    }

    @Override
    protected void onDestroy() {
        hideProgress();
        hideRequestSetPermissionDialog();
        unregisterReceiver(initViewReceiver);
        if (broadcastReceiver != null) {
            unregisterReceiver(broadcastReceiver);
            broadcastReceiver = null;
        }
        super.onDestroy();
    }

    /**
     * Screens that must not dim or sleep (players) return true.
     */
    protected boolean keepScreenOn() {
        return false;
    }

    /**
     * True (default) for dark status bar icons over a light bar, false over a dark bar.
     */
    protected boolean configIsStatusBarLightMode() {
        return true;
    }

    public Context getContext() {
        return this;
    }

    public boolean isLandscape() {
        return isLandscape(getResources().getConfiguration().orientation);
    }

    public boolean isLandscape(int orientation) {
        return orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    public void change2LandOrientation() {
        if (getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
    }

    public void change2PortraitOrientation() {
        if (getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    public int getTrueColor(@ColorRes int colorId) {
        return getResources().getColor(colorId);
    }

    public void toast(@StringRes int resId) {
        toast(getString(resId), false);
    }

    public void toast(@StringRes int resId, boolean longTime) {
        toast(getString(resId), longTime);
    }

    public void toast(String message) {
        toast(message, false);
    }

    public void toast(String message, boolean longTime) {
        Toast.makeText(getApplicationContext(), message, longTime ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT).show();
    }

    public void showProgress(@StringRes int messageResId) {
        showProgress(getString(messageResId));
    }

    public void showProgress(String message) {
        showProgress(message, false, null);
    }

    /**
     * Replaces any indicator already shown, so at most one is on screen.
     */
    public void showProgress(String message, boolean cancelable, DialogInterface.OnCancelListener onCancelListener) {
        hideProgress();
        progressDialog = new DTIndicatorDialog(this);
        progressDialog.setMessage(message);
        progressDialog.setCancelable(cancelable);
        progressDialog.setOnCancelListener(onCancelListener);
        progressDialog.show();
    }

    public void hideProgress() {
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    public boolean isShowProgress() {
        return progressDialog != null && progressDialog.isShowing();
    }

    /**
     * @param permission one of the {@link DPermission} PERMISSION_ indexes
     */
    public boolean isGranted(int permission) {
        return DPermission.isGranted(this, permission);
    }

    /**
     * The answer comes back in onRequestPermissionsResult under requestCode.
     */
    public void requestPermission(int permission, int requestCode) {
        DPermission.requestPermission(this, permission, requestCode);
    }

    public void showRequestSetPermissionDialog(int permission) {
        showRequestSetPermissionDialog(permission, null);
    }

    /**
     * Explains that the permission is missing; OK opens the app's settings page, whose return
     * arrives in onActivityResult under {@link #REQUEST_CODE_SETTING_PERMISSION}.
     */
    public void showRequestSetPermissionDialog(int permission, PermissionDialogCallback dialogCallback) {
        hideRequestSetPermissionDialog();
        permissionDialog = new DTPermissionDialog(this, permission);
        permissionDialog.setDialogCallback(dialogCallback);
        permissionDialog.setOnPositiveClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideRequestSetPermissionDialog();
                DPermission.startAppDetailSettingIntent(ActivityBase.this, REQUEST_CODE_SETTING_PERMISSION);
            }
        });
        permissionDialog.show();
    }

    public void hideRequestSetPermissionDialog() {
        if (permissionDialog != null) {
            permissionDialog.dismiss();
            permissionDialog = null;
        }
    }

    /**
     * Delivers the given actions to {@link #onReceiveBroadcast} until the screen is destroyed.
     */
    public void registerBroadcastReceiver(String[] actions) {
        IntentFilter filter = new IntentFilter();
        for (String action : actions) {
            filter.addAction(action);
        }
        if (broadcastReceiver != null) {
            unregisterReceiver(broadcastReceiver);
        }
        broadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                onReceiveBroadcast(context, intent);
            }
        };
        registerReceiver(broadcastReceiver, filter);
    }

    public void onReceiveBroadcast(Context context, Intent intent) {
    }

    public void sendOrderedBroadcast(String action) {
        sendOrderedBroadcast(new Intent(action), null);
    }

    /**
     * Asks every open screen to rebuild its views, e.g. after the language changed.
     */
    public void sendInitViewBroadcast() {
        sendBroadcast(new Intent(ACTION_INIT_VIEW));
    }

    /**
     * Hides (true) or shows the system status bar.
     */
    public void fullScreen(boolean fullScreen) {
        if (fullScreen) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }

    /**
     * Colour of the system status bar (Android 5 and later).
     */
    public void setStatusBarColor(int color) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setStatusBarColor(color);
        }
    }

    /**
     * Lets the content draw under a transparent status bar.
     */
    protected void setTranslucentStatusBar() {
        Window window = getWindow();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(android.graphics.Color.TRANSPARENT);
            View decor = window.getDecorView();
            decor.setSystemUiVisibility(decor.getSystemUiVisibility()
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
    }

    /**
     * Dark (true) or light status bar icons: MIUI and Flyme flags, else the Android 6 light flag.
     */
    public void setStatusBarDarkMode(boolean dark) {
        for (IStatusBarFontHelper helper : new IStatusBarFontHelper[]{new MIUIHelper(), new FlymeHelper()}) {
            if (helper.setStatusBarLightMode(this, dark)) {
                return;
            }
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            View decor = getWindow().getDecorView();
            int flags = decor.getSystemUiVisibility();
            decor.setSystemUiVisibility(dark ? flags | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
                    : flags & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
    }

    /**
     * Height of the system status bar in pixels, 0 when unknown.
     */
    public int getStatusBarHeight() {
        int id = getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? getResources().getDimensionPixelSize(id) : 0;
    }
}
