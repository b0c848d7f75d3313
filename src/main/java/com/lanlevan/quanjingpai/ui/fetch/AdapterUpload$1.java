/*
 * Forwards a click to AdapterUploadHolder's onItemClickListener with the stored position and the
 * view. It does nothing while that listener is null.
 */
package com.lanlevan.quanjingpai.ui.fetch;

import android.view.View;

class AdapterUpload$1 implements View.OnClickListener {

    final AdapterUploadHolder holder;
    final int position;
    
    AdapterUpload$1(AdapterUploadHolder viewholder, int pos) {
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
