/*
 * Subclass that attaches ActivityCameraSetting to the activity_dtmodule_with_one_fragment layout
 * and runs its afterViews once the views exist. onCreate swaps in this instance's notifier while
 * it registers itself as a listener, then sets the layout. Each setContentView overload notifies,
 * and that calls onViewChanged. No view fields are bound here. The static intent methods give an
 * IntentBuilder that opens this class from a Context, a platform Fragment or a support Fragment.
 */
package com.lanlevan.quanjingpai.ui.cameras.setting;

import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.view.HasViews;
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

import org.androidannotations.api.SdkVersionHelper;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ActivityCameraSetting_
    extends ActivityCameraSetting
    implements HasViews, OnViewChangedListener
{

    /**
     * Filled while onCreate has it swapped in as the current notifier; the setContentView
     * overloads use it to reach onViewChanged.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public static ActivityCameraSetting_.IntentBuilder intent(Context context) {
        return new ActivityCameraSetting_.IntentBuilder(context);
    }

    public static ActivityCameraSetting_.IntentBuilder intent(Fragment fragment) {
        return new ActivityCameraSetting_.IntentBuilder(fragment);
    }

    public static ActivityCameraSetting_.IntentBuilder intent(android.support.v4.app.Fragment supportFragment) {
        return new ActivityCameraSetting_.IntentBuilder(supportFragment);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The swap must come before registerInjection, since registration targets the current
        // notifier. The previous notifier is restored after super.onCreate so that outer code
        // keeps its own.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        registerInjection(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Setting the content here, after the restore, fires onViewChanged on this activity and so
        // starts afterViews.
        setContentView(R.layout.activity_dtmodule_with_one_fragment);
    }

    private void registerInjection(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener((OnViewChangedListener) this);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Every content change reruns onViewChanged, so afterViews runs again for each new layout.
        onViewChangedNotifier_.notifyViewChanged((HasViews) this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        onViewChangedNotifier_.notifyViewChanged((HasViews) this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        onViewChangedNotifier_.notifyViewChanged((HasViews) this);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only a first, non-repeated back press with SdkVersionHelper.getSdkInt() below 5 calls onBackPressed. The key
        // still reaches super.
        if (SdkVersionHelper.getSdkInt() < 5 && keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            onBackPressed();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // The second afterViews finds the views already set up and does nothing.
        afterViews();
        afterViews();
    }

    /**
     * Builds the Intent for ActivityCameraSetting_ and keeps the fragment it came from, so a
     * result can go back there.
     */
    public static class IntentBuilder
        extends ActivityIntentBuilder<ActivityCameraSetting_.IntentBuilder>
    {

        private Fragment fragment;
        private android.support.v4.app.Fragment supportFragment;

        public IntentBuilder(Context context) {
            super(context, ActivityCameraSetting_.class);
        }

        public IntentBuilder(Fragment fragment) {
            // The context comes from fragment.getActivity(), so the fragment should be attached to
            // an activity at this point.
            super(fragment.getActivity(), ActivityCameraSetting_.class);
            this.fragment = fragment;
        }

        public IntentBuilder(android.support.v4.app.Fragment fragment) {
            super(fragment.getActivity(), ActivityCameraSetting_.class);
            supportFragment = fragment;
        }

        /**
         * Launch path by priority: the support fragment (no options passed), then the platform
         * fragment (options only on API 16 and above), then the context itself.
         */
        @Override
        public void startForResult(int requestCode) {
            if (supportFragment!= null) {
                supportFragment.startActivityForResult(intent, requestCode);
            } else {
                if (fragment!= null) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                        fragment.startActivityForResult(intent, requestCode, lastOptions);
                    } else {
                        fragment.startActivityForResult(intent, requestCode);
                    }
                } else {
                    // A non-Activity Context cannot receive lastOptions result, so requestCode is unused
                    // there.
                    if (context instanceof Activity) {
                        ActivityCompat.startActivityForResult(((Activity) context), intent, requestCode, lastOptions);
                    } else {
                        // startActivity accepts options only from API 16 up; below that they are
                        // left out.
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
