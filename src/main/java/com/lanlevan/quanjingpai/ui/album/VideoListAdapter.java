/*
 * Adapter for a strip of video frame thumbnails loaded with Glide from path strings. Adapter
 * position 0 is a header and position itemCountLimit + 1 is a footer, so path i is shown at
 * position i + 1. The item count includes the header once a path exists and the footer only when
 * the number of paths reaches the limit. Each thumbnail's width is forced to itemWidth when its
 * holder is created.
 */
package com.lanlevan.quanjingpai.ui.album;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;
import com.lanlevan.quanjingpai.R;

import java.util.ArrayList;
import java.util.List;

public class VideoListAdapter extends RecyclerView.Adapter {

    private final String TAG = VideoListAdapter.class.getSimpleName();
    private Context context;
    private LayoutInflater inflater;
    private List<String> paths = new ArrayList<>();
    /**
     * Private view-type ids returned by getItemViewType and read back in onCreateViewHolder.
     */
    private int TYPE_NORMAL = 1000;
    private int TYPE_HEADER = 1001;
    private int TYPE_FOOTER = 1002;
    private int itemWidth;
    private int itemCountLimit;

    public VideoListAdapter(Context context, int itemWidth, int itemCountLimit, long duration) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.itemWidth = itemWidth;
        this.itemCountLimit = itemCountLimit;
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Header and footer share one holder type that only inflates its layout; every other type
        // gets a thumbnail holder.
        return viewType == TYPE_FOOTER ? new HeaderFooterViewHolder(inflater.inflate(R.layout.item_footer_layout, parent, false)) :
                viewType == TYPE_HEADER ? new HeaderFooterViewHolder(inflater.inflate(R.layout.item_header_layout, parent, false)) :
                new VideoViewHolder(inflater.inflate(R.layout.video_item, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Position 0 and anything past the last path, such as the footer, have nothing to bind.
        // Path indexes are one less than positions because of the header.
        if (position <= 0 || position > paths.size()) {
            return;
        }
        VideoViewHolder videoViewHolder = (VideoViewHolder) holder;
        Glide.with(context).load(paths.get(position - 1)).into(videoViewHolder.thumbnail);

    }

    public void addPath(String path) {
        paths.add(path);
        // After adding, the size equals the new item's adapter position because the header
        // occupies position 0; for example the third path is notified at position 3.
        notifyItemInserted(paths.size());

    }

    /**
     * Only raises the notification; the path list is not changed.
     */
    public void notifyInsertedAt(int position) {
        notifyItemInserted(position);
    }

    @Override
    public int getItemCount() {
        // The header is counted once a path exists; the footer only when paths.size() equals
        // itemCountLimit. For example, a limit of 5 with 5 paths gives 7 items.
        return paths.size() == itemCountLimit ? itemCountLimit + 2 : paths.isEmpty() ? 0 : paths.size() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        // Position 0 is the header and position itemCountLimit + 1 the footer; every other
        // position is a normal item.
        return position == 0 ? TYPE_HEADER : position == itemCountLimit + 1 ? TYPE_FOOTER :
                position > 0 && position < itemCountLimit + 1 ? TYPE_NORMAL : TYPE_NORMAL;
    }


    public class VideoViewHolder extends RecyclerView.ViewHolder {
        private ImageView thumbnail;

        public VideoViewHolder(View itemView) {
            super(itemView);
            thumbnail = itemView.findViewById(R.id.edit_image);
            // The image's parent must be a LinearLayout for this cast; the width is then set and
            // applied back.
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) thumbnail.getLayoutParams();
            params.width = itemWidth;
            thumbnail.setLayoutParams(params);
        }
    }

    public class HeaderFooterViewHolder extends RecyclerView.ViewHolder {
        public HeaderFooterViewHolder(View itemView) {
            super(itemView);
        }
    }


}
