/*
 * Scanner screen opened through the route path on the class. It fills one container with either
 * the scanner fragment or the link-input fragment, switching between them as the bottom radio
 * group changes. initViews creates both fragments once, and every switch reuses them, so their
 * fields last as long as the activity does.
 */
package com.lanlevan.quanjingpai.ui.sacnner;

import android.support.annotation.IdRes;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioGroup;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.lanlevan.quanjingpai.R;
import com.lanlevan.quanjingpai.application.ActivityWithOneActiveFragmentWithDetu;

@Route(path = "/scan/scanner")
public class ActivityCapture extends ActivityWithOneActiveFragmentWithDetu implements RadioGroup.OnCheckedChangeListener {
    ScannerFragment scanFragment;
    FragmentInputLink inputLinkFragment;

    @Override
    public View getViewContent(LayoutInflater inflater, ViewGroup parentContainer, boolean attachToParentContainer) {
        return inflater.inflate(R.layout.activity_scanner, parentContainer, attachToParentContainer);
    }

    @Override
    public void initViews() {
        getBackMemuItem().setImageResource(R.mipmap.public_back_white);
        ((RadioGroup) findViewById(R.id.rgBottomMenu)).setOnCheckedChangeListener(this);
        scanFragment = new ScannerFragment();
        inputLinkFragment = new FragmentInputLink();
        // The scanner is shown first directly, without going through onCheckedChanged.
        replaceFragment(scanFragment, R.id.fragment);
    }

    @Override
    public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {
        // Any other checked id leaves the current fragment in place.
        if (R.id.sacnner == checkedId) {
            replaceFragment(scanFragment, R.id.fragment);
        } else if (R.id.inputLink == checkedId) {
            replaceFragment(inputLinkFragment, R.id.fragment);
        }
    }
}
