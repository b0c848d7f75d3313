package com.lanlevan.quanjingpai.ui.cameras.setting;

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

import org.androidannotations.api.b_2;
import org.androidannotations.api.f.b;
import org.androidannotations.api.f.c;

/**
 * ActivityCameraWifiSetting_ is the class actually launched. It sets the shared one-fragment
 * layout and builds intents that open itself.
 */
public final class ActivityCameraWifiSetting_
    extends ActivityCameraWifiSetting
    implements org.androidannotations.api.f.a, b
{

    private final c onViewChangedNotifier_ = new c();

    public static ActivityCameraWifiSetting_.IntentBuilder intent(Context context) {
        return new ActivityCameraWifiSetting_.IntentBuilder(context);
    }

    public static ActivityCameraWifiSetting_.IntentBuilder intent(Fragment fragment) {
        return new ActivityCameraWifiSetting_.IntentBuilder(fragment);
    }

    public static ActivityCameraWifiSetting_.IntentBuilder intent(android.support.v4.app.Fragment supportFragment) {
        return new ActivityCameraWifiSetting_.IntentBuilder(supportFragment);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The notifier returned here goes back to c.a after super.onCreate. Keep registerInjection
        // and super.onCreate between these two calls.
        c previousNotifier = c.a(onViewChangedNotifier_);
        registerInjection(savedInstanceState);
        super.onCreate(savedInstanceState);
        c.a(previousNotifier);
        setContentView(R.layout.activity_dtmodule_with_one_fragment);
    }

    private void registerInjection(Bundle savedInstanceState) {
        c.a((b) this);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Each setContentView overload hands this to the notifier after the content changes, and
        // any new overload must do the same.
        onViewChangedNotifier_.a((org.androidannotations.api.f.a) this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        onViewChangedNotifier_.a((org.androidannotations.api.f.a) this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        onViewChangedNotifier_.a((org.androidannotations.api.f.a) this);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only a first, non-repeated back press with b_2.a() below 5 calls onBackPressed. The key
        // still reaches super.
        if (b_2.a() < 5 && keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            onBackPressed();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void a(org.androidannotations.api.f.a hasViews) {
        // Here setupBaseViews runs before afterViews, which is the opposite of the order in
        // ActivityCameraSetting_.
        setupBaseViews();
        afterViews();
    }

    public static class IntentBuilder
        extends org.androidannotations.api.a.a<ActivityCameraWifiSetting_.IntentBuilder>
    {

        private Fragment fragment;
        private android.support.v4.app.Fragment supportFragment;

        public IntentBuilder(Context context) {
            super(context, ActivityCameraWifiSetting_.class);
        }

        public IntentBuilder(Fragment fragment) {
            super(fragment.getActivity(), ActivityCameraWifiSetting_.class);
            this.fragment = fragment;
        }

        public IntentBuilder(android.support.v4.app.Fragment fragment) {
            super(fragment.getActivity(), ActivityCameraWifiSetting_.class);
            supportFragment = fragment;
        }

        @Override
        public void a(int requestCode) {
            if (supportFragment!= null) {
                supportFragment.startActivityForResult(c, requestCode);
            } else {
                if (fragment!= null) {
                    // The three-argument overload exists only from JELLY_BEAN, so older versions
                    // drop the extra argument.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                        fragment.startActivityForResult(c, requestCode, a);
                    } else {
                        fragment.startActivityForResult(c, requestCode);
                    }
                } else {
                    if (b instanceof Activity) {
                        ActivityCompat.startActivityForResult(((Activity) b), c, requestCode, a);
                    } else {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                            b.startActivity(c, a);
                        } else {
                            b.startActivity(c);
                        }
                    }
                }
            }
        }

    }

}
