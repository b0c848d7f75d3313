/*
 * Subclass of ActivityMine that wires view-change notification and offers intent builders for
 * launching it. During onCreate it makes its own OnViewChangedNotifier current, so registering
 * itself as a listener lands on that notifier, and then restores the previous one. Each
 * setContentView override calls notifyViewChanged, which reaches onViewChanged and runs
 * afterViews. MineIntentBuilder targets ActivityMine_ and picks how to start it from whichever
 * support fragment, platform fragment or context it was built with.
 */
package com.lanlevan.quanjingpai.ui.mine;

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
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ActivityMine_ extends ActivityMine
    implements HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier viewChangedNotifier_ = new OnViewChangedNotifier();

    public static MineIntentBuilder builder(Context context)
    {
        return new MineIntentBuilder(context);
    }

    public static MineIntentBuilder builder(Fragment fragment)
    {
        return new MineIntentBuilder(fragment);
    }

    public static MineIntentBuilder builder(android.support.v4.app.Fragment fragment)
    {
        return new MineIntentBuilder(fragment);
    }

    private void registerViewListener(Bundle bundle)
    {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void onViewChanged(HasViews hasViews)
    {
        super.afterViews();
    }

    @Override
    public void onCreate(Bundle bundle)
    {
        // The swap has to bracket registerViewListener and super.onCreate. Registration goes to
        // whichever notifier is current, so without the swap this activity would listen on another
        // notifier and afterViews would not run from this activity's notifier. Restoring
        // afterwards puts the earlier notifier back.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(viewChangedNotifier_);
        registerViewListener(bundle);
        super.onCreate(bundle);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Setting the content here triggers notifyViewChanged, which runs afterViews.
        setContentView(R.layout.activity_mine);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent keyevent)
    {
        // On SDK levels below 5, a first, non-repeated press of key code 4 calls onBackPressed;
        // the event still goes to the superclass either way.
        if(SdkVersionHelper.getSdkInt() < 5 && keyCode == 4 && keyevent.getRepeatCount() == 0)
        {
            onBackPressed();
        }
        return super.onKeyDown(keyCode, keyevent);
    }

    @Override
    public void setContentView(int layoutResId)
    {
        super.setContentView(layoutResId);
        // Notifying only after the layout is set lets the listener's view lookups find the new
        // content.
        viewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view)
    {
        super.setContentView(view);
        viewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams layoutparams)
    {
        super.setContentView(view, layoutparams);
        viewChangedNotifier_.notifyViewChanged(this);
    }


    public static class MineIntentBuilder extends ActivityIntentBuilder<MineIntentBuilder>
    {

        private android.support.v4.app.Fragment supportFragment;
        private Fragment fragment;

        @Override
        public void startForResult(int requestCode)
        {
            // Branch order sets the priority: a support fragment, then a platform fragment, then
            // an Activity context receives the result. Any other context, such as an application
            // context, only gets startActivity, so requestCode is dropped and no result comes
            // back. lastOptions is passed on SDK 16 or higher, or through ActivityCompat.
            if(supportFragment != null)
            {
                supportFragment.startActivityForResult(intent, requestCode);
            } else
            if(fragment != null)
            {
                if(Build.VERSION.SDK_INT >= 16)
                {
                    fragment.startActivityForResult(intent, requestCode, lastOptions);
                } else
                {
                    fragment.startActivityForResult(intent, requestCode);
                }
            } else
            if(context instanceof Activity)
            {
                ActivityCompat.startActivityForResult((Activity)context, intent, requestCode, lastOptions);
            } else
            if(Build.VERSION.SDK_INT >= 16)
            {
                context.startActivity(intent, lastOptions);
            } else
            {
                context.startActivity(intent);
            }
        }

        public MineIntentBuilder(Context context)
        {
            super(context, ActivityMine_.class);
        }

        public MineIntentBuilder(Fragment fragment)
        {
            // The builder's context is the fragment's activity, so the fragment has to be attached
            // when the builder is made. The fragment itself is kept so that startForResult can
            // start the activity from it.
            super(fragment.getActivity(), ActivityMine_.class);
            this.fragment = fragment;
        }

        public MineIntentBuilder(android.support.v4.app.Fragment supportFragment)
        {
            super(supportFragment.getActivity(), ActivityMine_.class);
            this.supportFragment = supportFragment;
        }
    }

}
