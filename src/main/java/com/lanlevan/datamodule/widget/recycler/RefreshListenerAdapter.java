package com.lanlevan.datamodule.widget.recycler;

/**
 * Callbacks of a {@link TwinklingRefreshLayout}; override the ones needed.
 */
public abstract class RefreshListenerAdapter {

    /**
     * Pulled down far enough, or {@link TwinklingRefreshLayout#startRefresh()}; call
     * finishRefreshing() when the data is in.
     */
    public void onRefresh(TwinklingRefreshLayout refreshLayout) {
    }

    /**
     * Pulled up at the end of the list, or scrolled to it with auto load-more; call
     * finishLoadmore() when the data is in.
     */
    public void onLoadMore(TwinklingRefreshLayout refreshLayout) {
    }
}
