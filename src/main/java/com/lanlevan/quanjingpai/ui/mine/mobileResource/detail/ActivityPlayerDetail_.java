/*
 * Wires ActivityPlayerDetail to its layout. onCreate makes viewNotifier current while the parent's
 * onCreate runs, restores the previous notifier, then sets the layout. Each setContentView
 * overload notifies viewNotifier, which calls onViewChanged to bind the RecyclerView and run
 * afterViews. The static intent methods return an IntentBuilder that starts this class from a
 * Context, a platform Fragment or a support Fragment.
 */
package com.lanlevan.quanjingpai.ui.mine.mobileResource.detail;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import com.lanlevan.quanjingpai.R;

import org.androidannotations.api.SdkVersionHelper;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ActivityPlayerDetail_
        extends ActivityPlayerDetail
        implements HasViews, OnViewChangedListener
{

    /**
     * Collects the listeners registered during onCreate and is notified after each setContentView.
     */
    private final OnViewChangedNotifier viewNotifier = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Registrations made while viewNotifier is current, this activity's own included, go into
        // viewNotifier; putting the previous one back keeps the global notifier as it was.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(viewNotifier);
        registerViewListener(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Runs after the notifier is restored; the overridden setContentView then triggers
        // onViewChanged.
        setContentView(R.layout.activity_playerdetail);
    }

    private void registerViewListener(Bundle savedInstanceState) {
        // Adds this activity to whichever notifier is current, which here is viewNotifier.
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
     * The overload chosen decides whether startForResult launches from a context, a support
     * fragment or a platform fragment.
     */
    public static ActivityPlayerDetail_.IntentBuilder intent(Context context) {
        return new ActivityPlayerDetail_.IntentBuilder(context);
    }

    public static ActivityPlayerDetail_.IntentBuilder intent(android.support.v4.app.Fragment supportFragment) {
        return new ActivityPlayerDetail_.IntentBuilder(supportFragment);
    }

    public static ActivityPlayerDetail_.IntentBuilder intent(Fragment fragment) {
        return new ActivityPlayerDetail_.IntentBuilder(fragment);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Below API level 5, a first, non-repeated back key is routed to onBackPressed by hand;
        // the event still goes on to the parent either way.
        if (SdkVersionHelper.getSdkInt() < 5 && keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            this.onBackPressed();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onViewChanged(HasViews finder) {
        // Runs after every setContentView. The view is bound first, then afterViews.
        recyclerView = ((RecyclerView) finder.findViewById(R.id.mRecyclerView));
        afterViews();
    }

    /**
     * Builds the launch intent for ActivityPlayerDetail_; the constructor used sets at most one of
     * fragment and supportFragment.
     */
    public static class IntentBuilder
            extends ActivityIntentBuilder<ActivityPlayerDetail_.IntentBuilder>
    {

        private Fragment fragment;
        private android.support.v4.app.Fragment supportFragment;

        public IntentBuilder(Context context) {
            super(context, ActivityPlayerDetail_.class);
        }

        public IntentBuilder(android.support.v4.app.Fragment fragment) {
            // fragment.getActivity() supplies the context, so the fragment must be attached when
            // the builder is made.
            super(fragment.getActivity(), ActivityPlayerDetail_.class);
            supportFragment = fragment;
        }

        public IntentBuilder(Fragment fragment) {
            super(fragment.getActivity(), ActivityPlayerDetail_.class);
            this.fragment = fragment;
        }

        @Override
        public void startForResult(int requestCode) {
            if (supportFragment!= null) {
                // This route does not pass lastOptions.
                supportFragment.startActivityForResult(intent, requestCode);
            } else {
                if (fragment!= null) {
                    // Options are passed only from Jelly Bean on, where the three-argument call
                    // exists.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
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
