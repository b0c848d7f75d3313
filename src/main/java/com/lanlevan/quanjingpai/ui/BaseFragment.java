/*
 * Wraps each fragment view in a fresh FrameLayout that onCreateView returns, then lets the
 * initViews hook (by default onCreateContent) fill it through setContentLayout, which swaps in one
 * layout and binds the annotated members. Broadcast receivers registered through registerReceiver
 * are registered on the host activity and kept in a list, and onDestroy walks that list to
 * unregister them.
 */
package com.lanlevan.quanjingpai.ui;

import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.lanlevan.quanjingpai.application.annotation.ViewInjector;

import java.util.ArrayList;
import java.util.List;

/**
 * Base of the older fragments: the content is set from the initViews/onCreateContent hook with
 * setContentLayout, which binds the @BindView/@BindClick members; receivers registered here are
 * unregistered on destroy.
 */
public class BaseFragment extends Fragment {

    private FrameLayout rootView;
    private final List<BroadcastReceiver> receivers = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A new frame is made each time the view is created, before the hook runs, because
        // setContentLayout and findViewById both use it.
        rootView = new FrameLayout(inflater.getContext());
        initViews(inflater, container, savedInstanceState);
        return rootView;
    }

    protected void initViews(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        onCreateContent(inflater, container, savedInstanceState);
    }

    protected void onCreateContent(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    }

    public void setContentLayout(int layoutId) {
        // Clears the last layout so that repeated calls leave only the newest one.
        rootView.removeAllViews();
        LayoutInflater.from(rootView.getContext()).inflate(layoutId, rootView);
        ViewInjector.inject(this, BaseFragment.class, rootView);
    }

    public void setContentView(int layoutId) {
        setContentLayout(layoutId);
    }

    /**
     * Null until onCreateView has built the frame.
     */
    public View findViewById(int id) {
        return rootView == null ? null : rootView.findViewById(id);
    }

    /**
     * Shows or hides the title bar of the hosting legacy screen.
     */
    public void setTitleBarVisible(boolean visible) {
        // Does nothing when the fragment is detached or is hosted by another kind of activity.
        if (getActivity() instanceof ActivityBase) {
            ((ActivityBase) getActivity()).setTitleBarVisible(visible);
        }
    }

    public void showToast(String message) {
        Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
    }

    public void showToast(int resId) {
        showToast(getString(resId));
    }

    public void registerReceiver(BroadcastReceiver receiver, IntentFilter filter) {
        getActivity().registerReceiver(receiver, filter);
        // Remembered so that onDestroy can unregister it from the same host.
        receivers.add(receiver);
    }

    @Override
    public void onDestroy() {
        for (BroadcastReceiver receiver : receivers) {
            // Runs before super.onDestroy, while getActivity still returns the host the receivers
            // were registered with.
            getActivity().unregisterReceiver(receiver);
        }
        receivers.clear();
        super.onDestroy();
    }
}
