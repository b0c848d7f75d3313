/*
 * Slides a menu in from the right by scrolling a horizontal scroll view whose one child is a
 * LinearLayout holding the content first and the menu second. The first measure pass sizes the
 * content to the screen width and the menu to the screen width minus the right padding. Scroll X
 * therefore runs from 0 (closed) to the menu width (open). onScrollChanged shrinks and dims the
 * content as X grows and records the direction and menu state. onTouchEvent reads that state on
 * release to snap open or closed with smoothScrollTo.
 */
package com.lanlevan.quanjingpai.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.v4.view.ViewCompat;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import com.lanlevan.module.libs.LogUtil;
import com.lanlevan.quanjingpai.R;

/**
 * 
 * 继承 HorizontalScrollView 实现的左右菜单类
 *
 */
public class BinarySlidingMenu extends HorizontalScrollView {

    private static final String TAG = BinarySlidingMenu.class.getSimpleName();

    /**
     * 内容主体区域
     */
    private ViewGroup mContent;

    /**
     * 菜单滑动部分的宽度
     */
    private int mMenuWidth;

    /**
     * 屏幕的宽度
     */
    private int mScreenWidth;
    /**
     * 屏幕高度
     */
    private int mScreenHeight;

    /**
     * 默认显示菜单的右边距
     */
    private int mMenuRightPadding;

    /**
     * 菜单滑动阈值（菜单宽度的三分之一）
     */
    private int mSnapThreshold;

    /**
     * 覆盖层View
     */
    private View coverView;

    private enum MenuState {Closed, Closing, Opened, Opening}

    /**
     * Setup runs on each measure until the first changed layout sets once. It needs content at
     * index 0 and menu at index 1 of the LinearLayout child. The content's last child is taken as
     * the cover, so the content must have at least one child.
     */
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (!once) {
            LinearLayout mWapper = (LinearLayout) getChildAt(0);
            mContent = (ViewGroup) mWapper.getChildAt(0);

            int coverIndex = mContent.getChildCount() > 0 ? mContent.getChildCount() - 1 : 0;
            coverView = mContent.getChildAt(coverIndex);
            coverView.setVisibility(GONE);

            ViewGroup mMenuContainer = (ViewGroup) mWapper.getChildAt(1);

            // Example: a 1080px screen with 150px padding gives a 930px menu and a 310px snap
            // threshold.
            mMenuWidth = mScreenWidth - mMenuRightPadding;
            mSnapThreshold = mMenuWidth / 3;

            mContent.getLayoutParams().width = mScreenWidth;
            mMenuContainer.getLayoutParams().width = mMenuWidth;
        }

        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        if (changed) {
            // Each layout change scrolls back to closed and ends the one-time sizing in onMeasure.
            this.smoothScrollTo(0, 0);
            once = true;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {

        switch (ev.getAction()) {
            // Only release and cancel are handled here; moves go to the scroll view so the finger
            // drags the menu, and returning true skips the scroll view's own release handling, so
            // no fling follows the snap.
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                moveX = getScrollX();
                LogUtil.i(TAG,"\topenState:" + openState + "\tMenuState :" + menuState.name() + "\tmoveX : " + moveX + "\tmScreenWidth:" + mScreenWidth + "\tmHalfMenuWidth:" + mSnapThreshold);
                // openState means the last scroll step moved toward the menu; both branches then
                // open past the threshold, e.g. with a 310px threshold X 400 opens and X 200
                // closes.
                if (openState) {
                    if (menuState == MenuState.Opening) {
                        if (Math.abs(moveX) > mSnapThreshold) {
                            openSlidingMenu();
                        } else {
                            closeSlidingMenu();
                        }
                    } else {
                        if (Math.abs(moveX) > mSnapThreshold) {
                            openSlidingMenu();
                        } else {
                            closeSlidingMenu();
                        }
                    }
                } else {
                    if (menuState == MenuState.Closing) {
                        // Distance dragged back from fully open: with a 930px menu, X 500 gives
                        // 430, past a 310 threshold, so the menu closes; X 700 gives 230 and it
                        // reopens.
                        float move = Math.abs(moveX - mMenuWidth);

                        LogUtil.i(TAG,"move :" + move + "\t distance: " + distance);
                        if (move > mSnapThreshold) {
                            closeSlidingMenu();
                        } else {
                            openSlidingMenu();
                        }
                    } else {
                        // Any other release opens only if X is at or past the threshold.
                        if (moveX >= mSnapThreshold) {
                            openSlidingMenu();
                        } else {
                            closeSlidingMenu();
                        }
                    }
                }

                return true;
        }

        return super.onTouchEvent(ev);
    }

    /**
     * x 从0到menuWidth  ==> y 1.0到0.8
     */
    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);

        // distance is only logged; openState is true when this step increased X.
        distance = oldl;
        openState = (l - oldl) > 0;

        float scale = 1.0f - (l / (float) mMenuWidth) * 0.2f;

        // Pivot at the right edge and vertical middle, so the content shrinks toward the menu
        // side.
        ViewCompat.setPivotX(mContent, mScreenWidth);
        ViewCompat.setPivotY(mContent, mScreenHeight / 2);
        ViewCompat.setScaleX(mContent, scale);
        ViewCompat.setScaleY(mContent, scale);

        //设置透明度
        ViewCompat.setAlpha(coverView, (l / (float) mMenuWidth) * 0.4f);

        // Cover opacity above goes from 0 to 0.4 over the same range. X at or under 10 counts as
        // closed and hides the cover, and only X exactly at the menu width counts as opened. A
        // position in between is Closing once the menu has been fully opened, and otherwise
        // Opening, which also shows the cover.
        if (l <= 10) { //关闭
            if (coverView.getVisibility() != GONE) {
                coverView.setVisibility(GONE);
            }
            rightOpen = false;
            menuState = MenuState.Closed;
        } else if (l == mMenuWidth) {// 打开
            menuState = MenuState.Opened;
            rightOpen = true;
        } else if (rightOpen && l > 0 && l < mMenuWidth) {
            menuState = MenuState.Closing;
        } else { //打开
            if (coverView.getVisibility() != VISIBLE) {
                coverView.setVisibility(VISIBLE);
            }
            menuState = MenuState.Opening;
        }

    }

    // 打开还是关闭
    boolean rightOpen;
    /**
     * Scroll X read at the last release.
     */
    float moveX = 0;
    boolean openState = false;
    MenuState menuState = MenuState.Closed;

    int distance = 0;

    /**
     * 打开或关闭菜单
     */
    public void toggle() {
        // rightOpen changes only at the closed and fully open ends, so a toggle during a slide
        // goes by the last end reached.
        if (rightOpen) {
            closeSlidingMenu();
        } else {
            openSlidingMenu();
        }
    }

    /**
     * 滑动区域是否展开
     */
    public boolean slidingMenuOpened() {
        return rightOpen;
    }

    /**
     * 打开菜单
     */
    public void openSlidingMenu() {
        smoothScrollTo(mMenuWidth, 0);
    }

    /**
     * 关闭菜单
     */
    public void closeSlidingMenu() {
        smoothScrollTo(0, 0);
    }

    /**
     * Full width in pixels of the default display; the constructor reads it once.
     */
    public int getScreenWidth(Context context) {
        WindowManager manager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);

        DisplayMetrics outMetrics = new DisplayMetrics();
        manager.getDefaultDisplay().getMetrics(outMetrics);
        return outMetrics.widthPixels;
    }

    public int getScreenHeight(Context context) {
        WindowManager manager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);

        DisplayMetrics outMetrics = new DisplayMetrics();
        manager.getDefaultDisplay().getMetrics(outMetrics);
        return outMetrics.heightPixels;
    }

    private boolean once;

    /**
     * 回调接口
     */
    public interface OnMenuOpenListener {
        /**
         * 菜单打开、关闭/回调
         *
         * @param isopen 是否打开
         * @param locx   位置
         */
        public void onMenuOpen(boolean isopen, int locx);
    }

    public OnMenuOpenListener mOnMenuOpenListener;

    public void setOnMenuOpenListener(
            OnMenuOpenListener mOnMenuOpenListener) {
        this.mOnMenuOpenListener = mOnMenuOpenListener;
    }

    public BinarySlidingMenu(Context context, AttributeSet attrs,
                             int defStyle) {
        super(context, attrs, defStyle);
        mScreenWidth = getScreenWidth(context);
        mScreenHeight = getScreenHeight(context);

        // Only attributes set in XML are visited, so without menuRightPadding the padding stays 0
        // and the menu is as wide as the screen.
        TypedArray a = context.getTheme().obtainStyledAttributes(
                attrs, R.styleable.BinarySlidingMenu, defStyle, 0); //取一组值
        int n = a.getIndexCount();
        for (int i = 0; i < n; i++) {
            int attr = a.getIndex(i);
            switch (attr) {
                case R.styleable.BinarySlidingMenu_menuRightPadding:
                    mMenuRightPadding = a.getDimensionPixelSize(attr,
                            (int) TypedValue.applyDimension(
                                    TypedValue.COMPLEX_UNIT_DIP,
                                    50f, getResources()
                                            .getDisplayMetrics()));
                    break;
            }
        }
        // Returns the TypedArray to the shared pool; it must not be read after this.
        a.recycle();

    }

    public BinarySlidingMenu(Context context, AttributeSet attrs) {
        // Both shorter constructors go through the three-argument one, so screen size and padding
        // are always read.
        this(context, attrs, 0);
    }

    public BinarySlidingMenu(Context context) {
        this(context, null, 0);
    }
}
