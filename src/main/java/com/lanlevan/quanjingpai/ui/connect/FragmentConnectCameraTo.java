/*
 * Asks the user to join the chosen camera's Wi-Fi. It shows the camera name, opens the system
 * Wi-Fi settings, and on return checks whether the phone is now on a camera network. setCamera
 * must be called before initData, which reads the camera's name. setListener must be called before
 * either button is pressed.
 */
package com.lanlevan.quanjingpai.ui.connect;

import android.content.Intent;
import android.widget.Button;
import android.widget.TextView;

import com.lanlevan.quanjingpai.R;
import com.lanlevan.quanjingpai.hardware.camera.ICamera;
import com.lanlevan.quanjingpai.ui.FragmentBase;

import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;

@EFragment(R.layout.fragment_spcamera_choosed_camera_tip)
public class FragmentConnectCameraTo
  extends FragmentBase
{
  /**
   * This request code is matched in onActivityResult, but the code uses the literal 1002 in both
   * places, so the constant and the literals have to change together.
   */
  private static final int REQUEST_WIFI_SETTINGS = 1002;
  @ViewById(R.id.bt_toSetting)
  Button toSettingButton;
  @ViewById(R.id.tv_connectTo)
  TextView connectToText;
  @ViewById(R.id.tv_connect_step)
  TextView connectStepText;
  private ICamera camera;
  private ConnectActionListener listener;
  
  public FragmentConnectCameraTo setListener(ConnectActionListener listener)
  {
    this.listener = listener;
    return this;
  }
  
  @Override
  protected void initData()
  {
    setTitleBarVisible(false);
    // The string resource is a format pattern that receives the camera name as its single
    // argument.
    this.connectToText.setText(String.format(getString(R.string.connect_connect_to_sphere800_camera_name_tip), this.camera.getName()));
  }
  
  public void setCamera(ICamera camera)
  {
    this.camera = camera;
  }
  
  @Click(R.id.bt_cancel)
  void onCancelClicked()
  {
    this.listener.onStepChanged(-1);
  }
  
  @Click(R.id.bt_toSetting)
  void onToSettingClicked()
  {
    startActivityForResult(new Intent("android.settings.WIFI_SETTINGS"), 1002);
  }
  
  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data)
  {
    super.onActivityResult(requestCode, resultCode, data);
    // The result code is not checked. The decision rests only on whether the current network
    // belongs to a camera: if it does, step 2 moves the flow to connecting, and otherwise a toast
    // is shown.
    if (requestCode == 1002) {
      if (NetControl.getInstance().isCameraWifi()) {
        this.listener.onStepChanged(2);
      } else {
        showShortToastRes(R.string.pleaseChooseCameraWifi);
      }
    }
  }
}
