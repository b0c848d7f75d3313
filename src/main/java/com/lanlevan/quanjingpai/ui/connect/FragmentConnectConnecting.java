/*
 * Shows the connecting screen. When its data is initialised it asks NetControl to connect, and it
 * shows a waiting message that names the current Wi-Fi network. The cancel button sends step -1 to
 * the listener.
 */
package com.lanlevan.quanjingpai.ui.connect;

import android.text.TextUtils;
import android.widget.TextView;

import com.lanlevan.quanjingpai.R;
import com.lanlevan.quanjingpai.ui.FragmentBase;

import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;

@EFragment(R.layout.fragment_spcamera_connecting)
public class FragmentConnectConnecting
  extends FragmentBase
{
  @ViewById(R.id.tv_watingToConnect)
  TextView waitingText;
  private ConnectActionListener listener;
  
  public FragmentConnectConnecting setListener(ConnectActionListener listener)
  {
    this.listener = listener;
    return this;
  }
  
  @Override
  protected void initData()
  {
    // The connection starts as soon as this screen's data is set up, before the title bar or the
    // text is updated.
    NetControl.getInstance().connect(getContext());
    setTitleBarVisible(false);
    refreshWaitingText();
  }
  
  @Click(R.id.bt_cancel)
  void onCancelClicked()
  {
    this.listener.onStepChanged(-1);
  }
  
  public void refreshWaitingText()
  {
    String ssid = NetControl.getInstance().getConnectedSsid();
    // If there is no SSID, the text keeps whatever the layout sets.
    if (!TextUtils.isEmpty(ssid)) {
      this.waitingText.setText(String.format(getResources().getString(R.string.wifi_waitingToCameraResponse), ssid));
    }
  }
}
