/*
 * Binds the layout's views to the preview fragment's fields and hooks that binding into the
 * fragment's life cycle. During onCreate, this fragment's own notifier is swapped in so that its
 * registration as a listener lands on it; the previous notifier is then put back. onCreateView
 * keeps the root view, inflating fragment_preview when the parent class supplies none.
 * onViewCreated then fires the notifier, which calls onViewChanged to look up each field and run
 * initViews. onDestroyView drops the root, so lookups return null until a new view exists.
 */
package com.lanlevan.quanjingpai.ui.cameras.preview;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.lanlevan.module.panoplayer.DTPanoPlayerSurfaceView;
import com.lanlevan.quanjingpai.R;
import com.lanlevan.quanjingpai.ui.widget.ViewTimer;
import com.lanlevan.quanjingpai.ui.widget.rangebar.RangeBar;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Subclass that fills the view fields of FragmentPreviewSphereS and starts it. builder() produces
 * instances of it.
 */
public final class FragmentPreviewSphereS_
        extends FragmentPreviewSphereS
        implements HasViews, OnViewChangedListener
{

    /**
     * Root of the current view, set in onCreateView and cleared in onDestroyView; findViewById
     * searches only inside it.
     */
    private View rootView;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // replaceNotifier installs this fragment's notifier and returns the one it replaced, so
        // the registration made in bindNotifier attaches here, and the last step of onCreate
        // restores the outer notifier.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Must run while this fragment's notifier is installed; registering afterwards would
        // attach the listener to whichever notifier was current instead.
        bindNotifier(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public View findViewById(int id) {
        // Before onCreateView or after onDestroyView there is no view, so lookups give null rather
        // than throwing.
        if (rootView == null) {
            return null;
        }
        return rootView.findViewById(id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A parent class may build its own view; only when it returns null is the default layout
        // inflated, and attachToRoot false leaves adding it to the container to the fragment
        // manager.
        rootView = super.onCreateView(inflater, container, savedInstanceState);
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_preview, container, false);
        }
        return rootView;
    }

    @Override
    public void onDestroyView() {
        rootView = null;
        super.onDestroyView();
    }

    private void bindNotifier(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs after super so the parent's onViewCreated has finished before the fields are bound
        // and initViews runs.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static FragmentPreviewSphereS_.Builder builder() {
        return new FragmentPreviewSphereS_.Builder();
    }

    @Override
    public void onViewChanged(final HasViews hasViews) {
        // The casts throw ClassCastException if a layout view has another type; the uncast fields
        // take any View, and ids absent from the layout leave a field null.
        glView = ((DTPanoPlayerSurfaceView) hasViews.findViewById(R.id.glView));
        previewHint = hasViews.findViewById(R.id.tv_preview_hint);
        modeButton = hasViews.findViewById(R.id.iv_toMediaType);
        captureButton = hasViews.findViewById(R.id.iv_takePhoto);
        albumThumbnail = ((ImageView) hasViews.findViewById(R.id.civ_toAlbum));
        settingsButton = hasViews.findViewById(R.id.menu_settingMenu);
        batteryImage = ((ImageView) hasViews.findViewById(R.id.iv_battery));
        modeLabel = ((TextView) hasViews.findViewById(R.id.tv_resolution));
        isoGroup = ((RadioGroup) hasViews.findViewById(R.id.menu_iso));
        modeGroup = ((RadioGroup) hasViews.findViewById(R.id.menu_mode));
        sphereDirectionGroup = ((RadioGroup) hasViews.findViewById(R.id.menu_direction));
        whiteBalanceGroup = ((RadioGroup) hasViews.findViewById(R.id.menu_wb));
        audioCheckBox = ((CheckBox) hasViews.findViewById(R.id.cb_audio));
        exposureSeekBar = ((RangeBar) hasViews.findViewById(R.id.rangeBar));
        viewTimer = ((ViewTimer) hasViews.findViewById(R.id.view_timer));
        loadingView = ((LinearLayout) hasViews.findViewById(R.id.loadingView));
        loadingImage = ((ImageView) hasViews.findViewById(R.id.iv_loading));
        // initViews runs last, so every field is already set when it runs.
        initViews();
    }

    public static class Builder
            extends FragmentBuilder<FragmentPreviewSphereS_.Builder, FragmentPreviewSphereS> {


        @Override
        public FragmentPreviewSphereS build() {
            // Returns the subclass rather than FragmentPreviewSphereS, with the builder's arguments set
            // before the fragment is added.
            FragmentPreviewSphereS_ fragment_ = new FragmentPreviewSphereS_();
            fragment_.setArguments(args);
            return fragment_;
        }
    }
}
