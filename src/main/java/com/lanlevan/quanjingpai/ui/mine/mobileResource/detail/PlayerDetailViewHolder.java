/*
 * Finds a grid cell's thumbnail and title views once, when the cell is created, so binding does
 * not search the layout again.
 */
package com.lanlevan.quanjingpai.ui.mine.mobileResource.detail;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanlevan.quanjingpai.R;

/**
 * One cell of the folder grid: thumbnail and name.
 */
public class PlayerDetailViewHolder extends RecyclerView.ViewHolder {

    final ImageView thumbView;
    final TextView nameView;

    public PlayerDetailViewHolder(View itemView) {
        super(itemView);
        thumbView = (ImageView) itemView.findViewById(R.id.iv_img);
        nameView = (TextView) itemView.findViewById(R.id.tv_title);
    }
}
