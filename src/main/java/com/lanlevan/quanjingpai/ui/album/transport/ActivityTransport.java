/*
 * Screen at route "/list/trans" that holds one fragment slot, R.id.fragment. initViews places a
 * TransportFragment there to list the upload queue. showEmptyText, from EmptyTextListener,
 * replaces whatever occupies that slot with a FragmentListEmpty carrying the given message, so the
 * list and the empty notice never appear together. Both go through replaceFragment, so any later
 * call replaces the one before it.
 */
package com.lanlevan.quanjingpai.ui.album.transport;

import android.support.annotation.IdRes;
import android.support.annotation.StringRes;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioGroup;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.lanlevan.datamodule.widget.viewpager.DTViewPager;
import com.lanlevan.quanjingpai.R;
import com.lanlevan.quanjingpai.application.ActivityWithOneActiveFragmentWithDetu;
import com.lanlevan.quanjingpai.ui.album.EmptyTextListener;
import com.lanlevan.quanjingpai.ui.album.FragmentListEmpty;

@Route(path = "/list/trans")
public class ActivityTransport extends ActivityWithOneActiveFragmentWithDetu implements RadioGroup.OnCheckedChangeListener, EmptyTextListener {
    DTViewPager viewPager;

    TransportFragment localFragment;


    @Override
    public View getViewContent(LayoutInflater inflater, ViewGroup container, boolean attachToRoot) {
        return inflater.inflate(R.layout.activity_with_fragment, container, attachToRoot);
    }

    @Override
    public void initViews() {
        localFragment = new TransportFragment();
        replaceFragment(localFragment,R.id.fragment);
    }

    @Override
    public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {

    }

    @Override
    public void showEmptyText(@StringRes int textRes) {
        FragmentListEmpty fragmentListEmpty = new FragmentListEmpty();
        fragmentListEmpty.setEmptyText(textRes);
        replaceFragment(fragmentListEmpty, R.id.fragment);
    }
}
