/*
 * Hosts the local album picker, swapping the album list (LocalAlbumFragment), one album's detail
 * view (FragmentLocalAlbumDetail) or an empty-text fragment into one container. Launch extras give
 * the selection limit, the show-chosen flag and the previously chosen paths, which seed
 * selectedFiles as checked entries. The fragments call back through the implemented interfaces.
 * Scan and album callbacks drive the progress dialog and the empty state, addItem and removeItem
 * keep the selection, and onDataChanged returns selectedFiles with RESULT_OK and closes. refresh
 * rebuilds the album list with a media-scan flag.
 */
package com.lanlevan.quanjingpai.ui.album.local;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.lanlevan.datamodule.libs.LocalMediaManager;
import com.lanlevan.module.libs.MediaUtils;
import com.lanlevan.module.app.ActivityWithTitleBar;
import com.lanlevan.module.libs.LogUtil;
import com.lanlevan.module.net.player.Picmode;
import com.lanlevan.quanjingpai.R;
import com.lanlevan.quanjingpai.application.ActivityWithOneActiveFragmentWithDetu;
import com.lanlevan.quanjingpai.ui.album.FragmentListEmpty;
import com.lanlevan.quanjingpai.ui.album.ToggleFileInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Description    本地相册界面
 */

@Route(path = "/album/mobile")
public class ActivityLocalAlbum extends ActivityWithOneActiveFragmentWithDetu
        implements DialogInterface.OnCancelListener, LocalAlbumCallback, LocalFileListener, Reloadable {

    private static final String TAG = ActivityLocalAlbum.class.getSimpleName();
    /**
     * Selection limit from the launch intent; it defaults to 0 when the extra is missing.
     */
    int maxNum;
    boolean showChosenOnly;

    private LocalAlbumFragment mediaFragment;
    private FragmentLocalAlbumDetail detailFragment;
    /**
     * Starts true and becomes false only in onAlbumAdded; if the progress dialog is cancelled
     * while it is still true, the empty view is shown.
     */
    boolean showingEmpty = true;

    ArrayList<ToggleFileInfo> selectedFiles = new ArrayList<>();

    @Override
    public View getViewContent(LayoutInflater inflater, ViewGroup container, boolean attachToRoot) {
        return inflater.inflate(R.layout.activity_with_fragment, container, attachToRoot);
    }

    @Override
    public void initViews() {
        //初始化本地数据管理中心
        LocalMediaManager.init(getApplication());
        //展示数据加载的进度页面
        showCancelableProgress();
        maxNum = getIntent().getIntExtra(LocalAlbumExtras.EXTRA_MAX_NUM, 0);
        showChosenOnly = getIntent().getBooleanExtra(LocalAlbumExtras.EXTRA_IS_SHOW_CHOSEN, false);
        mediaFragment = new LocalAlbumFragment();
        // The album list gets the same launch extras, so it sees the media type, limit and
        // preselected paths too.
        mediaFragment.setArguments(getIntent().getExtras());
        replaceFragment(mediaFragment, R.id.fragment);
        LinearLayoutManager manager = new LinearLayoutManager(this);
        manager.setOrientation(LinearLayoutManager.HORIZONTAL);
        ArrayList<String> files = getIntent().getStringArrayListExtra(LocalAlbumExtras.EXTRA_DATA_CHECKED);
        // A missing or empty list leaves the selection empty.
        if (files != null && !files.isEmpty()) {
            //将被选中的数据添加到相应的集合中
            for (String file : files) {
                ToggleFileInfo fileInfo = new ToggleFileInfo();
                fileInfo.setThumburl(file);
                fileInfo.setFilePath(file);
                fileInfo.setChecked(true);
                fileInfo.setFileName(new File(file).getName());
                // Media type is decided from the file name; a name that is neither image nor video
                // leaves the picmode unset.
                if (MediaUtils.isImageByName(file)) {//图片
                    fileInfo.setPicmode(Picmode.Pic);
                } else if (MediaUtils.isVideoByName(file)) { //视频
                    fileInfo.setPicmode(Picmode.Video);
                }
                selectedFiles.add(fileInfo);
            }
        }
    }

    @Override
    public void setItems(List<ToggleFileInfo> items) {

    }

    @Override
    public void addItem(ToggleFileInfo item) {
        // contains relies on ToggleFileInfo.equals, so an item already selected is not added
        // twice.
        if (!selectedFiles.contains(item)) {
            selectedFiles.add(item);
            setItems(selectedFiles);
        }
    }

    @Override
    public void removeItem(ToggleFileInfo item) {
        if (selectedFiles.contains(item)) {
            int index = selectedFiles.indexOf(item);
            selectedFiles.remove(index);
            setItems(selectedFiles);
        }
    }

    @Override
    public void clearItems() {
        // Goes back to the album list and restores the centred title; selectedFiles is kept as it
        // is.
        setTitlePosition(ActivityWithTitleBar.TitlePosition.MID);
        replaceFragment(mediaFragment, R.id.fragment);
    }

    @Override
    public void onDataChanged() {
        Intent intent = new Intent();
        // The result holds the whole selection, including entries seeded from EXTRA_DATA_CHECKED.
        intent.putExtra(LocalAlbumExtras.EXTRA_DATA, selectedFiles);
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    public void onEmpty() {
        showingEmpty = true;
        FragmentListEmpty empty = new FragmentListEmpty();
        empty.setEmptyText(R.string.infoPanoIsNull);
        replaceFragment(empty, R.id.fragment);
    }

    @Override
    public void onScanFinished() {
        hideProgress();
    }

    @Override
    public void onAlbumAdded() {
        showingEmpty = false;
        hideProgress();
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        // Cancelling only matters before any album was found; after onAlbumAdded the dialog just
        // closes.
        if (showingEmpty) {
            hideProgress();
            onEmpty();
        }
    }

    @Override
    public void onAlbumSelected(ArrayList<ToggleFileInfo> data) {
        LogUtil.i("devlog", "toDetail");
        detailFragment = new FragmentLocalAlbumDetail();
        Bundle bundle = new Bundle();
        if (getIntent().getExtras() != null) {
            bundle.putAll(getIntent().getExtras());
        }
        // The detail view gets the launch extras plus the tapped album's files.
        bundle.putParcelableArrayList("extra_will_show_data", data);
        // Remaining capacity, e.g. maxNum 9 with 3 already selected lets the detail view allow 6
        // more.
        bundle.putInt("extra_max_can_choose", maxNum - selectedFiles.size());
        detailFragment.setArguments(bundle);
        replaceFragment(detailFragment, R.id.fragment);
    }

    /**
     * Sets visibility only when it differs, and ignores a null view.
     */
    private void showView(View view) {
        if (view != null && view.getVisibility() != View.VISIBLE) {
            view.setVisibility(View.VISIBLE);
        }
    }

    private void hideView(View view) {
        if (view != null && view.getVisibility() == View.VISIBLE) {
            view.setVisibility(View.GONE);
        }
    }

    @Override
    public void refresh() {
        showCancelableProgress();
        mediaFragment = new LocalAlbumFragment();
        Bundle bundle = new Bundle();
        Intent intent = getIntent();
        if (intent != null && intent.getExtras() != null) {
            bundle.putAll(intent.getExtras());
        }
        // Unlike the fragment built in initViews, this one receives the media-scan flag on top of
        // the launch extras.
        bundle.putBoolean("extra_media_scan", true);
        mediaFragment.setArguments(bundle);
        replaceFragment(mediaFragment, R.id.fragment);
    }
}
