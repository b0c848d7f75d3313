package com.lanlevan.datamodule.widget.recycler;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;

/**
 * Vertical grid of the album and collection lists.
 */
public class DGridLayoutManager extends GridLayoutManager {

    public DGridLayoutManager(Context context, int spanCount) {
        super(context, spanCount);
    }
}
