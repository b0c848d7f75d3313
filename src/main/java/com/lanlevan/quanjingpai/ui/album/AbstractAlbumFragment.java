/*
 * Base fragment for album lists. It shows a subclass's AlbumAdapter in a two-column vertical grid
 * inside a refresh layout with auto load-more, and forwards file add, remove, update and clear
 * calls to that adapter. On attach it picks up the host context as LocalFileListener and
 * EmptyTextListener when the context implements them. Added batches, back-arrow clicks and
 * right-menu clicks are then reported to the host.
 */
package com.lanlevan.quanjingpai.ui.album;

import android.content.Context;
import android.support.annotation.StringRes;
import android.support.v7.widget.LinearLayoutManager;

import com.lanlevan.datamodule.widget.recycler.DGridLayoutManager;
import com.lanlevan.module.libs.LogUtil;
import com.lanlevan.module.widget.DTMenuItem;
import com.lanlevan.quanjingpai.ui.album.local.LocalFileListener;
import com.lanlevan.quanjingpai.ui.widget.AbsFragmentRecyclerView;

import java.util.ArrayList;

public abstract class AbstractAlbumFragment extends AbsFragmentRecyclerView implements AlbumItemListener{
    private static final String TAG = AbstractAlbumFragment.class.getSimpleName();
    public static final String EXTRA_WILL_SHOW_DATA = "extra_will_show_data";
    public static final String EXTRA_MAX_CAN_CHOOSE = "extra_max_can_choose";

    /**
     * Called by every forwarding method and by initViews, so it must return the same instance each
     * time; otherwise the adapter shown would not be the one being changed.
     */
    public abstract AlbumAdapter getAdapter();

    @Override
    public void initViews() {
        super.initViews();
        DGridLayoutManager layoutManager = new DGridLayoutManager(getContext(), 2);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        layoutManager.setAutoMeasureEnabled(true);
        recyclerView.setLayoutManager(layoutManager);
        // Requires recyclerView and refreshLayout from the superclass, which super.initViews runs
        // first to set up.
        recyclerView.setAdapter(getAdapter());
        refreshLayout.setAutoLoadMore(true);
    }

    public void refresh() {
        refreshLayout.startRefresh();
    }



    public void setLoadMoreEnabled(boolean enable) {
        refreshLayout.setEnableLoadmore(enable);
    }

    public void setRefreshEnabled(boolean enable) {
        refreshLayout.setEnableRefresh(enable);
        // Refresh, over-scroll refresh and over-scroll top effects are switched together, so
        // turning refresh off also removes the pull visuals.
        refreshLayout.setOverScrollRefreshShow(enable);
        refreshLayout.setOverScrollTopShow(enable);
    }

    public void addFiles(ArrayList<ToggleFileInfo> files) {
        getAdapter().addFiles(files);
        if (listener != null) {
            // The same batch is also handed to the host when the host implements
            // LocalFileListener; single-file adds are not reported.
            listener.setItems(files);
        }
    }

    public void setSelectable(boolean selectable) {
        getAdapter().setSelectable(selectable);
    }

    public void addFile(ToggleFileInfo file) {
        getAdapter().addFile(file);

    }

    public void removeFile(ToggleFileInfo file) {
        getAdapter().removeFile(file);
    }

    public void updateFile(ToggleFileInfo file) {
        getAdapter().updateFile(file);
    }

    public void clearFiles() {
        getAdapter().clear();
    }

    /**
     * Both listeners stay null unless the attached context implements the interface, and every use
     * checks for null.
     */
    LocalFileListener listener;
    EmptyTextListener emptyTextListener;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof LocalFileListener) {
            listener = (LocalFileListener) context;
        }
        if (context instanceof EmptyTextListener){
            emptyTextListener = (EmptyTextListener) context;
        }

    }

    public void showEmptyText(@StringRes int stringId) {
        if (emptyTextListener != null){
            emptyTextListener.showEmptyText(stringId);
        }else {
            // Without a host listener the message is not shown; only an empty log line is written.
            LogUtil.i(TAG, "");
        }
    }

    @Override
    protected boolean onBackArrowCliked() {
        if (listener != null) {
            listener.clearItems();
            // Returning true consumes the back-arrow click after the host clears its items; false
            // leaves the click to the default handling.
            return true;
        }
        return false;
    }

    @Override
    protected boolean onRightMenuItemClicked(DTMenuItem menuItem) {
        if (listener != null) {
            // Consumed only when a host listener exists, as with the back arrow.
            listener.onDataChanged();
            return true;
        }
        return false;
    }
}
