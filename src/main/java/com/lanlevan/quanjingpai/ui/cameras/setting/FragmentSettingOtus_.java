/*
 * Runs the Otus settings page: it keeps the view tree it creates, answers view lookups from that
 * tree, and once the view exists wires the Wi-Fi row to showWifiSettings and then calls
 * afterViews. onCreate registers the fragment with its own notifier, and onViewCreated fires that
 * notifier, which calls back onViewChanged. builder() hands out a Builder whose build() puts the
 * collected arguments on a new instance.
 */
package com.lanlevan.quanjingpai.ui.cameras.setting;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.OnViewChangedNotifier;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.HasViews;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lanlevan.quanjingpai.R;

public final class FragmentSettingOtus_ extends FragmentSettingOtus implements HasViews,
        OnViewChangedListener {

    private final OnViewChangedNotifier lifecycleHelper = new OnViewChangedNotifier();

    private View contentView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The registration below goes to whichever notifier is current. This instance's notifier
        // is swapped in first so the registration lands on lifecycleHelper. The previous notifier
        // is restored afterwards, leaving the shared static slot as it was.
        OnViewChangedNotifier previousLifecycleHelper = OnViewChangedNotifier.replaceNotifier(lifecycleHelper);
        registerCallbacks(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousLifecycleHelper);
    }

    @Override
    public View findViewById(int id) {
        // Returns null before onCreateView and after onDestroyView. The lookup of the camera
        // version row in initViews also goes through here.
        return (contentView == null ? null : contentView.findViewById(id));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Falls back to the settings layout when the parent creates no view.
        contentView = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView == null) {
            contentView = inflater.inflate(R.layout.fragment_camerasetting, container, false);
        }
        return contentView;
    }

    @Override
    public void onDestroyView() {
        // Cleared before the parent's teardown so that later lookups return null rather than views
        // from the discarded tree.
        contentView = null;
        super.onDestroyView();
    }

    private void registerCallbacks(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener((OnViewChangedListener) this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Calls onViewChanged on this fragment now that contentView holds the tree.
        lifecycleHelper.notifyViewChanged((HasViews) this);
    }

    public static FragmentSettingOtus_.Builder builder() {
        return new FragmentSettingOtus_.Builder();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        View wifiSettingView = hasViews.findViewById(R.id.camerasetting_WIFIsetting);
        if (wifiSettingView != null) {
            wifiSettingView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    FragmentSettingOtus_.this.showWifiSettings();
                }
            });
        }
        afterViews();
    }

    public static class Builder
            extends FragmentBuilder<Builder, FragmentSettingOtus> {
        public FragmentSettingOtus build() {
            // Callers get a FragmentSettingOtus_ typed as FragmentSettingOtus.
            FragmentSettingOtus_ fragment_ = new FragmentSettingOtus_();
            fragment_.setArguments(args);
            return fragment_;
        }
    }

}
