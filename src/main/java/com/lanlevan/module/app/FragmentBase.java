/*
 * Base fragment that builds its view through the subclass and binds ButterKnife to it, and reports
 * page start and end to analytics. It forwards title bar, toast, progress and permission calls to
 * the hosting ActivityWithTitleBar. It also ties the broadcast receivers it registers to its own
 * lifetime. The order of calls is onCreateView, then the subclass getContentView, then the bind;
 * after that onActivityCreated creates the receiver helper and only then calls initViews. So
 * registerBroadcastReceiver works from initViews onward, and onDestroy unregisters everything.
 * Each forwarding method first checks for a host and, if there is none, logs and does nothing.
 */
package com.lanlevan.module.app;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.annotation.ColorRes;
import android.support.annotation.IdRes;
import android.support.annotation.Nullable;
import android.support.annotation.StringRes;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;

import com.lanlevan.module.app.navigation.BottomNavigationBar;
import com.lanlevan.module.libs.LogUtil;
import com.lanlevan.module.permission.DPermission;
import com.lanlevan.module.permission.PermissionDialogCallback;
import com.lanlevan.module.widget.DTMenuItem;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public abstract class FragmentBase extends Fragment {

    private static final String TAG = FragmentBase.class.getSimpleName();

    /**
     * Acts as both factory and registry for the receivers this fragment registers. It is null
     * until onActivityCreated, so registering earlier only logs a failure.
     */
    private BroadcastReceiverImpl broadcastReceiverImpl;
    /**
     * Set by setViewPager. Without it, activity results are not passed on to the pager's pages.
     */
    private FragmentPagerAdapter viewPagerAdapter;

    protected boolean isVisible;
    protected View contentView;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        this.contentView = getContentView(inflater, container, savedInstanceState);
        // Binding happens after the subclass returns its view, so annotated fields point into
        // contentView by the time initViews runs.
        ButterKnife.bind(this, contentView);
        return this.contentView;
    }

    public View getContentView(){
        return this.contentView;
    }

    public abstract View getContentView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState);

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The null check keeps one helper across repeated onActivityCreated calls. Receivers
        // registered earlier therefore stay in its list and are still unregistered in onDestroy.
        if (broadcastReceiverImpl == null) {
            broadcastReceiverImpl = new BroadcastReceiverImpl();
        }
        // Called after the helper exists, so subclasses may register broadcasts inside initViews.
        initViews();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The page name is the runtime subclass's simple name, paired with onPageEnd in onPause.
        MobclickAgent.onPageStart(getClass().getSimpleName());
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(getClass().getSimpleName());
    }

    public abstract void initViews();

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (viewPagerAdapter != null) {
            int count = viewPagerAdapter.getCount();
            Fragment fragment;
            for (int i = 0; i < count; i++) {
                // Only fragments that are attached at this moment get the result; anything getItem
                // returns that is not added is skipped.
                fragment = viewPagerAdapter.getItem(i);
                if (fragment != null && fragment.isAdded()) {
                    fragment.onActivityResult(requestCode, resultCode, data);
                }
            }
        }
    }

    public void setViewPager(ViewPager viewPager, FragmentPagerAdapter viewPagerAdapter) {
        this.viewPagerAdapter = viewPagerAdapter;
        viewPager.setAdapter(this.viewPagerAdapter);

    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Runs on every hint change, which can be before onCreateView, so the onVisible and
        // onInvisible overrides should not assume contentView is set.
        if (getUserVisibleHint()) {
            onVisible();
        } else {
            onInvisible();
        }
    }

    protected void onVisible() {

    }

    protected void onInvisible() {
    }

    /**
     * getActivityWithTitleBar casts the host, so a host of another type throws ClassCastException
     * rather than returning null; only a detached fragment yields false.
     */
    public boolean checkActivityExists() {
        boolean isExistActivity = getActivityWithTitleBar() != null;
        if (!isExistActivity) {
            LogUtil.e(TAG, " getActivityWithTitleBar ()  is  null  !!!");
        }
        return isExistActivity;
    }

    public final void setActivityTitle(String title) {
        if (checkActivityExists()) {
            getActivityWithTitleBar().setTitle(title);
        }
    }

    public final void setActivityTitle(int strResId) {
        if (checkActivityExists()) {
            getActivityWithTitleBar().setTitle(strResId);
        }
    }

    public final DTMenuItem getActivityBackArrow() {
        return checkActivityExists() ? getActivityWithTitleBar().getBackArrowMenuItem() : null;
    }

    public final DTMenuItem getActivityRightMenuItem() {
        return checkActivityExists() ? getActivityWithTitleBar().getRightMemuItem() : null;
    }


    public final DTMenuItem getActivityPriorMenuItem() {
        return checkActivityExists() ? getActivityWithTitleBar().getPriorRightMenuItem() : null;
    }

    public boolean isLandscape() {
        // No null check: this needs an attached host that is an ActivityBase.
        return ((ActivityBase) getActivity()).isLandscape();
    }

    public boolean isLandscape(int orientation) {
        return ((ActivityBase) getActivity()).isLandscape(orientation);
    }

    public void change2LandOrientation() {
        // The orientation is requested only when it differs, which avoids repeating a request that
        // is already in effect.
        if (getActivity().getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
            getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
    }

    public void change2PortraitOrientation() {
        if (getActivity().getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
            getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }


    public final void toggleBackArrowVisible(boolean visible) {
        if (checkActivityExists()) {
            getActivityWithTitleBar().toggleBackArrowVisible(visible);
        }
    }

    public final void toggleTitleBarVisible(boolean visible) {
        if (checkActivityExists()) {
            getActivityWithTitleBar().toggleTitleBarVisible(visible);
        }
    }


    public final void toggleRightMenuItemVisible(boolean visible) {
        if (checkActivityExists()) {
            getActivityWithTitleBar().toggleRightMenuItemVisible(visible);
        }
    }

    public final void toggleBottomLineVisible(boolean visible) {
        if (checkActivityExists()) {
            getActivityWithTitleBar().toggleBottomLineVisible(visible);
        }
    }


    public void fullScreen(boolean fullScreen) {
        if (checkActivityExists()) {
            getActivityWithTitleBar().fullScreen(fullScreen);
        }
    }


    public View findViewById(@IdRes int viewId) {
        // Searches the host activity's view hierarchy, not contentView, and returns null when the
        // fragment is detached.
        return getActivity() != null ? getActivity().findViewById(viewId) : null;
    }

    public View findViewById(View view, @IdRes int viewId) {
        return view.findViewById(viewId);
    }


    public final void togglePriorRightMenuItemVisible(boolean visibile) {
        if (checkActivityExists()) {
            getActivityWithTitleBar().togglePriorRightMenuItemVisible(visibile);
        }
    }


    public int getTrueColor(@ColorRes int colorId) {
        return getContext().getResources().getColor(colorId);
    }

    /**
     * All four hooks return false here; a subclass overrides one to return a different answer for
     * that event.
     */
    protected boolean onBackPressed() {
        return false;
    }


    protected boolean onBackArrowCliked() {
        return false;
    }

    protected boolean onRightMenuItemClicked(DTMenuItem menuItem) {
        return false;
    }


    protected boolean onPriorRightMenuItemClicked(DTMenuItem menuItem) {
        return false;
    }


    public ActivityWithTitleBar getActivityWithTitleBar() {
        return (ActivityWithTitleBar) getActivity();
    }

    public void toggleNavigationBarVisible(boolean visibility, boolean anim) {
        if (checkActivityExists()) {
            getActivityWithTitleBar().toggleNavigationBarVisible(visibility, anim);
        }
    }

    public BottomNavigationBar getBottomNavigationBar() {
        return checkActivityExists() ? getActivityWithTitleBar().getBottomNavigationBar() : null;
    }

    public void toast(int resId) {
        if (checkActivityExists()) {
            getActivityWithTitleBar().toast(resId);
        }
    }

    public void toast(String message) {
        if (checkActivityExists()) {
            getActivityWithTitleBar().toast(message);
        }
    }

    public void toast(String message, boolean longTime) {
        if (checkActivityExists()) {
            getActivityWithTitleBar().toast(message, longTime);
        }
    }

    public void toast(@StringRes int resId, boolean longTime) {
        if (checkActivityExists()) {
            // The string is resolved here because the host's two-argument toast takes a String.
            getActivityWithTitleBar().toast(getResources().getString(resId), longTime);
        }
    }


    public void showProgress(int messageResId) {
        if (checkActivityExists()) {
            getActivityWithTitleBar().showProgress(messageResId);
        }
    }

    public void showProgress(String message) {
        if (checkActivityExists()) {
            getActivityWithTitleBar().showProgress(message);
        }
    }


    public void showProgress(int messageResId, boolean cancelable, DialogInterface.OnCancelListener onCancelListener) {
        if (checkActivityExists()) {
            getActivityWithTitleBar().showProgress(getString(messageResId), cancelable, onCancelListener);
        }
    }


    public void hideProgress() {
        if (checkActivityExists()) {
            getActivityWithTitleBar().hideProgress();
        }
    }


    public void finish() {
        Activity activity = getActivity();
        if (activity != null) {
            activity.finish();
        }
    }


    /**
     * 注册广播接收器
     */
    public void registerBroadcastReceiver(String[] eventArray) {
        // One filter carries every event. An empty array gives a filter with no actions, so the
        // registered receiver matches nothing.
        IntentFilter intentFilter = new IntentFilter();
        for (String event : eventArray) {
            intentFilter.addAction(event);
            LogUtil.i(TAG, "registerBroadcastReceiver()注册广播:" + event);
        }

        ActivityBase activityBase = getActivityWithTitleBar();
        if (broadcastReceiverImpl != null && activityBase != null) {
            // Each call registers a fresh receiver. Registering the same events twice means
            // onReceiveBroadcast runs twice for each broadcast.
            activityBase.registerReceiver(broadcastReceiverImpl.create(), intentFilter);
        } else {
            LogUtil.i(TAG, "registerBroadcastReceiver()注册广播失败,activityBase is null  !!! ");
        }
    }

    /**
     * 接收广播
     */
    public void onReceiveBroadcast(Context context, Intent intent) {

    }

    /**
     * 注销广播接收器
     */
    protected void unRegisterBroadcastReceiver() {
        // If the host is gone, each receiver is skipped but the list is still cleared, so this
        // never retries those receivers.
        if (broadcastReceiverImpl != null && !broadcastReceiverImpl.getBroadcastReceiverList().isEmpty()) {
            for (BroadcastReceiver receiver : broadcastReceiverImpl.getBroadcastReceiverList()) {
                ActivityBase activityBase = getActivityWithTitleBar();
                if (activityBase != null) {
                    activityBase.unregisterReceiver(receiver);
                }
            }
            broadcastReceiverImpl.getBroadcastReceiverList().clear();
        }
    }


    /**
     * The instance held in the field serves only as factory and list. Each instance made by
     * create() is what is actually registered, and it passes every broadcast to the enclosing
     * fragment's onReceiveBroadcast.
     */
    private class BroadcastReceiverImpl extends BroadcastReceiver {
        private List<BroadcastReceiver> broadcastReceiverList;

        BroadcastReceiverImpl() {
            broadcastReceiverList = new ArrayList<>();
        }

        public BroadcastReceiver create() {
            BroadcastReceiver broadcastReceiver = new BroadcastReceiverImpl();
            broadcastReceiverList.add(broadcastReceiver);
            return broadcastReceiver;
        }

        public List<BroadcastReceiver> getBroadcastReceiverList() {
            return this.broadcastReceiverList;
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            onReceiveBroadcast(context, intent);
        }
    }

    public boolean isGranted(int permission) {
        // The int permission code is interpreted by DPermission, not here.
        return DPermission.isGranted(getContext(), permission);
    }

    /**
     * Call this method if you want to request a permission.
     *
     * @param requestCode request code
     * @param permission  which permission you want request.
     *
     */
    public void requestPermission(int permission, int requestCode) {
        if(getActivityWithTitleBar()!=null) {
            // The request is made only when a host exists; with no host the call does nothing.
            DPermission.requestPermission(this, permission, requestCode);
        }
    }

    /**
     * Show the dialog asking the user to grant the permission in settings.
     *
     * @param dialogCallback {@link PermissionDialogCallback}.
     */
    public void showRequestSetPermissionDialog(int permission,PermissionDialogCallback dialogCallback) {
        if(getActivityWithTitleBar()!=null) {
            getActivityWithTitleBar().showRequestSetPermissionDialog(permission,dialogCallback);
        }
    }
    /**
     * Show the dialog asking the user to grant the permission in settings.
     */
    public void showRequestSetPermissionDialog(int permission ) {
        if(getActivityWithTitleBar()!=null) {
            getActivityWithTitleBar().showRequestSetPermissionDialog(permission);
        }
    }


    /**
     * Call this method if you want to close the permission dialog forcibly.
     *
     */
    public void hideRequestSetPermissionDialog() {
        if(getActivityWithTitleBar()!=null) {
            getActivityWithTitleBar().hideRequestSetPermissionDialog();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters every receiver this fragment registered, so none outlives it.
        unRegisterBroadcastReceiver();
    }
}
