package com.lanlevan.quanjingpai.ui;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lanlevan.module.dialog.DTIndicatorDialog;
import com.lanlevan.module.widget.DTMenuItem;
import com.lanlevan.quanjingpai.R;
import com.lanlevan.quanjingpai.application.annotation.ViewInjector;

/**
 * Base of the older screens: a title bar (back item, title, prior right and right items) above
 * or over the content, @BindView/@BindClick binding in setContentView, toasts and a loading
 * dialog.
 * <p>
 * Plain subclasses build their content in onCreateContent. AndroidAnnotations subclasses get their
 * content from their generated class, which then calls afterViews: that runs initViews once per
 * content view.
 */
public class ActivityBase extends FragmentActivity {

    private ViewGroup contentView;
    private View titleBar;
    private TextView titleView;
    private DTMenuItem backItem;
    private DTMenuItem rightItem;
    private DTMenuItem priorRightItem;
    private DTIndicatorDialog loadingDialog;
    private Toast toast;
    private boolean viewsBound;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (isFullScreen()) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        super.setContentView(R.layout.activity_legacy_base);
        contentView = (ViewGroup) findViewById(R.id.fl_legacy_base_content);
        titleBar = findViewById(R.id.rl_legacy_base_titlebar);
        titleView = (TextView) findViewById(R.id.tv_legacy_base_title);
        backItem = (DTMenuItem) findViewById(R.id.mi_legacy_base_back);
        rightItem = (DTMenuItem) findViewById(R.id.mi_legacy_base_right);
        priorRightItem = (DTMenuItem) findViewById(R.id.mi_legacy_base_prior_right);
        titleView.setText(getTitle());
        setTitleBarVisible(hasTitleBar());
        if (isTitleBarOverlay()) {
            ((RelativeLayout.LayoutParams) contentView.getLayoutParams()).addRule(RelativeLayout.BELOW, 0);
        }
        if (!isTitleBarBackgroundVisible()) {
            titleBar.setBackgroundColor(0);
        }
        backItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onNavigationClick(backItem);
            }
        });
        rightItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onMenuItemClick(rightItem);
            }
        });
        priorRightItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onPriorRightItemClick(priorRightItem);
            }
        });
        initMenuItems();
        onCreateContent(savedInstanceState);
    }

    /**
     * Inflates the layout into the content area (the title bar stays) and binds the annotated
     * fields and click methods.
     */
    @Override
    public void setContentView(int layoutResID) {
        contentView.removeAllViews();
        getLayoutInflater().inflate(layoutResID, contentView);
        onContentSet();
    }

    @Override
    public void setContentView(View view) {
        contentView.removeAllViews();
        contentView.addView(view);
        onContentSet();
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        contentView.removeAllViews();
        contentView.addView(view, params);
        onContentSet();
    }

    /**
     * Plain View return, as the generated subclasses' HasViews declares it.
     */
    @Override
    public View findViewById(int id) {
        return super.findViewById(id);
    }

    private void onContentSet() {
        viewsBound = false;
        ViewInjector.inject(this, ActivityBase.class, contentView);
    }

    protected void onCreateContent(Bundle savedInstanceState) {
    }

    /**
     * Called by the AndroidAnnotations classes once the views are bound; runs initViews once for
     * each content view.
     */
    public void afterViews() {
        if (viewsBound) {
            return;
        }
        viewsBound = true;
        initViews();
    }

    protected void initViews() {
    }

    // ---- title bar configuration hooks ----

    public boolean isFullScreen() {
        return false;
    }

    protected boolean hasTitleBar() {
        return true;
    }

    protected boolean isTitleBarOverlay() {
        return false;
    }

    protected boolean isTitleBarBackgroundVisible() {
        return true;
    }

    /**
     * Sets up the back item; returns whether it is shown.
     */
    protected boolean setupLeftMenuItem(DTMenuItem item) {
        return true;
    }

    /**
     * Sets up the right item; returns whether it is shown.
     */
    protected boolean onCreateRightItem(DTMenuItem item) {
        return false;
    }

    protected boolean onCreatePriorRightItem(DTMenuItem item) {
        return false;
    }

    /**
     * Asks the hooks again which title bar items are shown and how.
     */
    public void initMenuItems() {
        setNavigationVisible(setupLeftMenuItem(backItem));
        rightItem.setVisibility(onCreateRightItem(rightItem) ? View.VISIBLE : View.GONE);
        priorRightItem.setVisibility(onCreatePriorRightItem(priorRightItem) ? View.VISIBLE : View.GONE);
    }

    // ---- title bar clicks: back → onNavigationClick, right → onMenuItemClick, prior right →
    // onPriorRightItemClick; each ends in onMenuItemSelected ----

    protected void onNavigationClick(DTMenuItem item) {
        onMenuItemSelected(item);
    }

    protected void onMenuItemClick(DTMenuItem item) {
        onMenuItemSelected(item);
    }

    protected void onPriorRightItemClick(DTMenuItem item) {
        onMenuItemSelected(item);
    }

    /**
     * A title bar item was clicked; the back item closes the screen.
     */
    protected void onMenuItemSelected(DTMenuItem item) {
        if (item == backItem) {
            finish();
        }
    }

    // ---- helpers ----

    @Override
    protected void onTitleChanged(CharSequence title, int color) {
        super.onTitleChanged(title, color);
        if (titleView != null) {
            titleView.setText(title);
        }
    }

    public void setTitleText(String title) {
        setTitle(title);
    }

    public void setTitleBarVisible(boolean visible) {
        titleBar.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void setNavigationVisible(boolean visible) {
        backItem.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
    }

    public View getTitleBar() {
        return titleBar;
    }

    public DTMenuItem getRightItem() {
        return rightItem;
    }

    public DTMenuItem getPriorRightItem() {
        return priorRightItem;
    }

    /**
     * Shows the fragment in the content area.
     */
    public void showFragment(Fragment fragment) {
        replaceFragment(fragment, R.id.fl_legacy_base_content);
    }

    public void replaceFragment(Fragment fragment, int containerId) {
        getSupportFragmentManager().beginTransaction().replace(containerId, fragment).commitAllowingStateLoss();
    }

    public Context getContext() {
        return this;
    }

    public int getScreenWidth() {
        return getDisplayMetrics().widthPixels;
    }

    public int getScreenHeight() {
        return getDisplayMetrics().heightPixels;
    }

    private DisplayMetrics getDisplayMetrics() {
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        return metrics;
    }

    public boolean isLandscape() {
        return getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    /**
     * One toast per screen: a new message replaces the shown one.
     */
    public void showToast(String message) {
        if (toast == null) {
            toast = Toast.makeText(this, message, Toast.LENGTH_SHORT);
        } else {
            toast.setText(message);
        }
        toast.show();
    }

    public void showToast(int resId) {
        showToast(getString(resId));
    }

    public void showLoading() {
        if (loadingDialog == null) {
            loadingDialog = new DTIndicatorDialog(this);
        }
        loadingDialog.show();
    }

    public void hideLoading() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    public void showProgressText(String message) {
        showLoading();
        loadingDialog.setMessage(message);
    }

    /**
     * Puts the title in the middle of the bar or right of the back item.
     */
    public void setTitlePosition(com.lanlevan.module.app.ActivityWithTitleBar.TitlePosition position) {
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) titleView.getLayoutParams();
        boolean mid = position == com.lanlevan.module.app.ActivityWithTitleBar.TitlePosition.MID;
        lp.addRule(RelativeLayout.CENTER_IN_PARENT, mid ? RelativeLayout.TRUE : 0);
        lp.addRule(RelativeLayout.CENTER_VERTICAL, mid ? 0 : RelativeLayout.TRUE);
        lp.addRule(RelativeLayout.RIGHT_OF, mid ? 0 : backItem.getId());
        titleView.setLayoutParams(lp);
    }

    @Override
    protected void onDestroy() {
        hideLoading();
        super.onDestroy();
    }
}
