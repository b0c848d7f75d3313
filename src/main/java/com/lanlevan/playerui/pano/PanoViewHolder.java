/*
 * Holds the thumbnail and title views of one pano card. They are looked up once from the inflated
 * layout, so each bind can fill them without searching again.
 */
package com.lanlevan.playerui.pano;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanlevan.playerui.R;

public class PanoViewHolder extends RecyclerView.ViewHolder {

    public ImageView thumbnail ;
    public TextView title ;

    public PanoViewHolder(View itemView) {
        super(itemView);

        thumbnail = itemView.findViewById(R.id.iv_thumb);
        title = itemView.findViewById(R.id.tv_title);
    }

}
