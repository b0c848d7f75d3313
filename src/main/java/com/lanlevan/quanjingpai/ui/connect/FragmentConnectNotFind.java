package com.lanlevan.quanjingpai.ui.connect;

import com.lanlevan.quanjingpai.R;
import com.lanlevan.quanjingpai.ui.FragmentBase;

import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;

/**
 * "Camera not found" step of the older connect screen: retry goes back to connecting, close
 * leaves the screen.
 */
@EFragment(R.layout.fragment_spcamera_nofind)
public class FragmentConnectNotFind
  extends FragmentBase
{
  private ConnectActionListener listener;
  
  public FragmentConnectNotFind setListener(ConnectActionListener listener)
  {
    this.listener = listener;
    return this;
  }
  
  @Override
  protected void initData()
  {
    setTitleBarVisible(false);
  }
  
  @Click(R.id.tv_retry)
  void onRetryClicked()
  {
    this.listener.onStepChanged(2);
  }
  
  @Click(R.id.iv_close)
  void onCloseClicked()
  {
    this.listener.onStepChanged(-1);
  }
}
