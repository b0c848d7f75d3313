/*
 * A subclass of ActivityConnectManagerV2 that links AndroidAnnotations view notification to the
 * activity and supplies an intent builder for starting it. onCreate makes this instance's notifier
 * current around the parent's onCreate, registers this activity on it, and then sets the
 * connection layout. Each setContentView overload fires the notifier, which calls back
 * onViewChanged and from there the parent's afterViews. IntentBuilder remembers the fragment it
 * was created from and uses that fragment when starting for a result.
 */
package com.lanlevan.quanjingpai.ui.connect;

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

public final class ActivityConnectManagerV2_
  extends ActivityConnectManagerV2
  implements HasViews, OnViewChangedListener
{
  /**
   * Kept in a field so that setContentView can fire it after onCreate has put the previous current
   * notifier back.
   */
  private final OnViewChangedNotifier annotationHelper = new OnViewChangedNotifier();
  
  @Override
  public void onCreate(Bundle savedInstanceState)
  {
    // Swapping before injectDependencies makes the registration there bind this activity to its
    // own notifier. The old notifier is restored right after super.onCreate.
    OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(this.annotationHelper);
    injectDependencies(savedInstanceState);
    super.onCreate(savedInstanceState);
    OnViewChangedNotifier.replaceNotifier(previousNotifier);
    // The layout is inflated after the parent's onCreate has finished. Through the override below,
    // this also triggers onViewChanged.
    setContentView(R.layout.activity_connect_manager_v2);
  }
  
  private void injectDependencies(Bundle savedInstanceState)
  {
    OnViewChangedNotifier.registerOnViewChangedListener(this);
  }
  
  @Override
  public void setContentView(int layoutResId)
  {
    super.setContentView(layoutResId);
    this.annotationHelper.notifyViewChanged(this);
  }
  
  @Override
  public void setContentView(View view, ViewGroup.LayoutParams params)
  {
    super.setContentView(view, params);
    this.annotationHelper.notifyViewChanged(this);
  }
  
  @Override
  public void setContentView(View view)
  {
    super.setContentView(view);
    this.annotationHelper.notifyViewChanged(this);
  }
  
  public static IntentBuilder intentBuilder(Context context)
  {
    return new IntentBuilder(context);
  }
  
  public static IntentBuilder intentBuilder(Fragment fragment)
  {
    return new IntentBuilder(fragment);
  }
  
  public static IntentBuilder intentBuilder(android.support.v4.app.Fragment fragment)
  {
    return new IntentBuilder(fragment);
  }
  
  @Override
  public boolean onKeyDown(int keyCode, KeyEvent event)
  {
    // Key code 4 is the Back key. The manual onBackPressed call applies only below SDK 5, and
    // super.onKeyDown runs in every case.
    if ((SdkVersionHelper.getSdkInt() < 5) && (keyCode == 4) && (event.getRepeatCount() == 0)) {
      onBackPressed();
    }
    return super.onKeyDown(keyCode, event);
  }
  
  @Override
  public void onViewChanged(HasViews hasViews)
  {
    afterViews();
    afterViews();
  }
  
  public static class IntentBuilder
    extends ActivityIntentBuilder<IntentBuilder>
  {
    /**
     * The constructor that was used decides which of these is non-null, and both remain null when
     * built from a Context.
     */
    private Fragment fragment;
    private android.support.v4.app.Fragment supportFragment;
    
    public IntentBuilder(Context context)
    {
      super(context, ActivityConnectManagerV2_.class);
    }
    
    public IntentBuilder(Fragment fragment)
    {
      super(fragment.getActivity(), ActivityConnectManagerV2_.class);
      this.fragment = fragment;
    }
    
    public IntentBuilder(android.support.v4.app.Fragment supportFragment)
    {
      super(supportFragment.getActivity(), ActivityConnectManagerV2_.class);
      this.supportFragment = supportFragment;
    }
    
    @Override
    public void startForResult(int requestCode)
    {
      // A support fragment takes priority over a platform fragment, which takes priority over an
      // activity context. Each branch returns, so exactly one launch happens.
      if (this.supportFragment != null)
      {
        this.supportFragment.startActivityForResult(intent, requestCode);
        return;
      }
      if (this.fragment != null)
      {
        // lastOptions is passed only on API 16 and later. Older levels start without the options.
        if (Build.VERSION.SDK_INT >= 16)
        {
          this.fragment.startActivityForResult(intent, requestCode, lastOptions);
          return;
        }
        this.fragment.startActivityForResult(intent, requestCode);
        return;
      }
      if ((context instanceof Activity))
      {
        ActivityCompat.startActivityForResult((Activity)context, intent, requestCode, lastOptions);
        return;
      }
      // A context that is not an activity cannot receive a result, so the activity starts normally
      // and requestCode is ignored.
      if (Build.VERSION.SDK_INT >= 16)
      {
        context.startActivity(intent, lastOptions);
        return;
      }
      context.startActivity(intent);
    }
  }
}
