/*
 * Runs the discover screen: a banner pager filled by a carousel request and a grid of channel
 * cards fed by the shared ChannelDataManager. The fragment registers itself as that manager's
 * listener when its content is created and removes itself in onDestroy. Pull-down asks the manager
 * to refresh and pull-up asks it for its next page. Either way the results come back through
 * onDataLoaded or onLoadFailed, and both of those end the pull animation. Cards live in one list
 * held here and handed to the grid adapter.
 */
package com.lanlevan.quanjingpai.ui.find;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.util.LongSparseArray;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.lanlevan.quanjingpai.R;
import com.lanlevan.quanjingpai.application.annotation.BindClick;
import com.lanlevan.quanjingpai.application.annotation.BindView;
import com.lanlevan.quanjingpai.application.network.NetUserCloud;
import com.lanlevan.quanjingpai.application.network.find.NetFind;
import com.lanlevan.module.libs.DisplayUtil;
import com.lanlevan.quanjingpai.ui.BaseFragment;
import com.lanlevan.quanjingpai.ui.widget.MyGridView;
import com.lanlevan.quanjingpai.ui.widget.viewpager.autoscrollview.RollPagerView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class FragmentFindV2 extends BaseFragment implements ChannelDataManager.OnChannelDataListener,PullToRefreshBase.OnRefreshListener2<ScrollView> {
    private static final String TAG = FragmentFindV2.class.getSimpleName();
    LongSparseArray<NetUserCloud.DataCloudPanoInfo> panoInfos;

    @BindView(id = R.id.viewPager)
    RollPagerView bannerPager;
    ChannelCardAdapter adapter;
    /**
     * This is the same list object passed to the adapter's constructor, so onDataLoaded refills it
     * in place rather than replacing it.
     */
    private List<ChannelDataManager.ChannelCardItem> channelCards;

    @BindView(id = R.id.find_sv)
    private PullToRefreshScrollView refreshScrollView;
    @BindView(id = R.id.find_gridview)
    private MyGridView gridView;


    @Override
    protected void onCreateContent(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateContent(inflater, container, savedInstanceState);
        setContentView(R.layout.fragment_find_v2);
        panoInfos = new LongSparseArray<>(2);
        channelCards = new ArrayList<>();
        adapter = new ChannelCardAdapter(getActivity(), channelCards);
        gridView.setAdapter(adapter);
        // BOTH enables pull-down and pull-up, which arrive at onPullDownToRefresh and
        // onPullUpToRefresh below.
        refreshScrollView.setMode(PullToRefreshBase.Mode.BOTH);
        refreshScrollView.setOnRefreshListener(this);//刷新事件回调
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) bannerPager.getLayoutParams();
        // The banner height is half the screen width, for example 540 px on a screen 1080 px wide.
        layoutParams.height = DisplayUtil.getScreenSize(getContext()).x / 2;
        bannerPager.setLayoutParams(layoutParams);
        loadCarousel();
        registerChannelListener();
        // When the language-refresh broadcast arrives, the receiver sets the error text again from
        // its resource id.
        registerReceiver(new FindLanguageReceiver(), new IntentFilter("com.lanlevan.main.LANGUAGE_REFRESH"));
    }

    class FindLanguageReceiver extends BroadcastReceiver {
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("com.lanlevan.main.LANGUAGE_REFRESH")) {
                showNetError();
            }
        }
    }

    private void showNetError() {
        TextView refush = (TextView) findViewById(R.id.refush);
        refush.setText(R.string.net_error_refush);
    }

    @BindClick(id = R.id.ll_error)
    private void onRetry() {
    }

    /**
     * 请求轮播图
     */
    private void loadCarousel() {
        // The carousel result is handled by CarouselCallback, which gets this fragment.
        NetFind.getFindCarousel(new CarouselCallback(this));
    }

    private void registerChannelListener() {
        ChannelDataManager.getInstance().addListener(this);
    }


    @Override
    public void onLoadStart() {

    }

    /**
     * 频道数据加载完成，刷新网格
     */
    @Override
    public void onDataLoaded(Map<Long, List<NetUserCloud.DataCloudPanoInfo>> result, List<ChannelDataManager.ChannelCardItem> cardItemList) {
        // This ends the pull animation for both a refresh and a next-page load.
        refreshScrollView.onRefreshComplete();
        int size = cardItemList.size();
        channelCards.clear();
        // An odd count drops the last card so an even number is shown. For example, 7 cards become
        // subList(0, 6), 6 stay as they are, and 1 becomes empty.
        channelCards.addAll(cardItemList.subList(0,(Long.parseLong(String.valueOf(size)) % 2L != 0 ? size - 1: size)));
        adapter.notifyDataSetChanged();
        // The click listener is set again on every load, replacing the previous one.
        gridView.setOnItemClickListener(new ChannelItemClickListener(this));
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removing the listener stops the singleton manager from calling back into a destroyed
        // fragment.
        ChannelDataManager.getInstance().removeListener(this);
    }



    private void openWebPage(String url) {
        Intent intent = new Intent(getActivity(), ActivityWebView.class);
        intent.putExtra(ActivityWebView.EXTRA_URL, url);
        startActivity(intent);
    }

    @Override
    public void onLoadFailed() {
        // A failed load must still end the pull animation, or the spinner keeps showing.
        refreshScrollView.onRefreshComplete();
    }

    /**
     * 刷新
     */
    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView3) {
        // The spinner stays visible until onDataLoaded or onLoadFailed calls onRefreshComplete.
        ChannelDataManager.getInstance().refresh();
        refreshView3.setRefreshing();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView3) {
        refreshView3.setRefreshing();
        // This loads whichever page the manager reports as next.
        ChannelDataManager.getInstance().loadPage(ChannelDataManager.getInstance().getNextPage());
    }
}
