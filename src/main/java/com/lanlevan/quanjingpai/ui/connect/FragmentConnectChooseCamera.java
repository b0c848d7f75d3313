/*
 * Lists four camera managers for the user to choose from and passes the chosen one to the
 * ConnectActionListener. initData fills the list in a fixed order, attaches CameraAdapter, and
 * routes a row tap to onCameraSelected with the element at that position. The cancel button sends
 * step -1. The adapter reads the same cameras list, so row positions and list indices correspond.
 */
package com.lanlevan.quanjingpai.ui.connect;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.lanlevan.quanjingpai.R;
import com.lanlevan.quanjingpai.hardware.camera.CameraManager;
import com.lanlevan.quanjingpai.hardware.camera.TwinCameraManager;
import com.lanlevan.quanjingpai.hardware.camera.CameraProvider;
import com.lanlevan.quanjingpai.hardware.camera.ICamera;
import com.lanlevan.quanjingpai.hardware.camera.SphereCameraManager;
import com.lanlevan.quanjingpai.ui.FragmentBase;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;

@EFragment(R.layout.fragment_spcamera_choose_camera)
public class FragmentConnectChooseCamera
  extends FragmentBase
{
  @ViewById(R.id.lv_cameraList)
  ListView cameraList;
  /**
   * The insertion order sets the row order. Position 0 is the CameraManager entry, which is the
   * only row shown without the beat marker.
   */
  private List<ICamera> cameras = new ArrayList<>();
  private ConnectActionListener listener;
  
  public FragmentConnectChooseCamera setListener(ConnectActionListener listener)
  {
    this.listener = listener;
    return this;
  }
  
  @Override
  protected void initData()
  {
    setTitleBarVisible(false);
    this.cameras.add(CameraManager.getInstance());
    this.cameras.add(SphereCameraManager.getInstance());
    this.cameras.add(CameraProvider.getInstance());
    this.cameras.add(TwinCameraManager.getInstance());
    this.cameraList.setAdapter(new CameraAdapter());
    this.cameraList.setOnItemClickListener(new AdapterView.OnItemClickListener()
    {
      @Override
      public void onItemClick(AdapterView<?> parent, View view, int position, long id)
      {
        // The position indexes directly into cameras, which is valid because the adapter's count
        // is that list's size.
        FragmentConnectChooseCamera.this.listener.onCameraSelected(FragmentConnectChooseCamera.this.cameras.get(position));
      }
    });
    checkWifi();
  }
  
  @Click(R.id.bt_cancel)
  void onCancelClicked()
  {
    this.listener.onStepChanged(-1);
  }
  
  public void checkWifi()
  {
    if (!TextUtils.isEmpty(NetControl.getInstance().getConnectedSsid())) {
    }
  }
  
  private class CameraAdapter
    extends BaseAdapter
  {
    /**
     * Holds the holder for whichever row the current getView call is binding, and is overwritten
     * on every call.
     */
    ViewHolder holder;
    
    @Override
    public Object getItem(int position)
    {
      return getCameraAt(position);
    }
    
    @Override
    public int getCount()
    {
      return FragmentConnectChooseCamera.this.cameras.size();
    }
    
    public ICamera getCameraAt(int position)
    {
      return FragmentConnectChooseCamera.this.cameras.get(position);
    }
    
    /**
     * The marker depends on the row position, not on the camera: row 0 hides it and every other
     * row shows it.
     */
    public boolean hasBeat(int position)
    {
      boolean beat;
      switch (position)
      {
      case 0:
        beat = false;
        break;
      default:
        beat = true;
        break;
      }
      return beat;
    }
    
    @Override
    public long getItemId(int position)
    {
      // The row id is the camera's type value, so two rows with the same type would share an id.
      return FragmentConnectChooseCamera.this.cameras.get(position).getType();
    }
    
    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
      // A new row is inflated and its two text views are cached in the tag. A recycled row reuses
      // that cached holder, so the view lookups run once per row view.
      if (convertView == null)
      {
        this.holder = new ViewHolder();
        convertView = View.inflate(parent.getContext(), R.layout.item_connect_camera_info, null);
        this.holder.nameText = ((TextView)convertView.findViewById(R.id.item_connect_tv));
        this.holder.beatView = ((TextView)convertView.findViewById(R.id.tv_beat));
        convertView.setTag(this.holder);
      }
      else
      {
        this.holder = ((ViewHolder)convertView.getTag());
      }
      this.holder.nameText.setText(getCameraAt(position).getName());
      // INVISIBLE keeps the marker's space in the layout, unlike GONE, so the row layout does not
      // shift when the marker is hidden.
      this.holder.beatView.setVisibility(hasBeat(position) ? View.VISIBLE : View.INVISIBLE);
      return convertView;
    }
    
    class ViewHolder
    {
      TextView nameText;
      TextView beatView;
    }
  }
}
