/*
 * Activity started at runtime for the cloud screen; it binds the layout's views into the inherited
 * fields. onCreate registers this instance on its own OnViewChangedNotifier and then sets
 * activity_me_cloud. Every setContentView overload fires that notifier, which calls onViewChanged
 * to fill the fields, attach the refresh and download-info click handlers, and run afterViews.
 * IntentBuilder creates launch intents from a Context, a framework Fragment or a support Fragment,
 * and startForResult picks the matching way to start the activity. onKeyDown forwards Back to
 * onBackPressed on very old platforms.
 */
package com.lanlevan.quanjingpai.ui.mine.cloud;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lanlevan.quanjingpai.R;
import com.lanlevan.quanjingpai.ui.widget.Indicator.ViewPagerIndicator;
import com.lanlevan.quanjingpai.ui.widget.viewpager.DTViewPager;

import org.androidannotations.api.SdkVersionHelper;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

import pl.droidsonroids.gif.GifImageView;

public final class ActivityMineCloudV2_
        extends ActivityMineCloudV2
        implements HasViews, OnViewChangedListener {

    /**
     * Per-instance notifier. It fires on every setContentView call, so setting content again
     * re-binds the fields and listeners.
     */
    private final OnViewChangedNotifier annotationHelper = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Registration goes to this instance's notifier; the previous notifier is restored once
        // super.onCreate returns.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(this.annotationHelper);
        registerListener(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // The layout is set only after super.onCreate returns; the setContentView override then
        // binds the fields.
        setContentView(R.layout.activity_me_cloud);
    }

    private void registerListener(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void setContentView(int layoutResId) {
        super.setContentView(layoutResId);
        // Notifies after super, so the content is in place when onViewChanged looks up views.
        this.annotationHelper.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        this.annotationHelper.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        this.annotationHelper.notifyViewChanged(this);
    }

    public static IntentBuilder createBuilder(Context context) {
        return new IntentBuilder(context);
    }

    public static IntentBuilder createBuilder(Fragment fragment) {
        return new IntentBuilder(fragment);
    }

    public static IntentBuilder createBuilder(android.support.v4.app.Fragment fragment) {
        return new IntentBuilder(fragment);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Key code 4 is Android's Back key. onBackPressed exists only from API level 5, so on
        // older levels it is called here, and only for the first event of a press (repeat count
        // 0), not for auto-repeats of a held key.
        if (SdkVersionHelper.getSdkInt() < 5) {
            if (keyCode == 4) {
                if (event.getRepeatCount() == 0) {
                    onBackPressed();
                }
                return super.onKeyDown(keyCode, event);
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        this.indicator = ((ViewPagerIndicator) hasViews.findViewById(R.id.indicator));
        // Any lookup may return null if the id is missing; the click wiring below checks for null
        // first.
        this.noDataView = hasViews.findViewById(R.id.noDataView);
        this.cloudView = hasViews.findViewById(R.id.cloud_view);
        this.downloadInfoView = ((TextView) hasViews.findViewById(R.id.tv_downLoadInfo_cloud));
        this.netErrorView = hasViews.findViewById(R.id.netError);
        this.gifView = ((GifImageView) hasViews.findViewById(R.id.gifView));
        this.viewPager = ((DTViewPager) hasViews.findViewById(R.id.vp));
        View view = hasViews.findViewById(R.id.iv_refresh);
        if (view != null) {
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View clickedView) {
                    ActivityMineCloudV2_.this.reloadCloudData();
                }
            });
        }
        if (this.downloadInfoView != null) {
            this.downloadInfoView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View clickedView) {
                    ActivityMineCloudV2_.this.openDownloads();
                }
            });
        }
        // Runs last, after every field and listener has been set.
        afterViews();
    }

    public static class IntentBuilder
            extends ActivityIntentBuilder<IntentBuilder> {
        /**
         * At most one of these is set, depending on the constructor used; startForResult checks
         * supportFragment first.
         */
        private Fragment fragment;
        private android.support.v4.app.Fragment supportFragment;

        public IntentBuilder(Context context) {
            super(context, ActivityMineCloudV2_.class);
        }

        public IntentBuilder(Fragment fragment) {
            // The fragment's host activity becomes the intent's context, and the fragment is kept
            // so that the result is delivered to it.
            super(fragment.getActivity(), ActivityMineCloudV2_.class);
            this.fragment = fragment;
        }

        public IntentBuilder(android.support.v4.app.Fragment supportFragment) {
            super(supportFragment.getActivity(), ActivityMineCloudV2_.class);
            this.supportFragment = supportFragment;
        }

        @Override
        public void startForResult(int requestCode) {
            // Tried in order: support fragment, framework fragment, Activity context, then plain
            // context. Only the first three can receive a result.
            if (this.supportFragment != null) {
                this.supportFragment.startActivityForResult(this.intent, requestCode);
                return;
            }
            if (this.fragment != null) {
                // The overload that takes an options bundle exists from API level 16; below that,
                // lastOptions is dropped.
                if (Build.VERSION.SDK_INT >= 16) {
                    this.fragment.startActivityForResult(this.intent, requestCode, this.lastOptions);
                    return;
                }
                this.fragment.startActivityForResult(this.intent, requestCode);
                return;
            }
            if ((this.context instanceof Activity)) {
                // ActivityCompat passes the options where the platform supports them.
                ActivityCompat.startActivityForResult((Activity) this.context, this.intent, requestCode, this.lastOptions);
                return;
            }
            // A non-Activity context cannot receive results, so requestCode is not used on this
            // path.
            if (Build.VERSION.SDK_INT >= 16) {
                this.context.startActivity(this.intent, this.lastOptions);
                return;
            }
            this.context.startActivity(this.intent);
        }
    }
}
