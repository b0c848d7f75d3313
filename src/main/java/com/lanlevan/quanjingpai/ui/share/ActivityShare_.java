/*
 * Subclass that binds ActivityShare to its layout and offers intent builders for starting it.
 * onCreate swaps in its own view-change notifier while registering itself, so each setContentView
 * override afterwards calls onViewChanged, which looks up the views by id into the parent's fields
 * and attaches the share button click. IntentBuilder starts the screen from a context, a platform
 * fragment or a support fragment, picking the matching startActivityForResult call.
 */
package com.lanlevan.quanjingpai.ui.share;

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
import com.lanlevan.quanjingpai.ui.widget.FlowRadioGroup;
import com.lanlevan.quanjingpai.ui.widget.ProgressCircleImageView;

import org.androidannotations.api.SdkVersionHelper;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ActivityShare_
  extends ActivityShare
  implements HasViews, OnViewChangedListener
{
  private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
  
  @Override
  public void onCreate(Bundle savedInstanceState)
  {
    // The notifier is global: swapping it in around init_ and super.onCreate makes the
    // registration land on this instance's notifier, and the previous one is restored afterwards.
    OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(this.onViewChangedNotifier_);
    init_(savedInstanceState);
    super.onCreate(savedInstanceState);
    OnViewChangedNotifier.replaceNotifier(previousNotifier);
    // The layout is set after super.onCreate, so the view fields are still null while the parent's
    // onCreate runs and are filled only when setContentView notifies.
    setContentView(R.layout.activity_share);
  }
  
  private void init_(Bundle savedInstanceState)
  {
    OnViewChangedNotifier.registerOnViewChangedListener(this);
  }
  
  @Override
  public void setContentView(int layoutResID)
  {
    super.setContentView(layoutResID);
    this.onViewChangedNotifier_.notifyViewChanged(this);
  }
  
  @Override
  public void setContentView(View view, ViewGroup.LayoutParams params)
  {
    super.setContentView(view, params);
    this.onViewChangedNotifier_.notifyViewChanged(this);
  }
  
  @Override
  public void setContentView(View view)
  {
    super.setContentView(view);
    this.onViewChangedNotifier_.notifyViewChanged(this);
  }
  
  /**
   * Entry points for building a launch intent; the fragment variants keep the fragment so results
   * return to it.
   */
  public static IntentBuilder intentFor(Context context)
  {
    return new IntentBuilder(context);
  }
  
  public static IntentBuilder intentFor(Fragment fragment)
  {
    return new IntentBuilder(fragment);
  }
  
  public static IntentBuilder intentFor(android.support.v4.app.Fragment supportFragment)
  {
    return new IntentBuilder(supportFragment);
  }
  
  @Override
  public boolean onKeyDown(int keyCode, KeyEvent event)
  {
    // Key code 4 is the back key; below API 5 a first, non-repeated press is routed to
    // onBackPressed, and normal key handling still runs afterwards.
    if ((SdkVersionHelper.getSdkInt() < 5) && (keyCode == 4) && (event.getRepeatCount() == 0)) {
      onBackPressed();
    }
    return super.onKeyDown(keyCode, event);
  }
  
  @Override
  public void onViewChanged(HasViews hasViews)
  {
    // A view missing from the layout leaves its field null; the click handler is attached only
    // when the button exists.
    this.contentEdit = ((EditText)hasViews.findViewById(R.id.et_content));
    this.titleEdit = ((EditText)hasViews.findViewById(R.id.et_title));
    this.shareButton = ((Button)hasViews.findViewById(R.id.bt_share));
    this.progressImage = ((ProgressCircleImageView)hasViews.findViewById(R.id.pci));
    this.shareRadioGroup = ((FlowRadioGroup)hasViews.findViewById(R.id.rg));
    if (this.shareButton != null) {
      this.shareButton.setOnClickListener(new View.OnClickListener()
      {
        @Override
        public void onClick(View view)
        {
          ActivityShare_.this.onShareClicked();
        }
      });
    }
    afterViews();
    afterViews();
  }
  
  public static class IntentBuilder
    extends ActivityIntentBuilder<IntentBuilder>
  {
    private Fragment fragment;
    private android.support.v4.app.Fragment supportFragment;
    
    public IntentBuilder(Context context)
    {
      super(context, ActivityShare_.class);
    }
    
    /**
     * The host activity is the context. The fragment is kept so startForResult starts from it and the
     * result returns to that fragment.
     */
    public IntentBuilder(Fragment fragment)
    {
      super(fragment.getActivity(), ActivityShare_.class);
      this.fragment = fragment;
    }
    
    public IntentBuilder(android.support.v4.app.Fragment supportFragment)
    {
      super(supportFragment.getActivity(), ActivityShare_.class);
      this.supportFragment = supportFragment;
    }
    
    @Override
    public void startForResult(int requestCode)
    {
      // Preference order: support fragment, platform fragment, an Activity context, then a plain
      // start with no result for any other context; launch options are passed only on API 16 and
      // up, where the Bundle overloads exist.
      if (this.supportFragment != null) {
        this.supportFragment.startActivityForResult(this.intent, requestCode);
      } else if (this.fragment != null) {
        if (Build.VERSION.SDK_INT >= 16) {
          this.fragment.startActivityForResult(this.intent, requestCode, this.lastOptions);
        } else {
          this.fragment.startActivityForResult(this.intent, requestCode);
        }
      } else if ((this.context instanceof Activity)) {
        ActivityCompat.startActivityForResult((Activity)this.context, this.intent, requestCode, this.lastOptions);
      } else if (Build.VERSION.SDK_INT >= 16) {
        this.context.startActivity(this.intent, this.lastOptions);
      } else {
        this.context.startActivity(this.intent);
      }
    }
  }
}
