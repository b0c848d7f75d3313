package com.lanlevan.module.app;

import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.ColorRes;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.TranslateAnimation;
import android.widget.RelativeLayout;

import com.lanlevan.module.R;
import com.lanlevan.module.app.navigation.BottomNavigationBar;
import com.lanlevan.module.widget.DTMenuItem;

/**
 * Screen with a fake status bar, a title bar (back arrow, title, right and prior right items, a
 * middle slot and a bottom line), the subclass content and a bottom navigation bar
 * (layout activity_dtmodule_base). Subclasses supply the content and fill it in initViews.
 */
public abstract class ActivityWithTitleBar extends ActivityBase {

    /**
     * Where the title sits: centred, or just right of the back arrow.
     */
    public enum TitlePosition {
        MID, BACK_ARROW_RIGHT
    }

    private View statusBarView;
    private TitleBarContainer titleBar;
    private View bottomLine;
    private DTMenuItem backItem;
    private DTMenuItem titleItem;
    private DTMenuItem rightItem;
    private DTMenuItem priorRightItem;
    private ViewGroup midContainer;
    private ViewGroup container;
    private BottomNavigationBar navigationBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LayoutInflater inflater = getLayoutInflater();
        View root = inflater.inflate(R.layout.activity_dtmodule_base, null);
        statusBarView = root.findViewById(R.id.tv_dtmodule_base_statusbar);
        titleBar = (TitleBarContainer) root.findViewById(R.id.tbc_dtmodule_base_titlebar);
        bottomLine = root.findViewById(R.id.v_dtmodule_base_line);
        backItem = (DTMenuItem) root.findViewById(R.id.mi_dtmodule_base_back);
        titleItem = (DTMenuItem) root.findViewById(R.id.mi_dtmodule_base_title);
        rightItem = (DTMenuItem) root.findViewById(R.id.mi_dtmodule_base_right);
        priorRightItem = (DTMenuItem) root.findViewById(R.id.mi_dtmodule_base_prior_right);
        midContainer = (ViewGroup) root.findViewById(R.id.fl_dtmodule_base_mid);
        container = (ViewGroup) root.findViewById(R.id.fl_dtmodule_base_container);
        navigationBar = (BottomNavigationBar) root.findViewById(R.id.bnb_dtmodule_base_navigation);

        View content = getViewContent(inflater, container, false);
        if (content != null) {
            container.addView(content);
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            setTranslucentStatusBar();
            statusBarView.getLayoutParams().height = getStatusBarHeight();
        }
        setStatusBarDarkMode(configIsStatusBarLightMode());
        toggleTitleBarVisible(configIsShowTitleBar(titleBar));
        toggleRightMenuItemVisible(configIsShowRightMemuItem(rightItem));
        setOverLying(configIsOverLying());

        backItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackArrowClicked(backItem);
            }
        });
        rightItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onRightMenuItemClicked(rightItem);
            }
        });
        priorRightItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onPriorRightMenuItemClicked(priorRightItem);
            }
        });

        setContentView(root);
        initViews();
    }

    /**
     * Inflates the screen's content for the base container; attachToRoot is false, the base adds
     * the returned view itself.
     */
    public abstract View getViewContent(LayoutInflater inflater, ViewGroup container, boolean attachToRoot);

    /**
     * Runs once the whole view tree is set and bound.
     */
    protected abstract void initViews();

    protected boolean configIsShowTitleBar(TitleBarContainer titleBarContainer) {
        return true;
    }

    /**
     * True lets the content run under the status and title bars.
     */
    protected boolean configIsOverLying() {
        return false;
    }

    /**
     * Returns whether the right item is shown at start; it may be set up here.
     */
    protected boolean configIsShowRightMemuItem(DTMenuItem rightMemuItem) {
        return false;
    }

    protected void onBackArrowClicked(DTMenuItem backMenuItem) {
        onBackPressed();
    }

    protected void onRightMenuItemClicked(DTMenuItem rightMenuItem) {
    }

    protected void onPriorRightMenuItemClicked(DTMenuItem priorRightMenuItem) {
    }

    /**
     * setTitle(...) shows the title in the title bar.
     */
    @Override
    protected void onTitleChanged(CharSequence title, int color) {
        super.onTitleChanged(title, color);
        if (titleItem != null) {
            titleItem.setText(title == null ? "" : title.toString());
        }
    }

    public DTMenuItem getTitleMenuItem() {
        return titleItem;
    }

    public DTMenuItem getBackArrowMenuItem() {
        return backItem;
    }

    public DTMenuItem getBackMemuItem() {
        return backItem;
    }

    public DTMenuItem getRightMemuItem() {
        return rightItem;
    }

    public DTMenuItem getPriorRightMenuItem() {
        return priorRightItem;
    }

    public ViewGroup getMidContainer() {
        return midContainer;
    }

    public BottomNavigationBar getBottomNavigationBar() {
        return navigationBar;
    }

    public void setTitlePosition(TitlePosition position) {
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) titleItem.getLayoutParams();
        if (position == TitlePosition.MID) {
            lp.removeRule(RelativeLayout.RIGHT_OF);
            lp.addRule(RelativeLayout.CENTER_IN_PARENT);
        } else {
            lp.removeRule(RelativeLayout.CENTER_IN_PARENT);
            lp.addRule(RelativeLayout.CENTER_VERTICAL);
            lp.addRule(RelativeLayout.RIGHT_OF, backItem.getId());
        }
        titleItem.setLayoutParams(lp);
    }

    public void setTitleTextColor(int color) {
        titleItem.setTextColor(color);
    }

    public void setTitleBarBackgroundColor(int color) {
        titleBar.setBackgroundColor(color);
    }

    public void setTitleBottomLineBackground(@ColorRes int colorRes) {
        bottomLine.setBackgroundResource(colorRes);
    }

    /**
     * True shows the content from the top of the screen with the bars drawn over it; false keeps
     * it below them.
     */
    public void setOverLying(boolean overLying) {
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) container.getLayoutParams();
        if (overLying) {
            lp.removeRule(RelativeLayout.BELOW);
        } else {
            lp.addRule(RelativeLayout.BELOW, R.id.ll_dtmodule_base_header);
        }
        container.setLayoutParams(lp);
    }

    /**
     * With transparent true the content runs up under the status bar (the fake status bar is
     * hidden); with false the fake status bar keeps the title bar below the status bar.
     */
    public void initStatusBar(boolean transparent) {
        statusBarView.setVisibility(transparent ? View.GONE : View.VISIBLE);
    }

    public void setImmerseStatusBarBackgroundColor(int color) {
        statusBarView.setBackgroundColor(color);
    }

    public void setImmerseStatusBarBackground(Drawable drawable) {
        statusBarView.setBackgroundDrawable(drawable);
    }

    public void toggleTitleBarVisible(boolean visible) {
        titleBar.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void toggleBottomLineVisible(boolean visible) {
        bottomLine.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void toggleBackArrowVisible(boolean visible) {
        backItem.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void toggleRightMenuItemVisible(boolean visible) {
        rightItem.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void togglePriorRightMenuItemVisible(boolean visible) {
        priorRightItem.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * Shows or hides the bottom navigation bar, sliding it when anim is true.
     */
    public void toggleNavigationBarVisible(boolean visible, boolean anim) {
        if (visible == (navigationBar.getVisibility() == View.VISIBLE)) {
            return;
        }
        navigationBar.setVisibility(visible ? View.VISIBLE : View.GONE);
        if (anim) {
            TranslateAnimation slide = visible
                    ? new TranslateAnimation(0, 0, navigationBar.getHeight(), 0)
                    : new TranslateAnimation(0, 0, 0, navigationBar.getHeight());
            slide.setDuration(200);
            navigationBar.startAnimation(slide);
        }
    }
}
