/*
 * Screen that shows cloud items in three tabs (all, photo, video), each tab a FragmentCloudItem
 * told its mode through a "MODE" argument. initViews shows a loading state, registers a refresh
 * broadcast receiver plus download and cloud-data listeners, starts a load, sizes the GIF view and
 * builds the pager. Cloud-data callbacks hide the loading state and then either reload all three
 * fragments or show the network error view; the refresh button and the broadcast both restart the
 * load. Back presses go to each fragment in turn first. onDestroy undoes every registration made
 * in initViews, so the two must be changed together.
 */
package com.lanlevan.quanjingpai.ui.mine.cloud;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lanlevan.quanjingpai.R;
import com.lanlevan.quanjingpai.application.AppHolder;
import com.lanlevan.quanjingpai.application.db.camera.DBFileListHelper;
import com.lanlevan.quanjingpai.application.db.camera.DBImportHelper;
import com.lanlevan.module.libs.LogUtil;
import com.lanlevan.quanjingpai.ui.ActivityBase;
import com.lanlevan.quanjingpai.ui.fetch.ActivityDownload_;
import com.lanlevan.quanjingpai.ui.fetch.download.DownloadManager;
import com.lanlevan.quanjingpai.ui.fetch.download.DownloadListener;
import com.lanlevan.quanjingpai.ui.mine.captured.MinePagerAdapter;
import com.lanlevan.quanjingpai.ui.widget.Indicator.ViewPagerIndicator;
import com.lanlevan.quanjingpai.ui.widget.viewpager.DTViewPager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

import pl.droidsonroids.gif.GifImageView;

@EActivity(R.layout.activity_me_cloud)
public class ActivityMineCloudV2 extends ActivityBase implements DownloadListener, CloudDataManager.CloudDataListener {

    @ViewById(R.id.indicator)
    ViewPagerIndicator indicator;
    @ViewById(R.id.vp)
    DTViewPager viewPager;
    @ViewById(R.id.cloud_view)
    View cloudView;
    @ViewById(R.id.tv_downLoadInfo_cloud)
    TextView downloadInfoView;
    @ViewById(R.id.gifView)
    GifImageView gifView;
    @ViewById(R.id.noDataView)
    View noDataView;
    @ViewById(R.id.netError)
    View netErrorView;

    /**
     * Pager pages in tab order: all, photo, video.
     */
    private List<Fragment> fragments;

    public static final String DATA_KEY = "data";

    private List<String> tabTitles = new ArrayList<>();

    private static final String TAG = ActivityMineCloudV2.class.getSimpleName();

    /**
     * Static, so it is shared by every instance; it is reassigned on each initViews.
     */
    private static DBFileListHelper fileListHelper;

    /**
     * Created eagerly so that onBackPressed and the data callbacks can reach all three fragments
     * directly, without going through the pager.
     */
    private FragmentCloudItem allFragment = new FragmentCloudItem_();
    private FragmentCloudItem photoFragment = new FragmentCloudItem_();
    private FragmentCloudItem videoFragment = new FragmentCloudItem_();


    @Override
    protected void initViews() {
        LogUtil.d(TAG, "ActivityMineCloudV2-wc-->initViews()");

        setTitle(R.string.page_mine_cloud);

        // The loading state stays until updateEmptyState, onCloudDataLoaded or onCloudDataError
        // hides it.
        showLoading();

        // Each registration here is matched by a removal in onDestroy.
        registerReceiver(refreshReceiver, new IntentFilter(getString(R.string.BROAD_ACTION_SPALBUM_REFRESH)));
        DownloadManager.getInstance().addListener(this);
        // The listener is added before loadCloudData, so a load that reports back quickly still
        // reaches this activity.
        CloudDataManager.getInstance().addListener(this);
        CloudDataManager.getInstance().loadCloudData();


        ViewGroup.LayoutParams layoutParams = gifView.getLayoutParams();
        // Worked example: on a 1080 px wide screen the width is 540 and the height is 540 / 1.5 =
        // 360, a 3:2 box.
        int width = getScreenWidth() / 2;
        layoutParams.width = width;
        layoutParams.height = (int) (width / 1.5);
        gifView.setLayoutParams(layoutParams);

        fileListHelper = AppHolder.getInstance().getFileListHelper();
        // Needs indicator and viewPager already bound.
        setupViewPager();
    }

    @Click(R.id.iv_refresh)
    void reloadCloudData() {
        // Hides the error view before retrying; onCloudDataError shows it again if the retry
        // fails.
        netErrorView.setVisibility(View.GONE);
        CloudDataManager.getInstance().loadCloudData();
    }

    @Override
    public void onBackPressed() {
        // Short-circuit order is all, photo, video. The first fragment that returns true consumes
        // the press and later fragments are not asked; the activity closes only when none of them
        // handles it.
        if (!allFragment.handleBackPressed() && !photoFragment.handleBackPressed() && !videoFragment.handleBackPressed()) {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Log.w(TAG, "onDestroy()");
        // Removes both listeners and the receiver added in initViews.
        CloudDataManager.getInstance().removeListener(this);
        DownloadManager.getInstance().removeListener(this);
        unregisterReceiver(refreshReceiver);
    }


    private void reloadFragments() {
        allFragment.reload();
        photoFragment.reload();
        videoFragment.reload();
    }

    private void setupViewPager() {
        // Titles come from the array in its own order, which has to match the order fragments are
        // added below.
        Collections.addAll(tabTitles, getResources().getStringArray(R.array.tabhost_title));
        indicator.setTabItemTitles(tabTitles);
        fragments = new ArrayList<>();

        Bundle bundle = new Bundle();
        // Each fragment gets a fresh Bundle; reusing one bundle would leave all three holding the
        // last mode put into it.
        bundle.putInt("MODE", CloudDataManager.MODE_ALL);
        allFragment.setArguments(bundle);
        // All three fragments share the same indicator and cloud view.
        allFragment.attachViews(indicator, cloudView);

        bundle = new Bundle();
        bundle.putInt("MODE", CloudDataManager.MODE_PHOTO);
        photoFragment.setArguments(bundle);
        photoFragment.attachViews(indicator, cloudView);

        bundle = new Bundle();
        bundle.putInt("MODE", CloudDataManager.MODE_VIDEO);
        videoFragment.setArguments(bundle);
        videoFragment.attachViews(indicator, cloudView);

        fragments.add(allFragment);
        fragments.add(photoFragment);
        fragments.add(videoFragment);

        MinePagerAdapter adapter = new MinePagerAdapter(getSupportFragmentManager(), fragments);
        viewPager.setAdapter(adapter);
        // With three pages, a limit of 3 keeps every page retained once it has been created.
        viewPager.setOffscreenPageLimit(3); //设置页面缓存数,默认情况下是viewpager的自加载机制
        // Starts on tab 0, the all-items page.
        indicator.setViewPager(viewPager, 0);// 初始化indicator和viewPager
    }

//================== 处理下载列表开始  ====================//

    private BroadcastReceiver refreshReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Only the refresh action triggers a reload, the same path as the refresh button.
            if (action.equals(getString(R.string.BROAD_ACTION_SPALBUM_REFRESH))) {
                LogUtil.d(TAG, "refreshReceiver....onReceive()");
                reloadCloudData();
            }
        }
    };


    @Override
    public void updateEmptyState(long unDownloadedCount) {
        hideLoading();
        // A count of zero hides the tabs and shows the no-data view; any other count shows the
        // tabs.
        if (unDownloadedCount == 0) {
            indicator.setVisibility(View.GONE);
            noDataView.setVisibility(View.VISIBLE);
        } else {
            noDataView.setVisibility(View.GONE);
            indicator.setVisibility(View.VISIBLE);
        }
    }

    @Click(R.id.tv_downLoadInfo_cloud)
    void openDownloads() {
        ActivityDownload_.intent(getContext()).start();
    }

    @Override
    public void showImportProgress(DBImportHelper.DataImport dataImport) {
        // Example text: the downLoading string, two spaces, the file name, two spaces, then e.g.
        // "42 %".
        downloadInfoView.setText(getResources().getString(R.string.downLoading) + "  " + dataImport.getFile().getName() + "  " + dataImport.getProgress() + " %");
        downloadInfoView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onImportListChanged(List<DBImportHelper.DataImport> imports) {

    }

    @Override
    public void onLoadEmpty() {

    }

//================== 处理下载列表结束  ====================//


    //=======================云数据===========================================
    @Override
    public void onCloudDataLoaded() {
        LogUtil.d(TAG, "onloadCloudDatafinished");
        hideLoading();
        // A successful load clears any earlier network error and shows the tabs again.
        netErrorView.setVisibility(View.GONE);
        indicator.setVisibility(View.VISIBLE);
        // Each fragment rebuilds from the data the manager now holds.
        reloadFragments();//重新获取云数据
    }


    @Override
    public void onCloudDataError() {
        hideLoading();
        // The no-data view is hidden as well, so only the error view and its refresh button
        // remain.
        indicator.setVisibility(View.GONE);
        noDataView.setVisibility(View.GONE);
        netErrorView.setVisibility(View.VISIBLE);
    }
}
