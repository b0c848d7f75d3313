/*
 * A subclass of FragmentConnectChooseCamera that inflates the camera list layout, binds the list
 * view and cancel button once the view exists, and provides a builder. The sequence is as follows:
 * onCreate registers on this fragment's notifier, and onCreateView stores the root. onViewCreated
 * then fires the notifier, and onViewChanged performs the lookups against that root before calling
 * share().
 */
package com.lanlevan.quanjingpai.ui.connect;

import org.androidannotations.api.view.HasViews;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.lanlevan.quanjingpai.R;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class FragmentConnectChooseCamera_
  extends FragmentConnectChooseCamera
  implements HasViews, OnViewChangedListener
{
  private final OnViewChangedNotifier annotationHelper = new OnViewChangedNotifier();
  /**
   * Set in onCreateView and cleared in onDestroyView. findViewById searches only inside this view.
   */
  private View rootView;
  
  @Override
  public void onCreate(Bundle savedInstanceState)
  {
    OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(this.annotationHelper);
    // Registration happens while this fragment's notifier is current, so notifyViewChanged in
    // onViewCreated reaches this instance.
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
    // A non-null view from the parent takes priority, and the layout is inflated only as a
    // fallback.
    this.rootView = super.onCreateView(inflater, container, savedInstanceState);
    if (this.rootView == null) {
      this.rootView = inflater.inflate(R.layout.fragment_spcamera_choose_camera, container, false);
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
    this.annotationHelper.notifyViewChanged(this);
  }
  
  public static IntentBuilder builder()
  {
    return new IntentBuilder();
  }
  
  @Override
  public void onViewChanged(HasViews hasViews)
  {
    // The field is assigned even when the lookup returns null. Only the cancel listener below is
    // guarded by a null check.
    this.cameraList = ((ListView)hasViews.findViewById(R.id.lv_cameraList));
    View cancelView = hasViews.findViewById(R.id.bt_cancel);
    if (cancelView != null) {
      cancelView.setOnClickListener(new View.OnClickListener()
      {
        @Override
        public void onClick(View view)
        {
          FragmentConnectChooseCamera_.this.onCancelClicked();
        }
      });
    }
    share();
  }
  
  public static class IntentBuilder
    extends FragmentBuilder<IntentBuilder, FragmentConnectChooseCamera>
  {
    public FragmentConnectChooseCamera build()
    {
      // Always builds this subclass, so the view binding above takes effect, and returns it as the
      // parent type.
      FragmentConnectChooseCamera_ fragment = new FragmentConnectChooseCamera_();
      fragment.setArguments(args);
      return fragment;
    }
  }
}
