package com.lanlevan.quanjingpai.application;

import com.lanlevan.module.app.FragmentBase;

/**
 * 进度指示的Fragment基类
 */
public abstract class ProgressFragment extends FragmentBase {
    /**
     * Shows nothing unless checkActivityExists() is true and the host is one of the two progress
     * activity base classes. Always uses the cancelable indicator.
     */
    public void showProgress() {
        if (checkActivityExists()) {
            if (getActivity() instanceof ActivityTitleBarWithDetu) {
                ((ActivityTitleBarWithDetu) getActivity()).showCancelableProgress();
            } else if (getActivity() instanceof ActivityWithOneActiveFragmentWithDetu) {
                ((ActivityWithOneActiveFragmentWithDetu) getActivity()).showCancelableProgress();
            }
        }
    }

    @Override
    public void hideProgress() {
        if (checkActivityExists()) {
            if (getActivity() instanceof ActivityTitleBarWithDetu) {
                ((ActivityTitleBarWithDetu) getActivity()).hideProgress();
            } else if (getActivity() instanceof ActivityWithOneActiveFragmentWithDetu) {
                ((ActivityWithOneActiveFragmentWithDetu) getActivity()).hideProgress();
            }
        }
    }
}
