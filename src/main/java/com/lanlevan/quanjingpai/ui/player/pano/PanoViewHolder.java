/*
 * Holds one pano cell's thumbnail and title views. They are looked up once, when the holder is
 * created, so binding can reuse them without searching the view tree.
 */
package com.lanlevan.quanjingpai.ui.player.pano;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanlevan.quanjingpai.R;

public class PanoViewHolder extends RecyclerView.ViewHolder {
    public ImageView thumb;
    public TextView title;

    public PanoViewHolder(View itemView) {
        super(itemView);
        {
            thumb = itemView.findViewById(R.id.iv_thumb);
            title = itemView.findViewById(R.id.tv_title);
        }
    }
}
