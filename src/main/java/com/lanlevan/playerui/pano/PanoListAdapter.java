/*
 * Shows PanoItem entries in a RecyclerView as fixed-width cards with a thumbnail and a title, and
 * highlights checked entries. Creating a holder builds and sizes a card, and it also sets up the
 * shared Glide request and placeholder id that every later bind reuses, so binding depends on at
 * least one holder having been created first. Selection changes go through setSelectedPosition or
 * selectById. Both clear every flag, check the match and refresh only the old and new rows. Clicks
 * pass the row index stored as a view tag to the registered OnItemClickListener.
 */
package com.lanlevan.playerui.pano;

import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.DrawableRequestBuilder;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.lanlevan.module.libs.DTUtils;
import com.lanlevan.module.libs.ResUtil;
import com.lanlevan.module.libs.ViewUtil;
import com.lanlevan.playerui.PlayerListenerImpl;
import com.lanlevan.playerui.R;

import java.util.List;

public class PanoListAdapter extends RecyclerView.Adapter {

    public List<PanoItem> items;

    /**
     * Shared Glide request with caching and placeholder already applied; each bind only adds the
     * URL and target.
     */
    DrawableRequestBuilder<String> thumbnailRequest;

    int placeholderId;

    private OnItemClickListener itemClickListener;


    public PanoListAdapter(List<PanoItem> items) {
        this.items = items;
    }

    public void setItemClickListener(OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }


    public PanoViewHolder createPanoViewHolder(ViewGroup parent, int viewType) {

        placeholderId = ResUtil.getDrawableId(parent.getContext(), "detu_logo_empty_2");

		thumbnailRequest = Glide.with(parent.getContext())
				.fromString()
				.dontAnimate()
				.diskCacheStrategy(DiskCacheStrategy.ALL)
				.placeholder(placeholderId);

        DisplayMetrics dm = parent.getContext().getResources().getDisplayMetrics();
        // In landscape the height is used, so the card width follows the display's portrait width
        // in either orientation.
        int itemWidth = DTUtils.isLandscape(parent.getContext()) ? dm.heightPixels : dm.widthPixels;

        View itemView = View.inflate(parent.getContext(), R.layout.player_ui_item_pano_list_info, null);

        // Cards are 1/3.5 of that width, with a 2:1 thumbnail; e.g. 1080 px gives 308 wide and 154
        // high, so about three and a half cards fit across.
        int width = (int) (itemWidth / 3.5);
        int height = width / 2;
        ImageView iv = ViewUtil.findViewById(itemView, R.id.iv_thumb);
        RelativeLayout.LayoutParams thumbnailLayoutParams = (RelativeLayout.LayoutParams)iv.getLayoutParams();
        thumbnailLayoutParams.width = width;
        thumbnailLayoutParams.height = height;

        int padding = (int) DTUtils.dipToPx(parent.getContext(), 2);
        iv.setPadding(padding, padding, padding, padding);

        iv.setLayoutParams(thumbnailLayoutParams);

        TextView titleTv = ViewUtil.findViewById(itemView, R.id.tv_title);
        ViewGroup.MarginLayoutParams titleParams = (ViewGroup.MarginLayoutParams) titleTv.getLayoutParams();
        titleParams.setMargins(padding, 0, padding, padding);


        // The layout was inflated without a parent, so its root has no layout params from XML;
        // this makes the card exactly as wide as the thumbnail.
        itemView.setLayoutParams(new RecyclerView.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT));

        return new PanoViewHolder(itemView);
    }

    /**
     * Moves the check mark to position; an out-of-range position just clears every flag. Only the
     * previous and new rows are refreshed, e.g. moving from 2 to 5 notifies rows 2 and 5.
     */
    public void setSelectedPosition(int position){
        int size = items.size();
        // Read before the loop clears the flags, or the old row could no longer be found.
        int originPostion = findCheckedPosition();
        int newPosition = -1;
        for (int i = 0; i < size; i++) {
            PanoItem item = items.get(i);
            item.setChecked(false);
            if (i == position) {
                item.setChecked(true);
                newPosition = i;
            }
        }
        if (originPostion != -1 ) {
            notifyItemChanged(originPostion);
        }
        if (newPosition != -1 ) {
            notifyItemChanged(newPosition);
        }
    }

    /**
     * Returns the first checked index, or -1 when none is checked.
     */
    private int findCheckedPosition() {
        int size = items.size();
        for (int i = 0; i < size; i++) {
            PanoItem item = items.get(i);
            if (item.isChecked()) {
                return i;
            }
        }
        return -1 ;
    }

    /**
     * Works like setSelectedPosition but matches ids case-insensitively. It returns the last
     * matching index or -1; with duplicate ids every match stays checked, but only the last one is
     * refreshed.
     */
    public int selectById(String id) {
        int size = items.size();
        int originPos = findCheckedPosition();
        int newIndex = -1 ;
        for (int i = 0; i < size; i++) {
            PanoItem item = items.get(i);
            item.setChecked(false);
            if (item.getInfo().getId().equalsIgnoreCase(id)) {
                item.setChecked(true);
                newIndex = i ;
            }
        }
        if (originPos != -1) {
            notifyItemChanged(originPos);
        }
        if (newIndex != -1) {
            notifyItemChanged(newIndex);
        }
        return newIndex ;
    }

    public PanoItem getItem(int position) {
        return items.get(position);
    }

    public void bindPanoViewHolder(PanoViewHolder holder, final int position) {

        // The position is stored on the view so that one shared listener serves all rows; it is
        // rewritten on each bind because holders are recycled across positions.
        holder.itemView.setTag(R.id.recyclerbase_item_click, position);
        holder.itemView.setOnClickListener(clickListener);

        PanoItem item = items.get(position);
        PlayerListenerImpl.PlaylistItem info = item.getInfo();

        if (info != null) {

            holder.title.setText(info.getTitle());
            holder.title.setTextColor(holder.title.getResources().getColor(android.R.color.white));
            String thumbnailPath = info.getThumbUrl();
            if (TextUtils.isEmpty(thumbnailPath)) {
				// Loading null fails, so Glide shows the error image, which is set to the same
				// placeholder.
				thumbnailRequest.load(null).error(placeholderId).into(holder.thumbnail);
			} else {
				thumbnailRequest.load(thumbnailPath).into(holder.thumbnail);
			}
        } else {
        	thumbnailRequest.load(null).error(placeholderId).into(holder.thumbnail);
        }

        // Checked cards get a yellow frame, because the 2 px padding leaves the background visible
        // around the image; 0 is transparent and clears a frame left on a recycled holder.
        holder.thumbnail.setBackgroundColor(item.isChecked() ? Color.parseColor("#ffc500") : 0);

    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createPanoViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindPanoViewHolder((PanoViewHolder) holder, position);
    }


    /**
     * Reads the tag set at bind time, so it reports the position the row was last bound to.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            int position = (int) v.getTag(R.id.recyclerbase_item_click);
            if (itemClickListener != null) {
                itemClickListener.onItemClick(v, position);
            }
        }
    };

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

}
