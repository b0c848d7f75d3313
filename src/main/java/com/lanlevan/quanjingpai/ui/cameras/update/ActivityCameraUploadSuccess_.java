package com.lanlevan.quanjingpai.ui.cameras.update;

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
import org.androidannotations.api.f.c;

public final class ActivityCameraUploadSuccess_
  extends ActivityCameraUploadSuccess
  implements org.androidannotations.api.f.a, org.androidannotations.api.f.b
{
  private final c annotationHelper = new c();
  
  @Override
  public void onCreate(Bundle savedInstanceState)
  {
    c previousNotifier = c.a(this.annotationHelper);
    injectDependencies(savedInstanceState);
    super.onCreate(savedInstanceState);
    c.a(previousNotifier);
    setContentView(R.layout.activity_camera_upload_success);
  }
  
  private void injectDependencies(Bundle savedInstanceState)
  {
    c.a((org.androidannotations.api.f.b) this);
  }
  
  @Override
  public void setContentView(int layoutResId)
  {
    super.setContentView(layoutResId);
    this.annotationHelper.a((org.androidannotations.api.f.a) this);
  }
  
  @Override
  public void setContentView(View view, ViewGroup.LayoutParams params)
  {
    super.setContentView(view, params);
    this.annotationHelper.a((org.androidannotations.api.f.a) this);
  }
  
  @Override
  public void setContentView(View view)
  {
    super.setContentView(view);
    this.annotationHelper.a((org.androidannotations.api.f.a) this);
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
    if ((b_2.a() < 5) && (keyCode == 4) && (event.getRepeatCount() == 0)) {
      onBackPressed();
    }
    return super.onKeyDown(keyCode, event);
  }
  
  @Override
  public void a(org.androidannotations.api.f.a hasViews)
  {
    initViews();
    afterViews();
  }
  
  public static class IntentBuilder
    extends org.androidannotations.api.a.a<IntentBuilder>
  {
    private Fragment fragment;
    private android.support.v4.app.Fragment supportFragment;
    
    public IntentBuilder(Context context)
    {
      super(context, ActivityCameraUploadSuccess_.class);
    }
    
    public IntentBuilder(Fragment fragment)
    {
      super(fragment.getActivity(), ActivityCameraUploadSuccess_.class);
      this.fragment = fragment;
    }
    
    public IntentBuilder(android.support.v4.app.Fragment supportFragment)
    {
      super(supportFragment.getActivity(), ActivityCameraUploadSuccess_.class);
      this.supportFragment = supportFragment;
    }
    
    @Override
    public void a(int requestCode)
    {
      if (this.supportFragment != null)
      {
        this.supportFragment.startActivityForResult(this.c, requestCode);
        return;
      }
      if (this.fragment != null)
      {
        if (Build.VERSION.SDK_INT >= 16)
        {
          this.fragment.startActivityForResult(this.c, requestCode, this.a);
          return;
        }
        this.fragment.startActivityForResult(this.c, requestCode);
        return;
      }
      if ((this.b instanceof Activity))
      {
        ActivityCompat.startActivityForResult((Activity)this.b, this.c, requestCode, this.a);
        return;
      }
      if (Build.VERSION.SDK_INT >= 16)
      {
        this.b.startActivity(this.c, this.a);
        return;
      }
      this.b.startActivity(this.c);
    }
  }
}
