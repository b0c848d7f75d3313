/*
 * Runs a launch page of three full-screen looping video clips inside a sliding scroll view, with
 * three dot indicators and a button that leads into the main screen. Each clip's MediaPlayer is
 * created when its TextureView's surface becomes available and is released when that surface is
 * destroyed, so the players live only while their textures do. The first clip's callback also
 * installs the slide listener that moves the dots. On every resume the activity asks for storage
 * permission if it is missing, but it asks only once per activity instance. Pressing the button
 * starts the main activity, finishes this one and saves a boolean flag in the "launch"
 * preferences.
 */
package com.lanlevan.quanjingpai.ui.main.launcher;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.view.LayoutInflater;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.lanlevan.module.libs.DTUtils;
import com.lanlevan.module.libs.ViewUtil;
import com.lanlevan.module.permission.DPermission;
import com.lanlevan.quanjingpai.R;
import com.lanlevan.quanjingpai.application.ActivityTitleBarWithDetu;
import com.lanlevan.quanjingpai.ui.main.ActivityMain;
import com.lanlevan.quanjingpai.ui.widget.launch.SpringScrollView;

public class ActivityLauncher extends ActivityTitleBarWithDetu {
    private static final int REQUEST_PERMISSION_CODE = 100;
    /**
     * False for each new activity instance, so a recreated activity may ask for the permission
     * again.
     */
    private boolean permissionRequested;
    @Override
    public View getViewContent(LayoutInflater inflater, ViewGroup parent, boolean attachToRoot) {
        return inflater.inflate(R.layout.activity_launch, parent, attachToRoot);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // This check runs on every resume, but the request is made at most once per activity
        // instance, so a denial does not bring it straight back.
        if(!permissionRequested && !isGranted(DPermission.PERMISSION_STORAGE)){
            permissionRequested = true;
            requestPermission(DPermission.PERMISSION_STORAGE, REQUEST_PERMISSION_CODE);
        }
    }

    @Override
    public void initViews() {
        toggleTitleBarVisible(false);
        toggleBottomLineVisible(false);
        initStatusBar(true);

        // Each of the three TextureViews is sized to the full screen, so every page of the scroll
        // view shows one whole clip.
        int SCREEN_HEIGHT = DTUtils.getScreenHeight(this);
        int SCREEN_WIDTH = DTUtils.getScreenWidth(this);
        scrollView = ViewUtil.findViewById(ActivityLauncher.this, R.id.launch_scrollview);
        point3 = ViewUtil.findViewById(ActivityLauncher.this, R.id.point_3);
        point2 = ViewUtil.findViewById(ActivityLauncher.this, R.id.point_2);
        point1 = ViewUtil.findViewById(ActivityLauncher.this, R.id.point_1);
        videoView1 = ViewUtil.findViewById(ActivityLauncher.this, R.id.videoView1);
        videoView1.getLayoutParams().width = SCREEN_WIDTH;
        videoView1.getLayoutParams().height = SCREEN_HEIGHT;
        videoView2 = ViewUtil.findViewById(ActivityLauncher.this, R.id.videoView2);
        videoView2.getLayoutParams().width = SCREEN_WIDTH;
        videoView2.getLayoutParams().height = SCREEN_HEIGHT;
        videoView3 = ViewUtil.findViewById(ActivityLauncher.this, R.id.videoView3);
        videoView3.getLayoutParams().width = SCREEN_WIDTH;
        videoView3.getLayoutParams().height = SCREEN_HEIGHT;
        View btn = findViewById(R.id.go_btn);
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                enterMainActivity();
            }
        });

        videoPreview = ViewUtil.findViewById(ActivityLauncher.this, R.id.iv_video);


        videoView1.setSurfaceTextureListener(new TextureView.SurfaceTextureListener() {
            @Override
            public void onSurfaceTextureAvailable(SurfaceTexture surfaceTexture, int width, int height) {
                // The player can only be built once a surface exists to draw into. It is kept in a
                // field so the matching destroyed callback can release it and set it to null.
                player1 = MediaPlayer.create(getContext(), R.raw.clip1);
                bindPlayerToSurface(player1, surfaceTexture);
                // Only the first clip's callback installs the dot listener, so the dots do not
                // follow slides until that texture has become available.
                updatePointIndicator();
            }

            @Override
            public void onSurfaceTextureSizeChanged(SurfaceTexture surfaceTexture, int width, int height) {

            }

            @Override
            public boolean onSurfaceTextureDestroyed(SurfaceTexture surfaceTexture) {
                if (player1 != null) {
                    player1.release();
                    player1 = null;
                }
                // Returning true lets the TextureView release the SurfaceTexture itself once the
                // player has let go of it.
                return true;
            }

            @Override
            public void onSurfaceTextureUpdated(SurfaceTexture surfaceTexture) {

            }
        });

        videoView2.setSurfaceTextureListener(new TextureView.SurfaceTextureListener() {
            @Override
            public void onSurfaceTextureAvailable(SurfaceTexture surfaceTexture, int width, int height) {
                player2 = MediaPlayer.create(getContext(), R.raw.clip2);
                bindPlayerToSurface(player2, surfaceTexture);

            }

            @Override
            public void onSurfaceTextureSizeChanged(SurfaceTexture surfaceTexture, int width, int height) {

            }

            @Override
            public boolean onSurfaceTextureDestroyed(SurfaceTexture surfaceTexture) {
                if (player2 != null) {
                    player2.release();
                    player2 = null;
                }
                return true;
            }

            @Override
            public void onSurfaceTextureUpdated(SurfaceTexture surfaceTexture) {

            }
        });
        videoView3.setSurfaceTextureListener(new TextureView.SurfaceTextureListener() {
            @Override
            public void onSurfaceTextureAvailable(SurfaceTexture surfaceTexture, int width, int height) {
                player3 = MediaPlayer.create(getContext(), R.raw.clip3);
                bindPlayerToSurface(player3, surfaceTexture);

            }

            @Override
            public void onSurfaceTextureSizeChanged(SurfaceTexture surfaceTexture, int width, int height) {

            }

            @Override
            public boolean onSurfaceTextureDestroyed(SurfaceTexture surfaceTexture) {
                if (player3 != null) {
                    player3.release();
                    player3 = null;
                }
                return true;
            }

            @Override
            public void onSurfaceTextureUpdated(SurfaceTexture surfaceTexture) {

            }
        });



    }

    private void updatePointIndicator() {

        scrollView.setSlideListener(new SpringScrollView.SlideListener() {
            @Override
            public void slideTo(int cur) {
                // Values 1, 2 and 3 light exactly one dot and turn the other two off. Any other
                // value leaves the dots as they were.
                switch (cur){
                    case 1:
                        point1.setEnabled(true);
                        point2.setEnabled(false);
                        point3.setEnabled(false);
                        break;

                    case 2:

                        point1.setEnabled(false);
                        point2.setEnabled(true);
                        point3.setEnabled(false);
                        break;

                    case 3:
                        point1.setEnabled(false);
                        point2.setEnabled(false);
                        point3.setEnabled(true);
                        break;
                    default:
                        break;
                }
            }
        });


    }

    /**
     * Wraps the texture in a Surface for video output. The player arrives already prepared, so
     * playback starts at once, and looping keeps the clip repeating while the page is shown.
     */
    private void bindPlayerToSurface(final MediaPlayer mediaPlayer,SurfaceTexture surfaceTexture){
        Surface surface = new Surface(surfaceTexture);
        // The player is given the Surface before playback starts, so the first frames already go
        // to this view.
        mediaPlayer.setSurface(surface);
        surface.release();
        mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                mediaPlayer.start();
            }
        });
        mediaPlayer.setLooping(true);
        mediaPlayer.start();
    }

    private void enterMainActivity() {
        Intent intent = new Intent(getContext(), ActivityMain.class);
        this.startActivity(intent);
        // The flag is written after finish(), but commit() writes synchronously and the method
        // returns only once the write has finished.
        this.finish();
        SharedPreferences sp = getSharedPreferences("launch", Activity.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putBoolean("isLaunch", true);
        editor.commit();
    }
    TextureView videoView1;
    TextureView videoView2;
    TextureView videoView3;
    private ImageView point1;
    private ImageView point2;
    private ImageView point3;
    SpringScrollView scrollView;
    private MediaPlayer player1;
    private MediaPlayer player2;
    private MediaPlayer player3;
    private ImageView videoPreview;
}
