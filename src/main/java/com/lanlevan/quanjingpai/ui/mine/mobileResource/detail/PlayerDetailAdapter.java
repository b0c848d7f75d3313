/*
 * Shows the files of a phone folder as grid cells, each with a name and a thumbnail that Glide
 * loads from the file path. Each bind sets fresh tap and long-press handlers on the recycled cell,
 * which report to the single click listener.
 */
package com.lanlevan.quanjingpai.ui.mine.mobileResource.detail;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bumptech.glide.Glide;
import com.lanlevan.quanjingpai.R;
import com.lanlevan.quanjingpai.ui.mine.mobileResource.bean.PlayerData;

import java.io.File;
import java.util.List;

/**
 * The files of a phone folder as a grid of thumbnails; taps go to the click listener.
 */
public class PlayerDetailAdapter extends RecyclerView.Adapter<PlayerDetailViewHolder> {

    /**
     * Told which cell was tapped or long-pressed.
     */
    public interface OnItemClickListener {
        void onItemClick(View view, int position);

        void onItemLongClick(View view, int position);
    }

    final Context context;
    /**
     * Kept by reference; getItemCount reads its size on each layout, so a caller changing it must
     * notify the adapter.
     */
    final List<PlayerData> items;
    OnItemClickListener onItemClickListener;

    public PlayerDetailAdapter(Context context, List<PlayerData> items) {
        this.context = context;
        this.items = items;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        onItemClickListener = listener;
    }

    @Override
    public PlayerDetailViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new PlayerDetailViewHolder(LayoutInflater.from(context).inflate(R.layout.item_player_detail, parent, false));
    }

    @Override
    public void onBindViewHolder(final PlayerDetailViewHolder holder, int position) {
        PlayerData data = items.get(position);
        holder.nameView.setText(data.name);
        Glide.with(context).load(new File(data.path)).into(holder.thumbView);
        // The tap handler reports the position the cell had when it was bound.
        holder.itemView.setOnClickListener(new PlayerDetailRowClickListener(this, holder, position));
        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // The long press reads the holder's adapter position at press time, so it stays
                // right after items move without a rebind.
                onItemClickListener.onItemLongClick(holder.itemView, holder.getAdapterPosition());
                // Returning true consumes the long press, so no tap follows it.
                return true;
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
