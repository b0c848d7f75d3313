/*
 * Refresh layout that builds its own RecyclerView in each constructor and adds it as a child
 * filling the layout. The RecyclerView is not kept in a field, so it is reachable only as a child
 * view. setAdapter only stores the given AlbumAdapter in a field.
 */
package com.lanlevan.quanjingpai.ui.album;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.lanlevan.datamodule.widget.recycler.TwinklingRefreshLayout;

/**
 * 数据列表
 */

public class DataListRecycleView extends TwinklingRefreshLayout {

    AlbumAdapter adapter;

    public DataListRecycleView(Context context) {
        super(context);
        initRecyclerView();
    }

    public DataListRecycleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initRecyclerView();
    }

    public DataListRecycleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initRecyclerView();
    }

    private void initRecyclerView(){
        // The same full-size params are used whichever constructor runs.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        RecyclerView recyclerView = new RecyclerView(getContext());
        addView(recyclerView, params);
    }

    public void setAdapter(AlbumAdapter adapter){
        this.adapter = adapter;
    }
}
