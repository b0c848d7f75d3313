/*
 * Wraps one scrolling child between two spinners, hidden until needed, that the constructor adds
 * at the top and bottom. onInterceptTouchEvent takes over a vertical drag once the child can
 * scroll no further that way. onTouchEvent then drags the child by half the pull, and a release
 * past a 64 dp threshold calls startRefresh or startLoadMore. The refreshing and loadingMore flags
 * exclude each other and stop further intercepts until finishRefreshing or finishLoadmore clears
 * them.
 */
package com.lanlevan.datamodule.widget.recycler;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

/**
 * Pull-to-refresh and load-more around one scrolling child (e.g. a RecyclerView). Pulling down
 * at the top refreshes, pulling up at the end (or, with auto load-more, scrolling to the end)
 * loads more; the listener is called on the next message-loop turn and a spinner shows until
 * finishRefreshing() / finishLoadmore().
 */
public class TwinklingRefreshLayout extends RelativeLayout {

    private RefreshListenerAdapter listener;
    private ProgressBar header;
    private ProgressBar footer;
    private boolean enableRefresh = true;
    private boolean enableLoadmore = true;
    private boolean enableOverScroll = true;
    private boolean autoLoadMore;
    private boolean overScrollTopShow = true;
    private boolean overScrollBottomShow = true;
    private boolean overScrollRefreshShow = true;
    /**
     * Set by startRefresh and startLoadMore, cleared only by finishRefreshing and finishLoadmore;
     * while either is set, neither action starts again.
     */
    private boolean refreshing;
    private boolean loadingMore;
    /**
     * Keeps repeated setAutoLoadMore(true) calls from adding a second scroll listener; the one
     * listener stays attached and reads autoLoadMore on each scroll.
     */
    private boolean scrollListenerAdded;
    private float downY;
    /**
     * The finger's vertical distance from downY during a drag, positive when pulling down.
     */
    private float pull;
    private final int touchSlop;
    private final int threshold;

    public TwinklingRefreshLayout(Context context) {
        this(context, null);
    }

    public TwinklingRefreshLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TwinklingRefreshLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        // 64 dp in pixels; at density 3.0 this gives 192 px.
        threshold = (int) (64 * getResources().getDisplayMetrics().density);
        // The spinners are the first two children; getTarget tells them from the content by
        // identity, so the content may come at any later index.
        header = addSpinner(ALIGN_PARENT_TOP);
        footer = addSpinner(ALIGN_PARENT_BOTTOM);
    }

    private ProgressBar addSpinner(int verb) {
        ProgressBar spinner = new ProgressBar(getContext());
        LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lp.addRule(CENTER_HORIZONTAL);
        lp.addRule(verb);
        spinner.setVisibility(GONE);
        addView(spinner, lp);
        return spinner;
    }

    /**
     * The scrolling child: the first one that is not a spinner.
     */
    private View getTarget() {
        // Returns null while no other child exists; every caller then falls back to plain
        // RelativeLayout touch handling.
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child != header && child != footer) {
                return child;
            }
        }
        return null;
    }

    public void setOnRefreshListener(RefreshListenerAdapter listener) {
        this.listener = listener;
    }

    public void setEnableRefresh(boolean enableRefresh) {
        this.enableRefresh = enableRefresh;
    }

    public void setEnableLoadmore(boolean enableLoadmore) {
        this.enableLoadmore = enableLoadmore;
    }

    /**
     * Whether the content follows the finger past its ends.
     */
    public void setEnableOverScroll(boolean enableOverScroll) {
        this.enableOverScroll = enableOverScroll;
    }

    public void setOverScrollTopShow(boolean show) {
        this.overScrollTopShow = show;
    }

    public void setOverScrollBottomShow(boolean show) {
        this.overScrollBottomShow = show;
    }

    /**
     * Whether the spinner shows while refreshing.
     */
    public void setOverScrollRefreshShow(boolean show) {
        this.overScrollRefreshShow = show;
    }

    /**
     * Loads more as soon as a RecyclerView child is scrolled to its end.
     */
    public void setAutoLoadMore(boolean autoLoadMore) {
        this.autoLoadMore = autoLoadMore;
        // The RecyclerView must already be a child here, or no listener is attached until a later
        // call with true.
        View target = getTarget();
        if (autoLoadMore && !scrollListenerAdded && target instanceof RecyclerView) {
            scrollListenerAdded = true;
            ((RecyclerView) target).addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    // dy > 0 is a scroll toward the end; canScrollVertically(1) false means the
                    // last item is fully shown.
                    if (TwinklingRefreshLayout.this.autoLoadMore && dy > 0 && !recyclerView.canScrollVertically(1)) {
                        startLoadMore();
                    }
                }
            });
        }
    }

    public void startRefresh() {
        if (!enableRefresh || refreshing || loadingMore) {
            return;
        }
        refreshing = true;
        // Only the header obeys this switch; startLoadMore always shows the footer.
        if (overScrollRefreshShow) {
            header.setVisibility(VISIBLE);
            header.bringToFront();
        }
        // Posting runs the listener after the current touch or scroll callback returns, so it
        // never runs inside that dispatch.
        post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onRefresh(TwinklingRefreshLayout.this);
                }
            }
        });
    }

    private void startLoadMore() {
        if (!enableLoadmore || refreshing || loadingMore) {
            return;
        }
        loadingMore = true;
        footer.setVisibility(VISIBLE);
        footer.bringToFront();
        post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onLoadMore(TwinklingRefreshLayout.this);
                }
            }
        });
    }

    public void finishRefreshing() {
        refreshing = false;
        header.setVisibility(GONE);
    }

    /**
     * The refresh has finished; same as {@link #finishRefreshing()}.
     */
    public void onFinishRefresh() {
        finishRefreshing();
    }

    public void finishLoadmore() {
        loadingMore = false;
        footer.setVisibility(GONE);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        View target = getTarget();
        // While loading, drags go to the child as usual.
        if (target == null || refreshing || loadingMore) {
            return super.onInterceptTouchEvent(ev);
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                pull = 0;
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = ev.getY() - downY;
                // Example: with a touch slop of 24 px, a 30 px downward move while the child is at
                // its top is taken over. The overscroll switch alone is enough, so a pull may
                // happen even with refresh off.
                if (dy > touchSlop && !target.canScrollVertically(-1) && (enableRefresh || enableOverScroll)) {
                    return true;
                }
                if (dy < -touchSlop && !target.canScrollVertically(1) && (enableLoadmore || enableOverScroll)) {
                    return true;
                }
                break;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        View target = getTarget();
        if (target == null) {
            return super.onTouchEvent(ev);
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                // Claiming the down keeps later moves coming here when no child consumed it.
                return true;
            case MotionEvent.ACTION_MOVE:
                // downY may come from the down seen in onInterceptTouchEvent, so pull includes the
                // slop already travelled.
                pull = ev.getY() - downY;
                boolean show = enableOverScroll && (pull > 0 ? overScrollTopShow : overScrollBottomShow);
                // The child moves half as far as the finger: a 200 px pull shifts it 100 px. With
                // the direction's overscroll switched off it stays put.
                target.setTranslationY(show ? pull / 2 : 0);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                target.setTranslationY(0);
                // At density 2, threshold is 128 px, so releasing at +150 px asks for a refresh;
                // startRefresh still returns early when refresh is off or something is already
                // loading.
                if (pull > threshold) {
                    startRefresh();
                } else if (pull < -threshold) {
                    startLoadMore();
                }
                pull = 0;
                return true;
        }
        return super.onTouchEvent(ev);
    }
}
