package com.lanlevan.quanjingpai.ui.cameras.album;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.lanlevan.quanjingpai.R;
import com.lanlevan.quanjingpai.hardware.camera.CameraManager;
import com.lanlevan.quanjingpai.hardware.camera.ICamera;
import com.lanlevan.quanjingpai.ui.cameras.FragmentBaseCamera;
import com.lanlevan.quanjingpai.ui.connect.NetControl;
import com.lanlevan.quanjingpai.ui.widget.Indicator.ViewPagerIndicator;
import com.lanlevan.quanjingpai.ui.widget.viewpager.DTViewPager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Album of the files on a camera (older screens): three pages (all, photos, videos) of
 * {@link CameraGridView}s under an indicator, an empty view, a download info line and a bar for
 * checked items (delete, download). The generated subclass binds the views and calls
 * afterAlbumViews; the model subclass loads the file list and calls loadFileListInBackground,
 * which sorts it (newest first) and hands it to onFileListLoaded.
 */
public abstract class FragmentCameraAlbum<T extends AlbumItem> extends FragmentBaseCamera {

    Context context;
    ICamera camera;
    CameraGridView<T> currentGridView;
    OperationBar operationBar;
    FrameLayout emptyContainer;
    DTViewPager viewPager;
    TextView downloadInfoView;
    ViewPagerIndicator indicator;

    private final List<T> items = new ArrayList<>();
    private final List<CameraGridView<T>> grids = new ArrayList<>();
    private View cameraView;
    private View loadingView;

    /**
     * Builds the pages and the bar, then runs initAlbumViews.
     */
    public void afterAlbumViews() {
        context = getActivity();
        camera = NetControl.getInstance().getCamera() != null ? NetControl.getInstance().getCamera() : CameraManager.getInstance();
        for (TabPos tabPos : TabPos.values()) {
            grids.add(new CameraGridView<>(context, this, tabPos));
        }
        currentGridView = grids.get(0);
        viewPager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return grids.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                container.addView(grids.get(position));
                return grids.get(position);
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }

            @Override
            public void setPrimaryItem(ViewGroup container, int position, Object object) {
                currentGridView = grids.get(position);
            }
        });
        indicator.setTabItemTitles(Arrays.asList(getResources().getStringArray(R.array.camera_album_tabs)));
        indicator.setViewPager(viewPager, 0);
        operationBar = new OperationBar(findViewById(R.id.ll_album_operation));
        findViewById(R.id.tv_album_delete).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                List<T> checked = currentGridView.getCheckedItems();
                operationBar.hide();
                currentGridView.setCheckMode(false);
                deleteItems(checked);
            }
        });
        findViewById(R.id.tv_album_download).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onActionRightClicked();
            }
        });
        loadingView = findViewById(R.id.pb_album_loading);
        initAlbumViews();
    }

    protected abstract void initAlbumViews();

    protected abstract void onBindItem(TabPos tabPos, long index, T item, CameraGridView.CameraGridViewHolder viewHolder);

    protected abstract void onItemClick(TabPos tabPos, CameraGridView<T> cameraGridView, View v, int index, T item);

    protected abstract void deleteItems(List<T> items);

    /**
     * A long press started check mode: the bar for the checked items shows.
     */
    void onCheckModeStarted() {
        operationBar.show();
    }

    /**
     * Download of the checked items; the model subclass does the work.
     */
    public void onActionRightClicked() {
    }

    /**
     * Tap on the download info line: hides it.
     */
    void onDownloadInfoClicked() {
        downloadInfoView.setVisibility(View.GONE);
    }

    /**
     * The view that stands for the camera while it is being read.
     */
    public void setCameraView(View view) {
        cameraView = view;
    }

    public void showLoading() {
        if (loadingView != null) {
            loadingView.setVisibility(View.VISIBLE);
        }
    }

    private void hideLoading() {
        if (loadingView != null) {
            loadingView.setVisibility(View.GONE);
        }
    }

    /**
     * Sorts the list newest first, then shows it.
     */
    public void loadFileListInBackground(List<T> list) {
        sortNewestFirst(list);
        onFileListLoaded(list);
    }

    void sortNewestFirst(List<T> list) {
        Collections.sort(list, new Comparator<T>() {
            @Override
            public int compare(T a, T b) {
                return Long.compare(b.getCreateTimeCode(), a.getCreateTimeCode());
            }
        });
    }

    public void onFileListLoaded(List<T> list) {
        showFileList(list);
    }

    public void onFileListChanged(List<T> list) {
        addFiles(list);
    }

    public void onFileListRemoved(List<T> list) {
        removeFiles(list);
    }

    void showFileList(List<T> list) {
        items.clear();
        items.addAll(list);
        refreshPages();
    }

    void addFiles(List<T> list) {
        items.addAll(list);
        sortNewestFirst(items);
        refreshPages();
    }

    void removeFiles(List<T> list) {
        items.removeAll(list);
        refreshPages();
    }

    public void removeItem(T item) {
        items.remove(item);
        refreshPages();
    }

    private void refreshPages() {
        hideLoading();
        for (CameraGridView<T> grid : grids) {
            grid.setItems(items);
        }
        emptyContainer.setVisibility(items.isEmpty() ? View.VISIBLE : View.GONE);
        if (cameraView != null) {
            cameraView.setVisibility(items.isEmpty() ? View.VISIBLE : View.GONE);
        }
    }
}
