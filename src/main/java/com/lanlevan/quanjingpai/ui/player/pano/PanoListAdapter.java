/*
 * Shows a list of PanoItem entries in a RecyclerView: each cell holds a thumbnail sized from the
 * screen and a title, and the thumbnail gets a coloured background when its item is checked.
 * createPanoViewHolder builds the shared image request that bindPanoViewHolder reuses, so a holder
 * must be created before any bind. Selection lives in the items' checked flags. setCheckedPosition
 * and selectById clear every flag, set the match, and notify only the old and new rows. A single
 * click listener serves every cell and reads the row position from a tag set at bind time.
 */
package com.lanlevan.quanjingpai.ui.player.pano;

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
import com.lanlevan.module.libs.ViewUtil;
import com.lanlevan.playerui.PlayerListenerImpl;
import com.lanlevan.quanjingpai.R;

import java.util.List;

/**
 * use android.support.v7.widget.RecyclerView
 * 可直接使用的adapter类
 * （使用RecyclerView时，这个添加了单元格点击功能）
 */
public class PanoListAdapter extends RecyclerView.Adapter {
    //region 设置单元格点击事件
    private OnItemClickListener itemListener;

    /**
     * Each cell uses this same listener. The position comes from the tag bindPanoViewHolder set,
     * so it is the position at that cell's last bind. Clicks are dropped while no
     * OnItemClickListener is set.
     */
    private View.OnClickListener itemClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int position = (int) v.getTag(R.id.recyclerbase_item_click);

            if (itemListener != null) {
                itemListener.onItemClick(v, position);
            }
        }
    };

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        itemListener = listener;
    }
    //endregion
    //region UI

    DrawableRequestBuilder<String> thumbRequest;

    /**
     * Held by reference from the constructor. getItemCount reads its size on each call, so changes
     * the caller makes appear after a notify call.
     */
    public List<PanoItem> items;
    //endregion

    public PanoListAdapter(List<PanoItem> items) {
        super();
        this.items = items;
    }

    //region Adapter Override

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createPanoViewHolder(parent, viewType);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindPanoViewHolder((PanoViewHolder) holder, position);
    }

    //endregion
    //region ViewHolderMethods

    public PanoViewHolder createPanoViewHolder(ViewGroup parent, int viewType) {
        // This is rebuilt on each onCreateViewHolder call with the parent's context.
        // bindPanoViewHolder uses whichever request was built last.
        thumbRequest = Glide.with(parent.getContext()).fromString().dontAnimate().diskCacheStrategy(DiskCacheStrategy.ALL).placeholder(R.mipmap.detu_logo_empty_2);
        DisplayMetrics metrics = parent.getContext().getResources().getDisplayMetrics();
        // Uses widthPixels, or heightPixels when DTUtils.isLandscape is true.
        int width = DTUtils.isLandscape(parent.getContext()) ? metrics.heightPixels : metrics.widthPixels;
        View view = View.inflate(parent.getContext(), R.layout.item_pano_list_info, null);
        // The cell width is that dimension divided by 3.5 and truncated, and the thumbnail is half
        // as tall. For example, 1080 px gives a width of 308 and a height of 154.
        int w = (int) (width / 3.5);
        ImageView thumb = ViewUtil.findViewById(view, R.id.iv_thumb);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) thumb.getLayoutParams();
        params.width = w;
        params.height = w / 2;
        // This 2 dp pixel value is used twice: as thumbnail padding, which lets the checked
        // background show as a frame around the image, and as the title's side and bottom margins.
        int padding = (int) DTUtils.dipToPx(parent.getContext(), 2);
        thumb.setPadding(padding, padding, padding, padding);
        thumb.setLayoutParams(params);
        TextView title = ViewUtil.findViewById(view, R.id.tv_title);
        ViewGroup.MarginLayoutParams p = (ViewGroup.MarginLayoutParams) title.getLayoutParams();
        p.setMargins(padding, 0, padding, padding);
        // The view was inflated with no parent and so has no layout params of its own; this gives
        // the root RecyclerView params at the cell width.
        view.setLayoutParams(new RecyclerView.LayoutParams(w, RecyclerView.LayoutParams.WRAP_CONTENT));
        return new PanoViewHolder(view);
    }

    /**
     * Leaves newCheckdPosition as the only checked item. Any position outside 0 to size-1, such as
     * -1, unchecks everything, and then only the previously checked row is redrawn.
     */
    public void setCheckedPosition(int newCheckdPosition) {
        int count = items.size();
        // The old position is read before the loop clears the flags, because once they are cleared
        // it can't be found.
        int oldCheckedPosition = findCheckedPosition();
        int curCheckedPosition = -1;
        for (int i = 0; i < count; i++) {
            PanoItem item = items.get(i);
            item.setChecked(false);
            if (i == newCheckdPosition) {
                item.setChecked(true);
                curCheckedPosition = i;
            }
        }

        if (oldCheckedPosition != -1) {
            notifyItemChanged(oldCheckedPosition);
        }

        if (curCheckedPosition != -1) {
            notifyItemChanged(curCheckedPosition);
        }
    }

    /**
     * Returns the first checked index in list order, or -1 when nothing is checked.
     */
    private int findCheckedPosition() {
        int count = items.size();
        for (int i = 0; i < count; i++) {
            PanoItem item = items.get(i);
            if (item.isChecked()) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Checks items whose id equals the given id, ignoring case. Returns the last matching index, or -1
     * when no id matches, which leaves nothing checked.
     */
    public int selectById(String id) {
        int count = items.size();
        int oldCheckedPosition = findCheckedPosition();
        int curCheckedPosition = -1;
        for (int i = 0; i < count; i++) {
            PanoItem item = items.get(i);
            item.setChecked(false);
            // Every item needs non-null info with a non-null id here, because getId() is
            // dereferenced. A null argument never matches.
            if (item.getInfo().getId().equalsIgnoreCase(id)) {
                item.setChecked(true);
                curCheckedPosition = i;
            }
        }

        if (oldCheckedPosition != -1) {
            notifyItemChanged(oldCheckedPosition);
        }

        if (curCheckedPosition != -1) {
            notifyItemChanged(curCheckedPosition);
        }
        return curCheckedPosition;
    }

    public PanoItem getItem(int position) {
        return items.get(position);
    }

    /**
     * 绑定要显示的数据
     */
    public void bindPanoViewHolder(PanoViewHolder holder, int position) {
        //region 设置单元格的点击事件
        {
            // The tag is refreshed on each bind because a recycled view still carries the position
            // of the row it showed before.
            holder.itemView.setTag(R.id.recyclerbase_item_click, position);
            holder.itemView.setOnClickListener(itemClickListener);
        }
        //endregion

        PanoItem item = items.get(position);
        PlayerListenerImpl.PlaylistItem info = item.getInfo();
        // When info is null, only the thumbnail is touched, and it is given the error drawable.
        if (info != null) {
            holder.title.setText(info.getTitle());
            holder.title.setTextColor(holder.title.getResources().getColor(android.R.color.white));
            String bigThumb = info.getThumbUrl();
            if (TextUtils.isEmpty(bigThumb)) {
                thumbRequest.error(R.mipmap.detu_logo_empty_2).into(holder.thumb);
            } else {
                thumbRequest.load(bigThumb).into(holder.thumb);
            }
        } else {
            thumbRequest.error(R.mipmap.detu_logo_empty_2).into(holder.thumb);
        }

        // Set on every bind, checked or not, so a recycled cell doesn't keep the highlight from
        // its earlier row.
        holder.thumb.setBackgroundResource(item.isChecked() ? R.color.color_ffc500 : android.R.color.transparent);
    }
    //endregion
}
