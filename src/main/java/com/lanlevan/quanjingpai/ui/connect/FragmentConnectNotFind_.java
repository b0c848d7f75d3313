/*
 * Binds the not-found step's views to FragmentConnectNotFind: it inflates fragment_spcamera_nofind
 * when the superclass supplies no view, keeps the root view for lookups, and when onViewCreated
 * fires the notifier, routes the retry and close taps to onRetryClicked and onCloseClicked, which
 * report steps 2 and -1. setListener must have been called before a tap, since both handlers call
 * the listener directly.
 */
package com.lanlevan.quanjingpai.ui.connect;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lanlevan.quanjingpai.R;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class FragmentConnectNotFind_
  extends FragmentConnectNotFind
  implements HasViews, OnViewChangedListener
{
  private final OnViewChangedNotifier annotationHelper = new OnViewChangedNotifier();
  private View rootView;
  
  @Override
  public void onCreate(Bundle savedInstanceState)
  {
    // Registration goes to annotationHelper while it is the current static notifier; the earlier
    // notifier is put back after super.onCreate.
    OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(this.annotationHelper);
    injectDependencies(savedInstanceState);
    super.onCreate(savedInstanceState);
    OnViewChangedNotifier.replaceNotifier(previousNotifier);
  }
  
  @Override
  public View findViewById(int id)
  {
    // Null outside the window from onCreateView to onDestroyView.
    if (this.rootView == null) {
      return null;
    }
    return this.rootView.findViewById(id);
  }
  
  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
  {
    this.rootView = super.onCreateView(inflater, container, savedInstanceState);
    if (this.rootView == null) {
      // Inflated unattached; the fragment manager adds it to the container.
      this.rootView = inflater.inflate(R.layout.fragment_spcamera_nofind, container, false);
    }
    return this.rootView;
  }
  
  @Override
  public void onDestroyView()
  {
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
    // This triggers onViewChanged below, after the superclass has seen the view.
    this.annotationHelper.notifyViewChanged(this);
  }
  
  public static IntentBuilder builder()
  {
    return new IntentBuilder();
  }
  
  @Override
  public void onViewChanged(HasViews hasViews)
  {
    // Each button is wired only if its id is found, so a layout without one simply lacks that
    // action.
    View retryView = hasViews.findViewById(R.id.tv_retry);
    if (retryView != null) {
      retryView.setOnClickListener(new View.OnClickListener()
      {
        @Override
        public void onClick(View view)
        {
          FragmentConnectNotFind_.this.onRetryClicked();
        }
      });
    }
    View closeView = hasViews.findViewById(R.id.iv_close);
    if (closeView != null) {
      closeView.setOnClickListener(new View.OnClickListener()
      {
        @Override
        public void onClick(View view)
        {
          FragmentConnectNotFind_.this.onCloseClicked();
        }
      });
    }
    share();
  }
  
  public static class IntentBuilder
    extends FragmentBuilder<IntentBuilder, FragmentConnectNotFind>
  {
    public FragmentConnectNotFind build()
    {
      // The builder hands out this binding subclass, typed as the plain fragment, with the
      // collected arguments.
      FragmentConnectNotFind_ fragment = new FragmentConnectNotFind_();
      fragment.setArguments(args);
      return fragment;
    }
  }
}
