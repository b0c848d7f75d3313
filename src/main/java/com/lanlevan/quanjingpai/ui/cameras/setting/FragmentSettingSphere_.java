/*
 * Extends the sphere camera settings fragment by holding the root view it creates and serving
 * findViewById from it. Once the view exists it copies the menu rows, switches and layouts into
 * fields of the parent class, sends WiFi row clicks to showWifiSettings, and then runs afterViews.
 * onCreate installs this fragment's own notifier around super.onCreate and registers the fragment
 * with it, so the notify in onViewCreated reaches onViewChanged. Builder returns instances
 * carrying the given arguments.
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
import android.widget.RelativeLayout;

import com.lanlevan.quanjingpai.R;
import com.lanlevan.quanjingpai.ui.widget.SetMenuView;
import com.lanlevan.quanjingpai.ui.widget.swichbutton.SwitchButton;

public final class FragmentSettingSphere_ extends FragmentSettingSphere implements HasViews,
        OnViewChangedListener {

    private final OnViewChangedNotifier lifecycleHelper = new OnViewChangedNotifier();

    private View contentView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The registration inside lands on this fragment's notifier only because it runs after the
        // swap; the displaced notifier is restored once super.onCreate returns.
        OnViewChangedNotifier previousLifecycleHelper = OnViewChangedNotifier.replaceNotifier(lifecycleHelper);
        registerCallbacks(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousLifecycleHelper);
    }

    @Override
    public View findViewById(int id) {
        // Null before the view is created or after it is destroyed; the lookups in onViewChanged
        // depend on it returning the inflated root.
        return (contentView == null ? null : contentView.findViewById(id));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView == null) {
            // Used only when the parent returns no view; the layout is inflated unattached and the
            // host adds it.
            contentView = inflater.inflate(R.layout.fragment_camerasetting, container, false);
        }
        return contentView;
    }

    @Override
    public void onDestroyView() {
        // Cleared before super so lookups made during teardown return null rather than views of a
        // discarded layout.
        contentView = null;
        super.onDestroyView();
    }

    private void registerCallbacks(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener((OnViewChangedListener) this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Called after super so the view is already set, leading to onViewChanged.
        lifecycleHelper.notifyViewChanged((HasViews) this);
    }

    public static FragmentSettingSphere_.Builder builder() {
        return new FragmentSettingSphere_.Builder();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Each lookup is cast to its widget type; an id missing from the layout leaves the field
        // null, while a view of another type throws ClassCastException.
        sdCardMenu = ((SetMenuView) hasViews.findViewById(R.id.camerasetting_SDcard));
        videoTypeMenu = ((SetMenuView) hasViews.findViewById(R.id.camerasetting_videotype));
        recoveryMenu = ((SetMenuView) hasViews.findViewById(R.id.camerasetting_recovery));
        photoSizeMenu = ((SetMenuView) hasViews.findViewById(R.id.camerasetting_photosize));
        videoQualityMenu = ((SetMenuView) hasViews.findViewById(R.id.camerasetting_videoquality));
        videoLiveSizeMenu = ((SetMenuView) hasViews.findViewById(R.id.camerasetting_videolivesize));
        timelapseMenu = ((SetMenuView) hasViews.findViewById(R.id.camerasetting_timelapserec));
        defShootingModeMenu = ((SetMenuView) hasViews.findViewById(R.id.camerasetting_defshootingmode));
        wdrSwitch = ((SwitchButton) hasViews.findViewById(R.id.camerasetting_wdr));
        photoQualityMenu = ((SetMenuView) hasViews.findViewById(R.id.camerasetting_photoquality));
        videoAudioSwitch = ((SwitchButton) hasViews.findViewById(R.id.camerasetting_videotape));
        isoMenu = ((SetMenuView) hasViews.findViewById(R.id.camerasetting_ISO));
        delayCaptureMenu = ((SetMenuView) hasViews.findViewById(R.id.camerasetting_delaycapture));
        cameraVersionMenu = ((SetMenuView) hasViews.findViewById(R.id.camerasetting_cameraVersion));
        imageStabLayout = ((RelativeLayout) hasViews.findViewById(R.id.layout_image_stab));
        autoOffMenu = ((SetMenuView) hasViews.findViewById(R.id.camerasetting_autooff));
        videoTimestampSwitch = ((SwitchButton) hasViews.findViewById(R.id.camerasetting_videotimestamp));
        fwVersionMenu = ((SetMenuView) hasViews.findViewById(R.id.camerasetting_FwVersion));
        cyclicRecordMenu = ((SetMenuView) hasViews.findViewById(R.id.camerasetting_cyclicRecord));
        antishakeSwitch = ((SwitchButton) hasViews.findViewById(R.id.camerasetting_antishake));
        motionLayout = ((RelativeLayout) hasViews.findViewById(R.id.layout_motion));
        gsensorMenu = ((SetMenuView) hasViews.findViewById(R.id.camerasetting_videoGsensor));
        wdrLayout = ((RelativeLayout) hasViews.findViewById(R.id.layout_wdr));
        wifiSettingMenu = ((SetMenuView) hasViews.findViewById(R.id.camerasetting_WIFIsetting));
        exposureMenu = ((SetMenuView) hasViews.findViewById(R.id.camerasetting_exposure));
        beepSwitch = ((SwitchButton) hasViews.findViewById(R.id.camerasetting_beep));
        motionStatusSwitch = ((SwitchButton) hasViews.findViewById(R.id.camerasetting_motionstatus));
        frequencyMenu = ((SetMenuView) hasViews.findViewById(R.id.camerasetting_frequency));
        balanceMenu = ((SetMenuView) hasViews.findViewById(R.id.camerasetting_balance));
        hdrSwitch = ((SwitchButton) hasViews.findViewById(R.id.camerasetting_HDR));
        continuousShotSwitch = ((SwitchButton) hasViews.findViewById(R.id.camerasetting_continuousshot));
        snNumberMenu = ((SetMenuView) hasViews.findViewById(R.id.camerasetting_SnNumber));
        // Only this field is null-checked. Its click goes to showWifiSettings.
        if (wifiSettingMenu != null) {
            // The anonymous listener calls through FragmentSettingSphere_.this so the click
            // reaches this fragment rather than the listener object.
            wifiSettingMenu.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    FragmentSettingSphere_.this.showWifiSettings();
                }
            });
        }
        // Runs last, after all fields are assigned, so code it reaches can use them.
        afterViews();
    }

    /**
     * build hands the arguments collected by FragmentBuilder to a new instance and returns it
     * typed as the parent class.
     */
    public static class Builder
            extends FragmentBuilder<Builder, FragmentSettingSphere> {
        public FragmentSettingSphere build() {
            FragmentSettingSphere_ fragment_ = new FragmentSettingSphere_();
            fragment_.setArguments(args);
            return fragment_;
        }
    }

}
