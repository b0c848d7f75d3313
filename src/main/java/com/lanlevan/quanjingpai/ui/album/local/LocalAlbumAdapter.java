/*
 * Binds local files in the album grid, hiding state text and progress views and drawing a state
 * icon from each file's state and checked flag. refreshItem sends a partial update keyed by
 * PAYLOAD_CHECKED, so only the icon is rebound when a selection changes. A bind with no payload
 * goes through the full binding, which also ends in bindCheckState.
 */
package com.lanlevan.quanjingpai.ui.album.local;

import android.content.Context;
import android.view.View;

import com.lanlevan.quanjingpai.R;
import com.lanlevan.quanjingpai.ui.album.AlbumAdapter;
import com.lanlevan.quanjingpai.ui.album.AlbumItemListener;
import com.lanlevan.quanjingpai.ui.album.ToggleFileInfo;

import java.util.List;

/**
 * Description    本地相册集合适配器
 */

public class LocalAlbumAdapter extends AlbumAdapter {
    public LocalAlbumAdapter(Context context, AlbumItemListener listener) {
        super(context, listener);
    }

    @Override
    public void bindFileViewHolder(final FileViewHolder holder, int position) {
        super.bindFileViewHolder(holder, position);
        holder.stateText.setVisibility(View.GONE);
        holder.progressBar.setVisibility(View.GONE);
        holder.progressText.setVisibility(View.GONE);
        bindCheckState(holder, position);
    }

    public void refreshItem(ToggleFileInfo item) {
        int index = indexOfFile(item);
        if (index != -1) {
            // indexOfFile gives -1 for a file not in the list, in which case nothing is redrawn.
            notifyItemChanged(index, PAYLOAD_CHECKED);
        }
    }

    @Override
    public void bindFileViewHolderWithPayloads(final FileViewHolder holder, int position, List<Object> payloads) {
        if (payloads == null || payloads.isEmpty()) {
            bindFileViewHolder(holder, position);
        } else {
            // Only the first payload is read; any key other than PAYLOAD_CHECKED causes no
            // rebinding at all.
            Object key = payloads.get(0);
            if (key.equals(PAYLOAD_CHECKED)) {
                bindCheckState(holder, position);
            }
        }
    }

    private static final int PAYLOAD_CHECKED = 3;

    private void bindCheckState(final FileViewHolder holder, final int position) {
        ToggleFileInfo info = files.get(position);
        int state = info.getFileState();
        // State 0 shows the checked or normal icon, 1 and 2 the upload icon, and 4, 5 and 6 the
        // download icon; any other state keeps whatever icon the view already had.
        if (state == 0) {
            if (info.checked) {
                holder.stateIcon.setImageResource(R.mipmap.state_checked);
            } else {
                holder.stateIcon.setImageResource(R.mipmap.state_normal);
            }
        } else if (state == 1) {
            holder.stateIcon.setImageResource(R.mipmap.state_upload);
        } else if (state == 2) {
            holder.stateIcon.setImageResource(R.mipmap.state_upload);
        } else if (state == 5) {
            holder.stateIcon.setImageResource(R.mipmap.state_download);
        }else if (state == 4) {
            holder.stateIcon.setImageResource(R.mipmap.state_download);
        }else if (state == 6) {
            holder.stateIcon.setImageResource(R.mipmap.state_download);
        }
        // Icon visibility follows the adapter's selectable flag for every state, and the hover
        // overlay is always hidden.
        if (selectable) {
            holder.stateIcon.setVisibility(View.VISIBLE);
        } else {
            holder.stateIcon.setVisibility(View.GONE);
        }
        holder.hoverView.setVisibility(View.GONE);
    }


    @Override
    public int getItemCount() {
        // The count comes straight from the shared files list that bindCheckState indexes.
        return files.size();
    }
}
