/*
 * Serves a fixed list of fragments to a ViewPager, one page per list entry, with optional titles
 * taken by position from a string array.
 */
package com.lanlevan.datamodule.widget.viewpager;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

public class DTFragmentPagerAdapter extends FragmentPagerAdapter {

    private List<Fragment> mFragmentList;

    private String[] titles;

    public DTFragmentPagerAdapter(FragmentManager fm, List<Fragment> fragments) {
        super(fm);
        this.mFragmentList = fragments;

    }

    public void setTitles(String[] titles) {
        this.titles = titles;
    }

    @Override
    public Fragment getItem(int position) {
        return mFragmentList.get(position);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Titles may be missing or shorter than the list: with two titles, position 2 gets null,
        // as does every position when no array was set.
        return (titles != null && titles.length > position) ? titles[position] : null;
    }

    @Override
    public int getCount() {
        return mFragmentList.size();
    }

}
