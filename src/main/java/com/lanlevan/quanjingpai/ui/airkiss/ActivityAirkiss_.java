/*
 * Inflates the airkiss layout for ActivityAirkiss, binds its fields and click handlers through the
 * AndroidAnnotations notifier, and offers builders that start this screen. onCreate makes its own
 * notifier current so init_ registers this activity as listener, runs the parent onCreate,
 * restores the previous notifier, then sets the activity_airkiss layout. Every setContentView
 * overload fires the notifier, and onViewChanged then finds the widgets, attaches click listeners
 * that call the parent's handlers, and finally calls afterViews. AirkissIntentBuilder launches the
 * screen from a support fragment, a framework fragment or a context.
 */
package com.lanlevan.quanjingpai.ui.airkiss;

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
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ActivityAirkiss_
    extends ActivityAirkiss
    implements HasViews, OnViewChangedListener
{

    /**
     * Owned by this activity; it collects the init_ registration and fires after each
     * setContentView.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Registrations made while this notifier is current go to onViewChangedNotifier_; the
        // earlier notifier is restored once the parent onCreate is done.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Uses the overridden setContentView, so inflating the layout leads straight into
        // onViewChanged.
        setContentView(R.layout.activity_airkiss);
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Fires after super so that the lookups in onViewChanged find the inflated views.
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

    public static ActivityAirkiss_ .AirkissIntentBuilder intent(Context context) {
        return new ActivityAirkiss_ .AirkissIntentBuilder(context);
    }

    public static ActivityAirkiss_ .AirkissIntentBuilder intent(Fragment fragment) {
        return new ActivityAirkiss_ .AirkissIntentBuilder(fragment);
    }

    public static ActivityAirkiss_ .AirkissIntentBuilder intent(android.support.v4.app.Fragment fragment) {
        return new ActivityAirkiss_ .AirkissIntentBuilder(fragment);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Below SDK 5 a first, non-repeated Back press goes to onBackPressed, which starts the
        // double-press exit; super still gets the key.
        if ((SdkVersionHelper.getSdkInt()< 5)&&(keyCode == KeyEvent.KEYCODE_BACK)&&(event.getRepeatCount() == 0)) {
            onBackPressed();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Each lookup yields null if the layout lacks that id; the casts assume the ids belong to
        // Button and EditText views.
        startPreviewButton = ((Button) hasViews.findViewById(R.id.btn_start_preview));
        otherIdEdit = ((EditText) hasViews.findViewById(R.id.other_id));
        homeIdEdit = ((EditText) hasViews.findViewById(R.id.home_id));
        ssidEdit = ((EditText) hasViews.findViewById(R.id.edit_ssid));
        passwordEdit = ((EditText) hasViews.findViewById(R.id.edit_password));
        startReceiveButton = ((Button) hasViews.findViewById(R.id.btn_start_receive));
        startPushButton = ((Button) hasViews.findViewById(R.id.btn_start_push_flow));
        stopPushButton = ((Button) hasViews.findViewById(R.id.btn_stop_push_flow));
        setWifiButton = ((Button) hasViews.findViewById(R.id.btn_set_wifi));
        liveButton = ((Button) hasViews.findViewById(R.id.btn_live));
        // A listener is attached only to buttons found in the layout, and each one calls the
        // matching ActivityAirkiss method.
        if (setWifiButton!= null) {
            setWifiButton.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    ActivityAirkiss_.this.setWifi();
                }
            });
        }
        if (liveButton!= null) {
            liveButton.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    ActivityAirkiss_.this.startLive();
                }
            });
        }
        if (startReceiveButton!= null) {
            startReceiveButton.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    ActivityAirkiss_.this.connectCamera();
                }
            });
        }
        if (startPushButton!= null) {
            startPushButton.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    ActivityAirkiss_.this.startPush();
                }
            });
        }
        if (stopPushButton!= null) {
            stopPushButton.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    ActivityAirkiss_.this.stopPush();
                }
            });
        }
        // This button has no field; it is looked up only to attach the checkPrerequisite handler.
        View view_btn_start_connect = hasViews.findViewById(R.id.btn_start_connect);
        if (view_btn_start_connect!= null) {
            view_btn_start_connect.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    ActivityAirkiss_.this.checkPrerequisite();
                }
            });
        }
        if (startPreviewButton!= null) {
            startPreviewButton.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    ActivityAirkiss_.this.startPreview();
                }
            });
        }
        // Runs last, after every field and click listener has been set.
        afterViews();
    }

    public static class AirkissIntentBuilder
        extends org.androidannotations.api.builder.ActivityIntentBuilder<ActivityAirkiss_ .AirkissIntentBuilder>
    {

        /**
         * Only the constructor that was used sets one of these fields; startForResult chooses its
         * launch path from them.
         */
        private Fragment fragment;
        private android.support.v4.app.Fragment supportFragment;

        public AirkissIntentBuilder(Context context) {
            super(context, ActivityAirkiss_.class);
        }

        public AirkissIntentBuilder(Fragment fragment) {
            super(fragment.getActivity(), ActivityAirkiss_.class);
            this.fragment = fragment;
        }

        public AirkissIntentBuilder(android.support.v4.app.Fragment fragment) {
            super(fragment.getActivity(), ActivityAirkiss_.class);
            supportFragment = fragment;
        }

        /**
         * Tried in order: support fragment, framework fragment (launch options only on SDK 16+),
         * an Activity context through ActivityCompat, then a plain context.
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
                    // For a non-Activity context startActivity is used, so requestCode is ignored
                    // and no result returns.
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
