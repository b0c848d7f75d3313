package com.lanlevan.quanjingpai.ui.mine.mobileResource.detail;

import android.content.Context;

import com.lanlevan.quanjingpai.ui.mine.mobileResource.bean.PlayerData;

import java.util.List;

/**
 * Another name for {@link PlayerDetailAdapter}, kept for its callers.
 */
public class PlayerAdapter extends PlayerDetailAdapter {

    public PlayerAdapter(Context context, List<PlayerData> items) {
        super(context, items);
    }
}
