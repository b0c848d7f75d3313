/*
 * Subclass that gives FragmentSettingNovatek its view, binds its menu, switch and layout fields,
 * and hooks the Wi-Fi item to showWifiSettings. onCreate registers this fragment with its own
 * notifier. onCreateView provides the root view, onViewCreated fires the notifier, and
 * onViewChanged binds the fields and then calls onViewsReady. findViewById searches the stored
 * root, which exists only between onCreateView and onDestroyView. IntentBuilder creates this
 * subclass with arguments, so this wiring runs for fragments built that way.
 */
package com.lanlevan.quanjingpai.ui.cameras.setting;

import org.androidannotations.api.view.HasViews;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.lanlevan.quanjingpai.R;
import com.lanlevan.quanjingpai.ui.widget.SetMenuView;
import com.lanlevan.quanjingpai.ui.widget.swichbutton.SwitchButton;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class FragmentSettingNovatek_
    extends FragmentSettingNovatek
    implements HasViews, OnViewChangedListener
{

    /**
     * Gets this fragment as a listener during onCreate and is fired from onViewCreated.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * The view returned by onCreateView; it is null before that call and after onDestroyView, and
     * all view lookups go through it.
     */
    private View rootView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Swapped in before registerInjection so the registration lands here; the previous
        // notifier is restored after super.onCreate.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        registerInjection(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public View findViewById(int id) {
        // With no root view there is nothing to search, so lookups before onCreateView or after
        // onDestroyView return null.
        if (rootView == null) {
            return null;
        }
        return rootView.findViewById(id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A view from the superclass takes precedence; the fragment_camerasetting_spheres layout
        // is inflated only when it returns null.
        rootView = super.onCreateView(inflater, container, savedInstanceState);
        if (rootView == null) {
            // attachToRoot is false because the fragment manager adds the returned view to the
            // container itself.
            rootView = inflater.inflate(R.layout.fragment_camerasetting_spheres, container, false);
        }
        return rootView;
    }

    @Override
    public void onDestroyView() {
        // Cleared first so that findViewById stops returning views from the destroyed hierarchy.
        rootView = null;
        super.onDestroyView();
    }

    private void registerInjection(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener((OnViewChangedListener) this);
    }

    public static FragmentSettingNovatek_.IntentBuilder intent() {
        return new FragmentSettingNovatek_.IntentBuilder();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Fired after super.onViewCreated, once rootView is set, so the lookups in onViewChanged
        // find the views.
        onViewChangedNotifier_.notifyViewChanged((HasViews) this);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // An id that is missing from the inflated layout leaves its field null, so code using
        // these fields must allow for that.
        snNumberMenu = ((SetMenuView) hasViews.findViewById(R.id.camerasetting_SnNumber));
        fwVersionMenu = ((SetMenuView) hasViews.findViewById(R.id.camerasetting_FwVersion));
        wifiSettingMenu = ((SetMenuView) hasViews.findViewById(R.id.camerasetting_WIFIsetting));
        exposureMenu = ((SetMenuView) hasViews.findViewById(R.id.camerasetting_exposure));
        defaultShootingModeMenu = ((SetMenuView) hasViews.findViewById(R.id.camerasetting_defshootingmode));
        frequencyMenu = ((SetMenuView) hasViews.findViewById(R.id.camerasetting_frequency));
        cyclicRecordMenu = ((SetMenuView) hasViews.findViewById(R.id.camerasetting_cyclicRecord));
        sdCardMenu = ((SetMenuView) hasViews.findViewById(R.id.camerasetting_SDcard));
        delayCaptureMenu = ((SetMenuView) hasViews.findViewById(R.id.camerasetting_delaycapture));
        motionLayout = ((RelativeLayout) hasViews.findViewById(R.id.layout_motion));
        isoMenu = ((SetMenuView) hasViews.findViewById(R.id.camerasetting_ISO));
        timelapseRecMenu = ((SetMenuView) hasViews.findViewById(R.id.camerasetting_timelapserec));
        videoTypeMenu = ((SetMenuView) hasViews.findViewById(R.id.camerasetting_videotype));
        beepSwitch = ((SwitchButton) hasViews.findViewById(R.id.camerasetting_beep));
        autoOffMenu = ((SetMenuView) hasViews.findViewById(R.id.camerasetting_autooff));
        videoQualityMenu = ((SetMenuView) hasViews.findViewById(R.id.camerasetting_videoquality));
        balanceMenu = ((SetMenuView) hasViews.findViewById(R.id.camerasetting_balance));
        videoTapeSwitch = ((SwitchButton) hasViews.findViewById(R.id.camerasetting_videotape));
        videoTimestampSwitch = ((SwitchButton) hasViews.findViewById(R.id.camerasetting_videotimestamp));
        cyclicCaptureMenu = ((SetMenuView) hasViews.findViewById(R.id.camerasetting_cyclicCapture));
        photoSizeMenu = ((SetMenuView) hasViews.findViewById(R.id.camerasetting_photosize));
        photoQualityMenu = ((SetMenuView) hasViews.findViewById(R.id.camerasetting_photoquality));
        videoGsensorMenu = ((SetMenuView) hasViews.findViewById(R.id.camerasetting_videoGsensor));
        recoveryMenu = ((SetMenuView) hasViews.findViewById(R.id.camerasetting_recovery));
        cameraVersionMenu = ((SetMenuView) hasViews.findViewById(R.id.camerasetting_cameraVersion));
        hdrSwitch = ((SwitchButton) hasViews.findViewById(R.id.camerasetting_HDR));
        wdrLayout = ((RelativeLayout) hasViews.findViewById(R.id.layout_wdr));
        wdrSwitch = ((SwitchButton) hasViews.findViewById(R.id.camerasetting_wdr));
        videoLiveSizeMenu = ((SetMenuView) hasViews.findViewById(R.id.camerasetting_videolivesize));
        motionStatusSwitch = ((SwitchButton) hasViews.findViewById(R.id.camerasetting_motionstatus));
        antiShakeSwitch = ((SwitchButton) hasViews.findViewById(R.id.camerasetting_antishake));
        imageStabLayout = ((RelativeLayout) hasViews.findViewById(R.id.layout_image_stab));
        // The Wi-Fi item is the only view given a listener here; a tap runs showWifiSettings from
        // FragmentSetting.
        if (wifiSettingMenu!= null) {
            wifiSettingMenu.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    FragmentSettingNovatek_.this.showWifiSettings();
                }

            });
        }
        // Runs last, so every field above is already assigned when it starts.
        onViewsReady();
    }

    /**
     * Fragment builder whose build() returns this generated subclass with the collected arguments,
     * so the view wiring above runs for fragments created this way.
     */
    public static class IntentBuilder
        extends FragmentBuilder<IntentBuilder, FragmentSettingNovatek>
    {
        public FragmentSettingNovatek build() {
            FragmentSettingNovatek_ fragment_ = new FragmentSettingNovatek_();
            // args is the argument Bundle gathered through the FragmentBuilder methods.
            fragment_.setArguments(args);
            return fragment_;
        }

    }

}
