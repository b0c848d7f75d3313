/*
 * Shows a CollectionFragment as the only page of a view pager under the pageMyProject title, with
 * swiping turned off on the pager. The pager and its adapter are both set up in initViews.
 */
package com.lanlevan.quanjingpai.ui.support;

import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lanlevan.datamodule.widget.viewpager.DTFragmentPagerAdapter;
import com.lanlevan.datamodule.widget.viewpager.DTViewPager;
import com.lanlevan.module.libs.ViewUtil;
import com.lanlevan.quanjingpai.R;
import com.lanlevan.quanjingpai.application.ActivityTitleBarWithDetu;

import java.util.ArrayList;

public class ActivityDiscovery extends ActivityTitleBarWithDetu{

    DTViewPager viewPager;
    CollectionFragment projectFragment;

    @Override
    public View getViewContent(LayoutInflater inflater, ViewGroup container, boolean attachToRoot) {
        return inflater.inflate(R.layout.activity_with_viewpager, container, attachToRoot);
    }

    @Override
    public void initViews() {
        setTitle(R.string.pageMyProject);

        viewPager = ViewUtil.findViewById(this, R.id.viewPager);
        viewPager.setEnableSwap(false);

        projectFragment = new CollectionFragment();//我的项目

        // The adapter takes its pages from this list in order, so with one entry the pager has a
        // single page at index 0 and nothing to switch to.
        ArrayList<Fragment> fragments = new ArrayList<>();
        fragments.add(projectFragment);

        viewPager.setEnableSwap(false);

        DTFragmentPagerAdapter adapter = new DTFragmentPagerAdapter(getSupportFragmentManager(), fragments);
        viewPager.setAdapter(adapter);
    }
}
