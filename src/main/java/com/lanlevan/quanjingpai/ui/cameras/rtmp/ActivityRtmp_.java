/*
 * Subclass that wires ActivityRtmp to its layout and buttons at run time. onCreate routes
 * view-change events to this instance's own notifier, then sets the activity_rtmp_push layout.
 * Every setContentView overload fires that notifier, which calls onViewChanged to look up the
 * fields, attach the start and stop listeners and call afterViews. The static intent methods
 * return an IntentBuilder that opens this class from a Context, a platform Fragment or a support
 * Fragment.
 */
package com.lanlevan.quanjingpai.ui.cameras.rtmp;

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
import android.widget.Button;
import android.widget.EditText;

import com.lanlevan.quanjingpai.R;

import org.androidannotations.api.SdkVersionHelper;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ActivityRtmp_
    extends ActivityRtmp
    implements HasViews, OnViewChangedListener
{

    /**
     * Collects this instance's listeners; it receives them only while onCreate has it swapped in
     * as the current notifier.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public static ActivityRtmp_.IntentBuilder intent(Context context) {
        return new ActivityRtmp_.IntentBuilder(context);
    }

    public static ActivityRtmp_.IntentBuilder intent(Fragment fragment) {
        return new ActivityRtmp_.IntentBuilder(fragment);
    }

    public static ActivityRtmp_.IntentBuilder intent(android.support.v4.app.Fragment supportFragment) {
        return new ActivityRtmp_.IntentBuilder(supportFragment);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // registerInjection adds to whichever notifier is current, so this one is swapped in first
        // and the previous one is put back after super.onCreate. Registering after the restore
        // would leave onViewChanged never called.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        registerInjection(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Called after the restore so that the notification reaches this activity's own listener
        // list; it triggers onViewChanged and through it afterViews.
        setContentView(R.layout.activity_rtmp_push);
    }

    private void registerInjection(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener((OnViewChangedListener) this);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Each content change rebinds the view fields, because a new layout replaces the views
        // they pointed to.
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
        // still goes to super in every case.
        if (SdkVersionHelper.getSdkInt() < 5 && keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            onBackPressed();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // findViewById gives null for an id that is not in the current layout, so any of these
        // fields can be null after this step.
        stopPushButton = ((Button) hasViews.findViewById(R.id.btn_stop_push));
        pushButton = ((Button) hasViews.findViewById(R.id.btn_push));
        ssidInput = ((EditText) hasViews.findViewById(R.id.et_ssid));
        passwordInput = ((EditText) hasViews.findViewById(R.id.et_pwd));
        rtmpAddressInput = ((EditText) hasViews.findViewById(R.id.et_rtmp_addr));
        // Listeners go only on buttons that exist; each tap runs the click method declared in
        // ActivityRtmp.
        if (pushButton!= null) {
            pushButton.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    ActivityRtmp_.this.startPush();
                }

            });
        }
        if (stopPushButton!= null) {
            stopPushButton.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    ActivityRtmp_.this.stopPush();
                }

            });
        }
        // Runs last, after all fields and listeners are in place.
        afterViews();
    }

    /**
     * Builds the Intent that opens ActivityRtmp_ and remembers which fragment, if any, it was made
     * from, so startForResult can deliver the result there.
     */
    public static class IntentBuilder
        extends ActivityIntentBuilder<ActivityRtmp_.IntentBuilder>
    {

        private Fragment fragment;
        private android.support.v4.app.Fragment supportFragment;

        public IntentBuilder(Context context) {
            super(context, ActivityRtmp_.class);
        }

        public IntentBuilder(Fragment fragment) {
            // The context comes from fragment.getActivity(), so the fragment should be attached to
            // an activity when the builder is made.
            super(fragment.getActivity(), ActivityRtmp_.class);
            this.fragment = fragment;
        }

        public IntentBuilder(android.support.v4.app.Fragment fragment) {
            super(fragment.getActivity(), ActivityRtmp_.class);
            supportFragment = fragment;
        }

        /**
         * Picks the launcher in this order: support fragment, then platform fragment, then the
         * context. The support-fragment call takes no options, so lastOptions is dropped there;
         * the platform fragment passes them only from API 16 (JELLY_BEAN) up.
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
                    // A Context that is not an Activity cannot receive lastOptions result, so requestCode is
                    // not used on this path.
                    if (context instanceof Activity) {
                        ActivityCompat.startActivityForResult(((Activity) context), intent, requestCode, lastOptions);
                    } else {
                        // startActivity takes an options Bundle only from API 16 up, so older
                        // devices start without lastOptions.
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
