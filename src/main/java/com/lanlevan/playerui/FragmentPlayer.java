/*
 * Plays a PlaySourceInfo in PlayerControllerView and styles the host title bar by screen
 * orientation. initViews reads the source from the arguments, and loadPlaySource either closes on
 * a null source or sets up the title bar and starts playback. In landscape a one-second tick hides
 * the title bar and player menu after a few seconds, and taps on the player toggle them. Buttons
 * save a JPEG screenshot, toggle gestures and call setGHlookat. Back in landscape switches to
 * portrait and reports the event as handled.
 */
package com.lanlevan.playerui;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.lanlevan.module.app.ActivityWithTitleBar;
import com.lanlevan.module.app.FragmentBase;
import com.lanlevan.module.libs.DTUtils;
import com.lanlevan.module.net.player.PlaySourceInfo;
import com.lanlevan.playerui.widget.PlayerControllerView;
import com.player.panoplayer.IScreenShot;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class FragmentPlayer extends FragmentBase implements View.OnClickListener, PlayerControllerViewEvent {
    private final static String TAG = "FragmentPlayer";
    /**
     * Tick trace: startTick resets the count to 0, and the runnable first fires after 1 s. Each
     * message raises the count by one. The message that finds it at 5 is the sixth, about 6 s in,
     * and it hides the controls.
     */
    private final static int MAX_TICKS = 5;


    private PlayerControllerView controllerView;
    private PlaySourceInfo playSource;

    /**
     * 开启定时器后, tickCount会增加到5
     */
    private int tickCount = 0;
    /**
     * The value passed to setgesture is the one before the toggle, so the first click passes
     * false.
     */
    boolean gestureEnabled = false;
    /**
     * Built without an explicit Looper, so it runs on the looper of the thread that constructs the
     * fragment.
     */
    private Handler tickHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // stopTick sets the count to 0 and then the increment below runs, leaving it at 1. The
            // next startTick clears it again.
            if (tickCount == MAX_TICKS) {
                setControlsVisible(false);
                stopTick();
            }
            tickCount++;
        }
    };

    Runnable tickRunnable = new Runnable() {
        @Override
        public void run() {
            // The runnable reposts itself before sending, so the tick keeps running until stopTick
            // removes it.
            tickHandler.postDelayed(this, 1000);
            Message message = new Message();
            message.what = 1;
            tickHandler.sendMessage(message);
        }
    };


    @Override
    public View getContentView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.player_ui_fragment_player, null);
    }

    @Override
    public void initViews() {
        controllerView = (PlayerControllerView) findViewById(R.id.playerControllerView);
        controllerView.setPlayerControllerViewEvent(this);

        // A missing key or wrong type yields null here, which loadPlaySource handles by showing a
        // toast and finishing.
        playSource = getArguments().getParcelable(ActivityPlayer.ARG_PLAYER_DATA);
        loadPlaySource();
        findViewById(R.id.play_shot).setOnClickListener(this);
        findViewById(R.id.play_gesture).setOnClickListener(this);
        findViewById(R.id.play_auto).setOnClickListener(this);
    }

    @Override
    public void onClickPlayerControllerView() {
        // Taps on the player toggle controls only in landscape; in portrait they do nothing.
        if (!DTUtils.isLandscape(getContext())) {
            return;
        }
        setControlsVisible(!controllerView.getPlayerViewMenuVisible());
    }

    @Override
    public void onClickFullScreen() {
        change2LandOrientation();

    }



    @Override
    public void onPlayerError(PlayerError error) {
        // Only Finish closes the screen; every other error value is ignored here.
        if (error == PlayerError.Finish) {
            finish();
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.play_shot) {
            // The US locale keeps the timestamp digits ASCII whatever the device language is.
            final SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd_HH-mm-ss", Locale.US);
            final String fileName = "shot" + sdf.format(new Date()) + ".jpg";
            // The application context is captured so that the toast does not depend on the
            // fragment still being attached when the screenshot arrives.
            final Context appContext = getContext().getApplicationContext();
            controllerView.takeScreenShot(new IScreenShot() {
                @Override
                public void onGetScreenShot(Bitmap screeshot) {
                    try {
                        // The file goes to the external storage root. Any exception is only
                        // printed, so a failed save shows no toast.
                        File file = new File(Environment.getExternalStorageDirectory(), fileName);
                        file.createNewFile();
                        FileOutputStream fileOutputStream = new FileOutputStream(file);
                        screeshot.compress(Bitmap.CompressFormat.JPEG, 90, fileOutputStream);
                        fileOutputStream.flush();
                        fileOutputStream.close();
                        // The toast is posted to the main looper, so it is shown on the UI thread
                        // whichever thread delivers the screenshot.
                        new Handler(Looper.getMainLooper()).post(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(appContext, "图片保存到sd卡根目录 " + fileName, Toast.LENGTH_LONG).show();
                            }
                        });
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        } else if (v.getId() == R.id.play_gesture) {
            controllerView.setgesture(gestureEnabled);
            gestureEnabled = !gestureEnabled;
        } else if (v.getId() == R.id.play_auto) {
            controllerView.setGHlookat(10.0f);
        }
    }

    /**
     * 加载视频路径
     */
    private void loadPlaySource() {
        // With no source, the fragment finishes before the title bar is touched, because
        // setupTitleBar reads the title from the source.
        if (playSource == null) {
            toast(R.string.infoDataIsError);
            finish();
            return;
        }

        setupTitleBar();

        // 加载资源
        controllerView.setDataSourceAndPlay(playSource);
    }


    /**
     * 设置titlebar
     */
    private void setupTitleBar() {
        // Integer division runs first: a 1080 px width gives 360 * 2 = 720, and 1081 px also gives
        // 720.
        getActivityWithTitleBar().getTitleMenuItem().setMaxWidth((DTUtils.getScreenWidth(getContext()) / 3) * 2);
        getActivityWithTitleBar().getTitleMenuItem().setMaxLines(1);
        if (DTUtils.isLandscape(getContext())) {
            // Only the landscape layout starts the auto-hide tick.
            startTick();
            getActivityWithTitleBar().setOverLying(true);
            fullScreen(true);
            getActivityWithTitleBar().setImmerseStatusBarBackground(getResources().getDrawable(R.drawable.player_ui_titlebar_background));
            toggleBottomLineVisible(false);
            getActivityWithTitleBar().setTitlePosition(ActivityWithTitleBar.TitlePosition.BACK_ARROW_RIGHT);
            getActivityWithTitleBar().getBackArrowMenuItem().setTextColor(getTrueColor(R.color.player_ui_color_title_bar_back_land));
            getActivityWithTitleBar().setTitleTextColor(getTrueColor(R.color.player_ui_color_title_bar_title_land));
            getActivityWithTitleBar().getRightMemuItem().setTextColor(getTrueColor(R.color.player_ui_color_title_bar_right_land));
            getActivityWithTitleBar().getBackMemuItem().setImageResource(R.mipmap.public_back_white);

        } else {
            // Later calls in this branch override earlier ones: the bottom line ends hidden and
            // the status bar ends with the drawable instead of white.
            toggleTitleBarVisible(true);
            getActivityWithTitleBar().setOverLying(true);
            fullScreen(false);
            toggleBottomLineVisible(true);
            getActivityWithTitleBar().setImmerseStatusBarBackgroundColor(getResources().getColor(android.R.color.white));

            getActivityWithTitleBar().setTitlePosition(ActivityWithTitleBar.TitlePosition.MID);
            getActivityWithTitleBar().getBackArrowMenuItem().setTextColor(getTrueColor(R.color.player_ui_color_title_bar_back_land));
            getActivityWithTitleBar().setTitleTextColor(getTrueColor(R.color.player_ui_color_title_bar_title_land));
            getActivityWithTitleBar().getRightMemuItem().setTextColor(getTrueColor(R.color.player_ui_color_title_bar_right_land));
            getActivityWithTitleBar().getBackMemuItem().setImageResource(R.mipmap.public_back_white);
            getActivityWithTitleBar().getRightMemuItem().setImageResource(R.mipmap.player_ui_share_white);
            toggleBottomLineVisible(false);
            getActivityWithTitleBar().setImmerseStatusBarBackground(getResources().getDrawable(R.drawable.player_ui_titlebar_background));

        }

        // playSource is non-null here because loadPlaySource returns earlier when it is null.
        getActivityWithTitleBar().setTitle(playSource.getTitle());
    }

    /**
     * 控制titlebar和显示状态
     */
    private void setControlsVisible(boolean visible) {
        // The title bar and the player menu are switched together so they stay in step.
        toggleTitleBarVisible(visible);
        controllerView.updateMenuVisibility(visible);
    }

    private void stopTick() {
        tickCount = 0;
        // Removing the runnable stops future ticks; the count is reset so the next start counts
        // from zero.
        tickHandler.removeCallbacks(tickRunnable);
    }

    private void startTick() {
        // Stopping first keeps only one runnable chain posted, however often startTick is called.
        stopTick();
        tickHandler.postDelayed(tickRunnable, 1000);
    }

    @Override
    protected boolean onBackArrowCliked() {
        // Returns true only after switching from landscape to portrait. In portrait it returns
        // false and does nothing else.
        boolean isLandscape = DTUtils.isLandscape(getContext());
        if (isLandscape) {
            change2PortraitOrientation();
        }
        return isLandscape;
    }

    @Override
    protected boolean onBackPressed() {
        // The system back key behaves exactly like the title-bar back arrow.
        return onBackArrowCliked();
    }
}
