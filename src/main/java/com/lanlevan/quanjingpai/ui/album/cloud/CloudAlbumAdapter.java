/*
 * Reuses the shared album adapter for cloud items. After the base binding it hides the progress
 * bar, progress text, state icon and hover overlay, so cloud rows show none of those four views.
 */
package com.lanlevan.quanjingpai.ui.album.cloud;

import android.content.Context;
import android.view.View;

import com.lanlevan.quanjingpai.ui.album.AlbumAdapter;
import com.lanlevan.quanjingpai.ui.album.AlbumItemListener;

/**
 * Description    云相册使用的适配器
 */

public class CloudAlbumAdapter extends AlbumAdapter {
    public CloudAlbumAdapter(Context context, AlbumItemListener listener) {
        super(context, listener);
    }

    @Override
    public void bindFileViewHolder(final FileViewHolder holder, int position) {
        // The base binding runs first so that the hiding below is not undone by it.
        super.bindFileViewHolder(holder, position);
        holder.progressBar.setVisibility(View.GONE);
        holder.progressText.setVisibility(View.GONE);
        holder.stateIcon.setVisibility(View.GONE);
        holder.hoverView.setVisibility(View.GONE);
    }
}
