/*
 * Hosts FragmentPlayer as the single active fragment in R.id.fragment_player, keeps the screen on
 * and styles the title bar for a dark background. The launching intent's extras go to the fragment
 * unchanged, so the play source under ARG_PLAYER_DATA reaches it. A shared date formatter turns
 * millisecond times into year.month.day text. An orientation listener, once enabled, sorts sensor
 * angles into portrait and landscape bands. It either requests the matching screen orientation or,
 * while a pending flag is set, only updates its own flags.
 */
package com.lanlevan.playerui;

import android.content.pm.ActivityInfo;
import android.view.LayoutInflater;
import android.view.OrientationEventListener;
import android.view.View;
import android.view.ViewGroup;

import com.lanlevan.module.app.ActivityWithOneActiveFragment;
import com.lanlevan.module.app.FragmentBase;

import java.text.SimpleDateFormat;
import java.util.Date;

public class ActivityPlayer extends ActivityWithOneActiveFragment {
    /**
     * FragmentPlayer reads the PlaySourceInfo parcelable under this key from the extras passed in
     * initViews.
     */
    public final static String ARG_PLAYER_DATA = "playerData";
    static SimpleDateFormat dateFormat;

    /**
     * 屏幕旋转监听方向
     */
    private OrientationEventListener orientationListener;

    /**
     * 手机是否处于横屏状态
     */
    private boolean isLandscape = false;

    /**
     * 当前是否处于模棱两可的方向
     */
    private boolean isPending = false;

    /**
     * 当前模棱两可的方向是否可以向左右翻转
     */
    private boolean canReturnLandscape = true;

    /**
     * 当前模棱两可的方向是否可以向上下翻转
     */
    private boolean canReturnPortrait = true;

    /**
     * 是否禁止屏幕响应旋转
     */
    private boolean orientationLocked = false;
    static {
        // Built once in the static initializer with the default locale and shared by every
        // formatDate call.
        dateFormat = new SimpleDateFormat("yyyy.MM.dd");

    }

    FragmentBase playerFragment;

    @Override
    protected boolean keepScreenOn() {
        return true;
    }

    @Override
    public View getViewContent(LayoutInflater inflater, ViewGroup container, boolean attachToRoot) {
        return inflater.inflate(R.layout.plauer_ui_activity_player, container, attachToRoot);
    }

    @Override
    public void initViews() {
        setStatusBarDarkMode(false);
        getBackArrowMenuItem().setImageResource(R.drawable.public_back_white);
        toggleBottomLineVisible(false);
        setImmerseStatusBarBackground(getResources().getDrawable(R.drawable.player_ui_titlebar_background));
        playerFragment = new FragmentPlayer();
        // The whole extras bundle is passed on, so a missing bundle or key reaches FragmentPlayer
        // as a null play source.
        playerFragment.setArguments(getIntent().getExtras());
        replaceFragment(playerFragment, R.id.fragment_player);
    }

    static String formatDate(long time) {
        return dateFormat.format(new Date(time));
    }

    /**
     * 获取屏幕旋转方向监听事件
     */
    private final void setupOrientationListener() {
        orientationListener = new OrientationEventListener(this) {
            @Override
            public void onOrientationChanged(int angle) {
                // While locked, every angle is ignored and no flag or requested orientation
                // changes.
                if (orientationLocked)
                    return;

                // Angles 0 to 30, 330 and up, and 150 to 210 count as portrait, upright or upside
                // down. Anything else takes the landscape branch, for example 45 or 270. The
                // listener's -1 for an unknown orientation fails every test here and also takes
                // the landscape branch.
                if ((angle >= 0 && angle <= 30) || (angle >= 330) || (angle >= 150 && angle <= 210)) {
                    // In the pending state only the flags change and no orientation is requested.
                    // A landscape state with canReturnLandscape false stays as it is.
                    if (isPending) { // 如果横竖方向翻转可变
                        if (isLandscape && !canReturnLandscape)
                            return;

                        // 进入只能往左右两边翻转的模式
                        canReturnPortrait = true; // 重置允许向上下翻转状态
                        isPending = false; // 重置翻转方向
                        isLandscape = false; // 当前翻转方向为竖直状态
                    } else { // 如果横竖方向翻转不可变
                        // An orientation is requested only when the state actually changes, so
                        // repeated portrait readings do not request it again.
                        if (isLandscape) { // 如果当前状态为横向翻转
                            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT); // 恢复只能竖直方向翻转
                            isLandscape = false; // 当前翻转方向为竖直状态
                            isPending = false; // 横竖方向翻转不可编辑
                        }
                    }
                } else { // 如果向左右翻转
                    if (isPending) { // 如果横竖方向翻转可变
                        if (!isLandscape && !canReturnPortrait)
                            return;

                        // 进入只能往上下两边翻转的模式
                        canReturnLandscape = true; // 重置允许向左右翻转状态
                        isPending = false; // 重置翻转方向
                        isLandscape = true; // 当前翻转方向为横向状态
                    } else { // 如果横竖方向翻转不可编辑
                        if (!isLandscape) { // 如果当前状态为竖直方向
                            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE); // 切换为横屏
                            isLandscape = true; // 当前翻转方向为横向状态
                            isPending = false; // 横竖方向翻转不可编辑
                        }
                    }
                }
            }
        };

        // Sensor callbacks start only after enable. Until then none of the flags above change.
        orientationListener.enable();
    }

}
