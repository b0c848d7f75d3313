/*
 * Click handler for one detail row that passes the row's view and its captured list position to
 * the adapter's item click listener, which then resolves the item itself.
 */
package com.lanlevan.quanjingpai.ui.mine.mobileResource.detail;

import android.view.View;

class PlayerDetailRowClickListener implements View.OnClickListener {
    final PlayerDetailAdapter adapter;
    final PlayerDetailViewHolder holder;
    final int position;

    PlayerDetailRowClickListener(PlayerDetailAdapter adapter, PlayerDetailViewHolder holder, int position) {
        this.adapter = adapter;
        this.holder = holder;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        this.adapter.onItemClickListener.onItemClick(this.holder.itemView, this.position);
    }
}
