/*
 * Binds ActivityScanner to its scanner layout. onCreate makes viewNotifier current while the
 * parent's onCreate runs, puts the old notifier back, then sets the layout. Every setContentView
 * overload then calls onViewChanged, which looks up the five annotated views before afterViews
 * runs. The static intent methods give an IntentBuilder that starts this scanner from a Context, a
 * platform Fragment or a support Fragment.
 */
package com.lanlevan.quanjingpai.ui.scanner;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.view.KeyEvent;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.lanlevan.quanjingpai.R;

import org.androidannotations.api.SdkVersionHelper;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ActivityScanner_
        extends ActivityScanner
        implements HasViews, OnViewChangedListener
{

    /**
     * Receives this activity's registration during onCreate and fires after every setContentView.
     */
    private final OnViewChangedNotifier viewNotifier = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The swap routes registrations made inside super.onCreate to viewNotifier; restoring the
        // old notifier afterwards leaves the shared one as it was.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(viewNotifier);
        registerViewListener(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Setting the layout last, after the notifier swap, triggers the view binding.
        setContentView(R.layout.activity_scanner);
    }

    private void registerViewListener(Bundle savedInstanceState) {
        // Registers with the notifier current at this point, which is viewNotifier.
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        viewNotifier.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        viewNotifier.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        viewNotifier.notifyViewChanged(this);
    }

    /**
     * Each overload records which launcher startForResult will use.
     */
    public static ActivityScanner_.IntentBuilder intent(Context context) {
        return new ActivityScanner_.IntentBuilder(context);
    }

    public static ActivityScanner_.IntentBuilder intent(android.support.v4.app.Fragment supportFragment) {
        return new ActivityScanner_.IntentBuilder(supportFragment);
    }

    public static ActivityScanner_.IntentBuilder intent(Fragment fragment) {
        return new ActivityScanner_.IntentBuilder(fragment);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Before API level 5, a first, non-repeated back key also calls onBackPressed;
        // super.onKeyDown still runs.
        if (SdkVersionHelper.getSdkInt() < 5 && keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            this.onBackPressed();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onViewChanged(HasViews finder) {
        // Runs after every setContentView. All views are bound first, then afterViews.
        scannerContainer = finder.findViewById(R.id.scanner_container);
        // The casts must match the view types in activity_scanner, or binding throws
        // ClassCastException.
        captureContainer = ((RelativeLayout) finder.findViewById(R.id.capture_containter));
        captureCropLayout = ((RelativeLayout) finder.findViewById(R.id.capture_crop_layout));
        scanLine = ((ImageView) finder.findViewById(R.id.capture_scan_line));
        preview = ((SurfaceView) finder.findViewById(R.id.capture_preview));
        afterViews();
    }

    /**
     * Builds the launch intent for ActivityScanner_; at most one of the two fragment fields is
     * set, by the constructor used.
     */
    public static class IntentBuilder
            extends ActivityIntentBuilder<ActivityScanner_.IntentBuilder>
    {

        private Fragment fragment;
        private android.support.v4.app.Fragment supportFragment;

        public IntentBuilder(Context context) {
            super(context, ActivityScanner_.class);
        }

        public IntentBuilder(android.support.v4.app.Fragment fragment) {
            // The fragment's activity is the context, so the fragment must be attached when this
            // runs.
            super(fragment.getActivity(), ActivityScanner_.class);
            supportFragment = fragment;
        }

        public IntentBuilder(Fragment fragment) {
            super(fragment.getActivity(), ActivityScanner_.class);
            this.fragment = fragment;
        }

        @Override
        public void startForResult(int requestCode) {
            if (supportFragment!= null) {
                supportFragment.startActivityForResult(intent, requestCode);
            } else {
                if (fragment!= null) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                        // lastOptions is passed only on Jelly Bean and later, where this overload
                        // exists.
                        fragment.startActivityForResult(intent, requestCode, lastOptions);
                    } else {
                        fragment.startActivityForResult(intent, requestCode);
                    }
                } else {
                    if (context instanceof Activity) {
                        ActivityCompat.startActivityForResult(((Activity) context), intent, requestCode,lastOptions);
                    } else {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                            context.startActivity(intent, lastOptions);
                        } else {
                            context.startActivity(intent);
                        }
                    }
                }
            }
        }

    }

}
