/*
 * Subclass of ActivitySettingConvert that binds its views and clicks at runtime through the
 * AndroidAnnotations view-change notifier and offers intent builders for starting it. onCreate
 * makes viewNotifier current, registers this activity as its listener, restores the previous
 * notifier, then sets the layout. Each setContentView overload then notifies viewNotifier, whose
 * callback onViewChanged looks up both radio buttons, attaches click listeners that call the save
 * methods, and runs afterViews. IntentBuilder chooses how to launch from whether it was built from
 * a support fragment, a platform fragment or a context.
 */
package com.lanlevan.quanjingpai.ui.setting;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;

import com.lanlevan.quanjingpai.R;

import org.androidannotations.api.SdkVersionHelper;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ActivitySettingConvert_
    extends ActivitySettingConvert
    implements HasViews, OnViewChangedListener
{

    /**
     * Belongs to this instance; injectState registers the activity into it while it is the current
     * notifier.
     */
    private final OnViewChangedNotifier viewNotifier = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // replaceNotifier returns the notifier it displaced so it can be put back after
        // super.onCreate; registration in between goes to viewNotifier.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(viewNotifier);
        injectState(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // This triggers onViewChanged, which binds the buttons and then runs afterViews.
        setContentView(R.layout.activity_setting_convert);
    }

    private void injectState(Bundle savedInstanceState) {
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
     * Entry points for launching this screen; the fragment variants take the builder's context
     * from the fragment's getActivity().
     */
    public static ActivitySettingConvert_.IntentBuilder intent(Context context) {
        return new ActivitySettingConvert_.IntentBuilder(context);
    }

    public static ActivitySettingConvert_.IntentBuilder intent(Fragment supportFragment) {
        return new ActivitySettingConvert_.IntentBuilder(supportFragment);
    }

    public static ActivitySettingConvert_.IntentBuilder intent(android.support.v4.app.Fragment fragment) {
        return new ActivitySettingConvert_.IntentBuilder(fragment);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Below SDK 5 only, the first back key-down (repeat count 0) calls onBackPressed directly,
        // and the key still goes on to the default handling.
        if ((SdkVersionHelper.getSdkInt() < 5)&&(keyCode == KeyEvent.KEYCODE_BACK)
                && (event.getRepeatCount() == 0)) {
            onBackPressed();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // A button missing from the layout comes back null and gets no listener; afterViews runs
        // either way.
        threeButton = ((RadioButton) hasViews.findViewById(R.id.rb_convert_three));
        twoButton = ((RadioButton) hasViews.findViewById(R.id.rb_convert_two));
        if (twoButton!= null) {
            twoButton.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    ActivitySettingConvert_.this.saveConvertTwo();
                }

            }
            );
        }
        if (threeButton!= null) {
            threeButton.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    ActivitySettingConvert_.this.saveConvertThree();
                }

            }
            );
        }
        afterViews();
    }

    public static class IntentBuilder
        extends ActivityIntentBuilder<ActivitySettingConvert_.IntentBuilder>
    {

        /**
         * At most one of these is set, depending on the constructor; both stay null when built
         * from a Context.
         */
        private Fragment fragment;
        private android.support.v4.app.Fragment supportFragment;

        public IntentBuilder(Context context) {
            super(context, ActivitySettingConvert_.class);
        }

        public IntentBuilder(Fragment fragment) {
            super(fragment.getActivity(), ActivitySettingConvert_.class);
            this.fragment = fragment;
        }

        public IntentBuilder(android.support.v4.app.Fragment fragment) {
            super(fragment.getActivity(), ActivitySettingConvert_.class);
            supportFragment = fragment;
        }

        /**
         * Launch order is support fragment, then platform fragment (with lastOptions only on Jelly
         * Bean or later), then an Activity context via ActivityCompat. A plain Context cannot
         * return a result, so it falls back to startActivity and requestCode goes unused.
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
                    if (context instanceof Activity) {
                        ActivityCompat.startActivityForResult(((Activity) context), intent, requestCode, lastOptions);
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
