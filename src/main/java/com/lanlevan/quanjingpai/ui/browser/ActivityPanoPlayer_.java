/*
 * Makes ActivityPanoPlayer's view binding follow each content change. onCreate registers this
 * activity as the listener on its own notifier, and every setContentView override tells that
 * notifier once the layout is in place, which calls onViewChanged. That method assigns the player,
 * panel and loading fields, connects the refresh, view mode and settings clicks to their methods,
 * and ends in afterViews. IntentBuilder_ starts the screen from a context or a support fragment.
 */
package com.lanlevan.quanjingpai.ui.browser;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanlevan.module.panoplayer.DTPanoPlayerSurfaceView;
import com.lanlevan.quanjingpai.R;

import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * AndroidAnnotations subclass of {@link ActivityPanoPlayer}: sets its layout, binds its views and
 * clicks, and builds intents for it.
 */
public final class ActivityPanoPlayer_ extends ActivityPanoPlayer implements HasViews, OnViewChangedListener {

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Swapping in this notifier first makes the static registration below land on
        // onViewChangedNotifier_; the previous notifier is put back after super.onCreate.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Called after super.onCreate because ActivityBase's setContentView fills the content area
        // that its onCreate looks up; this override then fires onViewChanged.
        setContentView(R.layout.activity_pano_player);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Notifies only after ActivityBase has inflated and bound the layout, so findViewById can
        // reach the new views.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static IntentBuilder_ intent(Context context) {
        return new IntentBuilder_(context);
    }

    public static IntentBuilder_ builder(android.support.v4.app.Fragment fragment) {
        return new IntentBuilder_(fragment);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Each cast assumes the layout's view type at that id; an id missing from the layout
        // leaves the field null.
        panoPlayerView = (DTPanoPlayerSurfaceView) hasViews.findViewById(R.id.ppsv_pano);
        bottomLayout = (LinearLayout) hasViews.findViewById(R.id.ll_bottom);
        panelAnchorView = (TextView) hasViews.findViewById(R.id.tv_panel_anchor);
        refreshLiveView = hasViews.findViewById(R.id.refresh_live_view);
        loadingLayout = (LinearLayout) hasViews.findViewById(R.id.logo_loading);
        loadingImage = (ImageView) hasViews.findViewById(R.id.iv_loading);
        View view = hasViews.findViewById(R.id.iv_refresh_live);
        // Views missing from the layout get no click handler instead of failing.
        if (view != null) {
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ActivityPanoPlayer_.this.refreshLive();
                }
            });
        }
        view = hasViews.findViewById(R.id.iv_view_mode);
        if (view != null) {
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ActivityPanoPlayer_.this.onViewModeClicked();
                }
            });
        }
        view = hasViews.findViewById(R.id.iv_settings);
        if (view != null) {
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ActivityPanoPlayer_.this.showVideoSettings();
                }
            });
        }
        // Last, so that afterViews and the hooks it leads to find every field assigned and every
        // click set.
        afterViews();
    }

    public static class IntentBuilder_ extends ActivityIntentBuilder<IntentBuilder_> {

        private android.support.v4.app.Fragment fragment;

        public IntentBuilder_(Context context) {
            super(context, ActivityPanoPlayer_.class);
        }

        public IntentBuilder_(android.support.v4.app.Fragment fragment) {
            // The fragment's activity becomes the intent's context; it is null while the fragment
            // is not attached.
            super(fragment.getActivity(), ActivityPanoPlayer_.class);
            this.fragment = fragment;
        }

        @Override
        public void startForResult(int requestCode) {
            // A fragment receives the result itself, and an Activity context receives it through
            // ActivityCompat with the last options. Any other context just starts the screen, with
            // no result.
            if (fragment != null) {
                fragment.startActivityForResult(intent, requestCode);
            } else if (context instanceof Activity) {
                ActivityCompat.startActivityForResult((Activity) context, intent, requestCode, lastOptions);
            } else {
                context.startActivity(intent, lastOptions);
            }
        }
    }
}
