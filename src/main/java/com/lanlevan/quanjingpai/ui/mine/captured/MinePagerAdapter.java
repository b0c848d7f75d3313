/*
 * Serves a fixed list of fragments to a pager, one page per fragment, in list order.
 */
package com.lanlevan.quanjingpai.ui.mine.captured;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * Pages of the older "mine" screens: one fragment each, in the given order.
 */
public class MinePagerAdapter extends FragmentPagerAdapter {

    private final List<Fragment> fragments;

    public MinePagerAdapter(FragmentManager manager, List<Fragment> fragments) {
        super(manager);
        // The list is kept by reference; getCount follows its size.
        this.fragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        // FragmentPagerAdapter asks for a position only when its manager has no fragment for it
        // yet.
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }
}
