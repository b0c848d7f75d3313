package com.lanlevan.module.app;

import android.content.Intent;
import android.support.annotation.IdRes;
import android.support.v4.app.Fragment;

import com.lanlevan.module.widget.DTMenuItem;

/**
 * Title bar screen that shows one fragment at a time. The back key, the back arrow and the right
 * items go to the active {@link FragmentBase} first; it returns true when it handled them. The
 * results of screens that the fragment started through this activity go to it as well.
 */
public abstract class ActivityWithOneActiveFragment extends ActivityWithTitleBar {

    private FragmentBase activeFragment;

    /**
     * Shows fragment in the container, replacing the one there, and makes it the active one.
     */
    public void replaceFragment(Fragment fragment, @IdRes int containerId) {
        getSupportFragmentManager().beginTransaction().replace(containerId, fragment).commitAllowingStateLoss();
        activeFragment = fragment instanceof FragmentBase ? (FragmentBase) fragment : null;
    }

    @Override
    public void onBackPressed() {
        if (activeFragment == null || !activeFragment.onBackPressed()) {
            super.onBackPressed();
        }
    }

    @Override
    protected void onBackArrowClicked(DTMenuItem backMenuItem) {
        if (activeFragment == null || !activeFragment.onBackArrowCliked()) {
            super.onBackArrowClicked(backMenuItem);
        }
    }

    @Override
    protected void onRightMenuItemClicked(DTMenuItem rightMenuItem) {
        if (activeFragment == null || !activeFragment.onRightMenuItemClicked(rightMenuItem)) {
            super.onRightMenuItemClicked(rightMenuItem);
        }
    }

    @Override
    protected void onPriorRightMenuItemClicked(DTMenuItem priorRightMenuItem) {
        if (activeFragment == null || !activeFragment.onPriorRightMenuItemClicked(priorRightMenuItem)) {
            super.onPriorRightMenuItemClicked(priorRightMenuItem);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Requests a fragment started itself carry its index in the high bits and reach it already.
        if (activeFragment != null && (requestCode & 0xffff0000) == 0) {
            activeFragment.onActivityResult(requestCode, resultCode, data);
        }
    }
}
