/*
 * Adds the view binding of AndroidAnnotations to the cloud page fragment. onCreate registers this
 * instance with its own change notifier. onCreateView keeps the root view, and onViewCreated fires
 * the notifier. That makes onViewChanged bind the list and run afterViews. onDestroyView drops the
 * root again.
 */
package com.lanlevan.quanjingpai.ui.mine.cloud;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.lanlevan.quanjingpai.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * AndroidAnnotations subclass of {@link FragmentCloudItem}: inflates its layout and binds its
 * views.
 */
public final class FragmentCloudItem_ extends FragmentCloudItem implements HasViews, OnViewChangedListener {

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private View contentView_;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Swapping in this instance's notifier makes the registration below go to it; the previous
        // notifier is put back afterwards, so other classes being created are not affected.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public View findViewById(int id) {
        // Returns null before onCreateView and after onDestroyView, while there is no root view.
        return contentView_ == null ? null : contentView_.findViewById(id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        // When the superclass builds no view, the page inflates its own layout without attaching
        // it, and the fragment manager adds it.
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_cloud_item, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        contentView_ = null;
        super.onDestroyView();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs after contentView_ is set, so findViewById can find the list that onViewChanged
        // binds.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        listView = (ListView) hasViews.findViewById(R.id.lv_cloud);
        // The list must be bound before afterViews sets its empty view and fills it.
        afterViews();
    }
}
