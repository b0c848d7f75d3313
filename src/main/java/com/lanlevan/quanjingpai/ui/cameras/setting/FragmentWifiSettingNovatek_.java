/*
 * Runs the Novatek Wi-Fi page: it keeps the view tree it creates, falling back to the Wi-Fi layout
 * when the parent supplies none, and serves lookups from it. When the view exists, it binds the
 * name, password, show-password and OK fields, wires OK to onOkClick and calls afterViews.
 * onCreate registers the fragment with its own notifier, which onViewCreated fires to reach
 * onViewChanged. builder() hands out a Builder whose build() sets the collected arguments on a new
 * instance.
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
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;

import com.lanlevan.quanjingpai.R;

public final class FragmentWifiSettingNovatek_ extends FragmentWifiSettingNovatek
        implements HasViews, OnViewChangedListener {

    private final OnViewChangedNotifier lifecycleHelper = new OnViewChangedNotifier();

    private View contentView;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Registration goes to the current static notifier, so this instance's notifier is swapped
        // in, and the previous one is restored after the parent's onCreate.
        OnViewChangedNotifier previousLifecycleHelper = OnViewChangedNotifier.replaceNotifier(lifecycleHelper);
        registerCallbacks(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousLifecycleHelper);
    }

    @Override
    public View findViewById(int id) {
        // Returns null when no view tree is held, so the bindings in onViewChanged only find views
        // after onCreateView.
        return (contentView == null ? null : contentView.findViewById(id));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView == null) {
            contentView = inflater.inflate(R.layout.fragment_camerasetting_wifi, container, false);
        }
        return contentView;
    }

    @Override
    public void onDestroyView() {
        // Dropped before the parent's teardown so that later lookups return null.
        contentView = null;
        super.onDestroyView();
    }

    private void registerCallbacks(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener((OnViewChangedListener) this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        lifecycleHelper.notifyViewChanged((HasViews) this);
    }

    public static FragmentWifiSettingNovatek_.Builder builder() {
        return new FragmentWifiSettingNovatek_.Builder();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        showPasswordCheckBox = ((CheckBox) hasViews.findViewById(R.id.camerasetting_wifi_show));
        ssidEditText = ((EditText) hasViews.findViewById(R.id.camerasetting_wifi_name));
        passwordEditText = ((EditText) hasViews.findViewById(R.id.camerasetting_wifi_password));
        okButton = ((Button) hasViews.findViewById(R.id.camerasetting_wifi_ok));
        if (okButton != null) {
            okButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    // In FragmentWifiSetting, onOkClick refuses while a request is pending, when
                    // the name is empty, or when the password is under 8 characters. For example,
                    // a 7-character password only shows the password tip and leaves requesting
                    // false.
                    FragmentWifiSettingNovatek_.this.onOkClick();
                }
            });
        }
        afterViews();
    }

    public static class Builder
            extends FragmentBuilder<Builder, FragmentWifiSettingNovatek> {
        public FragmentWifiSettingNovatek build() {
            // Callers get a FragmentWifiSettingNovatek_ typed as FragmentWifiSettingNovatek.
            FragmentWifiSettingNovatek_ fragment_ = new FragmentWifiSettingNovatek_();
            fragment_.setArguments(args);
            return fragment_;
        }
    }

}
