/*
 * Subclass of FragmentPreviewF4 that binds the views and clicks behind its @ViewById and @Click
 * annotations, and offers a builder for creating instances. onCreate briefly installs this
 * instance's notifier, so that bindNotifier registers the fragment as its listener. onViewCreated
 * then fires that notifier, and onViewChanged assigns every annotated field from the inflated
 * layout, wires six click listeners and finally calls initViews. findViewById resolves ids only
 * against the root view kept between onCreateView and onDestroyView.
 */
package com.lanlevan.quanjingpai.ui.cameras.preview;

import android.annotation.TargetApi;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanlevan.module.panoplayer.DTPanoPlayerSurfaceView;
import com.lanlevan.quanjingpai.R;
import com.lanlevan.quanjingpai.ui.widget.CenterRadioButton;
import com.lanlevan.quanjingpai.ui.widget.CircleImageView;
import com.lanlevan.quanjingpai.ui.widget.LazyToggleButton;
import com.lanlevan.quanjingpai.ui.widget.ViewTimer;
import com.lanlevan.quanjingpai.ui.widget.rangebar.RangeBar;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
public final class FragmentPreviewF4_
        extends FragmentPreviewF4
        implements HasViews, OnViewChangedListener
{

    /**
     * Holds the root view from onCreateView until onDestroyView, and findViewById searches only
     * inside it.
     */
    private View rootView;
    /**
     * Per-instance notifier, so view-change callbacks for this fragment never reach listeners
     * registered by other fragments.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // replaceNotifier makes this instance's notifier the current static one and returns the
        // one it displaced, which is restored after super.onCreate so later registrations
        // elsewhere are not routed here.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        bindNotifier(savedInstanceState);
        // The parent onCreate, which starts the camera connection, runs before any view exists, so
        // the bound view fields are still unset at that point.
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public View findViewById(int id) {
        // Before onCreateView or after onDestroyView every lookup yields null, so callers of
        // findViewById may only use the result while the view exists.
        if (rootView == null) {
            return null;
        }
        return rootView.findViewById(id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A view returned by the superclass is kept. Otherwise the fragment_preview_f4 layout is
        // inflated with attachToRoot false, because the fragment manager adds the view to the
        // container itself.
        rootView = super.onCreateView(inflater, container, savedInstanceState);
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_preview_f4, container, false);
        }
        return rootView;
    }

    @Override
    public void onDestroyView() {
        // Cleared before the parent's teardown so that lookups during or after it return null
        // instead of reaching a detached view.
        rootView = null;
        super.onDestroyView();
    }

    private void bindNotifier(Bundle savedInstanceState) {
        // savedInstanceState is not used. Registration goes into whichever notifier is current,
        // which onCreate has just set to this instance's.
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Notifying only after the parent's onViewCreated means that onViewChanged sees the
        // complete view tree; it passes this object, whose findViewById searches rootView.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    /**
     * Instances should come from the builder so that arguments are set before the fragment is
     * attached.
     */
    public static FragmentPreviewF4_.Builder builder() {
        return new FragmentPreviewF4_.Builder();
    }

    @Override
    public void onViewChanged(final HasViews hasViews) {
        // Each cast throws ClassCastException if the layout uses a different widget type for the
        // id, while an id missing from the layout leaves the field null.
        liveCloseToggle = ((LazyToggleButton) hasViews.findViewById(R.id.ltb_liveclose));
        directionMenu = ((RelativeLayout) hasViews.findViewById(R.id.direction_menu));
        loadingView = ((LinearLayout) hasViews.findViewById(R.id.loadingView));
        openPreviewButton = ((Button) hasViews.findViewById(R.id.bt_openPriview));
        isoMenu = ((RadioGroup) hasViews.findViewById(R.id.menu_iso));
        albumImage = ((CircleImageView) hasViews.findViewById(R.id.civ_toAlbum));
        resolutionText = ((TextView) hasViews.findViewById(R.id.tv_resolution));
        takePhotoButton = ((ImageView) hasViews.findViewById(R.id.iv_takePhoto));
        directionGroup = ((RadioGroup) hasViews.findViewById(R.id.menu_direction));
        menuLayout = ((RelativeLayout) hasViews.findViewById(R.id.rl_menu));
        batteryImage = ((ImageView) hasViews.findViewById(R.id.iv_battery));
        glViewLayout = ((RelativeLayout) hasViews.findViewById(R.id.rl_glView));
        hdrToggle = ((LazyToggleButton) hasViews.findViewById(R.id.ltb_hdr));
        modeMenu = ((RadioGroup) hasViews.findViewById(R.id.menu_mode));
        wbMenu = ((RadioGroup) hasViews.findViewById(R.id.menu_wb));
        loadingImage = ((ImageView) hasViews.findViewById(R.id.iv_loading));
        modeVerticalMenu = ((RadioGroup) hasViews.findViewById(R.id.menu_mode_vertical));
        viewTimer = ((ViewTimer) hasViews.findViewById(R.id.view_timer));
        exposureToggle = ((LazyToggleButton) hasViews.findViewById(R.id.ltb_exposure));
        wbToggle = ((LazyToggleButton) hasViews.findViewById(R.id.ltb_wb));
        modeToggle = ((LazyToggleButton) hasViews.findViewById(R.id.ltb_mode));
        mediaTypeImage = ((ImageView) hasViews.findViewById(R.id.iv_toMediaType));
        rangeBar = ((RangeBar) hasViews.findViewById(R.id.rangeBar));
        rotateDegreeButton = ((CenterRadioButton) hasViews.findViewById(R.id.rb_rotate_degree));
        previewModeMenu = ((RelativeLayout) hasViews.findViewById(R.id.preview_mode_menu));
        glView = ((DTPanoPlayerSurfaceView) hasViews.findViewById(R.id.glView));
        isoToggle = ((LazyToggleButton) hasViews.findViewById(R.id.ltb_iso));
        curNetText = ((TextView) hasViews.findViewById(R.id.cur_net));
        notSupportText = ((TextView) hasViews.findViewById(R.id.tv_preview_not_support));
        {
            // Each click binding below is added only when its view exists, so a layout without
            // that id silently loses the action.
            View view = hasViews.findViewById(R.id.iv_toMediaType);
            if (view != null) {
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        FragmentPreviewF4_.this.toMediaType();
                    }
                });
            }
        }
        {
            View view = hasViews.findViewById(R.id.civ_toAlbum);
            if (view != null) {
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The album button only shows the not-supported toast on this camera.
                        FragmentPreviewF4_.this.showNotSupported();
                    }
                });
            }
        }
        {
            View view = hasViews.findViewById(R.id.glView);
            if (view != null) {
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        FragmentPreviewF4_.this.onGlViewClicked();
                    }
                });
            }
        }
        {
            View view = hasViews.findViewById(R.id.iv_takePhoto);
            if (view != null) {
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Photo taps go through the parent's onTakePhotoClicked rather than
                        // straight to takePhoto.
                        FragmentPreviewF4_.this.onTakePhotoClicked();
                    }
                });
            }
        }
        {
            View view = hasViews.findViewById(R.id.bt_openPriview);
            if (view != null) {
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The open-preview button starts live preview directly, without the F4
                        // check that refreshCameraViews makes.
                        FragmentPreviewF4_.this.startLivePreview();
                    }
                });
            }
        }
        {
            View view = hasViews.findViewById(R.id.ltb_switchNet);
            if (view != null) {
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The switch-network button opens the system Wi-Fi settings for a result.
                        FragmentPreviewF4_.this.openWifiSettings();
                    }
                });
            }
        }
        // initViews runs last, after every field and click listener is bound, so it can rely on
        // them being set.
        initViews();
    }

    /**
     * Collects fragment arguments through FragmentBuilder and returns them on a new instance of
     * this class.
     */
    public static class Builder
            extends FragmentBuilder<FragmentPreviewF4_.Builder, FragmentPreviewF4> {


        @Override
        public FragmentPreviewF4 build() {
            // Each build call creates a new fragment and hands it the args bundle collected by the
            // builder.
            FragmentPreviewF4_ fragment_ = new FragmentPreviewF4_();
            fragment_.setArguments(args);
            return fragment_;
        }
    }
}
