/*
 * Combines a radio-button tab strip and a ViewPager into one vertical navigation view whose tabs
 * and pages stay in step. Construction places the strip above or below the pager. Callers then
 * supply pages with setFragments or setViews and labels with setTitles, and then call show, which
 * builds the adapter only when the title count matches the page count. Once shown, selecting a
 * page checks the matching button and checking a button moves the pager, and one flag both locks
 * swiping and blocks tab clicks.
 */
package com.lanlevan.quanjingpai.ui.widget.tabhost;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.lanlevan.quanjingpai.R;
import com.lanlevan.quanjingpai.ui.widget.viewpager.DTArrayPagerAdapter;
import com.lanlevan.quanjingpai.ui.widget.viewpager.DTFragmentPagerAdapter;
import com.lanlevan.quanjingpai.ui.widget.viewpager.DTViewPager;

import java.util.List;

/**
 * <p>
 * TabHost标签，RadioGroup指示器与ViewPager组成的滑动导航
 */
public class DTTabHost extends LinearLayout {

    DTViewPager mVp;
    DTRadioGroup mRadioGroup;
    private Context mContext;
    private FragmentManager mFragmentManager;
    private List<Fragment> mFragments;
    private List<View> mViews;
    private List<CharSequence> mTitles;
    private boolean slideAvailability;
    private int mTabPosition = TAB_POSITION_TOP;
    private static final int TAB_POSITION_TOP = 0;
    private static final int TAB_POSITION_BOTTOM = 1;

    public enum Mode {
        FRAGMENT, VIEW
    }

    public DTTabHost(Context context) {
        super(context);
        this.mContext = context;
        setOrientation(VERTICAL);
        init();
    }

    public DTTabHost(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
        setOrientation(VERTICAL);
        TypedArray ta = mContext.obtainStyledAttributes(attrs, R.styleable.DTTabHost);
        // Index 1 gives the tab position (0 top, 1 bottom) and index 2 whether swiping is on,
        // defaulting to true; the plain-context constructor leaves swiping false.
        mTabPosition = ta.getInt(1, TAB_POSITION_TOP);
        slideAvailability = ta.getBoolean(2, true);
        ta.recycle();
        init();
    }

    //    将指示器与ViewPager添加至当前view
    private void init() {
        removeAllViews();

        mRadioGroup = initPageIndicator();
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        mRadioGroup.setLayoutParams(lp);

        mVp = new DTViewPager(mContext);
        // A fixed id lets fragment pages be attached to the pager as their container.
        mVp.setId(R.id.vp_temp);
        // Zero height with weight 1 lets the pager fill whatever height the strip leaves.
        LinearLayout.LayoutParams lp2 = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0);
        lp2.weight = 1;
        mVp.setLayoutParams(lp2);

        // A position other than 0 or 1 adds neither child.
        if (mTabPosition == TAB_POSITION_TOP) {
            addView(mRadioGroup);
            addView(mVp);
        } else if (mTabPosition == TAB_POSITION_BOTTOM) {
            addView(mVp);
            addView(mRadioGroup);
        }
    }

    public void setFragments(List<Fragment> fragments, FragmentManager fm) {
        this.mFragments = fragments;
        this.mFragmentManager = fm;
    }

    public void setViews(List<View> list) {
        this.mViews = list;
    }

    public void setTitles(List<CharSequence> titles) {
        this.mTitles = titles;
        setRadioButtonsText();
    }

    private void setRadioButtonsText() {
        // Titles are applied only when the strip already has exactly as many buttons as there are
        // titles; otherwise no button is labelled.
        int count = mTitles.size();
        for (int i = 0; i < count; i++) {
            if (mRadioGroup.getChildCount() == count) {
                RadioButton rbChild = (RadioButton)mRadioGroup.getChildAt(i);
                rbChild.setText(mTitles.get(i));

            }
        }
    }

    //    将Fragment || View填充至ViewPager
    public void show(Mode type) {
        switch (type) {
        case FRAGMENT:
            //  标题与Fragment 数量一一对应
            if (mTitles.size() == mFragments.size()) {
                initViews(Mode.FRAGMENT);
            }
            break;
        case VIEW:
            //  标题与View 数量一一对应
            if (mTitles.size() == mViews.size()) {
                initViews(Mode.VIEW);
            }
            break;
        }
    }

    //    加载数据，对RadioGroup 及Viewpager设置监听
    private void initViews(Mode type) {
        setRadioButtonsText();
        switch (type) {
        case FRAGMENT:
            mVp.setAdapter(new DTFragmentPagerAdapter(mFragmentManager, mFragments));
            break;
        case VIEW:
            // Each list entry is itself the page, so the adapter returns it unchanged.
            mVp.setAdapter(new DTArrayPagerAdapter<View>(mContext, mViews) {

                @Override
                public View getView(int position, View itemView) {
                    return itemView;
                }
            });
            break;
        }

        mVp.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrollStateChanged(int state) {}

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}

            @Override
            public void onPageSelected(int position) {
                int count = mRadioGroup.getChildCount();
                // The loop stops at the selected index, so only the buttons before it are
                // unchecked here; e.g. selecting page 2 of 4 clears buttons 0 and 1, and checking
                // button 2 lets the RadioGroup clear any other checked button.
                for (int i = 0; i < count && i != position; i++) {
                    RadioButton rbChild = (RadioButton)mRadioGroup.getChildAt(i);
                    rbChild.setChecked(false);
                }
                RadioButton rbChild = (RadioButton)mRadioGroup.getChildAt(position);
                rbChild.setChecked(true);
            }
        });

        mRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                int count = mRadioGroup.getChildCount();
                for (int i = 0; i < count; i++) {
                    View rbChild = mRadioGroup.getChildAt(i);
                    // Buttons are matched by id, so each needs a distinct one for its index to be
                    // found.
                    if (checkedId == rbChild.getId()) {
                        mVp.setCurrentItem(i);
                    }
                }
            }
        });
        // Applies the swipe setting read from XML.
        setEnableSwap(slideAvailability);
        // 默认显示第一页
        setCurrentItem(0);
    }

    protected DTRadioGroup initPageIndicator() {
        // The strip comes from a layout whose root must be a DTRadioGroup; subclasses can override
        // this to supply another strip.
        return (DTRadioGroup)View.inflate(mContext, R.layout.layout_tabhost_default_radiogroup, null);
    }

    /**
     * 控制是否可左右滑动ViewPager页面
     */
    public void setEnableSwap(boolean enableSwap) {
        // One flag drives both the strip's click blocking and the pager's own swipe setting.
        mRadioGroup.setItemClickable(enableSwap);
        mVp.setEnableSwap(enableSwap);
    }

    /** Returns the current page item */
    public int getCurrentItem() {
        return mVp.getCurrentItem();
    }

    /**
     * @param index
     *         选中页面
     */
    public void setCurrentItem(int index) {
        // Indexes at or past the button count are ignored; once show has run, checking the button
        // also moves the pager through the check listener.
        if (index < mRadioGroup.getChildCount()) {
            ((RadioButton)mRadioGroup.getChildAt(index)).setChecked(true);
            mVp.setCurrentItem(index);
        }
    }

    /** Returns the current radio group */
    public View getPagerIndicator() {
        return mRadioGroup;
    }

    /** ViewPager 缓存页面数量设置 */
    public void setOffscreenPageLimit(int limit) {
        mVp.setOffscreenPageLimit(limit);
    }

}
