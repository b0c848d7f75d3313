/*
 * A subclass of FragmentConnectCameraTo that inflates its layout, binds the three annotated views
 * and the two click handlers, and provides a builder. onCreate registers this fragment on its own
 * notifier, and onCreateView keeps the root view. onViewCreated then fires the notifier, and
 * onViewChanged looks up the views through findViewById, which searches only that root. Once
 * binding is done it calls share().
 */
package com.lanlevan.quanjingpai.ui.connect;

import org.androidannotations.api.view.HasViews;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.lanlevan.quanjingpai.R;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class FragmentConnectCameraTo_
  extends FragmentConnectCameraTo
  implements HasViews, OnViewChangedListener
{
  private final OnViewChangedNotifier annotationHelper = new OnViewChangedNotifier();
  /**
   * Holds the root of the inflated layout from onCreateView until onDestroyView. While it is null,
   * findViewById returns null, so any binding attempted before the view exists finds nothing.
   */
  private View rootView;
  
  @Override
  public void onCreate(Bundle savedInstanceState)
  {
    OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(this.annotationHelper);
    injectDependencies(savedInstanceState);
    super.onCreate(savedInstanceState);
    OnViewChangedNotifier.replaceNotifier(previousNotifier);
  }
  
  @Override
  public View findViewById(int id)
  {
    if (this.rootView == null) {
      return null;
    }
    return this.rootView.findViewById(id);
  }
  
  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
  {
    // The parent's view is used if it returns one. Otherwise this fragment's layout is inflated
    // without attaching it to the container, because the fragment manager adds it.
    this.rootView = super.onCreateView(inflater, container, savedInstanceState);
    if (this.rootView == null) {
      this.rootView = inflater.inflate(R.layout.fragment_spcamera_choosed_camera_tip, container, false);
    }
    return this.rootView;
  }
  
  @Override
  public void onDestroyView()
  {
    // Cleared first, so that lookups after the view is destroyed return null rather than detached
    // views.
    this.rootView = null;
    super.onDestroyView();
  }
  
  private void injectDependencies(Bundle savedInstanceState)
  {
    OnViewChangedNotifier.registerOnViewChangedListener(this);
  }
  
  @Override
  public void onViewCreated(View view, Bundle savedInstanceState)
  {
    super.onViewCreated(view, savedInstanceState);
    this.annotationHelper.notifyViewChanged(this);
  }
  
  public static IntentBuilder builder()
  {
    return new IntentBuilder();
  }
  
  @Override
  public void onViewChanged(HasViews hasViews)
  {
    this.connectStepText = ((TextView)hasViews.findViewById(R.id.tv_connect_step));
    this.connectToText = ((TextView)hasViews.findViewById(R.id.tv_connectTo));
    this.toSettingButton = ((Button)hasViews.findViewById(R.id.bt_toSetting));
    // If the layout has no such button, the field stays null and no listener is set, instead of
    // the code failing.
    if (this.toSettingButton != null) {
      this.toSettingButton.setOnClickListener(new View.OnClickListener()
      {
        @Override
        public void onClick(View view)
        {
          FragmentConnectCameraTo_.this.onToSettingClicked();
        }
      });
    }
    View cancelView = hasViews.findViewById(R.id.bt_cancel);
    if (cancelView != null) {
      cancelView.setOnClickListener(new View.OnClickListener()
      {
        @Override
        public void onClick(View view)
        {
          FragmentConnectCameraTo_.this.onCancelClicked();
        }
      });
    }
    // Called last, once every view field and click listener has been assigned.
    share();
  }
  
  public static class IntentBuilder
    extends FragmentBuilder<IntentBuilder, FragmentConnectCameraTo>
  {
    public FragmentConnectCameraTo build()
    {
      FragmentConnectCameraTo_ fragment = new FragmentConnectCameraTo_();
      // args is the bundle filled through FragmentBuilder's argument methods, and it becomes the
      // new fragment's arguments.
      fragment.setArguments(args);
      return fragment;
    }
  }
}
