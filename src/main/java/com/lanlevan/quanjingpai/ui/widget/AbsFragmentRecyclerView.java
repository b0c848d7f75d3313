/*
 * Base fragment for screens built on one RecyclerView inside a pull-to-refresh layout. It inflates
 * the shared layout, looks up both views in initViews, and forwards the layout's refresh and
 * load-more events to the two abstract hooks. Subclasses load data in those hooks and must call
 * finishRefreshing or finishLoadmore to end the matching indicator. Those calls, and the hooks,
 * need initViews to have run first, since the fields are only set there.
 */
package com.lanlevan.quanjingpai.ui.widget;

import android.graphics.Rect;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lanlevan.datamodule.widget.recycler.RefreshListenerAdapter;
import com.lanlevan.datamodule.widget.recycler.TwinklingRefreshLayout;
import com.lanlevan.module.libs.ViewUtil;
import com.lanlevan.quanjingpai.R;
import com.lanlevan.quanjingpai.application.ProgressFragment;

/**
 * RecyclerView的Fragment基类。
 * 注意：需要修改对应Adapter布局时，谨慎使用本抽象类，它只适合于用作“单布局”的界面。
 */
public abstract class AbsFragmentRecyclerView extends ProgressFragment{

    public RecyclerView recyclerView;
    public TwinklingRefreshLayout refreshLayout;

    @Override
    public View getContentView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated without a parent, so layout_ attributes on the layout's root are not resolved
        // against the container.
        return inflater.inflate(R.layout.fragment_recyclerview,null);
    }

    @Override
    public void initViews() {
        recyclerView = ViewUtil.findViewById(getContentView(),R.id.recyclerView);
        refreshLayout = ViewUtil.findViewById(getContentView(),R.id.twinklingRefreshLayout);

        // This listener is the only path from user pulls to the subclass hooks; without it,
        // refresh and load-more never fire.
        refreshLayout.setOnRefreshListener(new RefreshListenerAdapter() {
            @Override
            public void onRefresh(TwinklingRefreshLayout refreshLayout) {
                onRecyclerViewRefresh();
            }

            @Override
            public void onLoadMore(TwinklingRefreshLayout refreshLayout) {
                onRecyclerViewLoadMore();
            }
        });
    }

    /**
     * 当通过刷新接口获取数据后需要调用此处。
     */
    public void finishRefreshing(){
        refreshLayout.finishRefreshing();
    }

    /**
     * 当通过加载更多接口获取数据后需要调用此处。
     */
    public void finishLoadmore(){
        refreshLayout.finishLoadmore();
    }

    public abstract void onRecyclerViewRefresh();
    public abstract void onRecyclerViewLoadMore();



    /**
     * RecyclerView的space item decorator，第一个item之外的item使用给定的间距。
     */
    public class SpaceItemDecoration extends RecyclerView.ItemDecoration {

        private int left,right,top,bottom;

        public SpaceItemDecoration(int left,int right,int top, int bottom) {
            this.left = left;
            this.right = right;
            this.top = top;
            this.bottom = bottom;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            // Position 0 keeps the zero offsets it arrived with; every other item gets all four
            // spacings as pixel offsets.
            if (parent.getChildPosition(view) != 0) {
                outRect.top = top;
                outRect.left = left;
                outRect.right = right;
                outRect.bottom = bottom;
            }
        }
    }
}
