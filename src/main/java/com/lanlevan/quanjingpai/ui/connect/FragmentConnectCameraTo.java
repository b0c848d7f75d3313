package com.lanlevan.quanjingpai.ui.connect;

import android.content.Intent;
import android.widget.Button;
import android.widget.TextView;

import com.lanlevan.quanjingpai.R;
import com.lanlevan.quanjingpai.hardware.camera.ICamera;
import com.lanlevan.quanjingpai.ui.FragmentBase;

import org.androidannotations.annotations.bm;
import org.androidannotations.annotations.k;
import org.androidannotations.annotations.o;

@o(a=R.layout.fragment_spcamera_choosed_camera_tip)
public class FragmentConnectCameraTo
  extends FragmentBase
{
  private static final int REQUEST_WIFI_SETTINGS = 1002;
  @bm(a=R.id.bt_toSetting)
  Button toSettingButton;
  @bm(a=R.id.tv_connectTo)
  TextView connectToText;
  @bm(a=R.id.tv_connect_step)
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
    this.connectToText.setText(String.format(getString(R.string.connect_connect_to_sphere800_camera_name_tip), this.camera.getName()));
  }
  
  public void setCamera(ICamera camera)
  {
    this.camera = camera;
  }
  
  @k(a=2131624125)
  void onCancelClicked()
  {
    this.listener.onStepChanged(-1);
  }
  
  @k(a=2131624426)
  void onToSettingClicked()
  {
    startActivityForResult(new Intent("android.settings.WIFI_SETTINGS"), 1002);
  }
  
  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data)
  {
    super.onActivityResult(requestCode, resultCode, data);
    if (requestCode == 1002) {
      if (NetControl.getInstance().isCameraWifi()) {
        this.listener.onStepChanged(2);
      } else {
        showShortToastRes(R.string.pleaseChooseCameraWifi);
      }
    }
  }
}
