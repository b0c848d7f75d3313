/*
 * Shows a splash screen that plays the logo animation, makes sure storage permission is granted,
 * then moves on after a delay. When permission is missing it asks for it. If permission is still
 * refused, a dialog sends the user to the app's system settings page, and on return the activity
 * either finishes or continues. navigateToNextScreen is the single way forward, reached from
 * initViews, the permission result or the settings result.
 */
package com.lanlevan.quanjingpai.ui.main;

import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Handler;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.DrawableRequestBuilder;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.target.GlideDrawableImageViewTarget;
import com.lanlevan.module.app.ActivityWithTitleBar;
import com.lanlevan.module.permission.DPermission;
import com.lanlevan.module.permission.DTPermissionDialog;
import com.lanlevan.quanjingpai.R;
import com.lanlevan.quanjingpai.services.CheckPermissionService;
import com.lanlevan.quanjingpai.ui.main.launcher.ActivityLauncher;

public class WelcomeActivity extends ActivityWithTitleBar {


    /**
     * Request codes that route the permission callback and the return from settings.
     */
    private static final int REQUEST_PERMISSION = 100;
    public static final int REQUEST_SETTINGS = 101;

    private DTPermissionDialog permissionDialog;
    DrawableRequestBuilder<String> glideRequest;

    @Override
    public View getViewContent(LayoutInflater inflater, ViewGroup container, boolean attachToRoot) {
        return inflater.inflate(R.layout.activity_welcome, container, attachToRoot);
    }

    @Override
    public void initViews() {

        initStatusBar(true);
        toggleTitleBarVisible(false);


        // The 1 passed to GlideDrawableImageViewTarget is Glide's maximum loop count, so an
        // animated logo plays once.
        ImageView logoText = (ImageView) findViewById(R.id.logo_jif);
        Glide.with(this)
                .load(Integer.valueOf(R.mipmap.logo_text))
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(new GlideDrawableImageViewTarget(logoText, 1));


        fullScreen(true);

        if (this.isGranted(DPermission.PERMISSION_STORAGE)) {

            navigateToNextScreen();

        } else {

            this.requestPermission(DPermission.PERMISSION_STORAGE, REQUEST_PERMISSION);
        }


    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {

        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Checks the grant state again instead of reading grantResults, so the outcome depends
        // only on what the system reports now.
        if (this.isGranted(DPermission.PERMISSION_STORAGE)) {

            navigateToNextScreen();
        } else {

            // Its positive button closes the dialog and opens this app's details page in the
            // system settings.
            permissionDialog = new DTPermissionDialog(getContext(), 3);
            permissionDialog.setOnPositiveClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    permissionDialog.dismiss();

                    Intent intent = new Intent();
                    intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                    intent.setData(Uri.fromParts("package", getPackageName(), null));
                    startActivityForResult(intent, REQUEST_SETTINGS);
                }
            }).show();
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);


        switch (requestCode) {

            case REQUEST_SETTINGS:

                // If permission is still refused after visiting settings, the activity ends.
                if (!this.isGranted(DPermission.PERMISSION_STORAGE)) {

                    finish();

                } else {

                    navigateToNextScreen();
                }
                break;
        }
    }

    /**
     * Starts CheckPermissionService, then after 2000 ms opens one of two screens. It opens
     * ActivityLauncher while the "isLaunch" flag in the "launch" preferences is false or absent,
     * and ActivityMain once the flag is true; nothing here sets the flag.
     */
    private void navigateToNextScreen() {

        Intent intent = new Intent(this, CheckPermissionService.class);
        startService(intent);
        SharedPreferences shredPreferences = getSharedPreferences("launch", MODE_PRIVATE);
        boolean isLaunch = shredPreferences.getBoolean("isLaunch", false);

        if (!isLaunch) {
            // Both branches finish this activity after starting the next screen, so it is not left
            // in the back stack.
            new Handler().postDelayed(new Runnable() {
                public void run() {
                    Intent intent = new Intent(getContext(), ActivityLauncher.class);
                    startActivity(intent);
                    WelcomeActivity.this.finish();
                }
            }, 2000);
        } else {
            new Handler().postDelayed(new Runnable() {
                public void run() {
                    Intent intent = new Intent(getContext(), ActivityMain.class);
                    startActivity(intent);
                    WelcomeActivity.this.finish();
                }
            }, 2000);

        }


    }

}
