/*
 * Concrete subclass that binds ActivityThetaTakePhoto's annotated views and clicks at run time.
 * onCreate installs its own view notifier around super.onCreate, so each setContentView override
 * triggers onViewChanged. onViewChanged looks up every bound view, attaches click listeners that
 * call back into the parent's click methods, and then runs afterViews. IntentBuilder starts this
 * class from a context, a platform fragment or a support fragment, using the matching start path.
 */
package com.lanlevan.quanjingpai.ui.theta;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanlevan.module.panoplayer.DTPanoPlayerSurfaceView;
import com.lanlevan.quanjingpai.R;
import com.lanlevan.quanjingpai.ui.widget.CircleImageView;

import org.androidannotations.api.SdkVersionHelper;

public final class ActivityThetaTakePhoto_ extends ActivityThetaTakePhoto implements org.androidannotations.api.view.HasViews, org.androidannotations.api.view.OnViewChangedListener {
    /**
     * Holds the listeners registered during onCreate and notifies them each time a content view is
     * set.
     */
    private final org.androidannotations.api.view.OnViewChangedNotifier viewNotifier = new org.androidannotations.api.view.OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Registration goes to whichever notifier is current, so viewNotifier is swapped in first
        // and the previous notifier is restored after super.onCreate.
        org.androidannotations.api.view.OnViewChangedNotifier previousNotifier = org.androidannotations.api.view.OnViewChangedNotifier.replaceNotifier(viewNotifier);
        registerListener(savedInstanceState);
        super.onCreate(savedInstanceState);
        org.androidannotations.api.view.OnViewChangedNotifier.replaceNotifier(previousNotifier);
        setContentView(R.layout.activity_sp_takephoto_v2);
    }

    private void registerListener(Bundle savedInstanceState) {
        org.androidannotations.api.view.OnViewChangedNotifier.registerOnViewChangedListener((org.androidannotations.api.view.OnViewChangedListener) this);
    }

    /**
     * Each setContentView overload notifies only after the parent has set the views, so the
     * lookups in onViewChanged can find them.
     */
    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        viewNotifier.notifyViewChanged((org.androidannotations.api.view.HasViews) this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        viewNotifier.notifyViewChanged((org.androidannotations.api.view.HasViews) this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        viewNotifier.notifyViewChanged((org.androidannotations.api.view.HasViews) this);
    }

    public static ActivityThetaTakePhoto_.IntentBuilder intent(Context context) {
        return new ActivityThetaTakePhoto_.IntentBuilder(context);
    }

    /**
     * The fragment overloads remember the fragment, so a result goes back to it rather than to its
     * activity.
     */
    public static ActivityThetaTakePhoto_.IntentBuilder intent(Fragment fragment) {
        return new ActivityThetaTakePhoto_.IntentBuilder(fragment);
    }

    public static ActivityThetaTakePhoto_.IntentBuilder intent(android.support.v4.app.Fragment supportFragment) {
        return new ActivityThetaTakePhoto_.IntentBuilder(supportFragment);
    }

    /**
     * Below API 5 the platform does not dispatch onBackPressed, so a first, non-repeated Back
     * press is routed to it by hand; the key still goes on to super.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (SdkVersionHelper.getSdkInt() < 5) {
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                if (event.getRepeatCount() == 0) onBackPressed();
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onViewChanged(org.androidannotations.api.view.HasViews hasViews) {
        glView = (DTPanoPlayerSurfaceView) hasViews.findViewById(R.id.glView);
        dotView = (ImageView) hasViews.findViewById(R.id.dot);
        loadingLayout = (LinearLayout) hasViews.findViewById(R.id.loadingView);
        resolutionText = (TextView) hasViews.findViewById(R.id.tv_resolution);
        totalTimeText = (TextView) hasViews.findViewById(R.id.tv_totalTime);
        mediaTypeButton = (ImageView) hasViews.findViewById(R.id.iv_toMediaType);
        openPreviewButton = (Button) hasViews.findViewById(R.id.bt_openPriview);
        loadingIcon = (ImageView) hasViews.findViewById(R.id.iv_loading);
        takePhotoButton = (ImageView) hasViews.findViewById(R.id.iv_takePhoto);
        albumButton = (CircleImageView) hasViews.findViewById(R.id.iv_toAlbum);

        // A view missing from the layout leaves its field null, so listeners are attached only to
        // the views that were found.
        if (glView != null) {
            glView.setOnClickListener(new SettingMenuClickListener(this));
        }
        if (albumButton != null) {
            albumButton.setOnClickListener(new AlbumClickListener(this));
        }
        if (mediaTypeButton != null) {
            mediaTypeButton.setOnClickListener(new MediaTypeClickListener(this));
        }
        if (takePhotoButton != null) {
            takePhotoButton.setOnClickListener(new TakePhotoClickListener(this));
        }
        // Runs last, once every view field and listener is in place.
        afterViews();
    }

    public static class IntentBuilder extends org.androidannotations.api.builder.ActivityIntentBuilder<ActivityThetaTakePhoto_.IntentBuilder> {
        private Fragment fragment;
        private android.support.v4.app.Fragment supportFragment;

        public IntentBuilder(Context context) {
            super(context, ActivityThetaTakePhoto_.class);
        }

        public IntentBuilder(Fragment fragment) {
            super(fragment.getActivity(), ActivityThetaTakePhoto_.class);
            this.fragment = fragment;
        }

        public IntentBuilder(android.support.v4.app.Fragment supportFragment) {
            super(supportFragment.getActivity(), ActivityThetaTakePhoto_.class);
            this.supportFragment = supportFragment;
        }

        /**
         * Prefers the support fragment, then the platform fragment, then the context. Launch
         * options are passed only on Jelly Bean or later, or through ActivityCompat. A context
         * that is not an Activity cannot receive a result, so it falls back to startActivity and
         * drops requestCode.
         */
        @Override
        public void startForResult(int requestCode) {

            if (supportFragment != null) {
                supportFragment.startActivityForResult(intent, requestCode);

            } else if (fragment != null) {
                if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    fragment.startActivityForResult(intent, requestCode, lastOptions);
                } else {
                    fragment.startActivityForResult(intent, requestCode);
                }

            } else {
                if (context instanceof Activity) {
                    ActivityCompat.startActivityForResult(((Activity) context), intent, requestCode, lastOptions);
                } else {
                    if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                        context.startActivity(intent, lastOptions);
                    } else {
                        context.startActivity(intent);
                    }
                }
            }
        }
    }

}
