/*
 * Binds the launcher screen's layout and its LaunchView through the AndroidAnnotations notifier,
 * and offers builders that start this screen. onCreate makes its own notifier current, registers
 * itself as listener in init_, runs the parent onCreate, restores the previous notifier and then
 * sets the activity_launcher layout. Each setContentView overload fires the notifier, so
 * onViewChanged binds launchView and runs the ready hooks. The static intent methods return a
 * LauncherIntentBuilder, whose startForResult picks a support fragment, a framework fragment or
 * the context to launch from.
 */
package com.lanlevan.quanjingpai.ui;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import com.lanlevan.quanjingpai.R;
import com.lanlevan.quanjingpai.ui.widget.LaunchView;

import org.androidannotations.api.SdkVersionHelper;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ActivityLauncher_
    extends ActivityLauncher
    implements HasViews, OnViewChangedListener
{

    /**
     * Per-instance notifier that collects the listener registered in init_ and fires on every
     * setContentView call.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // replaceNotifier makes onViewChangedNotifier_ the current notifier and returns the one it
        // replaced, so the registration in init_ lands here; it is put back once the parent
        // onCreate returns.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Goes through the overridden setContentView, so inflating the layout also triggers
        // onViewChanged after the parent onCreate has run.
        setContentView(R.layout.activity_launcher);
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Notification follows super so that findViewById in onViewChanged sees the newly inflated
        // views.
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

    public static ActivityLauncher_ .LauncherIntentBuilder intent(Context context) {
        return new ActivityLauncher_ .LauncherIntentBuilder(context);
    }

    public static ActivityLauncher_ .LauncherIntentBuilder intent(Fragment fragment) {
        return new ActivityLauncher_ .LauncherIntentBuilder(fragment);
    }

    public static ActivityLauncher_ .LauncherIntentBuilder intent(android.support.v4.app.Fragment fragment) {
        return new ActivityLauncher_ .LauncherIntentBuilder(fragment);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Below SDK 5 a first, non-repeated Back press is routed to onBackPressed by hand; the
        // event still goes on to super either way.
        if ((SdkVersionHelper.getSdkInt()< 5)&&(keyCode == KeyEvent.KEYCODE_BACK)&&(event.getRepeatCount() == 0)) {
            onBackPressed();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // findViewById returns null if the layout has no launchView; the cast throws if that id
        // belongs to a view other than a LaunchView. onBaseViewsReady always runs before
        // onViewsReady.
        launchView = ((LaunchView) hasViews.findViewById(R.id.launchView));
        onBaseViewsReady();
        onViewsReady();
    }

    public static class LauncherIntentBuilder
        extends org.androidannotations.api.builder.ActivityIntentBuilder<ActivityLauncher_ .LauncherIntentBuilder>
    {

        /**
         * Only the constructor that was used sets one of these two fields; startForResult uses
         * them to pick where to launch from.
         */
        private Fragment fragment;
        private android.support.v4.app.Fragment supportFragment;

        public LauncherIntentBuilder(Context context) {
            super(context, ActivityLauncher_.class);
        }

        /**
         * The fragment must already be attached, because its getActivity() result becomes the
         * builder's context.
         */
        public LauncherIntentBuilder(Fragment fragment) {
            super(fragment.getActivity(), ActivityLauncher_.class);
            this.fragment = fragment;
        }

        public LauncherIntentBuilder(android.support.v4.app.Fragment fragment) {
            super(fragment.getActivity(), ActivityLauncher_.class);
            supportFragment = fragment;
        }

        /**
         * Tried in order: support fragment, framework fragment (launch options passed only on SDK
         * 16+), an Activity context through ActivityCompat, and finally a plain context.
         */
        @Override
        public void startForResult(int requestCode) {
            if (supportFragment!= null) {
                supportFragment.startActivityForResult(intent, requestCode);
            } else {
                if (fragment!= null) {
                    if (Build.VERSION.SDK_INT >= 16) {
                        fragment.startActivityForResult(intent, requestCode, lastOptions);
                    } else {
                        fragment.startActivityForResult(intent, requestCode);
                    }
                } else {
                    // With a non-Activity context the intent is started with startActivity, so
                    // requestCode is dropped and no result comes back.
                    if (context instanceof Activity) {
                        ActivityCompat.startActivityForResult(((Activity) context), intent, requestCode, lastOptions);
                    } else {
                        if (Build.VERSION.SDK_INT >= 16) {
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
