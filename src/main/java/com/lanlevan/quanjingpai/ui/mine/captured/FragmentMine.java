/*
 * Fills the older "mine" screen with the files the app has taken in from cameras. The titles are
 * split into three ListFragment pages held by a pager with a tab indicator. When there are no
 * files, the hint that offers a camera connection is shown. Other taps open the connect screen or
 * the transfer list.
 */
package com.lanlevan.quanjingpai.ui.mine.captured;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.ListFragment;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.lanlevan.module.app.RouterPath;
import com.lanlevan.quanjingpai.R;
import com.lanlevan.quanjingpai.application.AppHolder;
import com.lanlevan.quanjingpai.application.db.camera.DBFileListHelper.DataFileList;
import com.lanlevan.quanjingpai.libs.MediaTypeChecker;
import com.lanlevan.quanjingpai.ui.FragmentBase;
import com.lanlevan.quanjingpai.ui.connect.ActivityConnect;
import com.lanlevan.quanjingpai.ui.widget.Indicator.ViewPagerIndicator;
import com.lanlevan.quanjingpai.ui.widget.viewpager.DTViewPager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The captured files of the older "mine" screen: the files taken into the app from cameras, all,
 * photos and videos on three pages; with none, a hint to connect a camera. The upload line opens
 * the transfer list.
 */
public class FragmentMine extends FragmentBase {

    LinearLayout noContentLayout;
    ViewPagerIndicator indicator;
    DTViewPager viewPager;
    TextView uploadTaskView;
    View anchorDownView;

    /**
     * Reading the file list here fills the pages whenever the views are set up.
     */
    void setupViews() {
        initData();
    }

    /**
     * Fills the pages from the file list.
     */
    @Override
    protected void initData() {
        List<DataFileList> files = AppHolder.getInstance().getFileListHelper().getAll();
        // With no files the hint shows, but the three empty pages are still built below.
        noContentLayout.setVisibility(files.isEmpty() ? View.VISIBLE : View.GONE);
        // Page 0 holds all files, page 1 non-videos and page 2 videos; the camera_album_tabs
        // titles must be in that order.
        List<List<String>> pages = Arrays.asList(new ArrayList<String>(), new ArrayList<String>(), new ArrayList<String>());
        for (DataFileList file : files) {
            pages.get(0).add(file.getTitle());
            // Each file goes on page 0 and on exactly one of pages 1 and 2, chosen by its file
            // name, so pages 1 and 2 together match page 0.
            pages.get(MediaTypeChecker.isVideo(file.getFile().getName()) ? 2 : 1).add(file.getTitle());
        }
        List<Fragment> fragments = new ArrayList<>();
        for (List<String> titles : pages) {
            ListFragment page = new ListFragment();
            page.setListAdapter(new ArrayAdapter<>(getActivity(), android.R.layout.simple_list_item_1, titles));
            fragments.add(page);
        }
        // Each call builds new page fragments and a new adapter, replacing the old ones.
        viewPager.setAdapter(new MinePagerAdapter(getChildFragmentManager(), fragments));
        indicator.setTabItemTitles(Arrays.asList(getResources().getStringArray(R.array.camera_album_tabs)));
        // Ties the tabs to the pager and selects the first tab, the page of all files.
        indicator.setViewPager(viewPager, 0);
    }

    void onConnectClick() {
        startActivity(new Intent(getActivity(), ActivityConnect.class));
    }

    void onUploadTaskClick() {
        // Goes to the transfer list by its router path rather than by a class.
        ARouter.getInstance().build(RouterPath.ROUTER_LIST_TRANS).navigation(getActivity());
    }
}
