/*
 * Click listener that forwards a click to the holder's onItemClickListener, passing the position
 * fixed at construction and the clicked view; when the holder has no listener set, the click is
 * ignored.
 */
package com.lanlevan.quanjingpai.ui.fetch;

import android.view.View;

class AdapterDownLoader$1 implements View.OnClickListener {

    final com.lanlevan.quanjingpai.ui.fetch.AdapterDownLoaderHolder holder;
    final int position;
    
    AdapterDownLoader$1(com.lanlevan.quanjingpai.ui.fetch.AdapterDownLoaderHolder viewholder, int pos) {
        holder = viewholder;
        position = pos;
    }
    
    @Override
    public void onClick(View view) {
        if(holder.onItemClickListener != null)
        {
            holder.onItemClickListener.onItemClick(position, view);
        }
    }
}
