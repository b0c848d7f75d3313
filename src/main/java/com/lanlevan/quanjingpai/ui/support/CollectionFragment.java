/*
 * Shows a paged two-column grid of collection entries fetched from the network, and opens the
 * player when a thumbnail is tapped. The channel is picked by app language. The base class's
 * refresh layout calls onRecyclerViewRefresh and onRecyclerViewLoadMore, which check loadState so
 * only one request runs at a time. loadPage sends the request, and its callbacks replace or append
 * the adapter's items, end the matching indicator and set the state back to IDLE. Full-width
 * featured items come from bigItemInterval, which the span lookup, the view type and bindItem all
 * use.
 */
package com.lanlevan.quanjingpai.ui.support;

import android.graphics.Color;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.DrawableRequestBuilder;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.lanlevan.datamodule.widget.recycler.DGridLayoutManager;
import com.lanlevan.module.app.AppSettingInfo;
import com.lanlevan.module.libs.DTUtils;
import com.lanlevan.module.libs.DateUtil;
import com.lanlevan.module.libs.ViewUtil;
import com.lanlevan.module.net.core.JsonToDataListener;
import com.lanlevan.module.net.core.NetData;
import com.lanlevan.module.net.player.NetPlayer;
import com.lanlevan.module.net.player.PlaySourceInfo;
import com.lanlevan.module.net.player.PlayerData;
import com.lanlevan.quanjingpai.R;
import com.lanlevan.quanjingpai.ui.widget.AbsFragmentRecyclerView;

import java.util.ArrayList;

public class CollectionFragment extends AbsFragmentRecyclerView {

    /**
     * Tracks which request is in flight; IDLE is the only state in which a new request may start.
     */
    enum RefreshState{
        REFRESH, LOAD_MORE, IDLE
    }

    static final int CHANNEL_ID_CN = 25;  //频道ID
    static final int CHANNEL_ID_EN = 36;
    static final int FIRST_PAGE = 1;
    /**
     * Items asked for per request; page below holds the next page number a load-more will request.
     */
    static final int PAGE_SIZE = 21;
    int page = FIRST_PAGE;
    /**
     * Positions that are multiples of this value (0, 7, 14 ...) span both grid columns and are
     * drawn full width.
     */
    int bigItemInterval = 7;    // 大的Item间隔
    CollectionAdapter adapter;
    private CollectionFragment.RefreshState loadState = RefreshState.IDLE;

    /**
     * Set on the first thumbnail tap and cleared only in onResume, so repeated taps before coming
     * back to this screen navigate once.
     */
    private boolean clickLocked = false;

    @Override
    public void initViews() {
        super.initViews();

        // Two spans: ordinary items take one, and featured items take both through the span lookup
        // installed when the adapter attaches.
        DGridLayoutManager layoutManager = new DGridLayoutManager(getContext(), 2);
        adapter = new CollectionAdapter();
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);

        refreshLayout.setAutoLoadMore(true);

        // The adapter must already be set here, because this refresh reaches onRecyclerViewRefresh
        // through the base class listener and its success callback fills the adapter.
        refreshLayout.startRefresh();
    }

    /**
     * A load-more sends the value of page when this is called, and a refresh sends the first page.
     * The callbacks must always end the matching indicator and return the state to IDLE,
     * otherwise no further loads can start.
     */
    public void loadPage(final boolean isLoadMore){
        // Example of paging: a refresh asks for page 1 and on success sets page to 2; the next
        // load-more asks for 2 and sets 3. A failure leaves page unchanged, so the next load-more
        // retries the same page.
        long channelId = AppSettingInfo.isChinese() ? CHANNEL_ID_CN : CHANNEL_ID_EN;
        final int requestPage = isLoadMore ? page : FIRST_PAGE;
        NetPlayer.getCollectionByChannel(channelId, PAGE_SIZE, requestPage, NetPlayer.WorkListOrderType.Recommend, new JsonToDataListener<PlayerData>() {
            @Override
            public void onSuccess(int statusCode, String message, NetData<PlayerData> data) {
                // Only a first-page response replaces the list; later pages are appended after the
                // current items.
                if (requestPage == FIRST_PAGE) {
                    adapter.clearItems();
                }
                page = requestPage + 1;
                adapter.addItems(data.getData());

                finishLoad(isLoadMore);
                loadState = RefreshState.IDLE;
            }

            @Override
            public void onFailure(int statusCode, Throwable t) {
                super.onFailure(statusCode, t);

                String errorInfo = t.getMessage();
                // The fixed network-error message is replaced by the localized no-network text;
                // any other message is shown as it is.
                if ("网络异常".equals(errorInfo)) {
                    toast(R.string.infoNoNetwork);
                } else {
                    toast(t.getMessage());
                }

                finishLoad(isLoadMore);
                loadState = RefreshState.IDLE;
            }
        });
    }

    private void finishLoad(final boolean isLoadMore){
        if (isLoadMore) {
            finishLoadmore();
        } else {
            finishRefreshing();
        }
    }

    @Override
    public void onRecyclerViewRefresh() {
        if(loadState.equals(RefreshState.IDLE)) {
            // A refresh requests the first page, whose response replaces the list instead of
            // appending to it.
            loadPage(false);
            // Set after the request is sent; both callbacks return it to IDLE.
            loadState = RefreshState.REFRESH;
        }else if(!loadState.equals(RefreshState.REFRESH)){
            // A load-more is running, so this pull is ended at once instead of starting a second
            // request; a repeated refresh while one runs is ignored.
            finishRefreshing();
        }
    }

    @Override
    public void onRecyclerViewLoadMore() {
        // Mirrors onRecyclerViewRefresh: starts only when idle, ends the pull at once while a
        // refresh runs, and ignores a repeated load-more.
        if(loadState.equals(RefreshState.IDLE)) {
            loadPage(true);
            loadState = RefreshState.LOAD_MORE;
        }else if(!loadState.equals(RefreshState.LOAD_MORE)){
            finishLoadmore();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Coming back to this screen re-enables the thumbnail taps locked by the last navigation.
        this.clickLocked = false;
    }

    /**
     * 收藏页面适配器
     */
    private class CollectionAdapter extends RecyclerView.Adapter {

        private static final int VIEW_TYPE_FEATURED = 1;

        ArrayList<PlayerData> items = new ArrayList<>();

        /**
         * Screen width in pixels, read once when the adapter is built; featured items use all of
         * it and ordinary items half.
         */
        int screenWidth = DTUtils.getScreenWidth(getContext());

        /**
         * 6dp converted to pixels, used for the gaps between cells, the top gap and the title
         * inset.
         */
        int margin = (int) DTUtils.dipToPxRounded(getActivity(), 6.0F);

        /**
         * One shared image request template: each bind only supplies the URL and target, reusing
         * center-crop, full disk caching and the error image.
         */
        private DrawableRequestBuilder<String> requestBuilder = Glide.with(getContext())
                .fromString()
                .centerCrop()
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .error(R.mipmap.detu_logo_empty_2);


        /**
         * Notifies only the inserted range, so existing rows are not rebound; an empty page
         * inserts nothing.
         */
        private void addItems(ArrayList<PlayerData> newItems) {
            int startPoint = items.size();
            items.addAll(newItems);
            adapter.notifyItemRangeInserted(startPoint, newItems.size());
        }

        /**
         * The size is taken before clearing because the removal notice needs the old count.
         */
        private void clearItems() {
            int startPoint = items.size();
            items.clear();
            adapter.notifyItemRangeRemoved(0, startPoint);
        }

        public ItemViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
            View rootView = View.inflate(parent.getContext(), R.layout.item_sample_editor, null);
            return new ItemViewHolder(rootView);
        }

        /**
         * Both branches set width, height and margins again because a recycled holder keeps
         * whatever an earlier position set.
         */
        public void bindItem(final ItemViewHolder holder, final int position) {
            RelativeLayout.LayoutParams frameParams = (RelativeLayout.LayoutParams) holder.imageFrame.getLayoutParams();
            ViewGroup.MarginLayoutParams imageParams = (ViewGroup.MarginLayoutParams) holder.imageFrame.getLayoutParams();

            // Only the first cell sits flush with the top; every later cell gets a top gap of one
            // margin.
            if (position == 0) {
                holder.imageFrame.setPadding(0, 0, 0, 0);
            } else {
                holder.imageFrame.setPadding(0, margin, 0, 0);
            }

            if (position % bigItemInterval == 0) {
                // 用于展示的大图标签，和标题的距离做位置偏移
                ViewGroup.MarginLayoutParams typeParams = (ViewGroup.MarginLayoutParams)holder.typeIcon.getLayoutParams();
                typeParams.rightMargin = margin;

                // Example with a 1080px screen: a featured frame is 1080 by 540 and an ordinary
                // one 540 by 270, so every frame is 2:1.
                frameParams.width = screenWidth;
                frameParams.height = frameParams.width / 2;
                imageParams.rightMargin = 0;
                imageParams.leftMargin = 0;

                //Title容器最大宽度
                holder.headerTitle.setMaxWidth(frameParams.width - 40);

                ViewGroup.MarginLayoutParams textParams = (ViewGroup.MarginLayoutParams) holder.titleView.getLayoutParams();
                textParams.leftMargin = margin;

                holder.titleView.setLayoutParams(textParams);
            } else {
                frameParams.width = screenWidth / 2;
                frameParams.height = frameParams.width / 2;

                // The column an ordinary item lands in flips after each featured row: for
                // positions 1 to 6 the right column holds even positions, for 8 to 13 odd ones.
                // Either way the right-column item gets a right margin and the left one none, so
                // with the left margin on both, every gap is one margin wide.
                if(((position / bigItemInterval) % 2) == 0 ){
                    if(position % 2 == 0){
                        imageParams.rightMargin = margin;
                    } else {
                        imageParams.rightMargin = 0;
                    }
                } else {
                    if(position % 2 == 0){
                        imageParams.rightMargin = 0;
                    } else {
                        imageParams.rightMargin = margin;
                    }
                }

                imageParams.leftMargin = margin;

                //Title容器最大宽度
                holder.headerTitle.setMaxWidth(frameParams.width - 40);
            }

            holder.thumbnail.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    if(!clickLocked) {
                        clickLocked = true;

                        PlaySourceInfo info = new PlaySourceInfo();
                        // The position captured at bind time picks the entry passed to the player
                        // route as parcelable data.
                        info.setPlayerData(items.get(position));
                        info.setSource(PlayerData.DataSource.Net);

                        com.alibaba.android.arouter.launcher.ARouter.getInstance().build("/player/play").withParcelable("data", info).withBoolean("extra_data", false).navigation();
                    }
                }
            });

            //赋值
            PlayerData wpdata = items.get(position);

            requestBuilder
                    .load(wpdata.getThumburl())
                    .into(holder.thumbnail);

            String title = wpdata.getTitle();
            // Position 0 shows its title overlaid in white and hides the separate title and date;
            // all other positions, featured ones included, show title and date below.
            if (position == 0) {
                holder.headerTitle.setVisibility(View.VISIBLE);
                holder.headerTitle.setTextColor(Color.parseColor("#FFFFFF"));
                holder.headerTitle.setText(title);

                holder.titleView.setVisibility(View.GONE);
                holder.timeView.setVisibility(View.GONE);
            } else {
                holder.headerTitle.setVisibility(View.GONE);

                holder.titleView.setText(title);

                // getTime is turned into text and parsed as a long timestamp; text that is not a
                // whole number throws NumberFormatException.
                long time = Long.parseLong(String.valueOf(wpdata.getTime()));
                holder.timeView.setText(DateUtil.getDateToString(time, "yyyy.MM.dd"));

                holder.titleView.setVisibility(View.VISIBLE);
                holder.timeView.setVisibility(View.VISIBLE);
            }

            // Known picture modes get a type badge; any other mode clears it, so a recycled holder
            // does not keep an old badge.
            switch (wpdata.getPicMode()) {
                case 6:
                    holder.typeIcon.setImageResource(R.mipmap.type_video);
                    break;
                case 3:
                    holder.typeIcon.setImageResource(R.mipmap.type_picture);
                    break;
                case 7:
                    holder.typeIcon.setImageResource(R.mipmap.type_pano);
                    break;
                default:
                    holder.typeIcon.setImageDrawable(null);
                    break;
            }
        }

        @Override
        public int getItemViewType(int position) {

            // Both view types are built by the same createItemViewHolder, so the type only keeps
            // featured and ordinary holders in separate recycling pools.
            if (bigItemInterval != 0 && isFeaturePosition(position)) {
                return VIEW_TYPE_FEATURED;
            }

            return super.getItemViewType(position);
        }

        @Override
        public void onAttachedToRecyclerView(RecyclerView recyclerView) {
            super.onAttachedToRecyclerView(recyclerView);

            final RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
            // Span sizes are set only when the layout manager is a GridLayoutManager; a featured
            // position takes every span (2 here) and fills a whole row.
            if (layoutManager instanceof GridLayoutManager) {
                final GridLayoutManager gridLayoutManager = (GridLayoutManager) layoutManager;
                gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                    @Override
                    public int getSpanSize(int position) {

                        return isFeaturePosition(position) ? gridLayoutManager.getSpanCount() : 1;
                    }
                });
            }
        }

        private boolean isFeaturePosition(int position){
            // The zero check keeps the modulo from dividing by zero.
            return bigItemInterval != 0 && (position % bigItemInterval == 0);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createItemViewHolder(parent, viewType);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // Every holder comes from createItemViewHolder, so the cast holds.
            bindItem((ItemViewHolder) holder, position);
        }

        @Override
        public int getItemCount() {
            return items.size();
        }
    }

    /**
     * Looks up the item layout's views once, so bindItem can set them directly on each bind.
     */
    private static class ItemViewHolder extends RecyclerView.ViewHolder {
        ImageView thumbnail;
        TextView titleView;
        TextView timeView;
        ImageView typeIcon;
        TextView headerTitle;
        FrameLayout imageFrame;

        private ItemViewHolder(View itemView) {
            super(itemView);

            thumbnail = ViewUtil.findViewById(itemView, R.id.iv_img);
            titleView = ViewUtil.findViewById(itemView, R.id.tv_title);
            timeView = ViewUtil.findViewById(itemView, R.id.tv_time);
            typeIcon = ViewUtil.findViewById(itemView, R.id.iv_type);
            headerTitle = ViewUtil.findViewById(itemView, R.id.tv_header_title);
            imageFrame = ViewUtil.findViewById(itemView, R.id.iv_imgFrame);
        }
    }

}
