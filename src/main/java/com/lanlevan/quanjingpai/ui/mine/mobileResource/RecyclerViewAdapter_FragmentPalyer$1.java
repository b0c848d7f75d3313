/*
 * Click handler for one folder row. On click it looks up the folder at the captured position in
 * the adapter's folder list and passes the row's view and that folder's path to the adapter's item
 * listener.
 */
package com.lanlevan.quanjingpai.ui.mine.mobileResource;

import android.view.View;

import com.lanlevan.quanjingpai.ui.mine.mobileResource.bean.Folder;

class RecyclerViewAdapter_FragmentPalyer$1 implements View.OnClickListener {
    final FolderAdapter adapter;
    final FolderViewHolder holder;
    final int position;

    RecyclerViewAdapter_FragmentPalyer$1(FolderAdapter adapter, FolderViewHolder holder, int position) {
        this.adapter = adapter;
        this.holder = holder;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        this.adapter.onItemClickListener.onItemClick(this.holder.itemView, ((Folder) this.adapter.folders.get(this.position)).path);
    }
}
