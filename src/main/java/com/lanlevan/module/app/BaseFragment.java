package com.lanlevan.module.app;

import android.content.Context;
import android.support.v4.app.Fragment;

/**
 * Older fragment base (of quanjingpai.ui.FragmentBase): keeps the host and application contexts
 * from attach on, and lets the fragment hide the host's title bar.
 */
public abstract class BaseFragment extends Fragment {

    protected Context activityContext;
    protected Context appContext;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        activityContext = context;
        appContext = context.getApplicationContext();
    }

    public void setTitleBarVisible(boolean visible) {
        if (activityContext instanceof com.lanlevan.quanjingpai.ui.ActivityBase) {
            ((com.lanlevan.quanjingpai.ui.ActivityBase) activityContext).setTitleBarVisible(visible);
        } else if (activityContext instanceof ActivityWithTitleBar) {
            ((ActivityWithTitleBar) activityContext).toggleTitleBarVisible(visible);
        }
    }
}
