/*
 * Builds the customer-support page: a radio-button switch goes into the title bar's right slot,
 * and a view pager holds one FragmentWebView whose start URL comes from the online configuration.
 * Checking a radio button does not change pages; onCheckedChanged reloads that same help fragment
 * with the URL for the chosen option. The fragment reads its URL from its "url" argument, so each
 * Bundle is attached before the pager gets the fragment.
 */
package com.lanlevan.quanjingpai.ui.support;

import android.os.Bundle;
import android.support.annotation.IdRes;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.lanlevan.datamodule.widget.viewpager.DTFragmentPagerAdapter;
import com.lanlevan.module.Config;
import com.lanlevan.datamodule.widget.viewpager.DTViewPager;
import com.lanlevan.module.app.online.OnlineConfigure;
import com.lanlevan.module.libs.ViewUtil;
import com.lanlevan.quanjingpai.R;
import com.lanlevan.quanjingpai.application.ActivityTitleBarWithDetu;

import java.util.ArrayList;
import java.util.List;

/**
 * 客服支持页面
 */
@Route(path = "/support/service")
public class ActivityServiceSupport extends ActivityTitleBarWithDetu implements RadioGroup.OnCheckedChangeListener{

    private RadioButton faqButton;
    private RadioButton problemButton;

    private DTViewPager viewPager;

    private FragmentWebView helpFragment;
    private FragmentWebView usageFragment;

    @Override
    public View getViewContent(LayoutInflater inflater, ViewGroup container, boolean attachToRoot) {
        return inflater.inflate(R.layout.activity_with_viewpager, container, attachToRoot);
    }

    @Override
    public void initViews() {

        //添加右侧
        RelativeLayout rightLayout = getTitleMenuItem();
        // The slot is emptied first so the radio group, centred by the CENTER_IN_PARENT rule
        // below, is the only view in it.
        rightLayout.removeAllViews();;
        RadioGroup popMenu = (RadioGroup) View.inflate(this, R.layout.layout_service_support_title, null);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT,RelativeLayout.TRUE);
        rightLayout.addView(popMenu,layoutParams);
        popMenu.setOnCheckedChangeListener(this);
        faqButton = (RadioButton) popMenu.findViewById(R.id.rbt_faq);
        problemButton = (RadioButton) popMenu.findViewById(R.id.rbt_problem);
        // length() is the character count of the button's label; a label longer than 15
        // characters, for example one of 20, gives both buttons a fixed 500 by 100 pixel size and
        // 12sp text.
        if(problemButton.length()> 15){

            // One LayoutParams object is shared by both buttons, so a later change to it affects
            // both.
            ViewGroup.LayoutParams params = problemButton.getLayoutParams();
            params.width = 500;
            params.height = 100;
            problemButton.setLayoutParams(params);
            faqButton.setLayoutParams(params);
            problemButton.setTextSize(12);
            faqButton.setTextSize(12);

        }

        viewPager = ViewUtil.findViewById(this, R.id.viewPager);

        helpFragment = new FragmentWebView();
        Bundle bundle = new Bundle();
        //常见问题
        bundle.putString("url", OnlineConfigure.getInstance().getUrlProblemHelp());
        helpFragment.setArguments(bundle);
        usageFragment = new FragmentWebView();
        Bundle bundleUsage = new Bundle();
        //产品使用说明
        bundleUsage.putString("url", getResources().getString(R.string.url_usage));
        usageFragment.setArguments(bundleUsage);
        // Only the help fragment is added to the pager, so it is the page that every radio option
        // reloads.
        List<Fragment> fragments = new ArrayList<>();
        fragments.add(helpFragment);
        viewPager.setEnableSwap(false);
        DTFragmentPagerAdapter adapter = new DTFragmentPagerAdapter(getSupportFragmentManager(), fragments);
        viewPager.setAdapter(adapter);

    }

    @Override
    public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {

        // Both branches load into helpFragment: the FAQ option restores the online help URL used
        // at startup, the other loads the usage string after Config.cloudUrl.
        if (checkedId == R.id.rbt_faq) {
            helpFragment.loadUrl(OnlineConfigure.getInstance().getUrlProblemHelp());
        } else if (checkedId == R.id.rbt_problem) {
            helpFragment.loadUrl(Config.cloudUrl(getResources().getString(R.string.url_usage)));
        }
    }
}
