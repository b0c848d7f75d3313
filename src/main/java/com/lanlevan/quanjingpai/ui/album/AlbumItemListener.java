package com.lanlevan.quanjingpai.ui.album;

import android.support.v7.widget.RecyclerView;

/**
 * Click callbacks from AlbumAdapter rows. Position comes from getAdapterPosition() and can be
 * RecyclerView.NO_POSITION while a layout is pending.
 */
public interface AlbumItemListener {
    /**
     * item布局监听
     *
     * @param position 位置
     * @param holder   AlbumAdapter.FileViewHolder
     */
    void onItemClick(int position, RecyclerView.ViewHolder holder);

    /**
     * item状态点击监听
     *
     * @param position 位置
     * @param holder   AlbumAdapter.FileViewHolder
     */
    void onStateClick(int position, RecyclerView.ViewHolder holder);
}
