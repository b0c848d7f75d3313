/*
 * RecyclerView adapter for album files shown as two-column cards. It keeps a list of
 * ToggleFileInfo, exposes add, insert, remove, update and clear methods that change the list and
 * raise the matching change notifications, and binds each card's size, margins, type icon, title
 * and thumbnail from the item at that position. Because margins depend on whether a position is
 * even or odd, inserts and removals also mark the shifted items as changed so they are rebound.
 * Clicks inside a card are reported to the AlbumItemListener given to the constructor.
 */
package com.lanlevan.quanjingpai.ui.album;

import android.content.Context;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.DrawableRequestBuilder;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.lanlevan.module.libs.DTUtils;
import com.lanlevan.module.net.player.Picmode;
import com.lanlevan.module.widget.CircleImageView;
import com.lanlevan.quanjingpai.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public abstract class AlbumAdapter extends RecyclerView.Adapter {
    /**
     * Public, so code that edits it directly skips the notify calls the methods below make.
     */
    public ArrayList<ToggleFileInfo> files = new ArrayList<>();
    public int padding;
    public int spacing;
    public int screenWidth;
    /**
     * Shared Glide request for thumbnails that are not local files: centre crop, full disk caching
     * and a placeholder image on error.
     */
    public DrawableRequestBuilder<String> glideRequest;
    public LayoutInflater inflater;
    public AlbumItemListener listener;
    public boolean selectable = true;
    private Context context;

    public AlbumAdapter(Context context, AlbumItemListener listener) {
        this.context = context;
        glideRequest = Glide.with(context)
                .fromString()
                .centerCrop()
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .error(R.mipmap.detu_logo_empty_2);
        inflater = LayoutInflater.from(context);
        // Pixel sizes from dp, rounded: padding is the outer edge and top gap of each card,
        // spacing the gap between the two columns.
        padding = (int) DTUtils.dipToPxRounded(context, 8);
        spacing = (int) DTUtils.dipToPxRounded(context, 10);
        screenWidth = DTUtils.getScreenWidth(context);
        this.listener = listener;
    }

    public void addFiles(ArrayList<ToggleFileInfo> files) {
        if (this.files == null) {
            this.files = new ArrayList<>();
        }
        int oldLength = this.files.size();
        this.files.addAll(files);
        // New items start where the old list ended; for example 4 existing files plus a batch of 3
        // notifies positions 4 to 6. A null batch throws from addAll.
        notifyItemRangeInserted(oldLength, files.size());
    }

    public void addFile(ToggleFileInfo fileInfo) {
        if (this.files == null) {
            this.files = new ArrayList<>();
        }
        this.files.add(fileInfo);
        notifyItemInserted(this.files.size() - 1);
    }

    /**
     * The position must be between 0 and the current size, or the list throws
     * IndexOutOfBoundsException.
     */
    public void insertFile(ToggleFileInfo fileInfo, int position) {
        if (this.files == null) {
            this.files = new ArrayList<>();
        }
        this.files.add(position, fileInfo);
        notifyItemInserted(position);
        // Every item from the insertion point on shifts by one, which flips its column parity, so
        // it is rebound. Inserting at 2 into 5 files gives a size of 6 and marks positions 2 to 5.
        notifyItemRangeChanged(position, this.files.size() - position);
    }

    public void removeFile(ToggleFileInfo fileInfo) {
        // Lookup uses equals, which ToggleFileInfo passes on to FileInfo, so a different object
        // that compares equal also matches.
        int index = indexOfFile(fileInfo);
        if (index != -1) {
            this.files.remove(fileInfo);
            notifyItemRemoved(index);
            // The whole remaining list is marked changed so every shifted card gets its column
            // margins recomputed.
            notifyItemRangeChanged(0, this.files.size());
        }
    }

    /**
     * Keeps the stored instance and copies into it instead of replacing it. The checked flag is
     * copied on its own because copyFrom does not carry it.
     */
    public void updateFile(ToggleFileInfo fileInfo) {
        int index = indexOfFile(fileInfo);
        if (index != -1) {
            ToggleFileInfo old = this.files.get(index);
            old.setChecked(fileInfo.isChecked());
            old.copyFrom(fileInfo);
            notifyItemChanged(index);
        }
    }

    public int indexOfFile(ToggleFileInfo fileInfo) {
        // Returns -1 when the list is null or has no equal element; otherwise the index of the
        // first equal one.
        return files != null && files.contains(fileInfo) ? files.indexOf(fileInfo) : -1;
    }

    public void clear() {
        if (files != null) {
            int length = files.size();
            files.clear();
            // The old length is taken before clearing so the removal covers every item that was
            // shown.
            notifyItemRangeRemoved(0, length);
        }
    }

    public void setSelectable(boolean selectable) {
        this.selectable = selectable;
    }

    public ToggleFileInfo getFile(int position) {
        // Throws IndexOutOfBoundsException for a position outside the list.
        return files.get(position);
    }

    public FileViewHolder createFileViewHolder(ViewGroup parent, int viewType) {
        // Every view type uses the same item layout.
        View view = inflater.inflate(R.layout.item_local, parent, false);
        return new FileViewHolder(view);
    }

    public void bindFileViewHolderWithPayloads(FileViewHolder holder, final int position, List<Object> payloads) {
        // A partial payload update gets the same full rebind as a plain bind.
        if (payloads == null || payloads.isEmpty()) {
            bindFileViewHolder(holder, position);
        } else {
            bindFileViewHolder(holder, position);
        }
    }

    public void bindFileViewHolder(final FileViewHolder holder, int position) {
        final ViewGroup.LayoutParams params = holder.frame.getLayoutParams();
        // Same object as params; the frame's layout params must be MarginLayoutParams or the cast
        // throws.
        final ViewGroup.MarginLayoutParams marginParams = (ViewGroup.MarginLayoutParams) holder.frame.getLayoutParams();
        // Two cells per row with a 2:1 shape, between two outer paddings and the gap. Example:
        // 1080px screen, 10dp = 30px, 8dp = 24px gives width (1080 - 30 - 48) / 2 = 501 and
        // height 250.
        params.width = (screenWidth - spacing - 2 * padding) / 2;
        params.height = params.width / 2;
        // Even positions are the left column, with the outer padding on the left. Odd positions
        // are the right column, with the column gap on the left and the outer padding on the
        // right.
        if (position % 2 == 0) {
            marginParams.leftMargin = padding;
            marginParams.rightMargin = 0;
        } else {
            marginParams.leftMargin = spacing;
            marginParams.rightMargin = padding;
        }
        marginParams.topMargin = padding;
        ToggleFileInfo itemViewData = files.get(position);
        // Unknown modes clear the icon so a recycled view does not keep the previous item's icon.
        switch (itemViewData.getPicMode()) {
            case Picmode.Pic:
                holder.typeIcon.setImageResource(R.mipmap.type_picture);
                break;
            case Picmode.Collection:
                holder.typeIcon.setImageResource(R.mipmap.type_pano);
                break;
            case Picmode.Video:
                holder.typeIcon.setImageResource(R.mipmap.type_video);
                break;
            default:
                holder.typeIcon.setImageDrawable(null);
                break;
        }
        boolean isSeeSelf = itemViewData.isSeeSelf();
        // Visibility is set both ways for the same reason, so recycled cards reset.
        holder.seeSelfIcon.setVisibility(isSeeSelf ? View.VISIBLE : View.GONE);
        // Videos get ".MP4" appended to the title and every other mode gets ".JPG".
        holder.titleText.setText(itemViewData.getTitle() + (itemViewData.getPicMode() == Picmode.Video ? ".MP4" : ".JPG"));
        // The thumbnail URL is first tried as a local path. It must not be null, because the File
        // constructor throws on null.
        boolean isThumburlExist = new File(itemViewData.getThumburl()).exists();
        if (isThumburlExist) {
            String url = itemViewData.getThumburl();
            Glide.with(this.context)
                    .load(Uri.fromFile(new File(url)))
                    .error(R.mipmap.detu_logo_empty_2)
                    .into(holder.thumbnail);
        } else {
            // When no local file exists, the string goes through the shared request, with its
            // centre crop, caching and error image.
            glideRequest.load(itemViewData.getThumburl())
                    .into(holder.thumbnail);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only creates FileViewHolder instances.
        bindFileViewHolder((FileViewHolder) holder, position);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, List payloads) {
        bindFileViewHolderWithPayloads((FileViewHolder) holder, position, payloads);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createFileViewHolder(parent, viewType);
    }

    @Override
    public int getItemCount() {
        return files.size();
    }


    /**
     * Holds every view of one card; any view missing from the layout stays null. Click listeners
     * are attached only to views that exist. The thumbnail and avatar report onItemClick, the
     * state icon reports onStateClick, and the adapter's listener is read when the click happens.
     */
    public class FileViewHolder extends RecyclerView.ViewHolder {

        public ImageView thumbnail;
        public ImageView centerIcon;
        public CircleImageView avatar;
        public ImageView typeIcon;
        public ImageView stateIcon;
        public ImageView seeSelfIcon;
        public RelativeLayout frame;
        public TextView stateText;
        public ProgressBar progressBar;
        public TextView progressText;
        public TextView titleText;
        public View hoverView;

        public FileViewHolder(final View view) {
            super(view);
            stateIcon = view.findViewById(R.id.iv_state);
            avatar = view.findViewById(R.id.civ_img);
            thumbnail = view.findViewById(R.id.iv_img);
            centerIcon = view.findViewById(R.id.iv_center);
            typeIcon = view.findViewById(R.id.iv_type);
            frame = view.findViewById(R.id.rl_frame);
            seeSelfIcon = view.findViewById(R.id.image_seeSelf);
            stateText = view.findViewById(R.id.tv_state);
            progressBar = view.findViewById(R.id.progressBar);
            progressText = view.findViewById(R.id.tv_progress);
            titleText = view.findViewById(R.id.tv_title);
            hoverView = view.findViewById(R.id.hoverView);
            if (thumbnail != null) {
                thumbnail.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listener != null) {
                            // getAdapterPosition is read at click time, so it follows later
                            // inserts and removals; it can be RecyclerView.NO_POSITION while the
                            // item is being removed.
                            listener.onItemClick(getAdapterPosition(), FileViewHolder.this);
                        }
                    }
                });
            }
            if (avatar != null) {
                avatar.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listener != null) {
                            listener.onItemClick(getAdapterPosition(), FileViewHolder.this);
                        }
                    }
                });
            }
            if (stateIcon != null) {
                stateIcon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listener != null) {
                            listener.onStateClick(getAdapterPosition(), FileViewHolder.this);
                        }
                    }
                });
            }
        }
    }

}
